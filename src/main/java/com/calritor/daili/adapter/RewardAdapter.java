/*
 * Binds team reward records to item_reward_team rows, with no click handling. Each bind loads the
 * head image only when a URL is present and decodes the nick name through StringUtil.decode. If
 * the name ends up empty, a fixed placeholder is shown instead. create_time and the amount are
 * shown exactly as the bean returns them.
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
import com.calritor.daili.bean.FansRewardBean;
import com.calritor.daili.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Team rewards of the month, one row each: head image, name, time and amount.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {
    private Context context;
    private List<FansRewardBean.DataBean> rewards;

    public RewardAdapter(Context context, List<FansRewardBean.DataBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reward_team, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        FansRewardBean.DataBean bean = rewards.get(position);
        // With no URL, Picasso is never called and the image view is left as it was.
        if (!TextUtils.isEmpty(bean.getHead_img())) {
            Picasso.get().load(bean.getHead_img()).into(holder.headImage);
        }
        // decode is skipped for null or empty names; if decode returns an empty string, the
        // placeholder is used as well.
        String name = TextUtils.isEmpty(bean.getNick_name()) ? "" : StringUtil.decode(bean.getNick_name());
        holder.nameText.setText(TextUtils.isEmpty(name) ? "木有昵称" : name);
        holder.timeText.setText(bean.getCreate_time());
        holder.moneyText.setText("奖励金额：" + bean.getMoney());
    }

    @Override
    public int getItemCount() {
        // The list is read without a null check, so the constructor must get a non-null list.
        return rewards.size();
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView moneyText;

        public RewardViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.item_reward_team_iv);
            nameText = itemView.findViewById(R.id.item_reward_team_name);
            timeText = itemView.findViewById(R.id.item_reward_team_time);
            moneyText = itemView.findViewById(R.id.item_reward_team_money);
        }
    }
}
