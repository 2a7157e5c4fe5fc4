/*
 * Shows the user's earnings summary screen. It finds its views in initView and requests the main
 * income figures in initData, and the success callback writes each figure into its text view. A
 * collapsible section with a second set of figures is fetched lazily: the request is made only the
 * first time that section is expanded, tracked by two boolean fields. One onClick method is
 * registered on every clickable view in bindListeners. It dispatches by view id to close the
 * screen, open reward, commission, withdrawal or history screens, open an explanatory web page, or
 * show a short tooltip dialog.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.IncomeBean;
import com.calritor.daili.bean.PddIncomeBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.view.ConfirmDialog2;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * Passing this to setOnClickListener compiles only because the base class makes the activity a
 * View.OnClickListener, so every tap on this screen ends up in the onClick below.
 */
public class EarningsActivity extends BaseActivity {

    private RelativeLayout shareLowerLayout, shareShopperLayout, fansRewardLayout;
    /**
     * The ten tip icons carry no state of their own. Each one is wired to a fixed explanatory
     * message in onClick, matched by its resource id rather than by field order.
     */
    private ImageView finishIcon, tipIcon1, tipIcon2, tipIcon3, tipIcon4, tipIcon5, tipIcon6, tipIcon7, tipIcon8, tipIcon9, tipIcon10;
    private TextView curMonthSettleView, lastMonthSettleView, lastMonthEstimateView, curMonthEstimateView;
    private TextView depositBalanceView, depositView, todayOwnEarningView, todayOwnOrdersView, todayTeamEarningView, todayTeamOrdersView;
    private TextView inviteNewRewardView, inviteShopperRewardView, teamRewardView;
    private LinearLayout commissionLayout, depositListLayout, pddLayout, pddClickLayout;
    private ImageView headRightIcon;

    private TextView totalSettledView;
    private TextView pddLastMonthSettleView, pddLastMonthEstimateView, pddCurMonthSettleView, pddCurMonthEstimateView, pddTodayOwnEarningView, pddTodayTeamEarningView, pddTodayOwnOrdersView, pddTodayTeamOrdersView;
    /**
     * Starts false, so the first tap on the toggle always takes the expanding branch.
     */
    private boolean pddExpanded;              // 拼多多部分是否展开
    /**
     * Cleared before the request is sent, so the section's data is requested at most once per
     * activity instance, even if that request fails. Later expand and collapse cycles only show or
     * hide whatever the views already hold.
     */
    private boolean firstPddLoad = true;      // 拼多多部分第一次加载

    @Override
    protected int getLayoutId() {
        return R.layout.activity_earnings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The field-to-id mapping lives only here, and several field names do not match their id
        // names. Swapping two ids silently moves a figure into another label.
        shareLowerLayout = findViewById(R.id.activity_earnings_rl_share_lower);
        finishIcon = findViewById(R.id.activity_earnings_iv_finish);
        headRightIcon = findViewById(R.id.activity_earnings_head_right);

        tipIcon1 = findViewById(R.id.activity_earnings_iv_1);
        tipIcon2 = findViewById(R.id.activity_earnings_iv_2);
        tipIcon3 = findViewById(R.id.activity_earnings_iv_3);
        tipIcon4 = findViewById(R.id.activity_earnings_iv_4);
        tipIcon5 = findViewById(R.id.activity_earnings_iv_5);
        tipIcon6 = findViewById(R.id.activity_earnings_iv_6);
        tipIcon7 = findViewById(R.id.activity_earnings_iv_7);
        tipIcon8 = findViewById(R.id.activity_earnings_iv_8);
        tipIcon9 = findViewById(R.id.activity_earnings_iv_9);
        tipIcon10 = findViewById(R.id.activity_earnings_iv_10);

        commissionLayout = findViewById(R.id.activity_earnings_ll_commission_message);
        // This id ends in "estimate_prices" while curMonthEstimateView below uses
        // "estimate_price". The two differ by a single letter, so check carefully when editing
        // either one.
        curMonthSettleView = findViewById(R.id.activity_earnings_tv_estimate_prices);

        shareShopperLayout = findViewById(R.id.activity_earnings_rl_share_shopper);
        fansRewardLayout = findViewById(R.id.activity_earnings_rl_fans_reward);
        lastMonthSettleView = findViewById(R.id.activity_earnings_tv_account_price);
        // The text written into this view carries its own label prefix, unlike the other figures,
        // which get only a currency sign.
        totalSettledView = findViewById(R.id.activity_earnings_tv_close_account);
        depositBalanceView = findViewById(R.id.activity_earnings_tv_deposit_blance);
        depositView = findViewById(R.id.activity_earnings_tv_deposit);
        lastMonthEstimateView = findViewById(R.id.activity_earnings_tv_ultimo_estimate_price);
        curMonthEstimateView = findViewById(R.id.activity_earnings_tv_estimate_price);
        depositListLayout = findViewById(R.id.activity_earnings_ll_deposit_list);

        pddLayout = findViewById(R.id.activity_earnings_ll_pdd);
        pddClickLayout = findViewById(R.id.activity_earnings_ll_pdd_click);

        inviteNewRewardView = findViewById(R.id.activity_earnings_tv_share_price);
        inviteShopperRewardView = findViewById(R.id.activity_earnings_tv_shopkeeper_price);
        teamRewardView = findViewById(R.id.activity_earnings_tv_team_price);

        todayOwnEarningView = findViewById(R.id.activity_earnings_tv_new_me_earning);
        todayOwnOrdersView = findViewById(R.id.activity_earnings_tv_new_me_pay_num);
        todayTeamEarningView = findViewById(R.id.activity_earnings_tv_new_team_earning);
        todayTeamOrdersView = findViewById(R.id.activity_earnings_tv_new_team_pay_num);

        pddLastMonthSettleView = findViewById(R.id.activity_earnings_tv_pdd_account_price);
        pddLastMonthEstimateView = findViewById(R.id.activity_earnings_tv_pdd_ultimo_estimate_price);
        pddCurMonthSettleView = findViewById(R.id.activity_earnings_tv_pdd_estimate_prices);
        pddCurMonthEstimateView = findViewById(R.id.activity_earnings_tv_pdd_estimate_price);
        pddTodayOwnEarningView = findViewById(R.id.activity_earnings_tv_pdd_new_me_earning);
        pddTodayTeamEarningView = findViewById(R.id.activity_earnings_tv_pdd_new_team_earning);
        pddTodayOwnOrdersView = findViewById(R.id.activity_earnings_tv_pdd_new_me_pay_num);
        pddTodayTeamOrdersView = findViewById(R.id.activity_earnings_tv_pdd_new_team_pay_num);
    }

    @Override
    protected void initData() {
        // Only the main figures are requested at start. The collapsible section waits for
        // loadPddIncome, which is triggered from onClick.
        loadIncome();
    }

    // 加载拼多多收益数据
    private void loadPddIncome() {
        // The onStart and onError callbacks do nothing. On failure the section's views keep
        // whatever text the layout gives them.
        ApiClient.fetchPddIncome(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("拼多多会员收益   " + result);
                // Every money field is shown by string concatenation after a currency sign, so a
                // value of 12.5 appears as "¥12.5" with no rounding or formatting applied here.
                PddIncomeBean bean = new Gson().fromJson(result, PddIncomeBean.class);
                pddLastMonthSettleView.setText("¥" + bean.getData().getPdd_last_month_settle());
                pddLastMonthEstimateView.setText("¥" + bean.getData().getPdd_last_month_pre());
                pddCurMonthSettleView.setText("¥" + bean.getData().getPdd_cur_month_settle());
                pddCurMonthEstimateView.setText("¥" + bean.getData().getPdd_cur_month_pre());
                pddTodayOwnEarningView.setText("¥" + bean.getData().getPdd_today_own_pre());
                pddTodayTeamEarningView.setText("¥" + bean.getData().getPdd_today_team_pre());
                // Concatenating with an empty string turns the count into text. An int passed
                // straight to setText would be read as a string resource id instead.
                pddTodayOwnOrdersView.setText(bean.getData().getPdd_today_own_orders() + "");
                pddTodayTeamOrdersView.setText(bean.getData().getPdd_today_team_orders() + "");
            }
        });
    }

    private void loadIncome() {
        ApiClient.fetchIncome(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Logger.log("收益" + result);
                // All figures are read from the nested data object, so the whole update depends on
                // the response having that object.
                IncomeBean bean = new Gson().fromJson(result, IncomeBean.class);
                IncomeBean.DataBean dataBean = bean.getData();
                // The remaining balance goes into the view that sits next to the withdraw button.
                depositBalanceView.setText("¥" + dataBean.getRemain_money());

                curMonthSettleView.setText("¥" + dataBean.getCur_month_settle());
                // Unlike its neighbours, this view gets its label together with the amount.
                totalSettledView.setText("累计结算收益:¥" + dataBean.getTotal_money());

                curMonthEstimateView.setText("¥" + dataBean.getCur_month_pre());
                lastMonthSettleView.setText("¥" + dataBean.getLast_month_settle());
                lastMonthEstimateView.setText("¥" + dataBean.getLast_month_pre());

                todayOwnEarningView.setText("¥" + dataBean.getToday_own_pre());
                // The empty-string prefix converts the order count to text, for the same reason as
                // in loadPddIncome.
                todayOwnOrdersView.setText("" + dataBean.getToday_own_orders());
                todayTeamEarningView.setText("¥" + dataBean.getToday_team_pre());
                todayTeamOrdersView.setText("" + dataBean.getToday_team_orders());

                inviteNewRewardView.setText("¥" + dataBean.getInvite_new_reward());
                inviteShopperRewardView.setText("¥" + dataBean.getInvite_shopper_reward());
                teamRewardView.setText("¥" + dataBean.getTeam_reward());
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void bindListeners() {
        // Any new clickable view needs both a registration here and a matching case in onClick.
        // Without the case, its taps fall through to the default branch and do nothing.
        shareLowerLayout.setOnClickListener(this);
        shareShopperLayout.setOnClickListener(this);
        fansRewardLayout.setOnClickListener(this);
        commissionLayout.setOnClickListener(this);
        depositListLayout.setOnClickListener(this);
        finishIcon.setOnClickListener(this);
        depositView.setOnClickListener(this);
        pddClickLayout.setOnClickListener(this);
        tipIcon1.setOnClickListener(this);
        tipIcon2.setOnClickListener(this);
        tipIcon3.setOnClickListener(this);
        tipIcon4.setOnClickListener(this);
        tipIcon5.setOnClickListener(this);
        tipIcon6.setOnClickListener(this);
        tipIcon7.setOnClickListener(this);
        tipIcon8.setOnClickListener(this);
        tipIcon9.setOnClickListener(this);
        tipIcon10.setOnClickListener(this);
        headRightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id constants works only because they are compile-time constants in this
        // module.
        switch (v.getId()) {
            case R.id.activity_earnings_iv_finish:
                finish();
                break;
            case R.id.activity_earnings_head_right:  //收益介绍
                // Records an analytics event tagged with the install channel. It then opens the
                // web page at a URL built from the channel and the stored token, which defaults to
                // an empty string when none is saved.
                MobclickAgent.onEvent(context, "mine_service", ChannelUtil.getChannel(context));
                Intent intent3 = new Intent(context, WebActivity.class);
                intent3.putExtra("url", UrlBuilder.build(context, ChannelUtil.getChannel(context), (String) SpUtil.get(context, "token", "")));
                intent3.putExtra("title", "收益介绍");
                startActivity(intent3);
                break;
            case R.id.activity_earnings_tv_deposit:
                // userData comes from the base class. If it is null, the tap does nothing.
                if (userData != null) {
                    // If an Alipay account is already on record, it is passed to the withdrawal
                    // screen. Otherwise the binding screen opens with deposit_status 1.
                    if (!TextUtils.isEmpty(userData.getAlipay())) {
                        Intent intent = new Intent(context, DepositActivity.class);
                        intent.putExtra("ali", userData.getAlipay());
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(context, BundleAliActivity.class);
                        intent1.putExtra("deposit_status", 1);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.activity_earnings_rl_share_lower://邀请下级
                // A variable declared in one case is still in scope in later cases of the same
                // switch, but it is not initialised there. That is why the later cases assign
                // intent afresh instead of declaring it again.
                Intent intent = new Intent(context, RewardActivity.class);
                intent.putExtra("title", "邀请下级");
                // The same RewardActivity serves both invite lists, and this type value (1 here, 2
                // for operators) tells them apart.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.activity_earnings_iv_4:
                new ConfirmDialog2(context, R.style.dialog).setMessage("邀请超级会员奖励的累加。").show();
                break;
            case R.id.activity_earnings_rl_share_shopper://邀请运营商
                // This reuses the intent variable declared in the invite-lower case. The
                // assignment is required because that declaration's initialiser never ran on this
                // path.
                intent = new Intent(context, RewardActivity.class);
                intent.putExtra("title", "邀请运营商");
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.activity_earnings_iv_5:
                new ConfirmDialog2(context, R.style.dialog).setMessage("邀请运营商奖励的累加（超级会员邀请的运营商奖励处于冻结状态，升级为运营商后可提现）。").show();
                break;
            case R.id.activity_earnings_rl_fans_reward://团队奖励
                intent = new Intent(context, FansRewardActivity.class);
                intent.putExtra("title", "团队奖励");
                startActivity(intent);
                break;
            case R.id.activity_earnings_iv_6:
                new ConfirmDialog2(context, R.style.dialog).setMessage("你的团队成员贡献的佣金收益。").show();
                break;
            case R.id.activity_earnings_ll_commission_message:
                // Tapping the commission row opens the commission detail screen with no extras.
                startActivity(new Intent(context, CommissionActivity.class));
                break;
            case R.id.activity_earnings_iv_1:
                new ConfirmDialog2(context, R.style.dialog).setMessage("上个月内确认收货的订单收益，每月21日结算后，将转入到余额中。").show();
                break;
            case R.id.activity_earnings_iv_2:
                new ConfirmDialog2(context, R.style.dialog).setMessage("上月内创建的所有订单预估收益。").show();
                break;
            case R.id.activity_earnings_iv_3:
                new ConfirmDialog2(context, R.style.dialog).setMessage("本月内创建的所有订单预估收益。").show();
                break;
            case R.id.activity_earnings_iv_7:
                new ConfirmDialog2(context, R.style.dialog).setMessage("今日自己创建的有效订单预估收益。").show();
                break;
            case R.id.activity_earnings_iv_8:
                new ConfirmDialog2(context, R.style.dialog).setMessage("今日自己创建的有效订单数量。").show();
                break;
            case R.id.activity_earnings_iv_9:
                new ConfirmDialog2(context, R.style.dialog).setMessage("今日团队创建的有效订单预估收益。").show();
                break;
            case R.id.activity_earnings_iv_10:
                new ConfirmDialog2(context, R.style.dialog).setMessage("今日团队创建的有效订单数量。").show();
                break;
            case R.id.activity_earnings_ll_deposit_list:
                // The withdrawal history row opens its list screen with no extras.
                startActivity(new Intent(context, ObtainListActivity.class));
                break;
            case R.id.activity_earnings_ll_pdd_click:
                // Collapsing swaps the toggle's background drawable and hides the section, while
                // expanding does the reverse. The background and the visibility must change
                // together so the two shapes stay in step.
                if (pddExpanded) {
                    pddExpanded = false;
                    pddClickLayout.setBackgroundResource(R.drawable.earning_l_t_r_b_bg);
                    pddLayout.setVisibility(View.GONE);
                } else {
                    pddClickLayout.setBackgroundResource(R.drawable.earning_tl_tr_bg);
                    pddLayout.setVisibility(View.VISIBLE);
                    pddExpanded = true;
                    // The network request happens only on the first expansion. For example, a
                    // sequence of expand, collapse and expand makes exactly one fetch.
                    if (firstPddLoad) {
                        firstPddLoad = false;
                        loadPddIncome();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isImmersive() {
        // Reports false for this screen to the base class's immersive hook.
        return false;
    }
}
