/*
 * Binds a list of favourite goods beans to item_collect rows and turns row taps into position
 * callbacks. onCreateViewHolder inflates a row, and its holder looks up the five views once.
 * onBindViewHolder fills those views from the bean at that position and tags the row with the
 * position. The single onClick shared by all rows reads that tag and passes it to the listener set
 * through setOnItemClickListener. userLevel is fixed at construction and decides the commission
 * label on every row.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.GoodsDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Favourite goods, one row each: image, title, coupon and price; the commission shows only to
 * members of level 1 and above. A null list shows no rows; a favourite stored without a picture
 * (empty pic_url) shows none.
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectViewHolder> implements View.OnClickListener {
    private Context context;
    private List<GoodsDataBean> goods;
    /**
     * Compared with 1 in onBindViewHolder: 0 hides the commission label, and 1 or more shows it.
     */
    private int userLevel;
    private OnItemClickListener listener;

    public CollectAdapter(Context context, List<GoodsDataBean> goods, int userLevel) {
        this.context = context;
        this.goods = goods;
        this.userLevel = userLevel;
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, int position) {
        GoodsDataBean bean = goods.get(position);
        // An empty URL is turned into null because Picasso throws on an empty path string, while a
        // null path just loads no image into the view.
        Picasso.get().load(TextUtils.isEmpty(bean.getPic_url()) ? null : bean.getPic_url()).into(holder.image);
        holder.title.setText(bean.getShort_title());
        holder.coupon.setText("券 ¥" + bean.getCoupon_money());
        holder.price.setText("¥" + bean.getNow_price());
        // Visibility is set on every bind because holders are recycled; the text below is set even
        // when the label is hidden.
        holder.commission.setVisibility(userLevel >= 1 ? View.VISIBLE : View.GONE);
        holder.commission.setText("分享赚¥" + bean.getCommission());
        // The row index as of this bind is boxed into the tag, and onClick unboxes it with an int
        // cast.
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
            // With no listener set, taps are ignored.
            listener.onItemClick((int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class CollectViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView coupon;
        TextView price;
        TextView commission;

        public CollectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_collect_iv);
            title = itemView.findViewById(R.id.item_collect_title);
            coupon = itemView.findViewById(R.id.item_collect_coupon);
            price = itemView.findViewById(R.id.item_collect_price);
            commission = itemView.findViewById(R.id.item_collect_commission);
        }
    }
}
