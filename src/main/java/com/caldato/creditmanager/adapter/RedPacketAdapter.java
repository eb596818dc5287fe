/*
 * Shows red packets as rows with name, amount and expiry date. When built with selectable true,
 * tapping a row posts a RedPacketEvent carrying that packet to the default EventBus, and
 * registered subscribers react to it. When selectable is false, rows do nothing on tap. The list
 * is kept as passed in, so changes to it appear after notifyDataSetChanged.
 */
package com.caldato.creditmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.bean.ValidRedPacket;
import com.caldato.creditmanager.event.RedPacketEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包列表：可选时点击一个红包即选中它
 */
public class RedPacketAdapter extends BaseAdapter {
    private final Context context;
    private final List<ValidRedPacket.DataBean.RedPacket> list;
    private final boolean selectable;

    public RedPacketAdapter(Context context, List<ValidRedPacket.DataBean.RedPacket> list, boolean selectable) {
        this.context = context;
        this.list = list;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ValidRedPacket.DataBean.RedPacket getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field and the listener are set again below for the
        // current position.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.red_packet_item, null);
        final ValidRedPacket.DataBean.RedPacket redPacket = list.get(position);
        ((TextView) view.findViewById(R.id.tv_red_name)).setText(redPacket.getName());
        ((TextView) view.findViewById(R.id.tv_red_amount)).setText(redPacket.getAmount());
        ((TextView) view.findViewById(R.id.tv_red_expire)).setText("有效期至" + redPacket.getExpireDate());
        if (selectable) {
            // The lambda captures this position's packet, so a recycled row posts its new packet,
            // not the one it showed before.
            view.setOnClickListener(v -> EventBus.getDefault().post(new RedPacketEvent(redPacket)));
        }
        return view;
    }
}
