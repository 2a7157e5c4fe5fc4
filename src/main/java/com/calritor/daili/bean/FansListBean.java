/*
 * Holds a fan-list reply: one DataBean with three counts and a list of DetailBean entries, one per
 * fan. No field has a setter or constructor argument, so values are written straight into the
 * private fields, for example by reflection that matches field names, and renaming a field changes
 * what gets filled.
 */
package com.calritor.daili.bean;

import java.util.List;

public class FansListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The three counts read 0 when nothing fills them, which looks the same as a real zero.
         */
        private int normal_vip_count;
        private int vip_count;
        private int shopper_count;
        /**
         * Stays null, not empty, when unfilled, so check getDetail() before iterating.
         */
        private List<DetailBean> detail;

        public int getNormal_vip_count() {
            return normal_vip_count;
        }

        public int getVip_count() {
            return vip_count;
        }

        public int getShopper_count() {
            return shopper_count;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {
            private int user_id;
            private String nick_name;
            private String head_img;
            private String phone;
            private String reg_date;
            private int user_level;

            public int getUser_id() {
                return user_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getPhone() {
                return phone;
            }

            public String getReg_date() {
                return reg_date;
            }

            public int getUser_level() {
                return user_level;
            }
        }
    }
}
