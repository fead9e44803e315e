/*
 * Paints shapes in colorPrimary at the top-left and top-right corners of the view, each made from
 * straight edges at the corner and a quarter-circle arc of radius x. The Path is built once, on
 * the first onDraw, from the width at that time, and is reused on every later draw.
 */
package com.example.ayurnew.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.ayurnew.R;

public class ViewBg extends View {
    private Paint paint;
    private Path path;

    public ViewBg(Context context) {
        super(context);
        init();
    }

    public ViewBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path == null) {
            path = new Path();
            // x is a twelfth of the width: a 600 px wide view gives x = 50, so each corner shape
            // spans 50 px along both edges.
            int x = getWidth() / 12;
            path.moveTo(x, 0);
            path.lineTo(0, 0);
            path.lineTo(0, x);
            RectF oval = new RectF();
            oval.left = 0;
            oval.top = 0;
            oval.right = x * 2;
            oval.bottom = x * 2;
            // Angles run clockwise from the positive x-axis on screen, so starting at -180 with a
            // 90 sweep traces from (0, x) to (x, 0) around the centre (x, x).
            path.addArc(oval, -180, 90);
            path.moveTo(getWidth() - x, 0);
            RectF oval_ = new RectF();
            oval_.left = getWidth() - x * 2;
            oval_.top = 0;
            oval_.right = getWidth();
            oval_.bottom = x * 2;
            // -90 to 0 around the centre (width - x, x) gives the matching top-right arc, from
            // (width - x, 0) to (width, x).
            path.addArc(oval_, -90, 90);
            // These lines join the arc's end to the top-right corner and run back along the top
            // edge to the starting point.
            path.lineTo(getWidth(), 0);
            path.lineTo(x, 0);
        }
        canvas.drawPath(path, paint);
    }
}
