/*
 * Shows a list of income records downloaded from a web address, with three tabs: total, in and
 * out. Each tab click sends the same request again. A callback then reads the "in" array, the
 * "out" array or both, tags every record with a type and posts a fresh adapter to the list through
 * the handler created in onCreate. The tab views and the address are looked up again on every
 * onResume, so the request is repeated each time the screen comes back to the foreground.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.IncomeDetailAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.IncomeDetail;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IncomeDetailActivity extends Activity {
	private TitleBar income_detail_titlebar;
	private TextView tv_income_detail_total;
	private View view_income_detail_total;
	
	private TextView tv_income_detail_in;
	private View view_income_detail_in;
	
	private TextView tv_income_detail_out;
	private View view_income_detail_out;
	private ListView lv_income_detail;
	private Handler handler;
	/**
	 * Stays empty until the first onResume builds it; all three tabs reuse this one address, and
	 * the tabs differ only in which JSON key their callback reads.
	 */
	private String incomeDetailUrl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_detail);
		// Created in onCreate and used by all three callbacks, so that ListView changes run on the
		// thread this handler belongs to rather than the thread that delivers the response.
		handler = new Handler();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, not only once, so the views are looked up again, the "total" tab
		// is highlighted again and a new request is sent.
		initView();
	}
	private void initView() {
		income_detail_titlebar=(TitleBar) findViewById(R.id.income_detail_titlebar);
		income_detail_titlebar.setEditVisibility(View.GONE);
		income_detail_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		income_detail_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		income_detail_titlebar.setTextVisibility("收支明细", View.VISIBLE);
		income_detail_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_income_detail_total=(TextView) findViewById(R.id.tv_income_detail_total);
		view_income_detail_total=findViewById(R.id.view_income_detail_total);
		tv_income_detail_in=(TextView) findViewById(R.id.tv_income_detail_in);
		view_income_detail_in=findViewById(R.id.view_income_detail_in);
		tv_income_detail_out=(TextView) findViewById(R.id.tv_income_detail_out);
		view_income_detail_out=findViewById(R.id.view_income_detail_out);
		lv_income_detail=(ListView) findViewById(R.id.lv_income_detail);
		// The reset has to come before the highlight, because calling it afterwards would clear
		// the "total" highlight again.
		initTextAndView();
		tv_income_detail_total.setTextColor(getResources().getColor(R.color.banner_color_pressed));
		view_income_detail_total.setVisibility(View.VISIBLE);
		// The stored token is appended to the converted base address, and the request is sent with
		// the callback for the merged "total" list.
		incomeDetailUrl=WebUtil.toUrl("http://api.shop.example:8080/myincomedetail/android/")+SharePerferenceHelper.getToken();
		WebUtil.sendRequest(incomeDetailUrl, new incomeDetailCallBack());
	}
	
	/**
	 * Only the three click_income_detail ids are handled; for any other view, all tabs end up
	 * cleared and no request is sent.
	 */
	public void incomeDetailOnclick(View view){
		initTextAndView();
		switch (view.getId()) {
		case R.id.click_income_detail_total:
			tv_income_detail_total.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			view_income_detail_total.setVisibility(View.VISIBLE);
			WebUtil.sendRequest(incomeDetailUrl, new incomeDetailCallBack());
			break;
		case R.id.click_income_detail_in:
			tv_income_detail_in.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			view_income_detail_in.setVisibility(View.VISIBLE);
			WebUtil.sendRequest(incomeDetailUrl, new inDetailCallback());
			break;
		case R.id.click_income_detail_out:
			tv_income_detail_out.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			view_income_detail_out.setVisibility(View.VISIBLE);
			WebUtil.sendRequest(incomeDetailUrl, new outDetailCallback());
			break;
		}
				  
	}
	/**
	 * Sets all three labels to the normal text colour and hides all three indicator views, so
	 * callers can then highlight exactly one tab.
	 */
	private void initTextAndView(){
		tv_income_detail_in.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_income_detail_out.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_income_detail_total.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		view_income_detail_in.setVisibility(View.INVISIBLE);
		view_income_detail_out.setVisibility(View.INVISIBLE);
		view_income_detail_total.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Builds the "total" list from both arrays in the response.
	 */
	class incomeDetailCallBack implements IWebCallback{
		@Override
		public void webCallback(String jsonString) {
			try {
				JSONObject detailObj=new JSONObject(jsonString);
				String in=detailObj.getString("in");
				String out=detailObj.getString("out");
				List<IncomeDetail> inList=FastjsonTools.toJsonArray(in, IncomeDetail.class);
				List<IncomeDetail> outList=FastjsonTools.toJsonArray(out, IncomeDetail.class);
				final List<IncomeDetail> list=new  ArrayList<IncomeDetail>();
				// Type 0 marks records from "in" and type 1 marks records from "out", so the
				// merged list still tells them apart.
				for(int i=0;i<inList.size();i++){
					inList.get(i).setIncomeType(0);
				}
				for(int i=0;i<outList.size();i++){
					outList.get(i).setIncomeType(1);
				}
				//将结果合并得到总列表
				for (IncomeDetail inDetail : inList) {
					list.add(inDetail);
				}
				for (IncomeDetail outDetail : outList) {
					list.add(outDetail);
				}
				// A new adapter is made for each response and replaces the one the list had
				// before.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						IncomeDetailAdapter inAdapter=new IncomeDetailAdapter(IncomeDetailActivity.this,list);
						lv_income_detail.setAdapter(inAdapter);
						lv_income_detail.setDividerHeight(0);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reads only the "in" array from the same response and tags each record with type 0.
	 */
	class inDetailCallback implements IWebCallback{
		@Override
		public void webCallback(String jsonString) {
			try {
				JSONObject detailObj=new JSONObject(jsonString);
				String in=detailObj.getString("in");
				final List<IncomeDetail> inList=FastjsonTools.toJsonArray(in, IncomeDetail.class);
				for(int i=0;i<inList.size();i++){
					inList.get(i).setIncomeType(0);
				}
				handler.post(new Runnable() {			
					@Override
					public void run() {
						IncomeDetailAdapter inAdapter=new IncomeDetailAdapter(IncomeDetailActivity.this,inList);
						lv_income_detail.setAdapter(inAdapter);
						lv_income_detail.setDividerHeight(0);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reads only the "out" array from the same response and tags each record with type 1.
	 */
	class outDetailCallback implements IWebCallback{
		@Override
		public void webCallback(String jsonString) {
			try {
				JSONObject detailObj=new JSONObject(jsonString);
				String out=detailObj.getString("out");
				final List<IncomeDetail> outList=FastjsonTools.toJsonArray(out, IncomeDetail.class);
				for(int i=0;i<outList.size();i++){
					outList.get(i).setIncomeType(1);
				}
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						IncomeDetailAdapter inAdapter=new IncomeDetailAdapter(IncomeDetailActivity.this,outList);
						lv_income_detail.setAdapter(inAdapter);
						lv_income_detail.setDividerHeight(0);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so the analytics library can measure this
		// screen's visible period.
		MobclickAgent.onPause(this);
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(handler.getLooper().getThread());
	}
}
