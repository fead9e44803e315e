package com.example.ayurnew.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.example.ayurnew.R;

/**
 * Lock icon that fades out, switches to imEnd, then fades back in.
 */
public class LockView extends ImageView {
    private boolean isChoose;
   public int imEnd;

    public LockView(Context context) {
        super(context);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A value of 0 in im or imEnd shows no image. In choose mode, the tick replaces the lock icons.
     */
    public void setImageWithAnim(boolean ena) {
        int im = R.drawable.ic_unlock;
        if (!isChoose) {
            if (ena) {
                imEnd = R.drawable.ic_lock;
            } else {
                im = R.drawable.ic_lock;
                imEnd = R.drawable.ic_unlock;
            }
        } else {
            if (ena) {
                im = 0;
                imEnd = R.drawable.ic_tick;
            } else {
                im = R.drawable.ic_tick;
                imEnd = 0;
            }
        }
        // Stops a running animation, so a fast second call starts again from a fade out. Clearing
        // ends the old fade, whose callback sets its final image, so im is set after it.
        clearAnimation();
        setImageResource(im);
        final Animation a = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // imEnd is read when the fade ends, so a later call before that point decides the
                // final image.
                setImageResource(imEnd);
                startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(a);
    }

    public void setChoose(boolean b) {
        isChoose = b;
    }
}
