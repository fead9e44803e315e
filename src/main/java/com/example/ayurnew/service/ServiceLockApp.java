/*
 * Watches window changes through accessibility events and starts a lock screen when a package from
 * MyShare's saved list comes to the front. That screen is CrashActivity if the package is also in
 * the crash list, otherwise PassAppActivity in START_PASS mode. A successful unlock comes back as
 * a start of this service with action A_DONE, which exempts the last locked package. With the
 * screen_off setting on, exemptions pile up in arrUnlocked until A_CLEAR; otherwise one package is
 * exempt and loses that once another app comes forward.
 */
package com.example.ayurnew.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import com.example.ayurnew.CrashActivity;
import com.example.ayurnew.PassAppActivity;
import com.example.ayurnew.broadcast.MyBroadcast;
import com.example.ayurnew.custom.LockApp;
import com.example.ayurnew.item.ItemSave;
import com.example.ayurnew.utils.MyShare;

import java.util.ArrayList;

public class ServiceLockApp extends AccessibilityService {

    /**
     * Single exempt package, used when screen_off is false; empty means none.
     */
    private String pkgUnlocked="";
    public static final String A_DONE="done";
    private MyBroadcast myBroadcast;
    public static final String A_CLEAR="clear";
    /**
     * Exempt packages, used when screen_off is true; emptied only by A_CLEAR.
     */
    private ArrayList<String> arrUnlocked;
    /**
     * Last package a lock screen was started for; A_DONE copies it into the exempt state.
     */
    private String pkgLocked;


    @Override
    public void onCreate() {
        super.onCreate();
        arrUnlocked = new ArrayList<>();
        myBroadcast=new MyBroadcast();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(myBroadcast,intentFilter);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getPackageName()!=null&&event.getEventType()==AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            CharSequence className = event.getClassName();
            String classNameText = "";
            if (className != null) {
                classNameText = className.toString();
            }
            ComponentName cn = new ComponentName(event.getPackageName().toString(), classNameText);
            // Windows of this app itself, such as the lock screen, are skipped so showing it keeps
            // the exemption; any other package that is not the exempt one clears it.
            if (!cn.getPackageName().equals(getPackageName())) {
                if (!pkgUnlocked.equals(cn.getPackageName())) {
                    pkgUnlocked = "";
                }
            }
            // Reread from preferences on every event, so edits to the locked list take effect at
            // the next window change.
            ArrayList<ItemSave> arr = MyShare.getArr(this);
            for (ItemSave itemSave:arr){
                if (cn.getPackageName().equals(itemSave.getPkg())) {

                    if (MyShare.getScreenOff(this)) {
                        if (arrUnlocked.size()>0){
                            for (String s:arrUnlocked){
                                if (itemSave.getPkg().equals(s)) {
                                    return;
                                }
                            }
                        }
                    }else {
                        if (itemSave.getPkg().equals(pkgUnlocked)) {
                            return;
                        }
                    }

                    ArrayList<ItemSave> arrCrash = MyShare.getArrCrash(this);
                    boolean isCrash=false;
                    // Set before launching so that a later A_DONE knows which package was
                    // unlocked.
                    pkgLocked=itemSave.getPkg();
                    for (ItemSave s:arrCrash){
                        if (s.getPkg().equals(itemSave.getPkg())) {
                            isCrash=true;
                            break;
                        }
                    }
                    Intent intent;
                    if (isCrash) {
                        intent = new Intent(this, CrashActivity.class);
                    } else {
                        intent = new Intent(this, PassAppActivity.class);
                        intent.putExtra(PassAppActivity.STATUS,LockApp.START_PASS);
                    }
                    intent.putExtra(PassAppActivity.PKG,pkgLocked);
                    intent.putExtra(PassAppActivity.NAME,itemSave.getAppName());
                    // NEW_TASK is required to start an activity from a service context; NO_HISTORY
                    // keeps the lock screen out of the back stack once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null){
            String action = intent.getAction();
            if (action!=null) {
                if (action.equals(A_DONE)) {
                    if (MyShare.getScreenOff(this)) {
                        // The same package can be added more than once; the check above only tests
                        // membership.
                        arrUnlocked.add(pkgLocked);
                    } else {
                        pkgUnlocked = pkgLocked;
                    }
                }else if (action.equals(A_CLEAR)) {
                    arrUnlocked.clear();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(myBroadcast);
        super.onDestroy();
    }
}
