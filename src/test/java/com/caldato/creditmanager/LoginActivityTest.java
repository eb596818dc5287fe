/*
 * Tests the login screen against the backend accounts. A correct login copies the user's fields
 * into the static UserInfo session. A missing password is refused on the device, and a wrong one
 * shows the server's message without storing a token.
 */
package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.caldato.creditmanager.activity.LoginActivity;
import com.caldato.creditmanager.common.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginFillsUserInfo() {
        login("13800000001");
        // Only the token's length is fixed, so its value is not compared.
        assertEquals(36, UserInfo.token.length());
        assertEquals("U1", UserInfo.userId);
        assertEquals("张三", UserInfo.name);
        assertEquals("1", UserInfo.userInformationStateId);
        assertEquals("310100", UserInfo.regionCodes);
        assertEquals("HOUSE,CAR,", UserInfo.pushTypeCodes);
        assertEquals("88.50", UserInfo.money);
    }

    @Test
    public void wrongPasswordShowsTheBackendsMsgAndEmptyFieldsAreRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.btn_login).performClick();
        // Refused before any request is sent, because the password field is empty.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The token stays null, as AppTestBase left it, so a failed login keeps the session logged
        // out.
        assertEquals(null, UserInfo.token);
    }
}
