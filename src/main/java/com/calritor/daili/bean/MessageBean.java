/*
 * Holds a message list reply: each DataBean is a title, body text and creation time, all strings.
 * The list itself stays null when unfilled.
 */
package com.calritor.daili.bean;

import java.util.List;

public class MessageBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
