/*
 * Shows DhhBean.DataBean video goods in item_dhh rows and forwards taps by position. Binding fills
 * the picture, short title and final price from the itempic, itemshorttitle and itemendprice
 * fields, and tags the row with its position. onClick is shared by all rows: it reads the tag and
 * calls the DhhListener set with setListener, if one is set. A null list gives zero rows.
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
import com.calritor.daili.bean.DhhBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Horizontal list of video goods (抖货) on the home header: image, short title and price.
 */
public class DhhAdapter extends RecyclerView.Adapter<DhhAdapter.GoodsViewHolder> implements View.OnClickListener {
    private Context context;
    private List<DhhBean.DataBean> goods;
    private DhhListener listener;

    public DhhAdapter(Context context, List<DhhBean.DataBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dhh, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        DhhBean.DataBean bean = goods.get(position);
        // itempic goes to Picasso as is, so it must not be an empty string.
        Picasso.get().load(bean.getItempic()).into(holder.image);
        holder.title.setText(bean.getItemshorttitle());
        // The end price is shown exactly as the bean returns it, after the currency sign.
        holder.price.setText("¥" + bean.getItemendprice());
        // The tag is reset on every bind because recycled row views move to other positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick((int) v.getTag());
        }
    }

    public void setListener(DhhListener listener) {
        this.listener = listener;
    }

    public interface DhhListener {
        void onItemClick(int position);
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView price;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_dhh_iv);
            title = itemView.findViewById(R.id.item_dhh_title);
            price = itemView.findViewById(R.id.item_dhh_price);
        }
    }
}
