/*
 * Splits a fixed set of icon and label pairs into pages of at most six grid items and shows them
 * in a ViewPager, one GridView per page. A transparent blank page sits at each end, and a row of
 * indicator dots is added to ll_index. The constructor builds the item lists, then the pages, then
 * the dots, then wires the pager, and each step reads what the step before filled. Swiping onto a
 * blank end page jumps back to the nearest grid page. Grid taps go to a registered listener
 * together with currentPageIndex, which the page listener keeps as the ViewPager position minus
 * one.
 */
package com.mileza.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mileza.R;
import com.mileza.adapter.GridViewAdapter;
import com.mileza.adapter.ViewPagerAdapter;
import com.mileza.module.GridInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the item-click listener of every grid page, so one handler serves all pages
 * and tells them apart only by currentPageIndex.
 */
public class ViewPagerHelper implements AdapterView.OnItemClickListener {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout ll_index;

    /**
     * Parallel to texts: grid item j pairs imageResIds[j] with texts[j], so both arrays must keep
     * the same length and order; 10 entries fill two pages.
     */
    private int[] imageResIds = new int[]{
            R.drawable.qq_icon, R.drawable.progress_small, R.drawable.pinglun2_icon,
            R.drawable.pinglun_icon, R.drawable.qq_icon_ma, R.drawable.qingchuhuancun_icon_new,
            com.mileza.enjoylife.R.drawable.xiaoshouguanli_icon_1, R.drawable.logo_line,
            R.drawable.guide_page_1, R.drawable.skyblue_logo_kakaostory,
    };
    private String[] texts = new String[]{
            "我要进货", "货架管理", "店铺装修", "订单管理",
            "邀请管理", "我的收入", "销售管理", "客户管理",
            "分享店铺", "授权证书",
    };

    /**
     * ViewPager pages: a blank view, one grid page per entry of list, then a second blank; with
     * two data pages this holds 4 views.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * One adapter per data page, at the same index as in list, so index 0 is the grid shown at
     * ViewPager position 1.
     */
    private List<GridViewAdapter> pageAdapters = new ArrayList<GridViewAdapter>();

    private List<List<GridInfo>> list = new ArrayList<List<GridInfo>>();
    /**
     * One dot per entry of pageViews, so dot i matches ViewPager position i.
     */
    private List<ImageView> pointViews = new ArrayList<ImageView>();

    /**
     * Items per page; initData overwrites it with the size of the last page (4 for the current 10
     * items).
     */
    private int count = 6;
    private int currentPageIndex = 1;

    public ViewPagerHelper(Context context, ViewPager viewPager,
                           LinearLayout ll_index) {
        // After the fields are set, the init steps must run in the order below: initView reads
        // list, init_Point sizes its dots from pageViews, and the page listener uses pointViews.
        this.context = context;
        this.viewPager = viewPager;
        this.ll_index = ll_index;
        // 初始化数据
        initData();
        // 初始化View
        initView();
        init_Point();
        // 初始化ViewPager
        initViewPager();
    }

    private void initData() {
        // Ceiling division: 10 items / 6 gives 1 with remainder 4, so pageCount becomes 2.
        int pageCount = imageResIds.length / count;
        pageCount = imageResIds.length % count == 0 ? pageCount : pageCount + 1;
        // The header computes k, the first item of page i, from count before the last page's body
        // shrinks count, so page 1 starts at 6.
        for (int i = 0, k = 0; i < pageCount; i++, k = count * i) {
            List<GridInfo> pageList = new ArrayList<GridInfo>();
            // 最后一页只放剩余的条目
            if (i == pageCount - 1)
                count = imageResIds.length % count;
            // Copies items 0..5 for the first page and 6..9 for the last; texts is read at the
            // same index.
            for (int j = k; j < k + count; j++) {
                GridInfo infos = new GridInfo();
                infos.setImages(imageResIds[j]);
                infos.setText(texts[j]);
                pageList.add(infos);
            }
            list.add(pageList);
        }
    }

    private void initView() {
        // 首尾各加一个空白页
        View nullView1 = new View(context);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.view_logistics_info, null);
            GridView gv = (GridView) view.findViewById(R.id.tv_title_right);

            GridViewAdapter adapter = new GridViewAdapter(context, list.get(i));

            gv.setAdapter(adapter);
            pageAdapters.add(adapter);
            // All grids share this listener, which is why onItemClick relies on currentPageIndex
            // to pick the adapter.
            gv.setOnItemClickListener(this);
            pageViews.add(view);
        }
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    private void initViewPager() {
        Log.e("initViewPager", "qq;" + pageViews.size());
        // 设置ViewPager的适配器流程：现有pageViews（容器）再设置给ViewPager
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // 初始化当前页面为1
        viewPager.setCurrentItem(1); // 设置当前页
        // The listener is only registered below, so setCurrentItem(1) does not reach
        // onPageSelected and the first grid page's index, 0, is set here by hand.
        currentPageIndex = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 is data page 0; on a blank page this briefly holds -1 or list.size().
                currentPageIndex = position - 1;
                draw_Point(position);
                // 滑到首尾空白页时跳回相邻的有效页
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        // draw_Point skips dot 0, so after landing on the leading blank no dot is
                        // lit; dot 1 is lit here for the page jumped to.
                        viewPager.setCurrentItem(position + 1);
                        pointViews.get(1)
                                .setBackgroundResource(R.drawable.logo);
                    } else {
                        // From the trailing blank, e.g. position 3, go back to 2 and light its
                        // dot; draw_Point has just lit the hidden dot 3 instead.
                        viewPager.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(
                                R.drawable.logo);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void init_Point() {
        this.pointViews = new ArrayList<ImageView>();
        // 6 dp converted to pixels for this screen, used as both width and height of each dot; the
        // margins below are raw pixels.
        int pointHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources()
                        .getDisplayMetrics());
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.login_border);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;

            layoutParams.width = pointHeight;
            layoutParams.height = pointHeight;

            ll_index.addView(imageView, layoutParams);
            // Dots for the two blank pages are added but set to GONE, so they take no space.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Position 1 is shown first, so its dot starts selected.
            if (i == 1) {
                imageView
                        .setBackgroundResource(R.drawable.logo);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * Lights the dot at index and resets every other dot from 1 upward; dot 0 is never touched, so
     * index 0 leaves all dots unlit.
     */
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(
                        R.drawable.logo);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.login_border);
            }
        }
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the tapped item, the data page index (0 for the first grid page) and the position
     * inside that page's grid.
     */
    public interface OnItemClickListener {
        public void onItemClick(GridInfo mGridInfo, int currentPageIndex,
                                int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mOnItemClickListener != null) {
            GridInfo mGridInfo = (GridInfo) pageAdapters.get(currentPageIndex)
                    .getItem(position);
            mOnItemClickListener.onItemClick(mGridInfo, currentPageIndex,
                    position);
        }
    }

    /**
     * pageIndex counts data pages from 0, blank pages excluded; the item is removed from the page
     * list held here and that page's adapter is told to refresh.
     */
    public void removeItemByPosition(int pageIndex, int position) {
        list.get(pageIndex).remove(position);
        pageAdapters.get(pageIndex).notifyDataSetChanged();
    }

}
