/*
 * Lists the stored ItemCamera entries newest first and lets the user open, select and delete them,
 * toggle the stored camera flag, and see a label chosen by the stored count. The adapter reports
 * back through PhotoResult: onItemClick opens ShowActivity for a row, and onDelClick arms or
 * disarms the delete icon. The icon's alpha doubles as the armed state that is checked on tap.
 * Each change is written back through MyShare.
 */
package com.example.ayurnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.adapter.CameraAdapter;
import com.example.ayurnew.dialog.DialogChances;
import com.example.ayurnew.item.ItemCamera;
import com.example.ayurnew.utils.MyShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraActivity extends AppCompatActivity implements CameraAdapter.PhotoResult{
    private ImageView imDel, imEna;
    private TextView tvChances;
    /**
     * Handed to the adapter once and never reassigned; deletions rewrite its contents in place.
     */
    private ArrayList<ItemCamera> arr;
    private CameraAdapter cameraAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initView();
    }

    private void initView() {
        imDel = findViewById(R.id.im_del);
        imEna = findViewById(R.id.im_ena);
        tvChances = findViewById(R.id.tv_count);

        chances();
        update();
        arr = MyShare.getArrCamera(this);
        // A null result from storage becomes an empty list, so the adapter always receives a list.
        if (arr == null) {
            arr = new ArrayList<>();
        } else {
            // newest first
            Collections.sort(arr, new Comparator<ItemCamera>() {
                @Override
                public int compare(ItemCamera o1, ItemCamera o2) {
                    // The arguments are swapped to sort descending: with times 100 and 200, the
                    // 200 entry comes first.
                    return Long.compare(o2.getTime(), o1.getTime());
                }
            });
        }
        RecyclerView rv = findViewById(R.id.rv);
        rv.setAdapter(cameraAdapter = new CameraAdapter(arr, this));
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.ll_chances:
                new DialogChances(this, new DialogChances.ChancesResult() {
                    @Override
                    public void onResult() {
                        chances();
                    }
                }).show();
                break;
            case R.id.im_ena:
                // Flips the stored flag, then update redraws the switch from storage rather than
                // from the icon.
                MyShare.putEnaCamera(this, !MyShare.getEnaCamera(this));
                update();
                break;
            case R.id.im_del:
                // Alpha works as the armed flag. onDelClick(true) sets 1 and the other paths set
                // 0.4, so a tap on the dimmed icon does nothing.
                if (imDel.getAlpha() > 0.6f) {
                    imDel.setAlpha(0.4f);
                    // Removal goes by object from a copy, so the chosen indices keep pointing at
                    // arr's original positions. With choices 0 and 2 of [A, B, C], A and C are
                    // removed and [B] remains.
                    ArrayList<ItemCamera> a = new ArrayList<>(arr);
                    if (arr.size()>0){
                        for (int i : cameraAdapter.getArrChoose()) {
                            a.remove(arr.get(i));
                        }
                    }
                    arr.clear();
                    arr.addAll(a);
                    // The trimmed list is saved before delete mode is left.
                    MyShare.putArrCamera(this,a);
                    cameraAdapter.setDel(false);
                }
                break;
        }
    }

    private void update() {
        if (MyShare.getEnaCamera(this)) {
            imEna.setImageResource(R.drawable.switch_on);
        }else {
            imEna.setImageResource(R.drawable.switch_off);
        }
    }

    public void chances(){
        int a = MyShare.getCount(this);
        // Only counts 1 to 5 have a label; any other value leaves the text as it was.
        if (a == 1){
            tvChances.setText(R.string.chances_1);
        }else if (a == 2){
            tvChances.setText(R.string.chances_2);
        }else if (a == 3){
            tvChances.setText(R.string.chances_3);
        }else if (a == 4){
            tvChances.setText(R.string.chances_4);
        }else if (a == 5){
            tvChances.setText(R.string.chances_5);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this,ShowActivity.class);
        // position indexes arr, the sorted list the adapter was built with. The item travels as an
        // extra, so ItemCamera must be Parcelable or Serializable.
        intent.putExtra("item", arr.get(position));
        startActivity(intent);
    }

    @Override
    public void onDelClick(boolean isDel) {
        if (isDel){
            imDel.setAlpha(1f);
        }else {
            imDel.setAlpha(0.4f);
            cameraAdapter.setDel(false);
        }
    }
}
