/*
 * Holds one coupon answer: an int tb_auth, an auth_url, the user's level, two float commission
 * rates (vip and shopper) and the coupon click link. Unset numbers read 0 and unset strings read
 * null.
 */
package com.calritor.daili.bean;

public class CouponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int tb_auth;
        private String auth_url;
        private int user_level;
        private float vip_commission;
        private float shopper_commission;
        private String coupon_click_url;

        public int getTb_auth() {
            return tb_auth;
        }

        public String getAuth_url() {
            return auth_url;
        }

        public int getUser_level() {
            return user_level;
        }

        public float getVip_commission() {
            return vip_commission;
        }

        public float getShopper_commission() {
            return shopper_commission;
        }

        public String getCoupon_click_url() {
            return coupon_click_url;
        }
    }
}
