/*
 * Stand-in for OkGo's request builder (see com.lzy.okgo.OkGo). execute() sends the request through
 * OkHttp; onStart runs at once, the other callbacks later on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The stand-in caches nothing. */
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        // The mode is ignored as well, so every call goes to the network, where OkGo would apply
        // the chosen mode's cache rules.
        return (R) this;
    }

    /** A header without a value is not sent. */
    public R headers(String key, String value) {
        if (value != null) {
            headers.add(key, value);
        }
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    public void execute(final StringCallback callback) {
        callback.onStart((Request) this);
        okhttp3.Request request = method(new okhttp3.Request.Builder().url(url).tag(tag)).headers(headers.build()).build();
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                Response<String> reply = response.isSuccessful()
                        ? new Response<>(body, null)
                        : new Response<>(body, new IOException("HTTP " + response.code()));
                main.post(() -> {
                    if (reply.getException() == null) {
                        callback.onSuccess(reply);
                    } else {
                        callback.onError(reply);
                    }
                });
            }
        });
    }
}
