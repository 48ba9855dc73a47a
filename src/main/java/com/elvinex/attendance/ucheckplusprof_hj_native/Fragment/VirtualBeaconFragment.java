/*
 * Turns the device into a timed attendance beacon for one lecture and shows the attendance it
 * collected. When the view is created, bindEvent wires the controls, switches Bluetooth on and
 * calls requestGetVirtualBeacon. If the reply carries a local name, onVirtualBeaconMode starts
 * VirtualBeaconService with that name, the chosen transmit power level and the time limit, and
 * starts an on-screen countdown. The power button toggles between onVirtualBeaconMode and
 * offVirtualBeaconMode, and the end of the countdown also calls offVirtualBeaconMode; that stops
 * the service and calls requestSelectAttendStudent to fetch the counts and the student rows. The
 * flag mIsPtpRunning and the list mAttendStudentListArr are shared by all these paths: the flag
 * decides what the power button does and blocks power changes while broadcasting, and the list is
 * cleared by each request and refilled in display order by the select request.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.StudentDetailAttendListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.AttendStudentListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.SimpleDividerItemDecoration;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Service.VirtualBeaconService;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttendStudentItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RemoteVirtualtem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.StudentItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.UserDetailDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualBeaconFragment extends BaseFragment {
    /**
     * Null until initBLE runs, and also null when the device reports no Bluetooth adapter;
     * startBackgroundBeaconMode treats a null adapter, or one without a BLE advertiser, as
     * unsupported hardware and shows a dialog instead of starting the service.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private ImageView mPowerIv;

    /**
     * Overlay shown only while broadcasting; it holds the animated signal image and the method
     * label, and it is hidden again by offVirtualBeaconMode.
     */
    private RelativeLayout mVirtualBeaconLayerRL;
    private ImageView mVirtualBeaconSignalAnimationIv;

    private TextView mPowerTv;
    private TextView mStateTv;
    private TextView mRemainTimeTv;
    private LinearLayout mPowerBtnLL;

    private Button mTxPowerHighBtn;
    private Button mTxPowerMiddleBtn;
    private Button mTxPowerLowBtn;
    private Button mTxPowerUltraLowBtn;
    /**
     * Transmit power level handed to the service: 3 for the high button, 2 for the middle, 1 for
     * the low and 0 for the ultra low. It starts at 3 and can only change while nothing is
     * broadcasting, so a running service keeps the level it was started with.
     */
    private int mTxPowerLevel = 3;

    /**
     * Placeholder shown instead of the list when it has no rows; each request toggles it against
     * mAttendStudentListRv.
     */
    private RelativeLayout mEmptyResultRL;
    private RecyclerView mAttendStudentListRv;
    private AttendStudentListAdapter mAttendStudentListAdapter;

    /**
     * Lecture this screen belongs to; both requests read its number, week and class, and it is
     * passed on to the lecture list, the detail screen and the detail dialog.
     */
    private LectureItem mLectureItem;
    /**
     * The single list the adapter renders. It is given to the adapter by reference in bindEvent,
     * so the requests clear and refill this same instance and then call notifyDataSetChanged
     * rather than replacing it.
     */
    private ArrayList<RootItem> mAttendStudentListArr = new ArrayList<>();

    private LinearLayout mAttendStudentBackLL;
    private Button mAttendStudentBackBtn;
    private TextView mAttendStudentBackTv;

    /**
     * Attendance check type supplied by the caller; it is sent to both endpoints, picks the label
     * in onVirtualBeaconMode and picks which count requestSelectAttendStudent reports.
     */
    private int mAttendMethod;
    /**
     * Time limit in seconds; it is multiplied by 1000 for the countdown and for the service's
     * remain_time, and it is sent unconverted as limit_time.
     */
    private long mLimitTimeSec;

    private TextView mVirtualBeaconTypeTv;

    /**
     * Set to true by startBackgroundBeaconMode just before the service starts and back to false by
     * stopBackgroundBeaconMode, so the power button and the power level buttons can tell whether a
     * broadcast is running.
     */
    private boolean mIsPtpRunning;
    //프로 디바이스 로컬 이름 담기용
    private String mProfLocalName;
    /**
     * Milliseconds left as of the most recent countdown tick.
     */
    private long mRemainTime;

    /**
     * Countdown for the current broadcast; startTimer cancels any earlier one before creating its
     * own, so only one timer at a time updates the label or ends the mode.
     */
    private CountDownTimer mTimer;

    /**
     * Leaves the lecture, method and limit unset; with no lecture, bindEvent hides the back
     * navigator.
     */
    public VirtualBeaconFragment() {

    }

    /**
     * Stores the lecture, the attendance method and the limit in seconds that bindEvent, the
     * countdown and both requests read.
     */
    public VirtualBeaconFragment(LectureItem mLectureItem, int mAttendMethod, long mLimitTimeSec) {
        this.mLectureItem = mLectureItem;
        this.mAttendMethod = mAttendMethod;
        this.mLimitTimeSec = mLimitTimeSec;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and bindEvent then wires everything and issues
        // the first request, so every creation of the view sends a new network call.
        View v = inflater.inflate(R.layout.virtualbeacon_fragment, null);
        bindEvent(v);
        return v;
    }

    /**
     * Looks up every view, then wires the listeners and the list adapter. On Lollipop or later it
     * enables Bluetooth and requests the beacon data; below Lollipop it shows an error dialog and
     * returns before either step, so nothing is fetched or broadcast.
     */
    private void bindEvent(View v) {
        mEmptyResultRL = (RelativeLayout) v.findViewById(R.id.virtual_beacon_article_rl);
        mAttendStudentListRv = (RecyclerView) v.findViewById(R.id.virtual_beacon_list_rv);
        mAttendStudentBackLL = (LinearLayout) v.findViewById(R.id.virtual_beacon_back_navigator_back_ll);
        mAttendStudentBackBtn = (Button) v.findViewById(R.id.virtual_beacon_back_navigator_back_btn);
        mAttendStudentBackTv = (TextView) v.findViewById(R.id.virtual_beacon_back_navigator_back_tv);
        mPowerBtnLL = (LinearLayout) v.findViewById(R.id.virtual_beacon_power_btn_ll);
        mPowerIv = (ImageView) v.findViewById(R.id.virtual_beacon_power_iv);
        mPowerTv = (TextView) v.findViewById(R.id.virtual_beacon_power_tv);

        mStateTv = (TextView) v.findViewById(R.id.virtual_beacon_state_tv);
        mRemainTimeTv = (TextView) v.findViewById(R.id.virtual_beacon_limit_time_tv);
        mTxPowerHighBtn = (Button) v.findViewById(R.id.ble_txpower_high_btn);
        mTxPowerMiddleBtn = (Button) v.findViewById(R.id.ble_txpower_middle_btn);
        mTxPowerLowBtn = (Button) v.findViewById(R.id.ble_txpower_low_btn);
        mTxPowerUltraLowBtn = (Button) v.findViewById(R.id.ble_txpower_very_low_btn);
        mVirtualBeaconLayerRL = (RelativeLayout) v.findViewById(R.id.virtual_beacon_layer_ll);
        mVirtualBeaconSignalAnimationIv = (ImageView) v.findViewById(R.id.virtual_beacon_signal_animation_iv);
        mVirtualBeaconTypeTv = (TextView) v.findViewById(R.id.virtual_beacon_dialog_type_tv);

        // Loading through an image view target lets Glide play the animated signal drawable rather
        // than show a still frame.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(mVirtualBeaconSignalAnimationIv);
        Glide.with(getContext()).load(R.drawable.signal_anime).into(imageViewTarget);

        // With a lecture, the back navigator shows the lecture name, the week and the list title,
        // and both its button and its text lead back to the lecture student list through
        // moveToBack.
        if (mLectureItem != null) {
            mAttendStudentBackLL.setVisibility(View.VISIBLE);
            mAttendStudentBackTv.setText(mLectureItem.lecture_nm + " ("
                    + mLectureItem.lecture_week
                    + getString(R.string.tag_week) + ")\n"
                    + getString(R.string.title_lecture_student_list));

            mAttendStudentBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBack();
                }
            });

            mAttendStudentBackTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBack();
                }
            });
        } else {
            mAttendStudentBackLL.setVisibility(View.GONE);
        }

        // 뒤로 백되는 것을 방지하기 위한 장치
        mVirtualBeaconLayerRL.setOnClickListener(new View.OnClickListener() {
            // An empty handler still consumes the click, so taps on the overlay do not fall
            // through to the controls under it while broadcasting.
            @Override
            public void onClick(View view) {

            }
        });

        // Uses mIsPtpRunning to pick the action, so the same button both starts and stops
        // broadcasting.
        mPowerBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsPtpRunning) {
                    // 가상단말기 모드 on
                    onVirtualBeaconMode();
                } else {
                    // 가상단말기 모드 off
                    offVirtualBeaconMode();
                }
            }
        });

        // All four power buttons follow the same pattern: while broadcasting they refuse with a
        // toast; otherwise the pressed button sets its level, turns red and turns the other three
        // black. Pressing the button that is already selected changes nothing.
        mTxPowerHighBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsPtpRunning) {
                    // 동작중
                    Toast.makeText(getContext(), getString(R.string.ptp_setting_txpower_running_warn), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mTxPowerLevel != 3) {
                    ULog.e("최대 출력으로 지정");
                    mTxPowerLevel = 3;
                    mTxPowerHighBtn.setTextColor(Color.RED);
                    mTxPowerMiddleBtn.setTextColor(Color.BLACK);
                    mTxPowerLowBtn.setTextColor(Color.BLACK);
                    mTxPowerUltraLowBtn.setTextColor(Color.BLACK);
                }
            }
        });

        mTxPowerMiddleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsPtpRunning) {
                    // 동작중
                    Toast.makeText(getContext(), getString(R.string.ptp_setting_txpower_running_warn), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Level 2 belongs to the middle button; the colour update runs only when the level
                // actually changes.
                if (mTxPowerLevel != 2) {
                    ULog.e("보통 출력으로 지정");
                    mTxPowerLevel = 2;
                    mTxPowerHighBtn.setTextColor(Color.BLACK);
                    mTxPowerMiddleBtn.setTextColor(Color.RED);
                    mTxPowerLowBtn.setTextColor(Color.BLACK);
                    mTxPowerUltraLowBtn.setTextColor(Color.BLACK);
                }
            }
        });

        mTxPowerLowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsPtpRunning) {
                    // 동작중
                    Toast.makeText(getContext(), getString(R.string.ptp_setting_txpower_running_warn), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mTxPowerLevel != 1) {
                    ULog.e("낮은 출력으로 지정");
                    mTxPowerLevel = 1;
                    mTxPowerHighBtn.setTextColor(Color.BLACK);
                    mTxPowerMiddleBtn.setTextColor(Color.BLACK);
                    mTxPowerLowBtn.setTextColor(Color.RED);
                    mTxPowerUltraLowBtn.setTextColor(Color.BLACK);
                }
            }
        });

        mTxPowerUltraLowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsPtpRunning) {
                    // 동작중
                    Toast.makeText(getContext(), getString(R.string.ptp_setting_txpower_running_warn), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Level 0 is the lowest of the four levels offered.
                if (mTxPowerLevel != 0) {
                    ULog.e("최저 출력으로 지정");
                    mTxPowerLevel = 0;
                    mTxPowerHighBtn.setTextColor(Color.BLACK);
                    mTxPowerMiddleBtn.setTextColor(Color.BLACK);
                    mTxPowerLowBtn.setTextColor(Color.BLACK);
                    mTxPowerUltraLowBtn.setTextColor(Color.RED);
                }
            }
        });

        // The adapter wraps the same list instance that both requests clear and refill, and the
        // divider, layout manager and animator are set before the adapter is attached.
        mAttendStudentListAdapter = new AttendStudentListAdapter(mAttendStudentListArr, getContext());
        mAttendStudentListRv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mAttendStudentListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAttendStudentListRv.setItemAnimator(new DefaultItemAnimator());
        mAttendStudentListRv.setAdapter(mAttendStudentListAdapter);
        mAttendStudentListAdapter.setOnAttendStudentListEventListener(new AttendStudentListAdapter.OnAttendStudentListEventListener() {
            @Override
            public void onListItemSelected(int mode, int position, RootItem data) {
                ULog.e("학생 셀 클릭됨");

                // 학생 출석 상세 결과 화면으로 이동
                if (data instanceof AttendStudentItem) {
                    // Only AttendStudentItem rows open the detail screen. CLEAR_TOP with
                    // SINGLE_TOP brings an existing instance of that activity to the front instead
                    // of stacking another one, and the host activity is then finished, so the
                    // detail screen replaces this one.
                    AttendStudentItem item = (AttendStudentItem) data;
                    Intent intent = new Intent(getContext(), StudentDetailAttendListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("STUDENT_NO", item.student_no);
                    intent.putExtra("LECTURE_DATA", mLectureItem);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onPhotoClicked(int position, RootItem rootItem) {
                ULog.e("사진 클릭됨");

                // A photo tap opens a detail dialog on top of this screen instead of leaving it.
                if (rootItem instanceof AttendStudentItem) {
                    AttendStudentItem item = (AttendStudentItem) rootItem;
                    openUserDetailDialog(item);
                }
            }
        });

        // BLE 서비스를 지원하는 SDK 버전인지 체크
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Returning here skips both initBLE and requestGetVirtualBeacon, so on these systems
            // the screen never fetches data or broadcasts.
            showAlertDialogFromFragment(getActivity(),
                    getString(R.string.dialog_tag),
                    getString(R.string.ptp_error_not_supported_with_low_sdk),
                    false,
                    true);

            return;
        }

        // initBLE runs first so that mBluetoothAdapter is already assigned when the reply to
        // requestGetVirtualBeacon calls startBackgroundBeaconMode.
        initBLE();

        // 첫 진입시에! 출석 학생 목록 및 강의정보 로드 & 가상단말기 모드 활성화
        requestGetVirtualBeacon();
    }


    /**
     * Restarts the on-screen countdown from the full mLimitTimeSec; startBackgroundBeaconMode
     * calls it each time broadcasting starts.
     */
    private void startTimer() {
        // A running countdown is cancelled and its label cleared first, so two timers never write
        // to the label or both end the mode.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mRemainTimeTv.setText("");
        }

        ULog.e("카운트 다운 타이머 시작(액티비티) : " + mLimitTimeSec + " 초");
        // Ticks once a second for mLimitTimeSec * 1000 ms; with a limit of 0 the timer finishes at
        // once and calls offVirtualBeaconMode.
        mTimer = new CountDownTimer( mLimitTimeSec * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                // Seconds and minutes are each taken modulo 60 and printed without zero padding:
                // 90000 ms left shows 1:30, and 65000 ms left shows 1:5.
                int value = (int) (millisUntilFinished / 1000) % 60 ;
                int value_min = (int) ((millisUntilFinished / (60 * 1000)) % 60);

                // 카운트 다운 텍스트 업데이트
                mRemainTimeTv.setText(String.format("%d:%d", value_min, value));
                mRemainTime = millisUntilFinished;
            }

            public void onFinish() {
                // The timer can still fire after the fragment is detached, so getContext, the
                // views and offVirtualBeaconMode are used only while the fragment is still added.
                if (isAdded()) {
                    ULog.e("카운트 다운 시간이 만료되어 가상 단말기 모드를 종료한다. ");
                    mRemainTimeTv.setText(getContext().getString(R.string.ptp_timeout));

                    // 타임아웃시 토스트 처리
                    Toast.makeText(getContext(), getContext().getString(R.string.ptp_timeout_msg), Toast.LENGTH_SHORT).show();

                    // 가상단말기 모드 off
                    offVirtualBeaconMode();
                }
            }
        };
        mTimer.start();
    }

    /**
     * Shows a non-cancelable error whose only button leads back to the lecture student list, so
     * the user cannot dismiss it and stay on a screen that cannot broadcast.
     */
    private void showNotSupportDialog(final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dialog_tag));
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveToBack();
            }
        });
        builder.show();
    }

    /**
     * Starts broadcasting only on Lollipop or later and only when the adapter offers a BLE
     * advertiser; in any other case it shows the not-supported dialog and leaves mIsPtpRunning
     * false and the power buttons enabled.
     */
    private void startBackgroundBeaconMode() {
        // BLE 서비스를 지원하는 SDK 버전인지 체크
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showNotSupportDialog(getString(R.string.ptp_error_not_supported_with_low_sdk));
        } else if (mBluetoothAdapter == null || mBluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            showNotSupportDialog(getString(R.string.ptp_error_not_supported_with_hardware));
        } else {
            // Stopping first ends any earlier service and countdown, so the new service starts
            // with the current name and power level instead of running beside the old one.
            stopBackgroundBeaconMode();
            ULog.e("서비스 백그라운드에서 기동");

            // Set before the timer and the service start, so the power buttons already refuse
            // changes by the time the service is running.
            mIsPtpRunning = true;

            startTimer();

            Intent serviceIntent = new Intent(getContext(), VirtualBeaconService.class);
            RemoteVirtualtem item = new RemoteVirtualtem();
            item.local_name = mProfLocalName;
            item.tx_power_level = mTxPowerLevel;
            // The service receives the full limit in milliseconds, for example 300 s becomes
            // 300000, and does not depend on the fragment's own countdown.
            item.remain_time = mLimitTimeSec * 1000;

            serviceIntent.putExtra("REMOTE_BEACON_DATA", item);

            // From Android O a service started from the app must be started with
            // startForegroundService, and it then has to call startForeground itself soon after it
            // starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getContext().startForegroundService(serviceIntent);

            } else {
                getContext().startService(serviceIntent);
            }

            // Disabling the buttons works together with the mIsPtpRunning check in their
            // listeners.
            setTxPowerButtonEnable(false);
        }
    }

    /**
     * Cancels the countdown, clears the running flag, stops the service and enables the power
     * buttons again. Every start calls it first, often when no service is running, in which case
     * stopService simply finds nothing to stop.
     */
    private void stopBackgroundBeaconMode() {
        ULog.e("백그라운드 서비스 종료");

        if (mTimer != null) {
            mTimer.cancel();
        }

        mIsPtpRunning = false;

        Intent serviceIntent = new Intent(getContext(), VirtualBeaconService.class);
        getContext().stopService(serviceIntent);

        setTxPowerButtonEnable(true);
    }

    /**
     * Starts the service and then switches the screen to broadcasting: power icon on, button text
     * set to the off label, method label set and overlay shown. These steps run after
     * startBackgroundBeaconMode returns, whatever its outcome.
     */
    private void onVirtualBeaconMode() {
        ULog.e("일반 가상단말기 모드 켬");

        // 백그라운드 서비스 시작하면서 리모트 비콘 기동
        startBackgroundBeaconMode();

        mPowerIv.setImageResource(R.drawable.power_on);
        mPowerTv.setTextColor(getContext().getResources().getColor(R.color.darkred));
        mPowerTv.setText(getString(R.string.off_tag));

        // Only methods 1, 2 and 3 set a label; any other value leaves the label's previous text in
        // place.
        switch (mAttendMethod) {
            //출석
            case 1:
                mVirtualBeaconTypeTv.setText(getString(R.string.ptp_for_attend));
                break;
            //중간
            case 2:
                mVirtualBeaconTypeTv.setText(getString(R.string.ptp_for_middle));
                break;
            //퇴실
            case 3:
                mVirtualBeaconTypeTv.setText(getString(R.string.ptp_for_leave));
                break;
        }

        mVirtualBeaconLayerRL.setVisibility(View.VISIBLE);
    }


    /**
     * Stops the service, returns the power control to its idle look and hides the overlay, then
     * asks for the attendance counts and rows again through requestSelectAttendStudent.
     */
    private void offVirtualBeaconMode() {
        stopBackgroundBeaconMode();
        mPowerIv.setImageResource(R.drawable.power_off);
        mPowerTv.setTextColor(getContext().getResources().getColor(R.color.titleText));
        mPowerTv.setText(getString(R.string.on_tag));

        mVirtualBeaconLayerRL.setVisibility(View.GONE);

        requestSelectAttendStudent();
    }

    /**
     * Opens the lecture student list for the same lecture, reusing an existing instance through
     * CLEAR_TOP with SINGLE_TOP, and finishes the host activity; the back navigator, the
     * not-supported dialog and failure replies all use it.
     */
    public void moveToBack() {
        Intent intent = new Intent(getContext(), LectureStudentListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LECTURE_DATA", mLectureItem);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The dialog gets only the student number and the lecture, not the whole row.
     */
    private void openUserDetailDialog(AttendStudentItem item) {
        new UserDetailDialog(getContext(), item.student_no, mLectureItem).show();
    }

    /**
     * Fetches this device's local name for the lecture and turns broadcasting on when the name is
     * non-empty. The progress dialog it opens is dismissed either by the finally block or by the
     * error listener.
     */
    public void requestGetVirtualBeacon() {
        ULog.e("request - requestGetVirtualBeacon");

        showProgressDialog(getString(R.string.msg_get_virtual_beacon_data));
        // The list is cleared before the call, and this reply adds no rows, so it stays empty
        // until requestSelectAttendStudent refills it.
        mAttendStudentListArr.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_GET_VIRTUAL_BEACON, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // optInt gives 0 when result is missing or not a number, which takes the
                    // failure branch; any value other than 0 or 1 only closes the progress dialog.
                    int result = jsonObject.optInt("result");

                    switch (result) {
                        case 0:
                            final String resultMsgCd = jsonObject.optString("result_msg_cd");

                            // A non-empty message code is turned into text by TextMapper; an empty
                            // code falls back to a no-data toast.
                            if (!TextUtils.isEmpty(resultMsgCd)) {
                                String faultMsg = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());

                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getString(R.string.dialog_tag));
                                builder.setMessage(faultMsg);
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming an invalid-token message calls invalidate;
                                        // any other code just closes the dialog and keeps the
                                        // screen open.
                                        if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        }
                                    }
                                });

                                // The dialog is shown only while the host activity is not
                                // finishing.
                                if (!getActivity().isFinishing()) {
                                    builder.show();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 1:
                            // getJSONObject and getString throw when value or local_name is
                            // missing; the exception goes to the catch below and is shown as a
                            // network error.
                            JSONObject dataObj = jsonObject.getJSONObject("value");

                            if (dataObj != null) {
                                mProfLocalName = dataObj.getString("local_name");

                                if (TextUtils.isEmpty(mProfLocalName)) {
                                    // 로컬 이름이 없다면 모드 기동 시키속 않는다.
                                    showAlertDialogFromFragment(getActivity(),
                                            getString(R.string.dialog_tag),
                                            getString(R.string.ptp_error_not_registered),
                                            false,
                                            true);
                                    // The return still runs the finally block, so the progress
                                    // dialog closes while broadcasting stays off.
                                    return;
                                }

                                // 가상단말기 모드 ON
                                onVirtualBeaconMode();

                                // This handler adds no rows, so this check shows the empty
                                // placeholder unless another request has refilled the list in the
                                // meantime.
                                if (mAttendStudentListArr != null && mAttendStudentListArr.size() != 0) {
                                    mEmptyResultRL.setVisibility(View.GONE);
                                    mAttendStudentListRv.setVisibility(View.VISIBLE);
                                    mAttendStudentListAdapter.notifyDataSetChanged();
                                } else {
                                    mEmptyResultRL.setVisibility(View.VISIBLE);
                                    mAttendStudentListRv.setVisibility(View.GONE);
                                }
                            } else {
                                showAlertDialogFromFragment(getActivity(),
                                        getString(R.string.dialog_tag),
                                        getString(R.string.ptp_error_not_registered),
                                        false,
                                        true);
                            }

                            break;
                    }
                } catch (Exception e) {
                    // A parse error or any other exception thrown in the handler ends up here and
                    // is reported as a network error.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.dialog_tag))
                            .setMessage(getString(R.string.network_error))
                            .setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(android.content.DialogInterface dialog, int id) {

                                }
                            });

                    if (!getActivity().isFinishing()) {
                        builder.show();
                    }
                } finally {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP failures arrive here instead of in the success listener, so
                // the progress dialog is closed here because the finally block there does not run.
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int id) {

                            }
                        });

                if (!getActivity().isFinishing()) {
                    builder.show();
                }
            }
        }) {

            // Volley sends these pairs as the form-encoded POST body. mLectureItem is dereferenced
            // here, so this request needs a fragment built with the three-argument constructor.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("token", UserInformation.getInstance(getContext()).getToken());
                param.put("hmac", CommonUtil.getHmac());
                param.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                param.put("lecture_week", String.valueOf(mLectureItem.lecture_week));
                param.put("attend_method_type", String.valueOf(mAttendMethod));
                param.put("class_no", String.valueOf(mLectureItem.class_no));
                param.put("limit_time", String.valueOf(mLimitTimeSec));
                param.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return param;
            }

            // Returns Volley's default headers unchanged.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = super.getHeaders();

                return params;
            }
        };

        // mPolicy and mRequestQueue come from BaseFragment; both requests in this class use the
        // same retry policy and queue.
        stringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(stringRequest);
    }

    /**
     * Fetches the attendance counts and per-student rows, writes a summary into mStateTv and
     * rebuilds the list in display order. Failure codes show a dialog that returns to the lecture
     * student list unless the token is invalid.
     */
    public void requestSelectAttendStudent() {
        showProgressDialog(getString(R.string.msg_select_student_list));
        // Cleared up front; the adapter is notified only on the result 1 path, after the list has
        // been refilled.
        mAttendStudentListArr.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_SELECT_ATTEND, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int result = jsonObject.optInt("result");

                    switch (result) {
                        case 0:
                            final String resultMsgCd = jsonObject.optString("result_msg_cd");

                            if (!TextUtils.isEmpty(resultMsgCd)) {
                                String faultMsg = TextMapper.getResultMsgResFromResultString(resultMsgCd, getContext());

                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(getString(R.string.dialog_tag));
                                builder.setMessage(faultMsg);
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (resultMsgCd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                            invalidate();
                                        } else {
                                            // Unlike requestGetVirtualBeacon, any other failure
                                            // code leaves this screen after the user confirms.
                                            moveToBack();
                                        }
                                    }
                                });

                                if (!getActivity().isFinishing()) {
                                    builder.show();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 1:
                            JSONObject dataObj = jsonObject.getJSONObject("value");

                            if (dataObj != null) {
                                ULog.e("dataObj : " + dataObj.toString());

                                // getInt throws if any of the six counts is missing, which sends
                                // the handler to the catch and shows a network error.
                                int totalCount = dataObj.getInt("student_total_count");
                                int attendCount = dataObj.getInt("student_attend_count");
                                int lateCount = dataObj.getInt("student_late_count");
                                int absentCount = dataObj.getInt("student_absent_count");
                                int middleCount = dataObj.getInt("student_middle_count");
                                int outCount = dataObj.getInt("student_out_count");

                                DecimalFormat format = new DecimalFormat("#.#");
                                String contentText;

                                // 방식에 따라 표시할 카운트 변경
                                switch (mAttendMethod) {
                                    // outCount is replaced by the figure to show for the method: 1
                                    // and 4 use total minus absent, 2 uses the middle count, 3
                                    // keeps student_out_count, and any other method shows 0. For
                                    // example, method 1 with 30 students and 4 absent shows 26.
                                    case 1:
                                        outCount = totalCount - absentCount;
                                        break;
                                    case 2:
                                        outCount = middleCount;
                                        break;
                                    case 3:
                                        break;
                                    case 4:
                                        outCount = totalCount - absentCount;
                                        break;
                                    default:
                                        outCount = 0;
                                        break;
                                }

                                float percent = 0.0f;

                                // Both counts must be positive, which also rules out dividing by
                                // zero. For example, 26 of 30 gives 2600 / 30 = 86.67, which the
                                // #.# pattern prints as 86.7%, and 30 of 30 prints 100%.
                                if (outCount > 0 && totalCount > 0) {
                                    //초수
                                    int value = outCount * 100;
                                    //전체수
                                    percent = value / (float) totalCount;
                                }

                                //초수 퍼센트
                                contentText = String.format(getString(R.string.tag_attend_state), String.valueOf(totalCount), String.valueOf(outCount), String.valueOf(format.format(percent) + "%"));

                                // Method 1 adds the attend and late counts on a second line, in
                                // parentheses.
                                if (mAttendMethod == 1) {
                                    contentText = CommonUtil.getConcatString(contentText, "\n(", String.format(getString(R.string.tag_attend_state_for_attend_check), String.valueOf(attendCount), String.valueOf(lateCount)), ")");
                                }

                                // getJSONArray throws if student_attend_data is missing; the
                                // summary is set only after this call, so in that case mStateTv
                                // keeps its earlier text.
                                JSONArray dataListArr = dataObj.getJSONArray("student_attend_data");
                                mStateTv.setText(contentText);

                                // student_no, student_nm and attend_method are required in each
                                // row because getString throws without them; the other fields fall
                                // back to an empty string through optString.
                                for (int i = 0; i < dataListArr.length(); i++) {
                                    AttendStudentItem studentItem = new AttendStudentItem();
                                    studentItem.type = 0;
                                    studentItem.student_no = dataListArr.getJSONObject(i).getString("student_no");
                                    studentItem.student_nm = dataListArr.getJSONObject(i).getString("student_nm");
                                    studentItem.student_photo = dataListArr.getJSONObject(i).optString("student_photo");
                                    studentItem.status_type = dataListArr.getJSONObject(i).optString("status_type");
                                    studentItem.attend_method = dataListArr.getJSONObject(i).getString("attend_method");
                                    studentItem.attend_date = dataListArr.getJSONObject(i).optString("attend_date");
                                    studentItem.attend_state_cd = dataListArr.getJSONObject(i).optString("attend_state_cd");

                                    mAttendStudentListArr.add(studentItem);
                                }

                                // Sorting by name first matters because Collections.sort is
                                // stable: rows keep name order inside each bucket below, and among
                                // attended rows that share the same attend_date.
                                sortStudentList(mAttendStudentListArr);

                                ArrayList<RootItem> attendArr = new ArrayList<>();
                                ArrayList<RootItem> nonDateAttendArr = new ArrayList<>();
                                ArrayList<RootItem> lateArr = new ArrayList<>();
                                ArrayList<RootItem> absentArr = new ArrayList<>();
                                ArrayList<RootItem> noneItemArr = new ArrayList<>();

                                //출석한 순서대로 정렬하기 위해서 소팅해서 담는다.
                                for (int i = 0; i < mAttendStudentListArr.size(); i++) {
                                    if (mAttendStudentListArr.get(i) instanceof AttendStudentItem) {
                                        AttendStudentItem studentItem = (AttendStudentItem) mAttendStudentListArr.get(i);

                                        // Only a non-empty, all-digit state code counts as an
                                        // attendance state: "2" goes to late, "3" to absent, and
                                        // any other digit string to attended. Codes with other
                                        // characters, or no code at all, go to the last bucket.
                                        if (!TextUtils.isEmpty(studentItem.attend_state_cd) && TextUtils.isDigitsOnly(studentItem.attend_state_cd)) {
                                            if (studentItem.attend_state_cd.equalsIgnoreCase("2")) {
                                                // 지각 아이템
                                                lateArr.add(studentItem);
                                            } else if (studentItem.attend_state_cd.equalsIgnoreCase("3")) {
                                                // 결석 아이템
                                                absentArr.add(studentItem);
                                            } else {
                                                // 출석 아이템
                                                // 출석 날짜가 없으면 가장 아래에 출력
                                                if (TextUtils.isEmpty(studentItem.attend_date) || studentItem.attend_date.equalsIgnoreCase("null")) {
                                                    // For a JSON null, optString returns the text
                                                    // "null", so that value and an empty date both put
                                                    // the row in the dateless attended bucket.
                                                    nonDateAttendArr.add(studentItem);
                                                } else {
                                                    // 출석 날짜가 있다면, 날짜순으로 정렬되도록
                                                    attendArr.add(studentItem);
                                                }
                                            }
                                        } else {
                                            // 출석정보와는 전혀 상관없는 상태의 아이템
                                            noneItemArr.add(studentItem);
                                        }
                                    }
                                }

                                // Only attended rows that have a date are re-sorted, newest first;
                                // each of their attend_date values must parse as a long.
                                sortAttendedStudentList(attendArr);

                                // 어레이 리스트에 넣어서
                                mAttendStudentListArr.clear();
                                // Display order: dated attended rows newest first, then dateless
                                // attended rows, then late, then absent, and last the rows with no
                                // attendance state.
                                mAttendStudentListArr.addAll(attendArr);
                                mAttendStudentListArr.addAll(nonDateAttendArr);
                                mAttendStudentListArr.addAll(lateArr);
                                mAttendStudentListArr.addAll(absentArr);
                                mAttendStudentListArr.addAll(noneItemArr);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            }

                            // This check runs after both branches, so a reply without a value
                            // object still switches the screen to the empty placeholder.
                            if (mAttendStudentListArr != null && mAttendStudentListArr.size() != 0) {
                                mEmptyResultRL.setVisibility(View.GONE);
                                mAttendStudentListRv.setVisibility(View.VISIBLE);
                                mAttendStudentListAdapter.notifyDataSetChanged();
                            } else {
                                mEmptyResultRL.setVisibility(View.VISIBLE);
                                mAttendStudentListRv.setVisibility(View.GONE);
                            }

                            break;
                    }
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.dialog_tag))
                            .setMessage(getString(R.string.network_error))
                            .setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(android.content.DialogInterface dialog, int id) {

                                }
                            });

                    if (!getActivity().isFinishing()) {
                        builder.show();
                    }
                } finally {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ULog.e("error : " + error.getMessage());
                dismissProgressDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag))
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int id) {

                            }
                        });

                if (!getActivity().isFinishing()) {
                    builder.show();
                }
            }
        }) {

            // attend_method_type and attend_method both carry mAttendMethod.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("token", UserInformation.getInstance(getContext()).getToken());
                param.put("hmac", CommonUtil.getHmac());
                param.put("attend_method_type", String.valueOf(mAttendMethod));
                param.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                param.put("lecture_week", String.valueOf(mLectureItem.lecture_week));
                param.put("class_no", String.valueOf(mLectureItem.class_no));
                param.put("attend_method", String.valueOf(mAttendMethod));
                param.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = super.getHeaders();

                return params;
            }
        };

        stringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(stringRequest);
    }

    /**
     * Orders rows by attend_date read as a long, largest first, so 1700 comes before 1500. Pairs
     * that are not both AttendStudentItem compare as equal. Long.parseLong throws on a non-numeric
     * date, and that exception reaches the catch in requestSelectAttendStudent.
     */
    private void sortAttendedStudentList(ArrayList<RootItem> arrayList) {
        if (arrayList == null || arrayList.size() == 0) return;

        // 리스트 정렬 - attend_date로 내림차순 정렬
        Collections.sort(arrayList, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem item1, RootItem item2) {
                if (item1 instanceof AttendStudentItem && item2 instanceof AttendStudentItem) {
                    long time1 = Long.parseLong(((AttendStudentItem) item1).attend_date);
                    long time2 = Long.parseLong(((AttendStudentItem) item2).attend_date);

                    if (time1 < time2) {
                        return 1;

                    } else if (time2 < time1) {
                        return -1;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Orders rows by student_nm using String.compareTo, which compares UTF-16 code units, so the
     * order is case-sensitive and ignores locale; pairs that are not both AttendStudentItem
     * compare as equal.
     */
    private void sortStudentList(ArrayList<RootItem> arrayList) {
        if (arrayList == null || arrayList.size() == 0) return;

        // 리스트 정렬 - name순으로 오름차순 정렬
        Collections.sort(arrayList, new Comparator<RootItem>() {
            @Override
            public int compare(RootItem item1, RootItem item2) {
                if (item1 instanceof AttendStudentItem && item2 instanceof AttendStudentItem) {
                    return ((AttendStudentItem) item1).student_nm.compareTo(((AttendStudentItem) item2).student_nm);
                }

                return 0;
            }
        });
    }

    /*
    * 블루투스 활성화
    * */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initBLE() {
        try {

            // getDefaultAdapter returns null on a device without Bluetooth; the exception
            // isEnabled then throws is caught and logged, leaving mBluetoothAdapter null for
            // startBackgroundBeaconMode to report.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                // enable returns before the radio is actually on, so the adapter may still be
                // switching on when the reply starts broadcasting.
                mBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            ULog.i("BLE 서비스 기동에 실패했습니다. : " + e.getMessage());
        }
    }

    /**
     * Enables or disables all four power buttons together: false when broadcasting starts, true
     * when it stops.
     */
    private void setTxPowerButtonEnable(boolean enable) {
        mTxPowerHighBtn.setEnabled(enable);
        mTxPowerMiddleBtn.setEnabled(enable);
        mTxPowerLowBtn.setEnabled(enable);
        mTxPowerUltraLowBtn.setEnabled(enable);
    }
}
