/*
 * Base drawer menu entry whose type stays -1 until it is set.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO_DrawerList;

public class DrawerMenuItem {

    public int type = -1;
}
