/*
 * Shows one of two fragments, InviteMinxiFragment or FanYongMinxiFragment, in the
 * R.id.et_login_pwd container, and the two clickable text views switch between them. Both
 * fragments are created once in onCreate. showFragmentContent swaps them with a new replace
 * transaction, while onClick also swaps the text colours and backgrounds of the two tabs.
 */
package com.mileza.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.FanYongMinxiFragment;
import com.mileza.fragment.InviteMinxiFragment;

public class InviteAndYongJinInfoActivity extends FragmentActivity
		implements View.OnClickListener {
	private ImageView backBtm;
	private TextView intoInviteInfoPageBtm, intoFanYongInfoPageBtm;
	private FragmentManager fragmentManager;
	/**
	 * Both instances are created once and reused, so each replace puts the same fragment objects
	 * back into the container.
	 */
	private Fragment inviteMinxiFragment,fanyongMinxiFragment;
	/**
	 * Reassigned on each call, because a FragmentTransaction can be committed only once.
	 */
	private FragmentTransaction transaction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jinhuo_yingdao);
		fragmentManager=getSupportFragmentManager();
		inviteMinxiFragment=new InviteMinxiFragment();
		fanyongMinxiFragment=new FanYongMinxiFragment();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, attaching the listeners again and showing the invite fragment
		// again.
		initView();
	}
	private void initView(){
		intoFanYongInfoPageBtm = (TextView) findViewById(R.id.et_login_user);
		intoInviteInfoPageBtm = (TextView) findViewById(R.id.login_titlebar);
		backBtm = (ImageView) findViewById(R.id.sidenav_shezhi);
		backBtm.setOnClickListener(this);
		intoInviteInfoPageBtm.setOnClickListener(this);
		intoFanYongInfoPageBtm.setOnClickListener(this);
		showFragmentContent(1);
	}
	
	/**
	 * A value of 1 shows the invite fragment; any other value, such as the 2 passed from onClick,
	 * shows the other fragment.
	 */
	private void showFragmentContent(int i){
		transaction=fragmentManager.beginTransaction();
		if(i==1)
			transaction.replace(R.id.et_login_pwd, inviteMinxiFragment);
		else 
			transaction.replace(R.id.et_login_pwd, fanyongMinxiFragment);
		// commit only schedules the replacement, so the fragment's view appears on a later pass of
		// the main thread.
		transaction.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sidenav_shezhi:
			onBackPressed();
			break;
		case R.id.login_titlebar:
			// The selected tab gets white text and the other tab red text; the next case mirrors
			// this but uses different drawables.
			intoInviteInfoPageBtm.setTextColor(Color.WHITE);
			intoFanYongInfoPageBtm.setTextColor(Color.RED);
			intoInviteInfoPageBtm.setBackgroundResource(R.drawable.logo_flickr);
			intoFanYongInfoPageBtm.setBackgroundResource(R.drawable.logo_icon);
			showFragmentContent(1);
			break;
		case R.id.et_login_user:
			intoFanYongInfoPageBtm.setTextColor(Color.WHITE);
			intoInviteInfoPageBtm.setTextColor(Color.RED);
			intoFanYongInfoPageBtm.setBackgroundResource(R.drawable.logo_googleplus);
			intoInviteInfoPageBtm.setBackgroundResource(R.drawable.logo_foursquare);
			showFragmentContent(2);
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
