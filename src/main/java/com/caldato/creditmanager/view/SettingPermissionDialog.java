/*
 * Two-button variant of the same message layout: callers supply the text through setContent and
 * receive OK and cancel taps through one listener with two callbacks.
 */
package com.caldato.creditmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.caldato.creditmanager.R;

/**
 * 提示去设置里开启权限：确定、取消
 */
public class SettingPermissionDialog extends Dialog {
    private OnOkListener onOkListener;

    public SettingPermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_message);
        // Both handlers read the listener field when tapped, so it must be set before the dialog
        // is shown; neither handler dismisses the dialog itself.
        findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> onOkListener.onOk());
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> onOkListener.onCancel());
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    public interface OnOkListener {
        void onOk();

        void onCancel();
    }
}
