/*
 * Wraps the app's server calls in static methods that build an OkGo GET or POST, attach parameters
 * and pass the string body to a ResultCallback. Most methods delegate to executePost, executeGet
 * or executeGetChecked. These add the stored token and app_type "2", tag the request with the
 * shared context and sort the reply by its JSON code. Nonzero codes go through handleResponse:
 * code 1000 wipes the saved session and opens LoginActivity, while other codes reach onError and
 * may show a Toast. All requests read the static context that of() stores, so of() must run before
 * any request.
 */
package com.calritor.daili.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.helper.WeChatConfig;
import com.calritor.daili.pdd.api.PddApiUrls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * API 客户端
 * <p>
 * 封装服务端接口请求，统一附加 token/app_type 公参并统一处理错误。
 * <p>
 * 使用方式：
 * <pre>
 *   ApiClient.of(this).fetchConfig(callback);
 * </pre>
 */
public class ApiClient {

    /**
     * Read by the request methods for URLs, SharedPreferences reads, request tags, Toasts and the
     * login redirect. Each call to of() overwrites it, so whatever context was passed last is used
     * by every later request.
     */
    private static Context appContext;

    /** 登出：清除所有用户数据并跳转登录页 */
    static void logout() {
        // Clears only the locally saved session and opens the login screen, without sending
        // anything to the server as logout(ResultCallback) does. applyWithdraw reaches this when
        // the reply code is 1000.
        clearSessionAndRedirect();
    }

    /**
     * The constructor only stores the context in the static field; the instance itself holds no
     * state.
     */
    private ApiClient(Context context) {
        appContext = context;
    }

    /** 获取客户端实例，传入当前 Activity 或 ApplicationContext */
    public static ApiClient of(Context context) {
        // A new instance is built per call, but since all request methods are static its only
        // effect is replacing appContext. Passing an Activity makes that Activity the context for
        // every later request until the next of().
        return new ApiClient(context);
    }

    // ==================== 私有工具方法 ====================

    /**
     * 通用响应错误处理：code=1000 时自动清除会话并跳转登录；
     * 否则调用 callback.onError，并可选地弹出 Toast 提示
     */
    private static void handleResponse(String body, ResultCallback callback, boolean showToast) {
        // Only replies with a nonzero code reach here, because each caller handles code 0 first;
        // executeGetChecked also treats msg SUCCESS as success.
        int code = JsonParser.getCode(body);
        // Code 1000 is treated as a lost session: saved data is cleared and LoginActivity opened.
        // The callback receives neither onSuccess nor onError for this request.
        if (code == 1000) {
            clearSessionAndRedirect();
            return;
        }
        // Every other code is logged and passed raw to onError before the optional Toast, so
        // callers get the full body to parse themselves.
        Logger.log(body);
        callback.onError(body);
        // 若有业务错误提示，则弹出 Toast（showToast=false 时跳过）
        if (showToast && !TextUtils.isEmpty(body) && !TextUtils.isEmpty(JsonParser.getMsg(body))) {
            // The Toast text is the msg field. It appears only when showToast is true and both
            // body and msg are non-empty, so a reply with code 2 and an empty msg calls onError
            // silently.
            Toast.makeText(appContext, JsonParser.getMsg(body), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册：提交手机号、验证码、密码、邀请人及微信资料（unionid、openid、昵称、头像、性别、省市）
     */
    public static void registerUser(String unionId, String openId, String nickName, String headImgUrl,
                                    String phone, String code, String password, String inviteUserId,
                                    String isApp, String sex, String province, String city,
                                    ResultCallback resultCallback) {
        // Registration builds its own POST instead of using executePost and adds token and
        // app_type itself. On a nonzero code it calls handleResponse with showToast false, so
        // registration errors reach onError without a Toast, while code 1000 still redirects to
        // login.
        OkGo.<String>post(new UrlBuilder().registerUrl(appContext))
                .params("unionid", unionId)
                .params("openid", openId)
                .params("nick_name", StringUtil.encode(nickName))
                .params("head_img", headImgUrl)
                .params("phone", phone)
                .params("token", (String) SpUtil.get(appContext, "token", ""))
                .params("code", code)
                .params("password", password)
                .params("invite_user_id", inviteUserId)
                .params("is_app", isApp)
                .params("sex", sex)
                .params("province", province)
                .params("city", city)
                .params("app_type", "2")
                .tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (JsonParser.getCode(response.body()) == 0) {
                            resultCallback.onSuccess(response.body());
                        } else {
                            handleResponse(response.body(), resultCallback, false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // When OkGo reports a failed request, the caller gets onStart after OkGo's
                        // default onError handling. Every callback in this class follows this
                        // pattern.
                        resultCallback.onStart();
                    }
                });
    }

    /** 空实现 */
    public static void doNothing(String type, String uid, ResultCallback result) {
    }

    /**
     * 用微信授权 code 换取微信 access_token
     */
    public static void fetchWechatAccessToken(String code, ResultCallback resultCallback) {
        UrlBuilder urlBuilder = new UrlBuilder();

        // The WeChat OAuth endpoint is called directly with the configured WeChat credentials plus
        // the authorization code. No token or app_type is attached because none of the shared
        // execute methods is used.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WeChatConfig.appId
                + "&secret=" + WeChatConfig.appSecret
                + "&code=" + code
                + "&grant_type=authorization_code";
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply is judged by JsonParser.getCode like a server reply, and any
                        // nonzero result goes straight to onError, with no Toast and no session
                        // handling.
                        if (JsonParser.getCode(response.body()) == 0) {
                            resultCallback.onSuccess(response.body());
                        } else {
                            resultCallback.onError(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        resultCallback.onStart();
                    }
                });
    }

    /** 用微信 access_token + openId 换取微信用户信息 */
    public static void fetchWechatUserInfo(String accessToken, String openId, ResultCallback resultCallback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        // The access token and openid are concatenated into the query string as given, with lang
        // fixed to zh_CN. Like fetchWechatAccessToken, this call skips the common parameters and
        // handleResponse.
        GetRequest<String> getRequest = OkGo.get("https://api.weixin.qq.com/sns/userinfo?access_token="
                + accessToken + "&openid=" + openId + "&lang=zh_CN");
        getRequest.tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (JsonParser.getCode(response.body()) == 0) {
                            resultCallback.onSuccess(response.body());
                        } else {
                            resultCallback.onError(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        resultCallback.onStart();
                    }
                });
    }

    /**
     * 手机号 + 密码登录
     */
    public static void loginByPassword(String phone, String password, ResultCallback resultCallback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        // Phone and password go as form fields. executePost then adds the stored token, which is
        // empty when none is saved, and app_type.
        PostRequest<String> post = OkGo.post(urlBuilder.loginUrl(appContext));
        post.params("phone", phone)
                .params("password", password);

        executePost(post, resultCallback);
    }

    public static void checkPhoneRegistered(String phone, ResultCallback resultCallback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        // A nonzero reply goes through executePost, so its msg is shown as a Toast unless the code
        // is 1005.
        PostRequest<String> post = OkGo.post(urlBuilder.checkPhoneUrl(appContext));
        post.params("phone", phone);

        executePost(post, resultCallback);
    }

    /** 重置登录密码：手机号 + 短信验证码 + 新密码（两次密码字段均使用同一值） */
    public static void resetPassword(String phone, String code, String newPassword,
                                     ResultCallback resultCallback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        PostRequest<String> post = OkGo.post(urlBuilder.resetPasswordUrl(appContext));
        // first_pwd and second_pwd both receive newPassword, so checking that two typed entries
        // agree has to happen before this call.
        post.params("phone", phone)
                .params("code", code)
                .params("first_pwd", newPassword)
                .params("second_pwd", newPassword);
        executePost(post, resultCallback);
    }

    /** 提交微信资料：unionid、openid、昵称、头像、性别、省市 */
    public static void bindWechatProfile(String unionId, String openId, String nickName,
                                         String headImg, String sex, String province,
                                         String city, ResultCallback result) {
        UrlBuilder urlBuilder = new UrlBuilder();
        PostRequest<String> post = OkGo.post(urlBuilder.bindWechatProfileUrl(appContext));
        // The nickname goes through StringUtil.encode, as in registerUser; the other profile
        // fields are sent as given.
        post.params("unionid", unionId)
                .params("openid", openId)
                .params("nick_name", StringUtil.encode(nickName))
                .params("head_img", headImg)
                .params("sex", sex)
                .params("province", province)
                .params("city", city);
        executePost(post, result);
    }

    public static void checkWechatBinding(String unionId, ResultCallback callback) {
        // checkWechatBinding and wechatLogin send the same single unionid field to different
        // endpoints. Both rely on executePost for token, app_type and error handling.
        PostRequest<String> post = OkGo.post(new UrlBuilder().checkWechatBindingUrl(appContext));
        post.params("unionid", unionId);
        executePost(post, callback);
    }

    public static void wechatLogin(String unionId, ResultCallback callback) {
        PostRequest<String> post = OkGo.post(new UrlBuilder().wechatLoginUrl(appContext));
        post.params("unionid", unionId);
        executePost(post, callback);
    }

    public static void sendSmsCode(String phone, ResultCallback callback) {
        PostRequest<String> post = OkGo.post(new UrlBuilder().sendSmsCodeUrl(appContext));
        post.params("phone", phone);
        executePost(post, callback);
    }

    /** POST 分页请求（page / page_size） */
    public static void postPageList(int page, int pageSize, ResultCallback callback) {
        // OkGo.<String>post fixes the type so the params can be chained in one expression. page
        // and page_size are sent as given, with no range check.
        PostRequest<String> post = OkGo.<String>post(new UrlBuilder().pageListUrl(appContext))
                .params("page", page)
                .params("page_size", pageSize);
        executePost(post, callback);
    }

    /**
     * 拉取当前登录用户信息
     */
    public static void fetchUserInfo(ResultCallback resultCallback) {
        Logger.log("请求用户信息");
        UrlBuilder urlBuilder = new UrlBuilder();
        // Goes through executeGetChecked, so a reply succeeds with code 0 or msg SUCCESS, and code
        // 1000 triggers the login redirect.
        executeGetChecked(OkGo.get(urlBuilder.userInfoUrl(appContext)), resultCallback);
    }

    /**
     * 从 SP 读取 token 并请求
     * 如果 token 已失效，handleResponse 会自动跳转登录页
     */
    public static void fetchProfile(ResultCallback resultCallback) {
        // The token is read at call time, so a token saved after login is picked up by the next
        // request; the shared execute methods do the same.
        String token = (String) SpUtil.get(appContext, "token", "");
        GetRequest<String> get = OkGo.get(new UrlBuilder().profileUrl(appContext));
        get.params("token", token)
                .params("app_type", "2")
                .tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        int code = JsonParser.getCode(body);
                        // Unlike executeGetChecked, only code 0 counts as success here. A reply
                        // with msg SUCCESS but another code goes to handleResponse and shows a
                        // Toast.
                        if (code == 0) {
                            resultCallback.onSuccess(body);
                        } else {
                            handleResponse(body, resultCallback, true);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        resultCallback.onStart();
                    }
                });
    }

    /**
     * 提交提现金额；失败时以长 Toast 提示
     */
    public static void applyWithdraw(int amount, String userId, ResultCallback result) {
        // The withdrawal builds its own POST so it can use a long Toast. The amount goes as an int
        // money field, together with the user id and the stored token.
        PostRequest<String> post = OkGo.post(new UrlBuilder().withdrawUrl(appContext));
        post.params("money", amount)
                .params("user_id", userId)
                .params("token", (String) SpUtil.get(appContext, "token", ""));
        post.params("app_type", "2")
                .tag(appContext).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (JsonParser.getCode(response.body()) == 0) {
                    result.onSuccess(response.body());
                } else {
                    String body = response.body();
                    int code = JsonParser.getCode(body);
                    // Code 1000 takes the same path as handleResponse through logout(): the
                    // session is cleared and login opened, and result is not called.
                    if (code == 1000) {
                        ApiClient.logout();
                    } else {
                        Logger.log(body);
                        result.onError(body);
                        // Other codes mirror handleResponse with showToast true, except the msg is
                        // shown with LENGTH_LONG instead of LENGTH_SHORT.
                        if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(JsonParser.getMsg(body))) {
                            Toast.makeText(appContext, JsonParser.getMsg(body), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                result.onStart();
            }
        });
    }

    /** 提交支付宝收款账户（真实姓名 + 支付宝账号） */
    public static void submitAlipayAccount(String realName, String alipay, ResultCallback result) {
        // Name and account are sent as given. A rejected account comes back as a nonzero code and
        // shows a Toast through executePost.
        PostRequest<String> post = OkGo.post(new UrlBuilder().alipayAccountUrl(appContext));
        post.params("real_name", realName)
                .params("alipay", alipay);
        executePost(post, result);
    }

    public static void fetchHomeData(ResultCallback result) {
        // Parameterless fetches like this one only pick a URL; executeGetChecked supplies the
        // token, app_type, tag and reply handling.
        executeGetChecked(OkGo.get(new UrlBuilder().homeDataUrl(appContext)), result);
    }

    public static void fetchConfig(ResultCallback callback) {
        GetRequest<String> getRequest = OkGo.get(new UrlBuilder().configUrl(appContext));
        executeGetChecked(getRequest, callback);
    }

    public static void fetchTopItems(int page, ResultCallback resultCallback) {
        // page_size is fixed at 5, so the caller only picks the page.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().topItemsUrl(appContext))
                .params("page", page)
                .params("page_size", 5);
        executeGetChecked(get, resultCallback);
    }

    /** catId 为 -1 时传空字符串；minId 小于等于 0 时按 1 传 */
    public static void fetchCategoryPage(int catId, int minId, ResultCallback resultCallback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        GetRequest<String> getRequest = OkGo.get(urlBuilder.categoryPageUrl(appContext));
        // A cat_id of -1 is sent as an empty string, and a min_id of 0 or below becomes 1. For
        // example, (-1, 0) sends cat_id "" and min_id 1, while (3, 40) sends 3 and 40.
        getRequest.params("cat_id", catId == -1 ? "" : String.valueOf(catId))
                .params("min_id", minId <= 0 ? 1 : minId);
        executeGetChecked(getRequest, resultCallback);
    }

    public static void fetchItemList(int page, int pageSize, ResultCallback resultCallback) {
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().itemListUrl(appContext)).params("page", page)
                .params("page_size", pageSize);
        executeGetChecked(get, resultCallback);
    }

    /** 按品牌 ID 拉取商品列表，支持排序和翻页 */
    public static void fetchBrandItems(String userId, String brandId, int sort, int page, int pageSize, ResultCallback resultCallback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        // The brand, banner, category, user-type and user-page list fetches share one shape:
        // user_id, an id or type field, page, sort and page_size, all passed through unchecked.
        GetRequest<String> get = OkGo.<String>get(urlBuilder.brandItemsUrl(appContext))
                .params("user_id", userId)
                .params("brand_id", brandId)
                .params("page", page)
                .params("sort", sort)
                .params("page_size", pageSize);
        executeGetChecked(get, resultCallback);
    }

    /** 按 banner_id 拉取商品列表，支持排序和翻页 */
    public static void fetchBannerItems(String userId, String bannerId, int sort, int page, int pageSize, ResultCallback cb) {
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().bannerItemsUrl(appContext))
                .params("user_id", userId)
                .params("banner_id", bannerId)
                .params("page", page)
                .params("sort", sort)
                .params("page_size", pageSize);
        executeGetChecked(get, cb);
    }

    public static void fetchBrandCategory(int page, String flag, ResultCallback result) {
        // The flag argument is sent under the name brandcat, alongside page.
        GetRequest<String> getRequest = OkGo.get(new UrlBuilder().brandCategoryUrl(appContext));
        getRequest.params("page", page);
        getRequest.params("brandcat", flag);
        executeGetChecked(getRequest, result);
    }

    public static void fetchCategories(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().categoriesUrl(appContext)), cb);
    }

    /** 按分类 ID 拉取商品列表，支持排序和翻页 */
    public static void fetchCategoryItems(String userId, String categoryId, int sort, int page, int pageSize, ResultCallback cb) {
        // cate_id is taken as a String, so there is no -1 mapping like the one in
        // fetchCategoryPage.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().categoryItemsUrl(appContext))
                .params("user_id", userId)
                .params("cate_id", categoryId)
                .params("page", page)
                .params("sort", sort)
                .params("page_size", pageSize);
        executeGetChecked(get, cb);
    }

    /** 在指定用户 ID 下按类型拉取商品，支持排序和翻页 */
    public static void fetchUserItems(String userId, String type, int sort, int page, int pageSize, ResultCallback cb) {
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().userItemsUrl(appContext))
                .params("user_id", userId)
                .params("type", type)
                .params("page", page)
                .params("sort", sort)
                .params("page_size", pageSize);
        executeGetChecked(get, cb);
    }

    /** 在指定用户 ID 下拉取商品，支持排序和翻页 */
    public static void fetchUserItemPage(String userId, int sort, int page, int pageSize, ResultCallback cb) {
        // Same as fetchUserItems but with no type field.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().userItemPageUrl(appContext))
                .params("user_id", userId)
                .params("page", page)
                .params("sort", sort)
                .params("page_size", pageSize);
        executeGetChecked(get, cb);
    }

    /** 在指定用户 ID 下分页拉取数据（每页 20 条） */
    public static void fetchUserRecords(int page, String userId, ResultCallback cb) {
        // The tag is set here and again by executeGetChecked with the same context, so the result
        // is one tag. page_size is fixed at 20.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().userRecordsUrl(appContext))
                .tag(appContext)
                .params("user_id", userId)
                .params("page", page)
                .params("page_size", 20);
        executeGetChecked(get, cb);
    }

    /** 根据关键词搜索商品，sortType 控制排序 */
    public static void searchByKeyword(String keyword, int sortType, int page, ResultCallback callback) {
        // This endpoint takes the sort as sort_type, while the category and user list fetches send
        // sort. page_size is fixed at 20.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().searchUrl(appContext))
                .params("keyword", keyword)
                .params("sort_type", sortType)
                .params("page", page)
                .params("page_size", 20);
        executeGetChecked(get, callback);
    }

    /** 按关键词搜索商品，支持排序和翻页 */
    public static void searchItems(String userId, String keyword, int sort, int page, int pageSize, ResultCallback cb) {
        // Uses the same URL as fetchCategoryItems but sends keyword in place of cate_id, so
        // keyword search and category listing hit one endpoint with different fields.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().categoryItemsUrl(appContext))
                .params("user_id", userId)
                .params("keyword", keyword)
                .params("page", page)
                .params("sort", sort)
                .params("page_size", pageSize);
        executeGetChecked(get, cb);
    }

    /** 用户搜索：在指定用户内搜索关键词，支持排序（每页 20 条） */
    public static void searchUserItems(int userId, String keyword, int sortType, int page, ResultCallback cb) {
        // Numbers are turned into strings before being added, which gives the same wire values as
        // the int overloads. The sort field is named sort here, not sort_type as in
        // searchByKeyword.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().searchUserItemsUrl(appContext))
                .params("user_id", String.valueOf(userId))
                .params("keyword", keyword)
                .params("sort", String.valueOf(sortType))
                .params("page", String.valueOf(page))
                .params("page_size", "20");
        executeGetChecked(get, cb);
    }

    public static void fetchItemDetail(String itemId, ResultCallback cb) {
        // The item id is sent as id, whereas fetchItemCoupon sends the same kind of argument as
        // num_iid.
        executeGetChecked(OkGo.<String>get(new UrlBuilder().itemDetailUrl(appContext)).params("id", itemId), cb);
    }

    /** 获取淘宝商品详情图文内容 */
    public static void fetchItemDescription(String itemId, ResultCallback cb) {
        // The external description endpoint takes its query as a JSON string: itemId "123" gives
        // data {"id":"123","type":"0"}. The id is inserted unescaped, so it must not contain
        // quotes. executeGetChecked still appends token and app_type to this request.
        GetRequest<String> get = OkGo.<String>get("https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/")
                .params("data", String.format("{\"id\":\"%s\",\"type\":\"0\"}", itemId))
                .params("api", "mtop.taobao.detail.getdesc");
        executeGetChecked(get, cb);
    }

    public static void fetchItemCoupon(String itemId, ResultCallback cb) {
        executeGetChecked(OkGo.<String>get(new UrlBuilder().itemCouponUrl(appContext)).params("num_iid", itemId), cb);
    }

    public static void fetchItemStats(String itemId, String numIid, ResultCallback cb) {
        // itemId is sent as id and numIid as num_iid.
        executeGetChecked(OkGo.<String>get(new UrlBuilder().itemStatsUrl(appContext))
                .params("id", itemId).params("num_iid", numIid), cb);
    }

    public static void fetchUserItemShare(String itemId, String userId, ResultCallback cb) {
        // The argument order is itemId then userId, but the fields are added as user_id then
        // num_iid; the server matches them by name.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().userItemShareUrl(appContext))
                .params("user_id", userId)
                .params("num_iid", itemId);
        executeGetChecked(get, cb);
    }

    /** 生成商品分享文案，文案类型取自 SP 中的 share_text_type */
    public static void fetchShareItem(String itemId, int userId, ResultCallback callback) {
        GetRequest<String> get = OkGo.get(new UrlBuilder().shareItemUrl(appContext));
        get.params("user_id", String.valueOf(userId))
                .params("num_iid", itemId);
        // share_text_type is read from SharedPreferences at call time, defaults to 0 and is sent
        // as a string, so a changed saved setting applies to the next share.
        get.params("text_type", String.valueOf(SpUtil.get(appContext, "share_text_type", 0)));
        executeGetChecked(get, callback);
    }

    /** 按详情链接生成分享文案，文案类型取自 SP 中的 share_text_type */
    public static void fetchShareText(String url, ResultCallback resultCallback) {
        GetRequest<String> get = OkGo.get(new UrlBuilder().shareTextUrl(appContext));
        get.params("detail_url", url);
        // Uses the same text_type lookup as fetchShareItem; the detail URL goes out unchanged in
        // detail_url.
        get.params("text_type", String.valueOf(SpUtil.get(appContext, "share_text_type", 0)));
        executeGetChecked(get, resultCallback);
    }

    /**
     * Menu fetches like this one differ only in the UrlBuilder method they call and share
     * executeGetChecked's success rule and error Toasts.
     */
    public static void fetchExclusiveBenefitMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().exclusiveBenefitMenuUrl(appContext)), result);
    }

    public static void fetchSuperAbilityMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().superAbilityMenuUrl(appContext)), result);
    }

    public static void fetchSavingGuideMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().savingGuideMenuUrl(appContext)), result);
    }

    public static void fetchActivityMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().activityMenuUrl(appContext)), result);
    }

    public static void fetchBeginnerGuideMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().beginnerGuideMenuUrl(appContext)), result);
    }

    public static void fetchActivityRulesMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().activityRulesMenuUrl(appContext)), result);
    }

    public static void fetchIncomeRulesMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().incomeRulesMenuUrl(appContext)), result);
    }

    public static void fetchSpreadsheetMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().spreadsheetMenuUrl(appContext)), result);
    }

    public static void fetchOrderMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().orderMenuUrl(appContext)), result);
    }

    public static void fetchPromotionLinkMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().promotionLinkMenuUrl(appContext)), result);
    }

    public static void fetchPromotionVideoMenu(ResultCallback result) {
        executeGetChecked(OkGo.get(new UrlBuilder().promotionVideoMenuUrl(appContext)), result);
    }

    public static void fetchGuideMenu(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().guideMenuUrl(appContext)), cb);
    }

    public static void fetchBecomeVipMenu(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().becomeVipMenuUrl(appContext)), cb);
    }

    public static void fetchNewCustomerMenu(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().newCustomerMenuUrl(appContext)), cb);
    }

    public static void fetchRegisterGuide(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().registerGuideUrl(appContext)), cb);
    }

    public static void fetchNewCustomerPage(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().newCustomerPageUrl(appContext)), cb);
    }

    public static void fetchVipPlan(int vipId, ResultCallback cb) {
        // This menu-area request is a POST: normal_vip_id is a form field, and executePost
        // suppresses the Toast for code 1005.
        PostRequest<String> post = OkGo.<String>post(new UrlBuilder().vipPlanUrl(appContext)).params("normal_vip_id", vipId);
        executePost(post, cb);
    }

    /** 不校验 code，直接回调响应内容 */
    public static void fetchVipEditMenu(ResultCallback cb) {
        // executeGet passes every reply to onSuccess, including nonzero codes and code 1000. The
        // caller must check the code, and no login redirect happens here.
        executeGet(OkGo.get(new UrlBuilder().vipEditMenuUrl(appContext)), cb);
    }

    public static void fetchAgentArticleMenu(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().agentArticleMenuUrl(appContext)), cb);
    }

    public static void fetchUpgradeInfo(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().upgradeInfoUrl(appContext)), cb);
    }

    /** 按激活状态分页拉取（每页 20 条） */
    public static void fetchActivated(int isActivate, int page, ResultCallback cb) {
        // is_activate is passed through as the int given, and page_size is fixed at 20.
        GetRequest<String> get = OkGo.<String>get(new UrlBuilder().activatedUrl(appContext))
                .params("is_activate", isActivate)
                .params("page", page)
                .params("page_size", 20);
        executeGetChecked(get, cb);
    }

    public static void fetchTeam(int page, ResultCallback callback) {
        // fetchTeam and fetchMessages both fix page_size at 5.
        executeGetChecked(OkGo.<String>get(new UrlBuilder().teamUrl(appContext))
                .params("page", page).params("page_size", 5), callback);
    }

    public static void fetchMessages(int page, int type, ResultCallback result) {
        GetRequest<String> get = OkGo.get(new UrlBuilder().messagesUrl(appContext));
        get.params("page", page)
                .params("type", type)
                .params("page_size", 5);
        executeGetChecked(get, result);
    }

    // ==================== 订单 ====================

    public static void fetchOrders(int isAll, String date, int page, int pageSize, ResultCallback callback) {
        // date is sent as a string unchanged; is_all, page and page_size are ints with no range
        // checks.
        executeGetChecked(OkGo.<String>get(new UrlBuilder().ordersUrl(appContext))
                .params("is_all", isAll)
                .params("date", date)
                .params("page", page).params("page_size", pageSize), callback);
    }

    public static void fetchOrdersByType(int type, int page, int pageSize, ResultCallback callback) {
        executeGetChecked(OkGo.<String>get(new UrlBuilder().ordersByTypeUrl(appContext))
                .params("type", type)
                .params("page", page).params("page_size", pageSize), callback);
    }

    /** 按日期、店铺类型和状态筛选订单列表 */
    public static void fetchShopOrders(int isAll, String date, int status, int shopType, int page, int pageSize, ResultCallback callback) {
        // Adds shop_type and status to the same filters that fetchOrders sends.
        executeGetChecked(OkGo.<String>get(new UrlBuilder().shopOrdersUrl(appContext))
                .params("is_all", isAll)
                .params("date", date)
                .params("shop_type", shopType)
                .params("status", status)
                .params("page", page).params("page_size", pageSize), callback);
    }

    /**
     * 按类型和等级分页获取收益明细列表
     */
    public static void fetchCommissions(int type, int level, int page, int pageSize, ResultCallback callback) {
        // Four ints go out as type, level, page and page_size without checks; a page of 0 or below
        // is sent as given.
        executeGetChecked(OkGo.<String>get(new UrlBuilder().commissionsUrl(appContext))
                .params("type", type)
                .params("level", level)
                .params("page", page).params("page_size", pageSize), callback);
    }

    // ==================== 拼多多 ====================

    public static void fetchPddMenu(ResultCallback cb) {
        // The Pdd fetches take their URLs from PddApiUrls instead of UrlBuilder but share
        // executeGetChecked, so their token, app_type and error handling match the other fetches.
        executeGetChecked(OkGo.get(new PddApiUrls().menuUrl(appContext)), cb);
    }

    /**
     * 分页获取拼多多商品列表（每页 20 条）
     */
    public static void fetchPddList(int page, ResultCallback cb) {
        // page_size is fixed at 20.
        executeGetChecked(OkGo.<String>get(new PddApiUrls().listUrl(appContext))
                .params("page", page).params("page_size", 20), cb);
    }

    /** 按 opt_id 拉取拼多多商品，支持排序和翻页 */
    public static void fetchPddSearch(String optId, int sortType, int page, ResultCallback cb) {
        // opt_id is sent as a string and sort_type as an int; page_size is fixed at 20, as in
        // fetchPddList.
        GetRequest<String> get = OkGo.<String>get(new PddApiUrls().searchUrl(appContext))
                .params("opt_id", optId)
                .params("sort_type", sortType)
                .params("page", page)
                .params("page_size", 20);
        executeGetChecked(get, cb);
    }

    public static void fetchPddGoods(String goodsId, ResultCallback cb) {
        executeGetChecked(OkGo.<String>get(new PddApiUrls().goodsUrl(appContext)).params("goods_id", goodsId), cb);
    }

    public static void fetchPddGoodsDetail(String goodsId, ResultCallback cb) {
        // fetchPddGoods and fetchPddGoodsDetail send the same goods_id field to different
        // endpoints.
        executeGetChecked(OkGo.<String>get(new PddApiUrls().goodsDetailUrl(appContext)).params("goods_id", goodsId), cb);
    }

    // ==================== 其他 ====================

    /** 搜索热词 */
    public static void fetchHotKeys(ResultCallback cb) {
        // Each fetch from here to fetchOldEntry takes no arguments and only selects a UrlBuilder
        // method.
        executeGetChecked(OkGo.get(new UrlBuilder().hotKeysUrl(appContext)), cb);
    }

    /** 邀请海报 */
    public static void fetchInvitePosterMenu(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().invitePosterMenuUrl(appContext)), cb);
    }

    /** 商品页链接规则 */
    public static void fetchGoodsPageRulesMenu(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().goodsPageRulesMenuUrl(appContext)), cb);
    }

    /** 超市品牌 */
    public static void fetchSupermarketMenu(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().supermarketMenuUrl(appContext)), cb);
    }

    /** 红包活动消息 */
    public static void fetchRedPacketMessages(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().redPacketMessagesUrl(appContext)), cb);
    }

    /** 红包分享 */
    public static void fetchRedPacketShare(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().redPacketShareUrl(appContext)), cb);
    }

    /** 红包余额 */
    public static void fetchRedPacketMoney(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().redPacketMoneyUrl(appContext)), cb);
    }

    /** 团队奖励 */
    public static void fetchFansReward(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().fansRewardUrl(appContext)), cb);
    }

    /** 收益 */
    public static void fetchIncome(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().incomeUrl(appContext)), cb);
    }

    /** 拼多多收益 */
    public static void fetchPddIncome(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().pddIncomeUrl(appContext)), cb);
    }

    /** 首页弹窗 */
    public static void fetchPopup(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().popupUrl(appContext)), cb);
    }

    /** 首页活动入口 */
    public static void fetchActivityBuy(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().activityBuyUrl(appContext)), cb);
    }

    /** 首页横向商品 */
    public static void fetchCommonGoods(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().commonGoodsUrl(appContext)), cb);
    }

    /** 首页广告 */
    public static void fetchAdvert(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().advertUrl(appContext)), cb);
    }

    /** 首页专区 */
    public static void fetchAreas(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().areasUrl(appContext)), cb);
    }

    /** 旧版收益入口 */
    public static void fetchOldEntry(ResultCallback cb) {
        executeGetChecked(OkGo.get(new UrlBuilder().oldEntryUrl(appContext)), cb);
    }

    /** 红包余额转入 */
    public static void transferRedPacket(ResultCallback cb) {
        // Sends only the common token and app_type fields that executePost adds.
        executePost(OkGo.<String>post(new UrlBuilder().transferRedPacketUrl(appContext)), cb);
    }

    /** 退出登录（服务端） */
    public static void logout(ResultCallback cb) {
        // Asks the server to end the session but does not clear local data or open the login
        // screen; logout() without arguments does that. The exception is a reply of code 1000,
        // which clears them through handleResponse.
        executePost(OkGo.<String>post(new UrlBuilder().logoutUrl(appContext)), cb);
    }

    // ==================== 底层通用请求 ====================

    /** POST 请求底层执行方法，附加 token/app_type 公参，统一处理 code=1000 自动跳转登录 */
    public static void executePost(PostRequest<String> post, ResultCallback callback) {
        // These fields are added after any the caller set, so every POST through here carries
        // token and app_type. Tagging with appContext lets OkGo cancel these requests by that tag.
        post.params("token", (String) SpUtil.get(appContext, "token", ""))
                .params("app_type", "2")
                .tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        int code = JsonParser.getCode(body);
                        // Only code 0 counts as success. Code 1005 reaches onError without a
                        // Toast, and any other code except 1000 reaches onError with the msg as a
                        // Toast.
                        if (code == 0) {
                            callback.onSuccess(body);
                        } else if (code == 1005) {
                            // code=1005 时不弹 Toast
                            handleResponse(body, callback, false);
                        } else {
                            handleResponse(body, callback, true);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onStart();
                    }
                });
    }

    /** GET 请求底层执行方法，附加 token/app_type 公参 */
    public static void executeGet(GetRequest<String> get, ResultCallback callback) {
        // Adds the same common fields as executePost, but the reply body is never inspected.
        get.params("token", (String) SpUtil.get(appContext, "token", ""))
                .params("app_type", "2")
                .tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // No JsonParser call is made, so an empty or non-JSON body also reaches
                        // onSuccess.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onStart();
                    }
                });
    }

    /**
     * GET 请求带自动 Toast 错误提示的版本。
     * 当响应 code=0 或 msg="SUCCESS" 时视为成功；其他情况自动弹出错误 Toast。
     * 绝大多数数据拉取接口均走此方式。
     */
    public static void executeGetChecked(GetRequest<String> get, ResultCallback callback) {
        get.params("token", (String) SpUtil.get(appContext, "token", ""))
                .params("app_type", "2")
                .tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        int code = JsonParser.getCode(response.body());
                        // A reply succeeds when its code is 0 or its msg is exactly SUCCESS, so
                        // code 1 with msg SUCCESS still goes to onSuccess. Everything else goes to
                        // handleResponse with a Toast.
                        if (code == 0 || JsonParser.getMsg(response.body()).equals("SUCCESS")) {
                            callback.onSuccess(response.body());
                        } else {
                            handleResponse(response.body(), callback, true);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onStart();
                    }
                });
    }

    /** 清除用户会话数据（token、登录状态、用户信息、微信授权信息），并跳转到登录页 */
    private static void clearSessionAndRedirect() {
        // Removes the token and login flag, the cached user info and the three WeChat keys, so the
        // next request carries an empty token.
        SpUtil.remove(appContext, "token");
        SpUtil.remove(appContext, "is_login");
        SpUtil.remove(appContext, "user_info");
        SpUtil.remove(appContext, "wx_unionid");
        SpUtil.remove(appContext, "wx_token");
        SpUtil.remove(appContext, "wx_openid");
        // 以新任务方式启动登录页，Context 可能不是 Activity
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /** code=1000 时不跳转登录页，而是回调 "login" 交由调用方处理 */
    public static void refreshLogin(ResultCallback callback) {
        // Builds the same request as executeGetChecked but sorts the reply itself; no path here
        // clears the session or shows a Toast.
        GetRequest<String> get = OkGo.get(new UrlBuilder().refreshLoginUrl(appContext));
        get.params("token", (String) SpUtil.get(appContext, "token", ""))
                .params("app_type", "2")
                .tag(appContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        int code = JsonParser.getCode(body);
                        if (code == 0) {
                            callback.onSuccess(body);
                        } else if (code == 1000) {
                            // Code 1000 becomes onSuccess with the literal string "login" instead
                            // of a JSON body, so onSuccess handlers must check for that value
                            // before parsing.
                            callback.onSuccess("login");
                        } else {
                            // Any other nonzero code is logged and handed to onError; unlike
                            // executeGetChecked, msg SUCCESS does not count as success here.
                            Logger.log(body);
                            callback.onError(body);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onStart();
                    }
                });
    }


}
