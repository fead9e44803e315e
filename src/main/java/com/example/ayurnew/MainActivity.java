/*
 * Home screen listing installed apps, with search, lock-all and a settings entry.
 * OtherUtils.getAll runs on a worker thread, and a Handler bound to the main thread then passes
 * the list to AppAdapter, refreshes it and calls its result method. Search text goes to the
 * adapter, lowercased, on every change. The adapter reports lock-all state back through onLockAll,
 * which colors the label.
 */
package com.example.ayurnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.adapter.AppAdapter;
import com.example.ayurnew.item.ItemApp;
import com.example.ayurnew.utils.OtherUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements AppAdapter.AppListResult {
    public AppAdapter appAdapter;
    /**
     * Starts as an empty list and is replaced by the worker's result; the handler reads it only
     * after the worker's message.
     */
    public ArrayList<ItemApp> arrApp;
    public ImageView imClose;
    public Handler handler;
    private EditText edtSearch;
    private TextView tvLockAll;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        loadFacebookFullScreenAds(this);
        init();
        getData();
    }

    private void getData() {
        // Created in onCreate on the main thread, so handleMessage runs there and may touch the
        // adapter.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                appAdapter.setData(arrApp);
                appAdapter.notifyDataSetChanged();
                appAdapter.result();
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrApp = OtherUtils.getAll(MainActivity.this);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void init() {
        arrApp = new ArrayList<>();
        // The adapter starts without data; setData supplies it once loading finishes.
        appAdapter = new AppAdapter(this, this);

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setAdapter(appAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        imClose = findViewById(R.id.im_del);

        edtSearch = findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the field does not
                    // shift.
                    imClose.setVisibility(View.INVISIBLE);
                } else {
                    imClose.setVisibility(View.VISIBLE);
                }
                // The query is lowercased first: typing "Cam" searches for "cam", and an empty
                // field sends an empty query.
                appAdapter.search(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvLockAll = findViewById(R.id.tv_lock_all);
    }

    public void onClickMain(View view) {
        switch (view.getId()) {
            case R.id.im_del:
                // Clearing the text fires onTextChanged, which hides this icon and resets the
                // search.
                edtSearch.setText("");
                break;
            case R.id.im_setting:
                // Uses request code 1; onActivityResult below only forwards to super.
                startActivityForResult(new Intent(this, SettingActivity.class), 1);
                break;
            case R.id.tv_lock_all:
                appAdapter.lockAll();
                break;
        }
    }

    @Override
    public void onLockAll(boolean isLockAll) {
        // Colors the label from the adapter's report: blue for true, gray for false.
        if (isLockAll) {
            tvLockAll.setTextColor(getResources().getColor(R.color.color_blue));
        } else {
            tvLockAll.setTextColor(getResources().getColor(R.color.color_gray));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
