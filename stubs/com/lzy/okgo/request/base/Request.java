// Stands in for OkGo 3.x com.lzy.okgo.request.base.Request: parameters, tag and the asynchronous call with retries.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    /** The common params first, then the request's own (a key given again replaces the value). */
    protected final HttpParams params = new HttpParams();
    private Object tag;

    protected Request(String url) {
        this.url = url;
        params.put(OkGo.getInstance().getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The okhttp request for the url and params (GET: query, POST: form body). */
    protected abstract okhttp3.Request.Builder generateRequest();

    /** Sends the request on okhttp's threads; the callback runs on the main thread. */
    public void execute(final StringCallback callback) {
        final OkGo go = OkGo.getInstance();
        final Call call;
        try {
            call = go.getOkHttpClient().newCall(generateRequest().tag(tag).build());
        } catch (IllegalArgumentException e) {
            deliver(callback, null, 0, e);
            return;
        }
        call.enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call failed, IOException e) {
                if (!failed.isCanceled() && retried < go.getRetryCount()) {
                    retried++;
                    failed.clone().enqueue(this);
                } else {
                    deliver(callback, null, 0, e);
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                try {
                    String body = response.body() == null ? null : response.body().string();
                    // Any status outside 2xx goes to onError in this stub; OkGo itself routes only
                    // 404 and 5xx replies there and hands other statuses to the converter as a
                    // success.
                    if (response.isSuccessful() && body != null) {
                        deliver(callback, body, response.code(), null);
                    } else {
                        deliver(callback, body, response.code(), new IOException("HTTP " + response.code() + " " + url));
                    }
                } catch (IOException e) {
                    onFailure(done, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, String body, int code, Throwable error) {
        final Response<String> response = new Response<>(body, code, error);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
