/*
 * Binds home-page loan orders to list rows. For each ListBean the base adapter passes in, it fills
 * the name, type, region and amount views of the row layout given to the constructor.
 */
package com.caldato.creditmanager.adapter;

import android.content.Context;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.bean.HomeLoanBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 首页订单列表
 */
public class HomeLoanAdapter extends BaseQuickAdapter<HomeLoanBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {

    public HomeLoanAdapter(int layoutResId, List<HomeLoanBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeLoanBean.DataBean.PageDateBean.ListBean item) {
        // All four values are shown as the strings they arrive as; the amount is not formatted
        // here.
        holder.setText(R.id.tv_loan_name, item.getName())
                .setText(R.id.tv_loan_type, item.getTypeName())
                .setText(R.id.tv_loan_region, item.getRegionName())
                .setText(R.id.tv_loan_amount, item.getLoanAmount());
    }
}
