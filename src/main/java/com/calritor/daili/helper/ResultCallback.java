package com.calritor.daili.helper;

/**
 * Callback with string success and error results. Despite its name, onStart is ApiClient's
 * failure hook: it is called when a request gets no usable reply (network or HTTP error).
 */
public interface ResultCallback {

    void onStart();

    void onSuccess(String result);

    void onError(String error);

}
