/*
 * Collects a phone number and a password and posts them to the system login endpoint. On a
 * successful reply it copies the returned user fields into the static UserInfo session and closes
 * itself. Views are bound in initView before setListener wires the button, because the click
 * handler reads the fields that initView sets. Failed or malformed replies leave the screen open.
 */
package com.caldato.creditmanager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.common.UserInfo;
import com.caldato.creditmanager.utils.klog.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        initTitle("登录");
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the phone number is trimmed; the password is sent exactly as typed, spaces
        // included.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString();
        // If either field is empty, the method shows a prompt and stops here without sending a
        // request.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showMessage("请输入手机号和密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        RequestInter inter = new RequestInter(this);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optBoolean reads a missing or non-boolean success as false, so such replies
                    // are ignored here and nothing is shown.
                    if (json.optBoolean("success")) {
                        JSONObject user = json.getJSONObject("data");
                        // getString throws when a key is missing, which jumps to the catch below;
                        // the exception is logged and the login screen stays open.
                        UserInfo.token = user.getString("token");
                        UserInfo.userId = user.getString("userId");
                        UserInfo.name = user.getString("name");
                        UserInfo.phone = user.getString("phone");
                        UserInfo.userInformationStateId = user.getString("userInformationStateId");
                        UserInfo.canBuy = user.getString("canBuy");
                        UserInfo.regionCodes = user.getString("regionCodes");
                        UserInfo.pushTypeCodes = user.getString("pushTypeCodes");
                        UserInfo.openPush = user.getString("openPush");
                        UserInfo.money = user.getString("money");
                        // Only a reply that has success and every field reaches this line and
                        // closes the login screen.
                        finish();
                    }
                } catch (JSONException e) {
                    KLog.e(e);
                }
            }

            @Override
            public void parseErrorData(String result) {
            }
        });
        inter.getData(Constants.XINDAIKE_SYSTEM_URL + "login", false, params);
    }
}
