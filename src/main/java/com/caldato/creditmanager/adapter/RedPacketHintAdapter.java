/*
 * Shows the same red packet rows as its parent but dims each one to 40 percent opacity, for
 * packets that cannot be used on this order.
 */
package com.caldato.creditmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldato.creditmanager.bean.ValidRedPacket;

import java.util.List;

/**
 * 本订单不能使用的红包，置灰显示
 */
public class RedPacketHintAdapter extends RedPacketAdapter {

    public RedPacketHintAdapter(Context context, List<ValidRedPacket.DataBean.RedPacket> list, boolean selectable) {
        super(context, list, selectable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Applied after the parent binds, on every call, so recycled rows also stay dimmed.
        view.setAlpha(0.4f);
        return view;
    }
}
