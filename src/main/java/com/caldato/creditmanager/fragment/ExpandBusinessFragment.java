/*
 * Shows the expand-business tab as a single TextView from fragment_page. The layout's root must be
 * a TextView for the cast, and the fragment manager attaches the returned view.
 */
package com.caldato.creditmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldato.creditmanager.R;

/**
 * 拓展业务
 */
public class ExpandBusinessFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_page, container, false);
        view.setText("拓展业务");
        return view;
    }
}
