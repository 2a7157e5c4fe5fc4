/*
 * Holds WeChat app ID and secret pairs; MyApplication's debug flag picks which pair
 * PlatformConfig.setWeixin receives.
 */
package com.calritor.daili.helper;

public class WeChatConfig {
    public static final String appId = "YOUR_WECHAT_APP_ID".trim();
    public static final String appSecret = "YOUR_WECHAT_APP_SECRET".trim();

    public static final String debugAppId = "YOUR_WECHAT_APP_ID".trim();
    public static final String debugAppSecret = "YOUR_WECHAT_APP_SECRET".trim();
}
