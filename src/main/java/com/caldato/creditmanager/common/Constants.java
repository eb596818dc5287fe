/*
 * Builds the backend URLs from one host: three service prefixes and two loan endpoints.
 */
package com.caldato.creditmanager.common;

import android.content.Context;

/**
 * 接口地址
 */
public class Constants {
    /**
     * The backend's address: the setting -Dxindaike.host, else the backend stand-in (stubs/) on
     * this machine.
     */
    public static final String HOST = System.getProperty("xindaike.host", "http://localhost:18080/");
    /**
     * HOST must end with a slash, because the prefixes and endpoint names are appended to it
     * directly; for example, XINDAIKE_SYSTEM_URL followed by login gives the login address.
     */
    public static final String XINDAIKE_SYSTEM_URL = HOST + "system/";
    public static final String XINDAIKE_CONSUME_URL = HOST + "consume/";
    public static final String XINDAIKE_LOAN_URL = HOST + "loan/";

    /**
     * 获取所有大额贷款类型
     */
    public static String getAllLargeCreditType(Context context) {
        return XINDAIKE_LOAN_URL + "getAllLargeCreditType";
    }

    /**
     * 分页获取大额贷款订单
     */
    public static String getPageLargeCredit(Context context) {
        return XINDAIKE_LOAN_URL + "getPageLargeCredit";
    }
}
