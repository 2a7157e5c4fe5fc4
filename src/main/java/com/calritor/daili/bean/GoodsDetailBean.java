/*
 * Holds a goods-detail reply: one DataBean describing a single item, with prices as strings,
 * counts as ints, and a pic_list of image links alongside a single pic_url. Nothing here sets the
 * fields, so they are filled from outside, such as by reflection on field names.
 */
package com.calritor.daili.bean;

import java.util.List;

public class GoodsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String num_iid;
        private String short_title;
        private int coupon_money;
        /**
         * Prices are strings, so compare or add them only after parsing.
         */
        private String now_price;
        private String org_price;
        private String shop_type;
        private int sales_num;
        /**
         * Null rather than empty when not filled; pic_url is a separate single link.
         */
        private List<String> pic_list;
        private String recommend_reason;
        private String pic_url;
        private String movie_url;

        public long getId() {
            return id;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public String getShort_title() {
            return short_title;
        }

        public int getCoupon_money() {
            return coupon_money;
        }

        public String getNow_price() {
            return now_price;
        }

        public String getOrg_price() {
            return org_price;
        }

        public String getShop_type() {
            return shop_type;
        }

        public int getSales_num() {
            return sales_num;
        }

        public List<String> getPic_list() {
            return pic_list;
        }

        public String getRecommend_reason() {
            return recommend_reason;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getMovie_url() {
            return movie_url;
        }
    }
}
