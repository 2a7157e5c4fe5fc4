/*
 * A list of posts. Each post pairs a user name, a creation time, text content and a comment with
 * one goods item (pictures, title, prices, shop type, coupon, commission, share link). It also
 * carries the auth fields tb_auth and auth_url.
 */
package com.calritor.daili.bean;

import java.util.List;

public class DayItemBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_name;
        private long create_time;
        private String content;
        private float commission;
        /**
         * Null, not empty, when unset, so callers indexing into it must check first.
         */
        private List<String> pic;
        private String now_price;
        private String share_url;
        private String title;
        private String shop_type;
        private String org_price;
        /**
         * A float here, unlike the int in CommonGoodsBean and CouponInfoBean, so a value such as
         * 5.5 keeps its fraction.
         */
        private float coupon_money;
        private String comment;
        private int tb_auth;
        private String auth_url;

        public String getUser_name() {
            return user_name;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public float getCommission() {
            return commission;
        }

        public List<String> getPic() {
            return pic;
        }

        public String getNow_price() {
            return now_price;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getTitle() {
            return title;
        }

        public String getShop_type() {
            return shop_type;
        }

        public String getOrg_price() {
            return org_price;
        }

        public float getCoupon_money() {
            return coupon_money;
        }

        public String getComment() {
            return comment;
        }

        public int getTb_auth() {
            return tb_auth;
        }

        public String getAuth_url() {
            return auth_url;
        }
    }
}
