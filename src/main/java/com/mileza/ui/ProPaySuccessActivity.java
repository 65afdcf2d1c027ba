/*
 * Shows the payment-success page for one order. onCreate reads the pay type and order id from the
 * Intent, labels the two buttons for a transfer-in (1) or a purchase (2), requests statusofpay and
 * lets bindView fill the icon, title, hint and two label rows. Once the page is set up, it also
 * asks for the confirm-purchase page to be finished. Depending on the type, the buttons lead to
 * ProChangeIntoActivity, the home stack, the order list, or simply close the page.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.PaySuccessInfo;
import com.mileza.utils.ActivityManagerUtil;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功
 */
public class ProPaySuccessActivity extends BaseActivity {
    private NewTitleBar titleBar;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_hint;
    private TextView tv_order_num;
    private TextView tv_amount;
    private Button btn_backhome;
    private Button btn_goorder;
    //支付大图
    private BitmapUtils bitmapUtils;
    //进入支付详情页类型 转入类型，购买类型
    private int type = 0;
    /**
     * From the "order_id" extra, the same key ProPayFaildActivity uses when it opens this page.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_introduction);
        type = getIntent().getIntExtra("pay_type", 0);
        orderId = getIntent().getStringExtra("order_id");
        bitmapUtils = new BitmapUtils(this, Tools.getCacheDir());
        initView();
        if (type == 1) {
            btn_backhome.setText("继续转入");
            btn_goorder.setText("去看看");
            // The type is sent in string form so the server returns the texts for this flow.
            requestPayState(orderId, "1");
        }else if (type == 2) {
            btn_backhome.setText("返回首页");
            btn_goorder.setText("我的订单");
            requestPayState(orderId, "2");
        }
        // Runs for every type after the request has started, so going back from here does not
        // reach the confirm page.
        ActivityManagerUtil.getActivityManagerUtil().finishActivity(ProConfirmPurchaseActivity.class);
    }   
    //告诉进货列表有新货啦
    private void refreshStockList() {
        Intent i = new Intent();
        i.setAction("action.updateSTOCKLIST");
        sendBroadcast(i);
    }
    private void initView() {
        titleBar = (NewTitleBar) findViewById(R.id.shop_notice_setup_et_myfilteret);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("支付状态", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
        titleBar.setCenterSize(500, -1);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(0, View.GONE);
        // The back arrow only finishes this page and leaves the rest of the stack as it is.
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        iv_icon = (ImageView) findViewById(R.id.showpsd_again);
        tv_title = (TextView) findViewById(R.id.setup_password_ok);
        tv_hint = (TextView) findViewById(R.id.shop_notice_setup_tv_count);
        tv_order_num = (TextView) findViewById(R.id.shop_setup_titlebar);
        tv_amount = (TextView) findViewById(R.id.shop_setup_rl_1);
        btn_backhome = (Button) findViewById(R.id.shop_setup_iv_arrow_1);
        btn_goorder = (Button) findViewById(R.id.shop_setup_iv_logo);
        btn_backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For transfer-in, the first button opens ProChangeIntoActivity for another
                // transfer and closes this page.
                if (type == 1) {
                    Intent intent = new Intent(ProPaySuccessActivity.this, ProChangeIntoActivity.class);
                    startActivity(intent);
                    finish();
                }else if (type == 2) {
                    backHome();
                }
                backHome();
            }
        });
        btn_goorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For transfer-in, the second button only closes this page. For a purchase, it
                // goes to the order list.
                if (type == 1) {
                    //看看
                    finish();
                }else if (type == 2) {
                    goOrder();
                }
            }
        });
    }
    /**
     * Same request as on the failure page. A loading dialog is shown and hidden in both callbacks,
     * and only a response passing WebUtil.isSuccessCallback is parsed with FastjsonTools and
     * bound.
     */
    private void requestPayState(String orderid, String type) {
        LoadingDialog.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        map.put("orderid", orderid);
        map.put("type", type);
        String url = WebUtil.toUrl("statusofpay", WebUtil.PRO_SHOPGOOD, map);
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                if (WebUtil.isSuccessCallback(jsonString)) {
                    PaySuccessInfo paySuccessInfo = FastjsonTools.toJsonObj(jsonString, PaySuccessInfo.class);
                    bindView(paySuccessInfo);
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }
    /**
     * Unlike the failure page, this one also shows the content text as a hint and keeps no url.
     * Label entries 0 and 1 go to the order-number and amount rows; later entries are not shown.
     */
    private void bindView(PaySuccessInfo paySuccessInfo) {
        bitmapUtils.display(iv_icon, paySuccessInfo.getIcon());
        tv_title.setText(paySuccessInfo.getTitle());
        tv_hint.setText(paySuccessInfo.getContent());
        String lable = paySuccessInfo.getLable();
        try {
            JSONArray jsonArray = new JSONArray(lable);
            int len = jsonArray.length();
            JSONObject jsonObject = null;
            for (int i = 0; i < len; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.optString("key");
                String value = jsonObject.optString("value");
                String color = jsonObject.optString("color");
                if (!TextUtils.isEmpty(color)) {
                    // Colors only the value. A key of 4 characters plus a value of 3 gives the
                    // range 4 to 7.
                    SpannableString ss = Tools.setStringColor(key+value, key.length(), (key+value).length(), color);
                    if (i == 0) {
                        tv_order_num.setText(ss);
                    }else if (i == 1) {
                        tv_amount.setText(ss);
                    }
                }else {
                    if (i == 0) {
                        tv_order_num.setText(key+value);
                    }else if (i == 1) {
                        tv_amount.setText(key+value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Delegates to ActivityManagerUtil.finishAllActivity with ProIndexActivity.class; what stays
     * open is decided there.
     */
    private void backHome() {
        ActivityManagerUtil.getActivityManagerUtil().finishAllActivity(ProIndexActivity.class);
    }    
    /**
     * Does the same stack clearing as backHome, then opens ProOrderActivity with show_stock_item
     * set to 1.
     */
    private void goOrder() {
        ActivityManagerUtil.getActivityManagerUtil().finishAllActivity(ProIndexActivity.class);
        Intent i = new Intent(this, ProOrderActivity.class);
        i.putExtra("show_stock_item", 1);
        startActivity(i);
    }
}
