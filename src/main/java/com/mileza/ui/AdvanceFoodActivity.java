/*
 * Shows a screen with three category tabs above a grid and a count label, and highlights whichever
 * tab matches the view passed to setAdvanceTitleColor. View references are looked up in initView,
 * which onResume calls, so they are only set once the activity has resumed. setAdvanceTitleColor
 * depends on those references and must not be called before the first onResume. Analytics sessions
 * are opened and closed in onResume and onPause.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;

public class AdvanceFoodActivity extends Activity {
	private TitleBar advance_titlebar;
	private TextView tv_advance_baojian;
	private TextView tv_advance_muying;
	private TextView tv_advance_xiuxian;
	private View view_advance_baojian;
	private View view_advance_muying;
	private View view_advance_xiuxian;
	private GridView gv_advance;
	private TextView tv_advance_good_num;
	private String text = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_order_list_item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, not just on creation, so the fields are looked up again each time
		// the activity comes back to the foreground.
		initView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initView() {
		advance_titlebar = (TitleBar) findViewById(R.id.mask_frame_layout);
		tv_advance_baojian = (TextView) findViewById(R.id.sell_manage_order);
		tv_advance_muying= (TextView) findViewById(R.id.sell_manage_money);
		tv_advance_xiuxian= (TextView) findViewById(R.id.activity_select_qr_titlebar);
		view_advance_baojian = findViewById(R.id.click_sell_manage_order);
		view_advance_muying = findViewById(R.id.click_sell_manage_money);
		view_advance_xiuxian = findViewById(R.id.sell_manage_titlebar);
		gv_advance = (GridView) findViewById(R.id.click_sell_manage_visitor);
		tv_advance_good_num = (TextView) findViewById(R.id.sell_manage_visitor);
	}
	/**
	 * Resets all three tab labels to the default colour and hides all three indicators, then
	 * highlights only the pair that matches the clicked view's id. An id with no matching case
	 * leaves every tab reset. Only the second case also rewrites the count label, to a fixed text.
	 */
	public void setAdvanceTitleColor(View view){
		tv_advance_muying.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_advance_baojian.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_advance_xiuxian.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		view_advance_xiuxian.setVisibility(View.INVISIBLE);
		view_advance_baojian.setVisibility(View.INVISIBLE);
		view_advance_muying.setVisibility(View.INVISIBLE);
		switch (view.getId()) {
		case R.id.tv_sell_manage_order:
			tv_advance_xiuxian.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			view_advance_xiuxian.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_sell_manage_money:
			tv_advance_baojian.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			view_advance_baojian.setVisibility(View.VISIBLE);
			tv_advance_good_num.setText("保健食品共12件");
			break;
		case R.id.tv_sell_manage_visitor://母婴
			tv_advance_muying.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			view_advance_muying.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
}
