/*
 * Shows a given bitmap with a close control. Both views share one click handler, which first
 * dismisses the dialog and then calls the listener's image or close callback, chosen by view id.
 */
package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calritor.daili.R;

/**
 * The home-page popup: a picture and a close button. Either closes the dialog and tells the
 * listener which one was tapped.
 */
public class PopupDialog extends Dialog implements View.OnClickListener {

    private PopupListener listener;

    public interface PopupListener {
        void onImageClick();

        void onClose();
    }

    public PopupDialog(Context context, Bitmap bitmap) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_popup);
        ImageView imageView = findViewById(R.id.dialog_popup_iv);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(this);
        findViewById(R.id.dialog_popup_close).setOnClickListener(this);
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The dialog is already dismissed, so a missing listener only means no callback.
        if (listener == null) {
            return;
        }
        // Any view other than the image, that is the close control, counts as close.
        if (v.getId() == R.id.dialog_popup_iv) {
            listener.onImageClick();
        } else {
            listener.onClose();
        }
    }
}
