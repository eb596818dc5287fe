package com.caldato.creditmanager.event;

/**
 * 身份资料已提交
 */
public class IdentifyEvent {
}
