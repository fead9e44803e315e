/*
 * Offers six fixed questions from string resources in a titleless dialog, reports the chosen one's
 * text through QuestionResult, then closes. In onCreate, each TextView gets its label and this
 * dialog as its click listener, and onClick maps the view id back to the same resource.
 */
package com.example.ayurnew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.ayurnew.R;

public class DialogQuestion extends Dialog implements View.OnClickListener {

    private QuestionResult questionResult;

    public DialogQuestion(Context context, QuestionResult questionResult) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.questionResult = questionResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question);

        // Label and reported value come from the same resource, so the text the user taps is
        // exactly what onResult receives.
        TextView tv_1=findViewById(R.id.tv_1);
        tv_1.setText(R.string.s_q1);
        tv_1.setOnClickListener(this);

        TextView tv_2=findViewById(R.id.tv_2);
        tv_2.setText(R.string.s_q2);
        tv_2.setOnClickListener(this);

        TextView tv_3=findViewById(R.id.tv_3);
        tv_3.setText(R.string.s_q3);
        tv_3.setOnClickListener(this);

        TextView tv_4=findViewById(R.id.tv_4);
        tv_4.setText(R.string.s_q4);
        tv_4.setOnClickListener(this);

        TextView tv_5=findViewById(R.id.tv_5);
        tv_5.setText(R.string.s_q5);
        tv_5.setOnClickListener(this);

        TextView tv_6=findViewById(R.id.tv_6);
        tv_6.setText(R.string.s_q6);
        tv_6.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case passes the resolved string rather than the view id, so the receiver gets the
        // question text in the current locale.
        switch (view.getId()) {
            case R.id.tv_1:
                questionResult.onResult(getContext().getString(R.string.s_q1));
                break;
            case R.id.tv_2:
                questionResult.onResult(getContext().getString(R.string.s_q2));
                break;
            case R.id.tv_3:
                questionResult.onResult(getContext().getString(R.string.s_q3));
                break;
            case R.id.tv_4:
                questionResult.onResult(getContext().getString(R.string.s_q4));
                break;
            case R.id.tv_5:
                questionResult.onResult(getContext().getString(R.string.s_q5));
                break;
            case R.id.tv_6:
                questionResult.onResult(getContext().getString(R.string.s_q6));
                break;
        }
        // Runs for every click, so the dialog closes after a single pick; an id matching no case
        // closes it without calling onResult.
        cancel();
    }

    public interface QuestionResult{
        void onResult(String question);
    }
}
