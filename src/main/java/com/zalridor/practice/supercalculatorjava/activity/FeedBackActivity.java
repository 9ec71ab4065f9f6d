/*
 * Collects a feedback message and passes it to whichever app the user picks from a share chooser.
 * onCreate wires the counter watcher and both buttons. onClick either closes the screen, or sends
 * the trimmed text as plain text with a subject and then closes.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MaxLengthWatcher;
import app.util.ToastUtil;

import com.ffhbjccfp.R;

/**
 * Feedback: up to 300 characters, counted as they are typed, handed on to the app the user picks
 * to send them.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    public EditText feedbackText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackText = findViewById(R.id.feedback_text);
        feedbackText.addTextChangedListener(new MaxLengthWatcher(this, feedbackText, 300, (TextView) findViewById(R.id.feedback_count)));
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        findViewById(R.id.feedback_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons have this activity as their listener, so any click other than
        // return is treated as submit.
        if (view.getId() == R.id.feedback_return) {
            finish();
            return;
        }
        // Trimming makes a message of only spaces count as empty, so it shows the toast instead of
        // opening the chooser.
        String text = feedbackText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort(this, getString(R.string.feedback_empty));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_feedback));
        send.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the app picker every time rather than using a remembered default.
        // finish follows at once, so the screen closes whether or not the user completes the send.
        startActivity(Intent.createChooser(send, getString(R.string.setting_feedback)));
        finish();
    }
}
