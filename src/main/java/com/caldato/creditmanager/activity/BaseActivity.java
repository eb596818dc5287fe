/*
 * Gives every screen a shared base: in onCreate it registers the screen with the default EventBus
 * when the screen has subscriber methods, and in onDestroy it unregisters it. It also offers a
 * title bar, a toast helper and a permission helper that is made on first use. Subclasses must
 * call setContentView before initTitle, because initTitle looks its views up in the layout that
 * was just set.
 */
package com.caldato.creditmanager.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.caldato.creditmanager.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Created on first call to getRxPermissions and reused for the rest of this screen's life.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super, so the screen exists before any event can reach it.
        register(this);
    }

    @Override
    protected void onDestroy() {
        unregister(this);
        super.onDestroy();
    }

    /**
     * Registers with EventBus a screen that has @Subscribe methods (EventBus refuses one without).
     */
    public static void register(Object subscriber) {
        // getMethods lists only public methods, inherited ones included, so a subscriber method
        // declared in a superclass also counts. The first match registers the object once and
        // stops the scan.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                EventBus.getDefault().register(subscriber);
                return;
            }
        }
    }

    public static void unregister(Object subscriber) {
        // The check is needed because screens without subscriber methods were never registered.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Empty hooks: the base never calls them, so each subclass calls the ones it needs from its
     * own onCreate.
     */
    public void initView() {
    }

    public void initData() {
    }

    public void setListener() {
    }

    /**
     * 设置标题栏：标题文字，返回键关闭界面
     */
    public void initTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Needs tv_title and ll_back in the current layout; tapping back only closes this screen.
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }
}
