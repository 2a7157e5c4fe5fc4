/*
 * Holds an order list reply. Each DataBean carries display fields plus two int codes, type and
 * tk_status, which have no meaning assigned in this class.
 */
package com.calritor.daili.bean;

import java.util.List;

public class OrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        /**
         * pay_price is a string while money is a double, so the two amounts need different
         * handling before they can be compared.
         */
        private String pay_price;
        private String title;
        private double money;
        private String create_time;
        /**
         * Both times are strings, and an unfilled one stays null.
         */
        private String earning_time;
        private String order_num;
        private int type;
        private int tk_status;

        public String getImg() {
            return img;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getTitle() {
            return title;
        }

        public double getMoney() {
            return money;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEarning_time() {
            return earning_time;
        }

        public String getOrder_num() {
            return order_num;
        }

        public int getType() {
            return type;
        }

        public int getTk_status() {
            return tk_status;
        }
    }
}
