/*
 * Lists material posts in item_show2 rows and turns taps into the listener's callbacks. A post
 * with exactly one picture shows it in the large ImageView, whose tap reports the picture's URL.
 * Any other non-null list goes to a nested three-column grid, whose tap reports the post position
 * and the picture index. The share button is tagged with the post position. onClick downloads the
 * post's first picture into a Target, which saves it as a PNG at the share path and then calls
 * onShareReady, or onShareFailed on failure. Without a listener, onClick returns at once.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.ShowShowBean;
import com.calritor.daili.common.ShareSupportHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Promotion material feed: name, time, text and pictures of each item, one big picture when there
 * is only one, else a grid. Share saves the first picture as the share image, then reports the
 * item's pictures.
 */
public class ShowAdapter2 extends RecyclerView.Adapter<ShowAdapter2.ShowViewHolder> implements View.OnClickListener {
    private Context context;
    private List<ShowShowBean.DataBean> items;
    private OnShowClickListener listener;
    /**
     * Kept in a field because Picasso holds a Target only weakly.
     */
    private Target shareTarget;

    public ShowAdapter2(Context context, List<ShowShowBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show2, parent, false));
    }

    @Override
    public void onBindViewHolder(ShowViewHolder holder, final int position) {
        ShowShowBean.DataBean bean = items.get(position);
        holder.nameText.setText(bean.getUser_name());
        // create_time is taken as seconds and multiplied by 1000 for the millisecond Date
        // constructor; the pattern is formatted in the device's default time zone.
        holder.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bean.getCreate_time() * 1000)));
        holder.contentText.setText(bean.getContent());
        final List<String> imgs = bean.getImgs();
        // A null picture list hides both views; an empty list is not single, so the grid shows
        // with no cells.
        boolean single = imgs != null && imgs.size() == 1;
        holder.mainImage.setVisibility(single ? View.VISIBLE : View.GONE);
        holder.picturesList.setVisibility(!single && imgs != null ? View.VISIBLE : View.GONE);
        if (single) {
            Picasso.get().load(imgs.get(0)).into(holder.mainImage);
            // Each bind sets a new click listener that holds this bean's list, so a recycled row
            // reports the current post's URL.
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(imgs.get(0));
                    }
                }
            });
        } else if (imgs != null) {
            // The grid's layout manager and adapter are rebuilt on every bind, so a recycled row
            // drops the previous post's pictures.
            holder.picturesList.setLayoutManager(new GridLayoutManager(context, 3));
            ShowPictureAdapter picturesAdapter = new ShowPictureAdapter(context, imgs, null);
            picturesAdapter.setOnPictureClickListener(new ShowPictureAdapter.OnPictureClickListener() {
                @Override
                public void onPictureClick(int pos) {
                    if (listener != null) {
                        // position is the outer row, captured as final at bind time; pos is the
                        // picture index inside that post.
                        listener.onPictureClick(position, pos);
                    }
                }
            });
            holder.picturesList.setAdapter(picturesAdapter);
        }
        holder.shareButton.setTag(position);
        holder.shareButton.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        final int index = (int) v.getTag();
        final List<String> imgs = items.get(index).getImgs();
        // onPrepareShare comes first, before any other share callback: then onShareFailed comes at
        // once for a post without pictures, or after the download comes onShareReady or
        // onShareFailed.
        listener.onPrepareShare();
        if (imgs == null || imgs.isEmpty()) {
            listener.onShareFailed();
            return;
        }
        // Every share writes to the same path, so a later share overwrites the previous image
        // file.
        final String path = ShareSupportHelper.getShareImagePath(context);
        shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // PNG ignores the quality value 100; the compression is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    listener.onShareFailed();
                    return;
                }
                // This runs only after the stream closed without error, so the file at path is
                // complete; the full picture list goes along with it.
                listener.onShareReady(imgs, index, path);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                listener.onShareFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.get().load(imgs.get(0)).into(shareTarget);
    }

    public void setOnShowClickListener(OnShowClickListener listener) {
        this.listener = listener;
    }

    public interface OnShowClickListener {
        void onShareReady(List<String> images, int itemIndex, String posterPath);

        void onPictureClick(int itemIndex, int picIndex);

        void onPrepareShare();

        void onShareFailed();

        void onImageClick(String url);
    }

    class ShowViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView contentText;
        ImageView mainImage;
        RecyclerView picturesList;
        TextView shareButton;

        public ShowViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_show2_name);
            timeText = itemView.findViewById(R.id.item_show2_time);
            contentText = itemView.findViewById(R.id.item_show2_content);
            mainImage = itemView.findViewById(R.id.item_show2_iv);
            picturesList = itemView.findViewById(R.id.item_show2_rv);
            shareButton = itemView.findViewById(R.id.item_show2_share);
        }
    }
}
