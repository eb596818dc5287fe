/*
 * Shows an order detail page with two price options, a share price and an only price, and a buy
 * button. Tapping either option recolours both groups through selectPrice and swaps the ll_price
 * background, so after a tap one group looks selected and the other plain. The choice is kept only
 * in the views. Buy runs goIdentify, which routes by network state, login token and
 * UserInfo.userInformationStateId, and the page closes itself when an IdentifyEvent arrives.
 */
package com.caldato.creditmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.common.ParseActivity;
import com.caldato.creditmanager.common.UserInfo;
import com.caldato.creditmanager.event.IdentifyEvent;
import com.caldato.creditmanager.utils.NetUtils;
import com.caldato.creditmanager.view.IdentifyStateDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */

public class OrderDetailSpecialActivity extends BaseActivity  {
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_share_price)
    TextView tvSharePrice;
    @BindView(R.id.tv_share_sale_money)
    TextView tvShareSaleMoney;
    @BindView(R.id.tv_share_money)
    TextView tvShareMoney;
    @BindView(R.id.iv_only)
    ImageView ivOnly;
    @BindView(R.id.tv_only_price)
    TextView tvOnlyPrice;
    @BindView(R.id.tv_only_sale_money)
    TextView tvOnlySaleMoney;
    @BindView(R.id.tv_only_money)
    TextView tvOnlyMoney;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_special);
        // Must follow setContentView, because binding looks up the annotated IDs in the window's
        // views, which exist only once the layout is set.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Finishes on any IdentifyEvent, delivered on the main thread while this activity is
     * registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitIdentify(IdentifyEvent identifyEvent) {
        finish();
    }

    @Override
    public void initView() {
       initTitle("订单详情");
    }
    /**
     * 更改价格模式
     * @param isShare 是否选中分享价
     */
    private void selectPrice(boolean isShare) {
        // Both groups are always written in full, so the result does not depend on what was shown
        // before. isShare true paints the share icon and texts in customer_select_color and the
        // only group in black; false does the reverse.
        if (isShare) {
            ivShare.setImageResource(R.drawable.icon_order_select);
            tvSharePrice.setTextColor(getResources().getColor(R.color.customer_select_color));
            tvShareMoney.setTextColor(getResources().getColor(R.color.customer_select_color));
            tvShareSaleMoney.setTextColor(getResources().getColor(R.color.customer_select_color));

            ivOnly.setImageResource(R.drawable.icon_order_un_select);
            tvOnlyPrice.setTextColor(getResources().getColor(R.color.application_text_color_black));
            tvOnlyMoney.setTextColor(getResources().getColor(R.color.application_text_color_black));
            tvOnlySaleMoney.setTextColor(getResources().getColor(R.color.application_text_color_black));
        } else {
            ivShare.setImageResource(R.drawable.icon_order_un_select);
            tvSharePrice.setTextColor(getResources().getColor(R.color.application_text_color_black));
            tvShareMoney.setTextColor(getResources().getColor(R.color.application_text_color_black));
            tvShareSaleMoney.setTextColor(getResources().getColor(R.color.application_text_color_black));

            ivOnly.setImageResource(R.drawable.icon_order_select);
            tvOnlyPrice.setTextColor(getResources().getColor(R.color.customer_select_color));
            tvOnlyMoney.setTextColor(getResources().getColor(R.color.customer_select_color));
            tvOnlySaleMoney.setTextColor(getResources().getColor(R.color.customer_select_color));
        }
    }


    @OnClick({R.id.ll_share_price, R.id.ll_only_price,R.id.btn_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_share_price:
                // The left-red or right-red background marks which half of ll_price is active,
                // paired with selectPrice for the icons and texts.
                llPrice.setBackgroundResource(R.drawable.order_pay_left_red_bg);
                selectPrice(true);
                break;
            case R.id.ll_only_price:
                llPrice.setBackgroundResource(R.drawable.order_pay_right_red_bg);
                selectPrice(false);
                break;
            case R.id.btn_buy:
                goIdentify();
                break;
        }
    }

    private void goIdentify() {
        // Without a network connection the tap does nothing, and nothing is shown here.
        if (!NetUtils.isConnected(this)){//检查网络连接
            return;
        }
        // Routes by userInformationStateId: "-1" opens IdentifyManagerTwoActivity, and "0" shows
        // IdentifyStateDialog, whose OK only dismisses it. Any other value, null included, opens
        // IdentifyManagerOverActivity with that value as the userInformationId extra. An empty or
        // null token sends the user to login instead.
        if (!TextUtils.isEmpty(UserInfo.token)) {//判断是否登录了
            //个人信息第一次填写了吗?
            if ("-1".equals(UserInfo.userInformationStateId)) {
                startActivity(new Intent(this, IdentifyManagerTwoActivity.class));
            } else if ("0".equals(UserInfo.userInformationStateId)) {
                final IdentifyStateDialog stateDialog = new IdentifyStateDialog(this);
                // Touching outside closes the dialog as well as its OK button.
                stateDialog.setCanceledOnTouchOutside(true);
                stateDialog.setOnOkListener(new IdentifyStateDialog.OnOkListener() {
                    @Override
                    public void onOk() {
                        stateDialog.dismiss();
                    }
                });
                stateDialog.show();
            } else {
                Intent i = new Intent(this, IdentifyManagerOverActivity.class);
                i.putExtra("userInformationId",UserInfo.userInformationStateId);
                startActivity(i);
            }
        } else {
            ParseActivity.toLogin(this);
        }
    }
}
