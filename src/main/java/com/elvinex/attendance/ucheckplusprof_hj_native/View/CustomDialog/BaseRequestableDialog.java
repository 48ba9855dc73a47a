package com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;

/**
 * Base for dialogs that send Volley requests. Each instance creates its own request queue, which
 * runs while the dialog shows.
 */
public class BaseRequestableDialog extends Dialog {

    protected RequestQueue mRequestQueue;
    protected final int SOCKET_TIMEOUT = 10000;
    protected RetryPolicy mPolicy;

    private ProgressDialog mLoadingDialog;

    public BaseRequestableDialog(Context context) {
        super(context);
        mRequestQueue = Volley.newRequestQueue(getContext());
        // The first attempt waits 10 s and one retry is allowed. With a backoff multiplier of 1.0
        // the retry also waits 10 s.
        mPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started again for a dialog shown once more after it was closed.
        mRequestQueue.start();
    }

    @Override
    protected void onStop() {
        // The queue's threads end with the dialog.
        mRequestQueue.stop();
        super.onStop();
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public RetryPolicy getRequestPolicy() {
        return mPolicy;
    }

    protected void showProgressDialog(String message) {
        // Any earlier loading dialog is closed first, so at most one is showing.
        dismissProgressDialog();

        mLoadingDialog = ProgressDialog.show(getContext(), getContext().getString(R.string.dialog_tag), message);
        mLoadingDialog.setCancelable(false);
    }

    protected void dismissProgressDialog() {
        if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
            mLoadingDialog.dismiss();
        }
    }
}
