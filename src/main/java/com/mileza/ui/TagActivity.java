/*
 * Loads ten posts at a time for the tag id from the Intent and appends them to datas, the list the
 * adapter shows. Pulling starts disabled; after each success the reply's hasmore sets it to
 * pull-from-end or disabled, so another page can be requested only after the server says one
 * exists. requestData sends the tag, the page size and the page index, plus the token only when
 * one is stored.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.TagListAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.BaseBaskSingleInfo;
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
 * The posts (晒单) that carry one tag {tagtitle, tagid}, from `findgood.php?act=taglist`, ten a
 * page; pulling up loads the next page.
 */
public class TagActivity extends Activity {

    private static final int PAGESIZE = 10;

    private PullToRefreshListView lv_tag;
    private TagListAdapter adapter;
    private List<BaseBaskSingleInfo> datas = new ArrayList<BaseBaskSingleInfo>();
    /**
     * 0 when the extra is missing; sent to the server as it is.
     */
    private int tagId;
    /**
     * The page to request next: 0 at first, then one more after each appended page.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nc_activity_tag);
        tagId = getIntent().getIntExtra("tagid", 0);

        NewTitleBar titleBar = (NewTitleBar) findViewById(R.id.nc_tag_titlebar);
        titleBar.setLeftImage(R.drawable.btn_back, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText(getIntent().getStringExtra("tagtitle"), View.VISIBLE);
        titleBar.setRightText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_tag = (PullToRefreshListView) findViewById(R.id.nc_tag_lv);
        // Off until a reply reports hasmore, so no pull can start before page 0 has arrived.
        lv_tag.setMode(Mode.DISABLED);
        lv_tag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        adapter = new TagListAdapter(this, datas);
        lv_tag.setAdapter(adapter);
        // The dialog is shown only for this first load; pulls show the list's own indicator, but
        // both callbacks close the dialog either way.
        LoadingDialog.showLoadingDialog(this);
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

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tagid", String.valueOf(tagId));
        params.put("pagesize", String.valueOf(PAGESIZE));
        params.put("pageindex", String.valueOf(pageIndex));
        String token = SharePerferenceHelper.getToken();
        // With no token the request still goes out; the token is added only when it is non-empty.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        String url = WebUtil.toUrl("taglist", WebUtil.FIND_GOODS_MODULE, params);
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                lv_tag.onRefreshComplete();
                try {
                    // The reply is parsed before the success check, so a reply that is not JSON
                    // throws JSONException and is only logged.
                    JSONObject obj = new JSONObject(jsonString);
                    if (!WebUtil.isSuccessCallback(jsonString)) {
                        return;
                    }
                    List<BaseBaskSingleInfo> page = FastjsonTools.toJsonArray(
                            obj.getJSONArray("datas").toString(), BaseBaskSingleInfo.class);
                    // Append, not replace: page 1's ten posts follow page 0's, and then pageIndex
                    // moves on to the next page.
                    datas.addAll(page);
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                    // optBoolean gives false when hasmore is missing, which turns pulling off.
                    // Example: hasmore true after page 0 leaves pull-from-end on, with pageIndex
                    // now 1.
                    lv_tag.setMode(obj.optBoolean("hasmore") ? Mode.PULL_FROM_END : Mode.DISABLED);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                // Besides closing the dialog, this ends the pull state; pageIndex stays, so the
                // next pull asks for the same page.
                lv_tag.onRefreshComplete();
            }
        });
    }
}
