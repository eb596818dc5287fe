package com.caldato.creditmanager.bean;

/**
 * 退单申请结果
 */
public class CancelOrderResultBean extends CommonBean {
}
