/*
 * A list of banners, each with a numeric type and id, a link in banner_url, a title and an image
 * in img_url. No setters exist, so every field reads null or 0 until written reflectively, and
 * getData returns null rather than an empty list.
 */
package com.calritor.daili.bean;

import java.util.List;

public class BannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String banner_url;
        private String title;
        private int banner_id;
        private String img_url;

        public int getType() {
            return type;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public String getTitle() {
            return title;
        }

        public int getBanner_id() {
            return banner_id;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
