package com.caldato.creditmanager.event;

/**
 * 回到首页
 */
public class ChangePageEvent {
}
