/*
 * Holds a share reply with a title and an image link inside one DataBean; both are null when
 * unfilled.
 */
package com.calritor.daili.bean;

public class RedPacketShareBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
