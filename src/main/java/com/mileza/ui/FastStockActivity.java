/*
 * Lets the user pick one of three goods categories for automatic restocking, then hands that
 * choice to FastStockGoodActivity. Each onResume rebuilds the screen from the intent's "freeShelf"
 * count. getGoodName updates the shared word field, and the confirm button later sends that field
 * as the "word" extra.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;

// 一键进货
public class FastStockActivity extends Activity {
	private TitleBar fast_stock_titlebar;
	private TextView tv_fast_stock;
	private ImageButton ib_fast_stock_xiuxian, ib_fast_stock_muying,
			ib_fast_stock_baojian;
	private Button btn_fast_stock;
	/**
	 * Category key sent to the next screen. It starts as "xiuxian" so confirming without any
	 * selection still sends a category.
	 */
	private String word = "xiuxian";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_stock);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// initView runs on every resume, not once, so texts and listeners are re-bound each time
		// the activity comes back to the front.
		initView();
	};

	private void initView() {
		tv_fast_stock = (TextView) findViewById(R.id.tv_fast_stock);
		// Free-shelf count from the launching intent, 0 when the extra is absent; for example 5
		// makes the message promise 5 free shelves and 5 randomly picked goods.
		int count = getIntent().getIntExtra("freeShelf", 0);
		tv_fast_stock.setText("您当前有" + count + "个空余货架，" + "\n系统将随机挑选"
				+ count + "件商品，" + "\n自动帮您上货。");
		// 标题栏
		fast_stock_titlebar = (TitleBar) findViewById(R.id.fast_stock_titlebar);
		fast_stock_titlebar.setEditVisibility(View.GONE);
		fast_stock_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		fast_stock_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		fast_stock_titlebar.setTextVisibility("一键进货", View.VISIBLE);
		fast_stock_titlebar
				.bindLeftOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						FastStockActivity.this.finish();

					}
				});

		ib_fast_stock_baojian = (ImageButton) findViewById(R.id.ib_fast_stock_baojian);
		ib_fast_stock_muying = (ImageButton) findViewById(R.id.ib_fast_stock_muying);
		ib_fast_stock_xiuxian = (ImageButton) findViewById(R.id.ib_fast_stock_xiuxian);
		ib_fast_stock_xiuxian.setClickable(true);
		btn_fast_stock = (Button) findViewById(R.id.btn_fast_stock);
		btn_fast_stock.setOnClickListener(new View.OnClickListener() {

			// Passes the current category on and finishes this screen, so pressing back on the
			// goods screen does not return here.
			public void onClick(View v) {
				Intent intent = new Intent(FastStockActivity.this,
						FastStockGoodActivity.class);
				intent.putExtra("word", word);
				startActivity(intent);
				FastStockActivity.this.finish();
			}
		});
	}

	/**
	 * Selection handler that receives the clicked view. It first resets all three buttons to their
	 * _1 images, then switches only the clicked one to its _2 image and stores its key in word. An
	 * unrecognised view id falls to the default branch, which sets "xiuxian" but leaves all three
	 * buttons unhighlighted.
	 */
	public void getGoodName(View v) {
		ib_fast_stock_xiuxian.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.xiuxianshipin_1));
		ib_fast_stock_muying.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.muyingshipin_1));
		ib_fast_stock_baojian.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.baojianshipin_1));
		switch (v.getId()) {
		case R.id.ib_fast_stock_xiuxian:
			ib_fast_stock_xiuxian.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.xiuxianshipin_2));
			word = "xiuxian";
			break;
		case R.id.ib_fast_stock_baojian:
			ib_fast_stock_baojian.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.baojianshipin_2));
			word = "baojian";
			break;
		case R.id.ib_fast_stock_muying:
			ib_fast_stock_muying.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.muyingshipin_2));
			word = "muying";
			break;
		default:
			word = "xiuxian";
			break;
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
