/*
 * Binds reward records into rows with a shortened nickname, a masked phone number, the reward
 * amount, a registration date, an avatar, and a level badge picked by user_level. Status also sets
 * the amount's colour and whether a status icon shows. The adapter itself is the click listener
 * for every row's status icon. It forwards the click to an optional OnStatusClickListener and
 * passes no row position. The rewards list may be null, in which case no rows are shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.RewardBean.DataBean.DetailBean;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.StringUtil;
import com.calritor.daili.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardAdapter2 extends RecyclerView.Adapter<RewardAdapter2.RewardViewHolder> implements View.OnClickListener {
    /**
     * Null is allowed here; getItemCount then returns 0. Otherwise the list is indexed directly by
     * adapter position.
     */
    private List<DetailBean> rewards;
    private Context context;
    /**
     * Optional; status clicks are ignored while it is unset.
     */
    private OnStatusClickListener statusListener;
    private int type;

    public RewardAdapter2(Context context, int type, List<DetailBean> rewards) {
        this.type = type;
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reward, parent, false));
    }

    public void setRewards(List<DetailBean> rewards) {
        this.rewards = rewards;
        // Every row is rebound, because the new list may differ anywhere.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {

        Logger.log("position   " + position);

        DetailBean bean = rewards.get(position);

        // A null or empty raw name, or one that decodes to an empty string, falls back to the same
        // placeholder text.
        String nick_name = bean.getNick_name();
        if (!TextUtils.isEmpty(nick_name)) {
            String s = StringUtil.decode(nick_name);
            if (!TextUtils.isEmpty(s)) {
                // Names of up to 6 characters are shown whole. Longer ones keep their first 6
                // characters, trimmed, plus "..."; for example, "abcdefgh" becomes "abcdef...". If
                // the sixth character is a space, the result is "abcde...".
                if (s.length() <= 6) {
                    holder.nameText.setText(s);
                } else {
                    holder.nameText.setText(s.substring(0, 6).trim() + "...");
                }
            } else {
                holder.nameText.setText("木有昵称");
            }
        } else {
            holder.nameText.setText("木有昵称");
        }

        holder.moneyText.setText("奖励金额：" + bean.getMoney());

        // A null phone leaves phoneText as it was.
        String phone = bean.getPhone();
        if (phone != null) {
            // Numbers of 11 or more characters keep characters 0–2 and 7–10, with four stars
            // between them; for example, "12345678901" becomes "123****8901", and anything past
            // the eleventh character is dropped. Shorter numbers are shown unmasked.
            if (phone.length() < 11) {
                holder.phoneText.setText(phone);
            } else {
                String first = phone.substring(0, 3);
                String last = phone.substring(7, 11);

                holder.phoneText.setText(first + "****" + last);
            }
        }

        holder.timeText.setText(bean.getReg_date());
        // The avatar is requested only when a URL is present; Picasso loads it into the round
        // image view asynchronously.
        if (!TextUtils.isEmpty(bean.getHead_img())) {
            Picasso.get().load(bean.getHead_img()).into(holder.headImage);
        }

        //        1.超级会员   2. 购买者 3. 销售经理 4. 服务经理
        if (bean.getUser_level() == 1) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.v);
            holder.levelText.setText("超级会员");
            holder.levelText.setTextColor(Color.parseColor("#242424"));
            holder.levelLayout.setBackgroundResource(R.drawable.member_bg);
            holder.levelLayout.setVisibility(View.VISIBLE);
            holder.levelIcon.setVisibility(View.GONE);

        } else if (bean.getUser_level() == 2) {
            holder.vipIcon.setVisibility(View.GONE);
            holder.levelLayout.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setImageResource(R.drawable.ic_shopper_and_bg);

        } else if (bean.getUser_level() == 3) {
            holder.vipIcon.setVisibility(View.GONE);
            holder.levelText.setText("销售经理");
            holder.levelLayout.setBackgroundResource(R.drawable.salesman_bg);
            holder.levelLayout.setVisibility(View.VISIBLE);
            holder.levelIcon.setVisibility(View.GONE);
        } else if (bean.getUser_level() == 4) {
            holder.vipIcon.setVisibility(View.GONE);
            holder.levelText.setText("服务经理");
            holder.levelLayout.setBackgroundResource(R.drawable.service_bg);
            holder.levelLayout.setVisibility(View.VISIBLE);
            holder.levelIcon.setVisibility(View.GONE);
        } else if (bean.getUser_level() == 0) {
            holder.levelText.setText("会员");
            holder.vipIcon.setVisibility(View.GONE);
            holder.levelLayout.setVisibility(View.VISIBLE);
            holder.levelLayout.setBackgroundResource(R.drawable.member_bg);
            holder.levelIcon.setVisibility(View.GONE);
        }

        // Status 1 hides the status icon and draws the amount in red. Any other status shows the
        // icon and draws the amount in grey.
        if (bean.getStatus() == 1) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.moneyText.setTextColor(Color.parseColor("#ff1b3c"));
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.moneyText.setTextColor(Color.parseColor("#a5a7ad"));
        }

        // The same listener instance is set on every row, so a click cannot tell which reward it
        // came from.
        holder.statusIcon.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_reward_iv_status:
                if (statusListener != null) {
                    statusListener.onStatusClick();
                }
                break;
        }
    }

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        this.statusListener = listener;
    }

    /**
     * Notified when any row's status icon is tapped; there are no arguments, so the receiver
     * cannot tell which row was tapped.
     */
    public interface OnStatusClickListener {
        void onStatusClick();
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView timeText;
        TextView moneyText;
        RoundImageView headImage;
        ImageView vipIcon;
        TextView levelText;
        LinearLayout levelLayout;
        ImageView statusIcon;
        ImageView levelIcon;

        /**
         * Looks up each child view once per inflated row, so binding does not search the view tree
         * again.
         */
        public RewardViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.item_reward_name);
            phoneText = (TextView) itemView.findViewById(R.id.item_reward_phone);
            timeText = (TextView) itemView.findViewById(R.id.item_reward_time);
            moneyText = (TextView) itemView.findViewById(R.id.item_reward_money);
            headImage = (RoundImageView) itemView.findViewById(R.id.fragment_mine_iv_head_img);
            vipIcon = (ImageView) itemView.findViewById(R.id.fragment_mine_iv_vip);
            levelText = (TextView) itemView.findViewById(R.id.item_reward_tv_level);
            levelLayout = (LinearLayout) itemView.findViewById(R.id.item_reward_ll_level);
            statusIcon = (ImageView) itemView.findViewById(R.id.item_reward_iv_status);
            levelIcon = (ImageView) itemView.findViewById(R.id.item_reward_level);
        }
    }
}
