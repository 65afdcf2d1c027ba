/*
 * Screen with two tabs, apply and invite, shown when the user has no shop open. Clicking a tab
 * calls setTitleColor, which resets both tabs, highlights the clicked one and swaps a fresh
 * fragment into fragment_container. The tab views are looked up in onResume, so setTitleColor
 * depends on onResume having run first. Umeng analytics calls are paired across onResume and
 * onPause, and the back key also opens MainActivity.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.MsdApplyFragment;
import com.mileza.fragment.MsdInviteFragment;
import com.mileza.myInterface.IBelowBannerContainer;

/**
 * 用于没有开星小桌的情况,没开通生鲜微店时
 * 
 */
public class UnOpenShopActivity extends FragmentActivity implements IBelowBannerContainer {
	/*
	 * 未开通生鲜微店入驻
	 */
	private View msd_invite;
	// 一键申请开通生鲜微店
	private View msd_apply;
	// 申请入驻成为生鲜微店主
	private TextView tv_msd_invite;
	private TextView tv_msd_apply;

	@Override
	public int getBelowBannerIndex() {
		// This screen always reports index 4 through IBelowBannerContainer.
		return 4;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msdunopen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟注册
		MobclickAgent.onResume(this);
		// The view lookups run on every resume rather than in onCreate, so the tab fields stay
		// null until the first onResume.
		initUnOpenMsdView();
	}

	private void initUnOpenMsdView() {
		msd_apply = findViewById(R.id.msd_apply);
		msd_invite = findViewById(R.id.msd_invite);
		tv_msd_apply = (TextView) findViewById(R.id.tv_msd_apply);
		tv_msd_invite = (TextView) findViewById(R.id.tv_msd_invite);

	}

	/**
	 * 按钮被点击时改变标题文字颜色及tab下方线的颜色
	 * 
	 * @param view
	 */
	public void setTitleColor(View view) {
		// Both tabs are reset to the unselected colour and their underlines hidden first, so only
		// the clicked tab ends up highlighted.
		tv_msd_apply.setTextColor(getResources()
				.getColor(R.color.shangcheng_text_color));
		tv_msd_invite.setTextColor(getResources()
				.getColor(R.color.shangcheng_text_color));
		msd_apply.setVisibility(View.INVISIBLE);
		msd_invite.setVisibility(View.INVISIBLE);

		Fragment mFragment = null;
		switch (view.getId()) {
		// Hides the introduction panel, highlights the invite tab and its underline, then prepares
		// a new MsdInviteFragment.
		case R.id.click_msd_invite: {
			findViewById(R.id.fragment_introduce).setVisibility(
					View.INVISIBLE);
			tv_msd_invite.setTextColor(getResources().getColor(
					R.color.banner_color_pressed));
			msd_invite.setVisibility(View.VISIBLE);
			mFragment = new MsdInviteFragment();
			break;
		}
		case R.id.click_msd_apply: {
			findViewById(R.id.fragment_introduce).setVisibility(
					View.INVISIBLE);
			tv_msd_apply.setTextColor(getResources().getColor(
					R.color.banner_color_pressed));
			msd_apply.setVisibility(View.VISIBLE);
			tv_msd_apply.setFocusable(true);
			mFragment = new MsdApplyFragment();

			break;
		}
		default:
			break;
		}
		// Each click builds a new fragment instance and replaces whatever the container currently
		// holds.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mFragment).commit();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens MainActivity on back, but still returns the superclass result, so the default back
		// handling also continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(UnOpenShopActivity.this,MainActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

}
