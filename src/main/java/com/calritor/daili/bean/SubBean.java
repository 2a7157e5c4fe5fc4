/*
 * Holds one entry of a title, a link and an image link, used in SuperBean's brand lists; it has
 * only getters.
 */
package com.calritor.daili.bean;

public class SubBean {
    private String title;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
