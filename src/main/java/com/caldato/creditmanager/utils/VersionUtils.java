/*
 * Reads this app's own package details: the version code as a decimal string, the version name,
 * and string values from the manifest meta-data. A failed lookup becomes an IllegalStateException,
 * because the package being looked up is the running app itself.
 */
package com.caldato.creditmanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本号和清单里的meta-data
 */
public class VersionUtils {

    public static String getVersionCode(Context context) {
        return String.valueOf(packageInfo(context).versionCode);
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            // Returns null when the key is missing or its value is not a string.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
