/*
 * Shows a reply's error message as a toast and starts screens, including the login screen.
 */
package com.caldato.creditmanager.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.caldato.creditmanager.activity.LoginActivity;
import com.caldato.creditmanager.utils.klog.KLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回信息的处理和界面跳转
 */
public class ParseActivity {

    /**
     * A reply with success false shows its msg.
     */
    public static void handleInterfaceMessage(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optBoolean treats a missing success as false, so a reply with msg but no success
            // flag also shows a toast; a successful reply shows nothing.
            if (!json.optBoolean("success") && json.has("msg")) {
                Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is only logged.
            KLog.e(e);
        }
    }

    public static void toLogin(Context context) {
        toActivity(context, LoginActivity.class);
    }

    public static void toActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }
}
