/*
 * Loads one type of stock order list page by page into a pull-to-refresh list, with an optional
 * hint row above it. ProStockOrderView creates two of these with type 0 and 1; the type is sent
 * with every request and handed to the adapter. Each accepted response is mapped to a
 * ProStockOrderInfo, which supplies hasmore, the hint visibility and text, and a goods string that
 * is parsed into rows appended to goodsInfos. pageIndex both selects the page to request and marks
 * first-page loads, which alone show the loading dialog, clear old rows and set the empty-state
 * text. The fragment passes itself to its adapter, and requestData and resetPageIndex are public,
 * so callers outside this class can restart loading from page 0.
 */
package com.mileza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.adapter.ProSubStockOrderAdapter;
import com.mileza.module.ProStockOrderGoodsInfo;
import com.mileza.module.ProStockOrderInfo;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出货订单
 *
 */
public class ProSubStockOrderFragment extends Fragment {
    private PullToRefreshListView plv;
    private View view;
    private View headerView;
    private LinearLayout ll_empty;
    private TextView tv_empty, tv_hint;
    private ProSubStockOrderAdapter proSubStockOrderAdapter;

    private final int PAGESIZE = 20;
    private int pageIndex = 0;
    private int type = 0;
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
        // The cached view keeps the list, header, adapter and loaded rows across view re-creation,
        // so initView and its first request run once per fragment instance.
        if (view == null) {
            initView();
        }

        // A View can have only one parent, so it is detached from its previous container before
        // the framework adds it again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;
    }

    private void initView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fast_stock, null, true);
        plv = (PullToRefreshListView) view.findViewById(R.id.tv_shelf_manage_title);
        ll_empty = (LinearLayout) view.findViewById(R.id.tv_shelf_manage);
        tv_empty = (TextView) view.findViewById(R.id.tv1_shelf_manage);
        // The header is added once here. Each response only toggles its visibility rather than
        // removing it, so it stays the first row of the list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.wode, null, true);
        tv_hint = (TextView) headerView.findViewById(R.id.withDoneBtn);
        plv.getRefreshableView().addHeaderView(headerView);
        // Pulling stays off until a response reports more pages.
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
     * Fetches only when the last accepted response reported further pages.
     */
    private void upEvent() {
        if (hasMore) {
            requestData();
        }
    }

    /**
     * Shared with the adapter by reference. Rows are only appended or cleared, and the adapter is
     * then notified.
     */
    private List<ProStockOrderGoodsInfo> goodsInfos = new ArrayList<>();

    public void requestData() {
        if (pageIndex == 0) {
            LoadingDialog.showLoadingDialog(getActivity());
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageindex", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(PAGESIZE));
        map.put("type", String.valueOf(type));
        map.put("token", SharePerferenceHelper.getToken());

        String url = WebUtil.toUrl("mysellstocks", WebUtil.PRO_ORDER, map);
        // On network failure, a first-page load shows the error text and hides the dialog. The
        // pull indicator is released in every case.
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
            // Responses WebUtil rejects end the load before the body is parsed, leaving the
            // existing rows, header and pull mode as they were.
            if (!WebUtil.isSuccessCallback(jsonString)) {
                LoadingDialog.hideLoadingDialog();
                if (pageIndex == 0) {
                    tv_empty.setText("暂无记录");
                }
                plv.onRefreshComplete();
                return;
            }

            // The whole response is mapped to ProStockOrderInfo. goods stays a string here and is
            // parsed into rows separately below.
            ProStockOrderInfo proStockOrderInfo = FastjsonTools.toJsonObj(jsonString, ProStockOrderInfo.class);
            hasMore = proStockOrderInfo.isHasmore();

            // 根据返回数据显示或隐藏提示头部
            if (proStockOrderInfo.isShowhint()) {
                headerView.setVisibility(View.VISIBLE);
                tv_hint.setText(proStockOrderInfo.getHint());
            } else {
                headerView.setVisibility(View.GONE);
            }

            // On a first-page load, old rows are cleared only once the response arrives, so the
            // previous list stays visible while the request runs.
            if(pageIndex == 0){
                LoadingDialog.hideLoadingDialog();
                if (!goodsInfos.isEmpty()) {
                    goodsInfos.clear();
                }
            }

            // An empty or null goods string adds no rows, yet the flow still reaches the adapter
            // update and the empty-state check below.
            if (!TextUtils.isEmpty(proStockOrderInfo.getGoods())) {
                List<ProStockOrderGoodsInfo> goodslist = FastjsonTools.toJsonArray(proStockOrderInfo.getGoods(), ProStockOrderGoodsInfo.class);
                goodsInfos.addAll(goodslist);
            }

            if (proSubStockOrderAdapter == null) {
                // The adapter is created once, with this fragment and the type. Later pages only
                // notify it, since it already holds goodsInfos.
                proSubStockOrderAdapter = new ProSubStockOrderAdapter(getActivity(), ProSubStockOrderFragment.this, type, goodsInfos);
                plv.setAdapter(proSubStockOrderAdapter);
            } else {
                proSubStockOrderAdapter.notifyDataSetChanged();
            }

            if (pageIndex == 0 && goodsInfos.isEmpty()) {
                tv_empty.setText("暂无记录");
            }

            // For example, 20 rows give pageIndex 1 and 40 rows give 2, so the next requestData
            // asks for the page after those already held.
            pageIndex = goodsInfos.size() / PAGESIZE;
            plv.onRefreshComplete();
            // Pull-from-end is enabled only while hasmore is true.
            if (hasMore) {
                plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                plv.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    };

    // 重置页码
    public void resetPageIndex() {
        // Rows stay in goodsInfos until the next accepted response. Because pageIndex is then 0,
        // that response clears them before adding the new page.
        pageIndex = 0;
    }
}
