/*
 * Holds a reward reply: a total_count int, a total_money string and a DetailBean list with one
 * entry per rewarded user. Nothing here ties total_count to the list size, so read each from its
 * own field.
 */
package com.calritor.daili.bean;

import java.util.List;

public class RewardBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total_count;
        private String total_money;
        /**
         * Null rather than empty when unfilled.
         */
        private List<DetailBean> detail;

        public int getTotal_count() {
            return total_count;
        }

        public String getTotal_money() {
            return total_money;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {
            private String nick_name;
            /**
             * The amount is kept as a string; parse it before summing.
             */
            private String money;
            private String phone;
            private String reg_date;
            private String head_img;
            /**
             * user_level and status are plain ints with no meaning assigned in this class; both
             * read 0 when unfilled.
             */
            private int user_level;
            private int status;

            public String getNick_name() {
                return nick_name;
            }

            public String getMoney() {
                return money;
            }

            public String getPhone() {
                return phone;
            }

            public String getReg_date() {
                return reg_date;
            }

            public String getHead_img() {
                return head_img;
            }

            public int getUser_level() {
                return user_level;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
