/*
 * Shows a plain page whose text depends on the push extra. Only the exact value push picks the
 * order-push wording; a missing or different extra falls back to the general text.
 */
package com.caldato.creditmanager.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.caldato.creditmanager.R;

/**
 * 选择城市（"push"：为订单推送选择）
 */
public class CityPickerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initTitle("选择城市");
        ((TextView) findViewById(R.id.tv_content)).setText("push".equals(getIntent().getStringExtra("push")) ? "选择接收订单推送的城市" : "选择城市");
    }
}
