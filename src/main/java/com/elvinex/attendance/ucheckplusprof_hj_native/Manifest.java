/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.elvinex.attendance.ucheckplusprof_hj_native.permission.C2D_MESSAGE";
	}
}
