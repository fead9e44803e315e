/*
 * Robolectric tests for the lock service's choices on window changes, the intruder photo list, the
 * single photo screen, the fake crash screen and the list of apps it covers. Helpers write
 * preference state through MyShare, feed the service built accessibility events, and force a
 * RecyclerView through measure and layout so its rows exist as child views. Results are read from
 * the shadow application's queue of started activities and services; each poll removes one intent,
 * so a null means nothing more was started.
 */
package com.example.ayurnew;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.item.ItemCamera;
import com.example.ayurnew.item.ItemSave;
import com.example.ayurnew.service.ServiceLockApp;
import com.example.ayurnew.utils.MyShare;
import com.example.ayurnew.utils.OtherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Lock service, intruder photos, photo view and the crash disguise. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {
    /**
     * Preferences written through this application are the ones the service and activities read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so posted work and dialogs take effect before the
     * asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup drives the activity through create, start and resume to visible, and idle then runs
     * what those steps posted.
     */
    private <T extends Activity> T launch(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * Removes and returns the oldest started activity intent not yet read, or null.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Each label is "N" plus the package, for example "a.a" gives "Na.a", which the NAME extra
     * checks later.
     */
    private static ArrayList<ItemSave> saves(String... pkgs) {
        ArrayList<ItemSave> l = new ArrayList<>();
        for (String p : pkgs) l.add(new ItemSave("N" + p, p));
        return l;
    }

    /**
     * A window-state change with the app's package and an activity class is the event the service
     * reacts to when that app comes to the front.
     */
    private static void show(ServiceLockApp s, String pkg) {
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName(pkg);
        e.setClassName(pkg + ".Main");
        s.onAccessibilityEvent(e);
    }

    /**
     * Pending adapter updates run first; a 1080x1920 exact measure and layout then make the
     * RecyclerView create views for the rows that fit, so getChildCount counts the shown rows.
     */
    private static RecyclerView rv(Activity a) {
        idle();
        RecyclerView rv = a.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The shadow drawable remembers the resource it was loaded from, which tells switch_on from
     * switch_off.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Locked app opens the lock, crash-listed one the crash screen; "done" lets it through until another app. */
    @Test
    public void serviceLocksUntilDoneAndAnotherApp() {
        // Both apps are locked and b.b is also on the crash list, so b.b gets the crash screen
        // instead of the lock.
        MyShare.putArr(app, saves("a.a", "b.b"));
        MyShare.putArrCrash(app, saves("b.b"));
        ServiceLockApp s = Robolectric.buildService(ServiceLockApp.class).create().get();
        // x.x is not locked, so no screen starts.
        show(s, "x.x");
        assertNull(next());
        show(s, "a.a");
        Intent i = next();
        assertEquals(PassAppActivity.class.getName(), i.getComponent().getClassName());
        // Status 0 is the mode the unlock tests in LockScreenTest use for entering an existing
        // code.
        assertEquals(0, i.getIntExtra(PassAppActivity.STATUS, -1));
        assertEquals("a.a", i.getStringExtra(PassAppActivity.PKG));
        assertEquals("Na.a", i.getStringExtra(PassAppActivity.NAME));
        // A_DONE is what the lock screen sends after a right code; a.a then passes without a new
        // lock.
        s.onStartCommand(new Intent(ServiceLockApp.A_DONE), 0, 1);
        show(s, "a.a");
        assertNull(next());
        // Switching to b.b ends the pass, and b.b's crash listing sends it to CrashActivity with
        // the package as its PKG extra.
        show(s, "b.b");
        i = next();
        assertEquals(CrashActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("b.b", i.getStringExtra(PassAppActivity.PKG));
        // Once another app has shown, a.a is locked again.
        show(s, "a.a");
        assertEquals(PassAppActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Screen-off mode keeps unlocked apps open across switches until SCREEN_OFF sends "clear". */
    @Test
    public void screenOffModeHoldsUntilClear() {
        // In screen-off mode the pass outlives switches to other apps.
        MyShare.putScreenOff(app, true);
        MyShare.putArr(app, saves("a.a"));
        ServiceLockApp s = Robolectric.buildService(ServiceLockApp.class).create().get();
        show(s, "a.a");
        assertNotNull(next());
        s.onStartCommand(new Intent(ServiceLockApp.A_DONE), 0, 1);
        // Switching to x.x and back keeps a.a open, unlike the default mode above.
        show(s, "x.x");
        show(s, "a.a");
        assertNull(next());
        // The service reacts to SCREEN_OFF by starting itself with A_CLEAR; Robolectric only
        // records that start, so the test hands the intent to onStartCommand itself.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent c = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLockApp.A_CLEAR, c.getAction());
        assertEquals(ServiceLockApp.class.getName(), c.getComponent().getClassName());
        s.onStartCommand(c, 0, 2);
        show(s, "a.a");
        assertEquals(PassAppActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Three photos are stored out of time order, with files that do not exist and a package that
     * is not installed, so the screen must cope with missing files and icons.
     */
    private CameraActivity camera() {
        MyShare.putArrCamera(app, new ArrayList<>(Arrays.asList(
                new ItemCamera("/none/1.jpg", "A", "no.such", 100_000L),
                new ItemCamera("/none/3.jpg", "C", "no.such", 300_000L),
                new ItemCamera("/none/2.jpg", "B", "no.such", 200_000L))));
        return launch(CameraActivity.class, new Intent(app, CameraActivity.class));
    }

    /** Newest first, the switch, the chances dialog. */
    @Test
    public void cameraListSwitchAndChances() {
        CameraActivity a = camera();
        RecyclerView rv = rv(a);
        // Rows come newest first: 300000 gives C, 200000 gives B, 100000 gives A.
        assertEquals(3, rv.getChildCount());
        assertEquals("C", text(rv.getChildAt(0), R.id.tv_name));
        assertEquals("B", text(rv.getChildAt(1), R.id.tv_name));
        assertEquals("A", text(rv.getChildAt(2), R.id.tv_name));
        assertEquals(OtherUtils.longToDate(300_000L), text(rv.getChildAt(0), R.id.tv_time));

        ImageView ena = a.findViewById(R.id.im_ena);
        // No flag is stored yet, so the switch starts off; each click flips both the stored flag
        // and the icon.
        assertEquals(R.drawable.switch_off, resId(ena));
        ena.performClick();
        assertTrue(MyShare.getEnaCamera(a));
        assertEquals(R.drawable.switch_on, resId(ena));
        ena.performClick();
        assertFalse(MyShare.getEnaCamera(a));
        assertEquals(R.drawable.switch_off, resId(ena));

        TextView count = a.findViewById(R.id.tv_count);
        // With nothing stored the chance count reads as 3.
        assertEquals(3, MyShare.getCount(a));
        assertEquals(a.getString(R.string.chances_3), count.getText().toString());
        a.findViewById(R.id.ll_chances).performClick();
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Choosing 2 in the dialog stores it at once; OK then closes the dialog and updates the
        // label.
        d.findViewById(R.id.vc_2).performClick();
        assertEquals(2, MyShare.getCount(a));
        d.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals(a.getString(R.string.chances_2), count.getText().toString());
        assertFalse(d.isShowing());
    }

    /** Delete removes exactly the chosen rows; re-tapping the only chosen row clears the choice; plain tap opens ShowActivity. */
    @Test
    public void cameraDeleteChosenAndShow() {
        CameraActivity a = camera();
        View del = a.findViewById(R.id.im_del);
        RecyclerView rv = rv(a);
        // After B is long-pressed twice and then tapped, the delete button is dimmed to 0.4 alpha,
        // no row is chosen, and delete removes nothing from the screen or storage.
        rv.getChildAt(1).performLongClick();
        rv = rv(a);
        rv.getChildAt(1).performLongClick();
        rv = rv(a);
        rv.getChildAt(1).performClick();
        rv = rv(a);
        assertEquals(0.4f, del.getAlpha(), 0.01f);
        del.performClick();
        rv = rv(a);
        assertEquals(3, rv.getChildCount());
        assertEquals(3, MyShare.getArrCamera(a).size());

        // Long-pressing C starts a choice and tapping A adds it; delete is then fully opaque and
        // removes both, leaving only B on screen and in storage.
        rv.getChildAt(0).performLongClick();
        rv = rv(a);
        rv.getChildAt(2).performClick();
        rv = rv(a);
        assertEquals(1f, del.getAlpha(), 0.01f);
        del.performClick();
        rv = rv(a);
        assertEquals(1, rv.getChildCount());
        assertEquals("B", text(rv.getChildAt(0), R.id.tv_name));
        ArrayList<ItemCamera> left = MyShare.getArrCamera(a);
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getAppName());

        // A plain tap with no choice open starts ShowActivity with the photo as the serializable
        // "item" extra.
        rv.getChildAt(0).performClick();
        Intent i = next();
        assertEquals(ShowActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("B", ((ItemCamera) i.getSerializableExtra("item")).getAppName());
    }

    /** Item shown with name, time and the placeholder icon; no item finishes. */
    @Test
    public void showPhoto() {
        // The photo file is missing and its package is not installed.
        Intent i = new Intent(app, ShowActivity.class)
                .putExtra("item", new ItemCamera("/none/x.jpg", "Mail", "gone.pkg", 123_456_789L));
        ShowActivity a = launch(ShowActivity.class, i);
        assertEquals("Mail", text(a.getWindow().getDecorView(), R.id.tv_app));
        assertEquals(OtherUtils.longToDate(123_456_789L), text(a.getWindow().getDecorView(), R.id.tv_time));
        // The placeholder icon is shown because no icon can be loaded for gone.pkg.
        assertEquals(R.drawable.ic_null, resId(a.findViewById(R.id.im_app)));
        assertFalse(a.isFinishing());
        // Without an "item" extra the screen finishes during setup.
        assertTrue(launch(ShowActivity.class, new Intent(app, ShowActivity.class)).isFinishing());
    }

    /**
     * With NAME "Mail" the screen's message reads "Unfortunately, Mail has stopped."
     */
    private CrashActivity crash() {
        return launch(CrashActivity.class, new Intent(app, CrashActivity.class)
                .putExtra(PassAppActivity.PKG, "a.a").putExtra(PassAppActivity.NAME, "Mail"));
    }

    /** First time the guide shows, OK flashes the hint, long press opens the crash list once. */
    @Test
    public void crashFirstTime() {
        CrashActivity a = crash();
        assertEquals("Unfortunately, Mail has stopped.", text(a.getWindow().getDecorView(), R.id.tv_error));
        // Nothing stored yet, so this is the first crash screen and the guide shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_guid).getVisibility());
        View hint = a.findViewById(R.id.tv_try);
        assertEquals(View.GONE, hint.getVisibility());
        // The first time, OK shows the hint instead of leaving; 500 ms of looper time later the
        // hint is gone again.
        a.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, hint.getVisibility());
        // A long press clears the first-time flag, opens the crash list and finishes.
        a.findViewById(R.id.ll_stop).performLongClick();
        assertFalse(MyShare.isFirstCrash(a));
        assertEquals(ListCrashActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Matches the intent OtherUtils.goHome builds.
     */
    private void assertHome(Intent i) {
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Later the guide is hidden, back and OK go home, long press opens the lock for the pkg. */
    @Test
    public void crashLater() {
        // The flag as it is after the first crash screen.
        MyShare.putFirstCrash(app, false);
        CrashActivity a = crash();
        assertEquals(View.GONE, a.findViewById(R.id.tv_guid).getVisibility());
        // Back and OK each start the home screen; after OK the screen is finishing.
        a.onBackPressed();
        assertHome(next());
        a.findViewById(R.id.tv_ok).performClick();
        assertHome(next());
        assertTrue(a.isFinishing());
        // A new crash screen's long press opens the lock for a.a in status 0.
        crash().findViewById(R.id.ll_stop).performLongClick();
        Intent i = next();
        assertEquals(PassAppActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("a.a", i.getStringExtra(PassAppActivity.PKG));
        assertEquals(0, i.getIntExtra(PassAppActivity.STATUS, -1));
    }

    private void install(String pkg) {
        InstalledApps.install(app, "N" + pkg, pkg);
    }

    /** Only installed locked apps listed, handed on by the main thread; tapping marks and unmarks for the crash disguise. */
    @Test
    public void crashListMarksLockedApps() throws Exception {
        // Three apps are installed, but the locked list holds c.c, a.a and an uninstalled
        // gone.pkg, so only a.a and c.c should be listed.
        install("a.a");
        install("b.b");
        install("c.c");
        MyShare.putArr(app, saves("c.c", "gone.pkg", "a.a"));
        // The list is loaded on a worker thread started in onCreate; joining it means the rows are
        // built before the screen is shown.
        ActivityController<ListCrashActivity> ac = InstalledApps.createAndJoinLoader(app, ListCrashActivity.class);
        ListCrashActivity a = ac.get();
        // The worker's rows reach the adapter's list on the main thread only.
        assertEquals(0, a.adapter.getItemCount());
        // Showing the screen and idling delivers the posted rows to the adapter.
        ac.start().resume().visible();
        idle();
        RecyclerView rv = rv(a);
        assertEquals(2, rv.getChildCount());
        int row = -1;
        // Row order is not asserted, so c.c's row is found by its label.
        for (int n = 0; n < 2; n++) {
            String t = text(rv.getChildAt(n), R.id.tv_app_name);
            assertTrue(t, t.equals("Na.a") || t.equals("Nc.c"));
            if (t.equals("Nc.c")) row = n;
        }
        // The first tap adds c.c to the crash list and a second tap on the same row removes it.
        rv.getChildAt(row).performClick();
        ArrayList<ItemSave> c = MyShare.getArrCrash(a);
        assertEquals(1, c.size());
        assertEquals("c.c", c.get(0).getPkg());
        rv = rv(a);
        rv.getChildAt(row).performClick();
        assertTrue(MyShare.getArrCrash(a).isEmpty());
    }
}
