/*
 * Shows the refund or return progress for one item of an order and, once a return is approved,
 * lets the user pick a courier and enter a tracking number to submit. onCreate reads the order
 * number, refund type, goods id and list type from the Intent, binds views in initView, then calls
 * requestOrderDetailData. successWebCallback turns the response into grouped list rows, fills the
 * price and address fields, parses the progress state into state_1 and decides which panels are
 * visible. The click handlers on the courier row, the tracking-number row and the right button
 * only act when state_1 is 1, so they stay inert until a detail load has set it. A successful
 * submitLogisticsInfo reloads the detail so the screen matches the server's new state.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.OrderDetailOfNoRefundLVAdapter;
import com.mileza.fragment.FlowView;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.module.GoodsinfoItemOfOrderDetail;
import com.mileza.module.GoodsinfoOfOrderDetail;
import com.mileza.module.OrderDetailForMine;
import com.mileza.module.RefundInfoOfOrderDetail;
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

public class OrderDetailOfRefundActivity extends Activity {

    /*View components*/
    private List<GoodsinfoItemOfOrderDetail> list = new ArrayList<GoodsinfoItemOfOrderDetail>();
    private ListView listView;//订单详情列表
    private NewTitleBar titleBar;//组合顶部标题的控件
    /*Intent data*/
    private String orderno;//订单编号
    /**
     * Stays 0 until the first detail response with a non-empty state arrives, so the state-1
     * handlers in initView do nothing before then.
     */
    private int state_1;//-1,0,1,2,3 状态
    private TextView tv_paytype;//订单支付方式
    private TextView tv_amount;//订单金额
    private TextView tv_time;//下单时间
    private TextView tv_paystate;//订单支付状态
    private TextView et_logistics_num;//退货物流单号显示框
    /*退货流程相关组件*/
    private LinearLayout ll_logistics_info;//物流信息
    private Button btn_left;//物流信息,确定,取消物流单号按钮
    private Button btn_right;//物流信息,确定,取消物流单号按钮
    private RelativeLayout rl_logistics_num;//物流单号输入器
    private RelativeLayout rl_order_state;//订单状态栏
    private RelativeLayout rl_opration;//物流提交操作栏
    private RelativeLayout rl_logistics;//物流公司选择器
    private TextView tv_info;//物流提交信息显示框
    private TextView tv_phone;//收获人电话
    private TextView tv_name_address;//收获人姓名和收货地址
    private TextView tv_address;//收获地址
    private TextView tv_edite_logistics;//退货物流
    private TextView tv_logistics;//物流公司名称
    /**
     * Built in successWebCallback from the response's shipping URL; a relative path is turned into
     * an absolute one.
     */
    private String shippingurl;//物流单号查询地址
    private PopupDialogFromDown popupDialogFromDown;
    private FlowView flowView;
    /**
     * onActivityResult uses this code to recognise the result from the tracking-number editor.
     */
    public static final int REQUEST_CODE_11 = 17;
    private TextView tv_num;
    private TextView tv_share_coupon;
    private TextView tv_refunpay;
    /**
     * Kept as a string from the Intent and parsed with Integer.parseInt for showFlow; "0" gets the
     * three-step refund flow and "1" the four-step return flow that includes sending goods back.
     */
    private String refundtype;
    /**
     * Read from the Intent and only passed on to the list adapter.
     */
    private int type = 0;
    /**
     * Sent with both the detail request and the logistics submission, so both target the single
     * refunded item rather than the whole order.
     */
    private String goodid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_refund);

        Intent intent=getIntent();
        orderno=intent.getStringExtra("order_no");
        refundtype=intent.getStringExtra("refundtype");
        goodid=intent.getStringExtra("good_id");
        type = intent.getIntExtra("type",0);
        initView();

        requestOrderDetailData();

    }

    private void initView() {

        // The title bar's left image closes the screen; the other title parts are hidden except
        // the centre text.
        titleBar = (NewTitleBar) findViewById(R.id.dialog_layout);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("订单详情", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(0, View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailOfRefundActivity.this.finish();
            }
        });

        flowView = (FlowView) this.findViewById(R.id.btn_cancel);
        ll_logistics_info = (LinearLayout) this.findViewById(R.id.version_update_tv);
        tv_name_address = (TextView) this.findViewById(R.id.view_collect_shop_tv_name);
        tv_address = (TextView) this.findViewById(R.id.view_collect_shop_v_line);
        tv_info = (TextView) this.findViewById(R.id.flow_iv_line_bg);
        tv_phone = (TextView) this.findViewById(R.id.flow_iv_line);
        tv_edite_logistics = (TextView) this.findViewById(R.id.flow_iv_slider);
        tv_logistics = (TextView) this.findViewById(R.id.view_share_order_top_iv_pic_1);
        rl_logistics = (RelativeLayout) this.findViewById(R.id.flow_ll_text);
        et_logistics_num = (TextView) this.findViewById(R.id.view_logistics_info_ll_logistics_info);
        rl_logistics_num = (RelativeLayout) this.findViewById(R.id.view_gv);
        // The courier picker opens only in state 1; when logistics were already submitted,
        // successWebCallback also makes this row non-clickable.
        rl_logistics.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //物流公司
                if (state_1 == 1) {
                    showLogisticsDialog();
                }
            }
        });
        // Opens the tracking-number editor with the current number prefilled; the edited value
        // comes back through onActivityResult.
        rl_logistics_num.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //物流公司单号
                if (state_1 == 1) {
                    Intent intent = new Intent(OrderDetailOfRefundActivity.this, EditeLogisticsNumActivity.class);
                    intent.putExtra("logisticsnum", et_logistics_num.getText().toString().trim());
                    startActivityForResult(intent, REQUEST_CODE_11);
                }
            }
        });

        rl_order_state = (RelativeLayout) this.findViewById(R.id.activity_new_wode_btn_login);
        tv_number = (TextView) this.findViewById(R.id.activity_new_wode_iv_refund);//订单编号
        tv_time = (TextView) this.findViewById(R.id.activity_new_wode_ll_unlogin);//下单时间
        tv_paytype = (TextView) this.findViewById(R.id.activity_new_wode_iv_unlogin_photo);//订单支付方式
        tv_paystate = (TextView) this.findViewById(R.id.view_no_title_dialog_tv_message);//订单状态
        // The order state bar is always hidden, although successWebCallback still fills its text
        // views.
        rl_order_state.setVisibility(View.GONE);
        listView = (ListView) this.findViewById(R.id.activity_setupwithdrawpsd_titlebar);//购买的产品列表
        tv_amount = (TextView) this.findViewById(R.id.orderdetail_item_header_tv_from);
        tv_num = (TextView) this.findViewById(R.id.order_detail_no_refund_tv_name_freight);
        tv_share_coupon = (TextView) this.findViewById(R.id.order_detail_no_refund_tv_name_coupon);
        tv_refunpay = (TextView) this.findViewById(R.id.order_detail_no_refund_tv_name_payment);

        rl_opration = (RelativeLayout) this.findViewById(R.id.lltcontent);
        btn_left = (Button) this.findViewById(R.id.btn_pick_photo);
        btn_right = (Button) this.findViewById(R.id.btn_take_photo);

        // The right button is the only one given a listener; the left one is just hidden in state
        // 1.
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickBtnRight();
            }
        });
    }

    private void clickBtnRight() {
        // Only state 1 submits. Both the courier name and the tracking number must be non-empty
        // after trimming, otherwise the click does nothing. The courier sent is the display text
        // of tv_logistics, e.g. the label copied from the picker dialog.
        switch (state_1) {
            case 1://已通过审核,提交物流单号等待退款 //提交物流信息
                String logisticescompany = tv_logistics.getText().toString().trim();
                String logisticesorder = et_logistics_num.getText().toString().trim();
                if (!TextUtils.isEmpty(logisticescompany) && !TextUtils.isEmpty(logisticesorder)) {
                    submitLogisticsInfo(orderno,goodid, logisticescompany, logisticesorder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A flow already showing is reset first, so a reload after submission redraws from scratch.
     * index arrives as state_1 + 1, e.g. state 0 passes 1 and state 3 passes 4. A refundtype other
     * than 0 or 1 leaves the flow view as it is after the reset.
     */
    private void showFlow(int refundtype, int index) {
        if (flowView.isShowing()) {
            flowView.reset();
        }
        if (refundtype == 0) {
            flowView.setTexts(new String[]{"申请退款", "审核通过", "退款成功"}, index, R.color.green);
            flowView.show();
        } else if (refundtype == 1) {
            flowView.setTexts(new String[]{"申请退货", "审核通过", "寄回退货物品", "退款成功"}, index, R.color.green);
            flowView.show();
        }

    }

    /**
     * A null list binds nothing; otherwise a new adapter replaces the old one on each call, and
     * WebUtil.setListViewHeightBasedOnChildren runs after setAdapter because it works on the
     * adapter's rows.
     */
    private void bindListViewData(List<GoodsinfoItemOfOrderDetail> goodInfos) {

        if (goodInfos != null) {
            OrderDetailOfNoRefundLVAdapter adapter = new OrderDetailOfNoRefundLVAdapter(this, goodInfos, orderno,type);
            listView.setAdapter(adapter);
            WebUtil.setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * The five names fill the five picker buttons in index order; the ids are paired with them by
     * index.
     */
    private String[] logisticsNames = {"申通快递", "中通快递", "圆通快递", "韵达快递", "顺丰快递"};
    private String[] logisticsIds = {"28", "44", "40", "41", "29"};

    /**
     * The dialog is built and its listeners attached only on the first call, then cached and
     * reused. Each courier button copies its own label into tv_logistics and closes the dialog;
     * cancel closes it without changing anything. show is skipped while the dialog is already
     * visible.
     */
    private void showLogisticsDialog() {

        if (popupDialogFromDown == null) {
            popupDialogFromDown = new PopupDialogFromDown(this, R.layout.fast_stock);
            final Button btn_1 = (Button) popupDialogFromDown.findViewById(R.id.tv_msd_apply_six);
            final Button btn_2 = (Button) popupDialogFromDown.findViewById(R.id.tv_msd_apply_seven);
            final Button btn_3 = (Button) popupDialogFromDown.findViewById(R.id.tv_msd_apply_eight);
            final Button btn_4 = (Button) popupDialogFromDown.findViewById(R.id.tv_msd_apply_nine);
            final Button btn_5 = (Button) popupDialogFromDown.findViewById(R.id.iv_radio);
            final Button btn_cancel = (Button) popupDialogFromDown.findViewById(R.id.activity_system_message_plv);
            btn_1.setText(logisticsNames[0]);
            btn_2.setText(logisticsNames[1]);
            btn_3.setText(logisticsNames[2]);
            btn_4.setText(logisticsNames[3]);
            btn_5.setText(logisticsNames[4]);

            btn_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tv_logistics.setText(btn_1.getText().toString());
                    popupDialogFromDown.dismiss();
                }
            });

            btn_2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tv_logistics.setText(btn_2.getText().toString());
                    popupDialogFromDown.dismiss();
                }
            });
            btn_3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tv_logistics.setText(btn_3.getText().toString());
                    popupDialogFromDown.dismiss();
                }
            });
            btn_4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tv_logistics.setText(btn_4.getText().toString());
                    popupDialogFromDown.dismiss();
                }
            });
            btn_5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tv_logistics.setText(btn_5.getText().toString());
                    popupDialogFromDown.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popupDialogFromDown.dismiss();
                }
            });

        }
        if (!popupDialogFromDown.isShowing()) {
            popupDialogFromDown.show();
        }
    }

    /**
     * The token, order number and goods id go into the request URL, while courier and tracking
     * number go in the POST body. Each callback hides the loading dialog first, so it is cleared
     * whatever the outcome.
     */
    private void submitLogisticsInfo(String orderNumber,String goodid, String logisticescompany, String logisticesorder) {

        LoadingDialog.showLoadingDialog(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        map.put("orderno", orderNumber);
        map.put("goodid", goodid);
        String url = WebUtil.toUrl("uploadlogisticesinfo", WebUtil.MESSAGE_BOX_MODULE, map);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("logisticescompany", logisticescompany);
        postParams.put("logisticesorder", logisticesorder);

        WebUtil.sendRequestForPost(url, null, postParams, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {

                LoadingDialog.hideLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A missing success key throws JSONException, which is only logged; the
                    // loading dialog has already been hidden by then.
                    boolean bool = jsonObject.getBoolean("success");
                    if (bool) {
                        // The button is disabled at once so it can't submit twice while the reload
                        // runs; the reload then reapplies the disabled state from the saved
                        // logistics.
                        btn_right.setText("已提交物流信息");
                        btn_right.setEnabled(false);
                        requestOrderDetailData();
                    } else {
                        String message = jsonObject.getString("message");
                        Tools.toastShow(message);
                    }
                } catch (JSONException e) {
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

    /**
     * The query's type is fixed at "1" and is independent of the type field passed to the adapter.
     * A successful response goes to the shared successWebCallback, and the error callback only
     * hides the loading dialog.
     */
    private void requestOrderDetailData() {

        LoadingDialog.showLoadingDialog(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        map.put("orderno", orderno);
        map.put("type", "1");
        map.put("goodid",goodid);//退款商品Id
        String url = WebUtil.toUrl("orderdetail", WebUtil.MESSAGE_BOX_MODULE, map);
        WebUtil.sendRequest(url, null, successWebCallback, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });

    }

    /**
     * Runs on every successful detail load, from onCreate and after a logistics submission. It
     * hides the loading dialog, then continues only if WebUtil.isSuccessCallback accepts the body.
     */
    private IWebCallback successWebCallback = new IWebCallback() {
        @Override
        public void webCallback(String jsonString) {
            LoadingDialog.hideLoadingDialog();
            if (WebUtil.isSuccessCallback(jsonString)) {
                OrderDetailForMine mOrderDetailForMine = FastjsonTools.toJsonObj(jsonString, OrderDetailForMine.class);
                String goods = mOrderDetailForMine.getGoods();
                List<GoodsinfoOfOrderDetail> goodsinfoOfOrderDetails = FastjsonTools.toJsonArray(goods, GoodsinfoOfOrderDetail.class);
                list.clear();
                // Example: two entries holding 2 and 1 items give five rows: header A, its 2
                // items, header B, its 1 item. Each item row inherits its group's from and shopid.
                // The adapter is bound only when at least one entry exists.
                if (!goodsinfoOfOrderDetails.isEmpty()) {
                    int size = goodsinfoOfOrderDetails.size();
                    for (int i = 0; i < size; i++) {
                        String from = goodsinfoOfOrderDetails.get(i).getFrom();
                        String shopid = goodsinfoOfOrderDetails.get(i).getShopid();
                        String typegoods = goodsinfoOfOrderDetails.get(i).getTypegoods();
                        GoodsinfoItemOfOrderDetail goodsinfoItem = new GoodsinfoItemOfOrderDetail();
                        goodsinfoItem.setGroup(true);
                        goodsinfoItem.setFrom(from);
                        list.add(goodsinfoItem);
                        List<GoodsinfoItemOfOrderDetail> goodsinfoItemOfOrderDetails = FastjsonTools.toJsonArray(typegoods, GoodsinfoItemOfOrderDetail.class);
                        for (GoodsinfoItemOfOrderDetail item : goodsinfoItemOfOrderDetails) {
                            item.setGroup(false);
                            item.setFrom(from);
                            item.setShopid(shopid);
                        }
                        list.addAll(goodsinfoItemOfOrderDetails);
                    }
                    bindListViewData(list);
                }
                String sUrl = mOrderDetailForMine.getShippingurl();
                // A relative path has one leading slash removed and a fixed base prepended, e.g.
                // "/track?id=5" becomes the base followed by "track?id=5"; a value containing
                // "http" is kept as is.
                if (!sUrl.contains("http") && !sUrl.contains("https")) {
                    if (sUrl.startsWith("/")) {
                        sUrl = sUrl.substring(1);
                    }
                    shippingurl = "http://mobile.example/" + sUrl;
                } else {
                    shippingurl = sUrl;
                }
                //订单编号
                tv_number.setText(mOrderDetailForMine.getOrderno());//设置订单编号

                //下单时间
                tv_time.setText(mOrderDetailForMine.getCreatedate());

                //订单支付方式
                tv_paytype.setText(mOrderDetailForMine.getPaytype());

                //订单支付状态
                tv_paystate.setText(mOrderDetailForMine.getOrderstate());

                // The refund info arrives as a nested JSON string and is parsed a second time into
                // its own object.
                String refundinfo = mOrderDetailForMine.getRefundinfo();
                RefundInfoOfOrderDetail mRefundInfoOfOrderDetail = FastjsonTools.toJsonObj(refundinfo, RefundInfoOfOrderDetail.class);

                //退货地址
                tv_address.setText(mRefundInfoOfOrderDetail.getRefundaddress());

                //退货电话
                tv_phone.setText("电话:" + mRefundInfoOfOrderDetail.getRefundphone());
                String logisticscompany = mRefundInfoOfOrderDetail.getLogisticscompany();
                String logisticsorder = mRefundInfoOfOrderDetail.getLogisticsorder();
                // Goods price and refund amount get a yuan sign, and the shared coupon is shown as
                // a negative amount.
                tv_amount.setText("￥" + mRefundInfoOfOrderDetail.getGoodsprice());
                tv_num.setText(mRefundInfoOfOrderDetail.getRefundcount());
                tv_share_coupon.setText("-￥" + mRefundInfoOfOrderDetail.getSharecoupon());
                tv_refunpay.setText("￥" + mRefundInfoOfOrderDetail.getRefundsprice());


                String state = mOrderDetailForMine.getState();
                // An empty state leaves state_1 and every visibility decision from the previous
                // load unchanged.
                if (!TextUtils.isEmpty(state)) {
                    state_1 = Integer.parseInt(state);

                    // State -1 hides the progress flow; any other value shows it with the step
                    // index state_1 + 1.
                    if (state_1 == -1) {
                        flowView.setVisibility(View.GONE);
                    } else {
                        flowView.setVisibility(View.VISIBLE);
                        showFlow(Integer.parseInt(refundtype), state_1 + 1);
                    }

                    // The operation bar is hidden by default and reopened only for a return in
                    // state 1.
                    rl_opration.setVisibility(View.GONE);

                    if (refundtype.equals("1")) {

                        //物流信息显示
                        if (state_1 == 0) {
                            ll_logistics_info.setVisibility(View.GONE);
                        } else {
                            ll_logistics_info.setVisibility(View.VISIBLE);
                        }

                        if (state_1 == 1) {//已通过审核,等待提交物流信息
                            tv_info.setText("审核已通过，请将你的退货寄回到:");
                            rl_opration.setVisibility(View.VISIBLE);
                            btn_left.setVisibility(View.GONE);
                            btn_right.setVisibility(View.VISIBLE);
                            // If either the courier or the number is missing, the user is prompted
                            // to fill them in. Otherwise the saved values are shown and the button
                            // and both rows are disabled; setClickable(false) comes after the
                            // listeners set in initView, so it wins.
                            if (TextUtils.isEmpty(logisticscompany) || TextUtils.isEmpty(logisticsorder)) {//物流单号id未传入
                                btn_right.setText("提交物流信息");
                                tv_edite_logistics.setText("请填写快递信息");
                            } else {
                                tv_edite_logistics.setText("快递信息");
                                tv_logistics.setText(logisticscompany);
                                et_logistics_num.setText(logisticsorder);
                                btn_right.setText("已提交物流信息");
                                btn_right.setEnabled(false);
                                rl_logistics.setClickable(false);
                                rl_logistics_num.setClickable(false);
                            }
                        } else {
                            tv_edite_logistics.setText("快递信息");
                            rl_opration.setVisibility(View.GONE);
                            // States 2 and 3 show the saved courier data read-only; any other
                            // value, such as -1, leaves tv_info as it was.
                            if (state_1 == 2) {
                                tv_info.setText("货品已收到，退款金额将在7个工作日内原路退回到您的账户:");
                                tv_logistics.setText(logisticscompany);
                                et_logistics_num.setText(logisticsorder);
                            } else if (state_1 == 3) {
                                tv_info.setText("退货地址:");
                                tv_logistics.setText(logisticscompany);
                                et_logistics_num.setText(logisticsorder);
                            }
                        }
                    } else if (refundtype.equals("0")) {
                        // Refund only: states 0 and 2 hide the logistics panel. State 1 shows it
                        // reduced to one message in tv_name_address, with the address, phone and
                        // courier rows hidden. Other states leave the panel unchanged.
                        if (state_1 == 0 || state_1 == 2) {
                            ll_logistics_info.setVisibility(View.GONE);
                        } else if (state_1 == 1) {
                            ll_logistics_info.setVisibility(View.VISIBLE);
                            tv_edite_logistics.setVisibility(View.GONE);
                            rl_logistics.setVisibility(View.GONE);
                            rl_logistics_num.setVisibility(View.GONE);
                            tv_address.setVisibility(View.GONE);
                            tv_info.setVisibility(View.GONE);
                            tv_phone.setVisibility(View.GONE);
                            tv_name_address.setText("审核已通过，退款金额将在7个工作日内原路退回到您的账户");
                        }
                    }
                }
            }
        }


    };


    /**
     * Order number view, bound in initView and filled by successWebCallback.
     */
    private TextView tv_number;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result for REQUEST_CODE_11. The number is read from the
        // "logistics_num" extra and only shown here; it is sent when the right button is pressed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_11) {
            String logisticsNum = data.getStringExtra("logistics_num");
            et_logistics_num.setText(logisticsNum);
        }
    }

    /*Umeng Instructions*/
    protected void onResume() {
        // Paired with MobclickAgent.onPause so the Umeng analytics SDK can track this screen's
        // session.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
