/*
 * Shows a message and one button. The setters write into views found in the constructor and return
 * the dialog for chaining. The listener is read only at click time, so it may be set after the
 * dialog is shown.
 */
package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calritor.daili.R;

/**
 * A message with one button; the button closes the dialog and then tells the copy listener.
 */
public class ConfirmDialog2 extends Dialog {

    private final TextView messageText;
    private final TextView button;
    private CopyListener copyListener;

    public interface CopyListener {
        void onConfirm();
    }

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm2);
        messageText = findViewById(R.id.dialog_confirm2_message);
        button = findViewById(R.id.dialog_confirm2_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs; a null listener just closes
                // it.
                dismiss();
                if (copyListener != null) {
                    copyListener.onConfirm();
                }
            }
        });
    }

    public ConfirmDialog2 setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    /**
     * Same as setMessage: both write the one message view.
     */
    public ConfirmDialog2 setContent(String content) {
        return setMessage(content);
    }

    public ConfirmDialog2 setButtonText(String text) {
        button.setText(text);
        return this;
    }

    public ConfirmDialog2 setCopyListener(CopyListener copyListener) {
        this.copyListener = copyListener;
        return this;
    }
}
