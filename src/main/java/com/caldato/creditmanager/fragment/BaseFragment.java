/*
 * Gives fragments the same EventBus registration that screens get, plus a visibility hook,
 * onSupportVisible, which onResume and onHiddenChanged fire.
 */
package com.caldato.creditmanager.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caldato.creditmanager.activity.BaseActivity;

/**
 * 所有fragment的基类
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.register(this);
    }

    @Override
    public void onDestroy() {
        BaseActivity.unregister(this);
        super.onDestroy();
    }

    public void initData() {
    }

    /**
     * Called when the fragment becomes visible: resumed while not hidden, or shown again.
     */
    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is skipped here; it gets the hook later from onHiddenChanged, when it
        // is shown.
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Requiring the resumed state stops a show that happens before onResume from firing the
        // hook twice, since onResume fires it at that point.
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }
}
