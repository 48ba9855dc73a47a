/*
 * Turns server codes and values into localized strings from the app's resources. Each method works
 * on its own and looks up its result through the given Context. Lecture types, attendance states,
 * objection states and weekdays map through fixed tables, and API result codes through a
 * case-insensitive chain. Unknown input is handled per method: an empty string for lecture types
 * and objection codes, null for days, the input itself for result codes, and an exception for
 * attendance codes out of range.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Util;

import android.content.Context;
import android.text.TextUtils;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;

public class TextMapper {

    /**
     * Takes the code as text. Only digit strings that parse to 1, 2 or 3 produce a label, so "02"
     * also maps to the second type. Null, empty, non-digit or other values give "", and a digit
     * string beyond int range makes parseInt throw NumberFormatException.
     */
    public static String getStringFromLectureType(Context context, String lectureTypeCd){
        String str = "";
        if(!TextUtils.isEmpty(lectureTypeCd)&&TextUtils.isDigitsOnly(lectureTypeCd)){
            switch(Integer.parseInt(lectureTypeCd)){
                case 1:
                    str = context.getString(R.string.lecture_type_cd_1);
                    break;
                case 2:
                    str = context.getString(R.string.lecture_type_cd_2);
                    break;
                case 3:
                    str = context.getString(R.string.lecture_type_cd_3);
                    break;
            }
        }

        return str;
    }

    /**
     * Uses the code as an index into a nine-entry table, valid from 0 to 8: 0 is the error label,
     * 1 common attend, 4 late, 6 absent and 8 rest. Any other value throws
     * ArrayIndexOutOfBoundsException. All nine strings are fetched on every call.
     */
    public static String getStringFromAttendCode(Context context, int attendanceCode){
        String str = "";
        // The array order is the mapping, so inserting or reordering entries changes which label
        // each code gets.
        String [] attendanceCodeStrArray = new String[]{
                context.getString(R.string.attend_state_cd_error),
                context.getString(R.string.attend_state_cd_common_attend),
                context.getString(R.string.attend_state_cd_public_attend),
                context.getString(R.string.attend_state_cd_accept_attend),
                context.getString(R.string.attend_state_cd_late),
                context.getString(R.string.attend_state_cd_early),
                context.getString(R.string.attend_state_cd_absent),
                context.getString(R.string.attend_state_cd_notready),
                context.getString(R.string.attend_state_cd_rest)
        };

        str = attendanceCodeStrArray[attendanceCode];

        return str;
    }

    /**
     * Maps acceptYn 2, 3 and 4 to the applying, accepted and rejected labels. Every other value,
     * including 0 and 1, returns an empty string.
     */
    public static String getStringFromObjectionCode(Context context,int acceptYn){
        String acceptReason = "";

        switch (acceptYn){
            case 2:
                acceptReason = context.getString(R.string.objection_cd_applying);
                break;
            case 3:
                acceptReason = context.getString(R.string.objection_cd_accept);
                break;
            case 4:
                acceptReason = context.getString(R.string.objection_cd_reject);
                break;
        }
        return acceptReason;
    }

    /**
     * Day numbers follow java.util.Calendar's DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
     * Anything outside 1 to 7 returns null rather than an empty string.
     */
    public static String getStringDay(int day, Context context) {
        if (day == 1) {
            return context.getString(R.string.day_string_sun);
        } else if (day == 2) {
            return context.getString(R.string.day_string_mon);
        } else if (day == 3) {
            return context.getString(R.string.day_string_tue);
        } else if (day == 4) {
            return context.getString(R.string.day_string_wed);
        } else if (day == 5) {
            return context.getString(R.string.day_string_thu);
        } else if (day == 6) {
            return context.getString(R.string.day_string_fri);
        } else if (day == 7) {
            return context.getString(R.string.day_string_sat);
        } else {
            return null;
        }
    }

    /**
     * Translates a server result code into a display message. Matching ignores case, so
     * "ERROR.API.TOKENINVALID" also finds the token message. Codes come in two styles, dotted
     * error.api.* and underscored error_message_*. Null or empty input returns "", and an unknown
     * code is returned unchanged, so callers may show the raw code text.
     */
    public static String getResultMsgResFromResultString(String resultString, Context context) {
        if (!TextUtils.isEmpty(resultString)) {
            // The chain is checked top to bottom, but every key is distinct, so the order does not
            // change the result. A new code needs both a branch here and a matching string
            // resource.
            if ("error.api.system_err".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_system_err);
            } else if ("error.api.tokeninvalid".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_tokeninvalid);
            } else if ("error.api.incorrect_id_pwd".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_incorrect_id_pwd);
            } else if ("error.api.user_not_found".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_user_not_found);
            } else if ("error.api.data_not_found".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_data_not_found);
            } else if ("error.api.login_limit".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_login_limit);
            } else if ("error.api.file_not_found".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_file_not_found);
            } else if ("error.api.missing_param".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_missing_param);
            } else if ("error.api.already_processed".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_already_process);
            } else if ("error.api.unable_to_process".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_unable_to_process);
            } else if ("error.api.login_not_available".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_login_not_available);
            } else if ("error.api.not_yet_available".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_not_yet_available);
            } else if ("error.api.no_assigned_lecture".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_no_assigned_lecture);
            } else if ("error.api.not_your_own_notice".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_not_your_own_notice);
            } else if ("error.api.failed_change_attend".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_failed_change_attend);
            } else if ("error.api.need_update".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_need_update);
            } else if ("error.api.api_is_untested".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_api_is_untested);
            } else if ("error.api.suspension_account".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_suspension_account);
            } else if ("error.api.uos_incorrect_pwd".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_uos_incorrect_pwd);
            } else if ("error.api.date_key_invalid".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_date_key_invalid);
            } else if ("error.api.attend_not_editable".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_attend_not_editable);
            } else if ("error.api.check_number_limit".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_check_number_limit);
            } else if ("error.api.qrcode_incorrect".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_qrcode_incorrect);
            } else if ("error.api.qrcode_timeout".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_api_qrcode_timeout);
            } else if ("error_message_system_error".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_message_system_error);
            } else if ("error_message_not_find_user".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_message_not_find_user);
            } else if ("error_message_not_find_building".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_message_not_find_building);
            } else if ("error_message_auth_expire".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_message_auth_expire);
            }   else if ("error_message_unavailable_time".equalsIgnoreCase(resultString)) {
                return context.getString(R.string.error_message_unavailable_time);
            }
        } else {
            return "";
        }
        // Reached only when resultString is non-empty and matched none of the codes above.
        return resultString;
    }

}
