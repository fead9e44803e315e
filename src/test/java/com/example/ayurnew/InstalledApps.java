package com.example.ayurnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

/**
 * Installs a launchable app in Robolectric's package manager, as the tests' phone has it, and
 * waits for the list screens' loaders.
 */
final class InstalledApps {
    static void install(Context context, String label, String pkg) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        // Installing the package makes getApplicationInfo and icon lookups succeed for it.
        shadowOf(context.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        // loadLabel returns this label, giving the row its name.
        ri.nonLocalizedLabel = label;
        // The app is registered under MAIN plus LAUNCHER, the same query getAll makes.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** Creates a list screen and waits for the unnamed thread that it starts: its loader. */
    static <T extends Activity> ActivityController<T> createAndJoinLoader(Context context, Class<T> c)
            throws InterruptedException {
        // Threads are recorded before create, so only threads started by onCreate are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<T> controller = Robolectric.buildActivity(c, new Intent(context, c)).create();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Unnamed Java threads are named Thread-N. Each join waits at most 3 s, and a slower
            // loader is not waited out.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(3000);
        }
        return controller;
    }
}
