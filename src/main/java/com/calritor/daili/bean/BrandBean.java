/*
 * Holds a page of brands plus one featured brand, with min_id kept alongside the list. The brand
 * list and the featured brand's goods reuse BrandNextBean's DataBean and BrandGoodsBean, so both
 * beans share one goods shape.
 */
package com.calritor.daili.bean;

import java.util.List;

public class BrandBean {
    private int min_id;
    private TodayRecommend todayrecommend;
    private List<BrandNextBean.DataBean> data;

    public int getMin_id() {
        return min_id;
    }

    public TodayRecommend getTodayrecommend() {
        return todayrecommend;
    }

    public List<BrandNextBean.DataBean> getData() {
        return data;
    }

    /**
     * The featured brand: its logo and name sit in the nested DataBean, and its goods sit in
     * items.
     */
    public static class TodayRecommend {
        private DataBean data;
        private List<BrandNextBean.BrandGoodsBean> items;

        public DataBean getData() {
            return data;
        }

        public List<BrandNextBean.BrandGoodsBean> getItems() {
            return items;
        }

        public static class DataBean {
            private String brand_logo;
            private String name;

            public String getBrand_logo() {
                return brand_logo;
            }

            public String getName() {
                return name;
            }
        }
    }
}
