/*
 * Shows the details of one cash withdrawal, taking the account, amount, application time, deal
 * code, received amount and fee as string extras and placing each in its own TextView. Every way
 * out (the back key, the title bar's left button and one extra view) starts ProMyAssetActivity and
 * finishes this screen instead of returning to the caller.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.NewTitleBar;

public class DrawcashDetailActivity extends Activity {
     /**
      * These are the extra keys the starting Intent must use; any key not supplied reads as null
      * from getStringExtra.
      */
     public static String Account_Key="Account_Key";
     public static String Amount_Key="Amount_Key";
     public static String Apply_Time_Key="Apply_Time_Key";
     public static String Deal_Code_Key="Deal_Code_Key";
     public static String Recive_Amount_Key="Recive_Amount_Key";
     public static String Fee_Key="Fee_Key";
     
	private NewTitleBar drawcash_detail_titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		initView();
	}

	private void initView() {

		    String account=this.getIntent().getStringExtra(Account_Key);
		    String amount=this.getIntent().getStringExtra(Amount_Key);
		    String appleyTime=this.getIntent().getStringExtra(Apply_Time_Key);
		    String dealCode=this.getIntent().getStringExtra(Deal_Code_Key);
		    String reciveAmount=this.getIntent().getStringExtra(Recive_Amount_Key);
		    String fee=this.getIntent().getStringExtra(Fee_Key);
		
	
		    ((TextView)findViewById(R.id.invite_mingxi_time)).setText(account);
		    ((TextView)findViewById(R.id.iv_item_collect_shop_selected)).setText(amount);
		    ((TextView)findViewById(R.id.cover_collect_shop)).setText(appleyTime);
		    ((TextView)findViewById(R.id.tv_collect_shop_name)).setText(dealCode);
		    ((TextView)findViewById(R.id.tv_collect_shop_good)).setText(reciveAmount);
		    ((TextView)findViewById(R.id.view_collect_shop_click)).setText(fee);
		    
		    // This view and the title bar's left button both leave through backToMyIncome.
		    findViewById(R.id.iv_collect_good_one).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					backToMyIncome();
				}
		    });
		
		
		// Only the center title and the left image are made visible; the other title bar parts are
		// passed GONE.
		drawcash_detail_titlebar = (NewTitleBar)findViewById(R.id.invite_mingxi_name);
		drawcash_detail_titlebar.setRightImage(R.drawable.loading_icon, View.GONE);
		drawcash_detail_titlebar.setLeftText("",View.GONE);
		drawcash_detail_titlebar.setCenterImage(R.drawable.loading_icon, 0,0,View.GONE);
		drawcash_detail_titlebar.setRightText("收支明细", View.GONE);
		drawcash_detail_titlebar.setCenterText("提现详情",View.VISIBLE);
		drawcash_detail_titlebar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		drawcash_detail_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToMyIncome();
			}
		});    
	}
	/**
	 * Opens ProMyAssetActivity as a new screen and finishes this one, so the withdrawal detail is
	 * not left on the back stack.
	 */
	private void backToMyIncome(){
		Intent myinCome=new Intent(DrawcashDetailActivity.this,ProMyAssetActivity.class);
		startActivity(myinCome);
		this.finish();
	}
	/**
	 * Overridden so the back key follows the same route as the on-screen back buttons.
	 */
	@Override
	public void onBackPressed() {
		backToMyIncome();
	}
}
