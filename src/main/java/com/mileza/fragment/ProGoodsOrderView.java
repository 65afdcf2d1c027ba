/*
 * Builds a five-tab order screen from an inflated layout: a ViewPager of five
 * ProSubGoodsOrderFragment pages, five tab labels, and an indicator image that slides under the
 * active tab. The constructor inflates and binds the views, creates the fragments, then sizes the
 * indicator and selects page 0. This order matters because each step uses views or fields set by
 * the one before. A tab click only moves the pager; the pager listener then recolours the labels
 * and records currentIndex, which smoothTabLine combines with the scroll offset to place the
 * indicator. Callers embed getGoodsOrderView and can reload one page through
 * refreshProSubGoodsOrderFragment.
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
 * 商品（货架）订单
 */
public class ProGoodsOrderView {
	public ViewPager mPageVp;// 页卡内容
	private ImageView mTabLineIv;// 动画图片
	private FragmentAdapter mFragmentAdapter;// 视图填充器
	/**
	 * Last page reported by onPageSelected; smoothTabLine compares it with the scrolled position
	 * to tell the swipe direction.
	 */
	private int currentIndex;// 当前页卡编号
	/**
	 * Set only by initTabLineWidth; until then it is 0, and any indicator margin computed from it
	 * is 0.
	 */
	private int screenWidth;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private ProSubGoodsOrderFragment fragment_1;
	private ProSubGoodsOrderFragment fragment_2;
	private ProSubGoodsOrderFragment fragment_3;
	private ProSubGoodsOrderFragment fragment_4;
	private ProSubGoodsOrderFragment fragment_5;
	private FragmentActivity fragmentActivity;
	private View view;
	private TextView tab_1, tab_2, tab_3, tab_4, tab_5;
	private LinearLayout tab_ll_1, tab_ll_2, tab_ll_3, tab_ll_4, tab_ll_5;

	public ProGoodsOrderView(FragmentActivity fragmentActivity) {

		this.fragmentActivity = fragmentActivity;
		initView();
		bindFragment();
		initCurrentItem(0);// 默认获取第一个页面
	}

	/**
	 * 初始 化页面控件
	 */
	private void initView() {
		// With a null parent the attach flag has no effect; the view is left unattached and handed
		// to callers through getGoodsOrderView.
		view = LayoutInflater.from(fragmentActivity).inflate(
				R.layout.invite_mingxi, null, true);

		mPageVp = (ViewPager) view.findViewById(R.id.iv_item_my_vouchers);
		mTabLineIv = (ImageView) view.findViewById(R.id.modify_nickname_titlebar);

		tab_1 = (TextView) view
				.findViewById(R.id.activity_mastersay_titlebar_iv_1);
		tab_2 = (TextView) view
				.findViewById(R.id.activity_mastersay_iv_praise);
		tab_3 = (TextView) view
				.findViewById(R.id.activity_mastersay_iv_comment);
		tab_4 = (TextView) view.findViewById(R.id.activity_mastersay_iv_share);
		tab_5 = (TextView) view
				.findViewById(R.id.view_customframelayout_two_page_ll);

		tab_ll_1 = (LinearLayout) view
				.findViewById(R.id.activity_mastersay_titlebar_tv_title);
		tab_ll_2 = (LinearLayout) view
				.findViewById(R.id.activity_mastersay_titlebar_iv_2);
		tab_ll_3 = (LinearLayout) view
				.findViewById(R.id.activity_mastersay_tv_praise_num);
		tab_ll_4 = (LinearLayout) view
				.findViewById(R.id.activity_mastersay_tv_comment_num);
		tab_ll_5 = (LinearLayout) view
				.findViewById(R.id.activity_mastersay_tv_share);

		// Each tab only selects its page; label colours and the indicator change through the pager
		// listener set in bindFragment.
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

		tab_ll_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(2);
			}
		});

		tab_ll_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(3);
			}
		});

		tab_ll_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(4);
			}
		});

	}

	/**
	 * 创建各状态的子fragment并绑定到ViewPager
	 */
	private void bindFragment() {
		fragment_1 = new ProSubGoodsOrderFragment();
		Bundle arguments_1 = new Bundle();
		// Each page gets a "type" argument equal to its page index. Tab n, the pager page n and
		// refresh index n all refer to the same fragment.
		arguments_1
				.putInt("type", 0);
		fragment_1.setArguments(arguments_1);
		
		fragment_2 = new ProSubGoodsOrderFragment();
		Bundle arguments_2 = new Bundle();
		arguments_2
				.putInt("type", 1);
		fragment_2.setArguments(arguments_2);
		
		fragment_3 = new ProSubGoodsOrderFragment();
		Bundle arguments_3 = new Bundle();
		arguments_3
				.putInt("type", 2);
		fragment_3.setArguments(arguments_3);
		
		fragment_4 = new ProSubGoodsOrderFragment();
		Bundle arguments_4 = new Bundle();
		arguments_4
				.putInt("type", 3);
		fragment_4.setArguments(arguments_4);
		
		fragment_5 = new ProSubGoodsOrderFragment();
		Bundle arguments_5 = new Bundle();
		arguments_5
				.putInt("type", 4);
		fragment_5.setArguments(arguments_5);

		mFragmentList.add(fragment_1);// 将fragment加入到集合中
		mFragmentList.add(fragment_2);
		mFragmentList.add(fragment_3);
		mFragmentList.add(fragment_4);
		mFragmentList.add(fragment_5);

		mFragmentAdapter = new FragmentAdapter(
				fragmentActivity.getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		// The three callbacks together keep labels, currentIndex and the indicator in step with
		// the pager.
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Per the ViewPager contract, arg0 is the leftmost visible page and arg1 is the
				// fraction scrolled toward the next page, from 0 to 1.
				smoothTabLine(arg0, arg1);// 每滑动一次，将当前对应位置的页卡下面对应的线条点亮
			}

			@Override
			public void onPageSelected(int arg0) {
				// Greys all five labels before colouring the selected one, so only one label is
				// highlighted at a time.
				resetTextView();
				int color = fragmentActivity.getResources().getColor(
						R.color.translucent_background);
				switch (arg0) {
				case 0:
					tab_1.setTextColor(color);
					break;
				case 1:
					tab_2.setTextColor(color);
					break;
				case 2:
					tab_3.setTextColor(color);
					break;
				case 3:
					tab_4.setTextColor(color);
					break;
				case 4:
					tab_5.setTextColor(color);
					break;
				default:
					break;
				}
				// Updated only on selection. During a swipe from page 1 to page 2, currentIndex
				// stays 1 until page 2 is selected.
				currentIndex = arg0;
			}
		});
	}

	/**
	 * Sizes the indicator before selecting the page, so screenWidth is set before any scroll
	 * callback reads it.
	 */
	private void initCurrentItem(int position) {
		initTabLineWidth(position);
		mPageVp.setCurrentItem(position);
	}

	private void smoothTabLine(int position, float offset) {

		android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();

		// Each branch pairs currentIndex with the left-hand scrolled page. Equal values mean a
		// swipe to the right. Example: screenWidth 1080, currentIndex 0, offset 0.5 gives 0.5*216
		// + 0 = 108.
		if (currentIndex == 0 && position == 0)// 0---->1
		{
			params.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));

		} else if (currentIndex == 1 && position == 0) // 1--->0
		{
			// Position one below currentIndex means a swipe to the left. Example: currentIndex 1,
			// position 0, offset 0.7 gives -(0.3)*216 + 216 = 151.2, cast to 151. The margin
			// shrinks toward 0 as offset falls.
			params.leftMargin = (int) (-(1 - offset)
					* (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));
		} else if (currentIndex == 1 && position == 1) // 1---->2
		{
			params.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));
		} else if (currentIndex == 2 && position == 1) // 2---->1
		{
			params.leftMargin = (int) (-(1 - offset)
					* (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));
		} else if (currentIndex == 2 && position == 2)// 2一>3
		{
			params.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));

		} else if (currentIndex == 3 && position == 2)// 3一>2
		{
			params.leftMargin = (int) (-(1 - offset)
					* (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));

		} else if (currentIndex == 3 && position == 3)// 3一>4
		{
			params.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));

		} else if (currentIndex == 4 && position == 3)// 4一>3
		{
			params.leftMargin = (int) (-(1 - offset)
					* (screenWidth * 1.0 / 5) + currentIndex
					* (screenWidth / 5));

		}
		// When no branch matches, for example when currentIndex and position are more than one
		// apart during a tab jump, the old margin is written back unchanged.
		mTabLineIv.setLayoutParams(params);

	}

	/**
	 * 初始化动画设置
	 */
	private void initTabLineWidth(int index) {
		screenWidth = Tools.getScreenWidth();
		// The cast only succeeds when mTabLineIv sits inside a LinearLayout, because
		// getLayoutParams returns the parent's params type.
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// The indicator spans one fifth of the width. Example: 1080 px gives 216 wide, and index 2
		// gives leftMargin 432.
		params.width = screenWidth / 5;
		params.leftMargin = screenWidth / 5 * index;
		mTabLineIv.setLayoutParams(params);
	}

	/**
	 * 重置TextView
	 */
	private void resetTextView() {
		int color = fragmentActivity.getResources().getColor(R.color.color_gray2);
		tab_1.setTextColor(color);
		tab_2.setTextColor(color);
		tab_3.setTextColor(color);
		tab_4.setTextColor(color);
		tab_5.setTextColor(color);
	}

	/**
	 * 刷新子fragment中的数据
	 * 
	 * @param index
	 */
	public void refreshProSubGoodsOrderFragment(int index) {
		
		
		// Index values outside 0–4 are ignored.
		if (index == 0) {
			fragment_1.refreshData();
		} else if (index == 1) {
			fragment_2.refreshData();
		} else if (index == 2) {
			fragment_3.refreshData();
		} else if (index == 3) {
			fragment_4.refreshData();
		} else if (index == 4) {
			fragment_5.refreshData();
		}
	}

	/**
	 * 获取货架订单
	 * 
	 * @return
	 */
	public View getGoodsOrderView() {
		return view;
	}

}
