/*
 * Shows a label read from XML with a tick icon to its right, and setEna toggles the tick's
 * visibility.
 */
package com.example.ayurnew.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ayurnew.R;

public class ViewChances extends LinearLayout {
    private ImageView im;

    public ViewChances(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits(context, attrs);
    }

    public ViewChances(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits(context, attrs);
    }

    private void inits(Context context, AttributeSet attrs) {
        // Reads the label from index 0 of the AlertDialog styleable, so its meaning depends on
        // that attribute array's order. A missing attribute leaves title null and the label empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlertDialog);
        String title = a.getString(0);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextColor(Color.parseColor("#939393"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 lets the label take all the space the icon leaves.
        LayoutParams params_ = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(tv, params_);
        im = new ImageView(context);
        im.setImageResource(R.drawable.ic_tick);
        // The icon box is twice size_image, with a quarter of the box as padding on each side. A
        // 24 px dimension gives a 48 px box and 12 px padding, leaving 24 px for the tick.
        int size = (int) context.getResources().getDimension(R.dimen.size_image) * 2;
        int p = size / 4;
        im.setPadding(p, p, p, p);
        LayoutParams params = new LayoutParams(size, size);
        addView(im, params);
    }

    public void setEna(boolean b) {
        if (b) {
            im.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the icon's space, so the label width does not change.
            im.setVisibility(View.INVISIBLE);
        }
    }
}
