/*
 * Shows a list of brand goods in one of two card layouts, chosen once per adapter by the viewType
 * given to the constructor rather than per position. onCreateViewHolder and onBindViewHolder both
 * branch on that field, so every row in one adapter shares a layout and holder class. Each bind
 * stores the row position as the card's tag, and onClick reads it back to tell the
 * BrandGoodsListener set through setListener which row was tapped. With no listener set, taps do
 * nothing. setGoods swaps the backing list and redraws every row.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.BrandNextBean;
import com.calritor.daili.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.util.List;

import cn.addapp.pickers.util.ConvertUtils;

public class BrandGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    protected Context context;
    /**
     * 1 selects the larger card layout with shop type and sales count; any other value selects the
     * compact recommend layout.
     */
    protected int viewType;
    protected List<BrandNextBean.BrandGoodsBean> goods;
    protected BrandGoodsListener listener;

    public BrandGoodsAdapter(Context context, List<BrandNextBean.BrandGoodsBean> goods, int viewType) {
        this.context = context;
        this.goods = goods;
        this.viewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not used because getItemViewType is not overridden; the field
        // decides, so the cast in onBindViewHolder always matches the holder created here.
        if (this.viewType == 1) {
            return new MainGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brands_recommend, parent,
                    false));
        } else {
            return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brands_item_goods,
                    parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // goods must be non-null here and in getItemCount, since neither method checks it.
        BrandNextBean.BrandGoodsBean bean = goods.get(position);
        if (viewType == 1) {
            bindMainGoods((MainGoodsViewHolder) h, bean, position, this);
        } else {
            bindRecommendGoods((RecommendViewHolder) h, bean, position, this);
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * The adapter keeps this reference, so edits the caller later makes to the list appear at the
     * next redraw; notifyDataSetChanged rebinds every row, which also refreshes the position tags.
     */
    public void setGoods(List<BrandNextBean.BrandGoodsBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }


    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView price;
        TextView shortTitle;
        TextView couponPrice;
        CardView card;

        public RecommendViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_home_recommend_iv);
            price = view.findViewById(R.id.item_home_recommend_price);
            card = view.findViewById(R.id.item_home_recommend_main);
            shortTitle = view.findViewById(R.id.item_home_recommend_short_title);
            couponPrice = view.findViewById(R.id.item_home_recommend_coupon_price);
        }
    }

    public class MainGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView newPrice;
        TextView shortTitle;
        TextView couponPrice;
        TextView shopType;
        TextView commission;
        CardView card;
        ImageView videoIcon;
        TextView salesNum;

        public MainGoodsViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.item_main_fragment_main);
            image = view.findViewById(R.id.item_main_fragment_iv);
            videoIcon = view.findViewById(R.id.item_goods_particulars_ic_video);
            commission = view.findViewById(R.id.item_main_fragment_tv_commission);
            shortTitle = view.findViewById(R.id.item_main_fragment_tv_short_title);
            newPrice = view.findViewById(R.id.item_main_fragment_tv_new_price);
            shopType = view.findViewById(R.id.item_main_fragment_tv_shop_type);
            couponPrice = view.findViewById(R.id.item_main_fragment_tv_coupon_price);
            salesNum = view.findViewById(R.id.item_main_fragment_tv_sales_num);
        }
    }

    protected void bindRecommendGoods(RecommendViewHolder holder, BrandNextBean.BrandGoodsBean bean, int position, View.OnClickListener listener) {
        // A null or empty picture URL skips the load, leaving whatever image the recycled view
        // showed before.
        if (!TextUtils.isEmpty(bean.getItempic())) {
            Picasso.get().load(bean.getItempic()).into(holder.image);
        }
        // Float.parseFloat throws on a null or non-numeric end price; for example "19.9" becomes
        // 19.9f before it is formatted.
        holder.price.setText(PriceFormatter.format(Float.parseFloat(bean.getItemendprice())));
        holder.shortTitle.setText(bean.getItemshorttitle());
        holder.couponPrice.setText("券¥" + bean.getCouponmoney());
        // The stored position is what onClick reads back; taps on this card go to this adapter's
        // own onClick.
        holder.card.setTag(position);
        holder.card.setOnClickListener(this);
    }

    protected void bindMainGoods(MainGoodsViewHolder holder, BrandNextBean.BrandGoodsBean bean, int position, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(bean.getItempic())) {
            // fit() waits until the ImageView is measured and scales to its size, centerCrop fills
            // it without distortion, and RGB_565 drops alpha so each pixel uses two bytes instead
            // of four.
            Picasso.get().load(bean.getItempic()).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.image);
        }
        // Commission and the video icon are hidden on every bind in this layout.
        holder.commission.setVisibility(View.GONE);
        holder.newPrice.setText(PriceFormatter.format(ConvertUtils.toFloat(bean.getItemendprice())));
        holder.couponPrice.setText("券 ¥" + bean.getCouponmoney());
        holder.salesNum.setText("已售 " + bean.getItemsale());
        // A shop type of "B" picks the first label and any other value picks the second.
        if (bean.getShoptype().equals("B")) {
            holder.shopType.setText("天猫");
        } else {
            holder.shopType.setText("淘宝");
        }
        holder.videoIcon.setVisibility(View.GONE);
        holder.shortTitle.setText(bean.getItemshorttitle());
        holder.card.setTag(position);
        holder.card.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // The id of the clicked card tells which layout it belongs to: the compact card reports
        // onGoodsItemClick and the larger card reports onRecommendClick, each with the row
        // position stored as its tag.
        switch (view.getId()) {
            case R.id.item_home_recommend_main:
                if (listener != null) {
                    // The tag holds the Integer set at bind time; the cast unboxes it.
                    int position = (int) view.getTag();
                    listener.onGoodsItemClick(position);
                }
                break;
            case R.id.item_main_fragment_main:
                if (listener != null) {
                    int position = (int) view.getTag();
                    listener.onRecommendClick(position);
                }
                break;
        }
    }

    public void setListener(BrandGoodsListener listener) {
        this.listener = listener;
    }

    public interface BrandGoodsListener {
        void onRecommendClick(int position);

        void onGoodsItemClick(int position);
    }
}
