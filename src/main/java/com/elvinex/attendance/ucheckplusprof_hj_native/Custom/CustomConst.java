package com.elvinex.attendance.ucheckplusprof_hj_native.Custom;

/**
 * The selected university's settings in memory. Empty until LoginFragment or IntroActivity fills
 * them from the stored university data.
 */
public class CustomConst {
    public static String HOME_URL = "";
    public static String CUSTOMER_URL = "";
    public static String CUSTOMER_NAME = "";
    public static String LOGO_URL = "";
    public static String CUSTOMER_KAKAO_CONTACTS_URL = "";
    public static String UNIVERSITY_CONTACTS = "";
    public static String USE_LOCAL_AUTH = "";
    public static String IS_ALLOW_ROOT = "";
}
