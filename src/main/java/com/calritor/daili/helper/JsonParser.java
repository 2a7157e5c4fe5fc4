/*
 * Reads fields from reply JSON that has code, msg and data keys. Each call parses the string anew
 * and returns a fallback instead of throwing: an empty string for text, -2 for ints. data is read
 * as a string and parsed a second time by getDataInt and getDataString.
 */
package com.calritor.daili.helper;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class JsonParser {

    /**
     * 解析json中某个字段的字符串，出错时返回空串
     */
    public static String getString(String jsonStr, String key) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString gives an empty string for a missing key, and the value's text for a value
            // that is not a string.
            msg = jsonObject.optString(key);
        } catch (JSONException e) {
            Log.e("Parser", "meet an error when parse code json string:" + jsonStr, e);
        }
        return msg;
    }

    /**
     * 解析data里某个整型字段，出错时返回-2
     */
    public static int getDataInt(String jsonStr, String key) {
        // -2 marks an unparseable reply or empty data, unlike optInt's 0 for a missing key. For
        // {"data":{"a":5}}, key a gives 5, key b gives 0, and a reply with no data gives -2.
        int code = -2;
        try {
            String dataStr = getData(jsonStr);
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject jsonObject = new JSONObject(dataStr);
                code = jsonObject.optInt(key);
            }
        } catch (JSONException e) {
            Log.e("Parser", "meet an error when parse code json string:" + jsonStr, e);
        }
        return code;
    }

    /**
     * 解析data里某个字段
     */
    public static String getDataString(String jsonStr, String key) {
        String msg = "";
        try {
            String dataStr = getData(jsonStr);
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject jsonObject = new JSONObject(dataStr);
                msg = jsonObject.optString(key);
            }
        } catch (JSONException e) {
            Log.e("Parser", "meet an error when parse code json string:" + jsonStr, e);
        }
        return msg;
    }

    /**
     * 解析json中的code编码
     *
     * @param jsonStr json串
     * @return 状态码
     */
    public static int getCode(String jsonStr) {
        int code = -2;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing code yields 0, so only a parse failure returns -2.
            code = jsonObject.optInt("code");
        } catch (JSONException e) {
            Log.e("Parser", "meet an error when parse code json string:" + jsonStr, e);
        }
        return code;
    }

    /**
     * 解析json中的msg字符串
     */
    public static String getMsg(String jsonStr) {
        return JsonParser.getString(jsonStr, "msg");
    }

    /**
     * 解析json中的data字符串
     */
    public static String getData(String jsonStr) {
        return JsonParser.getString(jsonStr, "data");
    }
}
