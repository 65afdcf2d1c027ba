/*
 * Lists the shop's goods for one filter with a tick box each, and sends up-shelf, down-shelf or
 * remove requests for the ticked ones. onCreate fills the filter spinner from the "drapitems"
 * extra and calls reload, which empties the list and the selection before requestGoods fetches
 * page after page into goodsInfos. The action buttons go through batch, which sends one request
 * per selected id and counts the answers in pending; the last answer reloads the list. The shared
 * SelectListener holds the ticked ids and drives the select-all button text, and changed decides
 * the "refresh" extra sent back on close.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.EditShelfManageAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.EditShelfManageGoodsInfo;
import com.mileza.module.SelectListener;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch management of my shelf: the goods of one filter of the shelf list {drapitems} with a box
 * each, to put the chosen goods on or off the shelf or remove them. It answers RESULT_OK with
 * "refresh" true when anything changed, so the shelf list reloads.
 */
public class EditShellManageActivity extends Activity implements View.OnClickListener {

    private ListView lv_goods;
    private Button btn_all;
    private EditShelfManageAdapter adapter;
    private SelectListener selectListener;
    private List<EditShelfManageGoodsInfo> goodsInfos = new ArrayList<EditShelfManageGoodsInfo>();
    /**
     * Index of the chosen spinner item, which is sent to the server as filter; it starts at 0, the
     * spinner's first item.
     */
    private int filter = 0;
    /**
     * Set when any batch request succeeds and never reset, so one success is enough to ask the
     * caller to refresh.
     */
    private boolean changed = false;
    /** Requests of a batch still waiting for their answer. */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nc_activity_edit_shelf);

        NewTitleBar titleBar = (NewTitleBar) findViewById(R.id.nc_edit_shelf_titlebar);
        titleBar.setLeftImage(R.drawable.btn_back, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("批量管理", View.VISIBLE);
        titleBar.setRightText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        Spinner sp_filter = (Spinner) findViewById(R.id.nc_edit_shelf_filter);
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getIntent().getStringArrayExtra("drapitems"));
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_filter.setAdapter(filterAdapter);
        sp_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its first selection, position 0, once it is laid out. filter
                // already starts at 0 and onCreate reloads on its own, so this check keeps that
                // first report from loading the list a second time.
                if (position != filter) {
                    filter = position;
                    reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lv_goods = (ListView) findViewById(R.id.nc_edit_shelf_lv);
        btn_all = (Button) findViewById(R.id.nc_edit_shelf_all);
        btn_all.setOnClickListener(this);
        findViewById(R.id.nc_edit_shelf_up).setOnClickListener(this);
        findViewById(R.id.nc_edit_shelf_down).setOnClickListener(this);
        findViewById(R.id.nc_edit_shelf_delete).setOnClickListener(this);

        selectListener = new SelectListener(0);
        selectListener.setOnSelectedAllListener(new SelectListener.OnSelectedAllListener() {
            @Override
            public void hasSelected() {
                btn_all.setText("全选");
            }

            @Override
            public void noHasSelected() {
                btn_all.setText("全选");
            }

            @Override
            public void onSelectedAll() {
                btn_all.setText("取消全选");
            }

            @Override
            public void onNoSelectedAll() {
                btn_all.setText("全选");
            }
        });
        adapter = new EditShelfManageAdapter(this, goodsInfos);
        adapter.setSelectListener(selectListener);
        lv_goods.setAdapter(adapter);
        reload();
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

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        Intent intent = new Intent();
        // Every exit sends RESULT_OK, so the caller can tell whether to reload the shelf only from
        // "refresh".
        intent.putExtra("refresh", changed);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void reload() {
        // Clearing must come before the request because requestGoods uses the list size as its
        // begin index, so a stale list would make the first page start part-way.
        goodsInfos.clear();
        selectListener.reset(0, 0);
        btn_all.setText("全选");
        adapter.notifyDataSetChanged();
        LoadingDialog.showLoadingDialog(this);
        requestGoods();
    }

    /** Loads the goods of the filter page by page, until the server says there are no more. */
    private void requestGoods() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        params.put("filter", String.valueOf(filter));
        params.put("sortitem", "0");
        params.put("sorttype", "0");
        // The offset of the next page is the number of items already loaded; for example, after
        // two pages of 20 the third request asks for beginindex 40.
        params.put("beginindex", String.valueOf(goodsInfos.size()));
        String url = WebUtil.toUrl(WebUtil.SHELVE_MANAGE_MYSHOP_ITEMS, WebUtil.SHELVE_MANAGE_MODULE, params);
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    List<EditShelfManageGoodsInfo> page = FastjsonTools.toJsonArray(
                            obj.getJSONArray("goods").toString(), EditShelfManageGoodsInfo.class);
                    goodsInfos.addAll(page);
                    selectListener.reset(0, goodsInfos.size());
                    adapter.notifyDataSetChanged();
                    // The next page is fetched only while the server reports hasmore and the last
                    // page brought items, so an empty page ends the loop even if hasmore stays
                    // true. Returning here keeps the loading dialog up across pages; it is hidden
                    // once, after the last page or after a parse error.
                    if (obj.getJSONObject("datainfo").getBoolean("hasmore") && !page.isEmpty()) {
                        requestGoods();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingDialog.hideLoadingDialog();
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                // A failed request ends the paging and keeps whatever was loaded so far.
                LoadingDialog.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nc_edit_shelf_all:
            // Everything counts as selected when the selected count equals the loaded count. For
            // example, 2 of 3 ticked is not all, so a tap ticks all 3, while 3 of 3 unticks them.
            // An empty list gives 0 == 0 and takes the untick path.
            boolean all = selectListener.getPositionSet().size() == goodsInfos.size();
            for (EditShelfManageGoodsInfo info : goodsInfos) {
                // Each item's state flag is set to the new choice so the adapter draws every box
                // to match.
                info.setIsstate(!all);
            }
            if (all) {
                selectListener.cancleSelectedAll();
            } else {
                for (EditShelfManageGoodsInfo info : goodsInfos) {
                    selectListener.addSelectedId(info.getId());
                }
                selectListener.selectedAll();
            }
            adapter.notifyDataSetChanged();
            break;
        case R.id.nc_edit_shelf_up:
            // The up button sends optype "0" and the down button sends "1" to the same state
            // request; the remove request carries no optype.
            batch(WebUtil.SHELVE_MANAGE_SHOPGOODSSTATE, "0");
            break;
        case R.id.nc_edit_shelf_down:
            batch(WebUtil.SHELVE_MANAGE_SHOPGOODSSTATE, "1");
            break;
        case R.id.nc_edit_shelf_delete:
            batch(WebUtil.SHELVE_MANAGE_REMOVEGOOD_FROM_MYSHOP, null);
            break;
        default:
            break;
        }
    }

    /**
     * Sends act for each chosen goods item, one id a request (optype, when given, is the state to
     * set), then reloads the list once every answer is in.
     */
    private void batch(String act, String optype) {
        // The ids are copied into a list before any request goes out, so the ids sent do not
        // follow later changes to the listener.
        List<String> ids = new ArrayList<String>(selectListener.getGoodsidSet());
        // With nothing ticked, a toast is shown and no dialog or request starts.
        if (ids.isEmpty()) {
            Tools.toastShow("请选择商品");
            return;
        }
        LoadingDialog.showLoadingDialog(this);
        // pending is set before the first request goes out so that an early answer cannot bring it
        // to zero too soon; for example, 3 ids start the count at 3 and only the third answer
        // reloads.
        pending = ids.size();
        for (String id : ids) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SharePerferenceHelper.getToken());
            if (optype != null) {
                params.put("optype", optype);
            }
            // Each request carries a single id, so a refused item does not hold back the others.
            params.put("goodsids", id);
            String url = WebUtil.toUrl(act, WebUtil.SHELVE_MANAGE_MODULE, params);
            WebUtil.sendRequest(url, null, new IWebCallback() {
                @Override
                public void webCallback(String jsonString) {
                    try {
                        JSONObject obj = new JSONObject(jsonString);
                        if (obj.getBoolean("success")) {
                            changed = true;
                        } else {
                            // A refused item shows the server's message, yet it still counts as
                            // answered below.
                            Tools.toastShow(obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    batchAnswered();
                }
            }, new IWebCallback() {
                @Override
                public void webCallback(String jsonString) {
                    // The failure path counts down too, so a lost request cannot leave the dialog
                    // open.
                    batchAnswered();
                }
            });
        }
    }

    private void batchAnswered() {
        pending--;
        if (pending == 0) {
            // The dialog is hidden and reload shows it again for the fresh list; reload also
            // clears the selection, so nothing stays ticked after a batch.
            LoadingDialog.hideLoadingDialog();
            reload();
        }
    }
}
