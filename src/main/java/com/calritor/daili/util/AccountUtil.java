package com.calritor.daili.util;

import android.content.Context;

/** Ends the local session: the stored token, login flag, user info and WeChat keys are removed. */
public class AccountUtil {

    public static void logout(Context context) {
        SpUtil.remove(context, "token");
        SpUtil.remove(context, "is_login");
        SpUtil.remove(context, "user_info");
        SpUtil.remove(context, "wx_unionid");
        SpUtil.remove(context, "wx_token");
        SpUtil.remove(context, "wx_openid");
    }
}
