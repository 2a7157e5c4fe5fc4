/*
 * Holds one goods detail reply with a name, a coupon amount as an int, two float prices, a sold
 * count and a gallery list of image links.
 */
package com.calritor.daili.bean;

import java.util.List;

public class PddDetailGoodsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goods_name;
        /**
         * An int, while the prices are floats, so arithmetic mixing them promotes to float.
         */
        private int coupon_discount;
        private float now_price;
        private float min_group_price;
        private int sold_quantity;
        /**
         * Stays null, not empty, when unfilled, so check it before iterating.
         */
        private List<String> goods_gallery_urls;

        public String getGoods_name() {
            return goods_name;
        }

        public int getCoupon_discount() {
            return coupon_discount;
        }

        public float getNow_price() {
            return now_price;
        }

        public float getMin_group_price() {
            return min_group_price;
        }

        public int getSold_quantity() {
            return sold_quantity;
        }

        public List<String> getGoods_gallery_urls() {
            return goods_gallery_urls;
        }
    }
}
