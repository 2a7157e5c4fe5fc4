/*
 * Shows home categories as cells of an image and a name, and Picasso loads each image from its
 * url. The adapter is the one click listener for all cells: onBindViewHolder stores the position
 * in each cell's tag, and onClick passes it on to the ClassifyListener if one is set.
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
import com.calritor.daili.bean.ClassifyBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Horizontal list of home categories: image and name; a tap reports the position.
 */
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Kept by reference from the caller; a null list shows no cells.
     */
    private List<ClassifyBean.DataBean> items;
    private ClassifyListener listener;

    public ClassifyAdapter(Context context, List<ClassifyBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_classify, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassifyViewHolder holder, int position) {
        ClassifyBean.DataBean bean = items.get(position);
        holder.title.setText(bean.getName());
        Picasso.get().load(bean.getImg()).into(holder.image);
        // Rebinding a recycled cell overwrites its tag, so the tag always names the item the cell
        // now shows.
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
            // A tap on the third cell passes 2, the index into the list given to the constructor.
            listener.onItemClick((int) v.getTag());
        }
    }

    public void setListener(ClassifyListener listener) {
        this.listener = listener;
    }

    public interface ClassifyListener {
        void onItemClick(int position);
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_classify_iv);
            title = itemView.findViewById(R.id.item_classify_tv);
        }
    }
}
