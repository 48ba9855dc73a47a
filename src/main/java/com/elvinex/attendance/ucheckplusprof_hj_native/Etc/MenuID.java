/*
 * Holds a single string constant, FIND_START_PAGE, whose value is its own name.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Etc;

public class MenuID {

    public static final String FIND_START_PAGE = "FIND_START_PAGE";
}
