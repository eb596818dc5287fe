/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.caldato.creditmanager.jiguang;

/**
 * 推送相关的工具
 */
public class ExampleUtil {

    /**
     * null or blank
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
