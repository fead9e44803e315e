/*
 * Settings screen. onClickSetting dispatches row taps either to other screens or to flags stored
 * through MyShare. update() keeps the screen-off and app-off rows in step with one stored boolean,
 * and initView hides the fingerprint row when the device cannot use it.
 */
package com.example.ayurnew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.ayurnew.custom.LockApp;
import com.example.ayurnew.custom.ViewSetting;
import com.example.ayurnew.item.ItemSave;
import com.example.ayurnew.utils.MyShare;
import com.example.ayurnew.utils.OtherUtils;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

    private LinearLayout vFinger;
    private ViewSetting vScreen;
    private ViewSetting vApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        loadFacebookFullScreenAdsinter(this);
        initView();
        update();
    }

    private void initView() {
        vFinger = findViewById(R.id.ll_fingerprint);
        vScreen = findViewById(R.id.ll_screen_off);
        vApp = findViewById(R.id.ll_app_off);

        // On M and later, the fingerprint row and the v_finger view are hidden unless hardware
        // exists and at least one fingerprint is enrolled. Before M, both stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {

            } else {
                vFinger.setVisibility(View.GONE);
                findViewById(R.id.v_finger).setVisibility(View.GONE);
            }
        }

    }

    @SuppressLint("ResourceAsColor")
    public void onClickSetting(View view) {
        switch (view.getId()) {
            case R.id.ll_change_pass:
                // Opens with CHANGE_PASS and no package, so PassAppActivity skips fingerprint and
                // its onDone just finishes back here.
                startActivity(new Intent(this, PassAppActivity.class).putExtra(PassAppActivity.STATUS, LockApp.CHANGE_PASS));
                break;
            case R.id.ll_camera:
                camera();
                break;
            case R.id.ll_security_question:
                startActivity(new Intent(this, QuestionActivity.class));
                break;
            case R.id.ll_fingerprint:
                // Flips the flag that PassAppActivity.onCreate reads before setting up
                // fingerprint. update() is not called for this row.
                MyShare.putFingerprint(this, !MyShare.getFingerprint(this));
                break;
            case R.id.ll_screen_off:
                // Both rows write the same flag, true here and false below, so after update()
                // exactly one of the two rows is enabled.
                MyShare.putScreenOff(this, true);
                update();
                break;
            case R.id.ll_app_off:
                MyShare.putScreenOff(this, false);
                update();
                break;
            case R.id.ll_disguise:
                // Needs at least one saved app, otherwise a toast is shown. It opens CrashActivity
                // when isFirstCrash is true, otherwise ListCrashActivity.
                ArrayList<ItemSave> arrApp = MyShare.getArr(this);
                if (arrApp.size() == 0) {
                    Toast.makeText(this, getString(R.string.empty_app), Toast.LENGTH_SHORT).show();
                } else {
                    if (MyShare.isFirstCrash(this))
                        startActivity(new Intent(this, CrashActivity.class));
                    else
                        startActivity(new Intent(this, ListCrashActivity.class));
                    break;
                }
                break;
            case R.id.ll_rate:
                rateApp();
                break;
            case R.id.ll_share:
                OtherUtils.shareApp(this);
                break;
        }
    }

    private void camera() {
        // All three permissions must be held. If any is missing, all three are requested together
        // with request code 1, and this tap does not open CameraActivity.
        if (OtherUtils.checkPer(this, Manifest.permission.CAMERA) && OtherUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && OtherUtils.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivity(new Intent(this, CameraActivity.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    private void update() {
        // For example, a stored true enables vScreen and disables vApp.
        boolean isScreen = MyShare.getScreenOff(this);
        vScreen.setEna(isScreen);
        vApp.setEna(!isScreen);
    }
}
