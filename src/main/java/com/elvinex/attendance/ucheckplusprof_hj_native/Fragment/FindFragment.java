package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.MyLectureListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.YearTermInfo;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.YearTermItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.NoLectureViewDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The start page. It loads the year/terms into YearTermInfo.YEAR_TERM, then asks for the lecture
 * session under way now: one opens its student list, none opens the lecture list, and no term at
 * all shows NoLectureViewDialog.
 */
public class FindFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.find_fragment, null);
        requestSelectYearTerm();
        return v;
    }

    private void requestSelectYearTerm() {
        showProgressDialog(getString(R.string.find_now_lecture));
        send(UrlDefine.REQ_SELECT_YEAR_TERM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.optInt("result") == 1) {
                        JSONArray arr = root.getJSONArray("value");
                        YearTermInfo.YEAR_TERM.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            YearTermItem item = new YearTermItem();
                            item.type = 0;
                            item.seq = obj.getInt("seq");
                            item.lectureYear = obj.getInt("lecture_year");
                            item.lectureTerm = obj.getInt("lecture_term");
                            item.lectureYearNm = obj.getString("lecture_year_nm");
                            item.currentYn = obj.optString("current_yn");
                            YearTermInfo.YEAR_TERM.add(item);
                        }
                        if (YearTermInfo.YEAR_TERM.isEmpty()) {
                            dismissProgressDialog();
                            new NoLectureViewDialog(getActivity()).show();
                        } else {
                            requestSelectCurrentLectureDetail();
                        }
                    } else {
                        dismissProgressDialog();
                        showResultError(root);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    showNetworkError();
                }
            }
        }, null);
    }

    private void requestSelectCurrentLectureDetail() {
        YearTermItem yearTerm = YearTermInfo.getCurrentYearTermItem();
        Map<String, String> params = new HashMap<>();
        params.put("lecture_year", String.valueOf(yearTerm.lectureYear));
        params.put("lecture_term", String.valueOf(yearTerm.lectureTerm));
        send(UrlDefine.REQ_SELECT_CURRENT_LECTURE_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.optInt("result") == 1) {
                        JSONObject value = root.optJSONObject("value");
                        Intent intent;
                        if (value != null && value.has("lecture_no")) {
                            LectureItem lectureItem = new LectureItem();
                            lectureItem.type = 0;
                            lectureItem.lecture_no = value.getInt("lecture_no");
                            lectureItem.lecture_week = value.getInt("lecture_week");
                            lectureItem.class_no = value.getInt("class_no");
                            lectureItem.lecture_nm = value.getString("lecture_nm");
                            lectureItem.lecture_date = value.optString("lecture_date");
                            lectureItem.start_time = value.optString("start_time");
                            lectureItem.end_time = value.optString("end_time");
                            lectureItem.lecture_type = value.optString("lecture_type");
                            lectureItem.room_cd = value.optString("room_cd");
                            lectureItem.room_nm = value.optString("room_nm");
                            lectureItem.out_check_yn = value.optString("out_check_yn");
                            intent = new Intent(getContext(), LectureStudentListActivity.class);
                            intent.putExtra("LECTURE_DATA", lectureItem);
                        } else {
                            intent = new Intent(getContext(), MyLectureListActivity.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        showResultError(root);
                    }
                } catch (Exception e) {
                    showNetworkError();
                }
            }
        }, params);
    }

    private void send(String path, Response.Listener<String> listener, final Map<String, String> extraParams) {
        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + path, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ULog.e("error : " + error.getMessage());
                        dismissProgressDialog();
                        showNetworkError();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac", CommonUtil.getHmac());
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                if (extraParams != null) {
                    params.putAll(extraParams);
                }
                return params;
            }
        };
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * result 0: the server's message, and logout on OK when the token is invalid; without a
     * message a no_data toast.
     */
    private void showResultError(JSONObject root) {
        if (root.optInt("result") != 0) {
            return;
        }
        final String resultMsgCd = root.optString("result_msg_cd");
        if (TextUtils.isEmpty(resultMsgCd)) {
            Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dialog_tag));
        builder.setMessage(TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext()));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                    invalidate();
                }
            }
        });
        if (!getActivity().isFinishing()) {
            builder.show();
        }
    }

    private void showNetworkError() {
        showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag), getString(R.string.network_error), true, false);
    }
}
