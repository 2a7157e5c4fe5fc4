/*
 * Holds a category list reply. Each DataBean pairs an int opt_id with a name and an image link,
 * and an unfilled opt_id reads 0.
 */
package com.calritor.daili.bean;

import java.util.List;

public class PddClassifyBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int opt_id;
        private String name;
        private String img;

        public int getOpt_id() {
            return opt_id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
