package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.elvinex.attendance.ucheckplusprof_hj_native.Fcm.RegistrationIntentService;
import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.FindFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

public class FindActivity extends BaseFragmentActivity {

    /**
     * Request code handed to the error dialog so its result can be matched to it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarVisibility(View.GONE);
        FindFragment mFindFragment = new FindFragment();
        // The fragment is set before the Play Services check, so the screen is already in place
        // even when the check fails or closes the activity.
        setContentFragment(mFindFragment);


        // 구글 플레이 서비스 가능 여부 체크
        if (checkPlayServices()) {
            // 푸시 등록 인텐트 서비스 시작
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // Push registration starts only when the check reports SUCCESS. Any other result skips
            // it for this launch.
            startService(intent);
            ULog.e("푸시 등록 서비스 시작");
        }
        else {
            ULog.e("플레이스토어 체크 실패");
        }

    }

    /**
     * 구글 플레이 서비스 가능 여부 체크
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        // 플레이 서비스가 사용 가능한 상태가 아닌 경우
        if (resultCode != ConnectionResult.SUCCESS) {
            // 사용자가 해당 오류를 복구할 수 있는 경우 오류 대화 상자를 표시, 예 : 플레이 서비스 업데이트
            if (apiAvailability.isUserResolvableError(resultCode)) {
                ULog.e("GCM 오류 : " + resultCode);
                // The dialog lets the user fix the problem, e.g. by updating. The activity stays
                // open, but the service is not started.
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else {
                ULog.e("GCM 비지원");
                // With no way to recover, the activity closes itself.
                finish();
            }
            return false;
        }
        else {
            if (resultCode == ConnectionResult.SUCCESS) {
                ULog.e("GCM 체크 성공");
            }
            return true;
        }
    }
}
