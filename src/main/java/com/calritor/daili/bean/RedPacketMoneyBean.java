/*
 * Holds a red packet money reply: valid_money as a double and total_money as a string.
 */
package com.calritor.daili.bean;

public class RedPacketMoneyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double valid_money;
        private String total_money;

        public double getValid_money() {
            return valid_money;
        }

        /**
         * The only setter in the class, so valid_money is the one value callers can change after
         * filling.
         */
        public void setValid_money(double valid_money) {
            this.valid_money = valid_money;
        }

        public String getTotal_money() {
            return total_money;
        }
    }
}
