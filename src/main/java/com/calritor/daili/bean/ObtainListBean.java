/*
 * Holds a list of money records, each with a numeric creation time, an amount as a string, a
 * status code and a reason string.
 */
package com.calritor.daili.bean;

import java.util.List;

public class ObtainListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A long, unlike the string times in most other replies here.
         */
        private long create_time;
        private String money;
        private int status;
        private String reason;

        public long getCreate_time() {
            return create_time;
        }

        public String getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }
    }
}
