/*
 * Robolectric tests for the passcode screen in its modes, the splash that waits for the
 * accessibility service, the forgot-passcode path, the lock over another app, the intruder photo
 * and fingerprint unlock. A custom shadow replaces the camera session's capture so a test can see
 * which camera id a capture was sent on; its shared list is emptied before each test. Digits are
 * typed by clicking views whose ids come from KEY, and results are read from started intents,
 * toasts, stored preferences and whether the screen is finishing.
 */
package com.example.ayurnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ayurnew.service.ServiceLockApp;
import com.example.ayurnew.utils.MyShare;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/** Lock screen flows: splash, set/change/unlock passcode, forgot, other app, intruder photo, fingerprint. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenTest.CaptureShadow.class)
public class LockScreenTest {
    /** Robolectric's session drops capture requests; this records the camera id of each. */
    @Implements(CameraCaptureSessionImpl.class)
    public static class CaptureShadow extends ShadowCameraCaptureSessionImpl {
        /**
         * Static so the test can read it without a handle on the shadow Robolectric creates;
         * emptied in clear before each test.
         */
        static final List<String> captured = new ArrayList<>();
        /**
         * The real session whose capture is replaced; its device id is the id of the camera that
         * was opened.
         */
        @RealObject CameraCaptureSession session;

        @Implementation
        @Override
        protected int capture(CaptureRequest r, CameraCaptureSession.CaptureCallback c, Handler h) {
            // The id is recorded and the request is not passed on.
            captured.add(session.getDevice().getId());
            // Returns a sequence id as capture does.
            return 1;
        }
    }

    /**
     * Indexed by digit: KEY[c - '0'] is the id of the view clicked for digit c.
     */
    private static final int[] KEY = {52, 62, 61, 60, 59, 58, 57, 56, 55, 54};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        CaptureShadow.captured.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Status picks the screen's mode; package and name are added only when the lock covers another
     * app.
     */
    private PassAppActivity lock(int status, String pkg, String name) {
        Intent i = new Intent(app, PassAppActivity.class).putExtra(PassAppActivity.STATUS, status);
        if (pkg != null) i.putExtra(PassAppActivity.PKG, pkg).putExtra(PassAppActivity.NAME, name);
        PassAppActivity a = Robolectric.buildActivity(PassAppActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * For "1234" the views KEY[1], KEY[2], KEY[3] and KEY[4] are clicked in order; ok adds one
     * more click on the view with id 51, and idle runs what the clicks posted.
     */
    private static void type(Activity a, String code, boolean ok) {
        for (char c : code.toCharArray()) a.findViewById(KEY[c - '0']).performClick();
        if (ok) a.findViewById(51).performClick();
        idle();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> c, Intent i) {
        assertNotNull(i);
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    /**
     * Reads the text of the view with id 1012, which the tests compare with the prompt strings.
     */
    private static String prompt(Activity a) {
        return ((TextView) a.findViewById(1012)).getText().toString();
    }

    /**
     * Walks the view tree depth first, so the app's name is found without knowing which view holds
     * it.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Splash waits for the service, sends to settings, then opens the lock in mode 1 or 0. */
    @Test
    public void splashOpensLockOnceServiceIsOn() {
        // Without the service enabled the splash stays open and starts nothing.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity s = c.get();
        assertFalse(s.isFinishing());
        assertNull(next(s));
        s.findViewById(R.id.bt_start).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(s).getAction());

        ContentResolver cr = app.getContentResolver();
        // These two settings are what isAccessibilitySettingsOn reads: ACCESSIBILITY_ENABLED equal
        // to 1 and the service named in full form.
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example.ayurnew/com.example.ayurnew.service.ServiceLockApp");
        // Resuming rechecks the service; no code is stored yet, so the lock opens in status 1 and
        // the splash finishes.
        c.pause().resume();
        Intent i = next(s);
        assertOpens(PassAppActivity.class, i);
        assertEquals(1, i.getIntExtra(PassAppActivity.STATUS, -1));
        assertTrue(s.isFinishing());

        // With a stored code a new splash opens the lock in status 0.
        MyShare.putPass(app, "1234");
        s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        i = next(s);
        assertOpens(PassAppActivity.class, i);
        assertEquals(0, i.getIntExtra(PassAppActivity.STATUS, -1));
        assertTrue(s.isFinishing());
    }

    /** A new code is stored only when confirmed, then the question or main screen opens. */
    @Test
    public void newPasscodeStoredOnlyWhenConfirmed() {
        PassAppActivity a = lock(1, null, null);
        // The view clicked as the forgot link in forgotPasscodeNeedsRightAnswer is hidden while a
        // first code is set.
        assertEquals(View.GONE, a.findViewById(567).getVisibility());
        assertEquals(app.getString(R.string.enter_new_passcode), prompt(a));
        type(a, "1234", true);
        assertEquals(app.getString(R.string.confirm), prompt(a));
        // A mismatched confirmation shows error_pass and stores and starts nothing; the first code
        // is kept, so typing 1234 next confirms it.
        type(a, "1243", true);
        assertEquals(app.getString(R.string.error_pass), ShadowToast.getTextOfLatestToast());
        assertEquals("", MyShare.getPass(app));
        assertNull(next(a));
        type(a, "1234", true);
        assertEquals("1234", MyShare.getPass(app));
        // No answer is stored yet, so QuestionActivity follows; with an answer stored,
        // MainActivity follows instead.
        assertOpens(QuestionActivity.class, next(a));
        assertTrue(a.isFinishing());

        MyShare.putAnswer(app, "Rex");
        a = lock(1, null, null);
        type(a, "5678", true);
        type(a, "5678", true);
        assertEquals("5678", MyShare.getPass(app));
        assertOpens(MainActivity.class, next(a));
    }

    /** The 4th digit checks; wrong shows the error and vibrates, right opens on; back cancels. */
    @Test
    public void unlockChecksOnFourthDigit() {
        MyShare.putPass(app, "1234");
        PassAppActivity a = lock(0, null, null);
        // No confirm click is sent: the fourth digit alone triggers the check.
        type(a, "1235", false);
        assertEquals(app.getString(R.string.error_pass), prompt(a));
        // A non-null pattern shows the vibrator was asked to vibrate.
        assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertNull(next(a));
        assertFalse(a.isFinishing());
        // The right code right after a wrong one is accepted, so the wrong entry left no digits
        // behind.
        type(a, "1234", false);
        assertOpens(QuestionActivity.class, next(a));
        assertTrue(a.isFinishing());

        MyShare.putAnswer(app, "Rex");
        a = lock(0, null, null);
        type(a, "1234", false);
        assertOpens(MainActivity.class, next(a));

        a = lock(0, null, null);
        // Clicking the view with id 50 on the screen's own lock finishes it and starts nothing.
        a.findViewById(50).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }

    /** The forgot link opens the question; only the exact answer opens a new-code screen. */
    @Test
    public void forgotPasscodeNeedsRightAnswer() {
        MyShare.putPass(app, "1234");
        MyShare.putQuestion(app, "Pet?");
        MyShare.putAnswer(app, "Rex");
        PassAppActivity a = lock(0, null, null);
        // The forgot link opens ForgotActivity and finishes the lock.
        a.findViewById(567).performClick();
        Intent i = next(a);
        assertOpens(ForgotActivity.class, i);
        assertTrue(a.isFinishing());

        ForgotActivity f = Robolectric.buildActivity(ForgotActivity.class, i).setup().get();
        idle();
        assertEquals("Pet?", ((TextView) f.findViewById(R.id.tv_questions)).getText().toString());
        EditText answer = f.findViewById(R.id.edt_question);
        // "rex" is rejected while "Rex" passes, so the answer check is case-sensitive.
        answer.setText("rex");
        f.findViewById(R.id.tv_ok).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(next(f));
        assertFalse(f.isFinishing());
        answer.setText("Rex");
        f.findViewById(R.id.tv_ok).performClick();
        i = next(f);
        assertOpens(PassAppActivity.class, i);
        assertEquals(1, i.getIntExtra(PassAppActivity.STATUS, -1));
        assertTrue(f.isFinishing());
    }

    /** Change needs the old code first, then stores the confirmed new one and just closes. */
    @Test
    public void changePasscodeChecksOldOne() {
        MyShare.putPass(app, "1234");
        // In status 2 a wrong old code shows error_pass and returns to enter_passcode; the next
        // two entries are again old-code tries, so the stored code stays 1234.
        PassAppActivity a = lock(2, null, null);
        type(a, "5678", true);
        assertEquals(app.getString(R.string.error_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.enter_passcode), prompt(a));
        type(a, "5678", true);
        type(a, "5678", true);
        assertEquals("1234", MyShare.getPass(app));
        assertFalse(a.isFinishing());

        // After the right old code the new-code prompt shows; a confirmed pair is stored and the
        // screen finishes without starting anything.
        type(a, "1234", true);
        assertEquals(app.getString(R.string.enter_new_passcode), prompt(a));
        type(a, "5678", true);
        type(a, "5678", true);
        assertEquals("5678", MyShare.getPass(app));
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }

    /** Over another app it shows the name, back goes home, the right code tells the service. */
    @Test
    public void unlockOtherAppTellsServiceAndBackGoesHome() {
        // com.other is installed with a red icon, so the lock can show an icon for it.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.other";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.other";
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.other", new ColorDrawable(Color.RED));
        MyShare.putPass(app, "1234");
        MyShare.putAnswer(app, "Rex");

        PassAppActivity a = lock(0, "com.other", "Other App");
        assertTrue(hasText(a.getWindow().getDecorView(), "Other App"));
        // Over another app the same click starts the home screen and leaves the lock open.
        a.findViewById(50).performClick();
        idle();
        Intent home = next(a);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());

        // The right code starts ServiceLockApp with the "done" action, finishes, and starts no
        // activity.
        type(a, "1234", false);
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLockApp.class.getName(), s.getComponent().getClassName());
        assertEquals("done", s.getAction());
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }

    /** From the set number of wrong codes the front camera is opened and a capture requested. */
    @Test
    public void wrongCodesTakeIntruderPhotoWithFrontCamera() {
        // Camera "0" faces back and "1" faces front; the permission is granted, photos are on, and
        // the count is set to 2.
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cm).addCamera("0", back);
        shadowOf(cm).addCamera("1", front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MyShare.putPass(app, "1234");
        MyShare.putEnaCamera(app, true);
        MyShare.putCount(app, 2);

        PassAppActivity a = lock(0, null, null);
        type(a, "1111", false);
        assertTrue(CaptureShadow.captured.isEmpty());
        // The first wrong code takes nothing; the second sends a capture on camera "1", so the
        // front lens wins even though it is not the first id.
        type(a, "1111", false);
        assertEquals(List.of("1"), CaptureShadow.captured);

        CaptureShadow.captured.clear();
        // With photos off and a count of 1, two wrong codes still send no capture.
        MyShare.putEnaCamera(app, false);
        MyShare.putCount(app, 1);
        a = lock(0, null, null);
        type(a, "1111", false);
        type(a, "1111", false);
        assertTrue(CaptureShadow.captured.isEmpty());
    }

    /** With the setting on a fingerprint match unlocks; off or paused, no authentication is active. */
    @Test
    public void fingerprintUnlocksOnlyWhenEnabled() {
        androidkeystore.AndroidKeyStoreProvider.install();
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Hardware present and one enrolled fingerprint, so the screen's fingerprint checks find a
        // usable sensor.
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        MyShare.putPass(app, "1234");
        MyShare.putAnswer(app, "Rex");

        lock(0, null, null);
        // authenticationSucceeds throws IllegalStateException when no authentication is pending,
        // so this shows that none was started while the setting is off.
        assertThrows(IllegalStateException.class, fm::authenticationSucceeds);

        MyShare.putFingerprint(app, true);
        ActivityController<PassAppActivity> c = Robolectric.buildActivity(PassAppActivity.class,
                new Intent(app, PassAppActivity.class)).setup();
        // Pausing last leaves no authentication pending, so the throw shows that pause ends it.
        c.pause().resume().pause();
        assertThrows(IllegalStateException.class, fm::authenticationSucceeds);
        c.resume();
        PassAppActivity a = c.get();
        // After resume a match opens MainActivity, since an answer is stored, and the lock
        // finishes.
        fm.authenticationSucceeds();
        idle();
        assertOpens(MainActivity.class, next(a));
        assertTrue(a.isFinishing());
    }
}
