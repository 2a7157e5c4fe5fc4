/*
 * Holds a share reply: a list of poster strings and a share_url, inside one DataBean.
 */
package com.calritor.daili.bean;

import java.util.List;

public class ShareBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when unfilled, so check it before iterating.
         */
        private List<String> poster;
        private String share_url;

        public List<String> getPoster() {
            return poster;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
