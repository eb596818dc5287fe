/*
 * Shows the user's name and balance from the static UserInfo, first when the view is built and
 * again on each RefreshBalanceEvent, which is delivered on the main thread.
 */
package com.caldato.creditmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.common.UserInfo;
import com.caldato.creditmanager.event.RefreshBalanceEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的：用户姓名和账户余额
 */
public class MeFragment extends BaseFragment {
    private TextView tv_name;
    private TextView tv_money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        tv_name = view.findViewById(R.id.tv_name);
        tv_money = view.findViewById(R.id.tv_money);
        showUser();
        return view;
    }

    private void showUser() {
        tv_name.setText(UserInfo.name);
        tv_money.setText(UserInfo.money);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBalance(RefreshBalanceEvent event) {
        // Registration happens in onCreate, before onCreateView binds the views, so an event can
        // arrive while they are still null.
        if (tv_name != null) {
            showUser();
        }
    }
}
