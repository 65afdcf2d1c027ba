/*
 * Shows the stock-in screen of shelf management with three entries. The advance entry only shows a
 * toast. The fast-stock entry opens FastStockActivity when the caller passed a nonzero freeShelf
 * count, and the mall entry opens MainActivity. onCreate only inflates the layout. View lookup and
 * listener binding happen in initView, which onResume calls on every resume, and the MobclickAgent
 * calls in onResume and onPause pair up.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.Tools;

/**
 * 货架管理 - 进货Activity
 * 
 */
public class ShelfStockActivity extends Activity {

	private TextView tv_shelf_stock;

	// title
	private TitleBar shelf_stock_titlebar;

	// 中间三个View
	private View view_shelf_stock_advance, view_shelf_stock_fast,
			view_shelf_stock_go_mall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_manage_stock);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		initView();
	}

	private void initView() {
		// A missing freeShelf extra reads as 0, so the fast-stock entry shows the shelf-full toast
		// instead of opening FastStockActivity; freeShelf 3, for example, is forwarded unchanged
		// as 3.
		final int count = getIntent().getIntExtra("freeShelf", 0);
		tv_shelf_stock = (TextView) findViewById(R.id.tv_shelf_stock);
		// The label's current layout text is passed, together with the fixed string and the same
		// TextView, to Tools.setTextCountColor.
		String text = tv_shelf_stock.getText().toString();
		Tools.setTextCountColor(text, "鲜钻5", tv_shelf_stock);

		shelf_stock_titlebar = (TitleBar) findViewById(R.id.shelf_stock_titlebar);
		// 对titlebar的某些属性进行可见性设置
		shelf_stock_titlebar.setEditVisibility(View.INVISIBLE);
		shelf_stock_titlebar
				.setRightVisibity(View.INVISIBLE, R.drawable.ic_launcher);
		shelf_stock_titlebar.setTextVisibility("进货", View.VISIBLE);
		shelf_stock_titlebar
				.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		shelf_stock_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		view_shelf_stock_advance = findViewById(R.id.view_shelf_stock_advance);
		view_shelf_stock_advance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.toastShow("尚未开通，敬请期待！");
			}
		});
		view_shelf_stock_fast = findViewById(R.id.view_shelf_stock_fast);
		view_shelf_stock_fast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(count!=0){
					Intent intent = new Intent(ShelfStockActivity.this,
							FastStockActivity.class);
					intent.putExtra("freeShelf", count);
					startActivity(intent);
					// Finishing after the launch removes this screen from the back stack, so back
					// from FastStockActivity does not return here.
					finish();
				}else{
					Tools.toastShow("买手店货架已满");
				}
			}
		});
		view_shelf_stock_go_mall = findViewById(R.id.view_shelf_stock_go_mall);
		view_shelf_stock_go_mall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShelfStockActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
