/*
 * Waits for OtherUtils to report the accessibility service as on, then launches PassAppActivity to
 * either create or enter the code.
 */
package com.example.ayurnew;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.example.ayurnew.custom.LockApp;
import com.example.ayurnew.utils.MyShare;
import com.example.ayurnew.utils.OtherUtils;

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the service is already on, start() finishes the activity inside onCreate, so onResume
        // does not run and start() is not repeated. Otherwise the splash layout is shown.
        if (OtherUtils.isAccessibilitySettingsOn(this)) {
            start();
        } else {
            setContentView(R.layout.activity_splash);
        }

    }

    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NO_HISTORY keeps the settings screen off the back stack. On return, onResume re-checks
        // the setting and continues.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OtherUtils.isAccessibilitySettingsOn(this))
            start();
    }

    private void start() {
        Intent intent = new Intent(this, PassAppActivity.class);
        String pass = MyShare.getPass(this);
        // An empty stored code gives NEW_PASS, otherwise START_PASS. No package is passed, so
        // PassAppActivity's onDone takes its setup routing rather than notifying ServiceLockApp.
        if (pass.isEmpty()) {
            intent.putExtra(PassAppActivity.STATUS, LockApp.NEW_PASS);
        } else
            intent.putExtra(PassAppActivity.STATUS, LockApp.START_PASS);

        startActivity(intent);
        finish();
    }
}
