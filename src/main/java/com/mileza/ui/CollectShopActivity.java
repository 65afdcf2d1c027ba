/*
 * Shows the signed-in user's favourited shops in a list and lets them delete several at once.
 * Every resume runs initView again. initView either sends the user to LoginActivity when no token
 * is stored, or fetches the favourites from the server using the token. onActivityResult closes
 * the screen if login was cancelled and otherwise runs initView again. The right-hand title label
 * also holds the mode: its text switches between Edit (编辑) and Delete (删除), and the click handler
 * reads it back to choose between entering selection mode and sending the delete request.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.CollectShopAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.Xunxian;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectShopActivity extends Activity {
    private TitleBar collect_shop_titlebar;
    private ListView lv_collect_shop;
    private TextView tv_collect_shop_nothing;
    private Handler handler;
    /**
     * Request code for the login screen; onActivityResult matches on it to choose between
     * finishing and running initView again.
     */
    private final int Login_Key = 0;
    /**
     * Ids gathered for one delete request; it is a field reused across presses, so it is cleared
     * before each collection pass.
     */
    private List<Integer> shopIdsList = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_shop);
        // Created on the main thread in onCreate, so runnables posted to it from the network
        // callbacks run on that thread, where the adapter is built and the toasts are shown.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Runs on every resume rather than once in onCreate, so returning to this screen fetches
        // the favourites again and binds the title bar again.
        initView();
    }

    private void initView() {
        String token = SharePerferenceHelper.getToken();
        // An empty or null token means not signed in; the views stay unbound and the login
        // screen's result decides what happens next.
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, Login_Key);
        } else {
            //根据id获取控件
            collect_shop_titlebar = (TitleBar) findViewById(R.id.collect_shop_titlebar);
            lv_collect_shop = (ListView) findViewById(R.id.lv_collect_shop);
            tv_collect_shop_nothing = (TextView) findViewById(R.id.tv_collect_shop_nothing);

            //配置标题栏
            collect_shop_titlebar.setEditVisibility(View.GONE);
            collect_shop_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
            collect_shop_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
            collect_shop_titlebar.setTextVisibility("我收藏的店铺", View.VISIBLE);
            collect_shop_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //配置右面编辑
            final TextView textView = (TextView) collect_shop_titlebar.findViewById(R.id.tv_title_right);
            textView.setVisibility(View.VISIBLE);
            textView.setText("编辑");


            // The token is appended directly after the trailing slash as the last path segment.
            String collectShopUrl = WebUtil.toUrl("http://apprestful.shop.example:8080/myfavshop/android/") + token;
            WebUtil.sendRequest(collectShopUrl, new IWebCallback() {

                @Override
                public void webCallback(String jsonString) {
                    // Each element is one favourited shop; its shop id and selection flag are read
                    // later when deleting.
                    final List<Xunxian> collectShopList = FastjsonTools.toJsonArray(jsonString, Xunxian.class);
                    // With zero shops the placeholder text replaces the list and no adapter or
                    // right-button listener is installed, so the Edit label then does nothing.
                    if (collectShopList.size() == 0) {
                        tv_collect_shop_nothing.setVisibility(View.VISIBLE);
                        lv_collect_shop.setVisibility(View.GONE);
                    } else {
                        lv_collect_shop.setVisibility(View.VISIBLE);
                        tv_collect_shop_nothing.setVisibility(View.GONE);

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // A third argument of false builds the normal, non-editing list.
                                // Every adapter built here is given the same collectShopList
                                // instance, so selections made while editing are seen by the
                                // delete step.
                                final CollectShopAdapter adapter = new CollectShopAdapter(CollectShopActivity.this, collectShopList, false);
                                lv_collect_shop.setAdapter(adapter);
                                lv_collect_shop.setDividerHeight(0);

                                collect_shop_titlebar.bindRightOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The label text is the only record of the mode: Edit
                                        // means switch into selection mode, Delete means act on
                                        // the current selections.
                                        if (textView.getText().toString().equals("编辑")) {
                                            CollectShopAdapter adapter = new CollectShopAdapter(CollectShopActivity.this, collectShopList, true);
                                            lv_collect_shop.setAdapter(adapter);
                                            lv_collect_shop.setDividerHeight(0);

                                            textView.setText("删除");

                                        } else if (textView.getText().toString().equals("删除")) {
                                            // Collects, in list order, the shop id of every item
                                            // whose selection flag is set.
                                            shopIdsList.clear();
                                            for (int i = 0; i < collectShopList.size(); i++) {
                                                if (collectShopList.get(i).isHasSelected()) {
                                                    shopIdsList.add(collectShopList.get(i).getShopid());
                                                }
                                            }

                                            // Pressing Delete with nothing selected just leaves
                                            // selection mode and restores the normal list, with no
                                            // server call.
                                            if (shopIdsList.size() == 0) {
                                                textView.setText("编辑");
                                                CollectShopAdapter adapter = new CollectShopAdapter(CollectShopActivity.this, collectShopList, false);
                                                lv_collect_shop.setAdapter(adapter);
                                                lv_collect_shop.setDividerHeight(0);
                                            } else {
                                                // Turns the list's toString form into a
                                                // pipe-separated string, e.g. [12, 7, 30] becomes
                                                // 12, 7, 30 once the brackets are dropped, then
                                                // 12|7|30 once each comma-space is replaced.
                                                String shopIds = shopIdsList.toString().replace("[", "")
                                                        .replace("]", "").replace(", ", "|");
                                                Log.e("shopIds", shopIds);

                                                // The token and the joined ids form the last two
                                                // path segments; the token is read again here rather
                                                // than reusing the one captured in initView.
                                                String removeShopUrl = WebUtil.toUrl("http://apprestful.shop.example:8080/removefavshops/android/") + SharePerferenceHelper.getToken() + "/" + shopIds;
                                                WebUtil.sendRequest(removeShopUrl, new IWebCallback() {

                                                    @Override
                                                    public void webCallback(String jsonString) {
                                                        try {
                                                            final JSONObject object = new JSONObject(jsonString);
                                                            boolean success = object.getBoolean("success");
                                                            // The response is read as a JSON object with a
                                                            // boolean success and, on failure, a message string;
                                                            // a missing key or a non-JSON body throws into the
                                                            // catch below, and no message is shown.
                                                            if (success) {
                                                                handler.post(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        Tools.toastShow("删除成功");
                                                                        // Starts a fresh copy of this activity and finishes
                                                                        // the current one, so the list is fetched again
                                                                        // rather than edited in place.
                                                                        CollectShopActivity.this.startActivity(new Intent(CollectShopActivity.this, CollectShopActivity.class));
                                                                        CollectShopActivity.this.finish();
                                                                    }
                                                                });
                                                            } else {
                                                                final String message = object.getString("message");
                                                                handler.post(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        Tools.toastShow(message);
                                                                    }
                                                                });
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled login closes this screen, since there is nothing to show without a token; any
        // other result runs initView again to load the list.
        if (resultCode == Tools.RESULT_CANCELED) {
            switch (requestCode) {
                case Login_Key:
                    finish();
                    break;
            }
        } else {
            switch (requestCode) {
                case Login_Key:
                    initView();
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(handler.getLooper().getThread());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the analytics onResume call so the time spent on this screen is recorded.
        MobclickAgent.onPause(this);
        handler.removeCallbacks(handler.getLooper().getThread());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(handler.getLooper().getThread());
    }
}
