/*
 * Emulates a contactless card through host card emulation: the system hands each command APDU from
 * a reader to processCommandApdu, which returns a success status word only when the bytes equal a
 * precomputed SELECT command for one application identifier, and a two-byte zero word otherwise.
 * The SELECT command and both status words are built once, at class load, by BuildSelectApdu and
 * HexStringToByteArray. When started, the service shows a notification and moves to the
 * foreground. Short toasts mark creation, teardown, each received command and each disconnection
 * from the reader.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.util.Arrays;

public class NFCCardService extends HostApduService {
    // APDU commands
    private static final byte[] SELECT_OK_SW = HexStringToByteArray("9000");
    private static final byte[] UNKNOWN_CMD_SW = HexStringToByteArray("0000");
    private static final String SMART_ID_CARD_AID = "D410000005494401";
    private static final String SELECT_APDU_HEADER = "00A40400";
    /**
     * SMART_ID_CARD_AID and SELECT_APDU_HEADER are compile-time constants, so they are already set
     * when this static initializer runs. The 16-character AID gives a length byte of 08, and the
     * result is 4 header bytes, 1 length byte and 8 AID bytes, 13 bytes in all.
     */
    private static final byte[] SELECT_APDU = BuildSelectApdu(SMART_ID_CARD_AID);

    private Messenger _handler;

    @Override
    public void onCreate() {
        super.onCreate();

        Toast.makeText(this, getString(R.string.nfc_is_activated), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Toast.makeText(this, getString(R.string.nfc_is_deactivated), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ULog.e("Service - onStartCommand");

        startForegroundService();  // 포그라운드 서비스로 전환

        // START_STICKY asks the system to recreate the service after it kills it, and such a
        // restart can deliver a null intent.
        return START_STICKY;
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        Toast.makeText(getApplicationContext(), "[debug] NFC 리더기 응답함! : \n\ncommand APDU : "+commandApdu+" extra data : "+extras, Toast.LENGTH_SHORT).show();
        // Arrays.equals compares contents, not identity, and it needs an exact match. A SELECT for
        // any other AID, or this SELECT with a trailing expected-length byte, is longer or
        // different and gets UNKNOWN_CMD_SW.
        if (Arrays.equals(SELECT_APDU, commandApdu)) {
            ULog.d("외부로부터 APDU 명령을 받았다. : "+new String(commandApdu)+" bundle : "+extras);
            return SELECT_OK_SW;
        } else {
            ULog.d("외부로부터 알 수 없는 명령을 받았다. : "+new String(commandApdu)+" bundle : "+extras);
            return UNKNOWN_CMD_SW;
        }
    }

    @Override
    public void onDeactivated(int reason) {
        Toast.makeText(getApplicationContext(), "[debug] 리더기와의 연결이 끊어졌습니다 : reason : "+reason, Toast.LENGTH_SHORT).show();
        ULog.i("Deactivated: " + reason);
    }

    //converter from hex string to byte
    public static byte[] HexStringToByteArray(String s) throws IllegalArgumentException {
        // An odd length is rejected, and each pair of characters becomes one byte with the first
        // as the high nibble. For example, "9000" gives (9<<4)+0 = 144, cast to byte 0x90, then
        // 0x00.
        int len = s.length();
        if (len % 2 == 1) {
            throw new IllegalArgumentException("Hex string must have even number of characters");
        }
        byte[] data = new byte[len / 2]; // Allocate 1 byte per 2 hex characters
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    //builds a SELECT APDU for the given AID
    public static byte[] BuildSelectApdu(String aid) {
        // Format: [CLASS | INSTRUCTION | PARAMETER 1 | PARAMETER 2 | LENGTH | DATA]
        return HexStringToByteArray(SELECT_APDU_HEADER + String.format("%02X",
                aid.length() / 2) + aid);
    }

    /*
     * Forground Service를 시작시킨다.
     */
    private void startForegroundService() {
        // Notification이 발생할 때 이동할 Activity
        Intent intent = new Intent(this, IntroActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // 아래 widget 레이아웃 부분은 알림창을 확장했을 때 나오는 영역
        RemoteViews widget = new RemoteViews(getPackageName(), R.layout.nfc_card_service_notify);

        NotificationCompat.Builder builder;
        // Channels exist only from API 26. Creating a channel with an ID that already exists
        // leaves it unchanged, so repeated starts are harmless.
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

        builder.setSmallIcon(R.drawable.ic_setting_menu_icon_white);
        builder.setContent(widget);
        builder.setContentIntent(pendingIntent); // 알림창을 클릭할 시 이동할 activity 지정

        // The foreground notification uses ID 1203, which differs from the 1 used by
        // VirtualBeaconService, so the two notifications do not replace each other.
        startForeground(1203, builder.build());
    }
}
