/*
 * A list of categories, each with a numeric cate_id, a name and an image. With no setters, unset
 * fields read as null or 0.
 */
package com.calritor.daili.bean;

import java.util.List;

public class ClassifyBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int cate_id;
        private String name;
        private String img;

        public int getCate_id() {
            return cate_id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
