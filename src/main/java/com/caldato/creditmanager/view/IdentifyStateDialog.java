/*
 * Reuses the shared message-dialog layout as a one-button notice: the constructor sets the text,
 * hides the cancel button and routes OK taps to the listener given through setOnOkListener.
 */
package com.caldato.creditmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldato.creditmanager.R;

/**
 * 身份资料审核中的提示：一个确定按钮
 */
public class IdentifyStateDialog extends Dialog {
    private OnOkListener onOkListener;

    public IdentifyStateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText("您的身份资料正在审核中，审核通过后即可购买订单");
        findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
        // The handler reads the field only when tapped, so setOnOkListener must be called before
        // the user can press OK; nothing here dismisses the dialog.
        findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> onOkListener.onOk());
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    public interface OnOkListener {
        void onOk();
    }
}
