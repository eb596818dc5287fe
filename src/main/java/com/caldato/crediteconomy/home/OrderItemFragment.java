/*
 * Shows one loan type's loan entries as a paged, pull-to-refresh list. newInstance stores the type
 * in the arguments, onCreate reads it into loanType, and onViewCreated finds the views, wires
 * refresh and load-more, and calls initData. Data loads only while UserInfo.userInformationStateId
 * equals "1". Otherwise an empty view that opens OrderDetailSpecialActivity replaces the list.
 * listCurrentPage is shared state: refresh resets it to 1 and load-more raises it before the
 * request. Each failure path (no network, error reply, unsuccessful or empty later page) lowers it
 * again, so the same page is asked for next time.
 */
package com.caldato.crediteconomy.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.authreal.util.ToastUtil;
import com.caldato.creditmanager.R;
import com.caldato.creditmanager.activity.OrderDetailSpecialActivity;
import com.caldato.creditmanager.adapter.HomeLoanAdapter;
import com.caldato.creditmanager.bean.HomeLoanBean;
import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.ParseActivity;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.common.UserInfo;
import com.caldato.creditmanager.fragment.BaseFragment;
import com.caldato.creditmanager.utils.NetUtils;
import com.caldato.creditmanager.utils.klog.KLog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemFragment extends BaseFragment {
    /**
     * Sent as the creditType request parameter; stays null if the fragment was created without
     * arguments.
     */
    private String loanType;

    RecyclerView recycler;
    SmartRefreshLayout refreshLayout;
    private HomeLoanAdapter adapter;
    TextView iv_empty;
    AVLoadingIndicatorView loadingIndicatorView;

    /**
     * Starts at 1 and never drops below 1, since every rollback only decrements when it is above
     * 1. Example: load-more from page 2 raises it to 3; if that request fails it returns to 2.
     */
    private int listCurrentPage = 1;//贷款类型数据当前页

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        iv_empty = view.findViewById(R.id.iv_empty);
        loadingIndicatorView = view.findViewById(R.id.av_loading);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Resetting to page 1 makes parseListData replace the list instead of appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新动作
                listCurrentPage = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if("1".equals(UserInfo.userInformationStateId)){
                // Incremented before the request, so the request carries the next page number.
                listCurrentPage++;
                getLoanTypeData();
            }else {//未在界面上进行认证
                // Without state "1" no further page is ever requested, and the footer switches to
                // its no-more-data state.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        recycler.setNestedScrollingEnabled(false);
        KLog.e("loanType---"+loanType);
        // The adapter starts with no rows; rows arrive only through parseListData.
        adapter = new HomeLoanAdapter(R.layout.home_loan_item_cc, null,getActivity());
        recycler.setAdapter(adapter);
        // First load when the view is created.
        initData();
    }

    @Override
    public void initData() {
        // Needs both a network connection and state "1"; otherwise the refresh and load-more
        // indicators and the spinner are stopped so the screen does not stay waiting.
        if(NetUtils.isConnected(getActivity())&&"1".equals(UserInfo.userInformationStateId)){
            getLoanTypeData();
        }else{
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingIndicatorView.setVisibility(View.GONE);
        }

        // Checked separately from the branch above, so being offline with state "1" keeps the
        // current rows.
        if(!"1".equals(UserInfo.userInformationStateId)){
            View inflate = getLayoutInflater().inflate(R.layout.empty_home_page_before_renzheng, null);
            inflate.setOnClickListener(v -> {
                ParseActivity.toActivity(getContext(), OrderDetailSpecialActivity.class);
            });
            adapter.setEmptyView(inflate);
            // Rows are cleared after the empty view is set, so no rows from an earlier load stay
            // listed.
            adapter.setNewInstance(null);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // On becoming visible, refreshes only when the list is empty and state is "1", so coming
        // back to a filled list does not reload it; autoRefresh runs the onRefresh listener, which
        // starts again at page 1.
        if((adapter.getData()==null||adapter.getData().size()==0)&&"1".equals(UserInfo.userInformationStateId)){
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 获取各类型数据列表
     * */
    private void getLoanTypeData(){
        // Offline, the indicators are stopped and the load-more increment is undone without
        // sending anything.
        if(NetUtils.isConnected(getActivity())){
            RequestInter inter = new RequestInter(getActivity());
            String url = Constants.getPageLargeCredit(getContext());
            Map<String,String> params = new HashMap<>();
            params.put("regionCode", UserInfo.regionCodes);
            params.put("canBuy", UserInfo.canBuy);
            params.put("creditType", loanType);
            // The page number is sent as text.
            params.put("listCurrentPage", ""+listCurrentPage);
            inter.setRequestListener(new RequestInter.RequestListener() {
                @Override
                public void startLoading() {

                }

                @Override
                public void parseData(String str) {
                    KLog.e(str);
                    // Indicators are stopped before parsing, whatever the page turns out to hold.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    parseListData(str);
                }

                @Override
                public void parseErrorData(String str) {
                    KLog.e(str);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    loadingIndicatorView.setVisibility(View.GONE);
                    // A failed load-more asks for the same page again next time.
                    if(listCurrentPage>1){
                        listCurrentPage--;
                    }
                }
            });
            inter.getData(url,false,params);
        }else{
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Same rollback as the error reply.
            if(listCurrentPage>1){
                listCurrentPage--;
            }
        }
    }

    /**
     * 解析贷款列表数据
     */
    private void parseListData(String str) {
        Gson gson = new Gson();
        HomeLoanBean dataBean = gson.fromJson(str, HomeLoanBean.class);
        boolean success = dataBean.isSuccess();
        // The spinner is hidden whether or not the reply reports success.
        loadingIndicatorView.setVisibility(View.GONE);
        if(!success){
            // An unsuccessful reply undoes the load-more increment.
            if(listCurrentPage>1){
                listCurrentPage--;
            }
            return;
        }
        List<HomeLoanBean.DataBean.PageDateBean.ListBean> list = dataBean.getData().getPageDate().getList();
        // An empty or null page on a later page only shows a toast and is asked for again next
        // time. On page 1 the empty view takes the place of the list.
        if(list!=null&&list.size()>0){
            recycler.setVisibility(View.VISIBLE);
            iv_empty.setVisibility(View.GONE);
            // Page 1 replaces the whole list and later pages append. Example: refresh loads page 1
            // through setNewInstance; the next load-more loads page 2 through addData.
            if(listCurrentPage==1){
                adapter.setNewInstance(list);
            }else{
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            }
        }else {
            //如果上拉是没有数据了，下拉则是空数据
            if(listCurrentPage>1){
                ToastUtil.show(getActivity(),"没有更多数据了");
                listCurrentPage--;
            }else{
                recycler.setVisibility(View.GONE);
                iv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     *
     * @param  type 贷款类型
     * @return A new instance of fragment OrderItemFragment.
     */
    public static OrderItemFragment newInstance(String type) {
        OrderItemFragment fragment = new OrderItemFragment();
        Bundle args = new Bundle();
        // The type is stored under "ARG_PARAM1" and read back under the same key in onCreate;
        // fragment arguments are kept when the fragment is recreated.
        args.putString("ARG_PARAM1", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments loanType stays null.
        if (getArguments() != null) {
            loanType = getArguments().getString("ARG_PARAM1");
        }
    }
}
