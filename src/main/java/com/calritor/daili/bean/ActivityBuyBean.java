/*
 * Holds a list of entries, each with a numeric type, a name, a link url and an image. No
 * constructor or setter assigns the fields, so they stay null or 0 unless written reflectively.
 */
package com.calritor.daili.bean;

import java.util.List;

public class ActivityBuyBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String name;
        private String url;
        private String img;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }
}
