/*
 * Holds a goods list reply whose DataBean items can also be built through a nine-argument
 * constructor. Only DataBean implements Serializable, so single items can go through Java
 * serialization while the outer list wrapper cannot.
 */
package com.calritor.daili.bean;

import java.io.Serializable;
import java.util.List;

public class PddCommonGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable sits on the item, not the wrapper: writing a PddCommonGoodsBean itself through
     * ObjectOutputStream fails with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private long goods_id;
        private String goods_name;
        private String goods_thumbnail_url;
        private int coupon_discount;
        /**
         * min_group_price and now_price are both floats and carry binary rounding; 0.1f, for
         * example, is not stored exactly.
         */
        private float min_group_price;
        private float now_price;
        private int sold_quantity;
        private float commission;
        private String goods_desc;

        /**
         * Arguments are positional; min_group_price and now_price are adjacent floats, so swapping
         * them compiles silently.
         */
        public DataBean(long goods_id, String goods_name, String goods_thumbnail_url, int coupon_discount, float min_group_price, float now_price, int sold_quantity, float commission, String goods_desc) {
            this.goods_id = goods_id;
            this.goods_name = goods_name;
            this.goods_thumbnail_url = goods_thumbnail_url;
            this.coupon_discount = coupon_discount;
            this.min_group_price = min_group_price;
            this.now_price = now_price;
            this.sold_quantity = sold_quantity;
            this.commission = commission;
            this.goods_desc = goods_desc;
        }

        public long getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumbnail_url() {
            return goods_thumbnail_url;
        }

        public int getCoupon_discount() {
            return coupon_discount;
        }

        public float getMin_group_price() {
            return min_group_price;
        }

        public float getNow_price() {
            return now_price;
        }

        public int getSold_quantity() {
            return sold_quantity;
        }

        public float getCommission() {
            return commission;
        }

        public String getGoods_desc() {
            return goods_desc;
        }
    }
}
