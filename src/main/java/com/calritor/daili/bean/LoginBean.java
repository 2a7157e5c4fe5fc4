/*
 * Holds a login reply: a status int and a token string inside DataBean.
 */
package com.calritor.daili.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Must be Serializable too, since serializing a LoginBean with non-null data writes this
     * object as well.
     */
    public static class DataBean implements Serializable {
        private int status;
        private String token;

        public int getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }
    }
}
