/*
 * Asks the system service for the latest version. When the reply's version code is higher than the
 * installed one, it shows a dialog whose download button opens the link in a viewer. Failed and
 * malformed replies are only logged, so the user sees nothing in those cases.
 */
package com.caldato.creditmanager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.utils.klog.KLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测：有新版本时提示下载
 */
public class CheckNewVersionUtils {

    public void getNewVersion(final Context context) {
        RequestInter inter = new RequestInter(context);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    // Example: a reply code of 12 against an installed 11 shows the dialog, while
                    // 11 or lower does nothing. A missing data object is skipped, and a missing or
                    // non-numeric versionCode throws into the catch.
                    if (data != null && data.getInt("versionCode") > Integer.parseInt(VersionUtils.getVersionCode(context))) {
                        showUpdateDialog(context, data.getString("versionName"), data.getString("downloadUrl"));
                    }
                } catch (JSONException e) {
                    KLog.e(e);
                }
            }

            @Override
            public void parseErrorData(String result) {
            }
        });
        inter.getData(Constants.XINDAIKE_SYSTEM_URL + "getNewVersion");
    }

    /**
     * AlertDialog needs a context that can show windows, such as a screen.
     */
    private void showUpdateDialog(final Context context, String versionName, final String downloadUrl) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本" + versionName)
                .setMessage("是否下载新版本？")
                .setPositiveButton("下载", (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
