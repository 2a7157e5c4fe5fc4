/*
 * Shows a fixed message with one button. The button only calls the listener, passing this dialog,
 * and never dismisses it, so the listener decides whether to close it. The setter returns the
 * dialog for chaining.
 */
package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calritor.daili.R;

/**
 * Says that the storage permission is needed; its button is reported to the listener.
 */
public class PermissionDialog extends Dialog {

    private OnDialogButtonListener listener;

    public interface OnDialogButtonListener {
        void onConfirm(Dialog dialog);
    }

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_permission);
        findViewById(R.id.dialog_permission_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm(PermissionDialog.this);
                }
            }
        });
    }

    public PermissionDialog setOnDialogButtonListener(OnDialogButtonListener listener) {
        this.listener = listener;
        return this;
    }
}
