/*
 * Shows the result page after stock has been bought. onCreate reads an order id and a purchase
 * code from the Intent and posts them to the purchasepayed endpoint: the token and order id go in
 * the url, the code in the POST body. The successCallback field parses the reply into
 * ProPurchaseResultInfo. It then fills the picture, name, hint and up to three key/value rows for
 * price, quantity and amount. Apart from the title-bar back arrow, the page handles no clicks.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ProKeyValueInfo;
import com.mileza.module.ProPurchaseResultInfo;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进货成功页
 */
public class ProPurchaseSuccessActivity extends BaseActivity{
    private NewTitleBar titleBar;
    private ImageView iv_pic;
    private TextView tv_title;
    private TextView tv_price, tv_num, tv_money;
    private TextView tv_hint;
    //支付大图
    private BitmapUtils bitmapUtils;
    /**
     * From the "orderid" extra, which is a different key from the "order_id" the payment pages
     * read.
     */
    private String orderId;
    /**
     * From the "purchasecode" extra; it is sent as the POST field "code".
     */
    private String purchaseCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_name_setup);
        // Images are cached under Tools.getCacheDir(); successCallback loads the product picture
        // through this.
        bitmapUtils = new BitmapUtils(this, Tools.getCacheDir());
        orderId = getIntent().getStringExtra("orderid");
        purchaseCode = getIntent().getStringExtra("purchasecode");
        initView();
        // Runs after initView, because the callback writes into the views that initView looks up.
        requestPurchaseResult(orderId, purchaseCode);
    }
    private void initView() {
        titleBar = (NewTitleBar) findViewById(R.id.activity_collect_shop_lv);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("进货成功", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
        titleBar.setCenterSize(500, -1);
        // The right text is set but hidden, so the title bar shows only the back arrow and the
        // title.
        titleBar.setRightText("批量进货", View.GONE);
        titleBar.setRightImage(0, View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        iv_pic = (ImageView) findViewById(R.id.shop_setup_iv_arrow_2);
        tv_title = (TextView) findViewById(R.id.shop_setup_tv_name_text);
        tv_price = (TextView) findViewById(R.id.shop_setup_rl_3);
        tv_num = (TextView) findViewById(R.id.shop_setup_tv_introduction);
        tv_money = (TextView) findViewById(R.id.shop_setup_iv_arrow_3);
        tv_hint = (TextView) findViewById(R.id.shop_setup_tv_introduction_text);
    }
    /**
     * 获取进货成功页的相关信息
     * @param orderid
     * @param purchaseCode
     */
    private void requestPurchaseResult(String orderid, String purchaseCode) {
        LoadingDialog.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        map.put("orderid", orderid);
        String url = WebUtil.toUrl("purchasepayed", WebUtil.PRO_SHOPGOOD, map);
        Map<String ,String> requestParams = new HashMap<String, String>();
        requestParams.put("code", purchaseCode);
        WebUtil.sendRequestForPost(url, null, requestParams, successCallback, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }
    /**
     * Parses the reply body straight into ProPurchaseResultInfo with FastjsonTools and writes its
     * fields into the views looked up in initView.
     */
    IWebCallback successCallback = new IWebCallback() {
        @Override
        public void webCallback(String jsonString) {
            LoadingDialog.hideLoadingDialog();
            ProPurchaseResultInfo mProPurchaseResultInfo = FastjsonTools.toJsonObj(jsonString, ProPurchaseResultInfo.class);
            // The image field is loaded asynchronously into iv_pic through bitmapUtils.
            bitmapUtils.display(iv_pic, mProPurchaseResultInfo.getImage());
            tv_title.setText(mProPurchaseResultInfo.getName());
            tv_hint.setText(mProPurchaseResultInfo.getWord());
            // info holds a JSON array of key/value/color objects. When it is empty, none of the
            // three rows is written and they keep their layout text.
            if (!TextUtils.isEmpty(mProPurchaseResultInfo.getInfo())) {
                List<ProKeyValueInfo> proKeyValueInfos = FastjsonTools.toJsonArray(mProPurchaseResultInfo.getInfo(), ProKeyValueInfo.class);
                // Each row is filled only if the list is long enough. With two entries, price and
                // quantity are set and the amount row keeps its layout text; entries beyond the
                // third are not shown.
                if (proKeyValueInfos.size()>0) {
                    String priceStr = proKeyValueInfos.get(0).getKey()+proKeyValueInfos.get(0).getValue();
                    if (!TextUtils.isEmpty(proKeyValueInfos.get(0).getColor())) {
                        // Here the whole line, key included, is colored: the range passed runs
                        // from 0 to the full length. For example, a 5-character key and a
                        // 4-character value give 0 to 9.
                        tv_price.setText(Tools.setStringColor(priceStr, 0, priceStr.length(), proKeyValueInfos.get(0).getColor()));
                    }else {
                        tv_price.setText(proKeyValueInfos.get(0).getKey()+proKeyValueInfos.get(0).getValue());
                    }
                }
                if (proKeyValueInfos.size()>1) {
                    String numStr = proKeyValueInfos.get(1).getKey()+proKeyValueInfos.get(1).getValue();
                    if (!TextUtils.isEmpty(proKeyValueInfos.get(1).getColor())) {
                        tv_num.setText(Tools.setStringColor(numStr, 0, numStr.length(), proKeyValueInfos.get(1).getColor()));
                    }else {
                        tv_num.setText(proKeyValueInfos.get(1).getKey()+proKeyValueInfos.get(1).getValue());
                    }
                }
                if (proKeyValueInfos.size()>2) {
                    String moneyStr = proKeyValueInfos.get(2).getKey()+proKeyValueInfos.get(2).getValue();
                    if (!TextUtils.isEmpty(proKeyValueInfos.get(2).getColor())) {
                        tv_money.setText(Tools.setStringColor(moneyStr, 0, moneyStr.length(), proKeyValueInfos.get(2).getColor()));
                    }else {
                        tv_money.setText(proKeyValueInfos.get(2).getKey()+proKeyValueInfos.get(2).getValue());
                    } 
                }
            }
        }
        };
        String sampleJson = " {\n" +
                "        \"image\": \"image full path\",\n" +
                "        \"name\": \"Beats Studio Wireless 录音师蓝牙无线版 头戴包耳式耳机 Hi-Fi降噪 纯黑色 带麦双模\",\n" +
                "        \"info\": [\n" +
                "            {\n" +
                "                \"key\": \"进货价：\",\n" +
                "                \"value\": \"￥30000\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"key\": \"购买库存：\",\n" +
                "                \"value\": \"10\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"key\": \"支付金额：\",\n" +
                "                \"value\": \"￥300000\",\n" +
                "                \"color\": \"#f7481a\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"word\": \"恭喜您获得了Beats Studio Wireless 录音师蓝牙无线版 头戴包耳式耳机 Hi-Fi降噪 纯黑色 带麦双模商品的12级代理权\\r\\n" +
                "在上级审核通过后即可开始赚钱啦。\"\n" +
                "    }";
}
