/*
 * Shows one image, loaded by Picasso into the view found in the constructor; a tap on the image
 * dismisses the dialog.
 */
package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calritor.daili.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one picture large; a tap closes it.
 */
public class ImageDialog extends Dialog {

    private final ImageView imageView;

    public ImageDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_image);
        imageView = findViewById(R.id.dialog_image_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes a web url or an absolute local file path.
     */
    public ImageDialog setImage(String image) {
        // A leading slash marks a local path, loaded as a File; anything else goes to Picasso as a
        // URL string. A null image throws here.
        if (image.startsWith("/")) {
            Picasso.get().load(new File(image)).into(imageView);
        } else {
            Picasso.get().load(image).into(imageView);
        }
        return this;
    }

    /**
     * Alias of setImage, so a local path works here too.
     */
    public ImageDialog setImageUrl(String url) {
        return setImage(url);
    }
}
