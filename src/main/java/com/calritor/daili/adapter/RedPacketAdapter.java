/*
 * Turns a list of red-packet detail records into rows that show a title, an amount and an opening
 * time. onBindViewHolder reads the record at the row's position from the details list. setDetails
 * swaps that list and redraws every row. The list must be non-null, because getItemCount reads its
 * size without a check.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.RedPacketDetailBean;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.RedPacketViewHolder> {
    /**
     * Indexed directly by adapter position; it is the same list object passed to the constructor
     * or to setDetails.
     */
    private List<RedPacketDetailBean.DataBean.DetailBean> details;
    private Context context;

    public RedPacketAdapter(Context context, List<RedPacketDetailBean.DataBean.DetailBean> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public RedPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedPacketViewHolder(LayoutInflater.from(context).inflate(R.layout.item_red_packet, parent, false));
    }

    @Override
    public void onBindViewHolder(RedPacketViewHolder holder, int position) {
        RedPacketDetailBean.DataBean.DetailBean bean = details.get(position);

        Logger.log(bean.toString());

        // A non-empty decoded nickname is put directly in front of the content, with no separator;
        // otherwise the content is shown alone. decode runs twice: once for the test and once for
        // the text.
        if (!TextUtils.isEmpty(StringUtil.decode(bean.getNick_name_encrypt()))) {
            holder.titleText.setText(StringUtil.decode(bean.getNick_name_encrypt()) + bean.getContent());
        } else {
            holder.titleText.setText(bean.getContent());
        }

        // The amount is shown with a plus sign, a currency symbol and a unit; for example, money 5
        // gives "+¥5元".
        holder.moneyText.setText("+¥" + bean.getMoney() + "元");
        holder.timeText.setText(formatTime(bean.getOpen_time()));
    }

    /**
     * open_time is in seconds. Multiplying by 1000L does the arithmetic in long, so large second
     * counts cannot overflow int. A new formatter is built on each call and uses the device's
     * default time zone, so 0 shows the epoch in local time.
     */
    public String formatTime(int date) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        return format.format(new Date(date * 1000L));
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    public void setDetails(List<RedPacketDetailBean.DataBean.DetailBean> details) {
        this.details = details;
        // Every row is rebound because nothing says which entries changed.
        notifyDataSetChanged();
    }

    class RedPacketViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView moneyText;
        TextView timeText;

        public RedPacketViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.item_red_packet_title);
            moneyText = (TextView) itemView.findViewById(R.id.item_red_packet_money);
            timeText = (TextView) itemView.findViewById(R.id.item_red_packet_creat_time);
        }
    }
}
