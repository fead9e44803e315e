/*
 * Drives the question, app-list and settings screens under Robolectric by clicking their views,
 * then checks the text on screen, the values read back through MyShare and the activity each
 * screen starts next. Every helper that launches or clicks also drains the main looper, so work a
 * handler posted has run before the checks. Values one step writes through MyShare are read by
 * later steps in the same test, so the order of steps inside a test matters. The app-list tests
 * rely on launchMain installing three packages before the loader runs.
 */
package com.example.ayurnew;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.example.ayurnew.item.ItemSave;
import com.example.ayurnew.utils.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security question, app list and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Robolectric's application for the current test; package installs and every MyShare read and
     * write go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity from an explicit intent and runs setup() through create, start, resume
     * and visible. It then idles the main looper so anything posted during those callbacks is done
     * before the caller reads views.
     */
    private <T extends Activity> T launch(Class<T> c) {
        T a = Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Clicks synchronously, then idles the main looper so anything the handler posted has run
     * before the next assertion.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so two calls in a row check
     * two successive starts.
     */
    private static void assertStarted(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    @Test
    public void questionDialogChoiceIsShownAndSaved() {
        QuestionActivity a = launch(QuestionActivity.class);
        TextView q = a.findViewById(R.id.tv_questions);
        // A fresh launch shows the first question.
        assertEquals(a.getString(R.string.s_q1), q.getText().toString());
        click(a, R.id.ll_question);
        // The click on ll_question opened a dialog, and getLatestDialog returns the most recent
        // one.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // This click goes to the dialog rather than through click(), so the looper is idled by
        // hand on the next line. After that the label and the stored question both hold the fifth
        // option and the dialog is closed.
        d.findViewById(R.id.tv_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.s_q5), q.getText().toString());
        assertEquals(a.getString(R.string.s_q5), MyShare.getQuestion(app));
        assertFalse(d.isShowing());
    }

    @Test
    public void answerCountAndSaveFirstTimeThenLater() {
        QuestionActivity a = launch(QuestionActivity.class);
        EditText e = a.findViewById(R.id.edt_question);
        TextView count = a.findViewById(R.id.tv_count);
        // The counter reads length/30, so an empty field gives 0/30 and "pizza" gives 5/30.
        assertEquals("0/30", count.getText().toString());
        // Saving an empty answer is refused: nothing is stored, nothing starts and the screen
        // stays open.
        click(a, R.id.tv_save);
        assertEquals("", MyShare.getAnswer(app));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        e.setText("pizza");
        assertEquals("5/30", count.getText().toString());
        click(a, R.id.tv_save);
        assertEquals("pizza", MyShare.getAnswer(app));
        // The first successful save goes on to MainActivity and closes the question screen.
        assertStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());

        // A second launch finds the stored answer filled in. Saving here only finishes the screen
        // and starts nothing, so in this sequence MainActivity starts on the first save only.
        QuestionActivity b = launch(QuestionActivity.class);
        EditText e2 = b.findViewById(R.id.edt_question);
        assertEquals("pizza", e2.getText().toString());
        assertEquals("5/30", ((TextView) b.findViewById(R.id.tv_count)).getText().toString());
        e2.setText("soup");
        click(b, R.id.tv_save);
        assertEquals("soup", MyShare.getAnswer(app));
        assertNull(shadowOf(b).getNextStartedActivity());
        assertTrue(b.isFinishing());
    }

    /**
     * Registers a package with the given label through InstalledApps, so the loader later finds
     * it.
     */
    private void install(String label, String pkg) {
        InstalledApps.install(app, label, pkg);
    }

    /** The three installed apps plus this app's own launcher entry. */
    private MainActivity launchMain() throws InterruptedException {
        install("Alpha Notes", "com.test.alpha");
        install("Beta Mail", "com.test.beta");
        install("Camera Pro", "com.test.camera");
        // The controller comes back created but not started; start, resume and visible run below.
        ActivityController<MainActivity> c = InstalledApps.createAndJoinLoader(app, MainActivity.class);
        // The loaded apps reach the adapter on the main thread only.
        assertEquals(0, c.get().appAdapter.getItemCount());
        c.start().resume().visible();
        // Idling delivers the loaded list to the adapter on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * RecyclerView adds child views only when it is measured and laid out, so this forces a
     * 1080x1920 pass. Call it again after each data change before reading children.
     */
    private static RecyclerView layout(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Reads the label of the i-th child view, which matches the adapter position only while the
     * list is not scrolled.
     */
    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void appListSearchAndClear() throws Exception {
        MainActivity a = launchMain();
        RecyclerView rv = layout(a);
        // Four rows: the three installed apps and this app's own entry. Alpha Notes is first, and
        // its icon view holds a drawable.
        assertEquals(4, rv.getChildCount());
        assertEquals("Alpha Notes", name(rv, 0));
        assertNotNull(((ImageView) rv.getChildAt(0).findViewById(R.id.im_item_app)).getDrawable());
        View del = a.findViewById(R.id.im_del);
        EditText search = a.findViewById(R.id.edt_search);
        // The upper-case "MAIL" still matches "Beta Mail", and typing shows the clear button.
        search.setText("MAIL");
        rv = layout(a);
        assertEquals(1, rv.getChildCount());
        assertEquals("Beta Mail", name(rv, 0));
        assertEquals(View.VISIBLE, del.getVisibility());
        // Clearing empties the field, hides the button as INVISIBLE rather than GONE, and brings
        // all four rows back.
        click(a, R.id.im_del);
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, del.getVisibility());
        assertEquals(4, layout(a).getChildCount());
    }

    @Test
    public void appListLockRowLockAllAndSettings() throws Exception {
        MainActivity a = launchMain();
        // Row 1 is Beta Mail. The first click stores one ItemSave with its name and package, and
        // the second click removes it.
        layout(a).getChildAt(1).performClick();
        ArrayList<ItemSave> arr = MyShare.getArr(app);
        assertEquals(1, arr.size());
        assertEquals("Beta Mail", arr.get(0).getAppName());
        assertEquals("com.test.beta", arr.get(0).getPkg());
        layout(a).getChildAt(1).performClick();
        assertEquals(0, MyShare.getArr(app).size());

        TextView all = a.findViewById(R.id.tv_lock_all);
        // Lock all stores all four listed apps and turns the label blue. A second click empties
        // the list and turns the label gray.
        click(a, R.id.tv_lock_all);
        assertEquals(4, MyShare.getArr(app).size());
        assertEquals(a.getResources().getColor(R.color.color_blue), all.getCurrentTextColor());
        click(a, R.id.tv_lock_all);
        assertEquals(0, MyShare.getArr(app).size());
        assertEquals(a.getResources().getColor(R.color.color_gray), all.getCurrentTextColor());

        click(a, R.id.im_setting);
        assertStarted(a, SettingActivity.class);
    }

    @Test
    public void settingsPassQuestionAndCameraPermissions() {
        SettingActivity a = launch(SettingActivity.class);
        // Changing the password reuses PassAppActivity with STATUS 2. The default of 0 makes a
        // missing extra fail the check.
        click(a, R.id.ll_change_pass);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PassAppActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra(PassAppActivity.STATUS, 0));
        click(a, R.id.ll_security_question);
        assertStarted(a, QuestionActivity.class);

        // Without the grants the row starts no component, either no intent or one without a
        // component, and requests the three permissions in this order.
        click(a, R.id.ll_camera);
        i = shadowOf(a).getNextStartedActivity();
        assertTrue(i == null || i.getComponent() == null);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(perms, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Once the same three are granted, the same click opens CameraActivity.
        shadowOf(app).grantPermissions(perms);
        click(a, R.id.ll_camera);
        assertStarted(a, CameraActivity.class);
    }

    @Test
    public void settingsFingerprintRowOnlyWithHardwareAndFlips() {
        SettingActivity a = launch(SettingActivity.class);
        // Robolectric's fingerprint manager reports no hardware by default, so the row and its
        // divider are GONE.
        assertEquals(View.GONE, a.findViewById(R.id.ll_fingerprint).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.v_finger).getVisibility());

        FingerprintManager fm = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sfm = Shadow.extract(fm);
        // Hardware and one enrolled fingerprint are set, then a new screen is launched to pick
        // them up; the first screen is not checked again.
        sfm.setIsHardwareDetected(true);
        sfm.setDefaultFingerprints(1);
        SettingActivity b = launch(SettingActivity.class);
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_fingerprint).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.v_finger).getVisibility());
        // Each click flips the stored fingerprint flag.
        click(b, R.id.ll_fingerprint);
        assertTrue(MyShare.getFingerprint(app));
        click(b, R.id.ll_fingerprint);
        assertFalse(MyShare.getFingerprint(app));
    }

    /**
     * Scans from the end and returns the row's last ImageView, used as its check mark; it fails
     * the test if the row has none.
     */
    private static View mark(Activity a, int id) {
        ViewGroup row = a.findViewById(id);
        for (int i = row.getChildCount() - 1; i >= 0; i--) {
            if (row.getChildAt(i) instanceof ImageView) return row.getChildAt(i);
        }
        throw new AssertionError("no mark");
    }

    @Test
    public void settingsRelockRowsAreExclusive() {
        SettingActivity a = launch(SettingActivity.class);
        // By default the mark is on the app-exit row. Choosing screen off stores true and moves
        // the one visible mark, and choosing app exit again reverses both.
        assertEquals(View.INVISIBLE, mark(a, R.id.ll_screen_off).getVisibility());
        assertEquals(View.VISIBLE, mark(a, R.id.ll_app_off).getVisibility());
        click(a, R.id.ll_screen_off);
        assertTrue(MyShare.getScreenOff(app));
        assertEquals(View.VISIBLE, mark(a, R.id.ll_screen_off).getVisibility());
        assertEquals(View.INVISIBLE, mark(a, R.id.ll_app_off).getVisibility());
        click(a, R.id.ll_app_off);
        assertFalse(MyShare.getScreenOff(app));
        assertEquals(View.INVISIBLE, mark(a, R.id.ll_screen_off).getVisibility());
        assertEquals(View.VISIBLE, mark(a, R.id.ll_app_off).getVisibility());
    }

    @Test
    public void settingsDisguiseNeedsLockedAppThenCrashOrList() {
        SettingActivity a = launch(SettingActivity.class);
        // With no locked apps the disguise row only shows a toast.
        click(a, R.id.ll_disguise);
        assertEquals(a.getString(R.string.empty_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // With one locked app stored, the first-crash flag chooses the screen: true opens
        // CrashActivity and false opens ListCrashActivity.
        MyShare.putArr(app, new ArrayList<>(Arrays.asList(new ItemSave("Beta Mail", "com.test.beta"))));
        assertTrue(MyShare.isFirstCrash(app));
        click(a, R.id.ll_disguise);
        assertStarted(a, CrashActivity.class);
        MyShare.putFirstCrash(app, false);
        click(a, R.id.ll_disguise);
        assertStarted(a, ListCrashActivity.class);
    }

    @Test
    public void settingsRateWithFallbackAndShare() {
        SettingActivity a = launch(SettingActivity.class);
        // By default the rate intent views the market details URI.
        click(a, R.id.ll_rate);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.ayurnew"), i.getData());

        // Only the web URL resolves here. With checkActivities on, a start that nothing resolves
        // throws, and the screen then opens the web URL instead.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.ayurnew");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.test.browser";
        ri.activityInfo.name = "com.test.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), ri);
        shadowOf(app).checkActivities(true);
        click(a, R.id.ll_rate);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(web, i.getData());
        // Restores the default so the share start below is not checked.
        shadowOf(app).checkActivities(false);

        // Share wraps an ACTION_SEND intent in a chooser, and its text carries the store link.
        click(a, R.id.ll_share);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("play.google.com/store/apps/details?id=com.example.ayurnew"));
    }
}
