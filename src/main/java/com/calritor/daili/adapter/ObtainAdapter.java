/*
 * Lists records that each show a time, an amount, a status and a reason. Binding converts the
 * stored seconds into a date string through formatTime and maps the numeric status to one of three
 * labels.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.ObtainListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ObtainAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ObtainListBean.DataBean> items;

    public ObtainAdapter(Context context, List<ObtainListBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createObtainHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindObtain((ObtainViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ObtainViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView hintView;
        TextView moneyView;
        TextView statusView;

        public ObtainViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.item_obtain_time);
            moneyView = view.findViewById(R.id.item_obtain_money);
            statusView = view.findViewById(R.id.item_obtain_status);
            hintView = view.findViewById(R.id.item_obtain_hint);
        }
    }

    public ObtainViewHolder createObtainHolder(ViewGroup parent, int viewType) {
        return new ObtainViewHolder(LayoutInflater.from(context).inflate(R.layout.item_obtain, parent, false));
    }

    public void bindObtain(ObtainViewHolder holder, int position) {
        ObtainListBean.DataBean bean = items.get(position);
        // create_time is turned into a string first because formatTime appends digits to it; for
        // example 1600000000 becomes "1600000000000", read as milliseconds.
        holder.timeView.setText(formatTime(bean.getCreate_time() + "", "yyyy-MM-dd HH:mm:ss"));
        holder.moneyView.setText("¥" + bean.getMoney());
        // Status codes other than 1, 2 and 3 leave the label empty, which also clears text left
        // over from a recycled row.
        String status = "";
        switch (bean.getStatus()) {
            case 1:
                status = "审核中";
                break;
            case 2:
                status = "已支付";
                break;
            case 3:
                status = "拒绝支付";
                break;
        }
        holder.statusView.setText(status);
        // The reason is shown as stored.
        holder.hintView.setText(bean.getReason());
    }

    // time is in seconds; "000" turns it into milliseconds
    public String formatTime(String time, String pattern) {
        // A new SimpleDateFormat is built on each call, using the device's default locale and time
        // zone, so the shown time depends on that zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Long.valueOf throws NumberFormatException when time holds anything but an optional sign
        // and digits; for example "12" becomes 12000 ms.
        return sdf.format(new Date(Long.valueOf(time + "000")));
    }
}
