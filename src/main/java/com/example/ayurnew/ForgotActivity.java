/*
 * Recovers a forgotten password by showing the stored security question. A matching answer opens
 * PassAppActivity in NEW_PASS mode and closes this screen; anything else shows an error toast.
 */
package com.example.ayurnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ayurnew.custom.LockApp;
import com.example.ayurnew.utils.MyShare;
import com.example.ayurnew.utils.OtherUtils;

public class ForgotActivity extends BaseActivity {
    private EditText edtAnswer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // Starts an interstitial load, which shows itself when ready.
        loadFacebookFullScreenAds(this);
        initView();
    }

    private void initView() {
        TextView tvQ = findViewById(R.id.tv_questions);
        tvQ.setText(MyShare.getQuestion(this));
        edtAnswer = findViewById(R.id.edt_question);
    }

    public void onClickQ(View view) {
        if (view.getId() == R.id.im_back) {
            onBackPressed();
            OtherUtils.goHome(this);
        } else {
            // The comparison is exact and case-sensitive, with no trimming, so "Blue " does not
            // match "Blue".
            if (edtAnswer.getText().toString().equals(MyShare.getAnswer(this))) {
                Intent intent = new Intent(this, PassAppActivity.class);
                intent.putExtra(PassAppActivity.STATUS, LockApp.NEW_PASS);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
