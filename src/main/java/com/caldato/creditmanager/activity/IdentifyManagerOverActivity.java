/*
 * Shows a plain page titled with the verification info, with the userInformationId extra from the
 * launching intent after a status label.
 */
package com.caldato.creditmanager.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.caldato.creditmanager.R;

/**
 * 身份认证信息
 */
public class IdentifyManagerOverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initTitle("认证信息");
        ((TextView) findViewById(R.id.tv_content)).setText("认证状态：" + getIntent().getStringExtra("userInformationId"));
    }
}
