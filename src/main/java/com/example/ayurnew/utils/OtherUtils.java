/*
 * Static helpers that ask the package manager for launchable apps and icons, send the user home or
 * to a share chooser, format times, check a runtime permission and read secure settings to see
 * whether the lock service is enabled. Each method stands alone and keeps no state between calls,
 * so they can be called in any order from activities or the service.
 */
package com.example.ayurnew.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.example.ayurnew.item.ItemApp;
import com.example.ayurnew.service.ServiceLockApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for installed apps, the home screen, dates, permissions and the accessibility
 * service state.
 */
public class OtherUtils {

    /**
     * Every launchable app, in the order the package manager returns them.
     */
    public static ArrayList<ItemApp> getAll(Context context) {
        // Only activities that answer MAIN with the LAUNCHER category are found, so a package with
        // two launcher activities gives two entries and a package with none gives no entry.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        ArrayList<ItemApp> arr = new ArrayList<>();
        for (ResolveInfo info : list) {
            CharSequence label = info.loadLabel(pm);
            // A missing label becomes an empty string, so every ItemApp gets a non-null name.
            arr.add(new ItemApp(label == null ? "" : label.toString(), info.activityInfo.packageName,
                    info.loadIcon(pm)));
        }
        return arr;
    }

    /**
     * Returns null when the package is not installed; the given name is used as the label.
     */
    public static ItemApp getApp(Context context, String pkg, String name) {
        // The icon lookup doubles as the installed check: a null package or a package the manager
        // does not know gives a null icon and so a null result.
        Drawable icon = getIcon(context, pkg);
        return icon == null ? null : new ItemApp(name, pkg, icon);
    }

    public static Drawable getIcon(Context context, String pkg) {
        if (pkg == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which the catch below turns into null.
            return pm.getApplicationIcon(pm.getApplicationInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // accessibility service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String longToDate(long millis) {
        // A new formatter is built on each call, so none is shared between threads; in the default
        // locale and a UTC time zone, 0 gives 01/01/1970 00:00.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * True only when accessibility is on and this app's lock service is among the enabled ones,
     * written either in full or in the short form.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // An unset value reads as 0, so a missing setting counts as accessibility off.
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        // Two spellings are matched because the setting may hold either; for a package
        // com.example.ayurnew the full form is
        // com.example.ayurnew/com.example.ayurnew.service.ServiceLockApp and the short form is
        // com.example.ayurnew/.service.ServiceLockApp.
        String full = context.getPackageName() + "/" + ServiceLockApp.class.getCanonicalName();
        String shortName = new ComponentName(context, ServiceLockApp.class).flattenToShortString();
        // The setting lists enabled services separated by colons, and each entry is compared
        // without regard to case.
        for (String service : services.split(":")) {
            if (service.equalsIgnoreCase(full) || service.equalsIgnoreCase(shortName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkPer(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Lock your apps with this app: "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser makes the system show a picker each time instead of reusing a default share
        // target.
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
