/*
 * Shows one student's profile and attendance counts for a lecture in a popup, and lets the
 * professor send that student a push message. The constructor inflates the layout, binds the views
 * and at once posts a form request for the student. Only the success reply fills the shared
 * StudentItem and calls showUserData, which draws the photo, text, push state and attendance bars
 * and wires the buttons. The push button opens a compose dialog whose send action builds a JSON
 * notification for the student's stored push token and queues it. Both requests use the inherited
 * request queue and retry policy, and failures end in an alert shown only while this dialog is
 * still open.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.StudentItem;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog whose content stays unfilled until the student request answers. The views are looked up
 * once in bindEvent and reused. mStudentItem is the single record that the network reply writes
 * and the rendering and push code read.
 */
public class UserDetailDialog extends BaseRequestableDialog {

    /**
     * Kept separately from getContext() and used for every string, color and display-metric lookup
     * in this class.
     */
    private Context mContext;

    private LectureItem mLectureItem;
    /**
     * Student number passed in by the caller and sent as the student_no form field. The number
     * shown on screen comes from the reply instead.
     */
    private String mStudentNo;
    /**
     * Starts as a fresh StudentItem and is overwritten field by field from the first element of
     * the reply's value array. If that array is empty, showUserData renders whatever the fresh
     * item holds.
     */
    private StudentItem mStudentItem;

    private ImageView mUserPhotoIv;
    private LinearLayout mUserForeignerLL;

    private LinearLayout mUserPushBtnLL;
    private Button mUserDismissBtn;

    private TextView mUserLowAttTv;

    private TextView mUserNameTv;
    private TextView mUserNoTv;
    private TextView mUserDeptTv;
    private TextView mUserDeviceTv;
    private TextView mUserPushStateTv;

    /**
     * Chart views: each attendance category has a row, a label, a "count (percent%)" value text
     * and a bar whose width is set in pixels from the percent. They are public fields but are
     * assigned only in bindEvent.
     */
    public LinearLayout mUserChartContainerLL;
    public LinearLayout mUserPopupContainerLL;
    public LinearLayout mUserAttendResultRowLL;
    public TextView mUserAttendResultTagTv;
    public TextView mUserAttendResultValueTv;
    public View mUserAttendChartBarView;
    public LinearLayout mUserPubAttendResultRowLL;
    public TextView mUserPubAttendResultTagTv;
    public TextView mUserPubAttendResultValueTv;
    public View mUserPubAttendChartBarView;
    public LinearLayout mUserAcpAttendResultRowLL;
    public TextView mUserAcpAttendResultTagTv;
    public TextView mUserAcpAttendResultValueTv;
    public View mUserAcpAttendChartBarView;
    public LinearLayout mUserLateResultRowLL;
    public TextView mUserLateResultTagTv;
    public TextView mUserLateResultValueTv;
    public View mUserLateChartBarView;
    public LinearLayout mUserEarlyResultRowLL;
    public TextView mUserEarlyResultTagTv;
    public TextView mUserEarlyResultValueTv;
    public View mUserEarlyChartBarView;
    public LinearLayout mUserAbsentResultRowLL;
    public TextView mUserAbsentResultTagTv;
    public TextView mUserAbsentResultValueTv;
    public View mUserAbsentChartBarView;
    public LinearLayout mUserUnableResultRowLL;
    public TextView mUserUnableResultTagTv;
    public TextView mUserUnableResultValueTv;
    public View mUserUnableChartBarView;

    /**
     * student_no picks the student to fetch. lectureItem supplies the lecture_no, lecture_week and
     * class_no form fields. A request is already in flight when the constructor returns.
     */
    public UserDetailDialog(Context context, String student_no, LectureItem lectureItem) {
        super(context);
        mContext = context;
        mStudentNo = student_no;
        mLectureItem = lectureItem;

        // Must run before setContentView in init, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created before init, because init ends by starting the request whose reply writes into
        // this object.
        mStudentItem = new StudentItem();

        init();
    }

    /**
     * Inflates with a null parent, so root layout params from the XML are not applied. The view is
     * then passed straight to bindEvent.
     */
    private void init() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.user_detail_dialog, null);
        setContentView(rootView);

        bindEvent(rootView);
    }

    /**
     * Besides finding views, this kicks off the data load as its last step. Every view field must
     * be assigned before requestSelectStudentForUser runs, since its reply handler reads them.
     */
    private void bindEvent(View rootView) {

        mUserPhotoIv = (ImageView)rootView.findViewById(R.id.user_photo_iv);
        mUserForeignerLL = (LinearLayout)rootView.findViewById(R.id.user_foreigner_ll);
        mUserPushBtnLL = (LinearLayout)rootView.findViewById(R.id.user_detail_push_btn_ll);
        mUserDismissBtn = (Button)rootView.findViewById(R.id.user_detail_dismiss_btn);
        mUserLowAttTv = (TextView)rootView.findViewById(R.id.user_low_att_tv);
        mUserNameTv = (TextView)rootView.findViewById(R.id.user_detail_name_tv);
        mUserNoTv = (TextView)rootView.findViewById(R.id.user_detail_num_tv);
        mUserDeptTv = (TextView)rootView.findViewById(R.id.user_detail_dept_tv);
        mUserDeviceTv = (TextView)rootView.findViewById(R.id.user_detail_device_tv);
        mUserPushStateTv = (TextView)rootView.findViewById(R.id.user_detail_push_state_tv);

        mUserChartContainerLL = (LinearLayout)rootView.findViewById(R.id.user_detail_chart_container_ll);
        mUserPopupContainerLL = (LinearLayout) rootView.findViewById(R.id.user_popup_container_ll);

        mUserAttendResultRowLL = (LinearLayout) rootView.findViewById(R.id.user_detail_chart_attend_row_ll);
        mUserAttendResultTagTv = (TextView) rootView.findViewById(R.id.user_detail_chart_attend_tag_tv);
        mUserAttendResultValueTv = (TextView) rootView.findViewById(R.id.user_detail_chart_value_attend_tv);
        mUserAttendChartBarView = rootView.findViewById(R.id.user_detail_chart_attend_bar_v);

		mUserPubAttendResultRowLL = (LinearLayout)rootView.findViewById(R.id.user_detail_chart_pub_attend_row_ll);
		mUserPubAttendResultTagTv = (TextView)rootView.findViewById(R.id.user_detail_chart_pub_attend_tag_tv);
		mUserPubAttendResultValueTv = (TextView)rootView.findViewById(R.id.user_detail_chart_value_pub_attend_tv);
		mUserPubAttendChartBarView = rootView.findViewById(R.id.user_detail_chart_pub_attend_bar_v);

        mUserAcpAttendResultRowLL = (LinearLayout)rootView.findViewById(R.id.user_detail_chart_acp_attend_row_ll);
        mUserAcpAttendResultTagTv = (TextView)rootView.findViewById(R.id.user_detail_chart_acp_attend_tag_tv);
        mUserAcpAttendResultValueTv = (TextView)rootView.findViewById(R.id.user_detail_chart_value_acp_attend_tv);
        mUserAcpAttendChartBarView = rootView.findViewById(R.id.user_detail_chart_acp_attend_bar_v);

        mUserLateResultRowLL = (LinearLayout) rootView.findViewById(R.id.user_detail_chart_late_row_ll);
        mUserLateResultTagTv = (TextView) rootView.findViewById(R.id.user_detail_chart_late_tag_tv);
        mUserLateResultValueTv = (TextView) rootView.findViewById(R.id.user_detail_chart_value_late_tv);
        mUserLateChartBarView = rootView.findViewById(R.id.user_detail_chart_late_bar_v);

        mUserEarlyResultRowLL = (LinearLayout) rootView.findViewById(R.id.user_detail_chart_early_row_ll);
        mUserEarlyResultTagTv = (TextView) rootView.findViewById(R.id.user_detail_chart_early_tag_tv);
        mUserEarlyResultValueTv = (TextView) rootView.findViewById(R.id.user_detail_chart_value_early_tv);
        mUserEarlyChartBarView = rootView.findViewById(R.id.user_detail_chart_early_bar_v);

        mUserAbsentResultRowLL = (LinearLayout) rootView.findViewById(R.id.user_detail_chart_absent_row_ll);
        mUserAbsentResultTagTv = (TextView) rootView.findViewById(R.id.user_detail_chart_absent_tag_tv);
        mUserAbsentResultValueTv = (TextView) rootView.findViewById(R.id.user_detail_chart_value_absent_tv);
        mUserAbsentChartBarView = rootView.findViewById(R.id.user_detail_chart_absent_bar_v);

        mUserUnableResultRowLL = (LinearLayout) rootView.findViewById(R.id.user_detail_chart_unable_row_ll);
        mUserUnableResultTagTv = (TextView) rootView.findViewById(R.id.user_detail_chart_unable_tag_tv);
        mUserUnableResultValueTv = (TextView) rootView.findViewById(R.id.user_detail_chart_value_unable_tv);
        mUserUnableChartBarView = rootView.findViewById(R.id.user_detail_chart_unable_bar_v);

        // Async POST. Nothing below depends on it having completed, and the button listeners are
        // attached only later in showUserData.
        requestSelectStudentForUser();
    }

    /**
     * Called only from the success branch of the student request, on the main thread where Volley
     * delivers responses. It assumes mStudentItem has already been filled from the reply.
     */
    private void showUserData() {

        // The photo URL is the home URL plus the image path and the student number from the reply.
        // The emptyuser placeholder shows while loading. setResource is overridden so the loaded
        // bitmap is drawn as a circle instead of set directly.
        Glide.with(getContext()).load(CustomConst.HOME_URL+"/api/pro/image/"+mStudentItem.student_no).asBitmap().centerCrop().placeholder(R.drawable.emptyuser).into(new BitmapImageViewTarget(mUserPhotoIv) {
            @Override
            protected void setResource(Bitmap resource) {
                // Wraps the loaded bitmap with this dialog's resources. setCircular below clips it
                // to a circle, which on a square centerCrop result gives a round avatar.
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                mUserPhotoIv.setImageDrawable(circularBitmapDrawable);
            }
        });

        // Both indicators are always hidden here; nothing in this class makes them visible.
        mUserForeignerLL.setVisibility(View.GONE);
        mUserLowAttTv.setVisibility(View.GONE);

        mUserNameTv.setText(mStudentItem.student_nm);
        // Shows the number in parentheses after the name, e.g. student 2019001 renders as "
        // (2019001)".
        mUserNoTv.setText(CommonUtil.getConcatString(" (", mStudentItem.student_no, ")"));

        // optString turns a JSON null into the text "null", so that literal is treated the same as
        // empty and the department is left blank.
        if(!TextUtils.isEmpty(mStudentItem.dept_nm) && !mStudentItem.dept_nm.equalsIgnoreCase("null")) {
            mUserDeptTv.setText(mStudentItem.dept_nm);
        } else {
            mUserDeptTv.setText("");
        }

        // Same "null" guard as above. A missing device falls back to the localized unknown label
        // instead of blank text.
        if(!TextUtils.isEmpty(mStudentItem.student_device) && !mStudentItem.student_device.equalsIgnoreCase("null")) {
            mUserDeviceTv.setText(mStudentItem.student_device);
        } else {
            mUserDeviceTv.setText(mContext.getString(R.string.tag_unknown));
        }

        // A non-empty push token decides two things together: the status text and color, and what
        // the push button does. With a token it opens the compose dialog; without one it only
        // shows an explanatory alert.
        if(!TextUtils.isEmpty(mStudentItem.student_fcm_id) && !mStudentItem.student_fcm_id.equalsIgnoreCase("null")) {
            mUserPushStateTv.setText(mContext.getString(R.string.tag_send_push_available));
            mUserPushStateTv.setTextColor(mContext.getResources().getColor(R.color.darkblue));

            mUserPushBtnLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPushDialog();
                }
            });
        } else {
            mUserPushStateTv.setText(mContext.getString(R.string.tag_send_push_unavailable));
            mUserPushStateTv.setTextColor(mContext.getResources().getColor(R.color.darkred));

            mUserPushBtnLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // No push token: the alert explains that sending is unavailable, and its OK
                    // button has no action beyond closing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(mContext.getString(R.string.dialog_tag));
                    builder.setMessage(mContext.getString(R.string.no_fcm_token));
                    builder.setPositiveButton(getContext().getText(R.string.ok), null);
                    builder.show();
                }
            });
        }

        mUserDismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The chart container is made visible only now, after data has arrived, so an empty chart
        // is never shown while the request is pending.
        mUserChartContainerLL.setVisibility(View.VISIBLE);

        float percentAttend;
        float percentPubAttend;
        float percentAcpAttend;
        float percentLate;
        float percentEarly;
        float percentAbsent;

        // Each percent is count * 100 / total, and the divisor falls back to 1 when total is 0 so
        // the division cannot fail. Example: 3 attends out of 12 sessions gives 300 / 12f = 25.0.
        // A count of 0 or less short-circuits to exactly 0.
        if(mStudentItem.stud_cnt_attend > 0) {
            // The int product is cast to float only for the division, so the fractional part is
            // kept: 5 of 12 gives 41.666…, not 41.
            percentAttend = ((mStudentItem.stud_cnt_attend * 100) /(float)(mStudentItem.stud_cnt_all > 0 ? mStudentItem.stud_cnt_all : 1));
        } else {
            percentAttend = 0f;
        }

        if(mStudentItem.stud_cnt_pub_attend > 0) {
            percentPubAttend = ((mStudentItem.stud_cnt_pub_attend * 100) / (float)(mStudentItem.stud_cnt_all > 0 ? mStudentItem.stud_cnt_all : 1));
        } else {
            percentPubAttend = 0f;
        }

        if(mStudentItem.stud_cnt_acp_attend > 0) {
            percentAcpAttend = ((mStudentItem.stud_cnt_acp_attend * 100) / (float)(mStudentItem.stud_cnt_all > 0 ? mStudentItem.stud_cnt_all : 1));
        } else {
            percentAcpAttend = 0f;
        }

        if(mStudentItem.stud_cnt_late > 0) {
            percentLate = ((mStudentItem.stud_cnt_late * 100) / (float)(mStudentItem.stud_cnt_all > 0 ? mStudentItem.stud_cnt_all : 1));
        } else {
            percentLate = 0f;
        }

        if(mStudentItem.stud_cnt_early > 0) {
            percentEarly = ((mStudentItem.stud_cnt_early * 100) / (float)(mStudentItem.stud_cnt_all > 0 ? mStudentItem.stud_cnt_all : 1));
        } else {
            percentEarly = 0f;
        }

        if(mStudentItem.stud_cnt_absent > 0) {
            percentAbsent = ((mStudentItem.stud_cnt_absent * 100) / (float)(mStudentItem.stud_cnt_all > 0 ? mStudentItem.stud_cnt_all : 1));
        } else {
            percentAbsent = 0f;
        }

        // Keeps at most one fractional digit and drops a trailing zero. 25.0 formats as "25" and
        // 41.666… as "41.7".
        DecimalFormat decimalFormat = new DecimalFormat("#.#");

        // Full bar length for 100%, converted from 70dp to pixels. On a display with density 2.0
        // this is 140 px.
        int maxChartWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, mContext.getResources().getDisplayMetrics());

        ViewGroup.LayoutParams params;

        mUserAttendResultRowLL.setVisibility(View.VISIBLE);
        params = mUserAttendChartBarView.getLayoutParams();
        // Bar width scales linearly with the percent. With the 140 px example and 25%, the width
        // is (int)(140 * 25 / 100) = 35 px. A 0% value uses 1 px rather than 0, so the bar never
        // collapses to nothing.
        params.width = percentAttend == 0 ? 1 : (int)(maxChartWidth * percentAttend / 100);
        // Reassigning the same params object is what makes the view request a new layout with the
        // changed width.
        mUserAttendChartBarView.setLayoutParams(params);

        mUserAttendResultTagTv.setText(mContext.getString(R.string.chart_common_attend));
        // Value text pairs the raw count with its percent, e.g. "3 (25%)".
        mUserAttendResultValueTv.setText(mStudentItem.stud_cnt_attend + " (" + decimalFormat.format(percentAttend) + "%)");

        mUserPubAttendResultRowLL.setVisibility(View.VISIBLE);
        params = mUserPubAttendChartBarView.getLayoutParams();
        params.width = percentPubAttend == 0 ? 1 : (int)(maxChartWidth * percentPubAttend / 100);
        mUserPubAttendChartBarView.setLayoutParams(params);

        mUserPubAttendResultTagTv.setText(mContext.getString(R.string.chart_public_attend));
        mUserPubAttendResultValueTv.setText(mStudentItem.stud_cnt_pub_attend + " (" + decimalFormat.format(percentPubAttend) + "%)");

        mUserAcpAttendResultRowLL.setVisibility(View.VISIBLE);
        params = mUserAcpAttendChartBarView.getLayoutParams();
        params.width = percentAcpAttend == 0 ? 1 : (int)(maxChartWidth * percentAcpAttend / 100);
        mUserAcpAttendChartBarView.setLayoutParams(params);

        mUserAcpAttendResultTagTv.setText(mContext.getString(R.string.chart_accept_attend));
        mUserAcpAttendResultValueTv.setText(mStudentItem.stud_cnt_acp_attend + " (" + decimalFormat.format(percentAcpAttend) + "%)");

        mUserLateResultRowLL.setVisibility(View.VISIBLE);
        params = mUserLateChartBarView.getLayoutParams();
        params.width = percentLate == 0 ? 1 : (int)(maxChartWidth * percentLate / 100);
        mUserLateChartBarView.setLayoutParams(params);

        mUserLateResultTagTv.setText(mContext.getString(R.string.chart_late));
        mUserLateResultValueTv.setText(mStudentItem.stud_cnt_late + " (" + decimalFormat.format(percentLate) + "%)");

        mUserEarlyResultRowLL.setVisibility(View.VISIBLE);
        params = mUserEarlyChartBarView.getLayoutParams();
        params.width = percentEarly == 0 ? 1 : (int)(maxChartWidth * percentEarly / 100);
        mUserEarlyChartBarView.setLayoutParams(params);

        mUserEarlyResultTagTv.setText(mContext.getString(R.string.chart_early));
        mUserEarlyResultValueTv.setText(mStudentItem.stud_cnt_early + " (" + decimalFormat.format(percentEarly) + "%)");

        mUserAbsentResultRowLL.setVisibility(View.VISIBLE);
        params = mUserAbsentChartBarView.getLayoutParams();
        params.width = percentAbsent == 0 ? 1 : (int)(maxChartWidth * percentAbsent / 100);
        mUserAbsentChartBarView.setLayoutParams(params);

        mUserAbsentResultTagTv.setText(mContext.getString(R.string.chart_absent));
        mUserAbsentResultValueTv.setText(mStudentItem.stud_cnt_absent + " (" + decimalFormat.format(percentAbsent) + "%)");

        // This category has bound views but is always hidden. Its count, stud_cnt_no, is parsed
        // but never charted here.
        mUserUnableResultRowLL.setVisibility(View.GONE);

        // The whole popup body is revealed last, after every field and bar above has been set.
        mUserPopupContainerLL.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a separate AlertDialog with a text field and a live length counter. On send it passes
     * a title and the typed body to requestSendPushMessage.
     */
    private void openPushDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(mContext.getString(R.string.tag_send_push_msg));
        builder.setIcon(R.drawable.mailicon);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogsendpush = inflater.inflate(R.layout.send_push_dialog, null);

        final EditText mSendPushContentsEt = (EditText)dialogsendpush.findViewById(R.id.send_push_contents_et);
        final TextView mSendPushLengthCounterTx = (TextView)dialogsendpush.findViewById(R.id.send_push_length_counter_tv);

        // Only afterTextChanged does work; the other two callbacks are required by the interface
        // and left empty.
        mSendPushContentsEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes from the full current text after every edit, e.g. 12 typed characters
                // show "[12 / 200]". The 200 here is only displayed text.
                mSendPushLengthCounterTx.setText(CommonUtil.getConcatString("[",String.valueOf(s.length())," / 200]"));
            }
        });

        builder.setView(dialogsendpush);
        builder.setPositiveButton(R.string.tag_send, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // An empty body only produces a toast; no request is made.
                if(mSendPushContentsEt.getText().length() <= 0) {
                    Toast.makeText(getContext(), mContext.getString(R.string.msg_not_entered_push_message), Toast.LENGTH_SHORT).show();
                } else {
                    // The push title is the localized professor label, a space, and the logged-in
                    // user's name from UserInformation. The body is the typed text as is.
                    requestSendPushMessage(CommonUtil.getConcatString(mContext.getString(R.string.professor), " ", UserInformation.getInstance(getContext()).getUserName()), mSendPushContentsEt.getText().toString());

                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // cancel() rather than dismiss(), so any cancel listener on that dialog would also
                // fire.
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Builds a notification payload addressed to the stored push token and posts it as JSON. title
     * becomes the notification title and content its body.
     */
    private void requestSendPushMessage(final String title, String content) {

        ULog.e("request - requestSendPushMessage");

        // The progress indicator is dismissed in the finally block below. That block runs as soon
        // as the request is queued or building it throws, not when the reply arrives.
        showProgressDialog(mContext.getString(R.string.msg_send_push_message));

        final JSONObject json = new JSONObject();

        try {
            // The "to" target is the token read from the student reply. This method is reached
            // only through the button wired when that token was non-empty.
            json.put("to", mStudentItem.student_fcm_id);
            json.put("content_available", true);

            // Nested notification object. icon, sound and tag are fixed values; only title and
            // body vary per message.
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("body", content);
            data.put("icon","ucheck_plus_notification");
            data.put("sound","default");
            data.put("tag","tag");

            json.put("notification", data);

            ULog.e(json.toString());

            // JSON POST to the push endpoint. The success listener reads the reply counts, the
            // error listener shows a network alert, and the anonymous subclass supplies the
            // headers.
            JsonObjectRequest sendPushRequest = new JsonObjectRequest(Request.Method.POST, UrlDefine.REQ_GOOGLE_PUSH_URL, json, new Response.Listener<JSONObject>() {

                public void onResponse(final JSONObject object) {

                    try {
                        int success = object.getInt("success");
                        int failure = object.getInt("failure");
                        JSONArray results = object.optJSONArray("results");

                        // Treated as delivered if at least one send succeeded or none failed.
                        // Example: success 0, failure 1 takes the else branch and shows the
                        // failure text with the raw results array.
                        if (success > 0 || failure <= 0) {
                            Toast.makeText(getContext(), mContext.getString(R.string.msg_push_message_sent), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), CommonUtil.getConcatString(mContext.getString(R.string.msg_failed_to_send_push_message), " : ", results.toString()), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ULog.e("푸시 전송 결과값 파싱 실패");
                    }
                }
            }, new Response.ErrorListener() {

                public void onErrorResponse(VolleyError error) {

                    dismissProgressDialog();

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(getContext().getString(R.string.dialog_tag))
                            .setMessage(getContext().getString(R.string.network_error))
                            .setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    // Shown only while this dialog is still open, since the reply can arrive after
                    // the user has closed it.
                    if(isShowing()) {
                        dialog.show();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Builds a new header map each time instead of extending the inherited one: an
                    // Authorization value with a key= prefix and a UTF-8 JSON content type.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", CommonUtil.getConcatString("key=","YOUR_FCM_SERVER_KEY"));
                    headers.put("Content-Type", "application/json;charset=UTF-8");
                    return headers;
                }
            };

            // mPolicy and mRequestQueue are inherited, so both requests in this class share one
            // retry policy and one queue.
            sendPushRequest.setRetryPolicy(mPolicy);
            mRequestQueue.add(sendPushRequest);

        } catch(Exception e) {
            ULog.e("push error : " + e.getMessage());
        } finally {
            dismissProgressDialog();
        }
    }

    /**
     * Posts the lookup as form fields and handles three outcomes. result 1 fills mStudentItem and
     * renders it. result 0 shows a mapped error message. Any other value is ignored. Parse
     * failures and transport errors both end in the network error alert.
     */
    public void requestSelectStudentForUser() {

        showProgressDialog(mContext.getString(R.string.msg_select_student_list));

        StringRequest attendRequest = new StringRequest(Request.Method.POST, CustomConst.HOME_URL+UrlDefine.REQ_SELECT_STUDENT,new Response.Listener<String>() {

            public void onResponse(String response) {

                try {
                    JSONObject rootObject = new JSONObject(response);

                    // A reply with no result key defaults to 0 and is handled as a failure.
                    switch (rootObject.optInt("result", 0)) {

                        case 0: {
                            String resultCode = rootObject.optString("result_msg_cd", "");
                            // A failure with no message code gets only a generic no-data toast.
                            // The break exits the switch early, and the finally block still runs.
                            if(TextUtils.isEmpty(resultCode)) {

                                Toast.makeText(getContext(), mContext.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                break;
                            }

                            final String resultMsgCd =resultCode;
                            // TextMapper turns the server's message code into localized text. The
                            // raw code is kept in resultMsgCd so the OK handler can test it.
                            final String resultMsg = TextMapper.getResultMsgResFromResultString(resultCode, getContext());
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

                            dialog.setTitle(mContext.getString(R.string.dialog_tag))
                                    .setMessage(resultMsg)
                                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only an invalid-token code closes this detail dialog
                                            // after OK. Any other error leaves it open and
                                            // unfilled.
                                            if(resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                                Toast.makeText(getContext(), mContext.getString(R.string.error_api_tokeninvalid), Toast.LENGTH_SHORT).show();

                                                dismiss();
                                            }
                                        }
                                    });
                            if(isShowing()) {
                                dialog.show();
                            }
                        } break;

                        case 1: {

                            // getJSONArray throws when the key is missing or not an array, so that
                            // case goes to the catch block, not the else branch below.
                            JSONArray value = rootObject.getJSONArray("value");
                            if (value != null) {

                                // Only the first element is read, each field through a fresh
                                // value.getJSONObject(0) call. getString and getInt throw on
                                // missing keys, so the number, name and every count are required.
                                // The optString fields fall back to empty text.
                                if(value.length() > 0) {

                                    mStudentItem.type = 0;
                                    mStudentItem.student_no = value.getJSONObject(0).getString("student_no");
                                    mStudentItem.student_nm = value.getJSONObject(0).getString("student_nm");
                                    mStudentItem.student_photo = value.getJSONObject(0).optString("student_photo");
                                    mStudentItem.student_device = value.getJSONObject(0).optString("student_device");
                                    mStudentItem.student_fcm_id = value.getJSONObject(0).optString("student_fcm_id");
                                    mStudentItem.dept_nm = value.getJSONObject(0).optString("dept_nm");
                                    mStudentItem.status_type = value.getJSONObject(0).optString("status_type");
                                    mStudentItem.attend_state_cd = value.getJSONObject(0).optString("attend_state_cd");
                                    mStudentItem.time_attend = value.getJSONObject(0).optString("time_attend");
                                    mStudentItem.time_middle = value.getJSONObject(0).optString("time_middle");
                                    mStudentItem.time_leave = value.getJSONObject(0).optString("time_leave");
                                    // These integer counts feed the percent math in showUserData.
                                    // stud_cnt_all is the shared denominator, and stud_cnt_no is
                                    // parsed but not displayed.
                                    mStudentItem.stud_cnt_all = value.getJSONObject(0).getInt("stud_cnt_all");
                                    mStudentItem.stud_cnt_attend = value.getJSONObject(0).getInt("stud_cnt_attend");
									mStudentItem.stud_cnt_pub_attend = value.getJSONObject(0).getInt("stud_cnt_pub_attend");
                                    mStudentItem.stud_cnt_acp_attend = value.getJSONObject(0).getInt("stud_cnt_acp_attend");
                                    mStudentItem.stud_cnt_late = value.getJSONObject(0).getInt("stud_cnt_late");
                                    mStudentItem.stud_cnt_early = value.getJSONObject(0).getInt("stud_cnt_early");
                                    mStudentItem.stud_cnt_absent = value.getJSONObject(0).getInt("stud_cnt_absent");
                                    mStudentItem.stud_cnt_no = value.getJSONObject(0).getInt("stud_cnt_no");
                                }

                                // Runs even when the array is empty, in which case the fields of
                                // the newly created StudentItem are shown.
                                showUserData();

                            } else {
                                Toast.makeText(getContext(), mContext.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                dismiss();
                            }
                        } break;

                        default:
                            break;
                    }
                } catch(Exception e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(mContext.getString(R.string.dialog_tag))
                            .setMessage(mContext.getString(R.string.network_error))
                            .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    if(isShowing()) {
                        dialog.show();
                    }
                } finally {

                    // Runs on every path through the success listener, including the early break
                    // and the catch, so the progress indicator never stays up after a reply.
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            // Transport failures such as timeouts after the retry policy, or HTTP error statuses,
            // come here. The success listener and its finally block do not run, so progress is
            // dismissed here as well.
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());

                dismissProgressDialog();

                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(mContext.getString(R.string.dialog_tag))
                        .setMessage(mContext.getString(R.string.network_error))
                        .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                if(isShowing()) {
                    dialog.show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String,String> params = new HashMap<String,String>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac", CommonUtil.getHmac());
                params.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                params.put("lecture_week", String.valueOf(mLectureItem.lecture_week));
                params.put("class_no", String.valueOf(mLectureItem.class_no));
                // String.valueOf on a String reference yields the literal "null" when it is null,
                // rather than throwing.
                params.put("student_no", String.valueOf(mStudentNo));
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // Queued last, after the listeners and parameters are fully defined. Volley calls
        // getParams when it sends the request, not here.
        attendRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(attendRequest);
    }
}
