/*
 * Mirrors the usable red packet reply: a list under data of packets with type, name, amount and
 * expiry date, all strings. RedPacketAdapter shows the name, amount and expiry, and RedPacketEvent
 * carries one chosen packet to its subscribers.
 */
package com.caldato.creditmanager.bean;

import java.util.List;

/**
 * 可用红包
 */
public class ValidRedPacket extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RedPacket> list;

        public List<RedPacket> getList() {
            return list;
        }

        public static class RedPacket {
            private String type;
            private String name;
            private String amount;
            private String expireDate;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getAmount() {
                return amount;
            }

            public String getExpireDate() {
                return expireDate;
            }
        }
    }
}
