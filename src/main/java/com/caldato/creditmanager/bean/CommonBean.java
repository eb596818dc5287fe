/*
 * Holds the success flag that every reply type inherits; if the flag is never set it stays false.
 */
package com.caldato.creditmanager.bean;

/**
 * 接口返回：{"success":…, "msg":…, "data":…}
 */
public class CommonBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
