/*
 * Holds a red packet detail reply: a total amount string and a list of DetailBean entries, each
 * with nick_name_encrypt, content, a money string and an int open_time.
 */
package com.calritor.daili.bean;

import java.util.List;

public class RedPacketDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total_money;
        private List<DetailBean> detail;

        public String getTotal_money() {
            return total_money;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {
            private String nick_name_encrypt;
            private String content;
            private String money;
            /**
             * An int, unlike the long create_time in other beans here, so it holds at most
             * 2147483647.
             */
            private int open_time;

            public String getNick_name_encrypt() {
                return nick_name_encrypt;
            }

            public String getContent() {
                return content;
            }

            public String getMoney() {
                return money;
            }

            public int getOpen_time() {
                return open_time;
            }
        }
    }
}
