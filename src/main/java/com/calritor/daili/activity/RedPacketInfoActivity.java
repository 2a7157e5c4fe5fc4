/*
 * A red-packet balance and detail screen. loadRedPacketMoney() fills the balance texts and keeps
 * moneyBean, which the deposit button needs before it calls transferMoney(). Two radio tabs share
 * one list: tab 0 shows type 1 details paged by unactivatedPage, tab 1 shows type 0 details paged
 * by activatedPage, and loadDetails() keeps a separate row list and adapter per type. Tab switches
 * and pull-to-refresh reset the shown tab to page 1, pull-up advances it, and each reply writes
 * its total into a tab label.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.adapter.RedPacketAdapter;
import com.calritor.daili.bean.RedPacketDetailBean;
import com.calritor.daili.bean.RedPacketMoneyBean;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.MyRecycleView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RedPacketInfoActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private TextView totalMoneyText;
    private RadioGroup tabGroup;
    private TextView depositBalanceText;
    private TextView depositButton;
    private AppCompatImageView backButton;
    private MyRecycleView listView;
    private RedPacketMoneyBean moneyBean;
    private List<RedPacketDetailBean.DataBean.DetailBean> unactivatedDetails;
    private List<RedPacketDetailBean.DataBean.DetailBean> activatedDetails;
    /**
     * Index of the checked radio child, set only by tabListener. It decides which type the pull
     * gestures load and whether a reply may touch the list.
     */
    private int currentTab;
    /**
     * Page counter for tab 0, which loads type 1. Pull-up advances it, and a type 1 reply without
     * data rolls it back.
     */
    private int unactivatedPage = 1;
    /**
     * Page counter for tab 1, which loads type 0. Pull-up advances it, and a type 0 reply without
     * data rolls it back.
     */
    private int activatedPage = 1;
    private RedPacketAdapter unactivatedAdapter;
    private RedPacketAdapter activatedAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backButton = (AppCompatImageView) findViewById(R.id.activity_red_packet_info_iv_finish);
        depositBalanceText = (TextView) findViewById(R.id.activity_red_packet_info_tv_deposit_blance);
        totalMoneyText = (TextView) findViewById(R.id.activity_earnings_tv_all_money);
        depositButton = (TextView) findViewById(R.id.activity_earnings_tv_deposit);
        listView = (MyRecycleView) findViewById(R.id.activity_red_packet_info_rv_is);
        listView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_red_packet_info_refreshLayout);
        tabGroup = (RadioGroup) findViewById(R.id.activity_red_packet_info_rg);
    }

    @Override
    protected void initData() {
        loadRedPacketMoney();
    }

    /**
     * type picks the server list: 0 fills unactivatedDetails and 1 fills activatedDetails. Page 1
     * replaces the rows with a new adapter, while later pages append to the existing list, so they
     * need an earlier page 1 reply for that type. With showList false, the reply only updates the
     * label total.
     */
    private void loadDetails(final int type, final int page, final boolean showList) {
        ApiClient.fetchActivated(type, page, new ResultCallback() {
            @Override
            public void onStart() {
                // Any running refresh or load-more animation is ended when a request starts, and
                // again when it succeeds or fails.
                stopRefreshing();
            }

            @Override
            public void onSuccess(String response) {
                RedPacketDetailBean bean = new Gson().fromJson(response, RedPacketDetailBean.class);
                // Only the tab that is shown now gets the list: a reply for a tab the user has left
                // keeps its rows in its own list.
                boolean shown = showList && currentTab == (type == 1 ? 0 : 1);
                // A type 0 reply for a tab that is not on screen is not stored; only the label of
                // radio child 1 is updated.
                if (type == 0 && bean.getData() != null) {
                    if (shown) {
                        if (page == 1) {
                            Logger.log("未激活红包明细" + response);
                            unactivatedDetails = bean.getData().getDetail();
                            unactivatedAdapter = new RedPacketAdapter(context, unactivatedDetails);
                            //未激活
                            listView.setAdapter(unactivatedAdapter);
                        } else {
                            unactivatedDetails.addAll(bean.getData().getDetail());
                            unactivatedAdapter.setDetails(unactivatedDetails);
                        }
                        listView.setVisibility(View.VISIBLE);
                    }
                    ((RadioButton) tabGroup.getChildAt(1)).setText("¥" + bean.getData().getTotal_money() + "\n待激活金额");
                } else if (type == 1 && bean.getData() != null) {
                    // Type 1 rows are stored even while the other tab is shown, but the adapter is
                    // attached only when tab 0 is the shown one.
                    if (page == 1) {
                        Logger.log("激活红包明细" + response);
                        activatedDetails = bean.getData().getDetail();
                        activatedAdapter = new RedPacketAdapter(context, activatedDetails);
                        if (shown) listView.setAdapter(activatedAdapter);
                    } else {
                        activatedDetails.addAll(bean.getData().getDetail());
                        activatedAdapter.setDetails(activatedDetails);
                    }
                    ((RadioButton) tabGroup.getChildAt(0)).setText("¥" + bean.getData().getTotal_money() + "\n成功邀请金额");
                    if (shown) listView.setVisibility(View.VISIBLE);
                } else {
                    // With no data, the counter that was advanced for this type is rolled back.
                    // Example: on tab 0, pull-up moves unactivatedPage from 1 to 2 and asks for
                    // type 1 page 2; an empty reply brings it back to 1, so the next pull-up asks
                    // for page 2 again. A failed page 1 leaves the counter at 0.
                    if (type == 0) {
                        --activatedPage;
                    } else {
                        --unactivatedPage;
                    }
                    // Only a failed first page of the shown tab hides the list; a failed later
                    // page keeps the rows already shown.
                    if (page == 1) {
                        if (shown) {
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
                stopRefreshing();
            }

            @Override
            public void onError(String response) {
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        // Both states are ended because the request does not know which gesture started it.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    private void loadRedPacketMoney() {
        ApiClient.fetchRedPacketMoney(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Logger.log("红包余额" + response);
                RedPacketMoneyBean bean = new Gson().fromJson(response, RedPacketMoneyBean.class);
                // A reply without its data part leaves the balance and the deposit taps as they were.
                if (bean.getData() == null) return;
                moneyBean = bean;
                // The balance is concatenated as a double, so 12.5 shows "¥12.5" and zero shows
                // "¥0.0".
                depositBalanceText.setText("¥" + moneyBean.getData().getValid_money());
                totalMoneyText.setText("累计红包金额：¥" + moneyBean.getData().getTotal_money());
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        // The listener is registered before tab 0 is checked below, so that check fires it and
        // starts the first visible load.
        tabGroup.setOnCheckedChangeListener(tabListener);

        // Fetches type 0 with showList false only to fill the total on radio child 1. The list
        // waits for the tab check that follows.
        loadDetails(0, activatedPage, false);
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                Logger.log("上拉加载");
                // Pull-up advances the shown tab's counter and appends the next page, using the
                // same tab-to-type mapping as tabListener.
                if (currentTab == 0) {
                    ++unactivatedPage;
                    loadDetails(1, unactivatedPage, true);
                } else {
                    ++activatedPage;
                    loadDetails(0, activatedPage, true);
                }
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts the shown tab at page 1, which replaces its rows with a new
                // adapter.
                if (currentTab == 0) {
                    unactivatedPage = 1;
                    loadDetails(1, unactivatedPage, true);
                } else {
                    activatedPage = 1;
                    loadDetails(0, activatedPage, true);
                }
            }
        });
    }

    RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View viewById = group.findViewById(checkedId);
            // The tab is picked by the checked child's index, not its id, so the order of the
            // radio children decides which type each one loads.
            currentTab = group.indexOfChild(viewById);
            if (currentTab == 0) {
                unactivatedPage = 1;
                loadDetails(1, unactivatedPage, true);
            } else {
                activatedPage = 1;
                loadDetails(0, activatedPage, true);
            }
        }
    };

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_red_packet_info_iv_finish:
                finish();
                break;
            case R.id.activity_earnings_tv_deposit:
                // Until a balance reply with data arrives, moneyBean stays null and the tap does
                // nothing.
                if (moneyBean != null) {
                    // The balance is compared exactly with 0.0, so any other value, for example
                    // 0.01, starts a transfer.
                    if (0.0 != moneyBean.getData().getValid_money()) {
                        transferMoney();
                    } else {
                        //暂无可转入的红包余额，快去邀请小伙伴吧~~
                        Toast.makeText(context, "暂无可转入的红包余额，快去邀请小伙伴吧~~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void transferMoney() {
        ApiClient.transferRedPacket(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // Only code 0 changes anything, and the toast shows the server's message.
                int code = JsonParser.getCode(response);
                if (code == 0) {
                    Toast.makeText(context, JsonParser.getMsg(response), Toast.LENGTH_SHORT).show();
                    // Zeroing the local balance makes the next deposit tap show the no-balance
                    // toast without reloading. The total-amount text is left unchanged.
                    moneyBean.getData().setValid_money(0.00);
                    depositBalanceText.setText("¥0");
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }
}
