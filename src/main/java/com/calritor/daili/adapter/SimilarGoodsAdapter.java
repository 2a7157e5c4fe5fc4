package com.calritor.daili.adapter;

import android.content.Context;

import com.calritor.daili.bean.CommonGoodsBean;

import java.util.List;

/**
 * Horizontal list of similar goods on the goods detail page: the same rows as CommonGoodsAdapter.
 */
public class SimilarGoodsAdapter extends CommonGoodsAdapter {

    public SimilarGoodsAdapter(Context context, List<CommonGoodsBean.DataBean> goods) {
        super(context, goods);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }

    public interface OnItemClickListener extends CommonGoodsListener {
    }
}
