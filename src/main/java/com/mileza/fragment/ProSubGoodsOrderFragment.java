/*
 * Loads one type of goods order list page by page into a pull-to-refresh list. The first
 * onCreateView inflates the view and sends the first request. Later pages are fetched only by
 * pulling from the end of the list, which is enabled only while the server reports hasmore. The
 * success callback appends each page to proGoodsOrderInfos, which the adapter shares, and
 * recomputes pageIndex from the list size; refreshData clears that state and starts again from
 * page 0. pageIndex == 0 marks a first-page load, and only such a load shows the loading dialog
 * and updates the empty-state text.
 */
package com.mileza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.adapter.ProSubGoodsOrderAdapter;
import com.mileza.module.ProGoodsOrderInfo;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品订单列表
 *
 */
public class ProSubGoodsOrderFragment extends Fragment {
    private PullToRefreshListView plv;
    private View view;
    private LinearLayout ll_empty;
    private TextView tv_empty;
    private ProSubGoodsOrderAdapter proSubGoodsOrderAdapter;

    /**
     * Sent as the type query parameter. It comes from the "type" argument, or stays 0 when the
     * fragment has no arguments.
     */
    private int type = 0;
    private int pageIndex = 0;
    private final int PAGESIZE = 20;
    private boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            type = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached across view re-creation. As a result, the list, adapter and
        // loaded pages survive, and initView, with its first request, runs once per fragment
        // instance.
        if (view == null) {
            initView();
        }

        // A View can have only one parent, so it is detached from its previous container before
        // being returned. This avoids IllegalStateException when the framework adds it again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;
    }

    private void initView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fast_stock, null, true);
        ll_empty = (LinearLayout) view.findViewById(R.id.tv_shelf_manage);
        tv_empty = (TextView) view.findViewById(R.id.tv1_shelf_manage);
        plv = (PullToRefreshListView) view.findViewById(R.id.tv_shelf_manage_title);
        // Pulling stays off until a response reports more pages. The empty view shows while the
        // adapter has no rows.
        plv.setMode(PullToRefreshBase.Mode.DISABLED);
        plv.setEmptyView(ll_empty);

        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                upEvent();
            }
        });

        requestData();
    }

    /**
     * Fetches only when the last successful response reported further pages.
     */
    private void upEvent() {
        if (hasMore) {
            requestData();
        }
    }

    // 刷新数据
    public void refreshData() {
        // Resetting paging first makes the requestData below count as a first-page load, so it
        // shows the loading dialog.
        hasMore = false;
        pageIndex = 0;
        if (!proGoodsOrderInfos.isEmpty()) {
            proGoodsOrderInfos.clear();
        }
        // Notifying right after clearing makes the list drop its old rows while the new request is
        // still in flight.
        if (proSubGoodsOrderAdapter != null) {
            proSubGoodsOrderAdapter.notifyDataSetChanged();
        }
        requestData();
    }

    /**
     * Handed to the adapter by reference. It is only ever cleared or appended to, and the adapter
     * is then notified.
     */
    private List<ProGoodsOrderInfo> proGoodsOrderInfos = new ArrayList<>();

    public void requestData() {
        if (pageIndex == 0) {
            LoadingDialog.showLoadingDialog(getActivity());
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageindex", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(PAGESIZE));
        map.put("type", String.valueOf(type));
        map.put("token", SharePerferenceHelper.getToken());

        String url = WebUtil.toUrl("goodsform", WebUtil.PRO_ORDER, map);
        // The third argument handles accepted responses. The anonymous callback handles network
        // failure: only a first-page load sets the error text and hides the dialog, but the pull
        // indicator is released in every case.
        WebUtil.sendRequest(url, null, successCallback, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                if (pageIndex == 0) {
                    tv_empty.setText("网络不给力!");
                    LoadingDialog.hideLoadingDialog();
                }
                plv.onRefreshComplete();
            }
        });
    }

    IWebCallback successCallback = new IWebCallback() {
        @Override
        public void webCallback(String jsonString) {
            // A response WebUtil does not accept ends the load here. The dialog is hidden and the
            // pull state released, and the empty text is set only when no page had loaded yet.
            if (!WebUtil.isSuccessCallback(jsonString)) {
                LoadingDialog.hideLoadingDialog();
                plv.onRefreshComplete();
                if (pageIndex == 0) {
                    tv_empty.setText("暂无记录");
                }
                return;
            }

            if (pageIndex == 0) {
                // Clearing here as well as in refreshData makes a first-page response replace the
                // rows rather than extend them.
                if (!proGoodsOrderInfos.isEmpty()) {
                    proGoodsOrderInfos.clear();
                }
                LoadingDialog.hideLoadingDialog();
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getBoolean throws JSONException when hasmore is absent or not a boolean. That
                // lands in the catch below with the list left unchanged.
                hasMore = jsonObject.getBoolean("hasmore");
                List<ProGoodsOrderInfo> proGoodsOrderInfoList = FastjsonTools.toJsonArray(jsonObject.optString("goods"), ProGoodsOrderInfo.class);
                proGoodsOrderInfos.addAll(proGoodsOrderInfoList);
                // The adapter is created on the first accepted page and reused afterwards, since
                // it holds the same list object.
                if (proSubGoodsOrderAdapter == null) {
                    proSubGoodsOrderAdapter = new ProSubGoodsOrderAdapter(getActivity(), proGoodsOrderInfos);
                    plv.setAdapter(proSubGoodsOrderAdapter);
                } else {
                    proSubGoodsOrderAdapter.notifyDataSetChanged();
                }

                if (pageIndex == 0 && proGoodsOrderInfos.isEmpty()) {
                    tv_empty.setText("暂无记录");
                }
                // The next page number is derived from the rows held. After one full page of 20
                // rows it is 1; after 40 rows it is 2.
                pageIndex = proGoodsOrderInfos.size() / PAGESIZE;
                plv.onRefreshComplete();
                // Pull-from-end is enabled only while more pages exist, so reaching the end of the
                // list stops triggering loads once hasmore is false.
                if (hasMore) {
                    plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    plv.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
