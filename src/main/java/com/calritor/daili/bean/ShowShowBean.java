/*
 * Holds a list of posts, each with a user name, a long creation time, text content and a list of
 * image links.
 */
package com.calritor.daili.bean;

import java.util.List;

public class ShowShowBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_name;
        private long create_time;
        private String content;
        /**
         * Null rather than empty when a post has no filled images.
         */
        private List<String> imgs;

        public String getUser_name() {
            return user_name;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
