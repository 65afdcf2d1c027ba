/*
 * Loads the whole list of special goods in one request and shows it through ProStockListAdapter,
 * which is built with the same dataList object the activity fills. requestData shows the loading
 * dialog, builds the fancygoods URL with the token appended, and on a success reply dealWithJson
 * replaces the rows and notifies the adapter. The adapter's refresh callback runs requestData
 * again, so each reload replaces the rows rather than appending to them. Pull to refresh is off,
 * so onCreate and that callback are the only triggers.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ProStockListAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ProStockGoodsModule;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
/**
 * 尖货商品进货
 * Lists the special goods the user may stock. A row's 补货 button opens the quantity dialog that
 * creates a stock order (ProStockListAdapter).
 */
public class ProFancyGoodsActivity extends BaseActivity {

    private NewTitleBar titleBar;
    private PullToRefreshListView listView;
    /**
     * Changed only in place, by clear and addAll in dealWithJson; the adapter was constructed with
     * this object, so the field itself is never reassigned.
     */
    private ArrayList<ProStockGoodsModule> dataList = new ArrayList<ProStockGoodsModule>();
    private ProStockListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hint_noting);
        initView();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        titleBar = (NewTitleBar) findViewById(R.id.tv_fenlei_endTime);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setCenterText("尖货商品进货", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("", View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.tv_fenlei_cqgy);
        // DISABLED: there is no pull gesture and no paging; every row comes from the one request.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new ProStockListAdapter(this, dataList,
                new ProStockListAdapter.ProStockListRefreshCallBack() {
                    @Override
                    public void refresh() {
                        // A new stock order changes the rows, so they are loaded again.
                        requestData();
                    }
                });
        listView.setAdapter(adapter);
    }

    private void requestData() {
        LoadingDialog.showLoadingDialog(this);
        // toUrl gets no params here; the token is appended by hand afterwards, so it is the last
        // query parameter of the URL.
        String url = WebUtil.toUrl("fancygoods", WebUtil.PRO_SHOPGOOD, null);
        url += "&token=" + SharePerferenceHelper.getToken();
        WebUtil.sendRequest(url, null, new IWebCallback() {

            @Override
            public void webCallback(String json) {
                LoadingDialog.hideLoadingDialog();
                dealWithJson(json);
            }
        }, new IWebCallback() {

            @Override
            public void webCallback(String json) {
                // The second callback only closes the dialog; the rows shown before stay as they
                // were.
                LoadingDialog.hideLoadingDialog();
            }
        });
    }

    private void dealWithJson(String json) {
        try {
            if (WebUtil.isSuccessCallback(json)) {
                // The rows have the shape of the stock market's goods list.
                JSONArray goods = new JSONObject(json).getJSONArray("goods");
                List<ProStockGoodsModule> list = FastjsonTools.toJsonArray(goods.toString(),
                        ProStockGoodsModule.class);
                // Clear then addAll, so a reload after a new stock order replaces every row
                // instead of adding a second copy. Example: with 5 rows shown and 6 goods in the
                // reply, the list ends with 6.
                dataList.clear();
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
