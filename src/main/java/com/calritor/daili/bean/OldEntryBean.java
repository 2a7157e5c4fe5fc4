/*
 * Holds a reply with an is_show int flag and a url; an unfilled is_show reads 0.
 */
package com.calritor.daili.bean;

public class OldEntryBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_show;
        private String url;

        public int getIs_show() {
            return is_show;
        }

        public String getUrl() {
            return url;
        }
    }
}
