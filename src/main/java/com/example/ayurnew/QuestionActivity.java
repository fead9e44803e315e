/*
 * Edits the security question and its answer. Stored values are loaded into the views, a counter
 * follows the answer's length, and onClickQ handles going back, picking a question through
 * DialogQuestion and saving.
 */
package com.example.ayurnew;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ayurnew.dialog.DialogQuestion;
import com.example.ayurnew.utils.MyShare;

public class QuestionActivity extends BaseActivity {

    public TextView tvQuestion;
    private TextView tvCount;
    private EditText edtAnswer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        loadFacebookFullScreenAdsinter(this);
        initView();
    }

    private void initView() {
        tvQuestion = findViewById(R.id.tv_questions);
        tvQuestion.setText(MyShare.getQuestion(this));
        tvCount = findViewById(R.id.tv_count);
        edtAnswer = findViewById(R.id.edt_question);
        // The loaded answer also feeds updateCount, so the counter is correct before any typing.
        String s = MyShare.getAnswer(this);
        edtAnswer.setText(s);
        updateCount(s);
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. For example, typing "blue" shows "4/30".
                updateCount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClickQ(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.ll_question:
                // The chosen question is stored immediately, independent of the save button.
                new DialogQuestion(this, new DialogQuestion.QuestionResult() {
                    @Override
                    public void onResult(String result) {
                        tvQuestion.setText(result);
                        MyShare.putQuestion(QuestionActivity.this, result);
                    }
                }).show();
                break;
            case R.id.tv_save:
                // An empty answer is ignored and the screen stays open.
                if (!edtAnswer.getText().toString().isEmpty()) {
                    String answer = MyShare.getAnswer(this);
                    // This check runs before the new answer is stored. An empty stored answer
                    // marks the first save, which opens MainActivity. Later edits simply finish
                    // back to the caller.
                    if (answer.isEmpty()) {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    MyShare.putAnswer(this, edtAnswer.getText().toString());
                    finish();
                }
                break;
        }
    }

    public void updateCount(String s) {
        tvCount.setText(s.length() + "/30");
    }
}
