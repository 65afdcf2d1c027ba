/*
 * Fetches my shop's figures once, when the screen is created, and writes them into three text
 * views. requestData puts the token into the params map given to toUrl, shows the loading dialog,
 * and on a success reply maps the whole reply onto ShopInfo with FastjsonTools before filling the
 * views. Any other reply only closes the dialog.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ShopInfo;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sales management of my shop: this month's sales and income and the goods on the shelf, from
 * `myshop.php?act=myshopinfo`.
 */
public class SellManageActivity extends Activity {

    /**
     * These three are filled only by the success callback; until it runs they show whatever the
     * layout gives them.
     */
    private TextView tv_month_sell;
    private TextView tv_month_income;
    private TextView tv_shelf_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nc_activity_sell_manage);

        // The title bar is set up by hand here, and its left image finishes the screen.
        NewTitleBar titleBar = (NewTitleBar) findViewById(R.id.nc_sell_titlebar);
        titleBar.setLeftImage(R.drawable.btn_back, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("销售管理", View.VISIBLE);
        titleBar.setRightText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_month_sell = (TextView) findViewById(R.id.nc_sell_month_sell);
        tv_month_income = (TextView) findViewById(R.id.nc_sell_month_income);
        tv_shelf_count = (TextView) findViewById(R.id.nc_sell_shelf_count);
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
        LoadingDialog.showLoadingDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        String url = WebUtil.toUrl("myshopinfo", WebUtil.SHELVE_MANAGE_MODULE, params);
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                // A reply that fails isSuccessCallback is dropped without a message, and the views
                // keep their earlier text.
                if (!WebUtil.isSuccessCallback(jsonString)) {
                    return;
                }
                // The reply itself is parsed as ShopInfo, not a nested object, so the figures sit
                // at the top level of the JSON.
                ShopInfo shopInfo = FastjsonTools.toJsonObj(jsonString, ShopInfo.class);
                // Sales and income each pass through Tools.toDecimalDigit with 2 and are shown
                // after the ￥ sign; the shelf count is concatenated as returned.
                tv_month_sell.setText("本月销售额：￥" + Tools.toDecimalDigit(2, shopInfo.getMonthsell()));
                tv_month_income.setText("本月收入：￥" + Tools.toDecimalDigit(2, shopInfo.getMonthincome()));
                tv_shelf_count.setText("货架商品：" + shopInfo.getShelfcount());
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                // Only the dialog is closed; the three views are not touched.
                LoadingDialog.hideLoadingDialog();
            }
        });
    }
}
