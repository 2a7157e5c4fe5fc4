/*
 * Shows a message set through the chainable setMessage, with one button that only dismisses;
 * nothing is reported back to the caller.
 */
package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calritor.daili.R;

/**
 * Explains a reward status; its button closes it.
 */
public class RewardDialog extends Dialog {

    private final TextView messageText;

    public RewardDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_reward);
        messageText = findViewById(R.id.dialog_reward_message);
        findViewById(R.id.dialog_reward_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * May be called before or after show, since the view is found in the constructor.
     */
    public RewardDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }
}
