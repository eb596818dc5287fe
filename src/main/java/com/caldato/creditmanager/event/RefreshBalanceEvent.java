package com.caldato.creditmanager.event;

/**
 * 刷新账户余额
 */
public class RefreshBalanceEvent {
}
