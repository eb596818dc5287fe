/*
 * Stand-in for OkGo's POST request (see com.lzy.okgo.OkGo): a JSON body when upJson was given,
 * else the params as a form, multipart/form-data when isMultipart(true).
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private boolean isMultipart;
    private String json;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    /** A null map adds nothing. */
    public PostRequest<T> params(Map<String, String> params) {
        // Each key keeps one value, and a later map overwrites it, while OkGo's own params can
        // hold several values per key.
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    protected okhttp3.Request.Builder method(okhttp3.Request.Builder builder) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        } else if (isMultipart) {
            // Only string fields become parts in this stub, while OkGo's own request can also
            // upload files.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
            // OkHttp refuses a multipart body without parts.
            body = params.isEmpty() ? new FormBody.Builder().build() : multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            body = form.build();
        }
        return builder.post(body);
    }
}
