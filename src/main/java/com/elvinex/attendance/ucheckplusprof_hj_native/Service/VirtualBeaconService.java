/*
 * Runs a time-limited foreground service that makes the phone act as a virtual beacon. It renames
 * the Bluetooth adapter to a local name taken from the start intent and advertises that name over
 * Bluetooth LE, non-connectable. onCreate prepares the vibrator, the adapter and the advertise
 * callback, then enters the foreground. onStart reads the remote item, starts advertising, and
 * starts a countdown sized by the item's remain_time, whose ticks publish the time left in the
 * static REMAIN_TIME_MS. When a rename is needed, advertising is deferred three seconds through a
 * handler message. The countdown's end vibrates, shows a toast and stops the service, and
 * onDestroy stops advertising, drops any pending deferred start and cancels the timer.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RemoteVirtualtem;

public class VirtualBeaconService extends BaseService {

    // 감시(CountDown)할 전체 가상단말기 유지시간
    public static long REMAIN_TIME_MS = 0;

    // 타이머
    private CountDownTimer mTimer = null;

    // 블루투스 어댑터
    private BluetoothAdapter mBluetoothAdapter;

    // 브로드캐스팅 위한 세팅 및 콜백
    private AdvertiseSettings mAdvertiseSettings;
    /**
     * The same callback instance must be passed to stopAdvertising as was passed to
     * startAdvertising, or the running advertisement is not matched.
     */
    private AdvertiseCallback mAdvertiseCallBack;

    // 진동용 객체
    private Vibrator mVibrator;

    // 가상단말기 데이터 객체
    private RemoteVirtualtem mRemoteVirtualItem;

    @Override
    public void onCreate() {
        super.onCreate();
        ULog.e("Service - onCreate");

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  // 진동 울릴 객체 생성

        // onCreate runs once per service instance, so the adapter and callback are set up before
        // any onStart can use them.
        initBLE();  // javaDoc 명세 참조

        startForegroundService();  // 포그라운드 서비스로 전환
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        ULog.e("Service - onStart");

        // 넘어온 데이터가 있다면, 넘어온 리모트 가상단말기 데이터에 해당하는 브로드캐스팅 시작.
        // A sticky restart delivers a null intent.
        mRemoteVirtualItem = intent != null ? intent.getParcelableExtra("REMOTE_BEACON_DATA") : null;
        // Returning right after stopSelf means startTimer never runs with a null item.
        if (mRemoteVirtualItem != null) {
            ULog.e("수신 LocalName : " + mRemoteVirtualItem.local_name);
            ULog.e("수신 잔여시간 : " + mRemoteVirtualItem.remain_time);
            ULog.e("수신 신호강도 : " + mRemoteVirtualItem.tx_power_level);

            // 브로드캐스팅 시작
            startBLEAdvertising(mRemoteVirtualItem.local_name);

        } else {

            // 넘어온 데이터가 없으면 방송할 것도 없으니 서비스를 끝낸다
            ULog.e("removeVirtualItem is null");
            // stopSelf leads to onDestroy, which still calls stopBLEAdvertising even though
            // nothing was started. Its exceptions are caught there.
            stopSelf();
            return;
        }

        // 타이머 시작해보자
        startTimer();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ULog.e("Service - onStartCommand");

        // The base implementation forwards to onStart, where the work happens, and its return
        // value decides the restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stop comes first and its exceptions are swallowed, so the message removal and timer
        // stop below always run.
        stopBLEAdvertising();
        // A start still waiting for the local name change must not advertise after the service
        // ends.
        mBluetoothHandler.removeMessages(0);
        ULog.e("Service - onDestroy, 가상 단말기 모드 종료.");

        // 타이머 중지
        stopTimer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Forground Service를 시작시킨다.
     */
    void startForegroundService() {
        // Notification이 발생할 때 이동할 Activity
        Intent intent = new Intent(this, FindActivity.class);
        // Tapping the notification opens FindActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // 아래 widget 레이아웃 부분은 알림창을 확장했을 때 나오는 영역
        RemoteViews widget = new RemoteViews(getPackageName(), R.layout.virtual_beacon_service);

        NotificationCompat.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //Build version이 26 이상이면
            String CHANNEL_ID = getString(R.string.channel_id);
            String CHANNEL_NAME = getString(R.string.channel_name);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            //build version가 26보다 작으면
            builder = new NotificationCompat.Builder(this);
        }

        builder.setSmallIcon(R.drawable.ucheckplus_prof_icon);
        builder.setContent(widget);
        builder.setContentIntent(pendingIntent); // 알림창을 클릭할 시 이동할 activity 지정

        // Called from onCreate, so the service is already in the foreground before onStart begins
        // advertising.
        startForeground(1, builder.build());
    }

    /**
     * 유지시간 카운트를 위한 타이머
     */
    private void startTimer() {

        // Each new start cancels the previous countdown, so only one timer runs. A second start
        // with remain_time 60000 restarts the count at 60 s.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // 넘어온 가상단말기 정보 전체 잔여지속시간으로 카운트다운 타이머를 만든다.
        ULog.e("카운트 다운 타이머 시작 (서비스) : " + mRemoteVirtualItem.remain_time / 1000 + " 초");
        // Ticks come about every 1000 ms on the thread that built the timer, the main thread here.
        // With remain_time 300000, the log shows 300 seconds and roughly 300 ticks update
        // REMAIN_TIME_MS.
        mTimer = new CountDownTimer(mRemoteVirtualItem.remain_time, 1000) {
            public void onTick(long millisUntilFinished) {
                REMAIN_TIME_MS = millisUntilFinished;
            }

            public void onFinish() {
                // onFinish calls stopSelf, and onDestroy's stopTimer then cancels an already
                // finished timer, which has no effect.
                mVibrator.vibrate(1000L);  // 1000 밀리세컨드 진동울린다.
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.ptp_timeout_msg), Toast.LENGTH_SHORT).show();
                stopSelf();  // 서비스 종료!
            }
        };
        mTimer.start();
    }

    /**
     * 돌고 있는 타이머를 중지시킨다.
     */
    private void stopTimer() {
        // The null check covers the case where onStart stopped early and never created a timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 블루투스 어댑터를 준비하고(꺼져 있으면 켠다) 브로드캐스팅 결과 콜백을 생성한다.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initBLE() {

        try {
            // On a device without Bluetooth, getDefaultAdapter returns null and isEnabled throws.
            // The catch below logs it, and the adapter and callback stay null.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // enable() only requests the switch and returns at once, so the adapter may still be
            // turning on when advertising is attempted.
            if (!mBluetoothAdapter.isEnabled())
                mBluetoothAdapter.enable();

            mAdvertiseCallBack = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    super.onStartSuccess(settingsInEffect);
                    ULog.i("BLE 서비스가 성공적으로 시작되었습니다.");
                }

                @Override
                public void onStartFailure(int errorCode) {
                    super.onStartFailure(errorCode);
                    String errDescription = "Unknown Error, Code : " + errorCode;

                    // Known failure constants map to short text; any other code keeps the "Unknown
                    // Error" text with its number.
                    switch (errorCode) {
                        case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                            errDescription = "Already started.";
                            break;
                        case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                            errDescription = "Data too large.";
                            break;
                        case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                            errDescription = "Feature unsupported.";
                            break;
                        case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                            errDescription = "Internal error.";
                            break;
                        case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                            errDescription = "Too many advertisers.";
                            break;
                    }
                    ULog.e("BLE 서비스 기동 실패, " + errDescription);
                }
            };

        } catch (Exception e) {
            ULog.i("BLE 서비스 기동에 실패했습니다. : " + e.getMessage());
        }
    }

    /**
     * 블루투스 브로드캐스팅 옵션을 설정하고 시작한다.
     * 넘어온 "Local Name"을 블루투스 디바이스 이름으로 브로드캐스팅한다.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startBLEAdvertising(final String localName) {
        // A null or empty name shows a toast and advertises nothing, but onStart still starts the
        // countdown afterwards.
        if (TextUtils.isEmpty(localName)) {
            Toast.makeText(getApplicationContext(), getString(R.string.ptp_error_not_registered), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Stopping first keeps a repeated start from leaving the earlier advertisement running
            // under the same callback.
            stopBLEAdvertising();
            ULog.i("startBLEAdvertising");

            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }

            if (mAdvertiseSettings != null) mAdvertiseSettings = null;

            // This only logs the level. Values 0 to 3 match the AdvertiseSettings ULTRA_LOW to
            // HIGH constants; the builder below throws for anything else, the catch logs it, and
            // advertising stays off.
            switch (mRemoteVirtualItem.tx_power_level) {
                case 0:
                    ULog.i("현재 설정은 최저출력입니다.");
                    break;
                case 1:
                    ULog.i("현재 설정은 저출력입니다.");
                    break;
                case 2:
                    ULog.i("현재 설정은 중간출력입니다.");
                    break;
                case 3:
                    ULog.i("현재 설정은 최대출력입니다.");
                    break;
                default:
                    break;
            }

            // Timeout 0 means advertising continues until it is stopped explicitly.
            mAdvertiseSettings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)  // 브로드캐스트 모드.
                    .setConnectable(false)                                           // 다른 장치에서 연결요청 불가능하게 한다.
                    .setTimeout(0)                                                   // 타임아웃 제한 없음.
                    .setTxPowerLevel(mRemoteVirtualItem.tx_power_level)              // 0:최저~3:최대
                    .build();

            if (mBluetoothAdapter != null) {

                // Both packets carry the device name, so a changed name must take effect before
                // advertising starts. For example, if the adapter is named "A1" and localName is
                // "B2", setName is called, a what=0 message is posted for 3000 ms later, and the
                // handler then calls startAdvertiseProc. Names differing only in case count as
                // equal.
                if (!mBluetoothAdapter.getName().equalsIgnoreCase(localName)) {

                    ULog.e("이전 블루투스 로컬네임 캐시값과 받아온 가상단말기 로컬네임 값이 다르다! 가상 단말기에 로컬 네임 세팅 : " + localName + " 바꾸기 이전값 : " + mBluetoothAdapter.getName());
                    mBluetoothAdapter.setName(localName);
                    // Message code 0 is the one the handler acts on and the one onDestroy removes.
                    mBluetoothHandler.sendEmptyMessageDelayed(0, 3000);
                } else {

                    // 로컬네임이 이미 같으면 바로 브로드캐스팅 개시
                    startAdvertiseProc();
                }
            }

        } catch (Exception e) {
            ULog.e("start advertise exception e : " + e.getMessage());
        }
    }

    // 브로드캐스팅 개시!
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startAdvertiseProc() {
        // Both the advertisement and the scan response carry only the adapter's current name, with
        // no service data.
        ULog.e("방송되는 로컬네임값 : " + mBluetoothAdapter.getName());

        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .build();

        AdvertiseData scanResponseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .build();

        // getBluetoothLeAdvertiser returns null when the adapter is off or the hardware cannot
        // advertise. In that case, the advertiser from CommonUtil.getAdvertiserHack is used, and
        // if that is null too, nothing is advertised and only a log line records it.
        if (mBluetoothAdapter.getBluetoothLeAdvertiser() != null) {
            mBluetoothAdapter.getBluetoothLeAdvertiser().startAdvertising(
                    mAdvertiseSettings, advertiseData,
                    scanResponseData, mAdvertiseCallBack);
        } else {
            if (CommonUtil.getAdvertiserHack(mBluetoothAdapter) == null) {
                ULog.e("핵으로 가져온 값이 널이다.");
            } else {
                ULog.e("핵으로 가져온 값이 널이 아니다. advertising을 개시한다.");
                CommonUtil.getAdvertiserHack(mBluetoothAdapter).startAdvertising(
                        mAdvertiseSettings, advertiseData,
                        scanResponseData, mAdvertiseCallBack);
            }
        }
    }

    // 로컬네임 변경 후 지연 메시지를 받아 브로드캐스팅을 개시한다.
    private Handler mBluetoothHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the service, the
        // main thread, so this runs serially with the service callbacks and the timer.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                startAdvertiseProc();
            }
        }
    };

    /**
     * 브로드캐스팅 중지
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopBLEAdvertising() {
        try {
            ULog.i("stopBLEAdvertising");
            // With the adapter off, nothing is stopped, and the earlier exception handling covers
            // a null adapter.
            if (mBluetoothAdapter.isEnabled()) {

                if (mBluetoothAdapter.getBluetoothLeAdvertiser() != null) {
                    mBluetoothAdapter.getBluetoothLeAdvertiser().stopAdvertising(mAdvertiseCallBack);
                } else {
                    ULog.e("블루투스 BLE모드를 지원하지 못하는 단말기");
                    // The toast appears on every stop on such a device, including the stop at the
                    // start of each startBLEAdvertising call.
                    Toast.makeText(getApplicationContext(), getString(R.string.ptp_error_not_supported_with_hardware), Toast.LENGTH_SHORT).show();
                    // startAdvertiseProc advertises through the fallback advertiser in this case.
                    BluetoothLeAdvertiser fallback = CommonUtil.getAdvertiserHack(mBluetoothAdapter);
                    // This stops the same fallback advertiser that startAdvertiseProc uses,
                    // passing the same callback.
                    if (fallback != null) {
                        fallback.stopAdvertising(mAdvertiseCallBack);
                    }
                }
            }
        } catch (Exception e) {
            // Swallowing the exception here lets onDestroy go on to remove pending messages and
            // cancel the timer.
            ULog.e("stop advertise exception e : " + e.getMessage());
        }
    }
}
