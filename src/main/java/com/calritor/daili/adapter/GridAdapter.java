/*
 * Fills item_grid cells with the title and image of each SubBean and reports taps by position.
 * onBindViewHolder tags every cell with its position and points its click at this adapter. onClick
 * reads the tag back and calls the OnItemClickListener given to setOnItemClickListener, and
 * ignores the tap while none is set. A null list shows no cells.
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
import com.calritor.daili.bean.SubBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of brands or shops: image and title; a tap reports the position.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> implements View.OnClickListener {
    private Context context;
    private List<SubBean> items;
    private OnItemClickListener listener;

    public GridAdapter(Context context, List<SubBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        SubBean bean = items.get(position);
        holder.title.setText(bean.getTitle());
        // getImg goes to Picasso unchanged, so an empty string there throws instead of leaving the
        // cell blank.
        Picasso.get().load(bean.getImg()).into(holder.image);
        holder.itemView.setTag(position);
        // One listener object serves every cell; the tag, not the view, tells the cells apart.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick((int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public GridViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_grid_iv);
            title = itemView.findViewById(R.id.item_grid_tv);
        }
    }
}
