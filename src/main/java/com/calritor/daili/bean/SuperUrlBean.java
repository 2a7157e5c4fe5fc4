/*
 * Holds a reply whose data wraps a url_list of strings, which is null when unfilled.
 */
package com.calritor.daili.bean;

import java.util.List;

public class SuperUrlBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> url_list;

        public List<String> getUrl_list() {
            return url_list;
        }
    }
}
