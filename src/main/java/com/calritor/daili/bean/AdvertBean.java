/*
 * Wraps a single advert entry, not a list: a type, a target url, a title and an image. With no
 * setters, the fields stay null or 0 unless written reflectively.
 */
package com.calritor.daili.bean;

public class AdvertBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String url;
        private String title;
        private String img;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
