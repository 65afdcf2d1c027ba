/*
 * Loads one order by "order_no" and shows its number, time, pay type and state, its goods grouped
 * under shop headers, and buttons to view logistics or to pay. requestOrderDetailData fetches the
 * order, and showOrderDetail fills the views, sets shippingurl for the logistics button and
 * rebuilds the rows under a new adapter. Paying either starts WeChat pay or opens a payment page
 * for a result. When that page reports back, the pay button is hidden, the order is reloaded and
 * isRefresh is set for the caller.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.OrderDetailOfNoRefundLVAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.GoodsinfoItemOfOrderDetail;
import com.mileza.module.GoodsinfoOfOrderDetail;
import com.mileza.module.OrderDetailForMine;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;
import com.mileza.wxpay.WXPayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情(无退款)
 * A buyer order without a refund: its data, goods grouped by shop, and the logistics and pay
 * buttons. Closing returns "isrefresh" (true once a payment page reported back) with RESULT_OK.
 */
public class OrderDetailOfNoRefundActivity extends BaseActivity {

    /**
     * Request code for the payment page, checked again in onActivityResult so that other results
     * are ignored.
     */
    private static final int REQUEST_CODE_PAY = 23;

    private List<GoodsinfoItemOfOrderDetail> list = new ArrayList<GoodsinfoItemOfOrderDetail>();
    private NewTitleBar titleBar;
    private ListView listView;
    private TextView tv_number;
    private TextView tv_time;
    private TextView tv_paytype;
    private TextView tv_paystate;
    private Button btn_logistics;
    private Button btn_pay;

    private String orderno;
    private String payurl;
    /**
     * Set by showOrderDetail, which may join a path onto the host before storing it.
     */
    private String shippingurl;
    /**
     * Becomes true after a reported payment and then stays true; goBack passes it back as
     * "isrefresh".
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_order_detail_no_refund);
        Intent intent = getIntent();
        orderno = intent.getStringExtra("order_no");
        payurl = intent.getStringExtra("pay_url");
        initView();
        requestOrderDetailData();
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
        titleBar = (NewTitleBar) findViewById(R.id.order_no_refund_titlebar);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("订单详情", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(0, View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        tv_number = (TextView) findViewById(R.id.order_no_refund_number);
        tv_time = (TextView) findViewById(R.id.order_no_refund_time);
        tv_paytype = (TextView) findViewById(R.id.order_no_refund_paytype);
        tv_paystate = (TextView) findViewById(R.id.order_no_refund_state);
        listView = (ListView) findViewById(R.id.order_no_refund_goods);

        btn_logistics = (Button) findViewById(R.id.order_no_refund_logistics);
        btn_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrderDetailOfNoRefundActivity.this, OrderIntoWebActivity.class);
                i.putExtra("title", "查看物流");
                i.putExtra("url", shippingurl);
                startActivity(i);
            }
        });

        btn_pay = (Button) findViewById(R.id.order_no_refund_pay);
        // Paid orders come without a pay url; the button is then not offered.
        if (payurl != null) {
            btn_pay.setVisibility(View.VISIBLE);
            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the order list: "WxPay|:<orderno>" pays with WeChat, any other url
                    // is a payment page.
                    if (payurl.contains("WxPay|:")) {
                        // Splitting "WxPay|:A100" on the escaped "|:" gives ["WxPay", "A100"], so
                        // str[1] is the order number passed to WeChat pay.
                        String str[] = payurl.split("\\|:");
                        WXPayUtil.getPrePayInfo(OrderDetailOfNoRefundActivity.this, str[1], "NO");
                    } else {
                        Intent i = new Intent(OrderDetailOfNoRefundActivity.this, OrderIntoWebActivity.class);
                        i.putExtra("title", "立即支付");
                        i.putExtra("url", payurl);
                        // This extra asks the payment page to report back; its answer is read in
                        // onActivityResult.
                        i.putExtra("isrefresh_pre", true);
                        startActivityForResult(i, REQUEST_CODE_PAY);
                    }
                }
            });
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    private void requestOrderDetailData() {
        LoadingDialog.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        map.put("orderno", orderno);
        // type "0" asks for the whole order; the refund screen asks with "1" and one goodid.
        map.put("type", "0");
        String url = WebUtil.toUrl("orderdetail", WebUtil.MESSAGE_BOX_MODULE, map);
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                // The dialog is hidden before parsing, so it also closes when parsing throws or
                // the answer is not a success; in those cases the screen keeps its previous
                // content.
                LoadingDialog.hideLoadingDialog();
                try {
                    if (WebUtil.isSuccessCallback(jsonString)) {
                        showOrderDetail(FastjsonTools.toJsonObj(jsonString, OrderDetailForMine.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }

    private void showOrderDetail(OrderDetailForMine detail) {
        tv_number.setText(detail.getOrderno());
        tv_time.setText(detail.getCreatedate());
        tv_paytype.setText(detail.getPaytype());
        tv_paystate.setText(detail.getOrderstate());

        shippingurl = detail.getShippingurl();
        if (TextUtils.isEmpty(shippingurl)) {
            // An empty or missing url hides the logistics button.
            btn_logistics.setVisibility(View.GONE);
        } else {
            // Without a scheme the url is a path on the mobile host, as on the refund screen.
            if (!shippingurl.contains("http")) {
                // A leading slash is dropped so that joining the path to the host prefix gives a
                // single slash; for example, "/ship/1" becomes the prefix plus "ship/1". A url
                // that contains "http" anywhere is left unchanged.
                if (shippingurl.startsWith("/")) {
                    shippingurl = shippingurl.substring(1);
                }
                shippingurl = "http://mobile.example/" + shippingurl;
            }
            btn_logistics.setVisibility(View.VISIBLE);
        }

        // Each shop becomes a header row (group=true) followed by its goods.
        list.clear();
        // The list is cleared first because this method runs again after a payment reload. For
        // example, two shops with 3 and 1 goods give 6 rows: a header, 3 goods, a header, then 1
        // goods row.
        List<GoodsinfoOfOrderDetail> shops = FastjsonTools.toJsonArray(detail.getGoods(),
                GoodsinfoOfOrderDetail.class);
        for (GoodsinfoOfOrderDetail shop : shops) {
            GoodsinfoItemOfOrderDetail header = new GoodsinfoItemOfOrderDetail();
            header.setGroup(true);
            header.setFrom(shop.getFrom());
            list.add(header);
            List<GoodsinfoItemOfOrderDetail> goods = FastjsonTools.toJsonArray(shop.getTypegoods(),
                    GoodsinfoItemOfOrderDetail.class);
            // Every goods row copies its shop's from and shopid values, so each row carries its
            // shop's data apart from the header.
            for (GoodsinfoItemOfOrderDetail item : goods) {
                item.setGroup(false);
                item.setFrom(shop.getFrom());
                item.setShopid(shop.getShopid());
            }
            list.addAll(goods);
        }
        // A new adapter is built for every load rather than notifying the old one.
        listView.setAdapter(new OrderDetailOfNoRefundLVAdapter(this, list, orderno, 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the payment request whose "isrefreshpre" extra is true counts; any
        // other result leaves the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY
                && data.getBooleanExtra("isrefreshpre", false)) {
            // The pay page reported back, so the order is no longer waiting for payment.
            isRefresh = true;
            btn_pay.setVisibility(View.GONE);
            requestOrderDetailData();
        }
    }

    private void goBack() {
        Intent intent = new Intent();
        // Every exit returns RESULT_OK, so the caller tells a change apart only by "isrefresh".
        intent.putExtra("isrefresh", isRefresh);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
