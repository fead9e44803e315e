/*
 * Shows one captured photo, received as an ItemCamera under the "item" extra, with the app's icon,
 * app name and formatted time. A missing item closes the screen at once.
 */
package com.example.ayurnew;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.ayurnew.item.ItemCamera;
import com.example.ayurnew.utils.OtherUtils;

public class ShowActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        ItemCamera itemCamera = (ItemCamera) getIntent().getSerializableExtra("item");
        if (itemCamera == null) {
            finish();
            return;
        }
        // Glide loads the photo from the stored path and shows ic_null if loading fails. The same
        // drawable stands in below when no icon is found for the package.
        Glide.with(this)
                .load(itemCamera.getPath())
                .error(R.drawable.ic_null)
                .into((ImageView) findViewById(R.id.im_show));
        TextView tvTime = findViewById(R.id.tv_time);
        ImageView imApp = findViewById(R.id.im_app);
        TextView tvApp = findViewById(R.id.tv_app);
        tvApp.setText(itemCamera.getAppName());
        Drawable icon = OtherUtils.getIcon(this, itemCamera.getPkg());
        if (icon == null) {
            imApp.setImageResource(R.drawable.ic_null);
        } else {
            imApp.setImageDrawable(icon);
        }
        // The stored long is turned into text by OtherUtils.longToDate.
        tvTime.setText(OtherUtils.longToDate(itemCamera.getTime()));
    }
}
