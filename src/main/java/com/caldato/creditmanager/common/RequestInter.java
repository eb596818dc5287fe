/*
 * Wraps OkGo string requests that share one callback flow: a GET, a form POST and a JSON POST each
 * run only when NetUtils reports a connection, send the session token from UserInfo, and pass
 * start, success and error events to the single RequestListener stored in mRequestListener. A
 * success body containing the token-invalid marker clears UserInfo.token and logs the user out
 * instead of reaching the listener, while any other body goes to parseData. Each callback reads
 * the listener field when it fires and skips it when null, so the listener should be set before
 * responses arrive.
 */
package com.caldato.creditmanager.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.caldato.creditmanager.utils.LoginUtils;
import com.caldato.creditmanager.utils.NetUtils;
import com.caldato.creditmanager.utils.VersionUtils;
import com.caldato.creditmanager.utils.klog.KLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import org.json.JSONObject;

public class RequestInter {

    /**
     * When true, GET and form POST successes also hand the raw body to
     * ParseActivity.handleInterfaceMessage; the JSON POST never reads this flag.
     */
    private boolean isHandleMsg = true;                       //是否处理信息
    private Context mContext;
    private RequestListener mRequestListener;                     //接口请求接口回调

    /**
     * A null context is ignored and leaves mContext unset; message handling stays on.
     */
    public RequestInter(Context context) {
        if (context != null)
            this.mContext = context;
    }

    public RequestInter(Context context, boolean isHandleMsg) {
        if (context != null)
            this.mContext = context;
        this.isHandleMsg = isHandleMsg;
    }

    /**
     * Runs only when connected; offline, nothing is sent and the listener gets no callback at all.
     */
    public void getData(final String url) {
        if (NetUtils.isConnected(mContext)) {
            // Tagged with this instance and cached under the url itself; the headers carry the
            // token, platform, version code and name, package name and the channel meta-data
            // value.
            OkGo.<String>get(url)
                    .tag(this)
                    .cacheKey(url)
                    .headers("authorization", UserInfo.token)
                    .headers("platform", "Android")
                    .headers("versionCode", VersionUtils.getVersionCode(mContext))
                    .headers("versionName", VersionUtils.getVersionName(mContext))
                    .headers("packageName", mContext.getPackageName())
                    .headers("favorsName", VersionUtils.getAppMetaData(mContext, "UMENG_CHANNEL"))
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            // Fires before the response, so the caller can show progress for every
                            // started request.
                            if (mRequestListener != null)
                                mRequestListener.startLoading();
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String msg = response.body();
                            logging(url, msg);
                            // This handling runs before the token check, so it also sees bodies
                            // carrying the token-invalid marker.
                            if (isHandleMsg)
                                ParseActivity.handleInterfaceMessage(mContext, msg);
                            // Plain substring match on the body. Example: with token "abc", a
                            // marker body shows the re-login toast, sets the token to "" and logs
                            // out; a second marker body then finds the token empty and does
                            // nothing, so only the first triggers logout.
                            if (msg.contains("令牌失效")) {
                                if (!TextUtils.isEmpty(UserInfo.token)) {
                                    Toast.makeText(mContext, "您的账号在其他地方登陆了，请重新登录", Toast.LENGTH_SHORT).show();
                                    UserInfo.token = "";
                                    LoginUtils.outOfLogin(mContext);
                                }
                            } else {
                                // Only bodies without the marker reach parseData; marker bodies
                                // never reach the listener.
                                if (mRequestListener != null)
                                    mRequestListener.parseData(msg);
                            }

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            String errorData = response.body();
                            Throwable throwable = response.getException();
                            logging(url, errorData);
                            // A timeout is recognised only by the class name text in the
                            // exception's toString; other failures show no toast but still reach
                            // parseErrorData.
                            if (null != throwable && !TextUtils.isEmpty(throwable.toString())) {
                                if (throwable.toString().contains("TimeoutException")) {
                                    Toast.makeText(mContext, "您网络开小差了，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (mRequestListener != null)
                                mRequestListener.parseErrorData(errorData);
                        }
                    });
        }
    }

    /**
     * 网络请求Form提交表单方式
     */

    public void getData(String url, boolean isMultipart, Map params) {
        if (NetUtils.isConnected(mContext)) {
            OkGo.<String>post(url)
                    .tag(this)
                    .isMultipart(isMultipart)
                    .cacheKey(url)
                    .headers("authorization", UserInfo.token)
                    .headers("platform", "Android")
                    .headers("versionCode", VersionUtils.getVersionCode(mContext))
                    .headers("versionName", VersionUtils.getVersionName(mContext))
                    .headers("packageName", mContext.getPackageName())
                    .headers("favorsName", VersionUtils.getAppMetaData(mContext, "UMENG_CHANNEL"))
                    .cacheMode(CacheMode.DEFAULT)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            if (mRequestListener != null)
                                mRequestListener.startLoading();
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String msg = response.body();
                            logging(url, msg);
                            if (isHandleMsg)
                                ParseActivity.handleInterfaceMessage(mContext, msg);

                            // Same token-invalid rule as the GET: logout happens once, while a
                            // token is still set.
                            if (msg.contains("令牌失效")) {
                                if (!TextUtils.isEmpty(UserInfo.token)) {
                                    Toast.makeText(mContext, "您的账号在其他地方登陆了，请重新登录", Toast.LENGTH_SHORT).show();
                                    UserInfo.token = "";
                                    LoginUtils.outOfLogin(mContext);
                                }
                            } else {
                                if (mRequestListener != null)
                                    mRequestListener.parseData(msg);
                            }

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            String errorData = response.body();
                            Throwable throwable = response.getException();
                            logging(url, errorData);
                            if (null != throwable && !TextUtils.isEmpty(throwable.toString())) {
                                if (throwable.toString().contains("TimeoutException")) {//后台无服务器返回。网络超时
                                    Toast.makeText(mContext, "您网络开小差了，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (mRequestListener != null)
                                mRequestListener.parseErrorData(errorData);
                        }
                    });
        }
    }


    /**
     * 网络请求JSON提交方式
     */

    public void getDataByJson(String url, boolean isMultipart, JSONObject json) {
        if (NetUtils.isConnected(mContext)) {
            OkGo.<String>post(url)
                    .tag(this)
                    .isMultipart(isMultipart)
                    .cacheKey(url)
                    .headers("authorization", UserInfo.token)
                    .upJson(json.toString())
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            if (mRequestListener != null)
                                mRequestListener.startLoading();
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String msg = response.body();
                            logging(url, msg);

                            if (msg.contains("令牌失效")) {
                                if (!TextUtils.isEmpty(UserInfo.token)) {
                                    Toast.makeText(mContext, "您的账号在其他地方登陆了，请重新登录", Toast.LENGTH_SHORT).show();
                                    UserInfo.token = "";
                                    LoginUtils.outOfLogin(mContext);
                                }
                            } else {
                                if (mRequestListener != null)
                                    mRequestListener.parseData(msg);
                            }

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            String errorData = response.body();
                            Throwable throwable = response.getException();
                            logging(url, errorData);
                            if (null != throwable && !TextUtils.isEmpty(throwable.toString())) {
                                if (throwable.toString().contains("TimeoutException")) {
                                    Toast.makeText(mContext, "您网络开小差了，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (mRequestListener != null)
                                mRequestListener.parseErrorData(errorData);
                        }
                    });
        }
    }

    /**
     * 打印请求地址和返回内容
     */
    private void logging(String url, String data) {
        KLog.e("request=>url+>" + url);
        KLog.e("request=>body+>" + data);
    }

    /**
     * Per started request, startLoading comes first, then parseData or parseErrorData; a success
     * carrying the token-invalid marker calls neither.
     */
    public interface RequestListener {
        void startLoading();

        void parseData(String result);

        void parseErrorData(String result);
    }

    /**
     * Replaces any earlier listener, so all requests from one instance report to whichever
     * listener was set last.
     */
    public void setRequestListener(RequestListener requestListener) {
        mRequestListener = requestListener;
    }
}
