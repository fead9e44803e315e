/*
 * Builds a settings row from XML attributes: an icon, a name with an optional description under
 * it, an optional switch or tick indicator, and an optional next arrow. inits reads the attributes
 * and adds the children left to right. ena and tick decide the indicator, and setEna later changes
 * ena and redraws it through updateEna. An ena of 2, the default, means no indicator is built.
 */
package com.example.ayurnew.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ayurnew.R;

public class ViewSetting extends LinearLayout {
    /**
     * 0 means off, 1 means on and 2 means no indicator. Only inits can leave it at 2, since setEna
     * writes 0 or 1.
     */
    private int ena;
    private boolean tick;
    private ImageView imEna;

    public ViewSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits(context, attrs);
    }

    public ViewSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits(context, attrs);
    }


    private void inits(Context context, AttributeSet attrs) {
        setBackgroundResource(R.drawable.sel_tran);
        // Indices 0 to 5 of the AlertDialog styleable are read as description, ena, icon, next,
        // tick and name, so their meaning rests on that attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlertDialog);
        String name = a.getString(5);
        String des = a.getString(0);
        Drawable im = a.getDrawable(2);
        // Defaults are ena 2 (no indicator), with tick and next both false.
        ena = a.getInt(1, 2);
        tick = a.getBoolean(4, false);
        boolean next = a.getBoolean(3, false);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView imIcon = new ImageView(context);
        imIcon.setImageDrawable(im);
        // size_image sets the scale: icon padding size/7, side margins size/2, indicator
        // size*36/28 and arrow size/2. For 28 px: padding 4, margin 14, indicator 36 and arrow 14.
        int size = (int) context.getResources().getDimension(R.dimen.size_image);
        int p = size / 7;
        imIcon.setPadding(p, p, p, p);
        LayoutParams params = new LayoutParams(size, size);
        int m = size / 2;
        params.setMargins(m, 0, m, 0);
        addView(imIcon, params);
        TextView tvName = new TextView(context);
        tvName.setText(name);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setTextColor(Color.parseColor("#151515"));
        // With a description, the name and description stack in a vertical column that takes the
        // leftover width; otherwise the name alone takes it.
        if (des != null && !des.isEmpty()) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(VERTICAL);
            LayoutParams params_ = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(ll, params_);
            params_ = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.addView(tvName, params_);
            TextView tvDes = new TextView(context);
            tvDes.setText(des);
            tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvDes.setTextColor(Color.parseColor("#858585"));
            params_ = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.addView(tvDes, params_);
        } else {
            LayoutParams params_ = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(tvName, params_);
        }
        if (ena != 2) {
            imEna = new ImageView(context);
            // A tick row shows the tick for on and hides it for off. A switch row swaps between
            // switch_off and switch_on.
            if (tick) {
                imEna.setImageResource(R.drawable.ic_tick);
            }
            int sizeIm = size * 36 / 28;
            params = new LayoutParams(sizeIm, sizeIm);
            params.setMargins(m, 0, 0, 0);
            addView(imEna, params);
            // Applies the initial ena read from XML.
            updateEna();
        }
        if (next) {
            ImageView imNext = new ImageView(context);
            imNext.setImageResource(R.drawable.ic_next);
            params = new LayoutParams(m, m);
            int mm = size / 3;
            params.setMargins(mm, 0, 0, 0);
            addView(imNext, params);
        }
    }

    /**
     * Call only on rows whose ena attribute was not 2, because imEna exists only then.
     */
    public void setEna(boolean b) {
        if (b) {
            ena = 1;
        } else {
            ena = 0;
        }
        updateEna();
    }

    /**
     * Any ena other than 0 counts as on.
     */
    private void updateEna() {
        if (!tick) {
            if (ena == 0) {
                imEna.setImageResource(R.drawable.switch_off);
            } else {
                imEna.setImageResource(R.drawable.switch_on);
            }
        } else {
            if (ena == 0) {
                // INVISIBLE keeps the indicator's space, so the row layout does not shift.
                imEna.setVisibility(INVISIBLE);
            } else {
                imEna.setVisibility(VISIBLE);
            }
        }
    }

}
