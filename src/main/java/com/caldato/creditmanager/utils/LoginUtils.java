/*
 * Ends the session that is held in static UserInfo fields.
 */
package com.caldato.creditmanager.utils;

import android.content.Context;

import com.caldato.creditmanager.common.ParseActivity;
import com.caldato.creditmanager.common.UserInfo;

/**
 * 退出登录
 */
public class LoginUtils {

    /**
     * Clears the session in UserInfo and opens the login screen.
     */
    public static void outOfLogin(Context context) {
        // token and canBuy are reset to fixed strings rather than null, so code reading them still
        // gets a string; all the other fields become null.
        UserInfo.token = "";
        UserInfo.userId = null;
        UserInfo.name = null;
        UserInfo.phone = null;
        UserInfo.userInformationStateId = null;
        UserInfo.canBuy = "false";
        UserInfo.regionCodes = null;
        UserInfo.pushTypeCodes = null;
        UserInfo.openPush = null;
        UserInfo.money = null;
        ParseActivity.toLogin(context);
    }
}
