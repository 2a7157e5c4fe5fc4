/*
 * Describes one goods item for sharing: coupon and auth links, commission, coupon amount, picture
 * list, title, prices, shop type, share link and text. Both levels implement Serializable, so the
 * whole object can go through Java serialization.
 */
package com.calritor.daili.bean;

import java.io.Serializable;
import java.util.List;

public class CouponInfoBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String coupon_click_url;
        private String auth_url;
        private float commission;
        /**
         * A whole number here, while DayItemBean keeps coupon_money as a float.
         */
        private int coupon_money;
        /**
         * Serialization succeeds only when the runtime List placed in this field is itself
         * serializable.
         */
        private List<String> pic_list;
        private String short_title;
        private String now_price;
        private String org_price;
        private String shop_type;
        private String share_url;
        private String text;

        public String getCoupon_click_url() {
            return coupon_click_url;
        }

        public String getAuth_url() {
            return auth_url;
        }

        public float getCommission() {
            return commission;
        }

        public int getCoupon_money() {
            return coupon_money;
        }

        public List<String> getPic_list() {
            return pic_list;
        }

        public String getShort_title() {
            return short_title;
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

        public String getShare_url() {
            return share_url;
        }

        public String getText() {
            return text;
        }
    }
}
