/*
 * Shows a message with two buttons that both go to the single onClick, which tells them apart by
 * identity against the stored positive button. The cancel path dismisses before the listener runs;
 * the confirm path leaves the dialog open, so the listener gets the dialog and must dismiss it
 * itself. The button-text setters return the dialog for chaining.
 */
package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calritor.daili.R;

/**
 * A message with a cancel and a confirm button. Cancel closes the dialog; both buttons are
 * reported to the listener, which closes the dialog itself on confirm.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final ConfirmListener listener;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public interface ConfirmListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public ConfirmDialog(Context context, int theme, String message, ConfirmListener listener) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_message)).setText(message);
        positiveButton = findViewById(R.id.dialog_confirm_ok);
        negativeButton = findViewById(R.id.dialog_confirm_cancel);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public ConfirmDialog setPositiveButton(String text) {
        positiveButton.setText(text);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text) {
        negativeButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button counts as cancel.
        boolean confirm = v == positiveButton;
        if (!confirm) {
            dismiss();
        }
        // With no listener, confirm does nothing and the dialog stays open, while cancel still
        // closes it.
        if (listener != null) {
            listener.onClick(this, confirm);
        }
    }
}
