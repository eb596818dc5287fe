/*
 * Lets the user ask to cancel and refund the order named by the "orderId" intent extra. Two rows
 * act as a single-choice pick between two fixed reasons, and a required text box holds the remark.
 * The submit button is enabled only while one reason is picked. onCreate calls initView, initData
 * and setListener in that order, because listeners can only be attached once the views are found.
 * On submit, isLoading blocks repeat taps until the reply or error arrives, and a successful reply
 * closes the screen.
 */
package com.caldato.creditmanager.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.bean.CancelOrderResultBean;
import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.utils.klog.KLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请退单界面
 */

public class ApplyCancelOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must be non-empty before submit; sent as refundReasonRemark.
     */
    private EditText etReason;
    private TextView mTvTitle;
    private LinearLayout mIvBack;
    private TextView mTvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cancel_order);
        initView();
        initData();
        setListener();
    }

    private LinearLayout ll_phone;
    private LinearLayout ll_id_card;
    private TextView tv_phone_empty;
    private TextView tv_id_card_false;
    private Button btn_submit_apply;

    @Override
    public void initView() {
        etReason = findViewById(R.id.et_reason);

        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.ll_back);
        mTvMore = findViewById(R.id.tv_more);
        ll_phone = findViewById(R.id.ll_phone);
        ll_id_card = findViewById(R.id.ll_id_card);
        tv_phone_empty = findViewById(R.id.tv_phone_empty);
        tv_id_card_false = findViewById(R.id.tv_id_card_false);
        btn_submit_apply = findViewById(R.id.btn_submit_apply);

        mTvTitle.setText("退单申请");
        // The extra action in the title bar is hidden on this screen.
        mTvMore.setVisibility(View.GONE);
    }

    private String orderId;

    @Override
    public void initData() {
        // May be null; then the "id" parameter is left out of the request.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_id_card.setOnClickListener(this);
        btn_submit_apply.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_phone:
                // Tapping the selected row clears both choices and disables submit. Tapping the
                // unselected row selects it and clears the other one, so at most one of isPhone
                // and isIdCard is true. Example: with the phone row picked, tapping the ID-card
                // row sets isIdCard true and isPhone false, and the button stays enabled.
                if (isPhone) {
                    tv_phone_empty.setText("○");
                    tv_phone_empty.setTextColor(Color.BLACK);
                    isPhone = false;
                    isIdCard = false;
                    btn_submit_apply.setEnabled(false);
                    btn_submit_apply.setBackgroundResource(R.drawable.identifying_code_bg_gray);
                } else {
                    tv_phone_empty.setText("●");
                    tv_phone_empty.setTextColor(Color.RED);
                    isPhone = true;
                    tv_id_card_false.setText("○");
                    tv_id_card_false.setTextColor(Color.BLACK);
                    isIdCard = false;
                    btn_submit_apply.setEnabled(true);
                    btn_submit_apply.setBackgroundResource(R.drawable.identifying_code_bg);

                }

                break;
            case R.id.ll_id_card:
                // Mirror of the phone row, with the roles swapped.
                if (isIdCard) {
                    tv_id_card_false.setText("○");
                    tv_id_card_false.setTextColor(Color.BLACK);
                    isPhone = false;
                    isIdCard = false;
                    btn_submit_apply.setEnabled(false);
                    btn_submit_apply.setBackgroundResource(R.drawable.identifying_code_bg_gray);
                } else {
                    tv_id_card_false.setText("●");
                    tv_id_card_false.setTextColor(Color.RED);
                    isIdCard = true;
                    tv_phone_empty.setText("○");
                    tv_phone_empty.setTextColor(Color.BLACK);
                    isPhone = false;
                    btn_submit_apply.setEnabled(true);
                    btn_submit_apply.setBackgroundResource(R.drawable.identifying_code_bg);
                }
                break;
            case R.id.btn_submit_apply:
                // TextUtils.isEmpty only rejects null or zero length, so a remark of only spaces
                // passes.
                if (TextUtils.isEmpty(etReason.getText().toString())) {
                    showMessage("请填写退款理由！");
                } else {
                    // Set before the request and cleared in both reply callbacks, so a second tap
                    // while waiting only shows a toast.
                    if (!isLoading) {
                        isLoading = true;
                        submitCancelOrderApply();
                    }else {
                        Toast.makeText(this,"您操作得太快啦",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selection flags for the two reason rows; both false means nothing is picked.
     */
    private boolean isPhone = false;
    private boolean isIdCard = false;
    /**
     * Built when the field is initialized, with this activity as its context, and reused for every
     * submit.
     */
    private RequestInter inter = new RequestInter(this);
    private boolean isLoading = false;

    /**
     * 提交退单申请
     */
    private void submitCancelOrderApply() {
        String url = Constants.XINDAIKE_CONSUME_URL + "clientRefundRequest";
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(orderId)) {
            params.put("id", orderId);
        }
        // The ID-card choice sends one fixed reason; every other case, including the phone row,
        // sends the other fixed text.
        if (isIdCard) {
            params.put("refundReason", "申请人身份不实");
        } else {
            params.put("refundReason", "联系不上客户");
        }
        params.put("refundReasonRemark", etReason.getText().toString());
        inter.getData(url, true, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String str) {
                KLog.e(str);
                Gson gson = new Gson();
                CancelOrderResultBean bean = gson.fromJson(str, CancelOrderResultBean.class);
                boolean success = bean.isSuccess();
                // Only a successful reply closes the screen.
                if (success) {
                    finish();
                } else {
                    // RequestInter has shown the reply's msg; the screen stays for another try.
                }
                // Cleared after any parsed reply so the user can submit again.
                isLoading = false;
            }

            @Override
            public void parseErrorData(String str) {
                KLog.e(str);
                // An error reply also clears the guard, allowing another try.
                isLoading = false;
            }

            @Override
            public void startLoading() {

            }
        });
    }

}
