/*
 * Draws the bottom navigation bar of five tabs and keeps a badge with the cart's item count.
 * onCreateView inflates the layout and binds the views. It then asks the host activity, through
 * IBelowBannerContainer, which tab is current and highlights it. A click on any other tab starts
 * that tab's activity; the seller-shop tab first sends the user to login when no token is saved.
 * getCartNum fetches the count over the web; CartCountCallback stores it in the static goodsCount
 * and posts CartCountTask to this fragment's handler, whose CartCountRunnable saves it and redraws
 * the badge. rotateIcon flips the xunxian frame in two 300 ms halves.
 */
package com.mileza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.mileza.R;
import com.mileza.anim.Rotate3D;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.ui.GouwucheActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.MainActivity;
import com.mileza.ui.NewWodeActivity;
import com.mileza.ui.NewXunXianActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class BelowBanner extends Fragment {
    /**
     * Intent extra key; every sender below puts the value 3 and only when the banner currently
     * sits on tab 3.
     */
    public final static String BANNER_INDEX_FOR_FROM_ACTIVITY = "below_banner_index";

    /**
     * Request code for the login started by the seller-shop tab, matched in onActivityResult to
     * resume that click.
     */
    private final int Login_Key_SellerShop = 0;
    public final int REQUEST_CODE_ADD_SHARE_ORDER = 1;

    private ImageButton ib_gouwuche, ib_maishoudian,
            ib_wode, ib_shangjia;
    ImageButton ib_xunxian;
    private TextView tv_gouwuche, tv_maishoudian,
            tv_wode, tv_shangjia;
    TextView tv_xunxian;
    public View rl_gouwuche;
    private View rl_xunxian, rl_maishoudian,
            rl_wode, rl_shangjia;
    public View rootView;
    ImageButton ib_xunxian_frame_1;
    RelativeLayout rl_xunxian_1;
    /**
     * Static, so one value is shared by every BelowBanner instance; CartCountCallback writes it
     * and CartCountRunnable reads it.
     */
    static int goodsCount = 0;
    // 创建Banner中购物车的BadgeView
    private BadgeView badgeView;
    //记录当前所在的界面

    private int belowBannerIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.collect_shop, container, false);
        // Views must be bound before setSelectedIndex below, which changes their backgrounds and
        // colors.
        initView();

        // The cast throws ClassCastException when the host activity does not implement
        // IBelowBannerContainer; the index used below runs 1 to 5.
        belowBannerIndex = ((IBelowBannerContainer) getActivity())
                .getBelowBannerIndex();
        setSelectedIndex(belowBannerIndex);

        // new Handler() binds to the looper of the thread running onCreateView, so work that
        // CartCountCallback posts runs on that thread.
        handler = new Handler();
        return rootView;
    }

    private void initView() {
        ib_gouwuche = (ImageButton) rootView.findViewById(R.id.dingDanMangeBackBtm);
        ib_maishoudian = (ImageButton) rootView.findViewById(R.id.daishouHuoDingDanImg);
        ib_shangjia = (ImageButton) rootView.findViewById(R.id.btn_shop_finishing);
        ib_wode = (ImageButton) rootView.findViewById(R.id.yiShouHuoDingDanImg);
        ib_xunxian = (ImageButton) rootView.findViewById(R.id.daifuKuanDingDanImg);
        ib_xunxian_frame_1 = (ImageButton) rootView.findViewById(R.id.daifuKuanDingDanBtm);
        tv_gouwuche = (TextView) rootView.findViewById(R.id.quanbuDingDanBtmId);
        tv_maishoudian = (TextView) rootView.findViewById(R.id.daishouHuoDingDanText);
        tv_shangjia = (TextView) rootView.findViewById(R.id.tv_dialog_signin_msg);
        tv_wode = (TextView) rootView.findViewById(R.id.yiShouHuoDingDanText);
        tv_xunxian = (TextView) rootView.findViewById(R.id.daifuKuanDingDanText);

        rl_gouwuche = rootView.findViewById(R.id.quanbuDingDanImgId);
        rl_maishoudian = rootView.findViewById(R.id.yiShouHuoDingDanBtm);
        rl_shangjia = rootView.findViewById(R.id.tv_dialog_signin_experience);
        rl_wode = rootView.findViewById(R.id.tuikuanDingDanBtm);
        rl_xunxian = rootView.findViewById(R.id.daishouHuoDingDanBtm);
        rl_xunxian_1 = (RelativeLayout) rootView.findViewById(R.id.quanbuDingDanTextId);

        // The badge is anchored to the cart tab's layout and stays hidden until getCartGoodsCount
        // receives a non-zero count.
        badgeView = new BadgeView(rootView.getContext(), rl_gouwuche);
        badgeView.setTextSize(7f);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeMargin(Tools.getPxFrom750P(40), Tools.getPxFrom750P(15));
        // Tab 1 opens MainActivity; a click while already on tab 1 does nothing.
        rl_shangjia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (belowBannerIndex != 1) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    if (belowBannerIndex == 3) {
                        intent.putExtra(BANNER_INDEX_FOR_FROM_ACTIVITY,
                                3);
                    }
                    startActivity(intent);
                }
            }
        });

        // Tab 5 opens NewWodeActivity, again skipped when it is the current tab and tagged with
        // index 3 when leaving tab 3.
        rl_wode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (belowBannerIndex != 5) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewWodeActivity.class);
                    if (belowBannerIndex == 3) {
                        intent.putExtra(BANNER_INDEX_FOR_FROM_ACTIVITY,
                                3);
                    }
                    startActivity(intent);
                }
            }
        });

        // Tab 4 needs a saved token: with none, login starts for a result and onActivityResult
        // calls sellerShopClicked once login returns.
        rl_maishoudian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (belowBannerIndex != 4) {
                    String token = SharePerferenceHelper.getToken();
                    if (TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, Login_Key_SellerShop);
                    } else {
                        sellerShopClicked();
                    }
                }
            }
        });

        // Tab 2 opens GouwucheActivity under the same current-tab and from-tab-3 rules.
        rl_gouwuche.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (belowBannerIndex != 2) {
                    Intent intent = new Intent(getActivity(),
                            GouwucheActivity.class);
                    if (belowBannerIndex == 3) {
                        intent.putExtra(BANNER_INDEX_FOR_FROM_ACTIVITY,
                                3);
                    }
                    startActivity(intent);
                }
            }
        });

        // Tab 3 opens NewXunXianActivity with no extra.
        rl_xunxian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (belowBannerIndex != 3) {
                    startActivity(new Intent(getActivity(), NewXunXianActivity.class));
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login ends here, so the seller-shop click is dropped rather than retried.
        if (resultCode == Tools.RESULT_CANCELED)
            return;

        switch (requestCode) {
            case Login_Key_SellerShop:// 登录成功后继续处理卖手店点击
                sellerShopClicked();
                break;

        }
    }

    /**
     * Reads the token again so that a token saved by the login just finished is the one passed to
     * Tools.isOpenShop.
     */
    private void sellerShopClicked() {
        String token = SharePerferenceHelper.getToken();
        Tools.isOpenShop(token,getActivity());

    }

    /**
     * Count 0 hides the badge; any other value, negative ones included, is shown as text, so 12
     * shows "12".
     */
    public void getCartGoodsCount(int count) {
        if (count == 0) {
            badgeView.hide();
        } else {
            if (count == 1)
                count = 1;
            badgeView.setText(count + "");
            badgeView.show();
        }
    }

    /**
     * The URL is WebUtil.toUrl(base) + token + "/" + app id; a missing token is sent as the
     * literal text "null". The reply goes to CartCountCallback.
     */
    public void getCartNum() {
        String token = SharePerferenceHelper.getToken();
        String url = WebUtil.toUrl("http://apprestful.shop.example:8080/cartgoodscount/android/")
                + (TextUtils.isEmpty(token) ? "null" : token) + "/" + SharePerferenceHelper.getAppId();
        WebUtil.sendRequest(url, new CartCountCallback(this));
    }

    /**
     * Only highlights the given tab and never resets the others; an index outside 1 to 5 changes
     * nothing. Case 3 swaps only the icon and leaves the text color alone.
     */
    public void setSelectedIndex(int index) {
        switch (index) {
            case 2:// 购物车
                ib_gouwuche
                        .setBackgroundDrawable(getResources()
                                .getDrawable(
                                        R.drawable.indicator_bg_bottom));
                tv_gouwuche.setTextColor(getResources().getColor(
                        R.color.banner_color_pressed));
                break;

            case 3:// 寻先
                ib_xunxian
                        .setBackgroundDrawable(getResources()
                                .getDrawable(com.mileza.enjoylife.R.drawable.xunxian_icon_1));
                break;

            case 1:// 享受生活
                ib_shangjia
                        .setBackgroundDrawable(getResources()
                                .getDrawable(
                                        R.drawable.skyblue_logo_facebookmessenger));
                tv_shangjia.setTextColor(getResources().getColor(
                        R.color.banner_color_pressed));
                break;

            case 4:
                ib_maishoudian
                        .setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.qiandao_icon_2));
                tv_maishoudian.setTextColor(getResources().getColor(
                        R.color.banner_color_pressed));
                break;
            case 5:

                ib_wode.setBackgroundDrawable(getResources().getDrawable(com.mileza.enjoylife.R.drawable.wode_icon_2));
                tv_wode.setTextColor(getResources().getColor(R.color.banner_color_pressed));
                break;

            default:
                break;
        }
    }

    /**
     * Assigned in onCreateView; CartCountCallback posts its CartCountTask here.
     */
    Handler handler;

    /**
     * Turns rl_xunxian_1 from fromDegrees to centerDegrees, swaps the frame to toResId, then turns
     * from centerDegrees to toDegrees. For example, rotateIcon(0, 90, 180, a, b) shows frame a
     * with the icon visible, turns 0 to 90 in 300 ms, hides the icon and text, shows frame b, then
     * turns 90 to 180 in another 300 ms. A fromDegrees other than 0 or 180 leaves visibility as it
     * is.
     */
    public void rotateIcon(final int fromDegrees, final int centerDegrees, final int toDegrees,
                           final int fromResId, final int toResId) {
        // Posting to the view runs this after it has been laid out, so getWidth and getHeight
        // below are its measured size.
        rl_xunxian_1.post(new Runnable() {
            @Override
            public void run() {
                ib_xunxian_frame_1.setBackgroundResource(fromResId);
                if (fromDegrees == 0) {
                    ib_xunxian.setVisibility(View.VISIBLE);
                    tv_xunxian.setVisibility(View.VISIBLE);
                } else if (fromDegrees == 180) {
                    ib_xunxian.setVisibility(View.INVISIBLE);
                    tv_xunxian.setVisibility(View.INVISIBLE);
                }
                // The pivot is the centre of rl_xunxian_1.
                Rotate3D rotate3D = new Rotate3D(fromDegrees, centerDegrees, rl_xunxian_1.getWidth() / 2f, rl_xunxian_1.getHeight() / 2f);
                rotate3D.setDuration(300);
                // setFillAfter keeps the view at centerDegrees after the first half, so the second
                // half starts from that angle.
                rotate3D.setFillAfter(true);
                rotate3D.setInterpolator(new DecelerateInterpolator());
                rl_xunxian_1.startAnimation(rotate3D);
                rotate3D.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Visibility is the reverse of what was set before the first half: a flip
                        // from 0 ends with the icon hidden, and a flip from 180 ends with it
                        // shown.
                        if (fromDegrees == 0) {
                            ib_xunxian.setVisibility(View.INVISIBLE);
                            tv_xunxian.setVisibility(View.INVISIBLE);
                        } else if (fromDegrees == 180) {
                            ib_xunxian.setVisibility(View.VISIBLE);
                            tv_xunxian.setVisibility(View.VISIBLE);
                        }

                        ib_xunxian_frame_1.setBackgroundResource(toResId);
                        // Second half, from centerDegrees to toDegrees, with the same pivot,
                        // duration and interpolator.
                        Rotate3D rotate3D = new Rotate3D(centerDegrees, toDegrees, rl_xunxian_1.getWidth() / 2f, rl_xunxian_1.getHeight() / 2f);
                        rotate3D.setDuration(300);
                        rotate3D.setFillAfter(true);
                        rotate3D.setInterpolator(new DecelerateInterpolator());
                        rl_xunxian_1.startAnimation(rotate3D);
                    }
                });
            }
        });

    }

    /**
     * The reply to getCartNum: keeps the cart's count of pieces in goodsCount and posts CartCountTask
     * to the banner's handler.
     */
    static class CartCountCallback implements IWebCallback {
        /**
         * The fragment whose handler receives CartCountTask.
         */
        final BelowBanner banner;

        CartCountCallback(BelowBanner banner) {
            this.banner = banner;
        }

        @Override
        public void webCallback(String jsonString) {
            try {
                // Bad JSON or a missing "count" key throws; the catch below then leaves goodsCount
                // unchanged and posts nothing.
                BelowBanner.goodsCount = new JSONObject(jsonString).getInt("count");
                // Posting moves the preference write and the badge update onto the handler's
                // thread.
                banner.handler.post(new CartCountTask(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted to the main thread by CartCountCallback: runs CartCountRunnable, which reaches the
     * banner through this object's callback.
     */
    static class CartCountTask implements Runnable {
        /**
         * CartCountRunnable reaches the banner through this field.
         */
        final CartCountCallback callback;

        CartCountTask(CartCountCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Runs CartCountRunnable at once on this thread rather than posting it again.
            new CartCountRunnable(this).run();
        }
    }
}
