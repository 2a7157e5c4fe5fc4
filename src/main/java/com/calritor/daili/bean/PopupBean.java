/*
 * Holds a popup reply: an is_show int flag, a jump link, a title and an image link.
 */
package com.calritor.daili.bean;

public class PopupBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Reads 0 when unfilled, the same as an explicit 0.
         */
        private int is_show;
        private String jump_url;
        private String title;
        private String img_url;

        public int getIs_show() {
            return is_show;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
