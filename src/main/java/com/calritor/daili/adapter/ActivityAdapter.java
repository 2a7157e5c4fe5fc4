/*
 * Shows activity entries as rows of an image and a name, and Picasso loads each image from its
 * url. The adapter itself is the click listener of every row: each row's position is stored in its
 * tag at bind time and handed to the ActivityListener on a tap. With no listener set, a tap does
 * nothing.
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
import com.calritor.daili.bean.ActivityBuyBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Home activity entries in one grid row: image and name; a tap reports the position.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Kept by reference from the constructor; getItemCount treats null as an empty list.
     */
    private List<ActivityBuyBean.DataBean> items;
    private ActivityListener listener;

    public ActivityAdapter(Context context, List<ActivityBuyBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ActivityViewHolder holder, int position) {
        ActivityBuyBean.DataBean bean = items.get(position);
        holder.title.setText(bean.getName());
        Picasso.get().load(bean.getImg()).into(holder.image);
        // The tag holds the position from bind time, which lets one listener serve all rows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Unboxes the Integer tag set in onBindViewHolder, for example 3 for the fourth row.
            listener.onItemClick((int) v.getTag());
        }
    }

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public interface ActivityListener {
        void onItemClick(int position);
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_activity_iv);
            title = itemView.findViewById(R.id.item_activity_tv);
        }
    }
}
