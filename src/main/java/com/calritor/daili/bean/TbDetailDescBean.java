/*
 * Holds a description reply nested three deep: data, then wdescContent, then a list of page
 * strings. Any level may be null when unfilled.
 */
package com.calritor.daili.bean;

import java.util.List;

public class TbDetailDescBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WdescContent wdescContent;

        public WdescContent getWdescContent() {
            return wdescContent;
        }

        public static class WdescContent {
            private List<String> pages;

            public List<String> getPages() {
                return pages;
            }
        }
    }
}
