/*
 * Shows one attendance objection in detail and lets the viewer answer it. onCreateView inflates
 * the layout, and bindEvent finds every view and then calls requestDetailObjection, whose listener
 * fills the lecture, student, attachment and resolution views from the server reply. While
 * objection_cd is 2 an answer form is shown: accept runs a two-step attendance-change dialog and
 * reject runs a confirm dialog. Both end in requestUpdateObjection, which reloads the detail on
 * success. Attachments download to the external Downloads directory and are then opened. Requests
 * share the inherited mRequestQueue, mPolicy and progress dialog, which every listener path
 * dismisses.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureObjectionListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.InputStreamVolleyRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttachFileItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.ObjectionItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.UserDetailDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs mObjectionItem to be set through the one-argument constructor before the view is created.
 * Both the back-navigation choice and the detail request read it.
 */
public class ObjectionViewFragment extends BaseFragment {
    /**
     * Back-navigation row. It is shown and wired only when an objection item was passed in;
     * otherwise it is hidden.
     */
    private LinearLayout mObjectionViewBackLL;
    private Button mObjectionViewBackBtn;
    private TextView mObjectionViewBackTv;

    /**
     * Detail views, looked up once in bindEvent and written by the detail listener each time a
     * reply arrives.
     */
    private ImageView mObjectionDetailStudentPhotoIv;
    private RelativeLayout mObjectionStudentForeignerRL;
    private TextView mObjectionStudentNameTv;
    private TextView mObjectionTimeTv;
    private TextView mObjectionBeforeTv;
    private TextView mObjectionTypeTv;
    private TextView mObjectionProfAnswerTv;
    private TextView mObjectionReasonTv;
    private LinearLayout mObjectionFileAttachContainerLL;
    private LinearLayout mObjectionFileAppendLL;
    private TextView mObjectionResolvedSignTv;

    /**
     * Answer form and resolved-answer block. The detail listener makes exactly one of them
     * visible, depending on objection_cd.
     */
    private LinearLayout mObjectionProfAnswerContainerLL;
    private LinearLayout mObjectionProfAnswerInputFormLL;
    private EditText mObjectionProfAnswerInputEt;
    private Button mObjectionProfAnswerAcceptBtn;
    private Button mObjectionProfAnswerRejectBtn;
    private TextView mObjectionDetailTargetLectureNameTv;
    private TextView mObjectionDetailTargetLectureDateTv;
    private TextView mObjectionDetailResolveStateTv;
    private TextView mObjectionDetailResolveDateTv;

    /**
     * Supplies the keys lecture_no, lecture_week, class_no and student_no for the detail request.
     * The displayed data itself comes from the server reply, not from this object.
     */
    private ObjectionItem mObjectionItem;

    /**
     * Leaves mObjectionItem null, which makes bindEvent hide the back row.
     */
    public ObjectionViewFragment() {}

    public ObjectionViewFragment(ObjectionItem objectionItem) {
        this.mObjectionItem = objectionItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout parameters are not resolved
        // against container.
        View view = inflater.inflate(R.layout.objectionview_fragment, null);
        // bindEvent also starts the network load, so the detail request begins as soon as the view
        // is built.
        bindEvent(view);
        return view;
    }

    private void bindEvent(View view) {
        mObjectionViewBackLL = view.findViewById(R.id.objection_view_back_navigator_back_ll);
        mObjectionViewBackBtn = view.findViewById(R.id.objection_view_back_navigator_back_btn);
        mObjectionViewBackTv = view.findViewById(R.id.objection_view_back_navigator_back_tv);
        // With an item, both the row and its button call moveToBack. Without one, the row is
        // hidden and no click handler is set.
        if(mObjectionItem != null) {
            mObjectionViewBackLL.setVisibility(View.VISIBLE);
            mObjectionViewBackTv.setText(getString(R.string.title_lecture_objection_list));
            mObjectionViewBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToBack();
                }
            });
            mObjectionViewBackLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToBack();
                }
            });
        } else {
            mObjectionViewBackLL.setVisibility(View.GONE);
        }

        mObjectionDetailStudentPhotoIv = view.findViewById(R.id.objection_student_photo_iv);
        mObjectionStudentForeignerRL = view.findViewById(R.id.objection_student_foreigner_tag_rl);
        mObjectionStudentNameTv = view.findViewById(R.id.objection_detail_student_name_tv);
        mObjectionTimeTv = view.findViewById(R.id.objection_detail_objection_time_tv);
        mObjectionBeforeTv = view.findViewById(R.id.objection_detail_before_tv);
        mObjectionTypeTv = view.findViewById(R.id.objection_detail_type_tv);
        mObjectionReasonTv = view.findViewById(R.id.objection_detail_reason_tv);
        mObjectionProfAnswerTv = view.findViewById(R.id.objection_detail_prof_answer_tv);
        mObjectionResolvedSignTv = view.findViewById(R.id.objection_detail_resolved_sign_tv);
        mObjectionFileAttachContainerLL = view.findViewById(R.id.objection_detail_file_attachment_container_ll);
        mObjectionFileAppendLL = view.findViewById(R.id.objection_detail_file_attachment_append_ll);

        mObjectionProfAnswerContainerLL = view.findViewById(R.id.objection_detail_before_prof_answer_container_ll);
        mObjectionProfAnswerInputFormLL = view.findViewById(R.id.objection_detail_prof_answer_input_form_ll);
        mObjectionProfAnswerInputEt = view.findViewById(R.id.objection_detail_prof_answer_input_et);
        mObjectionProfAnswerAcceptBtn = view.findViewById(R.id.objection_detail_prof_answer_input_accept_btn);
        mObjectionProfAnswerRejectBtn = view.findViewById(R.id.objection_detail_prof_answer_input_reject_btn);

        mObjectionDetailTargetLectureNameTv = view.findViewById(R.id.objection_detail_lecture_name_tv);
        mObjectionDetailTargetLectureDateTv = view.findViewById(R.id.objection_detail_lecture_date_tv);
        mObjectionDetailResolveStateTv = view.findViewById(R.id.objection_detail_lecture_resolve_state_tv);
        mObjectionDetailResolveDateTv = view.findViewById(R.id.objection_detail_lecture_resolve_date_tv);

        // Must run after every findViewById above, because the response listener writes straight
        // into these fields.
        requestDetailObjection();
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a LectureObjectionListActivity already in the task
     * and drops the activities above it. Finishing the host activity then removes this screen even
     * when no such instance existed.
     */
    public void moveToBack() {
        Intent intent = new Intent(getContext(), LectureObjectionListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * post data to web
     * update objection
     * @param reqItem
     */
    private void requestUpdateObjection(final ObjectionItem reqItem, final String toAttendStateCd) {
        // Sends the answer for reqItem. toAttendStateCd is the new attendance code as a string, or
        // null for a reject. The reply goes to createSuccessListener and transport failures go to
        // createErrorListener.
        showProgressDialog(getString(R.string.msg_update_attend_result));
        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_UPDATE_OBJECTION,
                createSuccessListener(), createErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds these form fields when it encodes the body, so the token and HMAC
                // are read at send time rather than when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("token", UserInformation.getInstance(getContext())
                        .getToken());
                params.put("hmac", CommonUtil.getHmac());
                // reqItem carries the keys taken from the detail reply, so the update targets the
                // objection the server last returned, not mObjectionItem.
                params.put("lecture_no", String.valueOf(reqItem.lecture_no));
                params.put("lecture_week", String.valueOf(reqItem.lecture_week));
                params.put("class_no", String.valueOf(reqItem.class_no));
                params.put("student_no", reqItem.student_no);
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                // Empty or null reply text is left out rather than sent as an empty field.
                if(!TextUtils.isEmpty(reqItem.objection_reply))
                    params.put("objection_reply", reqItem.objection_reply);
                // Example: accepting with the late choice passes "4" and sends attend_state_cd=4,
                // while a reject passes null and sends no attend_state_cd at all.
                if(!TextUtils.isEmpty(toAttendStateCd))
                    params.put("attend_state_cd", String.valueOf(toAttendStateCd));
                return params;
            }

            // Adds no headers beyond Volley's default ones.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // mPolicy and mRequestQueue are inherited and shared by all requests in this fragment.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * Handles the update reply. result 0 is a server-side failure: TextMapper turns the
     * result_msg_cd code into a message shown in a dialog, and a no-data toast appears when the
     * code is empty. result 1 reloads the detail so the view switches to its resolved state. Any
     * other result only closes the progress dialog.
     */
    private Response.Listener createSuccessListener() {
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    switch (object.optInt("result")) {
                        case 0: {
                            final String resultMsgCd = object.optString("result_msg_cd");
                            if(!TextUtils.isEmpty(resultMsgCd)) {
                                String message = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getString(R.string.dialog_tag));
                                builder.setMessage(message);
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the token-invalid code triggers invalidate(), and
                                        // only after the user presses OK.
                                        if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid"))
                                            invalidate();
                                    }
                                });
                                // Skips the dialog when the host activity is finishing, so nothing
                                // is shown on a screen that is closing.
                                if (!getActivity().isFinishing())
                                    builder.show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case 1: {
                            // Reloads the detail instead of editing views locally, so the shown
                            // state comes from the server's reply after the change.
                            requestDetailObjection();
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.dialog_tag))
                            .setMessage(getString(R.string.network_error))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    if (!getActivity().isFinishing())
                        builder.show();
                } finally {
                    // Runs on every path, so the progress dialog opened in requestUpdateObjection
                    // is closed whether the reply succeeds, fails or cannot be parsed.
                    dismissProgressDialog();
                }
            }
        };
        return listener;
    }

    /**
     * Shared by the detail and update requests. It logs the Volley error, closes the progress
     * dialog and shows the network-error dialog, whose OK button only dismisses it.
     */
    private Response.ErrorListener createErrorListener() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                if (!getActivity().isFinishing())
                    builder.show();
            }
        };
        return errorListener;
    }

    /**
     * get objection detail data
     */
    public void requestDetailObjection() {
        // Reads the four keys from mObjectionItem, so it must not run before that field is set. It
        // is called from bindEvent and again after each successful update.
        showProgressDialog(getString(R.string.msg_select_objection_detail));
        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_DETAIL_OBJECTION,
                createObjectionDetailSuccessListener(), createErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", UserInformation.getInstance(getContext())
                        .getToken());
                params.put("hmac", CommonUtil.getHmac());
                params.put("lecture_no", String.valueOf(mObjectionItem.lecture_no));
                params.put("lecture_week", String.valueOf(mObjectionItem.lecture_week));
                params.put("class_no", String.valueOf(mObjectionItem.class_no));
                params.put("student_no", String.valueOf(mObjectionItem.student_no));
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * Handles the detail reply; result 0 is handled as in the update listener. result 1 carries
     * the objection in value and is rendered in this order: lecture and objection times, student
     * text and photo, foreigner tag, attachments, then either the answer form or the resolved
     * summary. Required keys are read with getInt/getString, so a missing one throws and the whole
     * reply is reported as a network error.
     */
    private Response.Listener createObjectionDetailSuccessListener() {
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    switch (object.optInt("result")) {
                        case 0: {
                            final String resultMsgCd = object.optString("result_msg_cd");
                            if(!TextUtils.isEmpty(resultMsgCd)) {
                                String message = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getString(R.string.dialog_tag));
                                builder.setMessage(message);
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid"))
                                            invalidate();
                                    }
                                });
                                if (!getActivity().isFinishing())
                                    builder.show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case 1: {
                            JSONObject jsonObject = object.getJSONObject("value");
                            if(jsonObject != null){
                                // Kept final because the photo and reply click handlers capture
                                // them.
                                final int lecture_no = jsonObject.getInt("lecture_no");
                                final int lecture_week = jsonObject.getInt("lecture_week");
                                final int class_no = jsonObject.getInt("class_no");
                                String lecture_nm = jsonObject.getString("lecture_nm");
                                String lecture_date = jsonObject.getString("lecture_date");
                                String lecture_start_time = jsonObject.getString("lecture_start_time");
                                String lecture_end_time = jsonObject.getString("lecture_end_time");

                                int objection_cd = jsonObject.getInt("objection_cd");
                                // optString yields an empty string when a key is absent, which the
                                // later isEmpty checks treat as not set.
                                String resolvedDateStr = jsonObject.optString("objection_resolved_date");
                                String objection_type = jsonObject.getString("objection_type");
                                String objection_date = jsonObject.getString("objection_date");
                                String objection_reason = jsonObject.getString("objection_reason");
                                String objection_done_cd = jsonObject.optString("objection_done_cd");
                                String objection_reply = jsonObject.optString("objection_reply");
                                String objection_attend_cd = jsonObject.optString("attend_state_cd");

                                final String student_no = jsonObject.getString("student_no");
                                String student_nm = jsonObject.getString("student_nm");
                                jsonObject.optString("student_photo");
                                String is_foreigner_yn = jsonObject.getString("is_foreigner_yn");

                                // Null when the reply has no objection_attach array, which hides
                                // the attachment block.
                                JSONArray attachArray = jsonObject.optJSONArray("objection_attach");

                                mObjectionDetailTargetLectureNameTv.setText(lecture_nm);
                                try {
                                    // One formatter is reused by switching patterns, so each parse
                                    // must happen before the pattern changes. Example: start
                                    // 090000 and end 103000, parsed with HHmmss and printed with
                                    // HH:mm, give 09:00 ~ 10:30 after the yyyy-MM-dd(E) date. The
                                    // day-of-week text follows the device's default locale.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                    Date startDate = format.parse(lecture_date);
                                    format.applyPattern("HHmmss");
                                    Date sTime = format.parse(lecture_start_time);
                                    Date eTime = format.parse(lecture_end_time);

                                    format.applyPattern("yyyyMMddHHmmss");
                                    Date objDate = format.parse(objection_date);
                                    format.applyPattern("yyyy-MM-dd(E) HH:mm:ss");
                                    mObjectionTimeTv.setText(format.format(objDate));

                                    format.applyPattern("yyyy-MM-dd(E)");
                                    String resultDate = format.format(startDate);
                                    format.applyPattern("HH:mm");
                                    String resultTime1 = format.format(sTime);
                                    String resultTime2 = format.format(eTime);

                                    mObjectionDetailTargetLectureDateTv.setText(CommonUtil.getConcatString(resultDate, " ", resultTime1, " ~ ", resultTime2));
                                } catch (Exception e) {
                                    ULog.e("날짜 파싱 실패 : " + e.getMessage());
                                }
                                mObjectionTypeTv.setText(objection_type);
                                mObjectionStudentNameTv.setText(CommonUtil.getConcatString(student_nm, " (", student_no, ")"));
                                mObjectionReasonTv.setText(objection_reason);

                                // Loads the photo by student number from the server's image path,
                                // center-cropped, with emptyuser shown until it arrives.
                                Glide.with(getContext())
                                        .load(CustomConst.HOME_URL + "/api/pro/image/" + student_no)
                                        .asBitmap()
                                        .centerCrop()
                                        .placeholder(R.drawable.emptyuser)
                                        .into(new BitmapImageViewTarget(mObjectionDetailStudentPhotoIv) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                                                circularBitmapDrawable.setCircular(true);
                                                mObjectionDetailStudentPhotoIv.setImageDrawable(circularBitmapDrawable);
                                            }
                                        });

                                // Only Y, in any letter case, shows the foreigner tag; any other
                                // value hides it.
                                if(is_foreigner_yn.equalsIgnoreCase("Y")) {
                                    mObjectionStudentForeignerRL.setVisibility(View.VISIBLE);
                                } else {
                                    mObjectionStudentForeignerRL.setVisibility(View.GONE);
                                }

                                // Opens UserDetailDialog with the lecture keys and student number
                                // from this reply, not from mObjectionItem.
                                mObjectionDetailStudentPhotoIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ObjectionItem itm = new ObjectionItem();
                                        itm.student_no = student_no;
                                        itm.lecture_no = lecture_no;
                                        itm.lecture_week = lecture_week;
                                        itm.class_no = class_no;
                                        openUserDetailDialog(itm);
                                    }
                                });

                                // Builds the attachment list in two passes. First each entry
                                // becomes an AttachFileItem, and each entry needs file_no, file_id
                                // and file_name or the whole reply fails. Then one inflated row is
                                // added per item.
                                if(attachArray != null && attachArray.length() > 0) {
                                    ArrayList<AttachFileItem> attachArr = new ArrayList<>();
                                    for(int i=0; i<attachArray.length(); i++) {
                                        AttachFileItem itm = new AttachFileItem();
                                        itm.file_no = attachArray.getJSONObject(i).getString("file_no");
                                        itm.file_id = attachArray.getJSONObject(i).getString("file_id");
                                        itm.file_name = attachArray.getJSONObject(i).getString("file_name");
                                        attachArr.add(itm);
                                    }

                                    // Clearing first keeps rows from piling up when the detail is
                                    // reloaded after an update.
                                    mObjectionFileAppendLL.removeAllViews();
                                    for(int i=0; i<attachArr.size(); i++) {
                                        LinearLayout cell = (LinearLayout) LayoutInflater.from(getContext())
                                                .inflate(R.layout.attach_file_list_row_cell, null);
                                        // Zero weight with MATCH_PARENT sizes, so rows take no
                                        // share of leftover space.
                                        cell.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));

                                        LinearLayout listFileRowLL = (LinearLayout) cell.findViewById(R.id.attachment_list_row_ll);
                                        TextView titleTv = (TextView) cell.findViewById(R.id.attachment_list_file_name_tv);

                                        // Captured per row so that each click downloads its own
                                        // file.
                                        final AttachFileItem clickedItm = attachArr.get(i);
                                        listFileRowLL.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                                builder.setTitle(getString(R.string.dialog_tag));
                                                // The file name fills the confirm message. OK starts
                                                // requestFileDownload and Cancel does nothing.
                                                String msg = String.format(getString(R.string.attached_file_confirm_msg), new Object[] {clickedItm.file_name});
                                                builder.setMessage(msg);
                                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        requestFileDownload(clickedItm);
                                                    }
                                                });
                                                builder.setNegativeButton(getString(R.string.cancel_btn), null);
                                                builder.show();
                                            }
                                        });
                                        titleTv.setText(clickedItm.file_name);
                                        mObjectionFileAppendLL.addView(cell);
                                    }
                                    mObjectionFileAttachContainerLL.setVisibility(View.VISIBLE);
                                } else {
                                    mObjectionFileAttachContainerLL.setVisibility(View.GONE);
                                }

                                // Code 2 is the only case that shows the answer form. Codes 3 and
                                // 4 label the summary as resolved or rejected, and any other code
                                // shows the summary without setting the state text.
                                if(objection_cd == 2) { //대기
                                    mObjectionResolvedSignTv.setVisibility(View.GONE);
                                    // One reply item is shared by both buttons. Each button copies
                                    // the current input text into it at click time, so the text
                                    // the user typed is what gets sent.
                                    final ObjectionItem replyItem = new ObjectionItem();
                                    replyItem.lecture_no = lecture_no;
                                    replyItem.lecture_week = lecture_week;
                                    replyItem.class_no = class_no;
                                    replyItem.student_no = student_no;

                                    replyItem.objection_reply = objection_reply;
                                    // Holds the attendance state before the objection;
                                    // openAttendChangeDialog uses it for the before label.
                                    replyItem.attend_state_cd = objection_attend_cd;
                                    replyItem.objection_reply = mObjectionProfAnswerInputEt.getText().toString();
                                    mObjectionProfAnswerAcceptBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            replyItem.objection_reply = mObjectionProfAnswerInputEt.getText().toString();
                                            openAttendChangeDialog(replyItem);
                                        }
                                    });
                                    mObjectionProfAnswerRejectBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setTitle(getString(R.string.dialog_tag));
                                            builder.setMessage(getString(R.string.tag_objection_reject_msg));
                                            builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    replyItem.objection_reply = mObjectionProfAnswerInputEt.getText().toString();
                                                    requestUpdateObjection(replyItem, null);
                                                }
                                            });
                                            builder.setNegativeButton(getString(R.string.cancel_btn), null);
                                            builder.show();
                                        }
                                    });

                                    // Unresolved layout: the form is visible, the previous-answer
                                    // block is hidden, the state text reads unresolved and the
                                    // resolve date is a dash.
                                    mObjectionProfAnswerInputFormLL.setVisibility(View.VISIBLE);
                                    mObjectionProfAnswerContainerLL.setVisibility(View.GONE);
                                    mObjectionDetailResolveStateTv.setText(getString(R.string.tag_objection_detail_unresolved));
                                    mObjectionDetailResolveDateTv.setText(" - ");
                                    // Only a non-empty, all-digit code is mapped through
                                    // TextMapper; empty or non-numeric values show the not-ready
                                    // text. A digit string beyond int range makes parseInt throw,
                                    // and the outer catch then shows the network-error dialog.
                                    if(!TextUtils.isEmpty(objection_attend_cd) && TextUtils.isDigitsOnly(objection_attend_cd))
                                        mObjectionBeforeTv.setText(TextMapper.getStringFromAttendCode(getContext(), Integer.parseInt(objection_attend_cd)));
                                    else {
                                        mObjectionBeforeTv.setText(getString(R.string.attend_state_cd_notready));
                                    }
                                } else {
                                    mObjectionResolvedSignTv.setVisibility(View.VISIBLE);
                                    mObjectionProfAnswerInputFormLL.setVisibility(View.GONE);
                                    // An empty reply sets an empty text rather than leaving the
                                    // layout's default content.
                                    if(!TextUtils.isEmpty(objection_reply)) {
                                        mObjectionProfAnswerTv.setText(objection_reply);
                                    } else {
                                        mObjectionProfAnswerTv.setText("");
                                    }
                                    mObjectionProfAnswerContainerLL.setVisibility(View.VISIBLE);

                                    // Parsed as yyyyMMddHHmmss and reprinted as yyyy-MM-dd(E)
                                    // HH:mm:ss. When the field is empty or fails to parse, the
                                    // resolve date text is left unchanged.
                                    if(!TextUtils.isEmpty(resolvedDateStr)) {
                                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                                        try {
                                            Date resolvedDate = format.parse(resolvedDateStr);
                                            format.applyPattern("yyyy-MM-dd(E) HH:mm:ss");
                                            String resultDate = format.format(resolvedDate);
                                            mObjectionDetailResolveDateTv.setText(resultDate);
                                        } catch (Exception e) {
                                            ULog.e("날짜 파싱 실패 : " + e.getMessage());
                                        }
                                    }

                                    String beforeAttendText = "";
                                    if(!TextUtils.isEmpty(objection_attend_cd) && TextUtils.isDigitsOnly(objection_attend_cd)) {
                                        beforeAttendText = TextMapper.getStringFromAttendCode(getContext(), Integer.parseInt(objection_attend_cd));
                                    } else {
                                        beforeAttendText = getString(R.string.attend_state_cd_notready);
                                    }

                                    // Stays empty when objection_done_cd is missing or not
                                    // numeric, so the line shows the before label, an arrow and
                                    // nothing after it.
                                    String afterAttendText = "";
                                    if(!TextUtils.isEmpty(objection_done_cd) && TextUtils.isDigitsOnly(objection_done_cd)) {
                                        afterAttendText = TextMapper.getStringFromAttendCode(getContext(), Integer.parseInt(objection_done_cd));
                                    }
                                    // Example: attend_state_cd 4 and objection_done_cd 1 show the
                                    // TextMapper labels for 4 and 1 joined by an arrow.
                                    mObjectionBeforeTv.setText(CommonUtil.getConcatString(beforeAttendText, " → ", afterAttendText));
                                    if(objection_cd == 3) {
                                        mObjectionDetailResolveStateTv.setText(
                                                CommonUtil.getConcatString(getString(R.string.tag_objection_detail_resolved), ", ", beforeAttendText, " → ", afterAttendText));
                                    } else if(objection_cd == 4) {
                                        mObjectionDetailResolveStateTv.setText(
                                                CommonUtil.getConcatString(getString(R.string.tag_objection_detail_rejected), ", ", beforeAttendText, " → ", afterAttendText));
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown while filling views, not only JSON errors,
                    // and reports them as a network error.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.dialog_tag))
                            .setMessage(getString(R.string.network_error))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    if (!getActivity().isFinishing())
                        builder.show();
                } finally {
                    // Closes the dialog opened by requestDetailObjection whatever the outcome.
                    dismissProgressDialog();
                }
            }
        };
        return listener;
    }

    /**
     * open attend change dialog
     * @param reqItem
     */
    private void openAttendChangeDialog(final ObjectionItem reqItem) {
        // Item order decides the code sent: index 0 sends 1, index 1 sends 4, index 2 sends 5 and
        // index 3 sends 6. Index 4, no change, closes the list without a request.
        final CharSequence[] item = {
                getString(R.string.attend_state_cd_common_attend),
                getString(R.string.attend_state_cd_late),
                getString(R.string.attend_state_cd_early),
                getString(R.string.attend_state_cd_absent),
                getString(R.string.attend_state_cd_no_change)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.tag_change_attend_result));
        builder.setIcon(R.drawable.ucheckplus_prof_icon);
        builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking an item opens a second confirmation dialog, and only its confirm button
                // sends the request.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag));
                String beforeAttend = "";
                // The before label is mapped from reqItem.attend_state_cd when it is all digits;
                // otherwise it is the not-ready text.
                if(!TextUtils.isEmpty(reqItem.attend_state_cd) && TextUtils.isDigitsOnly(reqItem.attend_state_cd)) {
                    beforeAttend = TextMapper.getStringFromAttendCode(getContext(), Integer.parseInt(reqItem.attend_state_cd));
                } else {
                    beforeAttend = getString(R.string.attend_state_cd_notready);
                }

                // Used only to build the after label in the message. Each case's confirm button
                // sends its own literal code.
                int afterAttendCode = 0;
                switch (which) {
                    case 0: {
                        afterAttendCode = 1;
                        builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestUpdateObjection(reqItem, String.valueOf(1)); //출석
                            }
                        });
                        break;
                    }
                    case 1: {
                        afterAttendCode = 4;
                        builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestUpdateObjection(reqItem, String.valueOf(4));
                            }
                        });
                        break;
                    }
                    case 2: {
                        afterAttendCode = 5;
                        builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestUpdateObjection(reqItem, String.valueOf(5));
                            }
                        });
                        break;
                    }
                    case 3: {
                        afterAttendCode = 6;
                        builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestUpdateObjection(reqItem, String.valueOf(6));
                            }
                        });
                        break;
                    }
                    // No change, and any unexpected index, close the list and return before a
                    // confirmation is built.
                    case 4: {//미적용
                        dialog.dismiss();
                        return;
                    }
                    default: {
                        dialog.dismiss();
                        return;
                    }
                }
                // Example: before code 4 with choice index 0 fills the format with the labels for
                // 4 and 1.
                String afterAttend = TextMapper.getStringFromAttendCode(getContext(), afterAttendCode);
                String message = String.format(getString(R.string.tag_objection_confirm_msg), new Object[] {beforeAttend, afterAttend});
                builder.setMessage(message);
                builder.setNegativeButton(getString(R.string.cancel_btn), null);
                builder.show();
                // Dismisses the item list after the confirmation has been shown on top of it.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * file download
     * @param item
     */
    private void requestFileDownload(final AttachFileItem item) {
        // Uses a GET request with file_id and file_no in the query string. The body arrives as raw
        // bytes through InputStreamVolleyRequest.
        showProgressDialog(getString(R.string.msg_download_file));
        StringBuilder builder = new StringBuilder(CustomConst.HOME_URL + UrlDefine.REQ_GET_FILE_DOWNLOAD);
        builder.append("?file_id="+item.file_id)
                .append("&file_no="+item.file_no);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, builder.toString(),
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        FileOutputStream outputStream =null;
                        try {
                            // A null body writes nothing and shows no message; only the progress
                            // dialog is closed.
                            if(response != null) {
                                File file;
                                try {
                                    // First tries the Downloads directory under external storage.
                                    // If resolving or opening there throws, the same name is tried
                                    // under /mnt/sdcard, and a second failure falls through to the
                                    // outer catch, which only logs.
                                    String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS;
                                    // resolveDownloadFile keeps the server-supplied name inside
                                    // dirPath.
                                    file = resolveDownloadFile(dirPath, item.file_name);
                                    outputStream = new FileOutputStream(file);
                                } catch(Exception e) {
                                    String dirPath = "/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS;
                                    file = resolveDownloadFile(dirPath, item.file_name);
                                    outputStream = new FileOutputStream(file);
                                }
                                // Writes the bytes, shows the finished toast, then hands the file
                                // to CommonUtil.openFile. The finally block closes the stream
                                // again and ignores any error from that.
                                outputStream.write(response);
                                outputStream.close();
                                Toast.makeText(getContext(), getString(R.string.attached_file_download_finished), Toast.LENGTH_LONG).show();
                                CommonUtil.openFile(file, getContext());
                            }
                        } catch (Exception e) {
                            ULog.e("file download error : " + e.getMessage());
                        } finally {
                            try {
                                if(outputStream != null)
                                    outputStream.close();
                            } catch (Exception ignored) {
                            }
                            dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors only close the progress dialog and log; no message is shown to
                // the user.
                dismissProgressDialog();
                ULog.e("file download error onErrorResponse : " + error.getMessage());
                error.printStackTrace();
            }
        }, null);

        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * Joins fileName onto dirPath and throws IOException when the canonical result is not strictly
     * inside the directory's canonical path. Example: dirPath /x/Download with a.pdf gives
     * /x/Download/a.pdf, which is accepted, while ../a.pdf gives /x/a.pdf, which is rejected.
     * Appending the separator to the prefix stops a sibling such as /x/Download2/a.pdf from
     * passing, and a name resolving to the directory itself also fails.
     */
    private static File resolveDownloadFile(String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        File file = new File(dir, fileName);
        String dirCanonical = dir.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(dirCanonical + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * Copies only the lecture keys into a LectureItem, the form UserDetailDialog takes alongside
     * the student number.
     */
    private void openUserDetailDialog(ObjectionItem reqItem) {
        LectureItem itm = new LectureItem();
        itm.lecture_no = reqItem.lecture_no;
        itm.lecture_week = reqItem.lecture_week;
        itm.class_no = reqItem.class_no;
        UserDetailDialog dialog = new UserDetailDialog(getContext(), reqItem.student_no, itm);
        dialog.show();
    }
}
