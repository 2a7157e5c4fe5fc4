/*
 * Binds goods beans to card cells in the goods grid and forwards card and video-icon taps to a
 * GoodsClickListener as adapter positions. Like the category adapter, each bind tags the clickable
 * views with their position, and onClick reads that tag back. updateGoods swaps in a list and
 * redraws every cell.
 */
package com.calritor.daili.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<PddCommonGoodsBean.DataBean> goods;
    private Context context;
    private GoodsClickListener listener;

    public GoodsAdapter(Context context, List<PddCommonGoodsBean.DataBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GoodsViewHolder) holder, position);
    }

    public GoodsViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_fragment, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(view);
        return holder;
    }

    public void bindItem(GoodsViewHolder holder, int position) {
        PddCommonGoodsBean.DataBean bean = goods.get(position);
        // Picasso scales the thumbnail to 400×400 pixels before setting it.
        Picasso.get().load(bean.getGoods_thumbnail_url()).resize(400,400).into(holder.image);

        float commission = bean.getCommission();
        // A zero commission hides the label. Otherwise the float is appended as is, so 1.5 gives
        // "分享赚¥1.5" and 2 gives "分享赚¥2.0".
        if (commission == 0) {
            holder.commission.setVisibility(View.GONE);
        } else {
            holder.commission.setVisibility(View.VISIBLE);
            holder.commission.setText("分享赚" + "¥" + commission);
        }

        // The price is turned into text and parsed back to a float for PriceFormatter. Text that
        // does not parse throws NumberFormatException here.
        holder.price.setText(PriceFormatter.format(Float.parseFloat("" + bean.getNow_price())));
        // The coupon value and the sales count are shown raw, with no formatting.
        holder.couponPrice.setText("券 ¥" + bean.getCoupon_discount());
        holder.sales.setText("已售 " + bean.getSold_quantity());
        holder.shopType.setText("拼多多");
        holder.videoIcon.setVisibility(View.GONE);

        holder.name.setText(bean.getGoods_name());

        // Both clickable views carry the current position, because holders are rebound to other
        // rows.
        holder.card.setTag(position);
        holder.card.setOnClickListener(this);
        holder.videoIcon.setTag(position);
        holder.videoIcon.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // The count has no cap, unlike the category adapter.
        return goods.size();
    }

    /**
     * 上拉加载更多
     */
    public void updateGoods(List<PddCommonGoodsBean.DataBean> goodsList) {
        goods.size();
        this.goods = goodsList;
        notifyDataSetChanged();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView image;
        TextView commission;
        TextView price;
        TextView couponPrice;
        TextView shopType;
        TextView sales;
        ImageView videoIcon;
        TextView name;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.item_main_fragment_main);
            image = (ImageView) itemView.findViewById(R.id.item_main_fragment_iv);
            videoIcon = (ImageView) itemView.findViewById(R.id.item_goods_particulars_ic_video);
            commission = (TextView) itemView.findViewById(R.id.item_main_fragment_tv_commission);
            name = (TextView) itemView.findViewById(R.id.item_main_fragment_tv_short_title);
            price = (TextView) itemView.findViewById(R.id.item_main_fragment_tv_new_price);
            shopType = (TextView) itemView.findViewById(R.id.item_main_fragment_tv_shop_type);
            couponPrice = (TextView) itemView.findViewById(R.id.item_main_fragment_tv_coupon_price);
            sales = (TextView) itemView.findViewById(R.id.item_main_fragment_tv_sales_num);
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is read before the switch, and both views that route clicks here have their tags
        // set in bindItem.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_main_fragment_main:
                if (listener != null) {
                    listener.onItemClick(pos);
                }
                break;
            case R.id.item_goods_particulars_ic_video:
                if (listener != null) {
                    listener.onVideoClick(pos);
                }
                break;
        }

    }

    public void setListener(GoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that hosts the goods list. Both methods receive the adapter
     * position of the tapped cell.
     */
    public interface GoodsClickListener {

        public void onItemClick(int position);

        public void onVideoClick(int position);

    }
}
