/*
 * Drawer menu entry that adds a display name to the inherited type.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO_DrawerList;

public class ItemDrawerMenuItem extends DrawerMenuItem {

    public String itemName;
}
