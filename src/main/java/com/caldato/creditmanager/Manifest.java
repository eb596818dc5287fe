/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.caldato.creditmanager;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.caldato.qiangdanduoduo.permission.JPUSH_MESSAGE";
  }
}
