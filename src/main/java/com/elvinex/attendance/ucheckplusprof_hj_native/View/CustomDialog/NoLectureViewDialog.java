/*
 * Covers the screen with a non-cancelable notice that the signed-in user has no lectures and names
 * the user. Its only action is a logout that clears stored user and setting data and goes back to
 * LoginActivity.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.Setting;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;

public class NoLectureViewDialog extends BaseRequestableDialog {

    private TextView mUserInfoTv;
    private Button mLogoutBtn;

    private Context mContext;

    public NoLectureViewDialog(Context context) {
        super(context);
        mContext = context;

        // Requested before init calls setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        init();
    }

    private void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.no_lecture_view_dialog, null);
        setContentView(mView);

        bindEvent(mView);
    }

    private void bindEvent(View mView) {
        mUserInfoTv = (TextView) mView.findViewById(R.id.no_lecture_user_info_tv);
        mLogoutBtn = (Button) mView.findViewById(R.id.no_lecture_logout_btn);

        // Joins the name and number as "name (number)": a name N and number 42 give "N (42)",
        // which fills no_lecture_message.
        String userName = CommonUtil.getConcatString(UserInformation.getInstance(mContext).getUserName()," (",
                UserInformation.getInstance(mContext).getUserNo(), ")");

        mUserInfoTv.setText(String.format(mContext.getString(R.string.no_lecture_message), userName));

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both stores are cleared before LoginActivity starts.
                UserInformation.getInstance(getContext()).clearData();
                Setting.getInstance(getContext()).clearData();

                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                // LoginActivity in the task and hands it the intent, and a new one starts if none
                // exists. The cast on the next line requires mContext to be an Activity.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) mContext).startActivity(intent);
                // Dismissed after the intent is sent, so the dialog does not outlive its
                // activity's screen.
                dismiss();
            }
        });
    }
}
