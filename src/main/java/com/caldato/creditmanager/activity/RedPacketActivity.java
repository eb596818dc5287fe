/*
 * Shows the user's valid red packets, fetched once from the server, in two lists: packets that can
 * be used and, when picking for an order, packets that order does not accept. initData reads
 * fromOrder and packetType from the launching intent and starts the request. The response is split
 * by type into amount and free packets before deciding which lists to fill and how their headers
 * count them. The screen closes when a RedPacketEvent is delivered to redpacketSelect, and it
 * posts a RefreshBalanceEvent when opened outside the order flow.
 */
package com.caldato.creditmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.adapter.RedPacketAdapter;
import com.caldato.creditmanager.adapter.RedPacketHintAdapter;
import com.caldato.creditmanager.bean.ValidRedPacket;
import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.event.RedPacketEvent;
import com.caldato.creditmanager.event.RefreshBalanceEvent;
import com.caldato.creditmanager.utils.klog.KLog;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A single request object, created with the activity, serves the one fetch this screen makes.
     */
    private RequestInter inter = new RequestInter(this);

    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private ImageView mIvMore;

    private ListView lv_red;//可用红包listView
    private RedPacketAdapter adapter;//可用红包适配器
    private ListView lv_hint;//不可用红包listView
    private RedPacketHintAdapter adapterHint;//提示红包适配器

    private LinearLayout ll_content;//有内容
    private LinearLayout ll_empty;//无内容

    private String fromOrder;//判断从哪个页面进来
    private String packetType;//父红包类型
    private List<String> list;
    private TextView tv_more;

    /**
     * Hidden once the request returns, whether it succeeded or failed.
     */
    private AVLoadingIndicatorView av_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.ll_back);
        tv_more = findViewById(R.id.tv_more);
        mIvMore = findViewById(R.id.iv_more);
        lv_red = findViewById(R.id.lv_red);
        lv_hint = findViewById(R.id.lv_hint);
        ll_content = findViewById(R.id.ll_content);
        ll_empty = findViewById(R.id.ll_empty);
        av_loading = findViewById(R.id.av_loading);

        mTvTitle.setText("信贷牛牛红包");
        tv_more.setVisibility(View.GONE);
        mIvMore.setVisibility(View.VISIBLE);
        mIvMore.setBackgroundResource(R.drawable.icon_red_packet_rule);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Any non-empty fromOrder switches to order-picking mode; packetType then selects the
        // "money" or "free" handling.
        fromOrder = intent.getStringExtra("fromOrder");
        packetType = intent.getStringExtra("packetType");

        getAllRedPacketValid();
    }

    private void getAllRedPacketValid() {
        String url = Constants.XINDAIKE_LOAN_URL + "getAllRedPacketValid";
        inter.getData(url, false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String resultData) {
                KLog.e(resultData);
                av_loading.setVisibility(View.GONE);
                parseInterData(resultData);
            }

            @Override
            public void parseErrorData(String resultMsg) {
                KLog.e(resultMsg);
                // On an error only the indicator is hidden; the content and empty views keep their
                // layout defaults.
                av_loading.setVisibility(View.GONE);
            }
        });
    }

    private void parseInterData(String resultData) {
        // An unsuccessful response changes nothing beyond the hidden indicator.
        ValidRedPacket redPacket = new Gson().fromJson(resultData, ValidRedPacket.class);
        if (redPacket.isSuccess()) {
            List<ValidRedPacket.DataBean.RedPacket> datas = redPacket.getData().getList();
            // A null or empty list shows the empty view instead of the content.
            if (datas != null && datas.size() > 0) {
                ll_content.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);

                //amountPackets:金额红包   freePackets:免单红包
                List<ValidRedPacket.DataBean.RedPacket> freePackets = new ArrayList<>();
                List<ValidRedPacket.DataBean.RedPacket> amountPackets = new ArrayList<>();

                //按红包类型分组
                for (int i = 0; i < datas.size(); i++) {
                    if ("REDPACKET_AMOUNT".equals(datas.get(i).getType())) {
                        amountPackets.add(datas.get(i));
                    } else if ("REDPACKET_FREE".equals(datas.get(i).getType())) {
                        freePackets.add(datas.get(i));
                    }
                }
                //进行设置
                if (!TextUtils.isEmpty(fromOrder)) {
                    // For "money", amount packets are listed as usable and free packets go to the
                    // hint list under their own header. For example, 3 amount and 2 free packets
                    // give headers reading 3 usable and 2 unsupported. Either list is skipped when
                    // its group is empty.
                    if ("money".equals(packetType)) {
                        if (amountPackets.size() > 0) {
                            adapter = new RedPacketAdapter(this, amountPackets, true);
                            lv_red.setAdapter(adapter);
                            View headView = View.inflate(this, R.layout.red_packet_head_layout, null);
                            TextView red_packet_count = headView.findViewById(R.id.tv_red_packet_count);
                            red_packet_count.setText("可使用红包(" + amountPackets.size() + ")个");

                            lv_red.addHeaderView(headView);
                        }
                        if (freePackets.size() > 0) {
                            adapterHint = new RedPacketHintAdapter(this, freePackets, false);
                            lv_hint.setAdapter(adapterHint);
                            View headView = View.inflate(this, R.layout.cannot_user_red_head_layout, null);
                            TextView red_packet_count = headView.findViewById(R.id.tv_cannot_red_packet);
                            red_packet_count.setText("本订单不支持免单红包(" + freePackets.size() + ")个");

                            lv_hint.addHeaderView(headView);
                        }
                    } else if ("free".equals(packetType)) {
                        // For "free", every packet is listed as usable. Any packetType other than
                        // "money" or "free" fills neither list.
                        View headView = View.inflate(this, R.layout.red_packet_head_layout, null);
                        TextView red_packet_count = headView.findViewById(R.id.tv_red_packet_count);
                        red_packet_count.setText("可使用红包(" + datas.size() + ")个");

                        adapter = new RedPacketAdapter(this, datas, true);
                        lv_red.setAdapter(adapter);

                        lv_red.addHeaderView(headView);
                    }
                } else {
                    // Outside the order flow, every packet is listed with the adapter flag set to
                    // false, and a balance refresh is broadcast.
                    View headView = View.inflate(this, R.layout.red_packet_head_layout, null);
                    TextView red_packet_count = headView.findViewById(R.id.tv_red_packet_count);
                    red_packet_count.setText("可使用红包(" + datas.size() + ")个");

                    adapter = new RedPacketAdapter(this, datas, false);
                    lv_red.setAdapter(adapter);
                    lv_red.addHeaderView(headView);

                    RefreshBalanceEvent event = new RefreshBalanceEvent();
                    EventBus.getDefault().post(event);
                }
            } else {
                ll_content.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_more:
                startActivity(new Intent(this, RedPacketUserRuleActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redpacketSelect(RedPacketEvent event) {
        if (event != null) {
            finish();
        }
    }
}
