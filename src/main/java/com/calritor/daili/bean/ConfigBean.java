/*
 * Holds a configuration payload of two host strings, api_host and pay_host; each is null until
 * assigned.
 */
package com.calritor.daili.bean;

public class ConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String api_host;
        private String pay_host;

        public String getApi_host() {
            return api_host;
        }

        public String getPay_host() {
            return pay_host;
        }
    }
}
