package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.Setting;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

/**
 * @앱이름 : UcheckPlus 교수 앱
 * @설명 : 프래그먼트의 부모(베이스가 되는 클래스)
 */
public class BaseFragment extends Fragment {
    //네트워크
    protected RequestQueue mRequestQueue;
    /**
     * Shared by subclass requests: a 10 s timeout with Volley's default retries and backoff.
     */
    protected RetryPolicy mPolicy;
    protected final int SOCKET_TIMEOUT = 10000;

    //로딩 다이얼로그
    private ProgressDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Each fragment instance gets its own queue here, so subclasses can only send requests
        // after onCreate; onDestroy stops it.
        super.onCreate(savedInstanceState);

        //네트워크 관련 초기화
        mRequestQueue = Volley.newRequestQueue(getContext());
        mPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    @Override
    public void onDestroy() {
        // Requests still on their way are dropped with the queue and its threads, so no answer
        // reaches a fragment that is gone.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 진행바 보여주기
     *
     * @param message 진행중 메세지
     */
    protected void showProgressDialog(String message) {
        // Dismissing first keeps repeated calls from stacking a second dialog over an orphaned
        // first one.
        dismissProgressDialog();

        mLoadingDialog = ProgressDialog.show(getContext(), getString(R.string.dialog_tag), message);
        // Not cancelable, so every result path, including errors, must call dismissProgressDialog.
        mLoadingDialog.setCancelable(false);
    }

    /**
     * 진행바 감추기
     */
    protected void dismissProgressDialog() {
        // Does nothing when no dialog was shown or it is already gone.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * @설명 : 앱 초기화하는 함수
     **/
    protected void invalidate() {
        // Both user and setting data are cleared before the login screen opens.
        UserInformation.getInstance(getContext()).clearData();
        Setting.getInstance(getContext()).clearData();

        Intent intent = new Intent(getContext(), LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity. SINGLE_TOP reuses that
        // instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 프래그먼트 간에 alert dialog를 보여주는 함수
     *
     * @param activity : 활동
     * @param title    : 타이틀
     * @param message  : 메세지
     * @param status   : 취소 가능 여부
     * @param isFinish : 종료여부
     */
    protected void showAlertDialogFromFragment(final Activity activity, final String title, final String message, final boolean status, final boolean isFinish) {
        // Built from the fragment's context, while the show and finish guards check the passed
        // activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // 기타 옵션
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(status);

        // 다이얼로그 버튼별 리스너 설정
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When isFinish is set, only the OK button closes the activity. The check skips
                // finishing an activity that is already finishing.
                if (isFinish && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });

        // 다이얼로그 빌더를 보여줌
        try {
            // Not shown once the activity is finishing. Any other failure to show is only logged.
            if (!activity.isFinishing()) {
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            ULog.e("[오류] 다이얼로그를 표시할 수 없습니다 : " + e.getMessage());
        }
    }
}
