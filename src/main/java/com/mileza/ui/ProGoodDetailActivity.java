/*
 * Shows one goods' detail page in a ProWebFragment, with a stock button under it whose text and
 * enabled state follow isPurchase. onCreate reads the goods id, shop id and title from the Intent
 * before initView, because the fragment's URL is built from them. checkPurchase, apart from its
 * hide case, and onActivityResult both set the button through updatePurchaseBtn. A click sends the
 * user to login when no token is stored; otherwise it asks the fragment to add the goods to the
 * shop.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.ProWebFragment;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

/**
 * 商品详情界面
 * Hosts the goods detail page in a ProWebFragment. The page reports through the goodsdetails
 * alert whether the goods can be stocked, which drives the stock button at the bottom; an
 * openmode=4 link on the page opens GoodIntroductionActivity (request code 0).
 */
public class ProGoodDetailActivity extends BaseFragmentActivity {

    /**
     * Extra keys for callers; the shop id is read with the literal key "shopid" instead.
     */
    public static String param_good_id = "param_good_id";
    public static String param_good_title = "title"; // 商品名称

    public static final int REQUEST_GOOD_INTRODUCTION_1 = 0;

    private ProWebFragment proWebFragment;
    private String goodsId;// 商品id
    private String shopId;// 商铺id
    private String myTitle;
    /**
     * Same values as GoodIntroductionActivity: "0" 可进货, "1" 已进货, "2" 已售完; "-1" while the
     * button is hidden.
     */
    private String isPurchase = "-1";
    private LinearLayout ll_rootview;
    private Button stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorize_pre);
        Intent intent = getIntent();
        goodsId = intent.getStringExtra(param_good_id);
        // There is no default: a missing extra leaves shopId null, and that null is passed on to
        // getGoodDetailUrl.
        shopId = intent.getStringExtra("shopid");
        myTitle = intent.getStringExtra(param_good_title);
        initView();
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
        ll_rootview = (LinearLayout) findViewById(R.id.bindPhoneNumTitle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction mTransaction = fm.beginTransaction();
        proWebFragment = new ProWebFragment();
        Bundle args = new Bundle();
        // The URL is fixed when the fragment is created, so goodsId and shopId must already be set
        // when initView runs.
        args.putString("url", WebUtil.getGoodDetailUrl(goodsId, shopId));
        args.putString("title", myTitle);
        proWebFragment.setArguments(args);
        mTransaction.add(R.id.bind_loginpassword, proWebFragment);
        // commit runs asynchronously, so the fragment attaches later; the click handler and
        // onBackPressed use the proWebFragment field rather than looking the fragment up.
        mTransaction.commit();

        // With a null root the attach flag has no effect; the view is attached only by the addView
        // at the end of initView, which makes it the last child of ll_rootview.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.view_collect_shop_item, null, true);
        stock = (Button) bottomView.findViewById(R.id.tv4_shelf_manage);
        // Hidden until the page sends its goodsdetails state.
        stock.setVisibility(View.GONE);
        stock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The token is checked on each click, so logging in later enables stocking without
                // reopening the screen.
                if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
                    // 跳转到登录
                    WebUtil.startLoginActivity();
                } else {
                    proWebFragment.addToShop(goodsId);
                }
            }
        });
        ll_rootview.addView(bottomView);
    }

    /**
     * 商品详情页协议: 0:隐藏;1:不能进货;2:可以进货
     */
    public void checkPurchase(String state) {
        // Example: state "2" shows the button enabled as 免费进货 with isPurchase "0", while state "1"
        // shows it disabled as 已进货 with isPurchase "1". Any value outside the three leaves the
        // button and isPurchase as they were.
        if (state.equals("0")) {
            isPurchase = "-1";
            stock.setVisibility(View.GONE);
        } else if (state.equals("1")) {
            stock.setVisibility(View.VISIBLE);
            updatePurchaseBtn("1");
        } else if (state.equals("2")) {
            stock.setVisibility(View.VISIBLE);
            updatePurchaseBtn("0");
        }
    }

    public void updatePurchaseBtn(String ispurchase) {
        // The value is stored before the text checks, so an unknown value such as "3" is kept in
        // isPurchase while the button keeps its old text and enabled state.
        this.isPurchase = ispurchase;
        if (ispurchase.equals("1")) {
            stock.setText("已进货");
            stock.setEnabled(false);
        } else if (ispurchase.equals("0")) {
            stock.setText("免费进货");
            stock.setEnabled(true);
        } else if (ispurchase.equals("2")) {
            stock.setText("已售完");
            stock.setEnabled(false);
        }
    }

    /**
     * Returns the stored code; it is "-1" while the page has the button hidden.
     */
    public String isIsPurchase() {
        return isPurchase;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getShopId() {
        return shopId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GoodIntroductionActivity returns its button state, which may have changed by stocking
        // there.
        if (resultCode == RESULT_OK && requestCode == REQUEST_GOOD_INTRODUCTION_1) {
            // A missing or empty extra leaves the button as it was.
            String ispurchase = data.getStringExtra("ispurchase");
            if (!TextUtils.isEmpty(ispurchase)) {
                updatePurchaseBtn(ispurchase);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment's goBack. super.onBackPressed is not called here, so this
        // activity does not finish on its own from this method.
        proWebFragment.goBack();
    }
}
