/*
 * Two static checks: whether a package is installed, asked of PackageManager, and whether the
 * is_login preference is true.
 */
package com.calritor.daili.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;

public class AppUtils {


    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name returns false without querying PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("返回false");
            Logger.log(e.getMessage());
            return false;
        }
    }

    /*
    * 判断是否登录
    * */
    public static boolean isLoggedIn(Context context) {
        // When the is_login key is absent, the user counts as logged out.
        return (boolean) SpUtil.get(context, "is_login", false);
    }

}
