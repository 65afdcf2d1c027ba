/*
 * Shows a paged, sortable and category-filterable list of the goods on the user's shelf, with an
 * empty-state page, shop sharing and a way into batch management. Every load goes through
 * requestGoodsData, which sends the current filter, sort field, sort direction and list size as
 * the start offset. Its success callback parses the response, appends goods to the shared
 * goodsLists, builds the adapter on the first data, and turns pull-to-load-more on or off from the
 * server's hasmore flag. Sort taps, filter choices and a refresh result from batch management
 * first clear the list and reset paging, so the next response replaces the goods instead of
 * appending. The category names from the first response drive both the title drop-down and batch
 * management, and both do nothing until those names arrive.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.NewShelfManageAdapter;
import com.mileza.fragment.DrapDownMenu;
import com.mileza.fragment.DrapDownMenu.OnDrapDownMenuItemClickListener;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.module.ShelfManageDataInfo;
import com.mileza.module.ShelfManageGoodsList;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的上架管理界面
 */
public class NewShelfManageActivity extends Activity {

    /* 进入批量管理界面 */
    private static final int REQUEST_CODE_1 = 0;

    /**
     * Results for this code are handled like REQUEST_CODE_3: the returned position and image url
     * patch one loaded item in place.
     */
    public static final int REQUEST_CODE_2 = 1;

    /**
     * Routed to dealActivityResult exactly as REQUEST_CODE_2 is.
     */
    public static final int REQUEST_CODE_3 = 2;


    /**
     * Starts DISABLED and is switched to PULL_FROM_END only after a response reports more goods,
     * so load-more cannot fire before the first page or while a reload is pending.
     */
    private PullToRefreshListView ptrl;  //下拉刷新

    //顶部排序，和tab选择布局
    private LinearLayout ll_filter_time, ll_filter_xiaoliang, ll_filter_yongjin;
    private ImageView iv_sort_payback, iv_sort_time, iv_sort_sell;
    private TextView tv_filter_time, tv_filter_sell, tv_filter_payback;

    /**
     * Both start hidden; once a response or failure arrives, exactly one of them is made visible.
     */
    private RelativeLayout rl_page_1, rl_page_2;    //下拉刷新界面,和没有商品界面
    private Button btn_purchase;                    //没有商品界面上的按钮

    /**
     * Built lazily on the first title tap that finds categories loaded, then reused for every
     * later tap.
     */
    DrapDownMenu mDrapDownMenu;

    //标题栏，展示商品个数，分享，和添加商品
    private NewTitleBar shelf_manage_titlebar;
    private TextView tv_shelfcount, tv_goodscount;
    private Button btn_share, btn_addgoods;


    //商品列表变量
    private int filterItem = 0;    //过滤条件
    /**
     * Also the index that setSortItemBackGround uses to pick the highlighted tile.
     */
    private int sortItem = 0;      //排序条件：0时间，1销量，2佣金
    /**
     * Toggled with 1 - sortType, so it only ever holds 0 or 1.
     */
    private int sortType = 0;      //0:降序（默认） 1：升序

    /**
     * A value of zero marks the next response as a first page, so the callback clears the old
     * goods and hides the loading dialog; after each success it is set to the list size.
     */
    private int beginIndex = 0;    //索引起点
    /**
     * Copied from each response; upEvent requests more only while this is true, and resetPage sets
     * it back to true.
     */
    private boolean hasMore = true;//是否存在更多

    /**
     * Filled once from the first successful response and never rebuilt; while it is null, the
     * drop-down and batch management buttons do nothing.
     */
    private String[] drapItems = null;  //顶部下拉栏内容：商品分类

    private String myShopName = "";

    private NewShelfManageAdapter mNewShelfManageAdapter;

    /**
     * The single list instance handed to the adapter's constructor; the code only clears, appends
     * to or edits it and then notifies the adapter, and its size is the next request's start
     * offset.
     */
    private List<ShelfManageGoodsList> goodsLists = new ArrayList<ShelfManageGoodsList>();


    //分享弹窗
    private SharePopupWindow sharePopupWindow;

    /**
     * Set only when drapItems is first filled; adding goods opens MainActivity only if this is
     * above zero.
     */
    private int shelveCount = 0;        //货架数量
    /**
     * Refreshed from every response and decremented by the no-argument updateUpGoodsView.
     */
    private int goodsCount = 0;         //商品数量

    /**
     * Public and mutable; getShareShopUrl appends the shop id query parameter directly after it.
     */
    public static String shopPreviewUrl = "http://wap.shop.example/wap/tmpl/shop/shop_two.html?";

    private String shareShopImage = "";  //用于分享店铺的图片url

    /**
     * Plain concatenation with no encoding: shop id 42 yields the base url followed by shopid=42.
     */
    private String getShareShopUrl(String shopid) {
        return shopPreviewUrl + "shopid=" + shopid;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vouchers);

        // getStringExtra returns null when the extra is missing; the value becomes the share
        // title.
        myShopName = getIntent().getStringExtra("myshopname");

        // Inflated once here and reused as the guide dialog's content.
        view = getLayoutInflater().inflate(R.layout.item_msd_order_manage, null, false);

        // initView must run before requestGoodsData because the response callbacks write to ptrl,
        // the counters and the page containers.
        initShare();
        initView();
        requestGoodsData();

        String ifShow = getIntent().getStringExtra("show");
        // The guide appears only when the launching intent carries show=yes; the null check covers
        // a missing extra.
        if (null != ifShow && ifShow.equals("yes")) showYingDao();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the Umeng analytics agent, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private View view;

    /**
     * 展示引导图片
     */
    private void showYingDao() {
        // A full-screen, cancellable guide dialog pinned to the top, whose content is the view
        // inflated in onCreate.
        final AlertDialog dialog = new AlertDialog.Builder(NewShelfManageActivity.this, R.style.dialog)
                .create();
        dialog.setCancelable(true);  //将这个Dialog设置成可被“Back”按键取消
        dialog.setCanceledOnTouchOutside(true);  //当点击Dialog边界外的部分是取消Dialog。False不取消
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);// 设置布局全屏

        // Tapping this view in the guide closes the guide and replays a price-adjust tap on the
        // first loaded item.
        View btm = view.findViewById(R.id.tv_item_order_manage_price);
        btm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //模拟第0项商品 点击调价的点击事件
                if (null != mNewShelfManageAdapter &&
                        null != goodsLists                  //设置推荐时，推荐了0个商品的化会报空指针异常
                        && 0 != goodsLists.size()) {
                    // Guarded so that, with no adapter yet or an empty list, the guide just closes
                    // without acting.
                    mNewShelfManageAdapter.yinDaoClick(goodsLists.get(0), 0);
                }
            }
        });
        window.setContentView(view);
        window.setGravity(Gravity.TOP);
    }


    private void initView() {

        ll_filter_time = (LinearLayout) findViewById(R.id.myOrder_nodata_textId);              //整体行: 最新上架
        ll_filter_xiaoliang = (LinearLayout) findViewById(R.id.setting_opinion_click);        //整体行: 销量最高
        ll_filter_yongjin = (LinearLayout) findViewById(R.id.tv_my_vouchers_unused);           //整体行: 佣金最高
        iv_sort_payback = (ImageView) findViewById(R.id.click_my_vouchers_unused);                  //箭头  :佣金
        iv_sort_time = (ImageView) findViewById(R.id.setting_titlebar);                   //箭头  :最新
        iv_sort_sell = (ImageView) findViewById(R.id.my_vouchers_titlebar);          //箭头  :销量
        tv_filter_time = (TextView) findViewById(R.id.ll_my_settings);                   //字行: 最新上架
        tv_filter_sell = (TextView) findViewById(R.id.setting_share_click);              //字行: 销量最高
        tv_filter_payback = (TextView) findViewById(R.id.my_vouchers_unused);             //字行: 佣金最高

        // The three tiles map to sort fields 0, 1 and 2; tapping the active tile flips the
        // direction, and tapping another tile starts that field descending.
        ll_filter_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByItem(0);
            }
        });

        ll_filter_xiaoliang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByItem(1);
            }
        });

        ll_filter_yongjin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByItem(2);
            }
        });
        //下拉刷新
        ptrl = (PullToRefreshListView) findViewById(R.id.my_vouchers_used);
        ptrl.setMode(Mode.DISABLED);
        ptrl.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fires when the list is pulled from the end; upEvent ignores it once hasMore is
                // false.
                upEvent();
            }
        });

        tv_shelfcount = (TextView) findViewById(R.id.shelf_manage_ll_filter_yongjin_iv);//货架计数
        tv_goodscount = (TextView) findViewById(R.id.shelf_manage_fl_below);      //商品计数

        btn_share = (Button) findViewById(R.id.shelf_manage_prlv);                      //分享按钮
        btn_addgoods = (Button) findViewById(R.id.shelf_manage_page_2);                 //添加商品按钮

        btn_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        btn_addgoods.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // shelveCount stays zero until the first response arrives, so early taps only log.
                if (shelveCount > 0) {
                    Intent intent = new Intent(NewShelfManageActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Log.d("NewShelfManageActivity", "货架数量为0");
                }
            }
        });

        rl_page_1 = (RelativeLayout) findViewById(R.id.my_order_listView);         //包含正常搜索下拉刷新界面
        rl_page_2 = (RelativeLayout) findViewById(R.id.click_my_vouchers_used);  //包含没有商品时显示的空白界面

        btn_purchase = (Button) findViewById(R.id.tv_my_vouchers_failure);

        btn_purchase.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty-state button always opens MainActivity, with no count check.
                Intent intent = new Intent(NewShelfManageActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //标题栏相关
        shelf_manage_titlebar = (NewTitleBar) findViewById(R.id.tv_open_shelf_level);
        shelf_manage_titlebar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        shelf_manage_titlebar.setLeftText("", View.GONE);

        shelf_manage_titlebar.setCenterText("货架管理", View.VISIBLE);
        shelf_manage_titlebar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.VISIBLE);

        shelf_manage_titlebar.setRightText("批量管理", View.VISIBLE);
        shelf_manage_titlebar.setRightImage(0, View.GONE);

        //标题栏:中部标题栏，弹出下拉栏
        shelf_manage_titlebar.bindCenterOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrapDownMenu(drapItems);
            }
        });

        //标题栏:左边返回按钮
        shelf_manage_titlebar.bindLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题栏:右边批量管理按钮
        shelf_manage_titlebar.bindRightOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch management needs the category names, so it stays blocked until the first
                // response; its result comes back under REQUEST_CODE_1.
                if (null != drapItems) {
                    Intent intent = new Intent(NewShelfManageActivity.this, EditShellManageActivity.class);
                    intent.putExtra("drapitems", drapItems);
                    startActivityForResult(intent, REQUEST_CODE_1);
                }
            }
        });

        // Highlights the time tile without animating its arrow; both pages stay hidden until a
        // response decides which one to show.
        setSortItemBackGround(sortItem, true);  //初始化：最新上架
        switchPage(View.GONE, View.GONE, View.GONE);
    }


    /**
     * 左上角的下拉：用户选择过滤条件后，变换屏幕上商品过滤条件
     *
     * @param filterItem
     */
    final void filterGoods(int filterItem) {
        // Picking the current category again is a no-op, so no reload is sent.
        if (this.filterItem == filterItem) {
            return;
        }

        updateCenterText(filterItem);

        // The adapter is null only before the first success, when the list is still empty, so
        // there is nothing to clear then.
        if (mNewShelfManageAdapter != null) {
            this.goodsLists.clear();
            mNewShelfManageAdapter.notifyDataSetChanged();
            mNewShelfManageAdapter.setFilterItem(filterItem);
        }
        // resetAll also zeroes filterItem, sortItem and sortType, so the new filter must be stored
        // after it; swapping these two steps would always request category 0.
        resetAll();

        this.filterItem = filterItem;
        if (ptrl != null) {
            // Disabled so that a pull cannot load more from the old result while the reload is
            // pending.
            ptrl.setMode(Mode.DISABLED);
        }
        requestGoodsData();
    }


    /**
     * 排序条件：0时间，1销量，2佣金
     *
     * @param newSortItem
     */
    private void sortByItem(int newSortItem) {

        // True only when switching to a different field, which suppresses the arrow rotation.
        boolean isfrist = false;

        //如果是之前点击过的item，逆转其排序状态
        if (sortItem == newSortItem) {
            // Same tile tapped again: 0 becomes 1 and 1 becomes 0, so three taps give descending,
            // ascending, then descending.
            sortType = 1 - sortType;
        }
        //如果是没有之前没有点过的item
        else {
            // A newly picked field always starts descending.
            sortType = 0;
            isfrist = true;
        }

        //设置点击item的背景
        setSortItemBackGround(newSortItem, isfrist);

        //清除已经加载到屏幕上的商品，刷新屏幕
        if (mNewShelfManageAdapter != null) {
            this.goodsLists.clear();
            mNewShelfManageAdapter.notifyDataSetChanged();
        }
        this.sortItem = newSortItem;
        // Only the page cursor is reset and the current filter is kept, unlike filterGoods, which
        // calls resetAll.
        resetPage();
        if (ptrl != null) {
            ptrl.setMode(Mode.DISABLED);
        }
        requestGoodsData();  //重新获取商品数据

    }


    /**
     * 用户通过中间的下拉列表，选择过滤条件后，更换标题栏中间的文字
     *
     * @param filterItem
     */
    private void updateCenterText(int filterItem) {
        String centerText;
        // Index 0 keeps the default title; any other index reads drapItems, which is non-null here
        // because the menu is only built from a loaded array.
        if (filterItem == 0) {
            centerText = "货架管理";
        } else {
            centerText = drapItems[filterItem];
        }
        shelf_manage_titlebar.setCenterText(centerText, View.VISIBLE);
    }


    /**
     * 声明三种屏幕状态
     *
     * @param visibility1 下拉刷新界面
     * @param visibility2 没有商品的界面
     * @param visibility3 标题栏右侧文字
     */
    private void switchPage(int visibility1, int visibility2, int visibility3) {
        // Callers pass all GONE before any data, (VISIBLE, GONE, VISIBLE) for a list or a failed
        // first page, and (GONE, VISIBLE, GONE) for an empty result, so the batch management text
        // hides together with the list.
        rl_page_1.setVisibility(visibility1);
        rl_page_2.setVisibility(visibility2);
        shelf_manage_titlebar.setRightText("批量管理", visibility3);  //title的排序文字
    }


    public void resetAll() {
        // Returns filter, sort field and direction to their defaults as well as resetting the page
        // cursor.
        filterItem = 0;
        sortItem = 0;
        sortType = 0;
        resetPage();
    }

    public void resetPage() {
        // hasMore goes back to true so that the previous result's end does not block the next
        // request.
        this.beginIndex = 0;
        this.hasMore = true;
    }


    /**
     * 设置点击item的背景 和 箭头状态
     *
     * @param sortitem 第几排item
     * @param isFrist  是否第一次生成
     */
    private void setSortItemBackGround(int sortitem, boolean isFrist) {
        // All three tiles, arrows and labels are first reset to the unselected look, so exactly
        // one ends up highlighted.
        final int backgroundId = R.drawable.x_icon;

        ll_filter_time.setBackgroundResource(R.drawable.x_icon2x);
        ll_filter_xiaoliang.setBackgroundResource(R.drawable.x_icon2x);
        ll_filter_yongjin.setBackgroundResource(R.drawable.x_icon2x);

        iv_sort_payback.setVisibility(View.GONE);
        iv_sort_sell.setVisibility(View.GONE);
        iv_sort_time.setVisibility(View.GONE);

        iv_sort_payback.clearAnimation();
        iv_sort_sell.clearAnimation();
        iv_sort_time.clearAnimation();

        tv_filter_time.setEnabled(false);
        tv_filter_sell.setEnabled(false);
        tv_filter_payback.setEnabled(false);

        // Values outside 0 to 2 leave every tile unselected.
        switch (sortitem) {
            case 0:
                ll_filter_time.setBackgroundResource(backgroundId);
                tv_filter_time.setEnabled(true);

                iv_sort_time.setVisibility(View.VISIBLE);
                iv_sort_time.setImageResource(R.drawable.xiaoliang_icon_1);
                //生成箭头
                if (!isFrist) {
                    if (sortType == 0) {
                        Tools.startRotateAnimation(iv_sort_time, 180, 360);
                    } else {
                        Tools.startRotateAnimation(iv_sort_time, 0, 180);
                    }
                }
                break;
            case 1:
                ll_filter_xiaoliang.setBackgroundResource(backgroundId);
                tv_filter_sell.setEnabled(true);
                iv_sort_sell.setVisibility(View.VISIBLE);
                iv_sort_sell.setImageResource(R.drawable.xiaoliang_icon_1);
                //生成箭头
                if (!isFrist) {
                    // Same rotation rule as the time tile.
                    if (sortType == 0) {
                        Tools.startRotateAnimation(iv_sort_sell, 180, 360);
                    } else {
                        Tools.startRotateAnimation(iv_sort_sell, 0, 180);
                    }
                }
                break;
            case 2:
                ll_filter_yongjin.setBackgroundResource(backgroundId);
                tv_filter_payback.setEnabled(true);

                iv_sort_payback.setVisibility(View.VISIBLE);
                iv_sort_payback.setImageResource(R.drawable.xiaoliang_icon_1);
                //生成箭头
                if (!isFrist) {
                    if (sortType == 0) {
                        Tools.startRotateAnimation(iv_sort_payback, 180, 360);
                    } else {
                        Tools.startRotateAnimation(iv_sort_payback, 0, 180);
                    }
                }
                break;
        }
    }


    /**
     * 获取商品数据
     */
    public void requestGoodsData() {

        // The offset comes from the loaded list, not from beginIndex: with 20 goods loaded the
        // next page starts at 20, and after a clear it starts at 0.
        int beginindex = this.goodsLists.size();

        if (beginindex == 0) {
            // The blocking dialog appears only for a first page; the callbacks hide it only when
            // beginIndex is 0, which the clear-and-reset paths keep in step.
            LoadingDialog.showLoadingDialog(this);
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        params.put("filter", String.valueOf(filterItem));       //货架分类序号: 0全部商品，其余为各个分类
        params.put("sortitem", String.valueOf(sortItem));       //排序:0时间，1销量，2佣金
        params.put("sorttype", String.valueOf(sortType));       //排序:0降序，1升序
        params.put("beginindex", String.valueOf(beginindex));   //商品开始索引

        String url = WebUtil.toUrl(WebUtil.SHELVE_MANAGE_MYSHOP_ITEMS, WebUtil.SHELVE_MANAGE_MODULE, params);

        Log.i("url", url);
        // Both callbacks are fields of this activity and update its views and goodsLists directly.
        WebUtil.sendRequest(url, null, bindGoodsSuccessCallback, bindGoodsFailtrueCallback);
    }

    /*
     * 获取商品列表的成功回调
     */
    IWebCallback bindGoodsSuccessCallback = new IWebCallback() {

        @Override
        public void webCallback(String jsonString) {

            try {

                Log.i("rex", jsonString);

                JSONObject jsonObject = new JSONObject(jsonString);
                final String datainfo = "datainfo";
                // A response without a datainfo object or a goods array throws JSONException,
                // which the catch below routes to the failure callback.
                JSONObject job = jsonObject.getJSONObject(datainfo);

                //解析：是否有更多
                ShelfManageDataInfo mShelfManageDataInfo
                        = FastjsonTools.toJsonObj(job.toString(), ShelfManageDataInfo.class);
                // The flag from the latest page decides below whether load-more stays enabled.
                hasMore = mShelfManageDataInfo.isHasmore();

                //解析：商品类别
                if (drapItems == null) {
                    // Categories and shelf count are read only from the first successful response;
                    // later responses' values for them are ignored.
                    String goodsTypes = mShelfManageDataInfo.getGoodstypes();
                    List<String> goodsTypeList = FastjsonTools.toJsonArray(goodsTypes, String.class);
                    int s = goodsTypeList.size();
                    drapItems = new String[s];
                    for (int i = 0; i < s; i++) {
                        drapItems[i] = goodsTypeList.get(i);
                    }

                    //货架数量
                    shelveCount = mShelfManageDataInfo.getShelvescount();
                    tv_shelfcount.setText("当前货架：" + shelveCount + "个");
                }

                //更新商品数量
                goodsCount = mShelfManageDataInfo.getGoodscount();
                updateUpGoodsView(goodsCount);

                //解析：商品列表
                final String goods = "goods";
                JSONArray jsonArray = jsonObject.getJSONArray(goods);
                String jsonstring = jsonArray.toString();
                List<ShelfManageGoodsList> requestGoodsLists
                        = FastjsonTools.toJsonArray(jsonstring, ShelfManageGoodsList.class);

                //如果是第一次进来，将原有商品 清除，
                if (beginIndex == 0) {
                    // beginIndex is 0 on the first load or after a reset, so old goods are dropped
                    // and the dialog is hidden; on later pages the new goods are simply appended.
                    LoadingDialog.hideLoadingDialog();
                    if (!goodsLists.isEmpty()) {
                        goodsLists.clear();
                    }
                }
                //向商品数据源goodsLists中，追加新的商品数据
                goodsLists.addAll(requestGoodsLists);

                // If the list is still empty after appending, the empty page shows and the batch
                // management text hides.
                if (goodsLists.isEmpty()) {
                    switchPage(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    switchPage(View.VISIBLE, View.GONE, View.VISIBLE);
                }

                if (mNewShelfManageAdapter == null) {
                    mNewShelfManageAdapter
                            = new NewShelfManageAdapter(NewShelfManageActivity.this, goodsLists, drapItems.length);
                    ptrl.setAdapter(mNewShelfManageAdapter);
                } else {
                    mNewShelfManageAdapter.notifyDataSetChanged();
                }

                //更新数据索引
                beginIndex = goodsLists.size();

                ptrl.onRefreshComplete();

                // Load-more is enabled only from the end of the list and only while the server
                // reports more.
                if (!hasMore) {
                    ptrl.setMode(Mode.DISABLED);
                } else {
                    ptrl.setMode(Mode.PULL_FROM_END);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Only JSONException is caught here; the raw response text is passed on to the
                // failure handler.
                bindGoodsFailtrueCallback.webCallback(jsonString);
            }
        }
    };

    /*
     * 获取商品列表失败回调
     */
    IWebCallback bindGoodsFailtrueCallback = new IWebCallback() {
        @Override
        public void webCallback(String jsonString) {

            // A failed first page hides the dialog and shows the list page rather than the empty
            // page; a failed later page only stops the refresh indicator.
            if (beginIndex == 0) {
                LoadingDialog.hideLoadingDialog();
                switchPage(View.VISIBLE, View.GONE, View.VISIBLE);
            }

            ptrl.onRefreshComplete();
        }
    };

    /**
     * 上拉加载更多
     */
    private void upEvent() {
        // Returns without sending a request once the server has reported no more goods.
        if (hasMore) {
            requestGoodsData();
        }
    }


    /**
     * 刷新上架商品数量：
     * 在商品队列中移除商品下架商品时调用，并且将刷新view中的商品数量
     */
    public void updateUpGoodsView() {
        // Decrements the last count the server reported and redisplays it, without reloading.
        goodsCount--;
        updateUpGoodsView(goodsCount);
    }

    /**
     * @param count 商品数量
     */
    public void updateUpGoodsView(int count) {
        tv_goodscount.setText("已有商品：" + count + "件");
    }


    private void initShare() {
        ShareUtils.initWeixinShare(this);
        ShareUtils.initSinaShare(this);
    }

    /**
     * 点击分享按钮后，弹出分享弹窗
     */
    public void share() {
        // The popup is created once and reused; a tap while it is already showing does nothing.
        if (null == sharePopupWindow) {
            sharePopupWindow = new SharePopupWindow(this, shopItemOnclick);
        }
        if (!sharePopupWindow.isShowing()) {
            sharePopupWindow.showAtLocation((View) this.findViewById(R.id.tv_open_shelf_own),
                    -1, 0, 0);//窗口位置
        }
    }


    /**
     * 分享弹窗:用户选择分享方式
     */
    private OnClickListener shopItemOnclick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            File file = new File("/sdcard/mileza/", "share.jpg");
            BitmapFactory.decodeFile(file.getPath());

            //构建分享信息
            String title = myShopName;
            String des = "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！";
            String shopId = String.valueOf(SharePerferenceHelper.getShopId());
            String shareUrl = getShareShopUrl(shopId);

            switch (v.getId()) {

                case R.id.tv_msd_radio:
                    // The two Weixin buttons differ only in the first argument, 0 versus 1.
                    ShareUtils.shareToWeixin(0, title, des,
                            shareUrl, shareShopImage, false);
                    break;

                case R.id.ll_msd_introduce:
                    ShareUtils.shareToWeixin(1, title, des,
                            shareUrl, shareShopImage, false);
                    break;

                //短信
                case R.id.ll_msd_invite:
                    // The text message uses the same title, image and link as the Weixin shares.
                    ShareUtils.sendMessage(NewShelfManageActivity.this, title, shareShopImage, shareUrl, false);
                    break;

                default:
                    break;
            }
        }
    };

    private void showDrapDownMenu(String[] items) {
        if (items != null) {
            // The menu is built from the items of the first call and reused afterwards, which
            // stays consistent because drapItems is filled only once.
            if (mDrapDownMenu == null) {
                mDrapDownMenu = new DrapDownMenu(this, 400, LayoutParams.WRAP_CONTENT);
                mDrapDownMenu.setItemTextColor(getResources().getColor(R.color.color_gray2));
                mDrapDownMenu.setItemTextColorForNoclick(getResources().getColor(R.color.color_gray1));
                mDrapDownMenu.setItemView(items, null);
                mDrapDownMenu.setOnDrapDownMenuItemClickListener(new OnDrapDownMenuItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped position becomes the filter index sent to the server and used
                        // to read drapItems.
                        filterGoods(position);  //切换商品显示
                        mDrapDownMenu.dismiss();
                    }
                });
            }
            // Subtracts half of the 400 width given to the constructor from half the screen width;
            // on a screen width of 1080 this gives 340, so the menu spans 340 to 740 around 540.
            int xoff = Tools.getScreenWidth() / 2 - 200;
            mDrapDownMenu.showAsDropDown(shelf_manage_titlebar, xoff, 0);
        }
    }

    /**
     * 处理从其他界面返回的，改变了商品信息
     *
     * @param data
     */
    private void dealActivityResult(Intent data) {

        // Without the isrefresh flag, nothing changes.
        boolean isRefresh = data.getBooleanExtra("isrefresh", false);

        //商品信息发生改变
        if (isRefresh) {
            int pos = data.getIntExtra("position", 0);

            // A position at or beyond the loaded list, for example after a reload shortened it, is
            // ignored.
            if (pos < goodsLists.size()) {

                String imageUrl = data.getStringExtra("imageurl");
                // Only the image is replaced; the item's other fields are kept and the list is
                // redrawn.
                goodsLists.get(pos).setImage(imageUrl);
                if (null != mNewShelfManageAdapter)
                    mNewShelfManageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //用于判断是否为正常结束，还是非正常结束（-1结束为正常，0为非正常）
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUEST_CODE_1:  //从"批量管理"界面返回

                    // Defaults to true, so a result without the refresh extra still reloads from
                    // offset 0 with the current filter and sort.
                    boolean isRefresh = data.getBooleanExtra("refresh", true);

                    if (isRefresh) {
                        //重新加载商品列表
                        if (mNewShelfManageAdapter != null) {
                            // Clearing before the request makes requestGoodsData send offset 0 and
                            // show the loading dialog.
                            resetPage();
                            goodsLists.clear();
                            mNewShelfManageAdapter.notifyDataSetChanged();
                        }
                        requestGoodsData();
                    }
                    break;

                case REQUEST_CODE_2:  //处理返回的商品信息
                    dealActivityResult(data);
                    break;

                case REQUEST_CODE_3:  //处理返回的商品信息
                    dealActivityResult(data);
                    break;

                default:
                    break;
            }
    }
}
