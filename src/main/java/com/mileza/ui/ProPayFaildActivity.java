/*
 * Shows a payment-failure page for one order. onCreate reads the order id and a pay type from the
 * Intent, relabels the buttons for that type and asks the statusofpay endpoint for display data.
 * bindView writes that data into the icon, title and two label rows, and keeps its url for
 * retrying. Type 1 (transfer in) retries by opening that url in ProWebActivity. Type 2 (purchase)
 * retries by closing this page, or offers an offline-transfer path that calls stockgoodoutline and
 * moves on to ProPaySuccessActivity. Cancelling also finishes the confirm-purchase page.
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
 * 支付失败
 */
public class ProPayFaildActivity extends BaseActivity {
    private NewTitleBar titleBar;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_order_num;
    private TextView tv_amount;
    private Button btn_again_buy;
    private Button btn_below_buy;
    private Button btn_cancle_buy;
    //支付大图
    private BitmapUtils bitmapUtils;
    /**
     * Order id from the "order_id" extra; it is sent with both the status request and the
     * offline-transfer request.
     */
    private String orderId;
    /**
     * Payment url taken from the last successful status response. It stays null until bindView
     * runs, and the type 1 retry button only opens it when it is non-empty.
     */
    private String reloadUrl;
    //进入支付失败页类型 转入类型，购买类型
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // Images are cached under Tools.getCacheDir(); bindView uses this to load the icon.
        bitmapUtils = new BitmapUtils(this, Tools.getCacheDir());
        orderId = getIntent().getStringExtra("order_id");
        type = getIntent().getIntExtra("pay_type", 0);
        initView();
        if (type == 1) {
            btn_again_buy.setText("重新支付");
            btn_below_buy.setVisibility(View.GONE);
            btn_cancle_buy.setText("取消转入");
            // The type goes to the server as the string "1" or "2", so the response carries the
            // texts for the matching flow.
            requestPayState(orderId, "1");
        }else if (type == 2) {
            btn_below_buy.setVisibility(View.VISIBLE);
            btn_again_buy.setText("重新支付");
            btn_below_buy.setText("线下转账");
            btn_cancle_buy.setText("取消购买");
            requestPayState(orderId, "2");
        }
    }
    @Override
    public void onBackPressed() {
        // Asks ActivityManagerUtil to finish the confirm-purchase page before the default back
        // handling closes this one. The cancel button reaches this path too, for both types.
        ActivityManagerUtil.getActivityManagerUtil().finishActivity(ProConfirmPurchaseActivity.class);
        super.onBackPressed();
    }
    private void initView() {
        titleBar = (NewTitleBar) findViewById(R.id.setup_password_again_psd);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("支付状态", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
        titleBar.setCenterSize(500, -1);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(0, View.GONE);
        // The title-bar back arrow only calls finish(), so unlike the system back key it does not
        // ask for ProConfirmPurchaseActivity to be finished.
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        iv_icon = (ImageView) findViewById(R.id.showpsd_again);
        tv_title = (TextView) findViewById(R.id.setup_password_ok);
        tv_order_num = (TextView) findViewById(R.id.shop_introduction_setup_titlebar);
        tv_amount = (TextView) findViewById(R.id.shop_introduction_setup_et_myfilteret);
        btn_again_buy = (Button) findViewById(R.id.shop_introduction_setup_tv_count);
        btn_below_buy = (Button) findViewById(R.id.shop_name_setup_titlebar);
        btn_cancle_buy = (Button) findViewById(R.id.shop_name_setup_et_myfilteret);
        btn_again_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // reloadUrl is empty until the status response arrives, and stays empty if the
                    // response carries no url; in that case a toast is shown instead of opening a
                    // page.
                    if (!TextUtils.isEmpty(reloadUrl)) {
                        Intent i = new Intent(ProPayFaildActivity.this, ProWebActivity.class);
                        i.putExtra("ispayurl", true);
                        i.putExtra("url", reloadUrl);
                        startActivity(i);
                    }else {
                        Tools.toastShow("暂不支持");
                    }
                }else if (type == 2) {
                    // For a purchase, retrying just closes this page and returns to the activity
                    // below it in the back stack.
                    finish();
                }
            }
        });
        // Only visible for type 2, because onCreate hides this button for type 1.
        btn_below_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belowBuy(orderId);
            }
        });
        btn_cancle_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both types take the same path, so cancel behaves exactly like the system back
                // key.
                if (type == 1) {
                    onBackPressed();
                }else if (type == 2) {
                    onBackPressed();
                }
            }
        });
    }
    /**
     * The type parameter shadows the field and carries it as text. A loading dialog is shown first
     * and hidden in both the success and the failure callback. Only a response accepted by
     * WebUtil.isSuccessCallback is parsed and bound.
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
     * lable is a JSON array of objects with key, value and an optional color. Entry 0 goes to the
     * order-number row and entry 1 to the amount row; later entries are read but not shown.
     * Missing fields come back as empty strings through optString.
     */
    private void bindView(PaySuccessInfo paySuccessInfo) {
        bitmapUtils.display(iv_icon, paySuccessInfo.getIcon());
        tv_title.setText(paySuccessInfo.getTitle());
        reloadUrl = paySuccessInfo.getUrl();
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
                    // Only the value part is colored. For a key of 6 characters and a value of 4,
                    // the range passed is 6 to 10.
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
     * orderid is final because the success callback passes it on to the next page.
     */
    private void belowBuy(final String orderid) {
        LoadingDialog.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        map.put("orderid", orderid);
        String url = WebUtil.toUrl("stockgoodoutline", WebUtil.PRO_SHOPGOOD, map);
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                if (WebUtil.isSuccessCallback(jsonString)) {
                    // On success, this page hands over to the success screen as a purchase
                    // (pay_type 2) for the same order. It then finishes, so back does not return
                    // to this failure page.
                    Intent intent = new Intent(ProPayFaildActivity.this, ProPaySuccessActivity.class);
                    intent.putExtra("pay_type", 2);
                    intent.putExtra("order_id", orderid);
                    startActivity(intent);
                    finish();
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }
}
