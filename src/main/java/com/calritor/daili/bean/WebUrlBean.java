/*
 * Holds a link and a title together with a boxed Long id, all set once through the constructor.
 */
package com.calritor.daili.bean;

public class WebUrlBean {
    /**
     * Boxed, so it may be null, unlike a primitive long.
     */
    private Long id;
    private String url;
    private String title;

    public WebUrlBean(Long id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
