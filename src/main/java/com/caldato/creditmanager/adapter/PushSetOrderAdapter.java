/*
 * Supplies loan type tags to a list-style container. Each tag is a new push_tag_item TextView that
 * shows the type name and is drawn selected when its bean's select flag is set. Data only grows
 * through onlyAddAll, which appends and then notifies observers, so a container such as
 * FlowTagLayout rebuilds.
 */
package com.caldato.creditmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.bean.LoanTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送管理的贷款类型标签
 */
public class PushSetOrderAdapter extends BaseAdapter {
    private final Context context;
    private final List<LoanTypeBean.DataBean.ListBean> list = new ArrayList<>();

    public PushSetOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without clearing, so passing the same list twice shows every tag twice.
     */
    public void onlyAddAll(List<LoanTypeBean.DataBean.ListBean> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LoanTypeBean.DataBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used; every call inflates a new view, so the selected state comes
        // only from the bean.
        TextView view = (TextView) View.inflate(context, R.layout.push_tag_item, null);
        view.setText(list.get(position).getName());
        view.setSelected(list.get(position).isSelect());
        return view;
    }
}
