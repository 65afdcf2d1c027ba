/*
 * Builds a two-tab pager of stock-order lists that a caller embeds through getStockOrderView. The
 * constructor inflates the layout, creates two ProSubStockOrderFragment pages that differ only in
 * a "type" argument of 0 or 1, and selects the requested starting page. Tapping a tab container
 * moves the pager. Page-selection callbacks recolour the tab labels and record currentIndex, while
 * scroll callbacks slide an indicator image that is half the screen wide. screenWidth is set only
 * in initTabLineWidth, which the constructor runs before setCurrentItem so the indicator math has
 * a width to use.
 */
package com.mileza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.adapter.FragmentAdapter;
import com.mileza.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 出货订单view
 *
 */
public class ProStockOrderView {
    private TextView tab_1, tab_2;
    private LinearLayout tab_ll_1, tab_ll_2;
    private ImageView mTabLineIv;
    private ProSubStockOrderFragment fragment_1, fragment_2;
    public ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Last page reported by onPageSelected; smoothTabLine uses it to tell whether a drag that
     * reports position 0 started from page 0 or page 1.
     */
    private int currentIndex;
    /**
     * Screen width in pixels, set in initTabLineWidth; it stays 0 until then, so every computed
     * margin would be 0.
     */
    private int screenWidth;
    private View view;
    private FragmentAdapter mFragmentAdapter;
    private FragmentActivity fragmentActivity;

    public ProStockOrderView(FragmentActivity fragmentActivity, int show_stock_item) {
        this.fragmentActivity = fragmentActivity;
        // initView must come first because bindFragment attaches the adapter to the pager it
        // finds, and initCurrentItem needs that adapter in place.
        initView();
        bindFragment();
        initCurrentItem(show_stock_item);
    }

    private void initView() {
        view = LayoutInflater.from(fragmentActivity).inflate(R.layout.item_collect_shop, null, true);
        mPageVp = (ViewPager) view.findViewById(R.id.iv_shelf_manage);
        mTabLineIv = (ImageView) view.findViewById(R.id.modify_nickname_titlebar);
        tab_1 = (TextView) view.findViewById(R.id.activity_mastersay_titlebar_iv_1);
        tab_2 = (TextView) view.findViewById(R.id.activity_mastersay_iv_praise);
        tab_ll_1 = (LinearLayout) view.findViewById(R.id.activity_mastersay_titlebar_tv_title);
        tab_ll_2 = (LinearLayout) view.findViewById(R.id.activity_mastersay_titlebar_iv_2);

        tab_ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageVp.setCurrentItem(0);
            }
        });

        tab_ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageVp.setCurrentItem(1);
            }
        });
    }

    private void bindFragment() {
        fragment_1 = new ProSubStockOrderFragment();
        Bundle args_1 = new Bundle();
        args_1.putInt("type", 0);
        fragment_1.setArguments(args_1);

        fragment_2 = new ProSubStockOrderFragment();
        Bundle args_2 = new Bundle();
        args_2.putInt("type", 1);
        fragment_2.setArguments(args_2);

        mFragmentList.add(fragment_1);
        mFragmentList.add(fragment_2);

        // The pages are managed by the host activity's support fragment manager, not by a parent
        // fragment's child manager.
        mFragmentAdapter = new FragmentAdapter(fragmentActivity.getSupportFragmentManager(), mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter);

        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both labels are reset to the unselected colour first, so only the newly selected
                // tab ends up with the highlight colour.
                resetTextView();
                int color = fragmentActivity.getResources().getColor(R.color.translucent_background);
                switch (position) {
                    case 0:
                        tab_1.setTextColor(color);
                        break;
                    case 1:
                        tab_2.setTextColor(color);
                        break;
                }
                // Recorded after recolouring so the next smoothTabLine call measures from the page
                // just selected.
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                smoothTabLine(position, offset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initCurrentItem(int index) {
        initTabLineWidth(index);
        mPageVp.setCurrentItem(index);
    }

    /**
     * Only scroll events reporting position 0 move the line, and with two pages every drag between
     * them reports position 0. From page 0 the margin grows from 0; from page 1 it shrinks from a
     * full half-width. With screenWidth 1080 and offset 0.5, both cases give 270: 0.5*540+0 and
     * -0.5*540+540.
     */
    private void smoothTabLine(int position, float positionOffset) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();

        if (currentIndex == 0 && position == 0) {
            lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
        } else if (currentIndex == 1 && position == 0) {
            lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
        }

        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * 初始化标签指示线的宽度和位置
     */
    private void initTabLineWidth(int index) {
        screenWidth = Tools.getScreenWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The indicator spans exactly one of the two tabs.
        lp.width = screenWidth / 2;

        // The starting offset is one half-width per page index. For example, index 1 on a
        // 1080-pixel screen gives leftMargin 540.
        lp.leftMargin = screenWidth / 2 * index;

        mTabLineIv.setLayoutParams(lp);
    }

    private void resetTextView() {
        int color = fragmentActivity.getResources().getColor(R.color.color_gray2);
        tab_1.setTextColor(color);
        tab_2.setTextColor(color);
    }

    /**
     * Returns the root inflated in initView; the caller must add it to a parent for the tabs to
     * appear.
     */
    public View getStockOrderView() {
        return view;
    }
}
