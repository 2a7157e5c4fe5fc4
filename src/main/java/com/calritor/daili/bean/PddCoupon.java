/*
 * Holds a coupon reply: two float commissions plus a text and two link strings, url and
 * mobile_url.
 */
package com.calritor.daili.bean;

public class PddCoupon {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both floats read 0.0 when unfilled, the same as a real zero commission.
         */
        private float vip_commission;
        private float shopper_commission;
        private String text;
        private String url;
        private String mobile_url;

        public float getVip_commission() {
            return vip_commission;
        }

        public float getShopper_commission() {
            return shopper_commission;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getMobile_url() {
            return mobile_url;
        }
    }
}
