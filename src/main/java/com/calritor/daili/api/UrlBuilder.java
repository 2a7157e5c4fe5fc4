/*
 * Builds every backend address from a base that is read again at each call, so a changed "url"
 * preference or apiHost takes effect on the next call without rebuilding anything. There are two
 * shapes. REST endpoints come from instance methods, each passing a fixed path segment to api().
 * Web pages come from static methods, each passing a page name and alternating key/value arguments
 * to h5(). No method caches a result or reads instance state, so any UrlBuilder instance yields
 * the same string for the same context.
 */
package com.calritor.daili.api;

import android.content.Context;
import android.net.Uri;

import com.calritor.daili.util.SpUtil;

/**
 * The backend's addresses. The base is the "url" preference (default apiHost, at first BASE_URL, a
 * setting: system property "daili.api"). Every instance method xxxUrl(Context) is
 * {@code base + "api/" + xxx}; the static web-page builders are {@code base + "h5/" + name + "?" + query}.
 */
public class UrlBuilder {

    /**
     * Read once when the class is initialised; setting the system property later does not change
     * it.
     */
    public static final String BASE_URL = System.getProperty("daili.api", "http://127.0.0.1:8080/");
    public static final String PAY_HOST = System.getProperty("daili.api", "http://127.0.0.1:8080/");
    /**
     * Mutable default for base(); assigning it changes the fallback handed to SpUtil.get, not any
     * value already stored under "url".
     */
    public static String apiHost = BASE_URL;
    public static String payHost = PAY_HOST;

    /** The backend base address, ending in "/". */
    public static String base(Context context) {
        // apiHost is preferred over BASE_URL as the default. The cast means the value stored under
        // "url" must be a String; anything else throws ClassCastException here.
        return (String) SpUtil.get(context, "url", apiHost != null ? apiHost : BASE_URL);
    }

    private static String api(Context context, String name) {
        return base(context) + "api/" + name;
    }

    /** base + "h5/" + name + "?" + the pairs key=value, values URL-encoded. */
    private static String h5(Context context, String name, Object... pairs) {
        StringBuilder url = new StringBuilder(base(context)).append("h5/").append(name);
        // Pairs must alternate key and value and have an even length; an odd count makes pairs[i +
        // 1] run past the end and throw ArrayIndexOutOfBoundsException. With no pairs, the URL
        // gets no "?".
        for (int i = 0; i < pairs.length; i += 2) {
            // Keys are appended raw, while values pass through String.valueOf and then Uri.encode.
            // A null value therefore becomes the text "null", and a space becomes %20. For
            // example, "rule" with ("channel", "a b", "token", "t1") yields base +
            // "h5/rule?channel=a%20b&token=t1".
            url.append(i == 0 ? '?' : '&').append(pairs[i]).append('=').append(Uri.encode(String.valueOf(pairs[i + 1])));
        }
        return url.toString();
    }

    // ==================== web pages ====================

    public static String buildWelfareUrl(Context context, int level, String token, String version) {
        // The int level is turned into text by String.valueOf, so level 2 becomes "level=2". The
        // query keeps the argument order: level, token, version.
        return h5(context, "welfare", "level", level, "token", token, "version", version);
    }

    /**
     * This builder and the four after it differ only in page name; each emits channel first, then
     * token.
     */
    public static String getRuleUrl(Context context, String channel, String token) {
        return h5(context, "rule", "channel", channel, "token", token);
    }

    public static String getStrategyUrl(Context context, String channel, String token) {
        return h5(context, "strategy", "channel", channel, "token", token);
    }

    public static String getCouponGuideUrl(Context context, String channel, String token) {
        return h5(context, "couponGuide", "channel", channel, "token", token);
    }

    public static String buildActivityUrl(Context context, String channel, String token) {
        return h5(context, "activity", "channel", channel, "token", token);
    }

    public static String buildEventUrl(Context context, String channel, String token) {
        return h5(context, "event", "channel", channel, "token", token);
    }

    public static String buildServiceUrl(Context context, String channel, String token) {
        return h5(context, "service", "channel", channel, "token", token);
    }

    /**
     * The two build overloads share the page name "build"; this one appends token after channel.
     */
    public static String build(Context context, String channel, String token) {
        return h5(context, "build", "channel", channel, "token", token);
    }

    /**
     * Same page without a token, so the query carries only the channel.
     */
    public static String build(Context context, String channel) {
        return h5(context, "build", "channel", channel);
    }

    /**
     * Same shape as buildWelfareUrl (level, token, version), only with the page name "shopper".
     */
    public static String getShopperUrl(Context context, int level, String token, String version) {
        return h5(context, "shopper", "level", level, "token", token, "version", version);
    }

    /**
     * Takes version before token and emits them in that order. getQuestionUrl and getPrivacyUrl
     * take token first and emit it first, so callers must match each signature.
     */
    public static String getContactUrl(Context context, String version, String token) {
        return h5(context, "contact", "version", version, "token", token);
    }

    public static String getGuideUrl(Context context, String version, String token) {
        return h5(context, "guide", "version", version, "token", token);
    }

    public static String getQuestionUrl(Context context, String token, String version) {
        return h5(context, "question", "token", token, "version", version);
    }

    public static String getPrivacyUrl(Context context, String token, String version) {
        return h5(context, "privacy", "token", token, "version", version);
    }

    // ==================== api endpoints ====================

    public String activatedUrl(Context context) {
        // Every endpoint method from here on returns api(context, segment) with a literal segment.
        // For all but three of them, the segment is the method name minus its "Url" suffix.
        return api(context, "activated");
    }

    public String activityBuyUrl(Context context) {
        return api(context, "activityBuy");
    }

    public String activityMenuUrl(Context context) {
        return api(context, "activityMenu");
    }

    public String activityRulesMenuUrl(Context context) {
        return api(context, "activityRulesMenu");
    }

    public String advertUrl(Context context) {
        return api(context, "advert");
    }

    public String agentArticleMenuUrl(Context context) {
        return api(context, "agentArticleMenu");
    }

    public String alipayAccountUrl(Context context) {
        return api(context, "alipayAccount");
    }

    public String areasUrl(Context context) {
        return api(context, "areas");
    }

    public String bannerItemsUrl(Context context) {
        return api(context, "bannerItems");
    }

    public String becomeVipMenuUrl(Context context) {
        return api(context, "becomeVipMenu");
    }

    public String beginnerGuideMenuUrl(Context context) {
        return api(context, "beginnerGuideMenu");
    }

    public String bindWechatProfileUrl(Context context) {
        return api(context, "bindWechatProfile");
    }

    public String brandCategoryUrl(Context context) {
        return api(context, "brandCategory");
    }

    public String brandItemsUrl(Context context) {
        return api(context, "brandItems");
    }

    public String categoriesUrl(Context context) {
        return api(context, "categories");
    }

    public String categoryItemsUrl(Context context) {
        return api(context, "categoryItems");
    }

    public String categoryPageUrl(Context context) {
        return api(context, "categoryPage");
    }

    public String checkPhoneUrl(Context context) {
        return api(context, "checkPhone");
    }

    public String checkWechatBindingUrl(Context context) {
        return api(context, "checkWechatBinding");
    }

    public String commissionsUrl(Context context) {
        return api(context, "commissions");
    }

    public String commonGoodsUrl(Context context) {
        return api(context, "commonGoods");
    }

    public String configUrl(Context context) {
        // Built from the current base like every other endpoint, so it goes to whatever host
        // base() resolves at the time of the call.
        return api(context, "config");
    }

    public String exclusiveBenefitMenuUrl(Context context) {
        return api(context, "exclusiveBenefitMenu");
    }

    public String fansRewardUrl(Context context) {
        return api(context, "fansReward");
    }

    public String guideMenuUrl(Context context) {
        return api(context, "guideMenu");
    }

    public String homeDataUrl(Context context) {
        return api(context, "homeData");
    }

    public String hotKeysUrl(Context context) {
        return api(context, "hotKeys");
    }

    public String incomeRulesMenuUrl(Context context) {
        return api(context, "incomeRulesMenu");
    }

    public String incomeUrl(Context context) {
        return api(context, "income");
    }

    public String itemCouponUrl(Context context) {
        return api(context, "itemCoupon");
    }

    public String itemDetailUrl(Context context) {
        return api(context, "itemDetail");
    }

    public String itemListUrl(Context context) {
        return api(context, "itemList");
    }

    public String itemStatsUrl(Context context) {
        return api(context, "itemStats");
    }

    public String loginUrl(Context context) {
        return api(context, "login");
    }

    public String logoutUrl(Context context) {
        return api(context, "logout");
    }

    public String invitePosterMenuUrl(Context context) {
        // The segment is "menuH", not the method name. This method and the next two (menuM, menuN)
        // are the only endpoints here whose segment differs from the method name.
        return api(context, "menuH");
    }

    public String goodsPageRulesMenuUrl(Context context) {
        return api(context, "menuM");
    }

    public String supermarketMenuUrl(Context context) {
        return api(context, "menuN");
    }

    public String messagesUrl(Context context) {
        return api(context, "messages");
    }

    public String newCustomerMenuUrl(Context context) {
        return api(context, "newCustomerMenu");
    }

    public String newCustomerPageUrl(Context context) {
        return api(context, "newCustomerPage");
    }

    public String oldEntryUrl(Context context) {
        return api(context, "oldEntry");
    }

    public String orderMenuUrl(Context context) {
        return api(context, "orderMenu");
    }

    public String ordersByTypeUrl(Context context) {
        return api(context, "ordersByType");
    }

    public String ordersUrl(Context context) {
        return api(context, "orders");
    }

    public String pageListUrl(Context context) {
        return api(context, "pageList");
    }

    public String pddIncomeUrl(Context context) {
        return api(context, "pddIncome");
    }

    public String popupUrl(Context context) {
        return api(context, "popup");
    }

    public String profileUrl(Context context) {
        return api(context, "profile");
    }

    public String promotionLinkMenuUrl(Context context) {
        return api(context, "promotionLinkMenu");
    }

    public String promotionVideoMenuUrl(Context context) {
        return api(context, "promotionVideoMenu");
    }

    public String redPacketMessagesUrl(Context context) {
        return api(context, "redPacketMessages");
    }

    public String redPacketMoneyUrl(Context context) {
        return api(context, "redPacketMoney");
    }

    public String redPacketShareUrl(Context context) {
        return api(context, "redPacketShare");
    }

    public String refreshLoginUrl(Context context) {
        return api(context, "refreshLogin");
    }

    public String registerGuideUrl(Context context) {
        return api(context, "registerGuide");
    }

    public String registerUrl(Context context) {
        return api(context, "register");
    }

    public String resetPasswordUrl(Context context) {
        return api(context, "resetPassword");
    }

    public String savingGuideMenuUrl(Context context) {
        return api(context, "savingGuideMenu");
    }

    public String searchUrl(Context context) {
        return api(context, "search");
    }

    public String searchUserItemsUrl(Context context) {
        return api(context, "searchUserItems");
    }

    public String sendSmsCodeUrl(Context context) {
        return api(context, "sendSmsCode");
    }

    public String shareItemUrl(Context context) {
        return api(context, "shareItem");
    }

    public String shareTextUrl(Context context) {
        return api(context, "shareText");
    }

    public String shopOrdersUrl(Context context) {
        return api(context, "shopOrders");
    }

    public String spreadsheetMenuUrl(Context context) {
        return api(context, "spreadsheetMenu");
    }

    public String superAbilityMenuUrl(Context context) {
        return api(context, "superAbilityMenu");
    }

    public String teamUrl(Context context) {
        return api(context, "team");
    }

    public String topItemsUrl(Context context) {
        return api(context, "topItems");
    }

    public String transferRedPacketUrl(Context context) {
        return api(context, "transferRedPacket");
    }

    public String upgradeInfoUrl(Context context) {
        return api(context, "upgradeInfo");
    }

    public String userInfoUrl(Context context) {
        return api(context, "userInfo");
    }

    public String userItemPageUrl(Context context) {
        return api(context, "userItemPage");
    }

    public String userItemShareUrl(Context context) {
        return api(context, "userItemShare");
    }

    public String userItemsUrl(Context context) {
        return api(context, "userItems");
    }

    public String userRecordsUrl(Context context) {
        return api(context, "userRecords");
    }

    public String vipEditMenuUrl(Context context) {
        return api(context, "vipEditMenu");
    }

    public String vipPlanUrl(Context context) {
        return api(context, "vipPlan");
    }

    public String wechatLoginUrl(Context context) {
        return api(context, "wechatLogin");
    }

    public String withdrawUrl(Context context) {
        return api(context, "withdraw");
    }
}
