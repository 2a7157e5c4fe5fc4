/*
 * Shows CommonGoodsBean.DataBean items in item_common_goods rows and reports taps by position.
 * Each bind fills the image, title and price and stores the position as the row's tag. The shared
 * onClick reads the tag back and forwards it to the CommonGoodsListener set through setListener;
 * it does nothing while none is set. The constructor keeps the caller's list reference, so changes
 * to that list appear only after the owner notifies the adapter.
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
import com.calritor.daili.bean.CommonGoodsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Horizontal list of goods (the home header's recommended goods, the detail's similar goods):
 * image, short title and price.
 */
public class CommonGoodsAdapter extends RecyclerView.Adapter<CommonGoodsAdapter.GoodsViewHolder> implements View.OnClickListener {
    private Context context;
    private List<CommonGoodsBean.DataBean> goods;
    private CommonGoodsListener listener;

    public CommonGoodsAdapter(Context context, List<CommonGoodsBean.DataBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_common_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        CommonGoodsBean.DataBean bean = goods.get(position);
        // The URL goes to Picasso unchanged, so pic_url must not be an empty string; Picasso
        // throws on an empty path.
        Picasso.get().load(bean.getPic_url()).into(holder.image);
        holder.title.setText(bean.getShort_title());
        // now_price is shown as given, after the currency sign, with no number formatting.
        holder.price.setText("¥" + bean.getNow_price());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick((int) v.getTag());
        }
    }

    public void setListener(CommonGoodsListener listener) {
        this.listener = listener;
    }

    public interface CommonGoodsListener {
        void onItemClick(int position);
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView price;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_common_goods_iv);
            title = itemView.findViewById(R.id.item_common_goods_title);
            price = itemView.findViewById(R.id.item_common_goods_price);
        }
    }
}
