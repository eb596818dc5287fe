/* Stand-in for OkGo's string callback (see com.lzy.okgo.OkGo). All methods run on the main thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {
    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    /** A failed call or a reply that is not 2xx; the body, if any, and an exception. */
    public void onError(Response<String> response) {
    }
}
