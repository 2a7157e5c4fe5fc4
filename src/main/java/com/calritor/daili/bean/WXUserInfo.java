/*
 * Holds a user profile with unionid, openid, nickname, avatar link, a sex code and location
 * strings. It is Serializable, so it can be written through Java serialization as one object.
 */
package com.calritor.daili.bean;

import java.io.Serializable;

public class WXUserInfo implements Serializable {
    private String unionid;
    private String openid;
    private String nickname;
    private String headimgurl;
    /**
     * An int code with no meaning assigned in this class; it reads 0 when unfilled.
     */
    private int sex;
    private String province;
    private String city;

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
