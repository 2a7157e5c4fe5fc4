/*
 * Lists the locally stored favorite goods and opens a detail screen for the tapped one. initData
 * reads all favorites, builds the adapter with the user's level, and switches between the list and
 * an empty view. A tap rebuilds the stored record as one of two goods beans, chosen by shop type,
 * and passes it under "goods". When the detail screen returns, initData runs again, so the store
 * is re-read and a fresh adapter and click listener replace the old ones.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calritor.daili.R;
import com.calritor.daili.adapter.CollectAdapter;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.GoodsDataBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品列表页
 */

public class SollectActivity extends BaseActivity {

    private ImageView finishButton;
    private RecyclerView recyclerView;
    private CollectAdapter collectAdapter;
    private RelativeLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sollect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.activity_sollect_rv);
        finishButton = findViewById(R.id.activity_sollect_iv_finish);
        contentLayout = findViewById(R.id.activity_sollect_content);
    }

    @Override
    protected void initData() {
        List<GoodsDataBean> favorites = FavoriteStore.queryAll();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The level falls back to 0 when no user data is loaded.
        collectAdapter = new CollectAdapter(context, favorites, userData!=null?userData.getUser_level():0);
        recyclerView.setAdapter(collectAdapter);

        collectAdapter.setOnItemClickListener(new CollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same favorites list the adapter was built from.
                GoodsDataBean goodsDataBean = favorites.get(position);
                Intent intent;
                intent = new Intent(context, GoodsParticularsActivity.class);
                Bundle bundle = new Bundle();
                // Shop type "P" selects the Pdd bean. The type must be non-null here, and the
                // stored original and current prices must parse as floats, or the click throws.
                if (goodsDataBean.getShop_type().equals("P")) {
                    //拼多多
                    PddCommonGoodsBean.DataBean goods = new PddCommonGoodsBean.DataBean(goodsDataBean.getId(),
                            goodsDataBean.getShort_title(), goodsDataBean.getPic_url(), goodsDataBean.getCoupon_money(),
                            Float.parseFloat(goodsDataBean.getOrg_price()), Float.parseFloat(goodsDataBean.getNow_price()),
                            goodsDataBean.getSales_num(), goodsDataBean.getCommission(), null);
                    bundle.putSerializable("goods", goods);
                } else {
                    // Other shop types are wrapped in a one-element list and read back at index 0,
                    // so the extra holds the DataBean built just below.
                    List<CommonGoodsBean.DataBean> list=new ArrayList<CommonGoodsBean.DataBean>();
                    CommonGoodsBean.DataBean dataBean=new CommonGoodsBean.DataBean(goodsDataBean.getId(), goodsDataBean.getNum_iid(),
                            goodsDataBean.getNow_price(), goodsDataBean.getOrg_price(), goodsDataBean.getPic_url(),
                            goodsDataBean.getShort_title(), goodsDataBean.getSales_num(), goodsDataBean.getCoupon_money(),
                            goodsDataBean.getShop_type(), goodsDataBean.getMovie_url(), goodsDataBean.getCommission());
                    list.add(dataBean);
                    CommonGoodsBean commonGoodsBean=new CommonGoodsBean();
                    commonGoodsBean.setData(list);
                    bundle.putSerializable("goods", (Serializable) commonGoodsBean.getData().get(0));
                }
                intent.putExtras(bundle);
                // Request code 7 is not checked, because onActivityResult reloads for any request.
                startActivityForResult(intent, 7);
            }
        });

        // Null and zero-size lists both show the empty message; otherwise any earlier empty view
        // is hidden.
        if (favorites == null || favorites.size() == 0) {
            EmptyView.show(context, contentLayout, "还没有收藏宝贝", null);
        } else {
            EmptyView.hide(contentLayout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled return, so the list is
        // re-read from FavoriteStore whatever the detail screen did.
        initData();
    }

    @Override
    protected void bindListeners() {
        // The activity itself is the listener, and onClick below finishes on this button's id.
        finishButton.setOnClickListener(this);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sollect_iv_finish:
                finish();
                break;
            default:
                break;
        }
    }

}
