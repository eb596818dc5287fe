/*
 * Checks RequestInter against the backend: inter() attaches a listener that logs each callback
 * into calls as "start", "data <reply>" or "error <reply>", and waitForReply() waits for a second
 * entry and takes it. The tests cover a normal reply, a token invalidated by a login elsewhere,
 * form and JSON posts, error replies, a stopped backend and no network.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.caldato.creditmanager.activity.LoginActivity;
import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.common.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RequestInterTest extends AppTestBase {
    private final List<String> calls = new ArrayList<>();

    private RequestInter inter(Activity activity) {
        RequestInter inter = new RequestInter(activity);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                calls.add("start");
            }

            @Override
            public void parseData(String result) {
                calls.add("data " + result);
            }

            @Override
            public void parseErrorData(String result) {
                calls.add("error " + result);
            }
        });
        return inter;
    }

    private String waitForReply() {
        waitFor(() -> calls.size() == 2);
        return calls.remove(1);
    }

    @Test
    public void replyReachesParseDataAndAnExpiredTokenLogsOut() throws Exception {
        login("13800000001");
        Activity activity = Robolectric.setupActivity(Activity.class);
        RequestInter inter = inter(activity);
        inter.getData(Constants.XINDAIKE_CONSUME_URL + "getPointTotal");
        // substring(5) drops the five-character "data " prefix, so the JSON parse fails unless the
        // reply reached parseData.
        assertEquals("88.50", new JSONObject(waitForReply().substring(5)).getJSONObject("data").getString("money"));

        // The same account logs in on another phone.
        new OkHttpClient().newCall(new Request.Builder().url(Constants.XINDAIKE_SYSTEM_URL + "login")
                .post(new FormBody.Builder().add("phone", "13800000001").add("password", "123456").build()).build()).execute().close();
        // The second login went straight through OkHttp, so UserInfo still holds the older token
        // for this request.
        calls.clear();
        inter.getData(Constants.XINDAIKE_CONSUME_URL + "getPointTotal", false, null);
        waitFor(() -> "".equals(UserInfo.token));
        assertEquals("您的账号在其他地方登陆了，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only "start" was logged: for the rejected token neither parseData nor parseErrorData
        // runs; the toast, the emptied token and the LoginActivity start are the whole reaction.
        assertEquals(Collections.singletonList("start"), calls);
    }

    @Test
    public void formAndJsonPostsReachTheBackendAndAFailureShowsItsMsg() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        inter(activity).getData(Constants.XINDAIKE_SYSTEM_URL + "getAndroidCreditSetting", false,
                Collections.singletonMap("name", "无此应用"));
        // Which callback got this reply is not checked, only that it carries the backend's
        // message, which must also be the latest toast.
        assertTrue(waitForReply().contains("没有该设置"));
        assertEquals("没有该设置", ShadowToast.getTextOfLatestToast());

        calls.clear();
        // This new RequestInter logs into the same calls list; its login reply must arrive through
        // parseData, as the substring(5) below assumes.
        inter(activity).getDataByJson(Constants.XINDAIKE_SYSTEM_URL + "login", false,
                new JSONObject().put("phone", "13800000002").put("password", "123456"));
        assertEquals("李四", new JSONObject(waitForReply().substring(5)).getJSONObject("data").getString("name"));
    }

    @Test
    public void failuresGoToParseErrorDataAndOfflineSendsNothing() throws IOException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        inter(activity).getData(Constants.XINDAIKE_LOAN_URL + "noSuchEndpoint");
        // The unknown endpoint's reply body, carrying success false, goes to parseErrorData.
        assertTrue(waitForReply().startsWith("error {\"success\":false"));

        calls.clear();
        backend.stop();
        inter(activity).getData(Constants.XINDAIKE_LOAN_URL + "getAllLargeCreditType", false, null);
        // With the backend stopped there is no body, so parseErrorData gets null, which the
        // concatenation turns into "error null".
        assertEquals("error null", waitForReply());

        calls.clear();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        inter(activity).getData(Constants.XINDAIKE_LOAN_URL + "getAllLargeCreditType");
        waitFor(() -> true);
        // With no active network not even startLoading runs and no toast appears, so calls is
        // still empty after the waitFor above.
        assertTrue(calls.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}
