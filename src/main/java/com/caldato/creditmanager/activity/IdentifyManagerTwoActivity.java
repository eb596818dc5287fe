/*
 * Shows a plain page titled for identity verification, with a fixed prompt asking the user to fill
 * in personal details.
 */
package com.caldato.creditmanager.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.caldato.creditmanager.R;

/**
 * 身份认证第二步：填写个人信息
 */
public class IdentifyManagerTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initTitle("身份认证");
        ((TextView) findViewById(R.id.tv_content)).setText("请填写个人信息，完成身份认证");
    }
}
