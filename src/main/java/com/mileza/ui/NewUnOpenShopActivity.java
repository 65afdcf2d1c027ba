/*
 * Lets the user enter a key to open a shop. The button handler trims the input,
 * requestOpenShopData sends an "openshop" request with the stored token, and the response goes to
 * successCallback or failtrueCallback. On success the shop id and opened flag are saved, and
 * OpenShopWelcomeCallback moves on to NewOpenShopActivity. On failure the button is re-enabled and
 * the loading dialog hidden. The banner fragment is looked up by id in onCreate and onResume, so
 * the layout must contain it.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.MyEditText;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ShopInfo;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

public class NewUnOpenShopActivity extends FragmentActivity implements
        IBelowBannerContainer {
    private NewTitleBar titleBar;
    /**
     * Package-private so the callback classes in this package can re-enable it after a request
     * ends.
     */
    Button btn_open;
    private MyEditText myEditText;
    private boolean passwordable;

    @Override
    public int getBelowBannerIndex() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_unopen_shop);
        // The banner icon is rotated only when the launch extra is 3; a missing extra defaults to
        // 0 and skips the rotation.
        if (this.getIntent().getIntExtra("below_banner_index", 0) == 3)
            rotateIcon();
        // Runs after setContentView so findViewById can resolve the views in the layout.
        initView();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes the cart count in the banner on every resume, so changes made on other screens
        // show when the user returns here.
        BelowBanner testFragment = (BelowBanner) getSupportFragmentManager()
                .findFragmentById(R.id.new_open_shop_tv_rate_healthcare);
        testFragment.getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount());
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        titleBar = (NewTitleBar) findViewById(R.id.order_detail_titlebar);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.GONE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("开通买手店", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(R.drawable.logo_bluetooth, View.VISIBLE);
        titleBar.bindRightOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewUnOpenShopActivity.this,
                        StaticWebpageActivity.class);
                intent.putExtra("url",
                        "http://help.shop.example/wap/tmpl/help/shop_help.html");
                startActivity(intent);
            }
        });

        myEditText = (MyEditText) findViewById(R.id.activity_order_detail_btn_logistics);
        btn_open = (Button) findViewById(R.id.activity_order_detail_tv_number);
        btn_open.setOnClickListener( new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it gets the prompt toast
                // instead of a request.
                String key = myEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    requestOpenShopData(key);
                } else {
                    Tools.toastShow("请输入邀请码！");
                }
            }
        });
    }

    private void requestOpenShopData(String key) {
        // Disabled before the request so repeated taps cannot start a second one; failtrueCallback
        // and OpenShopWelcomeCallback re-enable it.
        btn_open.setClickable(false);
        LoadingDialog.showLoadingDialog(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        map.put("key", key);

        String url = WebUtil.toUrl("openshop", WebUtil.SHELVE_MANAGE_MODULE,
                map);
        WebUtil.sendRequest(url, null, successCallback, failtrueCallback);
    }

    IWebCallback successCallback = new IWebCallback() {

        @Override
        public void webCallback(String jsonString) {
            // An empty response and one rejected by WebUtil.isSuccessCallback both go to
            // failtrueCallback, which only restores the button and dialog.
            if (!TextUtils.isEmpty(jsonString)) {
                if (WebUtil.isSuccessCallback(jsonString)) {
                    ShopInfo mShopInfo = FastjsonTools.toJsonObj(jsonString,
                            ShopInfo.class);
                    // The shopid string is parsed to a long and stored back as its decimal form,
                    // so for example "0042" is saved as "42".
                    long shopid = Long.valueOf(mShopInfo.getShopid());
                    SharePerferenceHelper.saveShopId(shopid + "");
                    SharePerferenceHelper.saveOpened(true);
                    CustomApplication.getData();
                    // The same response is passed on, and that callback hides the loading dialog,
                    // re-enables the button and replaces this screen with NewOpenShopActivity.
                    new OpenShopWelcomeCallback(NewUnOpenShopActivity.this).webCallback(jsonString);
                } else {
                    failtrueCallback.webCallback(jsonString);
                }
            } else {
                failtrueCallback.webCallback(jsonString);
            }
        }
    };

    IWebCallback failtrueCallback = new IWebCallback() {

        @Override
        public void webCallback(String jsonString) {
            // Only restores the UI state; no error message is shown on this path.
            btn_open.setClickable(true);
            LoadingDialog.hideLoadingDialog();
        }
    };

    /**
     * MainActivity is started and this activity is finished, so this screen leaves the back stack.
     */
    private void goBack() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void rotateIcon() {
        BelowBanner testFragment = (BelowBanner) getSupportFragmentManager()
                .findFragmentById(R.id.new_open_shop_tv_rate_healthcare);
        // The drawable comes from the com.mileza.enjoylife R class, not from this package's R.
        testFragment.rotateIcon(180, 90, 0, com.mileza.enjoylife.R.drawable.xunxian_icon_2, 0);
    }

    /**
     * Replaces the default back behaviour, so back leads to MainActivity instead of the previous
     * screen.
     */
    public void onBackPressed() {
        goBack();
    }
}
