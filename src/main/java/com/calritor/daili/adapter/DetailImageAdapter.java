/*
 * Loads each URL of the list into its own image row, with no click handling. The row layout's root
 * view is itself the ImageView, which onCreateViewHolder casts to and the holder keeps.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calritor.daili.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The goods detail pictures, one full-width image per URL.
 */
public class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.ImageViewHolder> {
    private Context context;
    private List<String> urls;

    public DetailImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires item_detail_image to have an ImageView as its root; any other root
        // throws ClassCastException here.
        return new ImageViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_detail_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Picasso.get().load(urls.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The list is read without a null check, so a non-null list must be given before the
        // RecyclerView asks for the count.
        return urls.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
