/*
 * Tests the local unlock that follows login: the biometric prompt opened from IntroActivity, the
 * fingerprint screen FingerPrintCheckActivity, and the six-character lock password dialog used
 * when no sensor is present. Each test starts from a logged-in user with fingerprint use enabled,
 * a BiometricManager that can authenticate and an enrolled sensor. It then changes one device
 * condition through Robolectric shadows before opening a screen. Success shows as FindActivity
 * being the next started activity. Failure shows as dialog or toast text and as what
 * UserInformation holds.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FingerPrintCheckActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Encryption.AESHelper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.LoginPasswordCheckingDialog;
import com.google.common.io.BaseEncoding;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalUnlockTest extends AppTestBase {

    @Before
    public void device() {
        loggedIn("P1001", "김교수");
        UniversityInformation.getInstance(AppDriver.app()).setFingerprintUseYN("Y");
        ((ShadowBiometricManager) Shadow.extract(AppDriver.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        enrolledSensor();
    }

    /**
     * Shadow of the app's FingerprintManager, used both to set sensor conditions and to simulate a
     * recognised finger.
     */
    private static ShadowFingerprintManager sensor() {
        return Shadow.extract(AppDriver.app().getSystemService(FingerprintManager.class));
    }

    /** The start with the local check: the token refresh, then the biometric prompt. */
    private static void startToThePrompt() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        AppDriver.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
    }

    private static Activity fingerprintScreen() {
        Intent intent = new Intent(AppDriver.app(), FingerPrintCheckActivity.class);
        // With "FIND_START_PAGE" as the next-activity id, the tests expect a successful check to
        // start FindActivity.
        intent.putExtra("NEXT_ACTIVITY_ID", "FIND_START_PAGE");
        return AppDriver.start(intent);
    }

    private static LoginPasswordCheckingDialog passwordDialog() {
        // Only a LoginPasswordCheckingDialog ends the wait, which the cast below relies on.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginPasswordCheckingDialog);
        return (LoginPasswordCheckingDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // A wait whose condition is already met gives AppDriver one pass after the click before
        // the caller checks the results.
        AppDriver.waitUntil(() -> true);
    }

    /**
     * Set by passwordSet so a later check can see whether that fingerprint screen finished.
     */
    private Activity screen;

    /** The password dialog of a device without a fingerprint sensor, with the password set. */
    private LoginPasswordCheckingDialog passwordSet(String password) {
        // With no sensor hardware, the fingerprint screen falls back to the lock password dialog.
        sensor().setIsHardwareDetected(false);
        screen = fingerprintScreen();
        LoginPasswordCheckingDialog dialog = passwordDialog();
        type(dialog, R.id.password_checking_input_et, password);
        type(dialog, R.id.password_checking_confirm_input_et, password);
        // Both fields hold the same value, so the request button stores the password instead of
        // refusing it.
        dialog.findViewById(R.id.login_auth_request_btn).performClick();
        return dialog;
    }

    @Test
    public void aRecognisedBiometricOpensTheStartPage() {
        startToThePrompt();
        // Completes the pending prompt as recognised. No further input is needed to reach the
        // start page.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        assertEquals(FindActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theBiometricPromptsCancelLockoutAndOtherErrors() {
        startToThePrompt();
        // This error must produce a retry dialog whose text is the failure-reason string followed
        // by the message passed here, with a retry button.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "취소");
        AlertDialog retry = (AlertDialog) AppDriver.dialog(AppDriver.app().getString(R.string.fingerprint_failed_reason) + " 취소");
        assertEquals(AppDriver.app().getString(R.string.retry_btn), retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Each case restarts IntroActivity so that a fresh prompt is pending for the next error.
        startToThePrompt();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(9, "잠김");
        AppDriver.dialog(R.string.fingerprint_many_try);

        startToThePrompt();
        // This error leads to no dialog. Instead it opens the fingerprint screen, passing on the
        // same next-page id.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(1, "센서 사용 불가");
        Intent next = AppDriver.nextStarted();
        assertEquals(FingerPrintCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FIND_START_PAGE", next.getStringExtra("NEXT_ACTIVITY_ID"));
    }

    @Test
    public void aRecognisedFingerOnTheFingerprintScreenOpensTheStartPage() {
        Activity screen = fingerprintScreen();
        // Accepting the ask dialog turns biometric use on for the user before the sensor starts
        // listening.
        click((AlertDialog) AppDriver.dialog(R.string.fingerprint_use_ask_msg), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Y", UserInformation.getInstance(AppDriver.app()).getUseBioAuthYn());
        // The touch-sensor text shows that listening has begun. Authenticating before that would
        // find no pending request.
        AppDriver.waitUntil(() -> AppDriver.app().getString(R.string.fingerprint_touch_sensor)
                .equals(((TextView) screen.findViewById(R.id.fingerprint_text_tv)).getText().toString()));

        sensor().authenticationSucceeds();
        assertEquals(FindActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSensorStopsListeningWhenTheFingerprintScreenIsLeft() {
        // Biometric use is already on, so the screen has no need to ask and can start listening as
        // soon as it is set up.
        UserInformation.getInstance(AppDriver.app()).setUseBioAuthYn("Y");
        Intent intent = new Intent(AppDriver.app(), FingerPrintCheckActivity.class);
        intent.putExtra("NEXT_ACTIVITY_ID", "FIND_START_PAGE");
        Robolectric.buildActivity(FingerPrintCheckActivity.class, intent).setup().pause().stop().destroy();

        // The shadow throws IllegalStateException when no authentication is in progress. The throw
        // therefore shows the listening ended as the activity went through pause, stop and
        // destroy.
        assertThrows(IllegalStateException.class, () -> sensor().authenticationSucceeds());
    }

    @Test
    public void withoutAnEnrolledFingerOrASecureLockTheFingerprintScreenSendsToTheSecuritySettings() {
        UserInformation.getInstance(AppDriver.app()).setUseBioAuthYn("Y");
        // No enrolled finger, with the lock still secure, gives the not-registration dialog. Its
        // positive button opens the security settings and finishes the screen.
        sensor().setHasEnrolledFingerprints(false);
        Activity screen = fingerprintScreen();
        click((AlertDialog) AppDriver.dialog(R.string.fingerprint_not_registration), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, AppDriver.nextStarted().getAction());
        assertTrue(screen.isFinishing());

        // Once the keyguard is no longer secure, a second fingerprint screen shows the not-locked
        // dialog instead.
        shadowOf(AppDriver.app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(false);
        fingerprintScreen();
        AppDriver.dialog(R.string.fingerprint_not_locked);
    }

    @Test
    public void theLockPasswordIsStoredEncryptedAndEnteredAgainOpensTheStartPage() throws Exception {
        LoginPasswordCheckingDialog dialog = passwordSet("abc123");

        String stored = UserInformation.getInstance(AppDriver.app()).getLockPassword();
        // The stored value must not be the typed text.
        assertNotEquals("abc123", stored);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // The stored string is Base64 of the encrypted password. Decrypting it with AESHelper must
        // succeed and give back the typed password.
        assertTrue(AESHelper.decrypt(AESHelper.makeHashKey(""), "", BaseEncoding.base64().decode(stored), plain));
        assertEquals("abc123", plain.toString("UTF-8"));

        // The same dialog then takes the password in login_auth_input_et. A match opens the start
        // page.
        type(dialog, R.id.login_auth_input_et, "abc123");
        dialog.findViewById(R.id.login_auth_login_btn).performClick();
        assertEquals(FindActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongOrEmptyLockPasswordIsRefused() {
        LoginPasswordCheckingDialog dialog = passwordSet("abc123");
        // One character off from the stored password.
        type(dialog, R.id.login_auth_input_et, "abc124");
        dialog.findViewById(R.id.login_auth_login_btn).performClick();
        click((AlertDialog) AppDriver.dialog(R.string.fingerprint_input_authcode_incorrect), AlertDialog.BUTTON_POSITIVE);
        // Closing the incorrect-code dialog empties the input, so the next click sends an empty
        // password.
        assertEquals("", ((EditText) dialog.findViewById(R.id.login_auth_input_et)).getText().toString());

        dialog.findViewById(R.id.login_auth_login_btn).performClick();
        AppDriver.dialog(R.string.fingerprint_request_authcode_is_empty);
        // Neither refused attempt may start any activity.
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
    }

    @Test
    public void aLockPasswordMustBeSixCharactersGivenTwice() {
        sensor().setIsHardwareDetected(false);
        fingerprintScreen();
        LoginPasswordCheckingDialog dialog = passwordDialog();

        // Both fields are empty, so the request is refused with a toast, not a dialog.
        dialog.findViewById(R.id.login_auth_request_btn).performClick();
        assertEquals(AppDriver.app().getString(R.string.fingerprint_request_authcode_is_empty), AppDriver.toast());

        // Five characters, one short of six, give the too-short dialog. After it the confirm field
        // is cleared.
        type(dialog, R.id.password_checking_input_et, "abc12");
        type(dialog, R.id.password_checking_confirm_input_et, "abc12");
        dialog.findViewById(R.id.login_auth_request_btn).performClick();
        click((AlertDialog) AppDriver.dialog(R.string.fingerprint_request_authcode_is_short), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", ((EditText) dialog.findViewById(R.id.password_checking_confirm_input_et)).getText().toString());

        type(dialog, R.id.password_checking_input_et, "abc123");
        // Six characters each but different gives a mismatch toast, and no password is stored at
        // all.
        type(dialog, R.id.password_checking_confirm_input_et, "abc321");
        dialog.findViewById(R.id.login_auth_request_btn).performClick();
        assertEquals(AppDriver.app().getString(R.string.fingerprint_request_authcode_is_mismatch), AppDriver.toast());
        assertNull(UserInformation.getInstance(AppDriver.app()).getLockPassword());
    }

    @Test
    public void theLockPasswordTimeoutClearsTheUserAndCloses() {
        passwordSet("abc123");
        // Advances the main looper by 31 seconds with no input. The test expects this to pass the
        // dialog's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(AppDriver.app().getString(R.string.fingerprint_input_authcode_timeout), AppDriver.toast());
        // A timeout clears the stored token and finishes the fingerprint screen.
        assertNull(UserInformation.getInstance(AppDriver.app()).getRawToken());
        assertTrue(screen.isFinishing());
    }
}
