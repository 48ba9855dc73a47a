/*
 * Covers NFC card emulation. SmartIDActivity starts NFCCardService only when NFC hardware exists
 * and is enabled, and stops it when paused. apdu copies how the NFC system service talks to a
 * HostApduService: it sends a command through the service's bound Messenger and collects the reply
 * through the reader Messenger. The answers field is shared between them.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.SmartIDActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Service.NFCCardService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SmartIdTest extends AppTestBase {

    /** The reader's answers, as the NFC system service receives them. */
    private final List<byte[]> answers = new ArrayList<>();
    /**
     * Replies are handled on the main looper, which is why apdu waits on the list and does not
     * read it right away.
     */
    private final Messenger reader = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers.add(msg.getData().getByteArray("data"));
        }
    });

    /** Sends the APDU to the service as the NFC system service does, and returns its answer. */
    private byte[] apdu(HostApduService service, byte[] command) throws Exception {
        // The list is cleared before each command, so answers.get(0) can only be this command's
        // reply.
        answers.clear();
        Message message = Message.obtain(null, 0);
        Bundle data = new Bundle();
        data.putByteArray("data", command);
        message.setData(data);
        message.replyTo = reader;
        // onBind with the card emulation action returns the service's messenger binder. replyTo
        // tells the service where to send the answer.
        new Messenger(service.onBind(new Intent(HostApduService.SERVICE_INTERFACE))).send(message);
        AppDriver.waitUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void withNfcOnTheCardRunsInFrontAnswersItsAidAndStopsWithTheScreen() throws Exception {
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // All three conditions, the feature flag, the hardware and the enabled adapter, are set so
        // that the screen takes its NFC path.
        shadowOf(NfcAdapter.getDefaultAdapter(AppDriver.app())).setEnabled(true);
        ActivityController<SmartIDActivity> screen = Robolectric.buildActivity(SmartIDActivity.class).setup();

        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(NFCCardService.class.getName(), started.getComponent().getClassName());
        // The started intent is run by hand because Robolectric does not run started services.
        NFCCardService card = Robolectric.buildService(NFCCardService.class, started).create().startCommand(0, 1).get();
        // A recorded foreground notification id shows the service called startForeground.
        assertEquals(1203, shadowOf(card).getLastForegroundNotificationId());
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, apdu(card, NFCCardService.BuildSelectApdu("D410000005494401")));
        // A select for a different AID gets a different answer from the service's own AID.
        assertArrayEquals(new byte[]{0x00, 0x00}, apdu(card, NFCCardService.BuildSelectApdu("F000000001")));

        screen.pause();
        // Pausing the screen alone stops the service, without waiting for the screen to be
        // destroyed.
        assertEquals(NFCCardService.class.getName(), shadowOf(AppDriver.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theCardServiceRestartedByTheSystemWithoutAnIntentRunsInFront() {
        NFCCardService card = Robolectric.buildService(NFCCardService.class).create().get();
        // A null intent with the retry flag is how the system restarts a sticky service, and the
        // service must still go to the foreground.
        card.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertEquals(1203, shadowOf(card).getLastForegroundNotificationId());
    }

    @Test
    public void withoutNfcTheScreenSaysSo() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        // setup runs create, start and resume, so any toast or service start from onCreate has
        // already happened.
        Activity screen = Robolectric.buildActivity(SmartIDActivity.class).setup().get();

        assertEquals("이 장치는 NFC 기능이 꺼져 있거나 관련된 하드웨어가 탑재되어 있지 않습니다.", AppDriver.toast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedService());
        // The screen shows the message but does not finish itself.
        assertEquals(false, screen.isFinishing());
    }
}
