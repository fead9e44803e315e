/*
 * Builds a four-digit passcode keypad entirely in code and checks or stores the code through
 * MyShare. init lays out the keys, a hidden row of dots, a prompt and an app header, and gives
 * each key a numeric id that onClick maps back to a digit or an action. Digits go through addNum
 * into the pass buffer, and update mirrors its length in the dots and in the OK key's alpha. The
 * status set by setStatus picks the flow (unlock, set with confirmation, change after checking the
 * old code, or clear), and each outcome is reported to the PassResult, which must be set before
 * the first key press.
 */
package com.example.ayurnew.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ayurnew.R;
import com.example.ayurnew.utils.MyShare;

public class LockApp extends RelativeLayout implements View.OnClickListener {
    /**
     * Digits typed so far; addNum refuses a fifth, so the length stays between 0 and 4.
     */
    private StringBuilder pass;
    private ImageView imOk;
    /**
     * count is the next id that initImage hands out, starting at 50. countError counts wrong
     * unlock attempts, and nothing in this class lowers it.
     */
    private int count = 50, countError = 0;
    private TextView tv;
    /**
     * dots[i] is visible exactly when i < pass.length(); update keeps this true.
     */
    private View[] dots = new View[4];
    /**
     * Modes for status, read by setStatus, onClick and addNum.
     */
    public static final int START_PASS = 0;
    public static final int NEW_PASS = 1;
    public static final int CHANGE_PASS = 2;
    public static final int DEL_PASS = 3;
    private int status = START_PASS;
    /**
     * First of the two matching entries in NEW_PASS and in the second stage of CHANGE_PASS. It is
     * null until entered and is never set back to null here, so a later flow on the same view goes
     * straight to the confirm comparison.
     */
    private String firstPass;
    private PassResult passResult;
    private ImageView imApp;
    private TextView tvApp, tvForgot;

    public LockApp(Context context) {
        super(context);
        init();
    }

    public LockApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockApp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Sets the mode and its prompt. The prompt matters beyond display, because CHANGE_PASS reads
     * tv's text to know its stage. NEW_PASS also hides the forgot link, and nothing here shows it
     * again.
     */
    public void setStatus(int status) {
        this.status = status;
        if (tv != null) {
            if (status == NEW_PASS) {
                tv.setText(R.string.enter_new_passcode);
            } else if (status == CHANGE_PASS || status == DEL_PASS) {
                tv.setText(R.string.enter_passcode);
            } else {
                tv.setText("");
            }
        }
        if (status == NEW_PASS) {
            tvForgot.setVisibility(GONE);
        }
    }

    /**
     * Replaces the header icon and caption, which init fills with app_icon and app_name.
     */
    public void setApp(Drawable im, String info) {
        imApp.setImageDrawable(im);
        tvApp.setText(info);
    }

    private void init() {
        pass = new StringBuilder();
        // s is a quarter of the screen width and sets every size below; keys are s wide and s/2
        // tall. For a 1080 px width: s = 270, padding = 33, height = 16 and m = 67, so each key is
        // 270 by 135.
        int s = getResources().getDisplayMetrics().widthPixels / 4;
        // The order of the initImage calls fixes the ids 50 to 62 that onClick switches on.
        // Reordering or inserting a key changes which digit each button enters.
        ImageView imBack = initImage(R.drawable.ic_back);
        int padding = s / 8;
        imBack.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(s, s / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int height = s / 16;
        int m = s / 4;
        // The right margin of s/2 plus three key columns of s leaves s/2 free on the left, which
        // centres the grid: 135 + 810 + 135 = 1080 in the example.
        params.setMargins(0, height, s / 2, m);
        addView(imBack, params);
        imOk = initImage(R.drawable.nr_ok);
        params = new LayoutParams(s, s / 2);
        // Every row sets its right key with ALIGN_RIGHT to imBack and its other two keys with
        // LEFT_OF imOk and LEFT_OF im0, so those two keys fix the middle and left columns for all
        // rows.
        params.addRule(ABOVE, imBack.getId());
        params.addRule(ALIGN_RIGHT, imBack.getId());
        params.setMargins(0, height, 0, 0);
        addView(imOk, params);
        ImageView im0 = initImage(R.drawable.nr_0);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, imBack.getId());
        params.addRule(LEFT_OF, imOk.getId());
        addView(im0, params);
        ImageView imDel = initImage(R.drawable.nr_back);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, imBack.getId());
        params.addRule(LEFT_OF, im0.getId());
        addView(imDel, params);
        tvForgot = new TextView(getContext());
        // Hand-set ids such as 567, 70, 1012 and 1013 lie outside 50 to 62, so they do not clash
        // with key ids. More than twenty initImage calls would bring count to 70.
        tvForgot.setId(567);
        tvForgot.setOnClickListener(this);
        tvForgot.setGravity(Gravity.CENTER);
        tvForgot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvForgot.setText(R.string.forgot_password);
        tvForgot.setTextColor(Color.BLACK);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // tvForgot spans the left and middle columns under the delete and 0 keys, on the same row
        // as imBack.
        params.addRule(BELOW, imDel.getId());
        params.addRule(ALIGN_START, imDel.getId());
        params.addRule(ALIGN_END, im0.getId());
        params.addRule(ALIGN_BOTTOM, imBack.getId());
        addView(tvForgot, params);
        ImageView im_9 = initImage(R.drawable.nr_9);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, imOk.getId());
        params.addRule(ALIGN_RIGHT, imBack.getId());
        params.setMargins(0, height, 0, 0);
        addView(im_9, params);
        ImageView im_8 = initImage(R.drawable.nr_8);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, imOk.getId());
        params.addRule(LEFT_OF, imOk.getId());
        addView(im_8, params);
        ImageView im_7 = initImage(R.drawable.nr_7);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, imOk.getId());
        params.addRule(LEFT_OF, im0.getId());
        addView(im_7, params);
        ImageView im_6 = initImage(R.drawable.nr_6);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, im_9.getId());
        params.addRule(ALIGN_RIGHT, imBack.getId());
        params.setMargins(0, height, 0, 0);
        addView(im_6, params);
        ImageView im_5 = initImage(R.drawable.nr_5);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, im_9.getId());
        params.addRule(LEFT_OF, imOk.getId());
        addView(im_5, params);
        ImageView im_4 = initImage(R.drawable.nr_4);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, im_9.getId());
        params.addRule(LEFT_OF, im0.getId());
        addView(im_4, params);
        ImageView im_3 = initImage(R.drawable.nr_3);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, im_6.getId());
        params.addRule(ALIGN_RIGHT, imBack.getId());
        params.setMargins(0, m, 0, 0);
        addView(im_3, params);
        ImageView im_2 = initImage(R.drawable.nr_2);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, im_6.getId());
        params.addRule(LEFT_OF, imOk.getId());
        addView(im_2, params);
        ImageView im_1 = initImage(R.drawable.nr_1);
        params = new LayoutParams(s, s / 2);
        params.addRule(ABOVE, im_6.getId());
        params.addRule(LEFT_OF, im0.getId());
        addView(im_1, params);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setId(70);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(R.drawable.bg_ll);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, s / 2);
        params.setMargins(padding, padding, padding, 0);
        params.addRule(ABOVE, im_3.getId());
        addView(ll, params);
        // Each dot is s/9 square (30 px for s = 270) and starts GONE, so the row shows nothing
        // until a digit is typed.
        int sizeV = s / 9;
        for (int i = 0; i < 4; i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.bg_view_pass);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(sizeV, sizeV);
            params1.setMargins(height, 0, height, 0);
            ll.addView(v, params1);
            v.setVisibility(View.GONE);
            dots[i] = v;
        }
        tv = new TextView(getContext());
        tv.setId(1012);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ABOVE, ll.getId());
        addView(tv, params);
        // status still holds START_PASS from its field initializer at this point, so this sets
        // empty text; setStatus makes the same choice later.
        if (status == NEW_PASS) {
            tv.setText(R.string.enter_new_passcode);
        } else if (status == CHANGE_PASS || status == DEL_PASS) {
            tv.setText(R.string.enter_passcode);
        } else {
            tv.setText("");
        }
        // The OK key starts dimmed; update brightens it only when four digits are present.
        imOk.setAlpha(0.3f);

        // rl fills the space above the prompt and holds the app header.
        RelativeLayout rl = new RelativeLayout(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ABOVE, tv.getId());
        addView(rl, params);

        imApp = new ImageView(getContext());
        imApp.setId(1013);
        imApp.setImageResource(R.drawable.app_icon);
        // The header icon is four fifths of s: 216 px for s = 270.
        int w = s * 4 / 5;
        params = new LayoutParams(w, w);
        params.addRule(CENTER_HORIZONTAL);
        params.setMargins(0, m, 0, 0);
        rl.addView(imApp, params);

        tvApp = new TextView(getContext());
        tvApp.setText(getResources().getString(R.string.app_name));
        tvApp.setGravity(Gravity.CENTER_HORIZONTAL);
        tvApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvApp.setTextColor(Color.parseColor("#333333"));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, imApp.getId());
        params.setMargins(s / 2, padding, s / 2, 0);
        rl.addView(tvApp, params);
    }

    /**
     * Creates a clickable key with the next sequential id and this view as its listener. onClick
     * uses the id, not the drawable, to identify the key.
     */
    private ImageView initImage(int id) {
        ImageView im = new ImageView(getContext());
        im.setBackgroundResource(R.drawable.sel_tran);
        im.setId(count);
        im.setImageResource(id);
        im.setOnClickListener(this);
        count += 1;
        return im;
    }

    @Override
    public void onClick(View v) {
        // Ids map as follows: 50 back, 51 OK, 52 digit 0, 53 delete, 54 to 62 digits 9 down to 1,
        // and 567 forgot.
        int id = v.getId();
        switch (id) {
            case 62:
                addNum(1);
                break;
            case 61:
                addNum(2);
                break;
            case 60:
                addNum(3);
                break;
            case 59:
                addNum(4);
                break;
            case 58:
                addNum(5);
                break;
            case 57:
                addNum(6);
                break;
            case 56:
                addNum(7);
                break;
            case 55:
                addNum(8);
                break;
            case 54:
                addNum(9);
                break;
            case 53:
                // Delete on an empty entry does nothing.
                if (pass.length() > 0) {
                    pass.delete(pass.length() - 1, pass.length());
                    update();
                }
                break;
            case 52:
                addNum(0);
                break;
            case 51:
                // OK is ignored until four digits are present.
                if (pass.length() == 4) {
                    if (status == START_PASS) {
                        if (pass.toString().equals(MyShare.getPass(getContext()))) {
                            passResult.onDone();
                        } else {
                            tv.setText(R.string.try_again);
                        }
                    } else if (status == NEW_PASS) {
                        // A first OK stores the entry and asks for confirmation. A second OK saves
                        // the code only if both entries match.
                        if (firstPass == null) {
                            firstPass = pass.toString();
                            tv.setText(R.string.confirm);
                        } else {
                            if (firstPass.equals(pass.toString())) {
                                MyShare.putPass(getContext(), firstPass);
                                passResult.onDone();
                            } else {
                                Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (status == CHANGE_PASS) {
                        // CHANGE_PASS keeps its stage in the prompt. While the prompt reads
                        // enter_passcode, the entry is checked against the stored code, and on a
                        // match the new prompt moves the next OK to the set-and-confirm branch. On
                        // a mismatch the prompt stays, so the old code is asked for again.
                        if (tv.getText().toString().equals(getContext().getString(R.string.enter_passcode))) {
                            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                                tv.setText(getContext().getString(R.string.enter_new_passcode));
                            } else {
                                Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (firstPass == null) {
                                firstPass = pass.toString();
                                tv.setText(R.string.confirm);
                            } else {
                                if (firstPass.equals(pass.toString())) {
                                    MyShare.putPass(getContext(), firstPass);
                                    passResult.onDone();
                                } else {
                                    Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // On a match an empty string is stored in place of the code.
                        if (pass.toString().equals(MyShare.getPass(getContext()))) {
                            MyShare.putPass(getContext(), "");
                            passResult.onDone();
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The entry is cleared after every OK press, whether it matched or not.
                    // firstPass is kept, so a failed confirmation needs only the second entry
                    // again.
                    reset();
                    update();
                }
                break;
            case 50:
                // Back clears the prompt and the entry before reporting onCancel.
                tv.setText("");
                reset();
                update();
                passResult.onCancel();
                break;
            case 567:
                passResult.onForgot();
                break;
        }
    }

    /**
     * Appends a digit while fewer than four are present. In START_PASS the fourth digit triggers
     * the check at once, without OK.
     */
    private void addNum(int i) {
        if (pass.length() < 4) {
            pass.append(i);
            // Clears any earlier error prompt as soon as typing resumes.
            if (status == START_PASS) tv.setText("");
        }
        if (status == START_PASS && pass.length() == 4) {
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                passResult.onDone();
            } else {
                countError += 1;
                // For example, with getCount returning 3, misses 3, 4 and 5 each call onOver,
                // because countError is compared with >= and never lowered. This only happens
                // while getEnaCamera is true.
                if (MyShare.getEnaCamera(getContext())) {
                    if (countError >= MyShare.getCount(getContext())) passResult.onOver();
                }
                tv.setText(R.string.error_pass);
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    // Starts after 0 ms, then alternates vibrate and pause: four pulses of 100 ms
                    // separated by pauses of 100, 200 and 100 ms. A repeat index of -1 plays the
                    // pattern once.
                    long t[] = new long[]{0, 100, 100, 100, 200, 100, 100, 100};
                    vibrator.vibrate(t, -1);
                }
            }
            // The entry is cleared whether the code matched or not, so the next attempt starts
            // empty.
            reset();
        }
        update();
    }

    private void update() {
        // Full opacity signals that OK will act.
        if (pass.length() == 4) {
            imOk.setAlpha(1);
        } else {
            imOk.setAlpha(0.3f);
        }
        for (int i = 0; i < 4; i++) {
            if (i < pass.length()) {
                dots[i].setVisibility(View.VISIBLE);
            } else {
                dots[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * This clears digits only, not the prompt text or firstPass.
     */
    public void reset() {
        pass.delete(0, pass.length());
        update();
    }

    /**
     * In CHANGE_PASS the stage is read from this text, so clearing it also changes which branch
     * the next OK takes.
     */
    public void resetText() {
        tv.setText("");
    }

    public void destroy() {

    }

}
