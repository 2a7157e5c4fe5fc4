/*
 * Holds a reply whose data wraps a list of message strings, which is null when unfilled.
 */
package com.calritor.daili.bean;

import java.util.List;

public class RedPacketBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> msg;

        public List<String> getMsg() {
            return msg;
        }
    }
}
