/*
 * Shows a system-style "has stopped" screen for the app named in the extras, with a long press on
 * the stop area as the hidden way through. Behavior depends on MyShare's first-crash flag. While
 * the flag is set, the screen works as a guide: taps flash the tv_try message, Back behaves
 * normally, and the long press clears the flag and opens ListCrashActivity. Once the flag is
 * cleared, OK and Back send the user home, and the long press opens PassAppActivity with
 * START_PASS for the stored package.
 */
package com.example.ayurnew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ayurnew.custom.LockApp;
import com.example.ayurnew.utils.MyShare;
import com.example.ayurnew.utils.OtherUtils;

public class CrashActivity extends AppCompatActivity implements View.OnLongClickListener {
    public TextView tvError;
    /**
     * Hides the message with a fade-out; error posts this 500 ms after the latest tap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvError.setVisibility(View.GONE);
            tvError.startAnimation(AnimationUtils.loadAnimation(CrashActivity.this, android.R.anim.fade_out));
        }
    };
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        w.setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_crash);
        initView();
        handler = new Handler();
    }

    private String pkg, name;

    private void initView() {
        findViewById(R.id.ll_stop).setOnLongClickListener(this);
        if (MyShare.isFirstCrash(this)){
            findViewById(R.id.tv_ok).setBackgroundColor(Color.parseColor("#3E000000"));
        }else {
            findViewById(R.id.tv_guid).setVisibility(View.GONE);
        }

        tvError = findViewById(R.id.tv_try);

        name = getIntent().getStringExtra(PassAppActivity.NAME);
        pkg = getIntent().getStringExtra(PassAppActivity.PKG);
        // Without a name, the layout's own error text stays.
        if (name != null && !name.isEmpty()) {
            TextView tvTemp = findViewById(R.id.tv_error);
            tvTemp.setText("Unfortunately, " + name + " has stopped.");
        }
    }

    public void onOk(View view) {
        if (MyShare.isFirstCrash(this)) {
            error();
        } else {
            OtherUtils.goHome(this);
            finish();
        }
    }

    public void onClickAll(View view) {
        error();
    }

    private void error() {
        tvError.setVisibility(View.VISIBLE);
        // Removing before posting restarts the delay, so taps at 0 and 300 ms hide the message at
        // 800 ms instead of 500.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!MyShare.isFirstCrash(this)) {
            Intent intent = new Intent(CrashActivity.this, PassAppActivity.class);
            intent.putExtra(PassAppActivity.PKG, pkg);
            intent.putExtra(PassAppActivity.NAME, name);
            intent.putExtra(PassAppActivity.STATUS, LockApp.START_PASS);
            startActivity(intent);
        } else {
            MyShare.putFirstCrash(this, false);
            startActivity(new Intent(this, ListCrashActivity.class));

        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (MyShare.isFirstCrash(this)) {
            super.onBackPressed();
        } else {
            // After the guide, Back calls goHome without calling finish.
            OtherUtils.goHome(this);
        }
    }
}
