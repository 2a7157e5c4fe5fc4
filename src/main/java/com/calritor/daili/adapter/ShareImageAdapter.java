/*
 * Shows one image per URL, each with a checkbox, and keeps the checked state per position in a
 * boolean array. The array's length is fixed to the URL array at construction. Every change the
 * user makes to a box is stored there and then reported through OnShareCheckListener as onChecked
 * or onUnchecked, with the position. The URL array is used as given and sets the row count
 * directly, so it must not be null.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calritor.daili.R;
import com.squareup.picasso.Picasso;

public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ShareViewHolder> {
    private String[] shareUrls;
    /** Checked state by position: a recycled row shows its own. */
    private boolean[] checked;
    private Context context;
    private OnShareCheckListener checkListener;

    public ShareImageAdapter(String[] shareUrls, Context context) {
        this.shareUrls = shareUrls;
        // Sized once from shareUrls, so the two arrays share their indices; every position starts
        // unchecked.
        this.checked = new boolean[shareUrls.length];
        this.context = context;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_creat_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, final int position) {
        // Each bind starts an asynchronous Picasso load of this position's URL into the recycled
        // image view.
        Picasso.get().load(shareUrls[position]).into(holder.shareImage);
        // The listener is replaced on every bind, so a recycled checkbox reports the position it
        // is currently bound to; the box first takes this position's state without reporting it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked[position]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is stored even when no listener is set, so scrolling away and back
                // restores the box.
                checked[position] = isChecked;
                if (checkListener != null) {
                    if (isChecked) {
                        checkListener.onChecked(position);
                    } else {
                        checkListener.onUnchecked(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareUrls.length;
    }

    public void setOnShareCheckListener(OnShareCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * Both callbacks get the adapter position, which is also the index into the URL array passed
     * to the constructor.
     */
    public interface OnShareCheckListener {
        void onChecked(int position);

        void onUnchecked(int position);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView shareImage;
        CheckBox checkBox;

        /**
         * Caches the image and checkbox once per inflated row.
         */
        public ShareViewHolder(View itemView) {
            super(itemView);
            shareImage = (ImageView) itemView.findViewById(R.id.item_creat_share_iv);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_creat_share_cb);
        }
    }
}
