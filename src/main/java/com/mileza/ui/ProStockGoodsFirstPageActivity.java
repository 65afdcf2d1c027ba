/*
 * Builds the stock-market home screen: onCreate inflates the layout, wires the views in initView
 * and then calls requestData, whose success path dealWithJson applies server flags to show or hide
 * the code-entry block and the two goods buttons, stores the two enable flags and the prompt text,
 * and refills the list shared with the adapter. Clicks on the goods buttons open the web page or
 * the fancy-goods screen only when the matching enable flag came back true, and otherwise toast
 * nocodemessage. Entering a code slides the page up, opens a dialog and posts the code. On
 * success, the activity reloads itself by starting a fresh instance and finishing, the same step
 * the adapter's refresh callback takes. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mileza.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.adapter.ProStockListAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ProStockGoodsItem;
import com.mileza.module.ProStockGoodsModule;
import com.mileza.myviews.ProEditDialog;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 进货市场，首页
 *
 */
public class ProStockGoodsFirstPageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	UpdateUIBroadcastReceiver broadcastReceiver;
	/**
	 * The receiver's filter matches only intents broadcast with this exact action string.
	 */
	public static final String ACTION_UPDATEUI = "action.updateSTOCKLIST";
	
	private NewTitleBar titleBar;
	private LinearLayout stockgoods_pro_goodslistBlock, stockgoods_pageId;
	private PullToRefreshListView listView;
	private ProStockListAdapter adapter;
	private TextView stockgoods_pro_checkbtnid;
	private ImageView normalGoodsBtn;
	private ImageView fancyGoodsBtn;//尖货商品进货
	private TextView stock_edit_block_showbtn;//弹出控制模块
	private RelativeLayout editBlock;//加价控制模块
	
	private final String normalUrl = "http://market.example/";
	
	//服务器返回的信息控制
	private boolean showcode=true, showmall=true, showspecial=true;//加价模块，普通商品按钮，尖货商品按钮
	/**
	 * These stay false until a successful response arrives, so tapping either goods button before
	 * the data loads only toasts nocodemessage.
	 */
	private boolean mallenable=false, specialenable=false;
	/**
	 * Replaced by the server's message in dealWithJson; it is also the toast for empty code input.
	 */
	private String nocodemessage="请输入邀请码激活";//无码，提示信息
	/**
	 * The adapter holds this same instance, so dealWithJson clears and refills it instead of
	 * assigning a new list.
	 */
	private ArrayList<ProStockGoodsModule> dataList = new ArrayList<ProStockGoodsModule>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopfitment);
		// initView must run before requestData, because the response handler touches views and the
		// adapter that initView creates.
		initView();
		requestData();//请求主界面数据
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATEUI);
		broadcastReceiver = new UpdateUIBroadcastReceiver();
		registerReceiver(broadcastReceiver, filter);
	}

	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	private void initView(){
		
		titleBar = (NewTitleBar)findViewById(R.id.view_share_order_top_tv_content);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);//设置左侧按钮是否显示
        titleBar.setLeftText("", View.GONE);//不显示文字
        titleBar.bindLeftOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	ProStockGoodsFirstPageActivity.this.onBackPressed();
            }
            });
        titleBar.setCenterText("进货市场", View.VISIBLE);//中间显示文字，可见
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.VISIBLE);//中间标题左侧显示图片
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);//不显示
        titleBar.setRightText("", View.GONE);//不显示右侧文字
        
		stockgoods_pageId = (LinearLayout)findViewById(R.id.view_share_order_top_ll_small_pic);
		normalGoodsBtn = (ImageView)findViewById(R.id.share_order_top_commentBlock);//普通商品加价按钮
		normalGoodsBtn.setOnClickListener(this);
		fancyGoodsBtn = (ImageView)findViewById(R.id.view_share_order_top_iv_comment);//尖货商品加价按钮
		fancyGoodsBtn.setOnClickListener(this);
		
		editBlock = (RelativeLayout)findViewById(R.id.view_share_order_top_mvg_tag);//弹出加价吗输入控制模块
		stock_edit_block_showbtn = (TextView)findViewById(R.id.view_share_order_top_iv_praise);
		stock_edit_block_showbtn.setOnClickListener(this);
		
		stockgoods_pro_checkbtnid = (TextView)findViewById(R.id.view_share_order_top_tv_praise_num);//进货市场，有码提交
		stockgoods_pro_checkbtnid.setOnClickListener(this);
		
		stockgoods_pro_goodslistBlock = (LinearLayout)findViewById(R.id.view_share_order_top_tv_comment_num);
		listView = (PullToRefreshListView)findViewById(R.id.view_share_order_top_iv_share);
		// Pulling is disabled; after each load the list is sized to show all rows instead.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter's refresh callback reloads the page by starting a new copy of this activity
		// and finishing the current one.
		adapter = new ProStockListAdapter(this, dataList, new ProStockListAdapter.ProStockListRefreshCallBack() {
			@Override
			public void refresh() {
				//刷新操作
				Intent i = new Intent(ProStockGoodsFirstPageActivity.this, ProStockGoodsFirstPageActivity.class);
				startActivity(i);
				finish();
			}
		});
		listView.setAdapter(adapter);
	}
	
	private void requestData(){
		
		// Both the success and the error callbacks hide this dialog, so it never stays up after a
		// reply.
		LoadingDialog.showLoadingDialog(ProStockGoodsFirstPageActivity.this);
		
		String url = WebUtil.toUrl("first", WebUtil.PRO_SHOPGOOD, null);
		Log.i("urlFirst", url);//日志中不含token
		url+="&token="+SharePerferenceHelper.getToken();
		
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString);
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	/**
	 * Parses the reply, applies flags and data to the UI, and swallows any parse or access
	 * exception, which leaves the screen as it was.
	 */
	private void dealWithJson(String jsonString){

		try {
			// The result is discarded; the constructor only throws on malformed JSON, which skips
			// all UI updates through the catch.
			new JSONObject(jsonString);//校验JSON格式
			if(WebUtil.isSuccessCallback(jsonString)){
				
				ProStockGoodsItem psgi = FastjsonTools.toJsonObj(jsonString, ProStockGoodsItem.class);
				
				showcode = psgi.isShowcode();
				// The edit block is only ever hidden here and never made visible again, unlike the
				// two buttons below.
				if(!showcode){//是否有加密码模块
					editBlock.setVisibility(View.GONE);
				}
				
				showmall = psgi.isShowmall();
				if(!showmall){//是否有普通商品加价按钮
					normalGoodsBtn.setVisibility(View.GONE);
				}else normalGoodsBtn.setVisibility(View.VISIBLE);
				
				showspecial = psgi.isShowspecial();
				if(!showspecial){//是否有尖货商品加价按钮
					fancyGoodsBtn.setVisibility(View.GONE);
				}else fancyGoodsBtn.setVisibility(View.VISIBLE);
				
				mallenable = psgi.isMallenable();
				specialenable = psgi.isSpecialenable();
				nocodemessage = psgi.getNocodemessage();
				
				// For example, a reply with zero goods empties the list and hides the whole goods
				// block below.
				dataList.clear();
				dataList.addAll(psgi.getGoods());
				
				if(dataList.size()==0){
					stockgoods_pro_goodslistBlock.setVisibility(View.GONE);
				}else stockgoods_pro_goodslistBlock.setVisibility(View.VISIBLE);
				
				adapter.notifyDataSetChanged();
				// Notify first so the adapter has the new rows before the helper measures the
				// list's height.
				WebUtil.setPullToRefreshListViewHeightBasedOnChildren(listView);//设置全部显示
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_share_order_top_iv_praise:
			showEditDialog();
			break;
			
		// This button always shows the same empty-code toast and sends nothing.
		case R.id.view_share_order_top_tv_praise_num:
			Tools.toastShow("亲，邀请码不能为空");
			break;
			
		case R.id.share_order_top_commentBlock://普通商品
			if(mallenable){
				Intent intent = new Intent(ProStockGoodsFirstPageActivity.this, ProWebActivity.class);
				intent.putExtra("url", normalUrl);
				// The guide flag is read and then cleared, so only the first tap passes "yes" and
				// shows the guide in ProWebActivity, and every later tap passes "no".
				if(SharePerferenceHelper.getGuideConfigForOrdinaryMall()){//首次进入，显示引导
					intent.putExtra("show", "yes");
					SharePerferenceHelper.saveGuideConfigForOrdinaryMall(false);
				}else{//不显示引导
					intent.putExtra("show", "no");
				}
				intent.putExtra("title", "普通商品进货");
				startActivity(intent);
				
			}else{
				Tools.toastShow(nocodemessage);
			}
			break;
		case R.id.view_share_order_top_iv_comment:
			//尖货商品
			if(specialenable){
				Intent specialIntent = new Intent(ProStockGoodsFirstPageActivity.this,ProFancyGoodsActivity.class);
				startActivity(specialIntent);
			}else{
				Tools.toastShow(nocodemessage);
			}
			
			break;
		default:
			break;
		}
	}
	
	/*页面上移后弹出邀请码输入框*/
	private void showEditDialog() {
		
		// Moves the page container up by the title bar's current height; fillAfter keeps it there
		// until the cancel handler plays the reverse move.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
		ta.setFillAfter(true);
		ta.setDuration(200);
		ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The dialog opens only after the slide-up ends, so it appears over the shifted
				// page.
				ProEditDialog.showSearchDialog(ProStockGoodsFirstPageActivity.this, new ProEditDialog.OnSearchListener() {
					@Override
					public void onSearch(String input) {
						
						// The dialog closes before validation, so empty input only gets a toast
						// and the user has to reopen it.
						ProEditDialog.cancleSearchDialog();
						if(ifRight(input)){
							sendStockCode(input);//请求服务器，网络操作类
						}
					}
				}
				, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						
						//动画效果变回来
						stockgoods_pageId.clearAnimation();
						
						TranslateAnimation ta = new TranslateAnimation(0, 0, 
								-titleBar.getHeight(), 0);
						ta.setFillAfter(true);
						ta.setDuration(200);
						stockgoods_pageId.startAnimation(ta);
					}
				});
			}
		});
		//页面容器上移
		stockgoods_pageId.startAnimation(ta);
	}
	
	/**
	 * Posts the entered code as the "code" form field, with the token in the query string; success
	 * toasts the server message and reloads the page, and failure only toasts it.
	 */
	private void sendStockCode(String ma){
		
		LoadingDialog.showLoadingDialog(ProStockGoodsFirstPageActivity.this);
		//封装post参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", ma);
		
		String url = WebUtil.toUrl("usegoodscode", WebUtil.PRO_SHOPGOOD, null);
		url+="&token="+SharePerferenceHelper.getToken();
		
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				
				LoadingDialog.hideLoadingDialog();
				try {
					// A reply missing "success" or "message" throws here and is caught, so no
					// toast appears.
					JSONObject obj = new JSONObject(jsonString);
					boolean successful = obj.getBoolean("success");//是否成功
					String message = obj.getString("message");
					
					if(successful){
						Tools.toastShow(message);
						//刷新本页
						Intent i = new Intent(ProStockGoodsFirstPageActivity.this, ProStockGoodsFirstPageActivity.class);
						startActivity(i);
						finish();
					}else{
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
			
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	//判断是不是合法的
	private boolean ifRight(String ma){
		// Returns true for any non-empty string, including whitespace; null or "" toasts
		// nocodemessage and returns false.
		boolean isTel = false;
		if(TextUtils.isEmpty(ma)){
			Tools.toastShow(nocodemessage);
		}else isTel = true;
		return isTel;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(broadcastReceiver);
	}
	
}
