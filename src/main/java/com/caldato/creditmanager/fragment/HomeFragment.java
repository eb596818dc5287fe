/*
 * Shows the home tab by hosting one OrderItemFragment for all credit types inside fl_home.
 */
package com.caldato.creditmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldato.crediteconomy.home.OrderItemFragment;
import com.caldato.creditmanager.R;

/**
 * 首页：所有贷款类型的订单列表
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "all" is the code of every credit type.
        if (getChildFragmentManager().findFragmentById(R.id.fl_home) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_home, OrderItemFragment.newInstance("all")).commit();
        }
    }
}
