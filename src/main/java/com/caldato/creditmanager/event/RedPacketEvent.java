/*
 * Carries the red packet a user tapped in RedPacketAdapter to EventBus subscribers; the packet is
 * set at construction and never changes.
 */
package com.caldato.creditmanager.event;

import com.caldato.creditmanager.bean.ValidRedPacket;

/**
 * 选中了一个红包
 */
public class RedPacketEvent {
    private final ValidRedPacket.DataBean.RedPacket redPacket;

    public RedPacketEvent(ValidRedPacket.DataBean.RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    public ValidRedPacket.DataBean.RedPacket getRedPacket() {
        return redPacket;
    }
}
