/*
 * Holds a reply whose data wraps only a pic_list of image links, which is null when unfilled.
 */
package com.calritor.daili.bean;

import java.util.List;

public class TaobaoGoodsDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> pic_list;

        public List<String> getPic_list() {
            return pic_list;
        }
    }
}
