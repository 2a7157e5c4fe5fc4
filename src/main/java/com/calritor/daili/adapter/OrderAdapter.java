/*
 * Lists orders, each showing an image, title, paid price, estimated commission, create and settle
 * dates, order number, a personal or team label and a colored status badge. onCreateViewHolder and
 * onBindViewHolder delegate to createOrderHolder and bindOrder, and setOrders replaces the list
 * and redraws all rows.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.OrderBean;
import com.calritor.daili.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderBean.DataBean> orders;

    public OrderAdapter(Context context, List<OrderBean.DataBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOrders(List<OrderBean.DataBean> orders) {
        // Requires the current list to be non-null, since size() is read on it first; the new list
        // may be null, which getItemCount treats as empty.
        this.orders.size();
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView payPrice;
        TextView money;
        TextView teamLabel;
        TextView createTime;
        TextView endTime;
        TextView orderNum;
        ImageView image;
        TextView orderStatus;

        public OrderViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_order_iv);
            title = view.findViewById(R.id.item_order_title);
            payPrice = view.findViewById(R.id.item_order_pay_price);
            money = view.findViewById(R.id.item_order_money);
            teamLabel = view.findViewById(R.id.item_order_team_label);
            createTime = view.findViewById(R.id.item_order_creat_time);
            endTime = view.findViewById(R.id.item_order_end_time);
            orderNum = view.findViewById(R.id.item_order_order_num);
            orderStatus = view.findViewById(R.id.item_order_order_status);
        }
    }

    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent,
                false));
    }

    public void bindOrder(OrderViewHolder holder, int position) {
        OrderBean.DataBean bean = orders.get(position);
        // Without a picture URL no load starts, so the recycled image stays in place.
        if (!TextUtils.isEmpty(bean.getImg())) {
            Picasso.get().load(bean.getImg()).into(holder.image);
        }
        holder.payPrice.setText("¥ " + bean.getPay_price());
        holder.title.setText(bean.getTitle());
        // Only the commission goes through PriceFormatter; the paid price is shown as stored.
        holder.money.setText("预估佣金¥" + PriceFormatter.format(bean.getMoney()));
        holder.createTime.setText("创建日:" + bean.getCreate_time());
        holder.endTime.setText("结算日:" + bean.getEarning_time());
        holder.orderNum.setText("订单号:" + bean.getOrder_num());
        // Type 1 is shown as personal; every other value, including 0, is shown as team.
        if (bean.getType() == 1) {
            holder.teamLabel.setText("个人");
        } else {
            holder.teamLabel.setText("团队");
        }
        String text = null;
        int color = 0;
        // Three tk_status codes map to a label and a badge color: 12 to paid, 3 to settled and 13
        // to invalid.
        switch (bean.getTk_status()) {
            case 12:
                text = "订单付款";
                color = Color.parseColor("#9cb3ff");
                break;
            case 3:
                text = "订单结算";
                color = Color.parseColor("#60f8b6");
                break;
            case 13:
                text = "订单失效";
                color = Color.parseColor("#bebebe");
                break;
        }
        // Any other status leaves text null, which TextView shows as empty, and color 0, which is
        // fully transparent, so the badge is cleared instead of keeping a recycled row's status.
        holder.orderStatus.setText(text);
        holder.orderStatus.setBackgroundColor(color);
    }
}
