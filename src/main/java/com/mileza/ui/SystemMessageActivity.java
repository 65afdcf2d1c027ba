/*
 * Pages through the message list of one type, appending each page to datalist, the list the
 * adapter was built with. onCreate reads the type, initView titles the screen and sets up the list
 * in pull-from-end mode, and requestData then loads page 0. Each success in dealWithJson appends
 * the rows, advances pageIndex and turns pulling off once the server reports no more pages. After
 * every reply that reaches it, dealWithJson switches between the list and the empty text.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.SystemMessageAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.SystemMsgEnty;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息
 * Lists the messages of one type ("message_type": "0" 系统, "1" 促销, "2" 店铺), 20 per page,
 * the next page on a pull from the end.
 */
public class SystemMessageActivity extends BaseActivity {

    private NewTitleBar titleBar;
    private PullToRefreshListView listView;
    private TextView tv_empty;
    private SystemMessageAdapter adapter;
    private List<SystemMsgEnty> datalist = new ArrayList<SystemMsgEnty>();

    /**
     * Stays "0" when the extra is absent. Any value other than "1" or "2" gets the 系统消息 title but
     * is still sent to the server exactly as given.
     */
    private String messageType = "0";
    /**
     * Index of the next page to request: 0 at first, then one more after each successful reply.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_system_message);
        String type = getIntent().getStringExtra("message_type");
        if (type != null) {
            messageType = type;
        }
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
        titleBar = (NewTitleBar) findViewById(R.id.system_message_titlebar);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        if (messageType.equals("1")) {
            titleBar.setCenterText("促销消息", View.VISIBLE);
        } else if (messageType.equals("2")) {
            titleBar.setCenterText("店铺消息", View.VISIBLE);
        } else {
            titleBar.setCenterText("系统消息", View.VISIBLE);
        }
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_empty = (TextView) findViewById(R.id.system_message_empty);
        listView = (PullToRefreshListView) findViewById(R.id.system_message_list);
        // PULL_FROM_END: pulling at the bottom calls requestData for the next page, until
        // dealWithJson switches the mode to DISABLED.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        adapter = new SystemMessageAdapter(this, datalist);
        listView.setAdapter(adapter);
    }

    private void requestData() {
        // The dialog is shown on pull loads too, alongside the list's own pull indicator.
        LoadingDialog.showLoadingDialog(this);
        String url = WebUtil.toUrl("messagelist", WebUtil.MESSAGECENTER_MODULE, null);
        // Example: type "1" on the third load gives &messagetype=1&pageindex=2&pagesize=20.
        String params = "&messagetype=" + messageType + "&pageindex=" + pageIndex
                + "&pagesize=" + pageSize;
        // 日志中不输出token
        Log.i("messagelisturl", url + params);
        // The token is inserted between the base URL and the paging params only after the log
        // line, so it is never logged.
        url = url + "&token=" + SharePerferenceHelper.getToken() + params;
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                // onRefreshComplete runs in both callbacks to end the pull state, so the next pull
                // can start.
                listView.onRefreshComplete();
                dealWithJson(jsonString);
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                listView.onRefreshComplete();
            }
        });
    }

    private void dealWithJson(String jsonString) {
        try {
            if (WebUtil.isSuccessCallback(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                // hasmore is read before the rows are parsed. If it is missing, getBoolean throws,
                // nothing is appended and pageIndex stays the same, so the next pull asks for the
                // same page again.
                boolean hasMore = obj.getBoolean("hasmore");
                List<SystemMsgEnty> list = FastjsonTools.toJsonArray(
                        obj.getJSONArray("messages").toString(), SystemMsgEnty.class);
                // Pages accumulate; the next request asks for the page after this one.
                datalist.addAll(list);
                pageIndex++;
                adapter.notifyDataSetChanged();
                if (!hasMore) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after every reply that reached dealWithJson, success or not, so an empty first
        // page shows tv_empty and hides the list. The second callback skips it, and visibility
        // stays as it was.
        if (datalist.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
