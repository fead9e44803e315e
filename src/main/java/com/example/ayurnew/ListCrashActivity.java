/*
 * Lists installed apps that also appear in the saved ItemSave list, matching on both app name and
 * package. The match runs on a background thread against OtherUtils.getAll and MyShare.getArr. The
 * results reach the adapter through a main-thread Handler.
 */
package com.example.ayurnew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.adapter.ListCrashAdapter;
import com.example.ayurnew.item.ItemApp;
import com.example.ayurnew.item.ItemSave;
import com.example.ayurnew.utils.MyShare;
import com.example.ayurnew.utils.OtherUtils;

import java.util.ArrayList;

public class ListCrashActivity extends AppCompatActivity {
    public ListCrashAdapter adapter;
    public ArrayList<ItemApp> arrApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_crash);
        // initView must run first so that arrApp and the adapter exist when the worker's message
        // arrives.
        initView();
        getData();
    }

    /**
     * The handler is created on the main thread, so handleMessage hands the worker's rows to the
     * adapter's list and refreshes it there after the worker finishes.
     */
    private void getData() {
        // Filled only by the worker and read only when its message is handled, which the Handler
        // hand-off orders after every add.
        ArrayList<ItemApp> found = new ArrayList<>();
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                arrApp.addAll(found);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ItemApp> itemApps = OtherUtils.getAll(ListCrashActivity.this);
                ArrayList<ItemSave> saves = MyShare.getArr(ListCrashActivity.this);
                for (ItemApp i : itemApps) {
                    for (ItemSave j : saves) {
                        // Both fields must match. The break stops at the first match, so an app
                        // appears at most once even if saves holds duplicates, and results keep
                        // the order getAll returns.
                        if (i.getAppName().equals(j.getAppName()) && i.getPkg().equals(j.getPkg())) {
                            found.add(i);

                            break;
                        }
                    }
                }
                // handleMessage does not check the message code; any value triggers the merge.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void initView() {
        arrApp = new ArrayList<>();
        adapter = new ListCrashAdapter(this, arrApp);

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    public void onBack(View view) {
        onBackPressed();
    }
}
