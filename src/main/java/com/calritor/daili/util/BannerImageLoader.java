package com.calritor.daili.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/** Loads a banner page's image (its address) with Picasso. */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Picasso.get().load(String.valueOf(path)).into(imageView);
    }
}
