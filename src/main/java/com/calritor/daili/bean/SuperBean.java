/*
 * Holds a reply whose DataBean items each carry a brands list and a sub_cates list. Each sub_cates
 * entry carries its own brands list of SubBean.
 */
package com.calritor.daili.bean;

import java.util.List;

public class SuperBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<SubBean> brands;
        private List<subBean> sub_cates;

        public List<SubBean> getBrands() {
            return brands;
        }

        public List<subBean> getSub_cates() {
            return sub_cates;
        }

        /**
         * Named subBean, differing only in case from the top-level SubBean; this nested one holds
         * a name plus a SubBean list.
         */
        public static class subBean {
            private String sub_cate_name;
            private List<SubBean> brands;

            public String getSub_cate_name() {
                return sub_cate_name;
            }

            public List<SubBean> getBrands() {
                return brands;
            }
        }
    }
}
