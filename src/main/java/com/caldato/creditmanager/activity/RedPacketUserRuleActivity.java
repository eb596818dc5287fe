/*
 * Shows a plain page with the fixed red packet rules: amount packets reduce the order price, free
 * packets cover one order, and each order takes only one packet.
 */
package com.caldato.creditmanager.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.caldato.creditmanager.R;

/**
 * 红包使用规则
 */
public class RedPacketUserRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initTitle("红包使用规则");
        ((TextView) findViewById(R.id.tv_content)).setText("1. 金额红包可抵扣订单金额；\n2. 免单红包可免费购买一个订单；\n3. 每个订单只能使用一个红包，红包过期作废。");
    }
}
