/*
 * A list of areas, each with a numeric type, a name and an image. getData returns null, not an
 * empty list, when nothing filled it.
 */
package com.calritor.daili.bean;

import java.util.List;

public class AreaBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String name;
        private String img;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
