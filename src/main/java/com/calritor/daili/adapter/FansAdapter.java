/*
 * Renders fan records into item_fans rows and turns an upgrade tap into a callback that carries
 * the fan's user id. The constructor fixes adapterType and filterType. Together with each fan's
 * level, these decide whether that row's upgrade button shows. setDetails swaps in a new list and
 * redraws every row. Each bound row stores the user id, not the position, in the button's tag, so
 * onClick passes it straight to FansItemListener.upgrade.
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
import com.calritor.daili.bean.FansListBean.DataBean.DetailBean;
import com.calritor.daili.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per fan: head image, name, phone (middle digits masked), join date and level. An
 * operator (adapterType 2 and above) looking at the direct-fans tab (filterType 1) gets an
 * upgrade button on each plain member (level 0), which reports the fan's user id.
 */
public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansViewHolder> implements View.OnClickListener {
    /**
     * Level names indexed by user_level: 0 picks the first entry and 4 the last; values outside 0
     * to 4 show an empty label.
     */
    private static final String[] LEVELS = {"会员", "超级会员", "运营商", "销售经理", "服务经理"};
    private Context context;
    private List<DetailBean> details;
    private int adapterType;
    private int filterType;
    private FansItemListener listener;

    public FansAdapter(Context context, List<DetailBean> details, int adapterType, int filterType, FansItemListener listener) {
        this.context = context;
        this.details = details;
        this.adapterType = adapterType;
        this.filterType = filterType;
        this.listener = listener;
    }

    public void setDetails(List<DetailBean> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(FansViewHolder holder, int position) {
        DetailBean bean = details.get(position);
        if (!TextUtils.isEmpty(bean.getHead_img())) {
            Picasso.get().load(bean.getHead_img()).into(holder.headImage);
        }
        // A null or empty nick_name skips StringUtil.decode; if the result is empty either way, a
        // fixed placeholder name is shown.
        String name = TextUtils.isEmpty(bean.getNick_name()) ? "" : StringUtil.decode(bean.getNick_name());
        holder.nameText.setText(TextUtils.isEmpty(name) ? "木有昵称" : name);
        String phone = bean.getPhone();
        // Phones of 11 or more characters keep the first three and everything from index 7 on,
        // e.g. 12345678901 becomes 123****8901; a 12-character value keeps its last five. Shorter
        // strings and null go through unchanged.
        holder.phoneText.setText(phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        holder.timeText.setText(bean.getReg_date());
        int level = bean.getUser_level();
        holder.levelText.setText(level >= 0 && level < LEVELS.length ? LEVELS[level] : "");
        // Example: adapterType 2, filterType 1 and level 0 show the button; level 1 or filterType
        // 2 hides it.
        holder.upgradeButton.setVisibility(adapterType >= 2 && filterType == 1 && level == 0 ? View.VISIBLE : View.GONE);
        // The tag is set even when the button is hidden, so it always matches the fan bound to
        // this row.
        holder.upgradeButton.setTag(bean.getUser_id());
        holder.upgradeButton.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.upgrade((int) v.getTag());
        }
    }

    public interface FansItemListener {
        void upgrade(int id);
    }

    class FansViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView phoneText;
        TextView timeText;
        TextView levelText;
        TextView upgradeButton;

        public FansViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.item_fans_iv);
            nameText = itemView.findViewById(R.id.item_fans_name);
            phoneText = itemView.findViewById(R.id.item_fans_phone);
            timeText = itemView.findViewById(R.id.item_fans_time);
            levelText = itemView.findViewById(R.id.item_fans_level);
            upgradeButton = itemView.findViewById(R.id.item_fans_upgrade);
        }
    }
}
