/*
 * Keeps the signed-in user's data for subclass fragments. onCreate and loadUserInfo read a cached
 * JSON string stored under the key "user_info" and parse it with Gson into userData, while
 * fetchUserInfo replaces userData from a server response. loggedIn is updated alongside userData
 * in each of these paths.
 */
package com.calritor.daili.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.bean.UserInfo;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.SpUtil;
import com.google.gson.Gson;

public abstract class BaseFragment extends Fragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is an empty string when nothing is stored. That leaves userData null, so
        // subclasses must null-check it before use.
        String userInfoJson = (String) SpUtil.get(getActivity(), "user_info", "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserInfo userInfo = new Gson().fromJson(userInfoJson, UserInfo.class);
            userData = userInfo.getData();
        } else {
            userData = null;
        }
        loggedIn = AppUtils.isLoggedIn(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This class never assigns context; BrandFragment sets it in onCreateView.
     */
    protected Context context;
    protected UserInfo.DataBean userData;
    protected boolean loggedIn;

    /**
     * Re-reads the stored user JSON exactly as onCreate does, so a subclass can refresh userData
     * and loggedIn after the stored value changes.
     */
    public void loadUserInfo() {
        String userInfoJson = (String) SpUtil.get(getActivity(), "user_info", "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserInfo userInfo = new Gson().fromJson(userInfoJson, UserInfo.class);
            userData = userInfo.getData();
        } else {
            userData = null;
        }
        loggedIn = AppUtils.isLoggedIn(getActivity());
    }

    public void fetchUserInfo() {
        ApiClient.fetchUserInfo(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onSuccess(String responseBody) {
                // Only a successful response changes the fields, and nothing is written back to
                // the stored JSON. A later loadUserInfo call therefore restores the cached value.
                loggedIn = true;
                userData = new Gson().fromJson(responseBody, UserInfo.class).getData();
            }
        });
    }
}
