/*
 * Shows an auth code and its expiry time in a dialog that can only be closed through a second
 * confirmation prompt. The constructor stores both strings, removes the title bar and builds the
 * view. bindEvent then fills the two text views, reformats the expiry for display and wires the
 * dismiss button to the confirmation prompt.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthCodeViewDialog extends BaseRequestableDialog {

    private Context mContext;
    private String mAuthCode;
    private String mValidDate;

    private TextView mAuthCodeTv;
    private TextView mValidDateTv;

    private Button mDismissBtn;

    public AuthCodeViewDialog(Context context, String authCode, String validDate) {
        super(context);
        mContext = context;
        mAuthCode = authCode;
        mValidDate = validDate;

        // Must run before setContentView in init, because Android only accepts window features
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps do nothing, so the dismiss button's confirmation is the
        // only way out.
        setCancelable(false);

        init();
    }

    private void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.authcode_view_dialog, null);
        setContentView(mView);

        bindEvent(mView);
    }

    private void bindEvent(View mView) {
        mAuthCodeTv = (TextView) mView.findViewById(R.id.authcode_code_data_tv);
        mValidDateTv = (TextView) mView.findViewById(R.id.authcode_valid_data_tv);

        mDismissBtn = (Button) mView.findViewById(R.id.authcode_view_dismiss_btn);

        mAuthCodeTv.setText(mAuthCode);
        // Expects a 14-digit value of year, month, day, hour, minute and second. The same
        // formatter is then given a display pattern that adds dashes, a short weekday name in the
        // default locale inside parentheses, and colons. The result fills the %s-style slot of
        // auth_code_valid_date_tag.
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = parseFormat.parse(mValidDate);
            parseFormat.applyPattern("yyyy-MM-dd(E) HH:mm:ss");
            mValidDateTv.setText(String.format(getContext().getString(R.string.auth_code_valid_date_tag), parseFormat.format(date)));
        } catch (Exception e) {
            ULog.e("날짜 파싱 실패 : " + e.getMessage());
        }

        mDismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button dismisses this dialog; the negative button has a null
                // listener, so it just closes the prompt.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getContext().getString(R.string.dialog_tag));
                builder.setMessage(getContext().getString(R.string.authcode_close_confirm_msg));
                builder.setPositiveButton(getContext().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
                builder.setNegativeButton(getContext().getString(R.string.cancel_btn), null);
                builder.show();
            }
        });
    }
}
