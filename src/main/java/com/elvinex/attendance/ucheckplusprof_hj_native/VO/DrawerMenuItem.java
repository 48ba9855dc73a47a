/*
 * Minimal holder of a single type value, starting at -1; it is not parcelable.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.VO;

public class DrawerMenuItem
{
    public int type = -1;

    public DrawerMenuItem()
    {

    }


}
