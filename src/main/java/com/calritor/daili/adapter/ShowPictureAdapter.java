/*
 * Shows a list of image URLs as picture cells, loading each into its ImageView with Picasso and
 * overlaying a "¥" price label on the first cell only. The adapter is itself the click listener of
 * every cell. onBindViewHolder stores each cell's position as the view tag, and onClick reads that
 * tag back and passes it to the OnPictureClickListener, if one has been set.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The pictures of one feed item; the first carries the price label when a price is given. A tap
 * reports the picture index.
 */
public class ShowPictureAdapter extends RecyclerView.Adapter<ShowPictureAdapter.PictureViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Held as given, not copied; getItemCount reads its live size, so any change made from outside
     * must be followed by a notify call.
     */
    private List<String> pictures;
    private String price;
    private OnPictureClickListener listener;

    public ShowPictureAdapter(Context context, List<String> pictures, String price) {
        this.context = context;
        this.pictures = pictures;
        this.price = price;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        return new PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        Picasso.get().load(pictures.get(position)).into(holder.image);
        // Visibility is reset on every bind because holders are recycled; without the GONE branch,
        // a holder first bound at position 0 would keep showing the label at later positions.
        holder.priceText.setVisibility(position == 0 && price != null ? View.VISIBLE : View.GONE);
        // The text is set even when the label is hidden; with a null price it becomes "¥null", but
        // the label stays GONE.
        holder.priceText.setText("¥" + price);
        // The position is stored as an Integer, which is the type onClick unboxes with its int
        // cast.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onClick(View v) {
        // Taps made before setOnPictureClickListener is called are dropped.
        if (listener != null) {
            listener.onPictureClick((int) v.getTag());
        }
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        this.listener = listener;
    }

    public interface OnPictureClickListener {
        void onPictureClick(int pos);
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView priceText;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_show_picture_iv);
            priceText = itemView.findViewById(R.id.item_show_picture_price);
        }
    }
}
