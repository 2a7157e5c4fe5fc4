// Stands in for OkGo 3.x com.lzy.okgo.callback.StringCallback: receives the reply body as a String on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    /** HTTP 2xx with a body. */
    public abstract void onSuccess(Response<String> response);

    /** Transport failure or a status other than 2xx. */
    public void onError(Response<String> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }
}
