package com.calritor.daili.helper;

/**
 * Callback with a start hook plus string success and error results.
 */
public interface ResultCallback {

    void onStart();

    void onSuccess(String result);

    void onError(String error);

}
