/*
 * Binds CommonGoodsBean.DataBean goods into item_main_fragment cards and routes two kinds of tap,
 * on the card and on the video icon, to one GoodsItemListener. The adapter is declared without a
 * holder type, so onBindViewHolder casts to BaseGoodsViewHolder, the type that onCreateViewHolder
 * here creates. context and goods are protected so subclasses can reach them. setGoods swaps the
 * list and redraws it. onClick tells the two tagged views apart by view id and passes the stored
 * index to the matching listener method.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Two-column goods list. The card and the video icon carry the goods index as a tag for the
 * shared click handler; other views (a subclass's header) fall through it untouched.
 */
public class GoodsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    protected Context context;
    protected List<CommonGoodsBean.DataBean> goods;
    /**
     * While unset, onClick drops every tap.
     */
    private GoodsItemListener goodsListener;

    public GoodsAdapter(Context context, List<CommonGoodsBean.DataBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_fragment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int index) {
        // Any other holder type reaching this method throws ClassCastException.
        BaseGoodsViewHolder holder = (BaseGoodsViewHolder) h;
        CommonGoodsBean.DataBean bean = goods.get(index);
        Picasso.get().load(bean.getPic_url()).into(holder.image);
        // A zero commission hides the label; both branches set it because holders are recycled.
        if (bean.getCommission() == 0) {
            holder.commission.setVisibility(View.GONE);
        } else {
            holder.commission.setVisibility(View.VISIBLE);
            holder.commission.setText("分享赚¥" + bean.getCommission());
        }
        // now_price must parse as a float: Float.parseFloat throws NumberFormatException on text
        // such as an empty string and NullPointerException on null. PriceFormatter then decides
        // how the number is shown.
        holder.price.setText(PriceFormatter.format(Float.parseFloat(bean.getNow_price())));
        holder.couponPrice.setText("券 ¥" + bean.getCoupon_money());
        holder.sales.setText("已售 " + bean.getSales_num());
        // Only the exact string "B" picks the first label; any other value, null included, picks
        // the second.
        holder.shopType.setText("B".equals(bean.getShop_type()) ? "天猫" : "淘宝");
        holder.name.setText(bean.getShort_title());
        // The icon shows only when the bean has a non-empty movie URL, so only such rows can fire
        // onVideoClick.
        holder.videoIcon.setVisibility(TextUtils.isEmpty(bean.getMovie_url()) ? View.GONE : View.VISIBLE);

        // Both tagged views carry the same index, so either tap leads the listener to the same
        // bean.
        holder.card.setTag(index);
        holder.card.setOnClickListener(this);
        holder.videoIcon.setTag(index);
        holder.videoIcon.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * Replaces the list (callers pass the whole accumulated list) and redraws every row.
     */
    public void setGoods(List<CommonGoodsBean.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is read only for the two views onBindViewHolder tagged.
        if (goodsListener == null) {
            return;
        }
        // The view id decides which callback fires; any other view passed in is ignored.
        if (v.getId() == R.id.item_main_fragment_main) {
            goodsListener.onGoodsClick((int) v.getTag());
        } else if (v.getId() == R.id.item_goods_particulars_ic_video) {
            goodsListener.onVideoClick((int) v.getTag());
        }
    }

    public void setListener(GoodsItemListener listener) {
        this.goodsListener = listener;
    }

    public interface GoodsItemListener {
        void onGoodsClick(int position);

        void onVideoClick(int position);
    }

    public class BaseGoodsViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView image;
        ImageView videoIcon;
        TextView commission;
        TextView name;
        TextView price;
        TextView shopType;
        TextView couponPrice;
        TextView sales;

        public BaseGoodsViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.item_main_fragment_main);
            image = itemView.findViewById(R.id.item_main_fragment_iv);
            videoIcon = itemView.findViewById(R.id.item_goods_particulars_ic_video);
            commission = itemView.findViewById(R.id.item_main_fragment_tv_commission);
            name = itemView.findViewById(R.id.item_main_fragment_tv_short_title);
            price = itemView.findViewById(R.id.item_main_fragment_tv_new_price);
            shopType = itemView.findViewById(R.id.item_main_fragment_tv_shop_type);
            couponPrice = itemView.findViewById(R.id.item_main_fragment_tv_coupon_price);
            sales = itemView.findViewById(R.id.item_main_fragment_tv_sales_num);
        }
    }
}
