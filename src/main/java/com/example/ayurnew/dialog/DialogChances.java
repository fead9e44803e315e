/*
 * Shows a dialog of five ViewChances choices whose selection is stored as a 1-based count in
 * MyShare. Tapping a choice saves it at once and refreshes which view is enabled. OK calls
 * ChancesResult.onResult and then closes, while Cancel only closes and leaves any choice already
 * saved.
 */
package com.example.ayurnew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.ayurnew.R;
import com.example.ayurnew.custom.ViewChances;
import com.example.ayurnew.utils.MyShare;

public class DialogChances extends Dialog implements View.OnClickListener {

    private ChancesResult chancesResult;
    private ViewChances[] vc;

    public DialogChances(Context context, ChancesResult chancesResult) {
        super(context);
        this.chancesResult = chancesResult;
        // Window features must be requested before onCreate sets the content view, so this is done
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chances);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        int[]ids=new int[]{
                R.id.vc_1,
                R.id.vc_2,
                R.id.vc_3,
                R.id.vc_4,
                R.id.vc_5,
        };
        // Index i holds the view for choice i + 1, so the order of ids decides the stored value.
        vc=new ViewChances[ids.length];
        for (int i = 0; i < ids.length; i++) {
            vc[i] = findViewById(ids[i]);
            vc[i].setOnClickListener(this);
        }
        update();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            cancel();
        }else if (view.getId() == R.id.tv_ok) {
            chancesResult.onResult();
            cancel();
        }else {
            for (int i = 0; i < vc.length; i++) {
                if (vc[i] == view) {
                    // Stored as i + 1, so tapping the third view saves 3.
                    MyShare.putCount(getContext(), i + 1);
                    update();
                }
            }
        }
    }

    /**
     * Enables only the view at index count - 1. With the default count of 3, only the third view
     * is enabled, and a stored count outside 1 to 5 enables none.
     */
    private void update() {
        int count = MyShare.getCount(getContext());
        for (int i = 0; i < vc.length; i++) {
            if (i + 1 == count) {
                vc[i].setEna(true);
            }else{
                vc[i].setEna(false);
            }
        }
    }

    public interface ChancesResult{
        void onResult();
    }
}
