/*
 * Carries a list of goods rows. Unlike the other response beans shown, it has a public no-arg
 * constructor and setData, so code can build one directly. Prices are Strings, sales and coupon
 * amount are ints, and commission is a float.
 */
package com.calritor.daili.bean;

import java.io.Serializable;
import java.util.List;

public class CommonGoodsBean {
    private List<DataBean> data;

    public CommonGoodsBean() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Rows implement Serializable, so a single row can be written with Java serialization, for
     * example as an Intent extra. Every field is a primitive or a String, so nothing more is
     * needed. The outer bean is not Serializable, so whole lists have to be passed as their rows.
     */
    public static class DataBean implements Serializable {
        private long id;
        private String num_iid;
        private String now_price;
        private String org_price;
        private String pic_url;
        private String short_title;
        private int sales_num;
        private int coupon_money;
        private String shop_type;
        private String movie_url;
        private float commission;

        /**
         * This constructor sets every field, and no setter exists, so a row does not change after
         * it is built.
         */
        public DataBean(long id, String num_iid, String now_price, String org_price, String pic_url, String short_title, int sales_num, int coupon_money, String shop_type, String movie_url, float commission) {
            this.id = id;
            this.num_iid = num_iid;
            this.now_price = now_price;
            this.org_price = org_price;
            this.pic_url = pic_url;
            this.short_title = short_title;
            this.sales_num = sales_num;
            this.coupon_money = coupon_money;
            this.shop_type = shop_type;
            this.movie_url = movie_url;
            this.commission = commission;
        }

        public long getId() {
            return id;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public String getNow_price() {
            return now_price;
        }

        public String getOrg_price() {
            return org_price;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getShort_title() {
            return short_title;
        }

        public int getSales_num() {
            return sales_num;
        }

        public int getCoupon_money() {
            return coupon_money;
        }

        public String getShop_type() {
            return shop_type;
        }

        public String getMovie_url() {
            return movie_url;
        }

        public float getCommission() {
            return commission;
        }
    }
}
