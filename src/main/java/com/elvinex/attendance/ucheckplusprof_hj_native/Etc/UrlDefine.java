/*
 * Gathers network constants: a development flag, absolute URLs for a QR page, an attendance host
 * and the FCM send endpoint, plus relative API paths that carry no host, so callers must prepend
 * one. BASE64_PREFIX is a format string with one %s slot for a MIME type. For example, "image/png"
 * gives "data:image/png\;base64,", with a literal backslash before the semicolon because the
 * source escapes it.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Etc;

public class UrlDefine {
    // 개발서버 여부
    public static final boolean IS_DEV = false;

    //SMARTID_URL
    public static final String REQ_SMART_ID_USER_INFO = "/api/user";
    /**
     * Unlike the paths around it, this is a complete URL and can be requested as it stands.
     */
    public static final String REQ_USER_QR = "https://bus.campus.example/iLib/midqrinfo.asp";

    //UATTEND_URL
    public static final String UATTEND_API_HOST = "http://um.attendance.example";
    /**
     * These survey paths, like REQ_SMART_ID_USER_INFO, begin with "/api/" and need a host joined
     * in front of them.
     */
    public static final String REQ_SURVEY_STATUS = "/api/survey";
    public static final String REQ_SURVEY_QR_CHECKIN = "/api/checkin";

    //Base64
    public static final String BASE64_PREFIX = "data:%s\\;base64,";

    public static final String REQ_CUSTOMER_LIST = "/api/ucheck/customer/list.do";

    //API URL
    public static final String REQ_GET_TOKEN = "/api/pro/getToken.do";
    /**
     * Each path in this group shares the "/api/pro/" prefix and ends in ".do", and each names one
     * server action.
     */
    public static final String REQ_UPDATE_TOKEN = "/api/pro/updateToken.do";
    public static final String REQ_SELECT_APP_INFO = "/api/pro/selectAppInfo.do";
    public static final String REQ_SELECT_YEAR_TERM = "/api/pro/selectYearTerm.do";
    public static final String REQ_SELECT_LECTURE = "/api/pro/selectLecture.do";
    public static final String REQ_SELECT_LECTURE_DETAIL = "/api/pro/selectLectureDetail.do";
    public static final String REQ_SELECT_CURRENT_LECTURE_DETAIL = "/api/pro/selectCurrentLectureDetail.do";
    public static final String REQ_SELECT_SIMPLE_LECTURE_DETAIL = "/api/pro/selectSimpleLectureDetail.do";
    public static final String REQ_SELECT_ATTEND = "/api/pro/selectAttend.do";
    public static final String REQ_SET_AUTH_ATTEND = "/api/pro/setAuthAttend.do";
    public static final String REQ_SELECT_STUDENT_ATTEND = "/api/pro/selectStudentAttend.do";
    public static final String REQ_UPDATE_ATTEND = "/api/pro/updateAttend.do";
    public static final String REQ_SELECT_STUDENT = "/api/pro/selectStudent.do";
    public static final String REQ_GET_VIRTUAL_BEACON = "/api/pro/getVirtualBeacon.do";
    public static final String REQ_SELECT_NOTICE = "/api/pro/selectNotice.do";
    public static final String REQ_DETAIL_NOTICE = "/api/pro/detailNotice.do";
    public static final String REQ_INSERT_NOTICE = "/api/pro/insertNotice.do";
    public static final String REQ_SELECT_OBJECTION = "/api/pro/selectObjection.do";
    public static final String REQ_DETAIL_OBJECTION = "/api/pro/detailObjection.do";
    public static final String REQ_UPDATE_OBJECTION = "/api/pro/updateObjection.do";
    public static final String REQ_DELETE_NOTICE = "/api/pro/deleteNotice.do";
    public static final String REQ_GET_FILE_DOWNLOAD = "/api/pro/getFileDownload.do";
    /**
     * Path used for uploading the device's push token; it sits with the other "/api/pro/" actions
     * rather than with the FCM constants below.
     */
    public static final String REQ_UPDATE_FCM_TOKEN = "/api/pro/updateFcmToken.do";

    //FCM URL
    public static final String REQ_GOOGLE_PUSH_URL = "https://fcm.googleapis.com/fcm/send";
    public static final String REQ_GOOGLE_STUD_PUSH_SERVER_KEY = "YOUR_FCM_SERVER_KEY";
}
