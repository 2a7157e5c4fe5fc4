/*
 * Immutable holder of a poster URL, a share URL and a user id: all three are set only by the
 * constructor and exposed through getters.
 */
package com.calritor.daili.bean;

public class CardItem {
    private String posterUrl;
    private String shareUrl;
    private String userId;

    public CardItem(String posterUrl, String shareUrl, String userId) {
        this.posterUrl = posterUrl;
        this.shareUrl = shareUrl;
        this.userId = userId;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUserId() {
        return userId;
    }
}
