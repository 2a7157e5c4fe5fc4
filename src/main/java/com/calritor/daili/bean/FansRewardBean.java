/*
 * Holds a fan-reward list: data is a list of DataBean rows, each a name, avatar link, money amount
 * and creation time, all kept as strings.
 */
package com.calritor.daili.bean;

import java.util.List;

public class FansRewardBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nick_name;
        private String head_img;
        /**
         * Kept as text, so any arithmetic needs an explicit parse first.
         */
        private String money;
        private String create_time;

        public String getNick_name() {
            return nick_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getMoney() {
            return money;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
