/*
 * Holds a user profile reply: identity fields, payout and delivery details, three money figures
 * and a team count. Unlike the income beans, which keep amounts as strings, the money figures here
 * are doubles and read 0.0 when unfilled.
 */
package com.calritor.daili.bean;

public class UserInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int user_id;
        private int user_level;
        private String phone;
        private String unionid;
        private String nick_name;
        private String head_img;
        /**
         * Plain strings with no format check in this class.
         */
        private String real_name;
        private String alipay;
        private String delivery_name;
        private String delivery_phone;
        private String delivery_address;
        /**
         * Doubles are binary, so an amount like 0.1 is stored approximately, and rounding for
         * display is left to the caller.
         */
        private double remain_money;
        private double cur_month_commission;
        private double today_commission;
        /**
         * An int that reads 0 when unfilled, which cannot be told apart from an empty team.
         */
        private int team_count;

        public int getUser_id() {
            return user_id;
        }

        public int getUser_level() {
            return user_level;
        }

        public String getPhone() {
            return phone;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getDelivery_name() {
            return delivery_name;
        }

        public String getDelivery_phone() {
            return delivery_phone;
        }

        public String getDelivery_address() {
            return delivery_address;
        }

        public double getRemain_money() {
            return remain_money;
        }

        public double getCur_month_commission() {
            return cur_month_commission;
        }

        public double getToday_commission() {
            return today_commission;
        }

        public int getTeam_count() {
            return team_count;
        }
    }
}
