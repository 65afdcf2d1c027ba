/*
 * Shows a seller's goods as a sortable, type-filterable list, with shop shortcut tiles and
 * server-built code cards in a list header. onCreate builds the views, then sortByItem sets the
 * sort state and calls requestSellGoodsData. successCallback parses the reply, rebuilds the header
 * cards, flattens the grouped goods into proSellOfGoodsInfos through initData, and sets a new
 * adapter. Search filters allProSellOfGoodsInfo on a worker thread and posts to handler, which
 * opens the search result screen. Results from the batch and search screens clear the list and
 * request again; initData refreshes allProSellOfGoodsInfo only while the "all" type filter is
 * active.
 */
package com.mileza.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ProSellGoodsAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.ProSearchDialog;
import com.mileza.fragment.ProSearchDialog.OnSearchListener;
import com.mileza.fragment.ProShareDialog;
import com.mileza.module.MapModule;
import com.mileza.module.ProDealGoodInfo;
import com.mileza.module.ProSellCodeInfo;
import com.mileza.module.ProSellCodesInfo;
import com.mileza.module.ProSellGoodsInfo;
import com.mileza.module.ProSellOfGoodsInfo;
import com.mileza.module.ProSellTypeInfo;
import com.mileza.myviews.ProGoodsTypesDialog;
import com.mileza.myviews.ProGoodsTypesDialog.ProGoodsTypeInterface;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProSellGoodsActivity extends BaseActivity {

	private NewTitleBar titleBar;
	private ListView listView;
	
	private LinearLayout ll_beautify_shop, ll_preview_shop, ll_batch_opration;
	private ImageView iv_beautify_shop, iv_preview_shop, iv_batch_opration;
	
	/**
	 * The two request codes let onActivityResult tell a return from the batch screen (0) from a
	 * return from the search screen (1).
	 */
	private final int REQUEST_CODE_1 = 0;
	private final int REQUEST_CODE_2 = 1;
	private BitmapUtils bitmapUtils;
	private LinearLayout ll_page;
	private LinearLayout ll_search;
	private ProShareDialog proShareDialog;
	/**
	 * Flat list of group headers and goods from the unfiltered load. It is shared with the
	 * adapter, searched by searchSellGoods, sent to the batch screen, and edited in
	 * onActivityResult.
	 */
	private List<ProSellOfGoodsInfo> allProSellOfGoodsInfo = new ArrayList<ProSellOfGoodsInfo>();
	private ProSellGoodsAdapter mProSellGoodsAdapter;
	/**
	 * Rows the adapter shows. Each action that triggers a request clears this first, so old rows
	 * vanish while loading.
	 */
	private List<ProSellOfGoodsInfo> proSellOfGoodsInfos = new ArrayList<ProSellOfGoodsInfo>();
	/**
	 * Filled on the search worker thread and read by handler once the search message arrives.
	 */
	private List<ProSellOfGoodsInfo> searchSellOfGoodsInfos = new ArrayList<ProSellOfGoodsInfo>();
	private LinearLayout heard_ll_page;
	private ProSellGoodsInfo proSellGoodsInfo;
	/**
	 * sortItem is the column code sent to the server: 0 is time, 1 is sell count and 2 is price,
	 * going by the click handlers. sortType is 0 or 1 and flips when the same column is tapped
	 * again.
	 */
	private int sortItem = 1, sortType = 0;
	private final int GOODS_TYPE_ALL = 0;
	private int goodsType = GOODS_TYPE_ALL;
	/**
	 * Stays null until a reply carries goods types, and until then tapping the type button does
	 * nothing.
	 */
	private List<MapModule> goodsTypeList;
	private ProGoodsTypesDialog proGoodsTypesDialog;
	
	private LinearLayout ll_sellcount,ll_price,ll_time,ll_type;
	private ImageView iv_sellcount,iv_price,iv_time,iv_type;
	private TextView tv_sellcount,tv_bottom_price,tv_time,tv_type;
	private Button btn_backtop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		proShareDialog = new ProShareDialog(this);
		bitmapUtils = new BitmapUtils(this,Tools.getCacheDir());
		initView();
		// sortItem already starts at 1, so this takes the same-column branch: sortType goes from 0
		// to 1 and isfrist stays false. isInit is true, so the arrow is not rotated on first load.
		sortByItem(1, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView()
	{
		titleBar = (NewTitleBar) findViewById(R.id.activity_trading_detail_titlebar);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("我要卖货", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setCenterSize(500,ViewGroup.LayoutParams.MATCH_PARENT);
		
		titleBar.setRightText("批量进货", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// heard_ll_page inside this header holds the code cards, which successCallback removes and
		// rebuilds on every reply.
		View headerView = LayoutInflater.from(this).inflate(R.layout.view_webview_load_failed, null, true);
		
		ll_page = (LinearLayout) findViewById(R.id.activity_tag_viewstub);
		ll_search = (LinearLayout) findViewById(R.id.activity_trading_detail_tv_amount);
		heard_ll_page = (LinearLayout) headerView.findViewById(R.id.activity_tag_viewstub);
		header_init(headerView);
		
		ll_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		
		listView = (ListView) findViewById(R.id.activity_trading_detail_tv_type);
		// The header is added here, before successCallback sets any adapter. It takes list
		// position 0.
		listView.addHeaderView(headerView);
		
		ll_sellcount = (LinearLayout) findViewById(R.id.activity_trading_detail_tv_cardno);
		ll_price = (LinearLayout) findViewById(R.id.activity_trading_detail_tv_arrivalamount);
		ll_time = (LinearLayout) findViewById(R.id.activity_trading_detail_tv_state_text);
		ll_type = (LinearLayout) findViewById(R.id.activity_xun_xian_lv);
		
		iv_sellcount = (ImageView) findViewById(R.id.activity_trading_detail_tv_tradingno);
		iv_price = (ImageView) findViewById(R.id.activity_trading_detail_iv_state_icon);
		iv_time = (ImageView) findViewById(R.id.activity_xuan_xian_titlebar);
		iv_type = (ImageView) findViewById(R.id.addbankcardimg1);
		
		tv_sellcount = (TextView) findViewById(R.id.activity_trading_detail_tv_applytime);
		tv_bottom_price = (TextView) findViewById(R.id.activity_trading_detail_tv_counterfee);
		tv_time = (TextView) findViewById(R.id.activity_webpage);
		tv_type = (TextView) findViewById(R.id.addbankcardTitle);
		
		btn_backtop = (Button) findViewById(R.id.activity_trading_detail_tv_bank);
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the header as position 0. The back-to-top button shows
				// once the header and the first row have scrolled past the top.
				if(firstVisibleItem >= 2) {
					btn_backtop.setVisibility(View.VISIBLE);
				} else {
					btn_backtop.setVisibility(View.GONE);
				}
			}
		});
		
		ll_sellcount.setOnClickListener(new OnClickListener() { // 销量
			
			@Override
			public void onClick(View v) {
				sortByItem(1, false);
			}
		});
		
		ll_price.setOnClickListener(new OnClickListener() {  // 结算价
			
			@Override
			public void onClick(View v) {
				sortByItem(2, false);
			}
		});
		
		ll_time.setOnClickListener(new OnClickListener() { // 时间
			
			@Override
			public void onClick(View v) {
				sortByItem(0, false);
			}
		});
		
		ll_type.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != goodsTypeList) 
				{
					// The type dialog is built once, with the list present at the first tap, and
					// is reused on later taps.
					if (null == proGoodsTypesDialog) {
						proGoodsTypesDialog = new ProGoodsTypesDialog(ProSellGoodsActivity.this, new ProGoodsTypeInterface() {
							
							@Override
							public void getGoodsTypeResult(String key, String value) {
								try {
									// The chosen value must be numeric. A non-numeric value is
									// logged, and the filter and list stay unchanged.
									int goodstype = Integer.parseInt(value);
									filterByGoodsType(key, goodstype);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}, goodsTypeList);
					}
					proGoodsTypesDialog.showDialog();
				}
			}
		});
		
		btn_backtop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is the header, so this jumps to the very top.
				listView.setSelection(0);
			}
		});
	}
	private void header_init(View headerView)
	{
		ll_beautify_shop = (LinearLayout) headerView.findViewById(R.id.view_scan_history_iv_pic);
		ll_preview_shop = (LinearLayout) headerView.findViewById(R.id.view_scan_history_tv_name);
		ll_batch_opration = (LinearLayout) headerView.findViewById(R.id.view_scan_history_tv_marketprice);
		iv_beautify_shop = (ImageView) headerView.findViewById(R.id.view_scan_history_iv_arrow);
		iv_preview_shop = (ImageView) headerView.findViewById(R.id.view_scan_history_tv_price);
		iv_batch_opration = (ImageView) headerView.findViewById(R.id.view_scan_history_tv_time);

		// Three square tiles share the screen width less 40dp. For example, with a width of 1080
		// and dip2px giving 120, each tile is (1080-120)/3 = 320 and each icon is 320/2+10 = 170.
		int  width = (Tools.getScreenWidth()-Tools.dip2px(this, 40))/3;
		LinearLayout.LayoutParams beautify_shop_params = (LinearLayout.LayoutParams) ll_beautify_shop.getLayoutParams();
		beautify_shop_params.width = width;
		beautify_shop_params.height = width;
		ll_beautify_shop.setLayoutParams(beautify_shop_params);
		
		LinearLayout.LayoutParams beautify_shop_params_iv = (LinearLayout.LayoutParams) iv_beautify_shop.getLayoutParams();
		beautify_shop_params_iv.width = width/2+10;
		beautify_shop_params_iv.height = width/2+10;
		iv_beautify_shop.setLayoutParams(beautify_shop_params_iv);
		
		LinearLayout.LayoutParams preview_shop_params = (LinearLayout.LayoutParams) ll_preview_shop.getLayoutParams();
		preview_shop_params.width = width;
		preview_shop_params.height = width;
		ll_preview_shop.setLayoutParams(preview_shop_params);
		
		LinearLayout.LayoutParams preview_shop_params_iv = (LinearLayout.LayoutParams) iv_preview_shop.getLayoutParams();
		preview_shop_params_iv.width = width/2+10;
		preview_shop_params_iv.height = width/2+10;
		iv_preview_shop.setLayoutParams(preview_shop_params_iv);
		
		LinearLayout.LayoutParams batch_opration_params = (LinearLayout.LayoutParams) ll_batch_opration.getLayoutParams();
		batch_opration_params.width = width;
		batch_opration_params.height = width;
		ll_batch_opration.setLayoutParams(batch_opration_params);
		
		LinearLayout.LayoutParams batch_opration_params_iv = (LinearLayout.LayoutParams) iv_batch_opration.getLayoutParams();
		batch_opration_params_iv.width = width/2+10;
		batch_opration_params_iv.height = width/2+10;
		iv_batch_opration.setLayoutParams(batch_opration_params_iv);
		
		// Only the image is clickable for the beautify and batch tiles, while the whole tile is
		// clickable for preview.
		iv_beautify_shop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProSellGoodsActivity.this, ShopSetUpActivity.class);
				startActivity(intent);
			}
		});
		
		ll_preview_shop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProSellGoodsActivity.this, ProWebActivity.class);
				i.putExtra("url", WebUtil.getShopPreviewUrl(SharePerferenceHelper.getShopId()));
				i.putExtra("title", "我的店铺");
				startActivity(i);
			}
		});
		
		iv_batch_opration.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(ProSellGoodsActivity.this, ProSellBatchOprationActivity.class);
				// Sends the full unfiltered list and the last parsed reply, which is null before
				// the first reply arrives. The answer comes back in onActivityResult under
				// REQUEST_CODE_1.
				searchIntent.putExtra("goodslist", (Serializable)allProSellOfGoodsInfo);
				searchIntent.putExtra("allinfo", proSellGoodsInfo);
				startActivityForResult(searchIntent, REQUEST_CODE_1);
			}
		});
	}

	private void showSearchDialog() {
		// Slides the page up by 44dp, and fillAfter holds it there. The search dialog opens only
		// when the slide ends, and cancelling it slides the page back from -44dp to 0.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -Tools.dip2px(ProSellGoodsActivity.this, 44));
		ta.setFillAfter(true);
		ta.setDuration(200);
		ta.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ProSearchDialog.showSearchDialog(ProSellGoodsActivity.this, new OnSearchListener() {
					
					@Override
					public void onSearch(String input) {
						// The dialog is dismissed before the search starts, so the loading dialog
						// and result screen are not shown under it.
						ProSearchDialog.cancleSearchDialog();
						searchSellGoods(input);
					}
				}, new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// The held upward translation is cleared before the reverse slide starts,
						// so the new animation starts from a clean state.
						ll_page.clearAnimation();
						TranslateAnimation ta = new TranslateAnimation(0, 0, -Tools.dip2px(ProSellGoodsActivity.this, 44), 0);
						ta.setFillAfter(true);
						ta.setDuration(200);
						ll_page.startAnimation(ta);
					}
				});
			}
		});
		ll_page.startAnimation(ta);
	}
	
	private void searchSellGoods(final String input)
	{
		LoadingDialog.showLoadingDialog(this);
		new Thread(new Runnable() {	
			@Override
			public void run() {
				// Only non-empty input is searched and posted to the handler.
				if (!TextUtils.isEmpty(input)) {
					
					if (null!=allProSellOfGoodsInfo && allProSellOfGoodsInfo.size()>0) {
						
						if (!searchSellOfGoodsInfos.isEmpty()) {
							searchSellOfGoodsInfos.clear();
						}
						
						// Every group header is kept. A good is kept when its non-empty name
						// contains the input, ignoring case.
						for (ProSellOfGoodsInfo proSellOfGoodsInfo : allProSellOfGoodsInfo)
						{
							if (proSellOfGoodsInfo.isGroup()) {
								searchSellOfGoodsInfos.add(proSellOfGoodsInfo);
							} else 
							{
								if (!proSellOfGoodsInfo.isGroup() && !TextUtils.isEmpty(proSellOfGoodsInfo.getName()) && proSellOfGoodsInfo.getName().toLowerCase().contains(input.toLowerCase())) {
									searchSellOfGoodsInfos.add(proSellOfGoodsInfo);
								}
							}
						}
						
						
						List<ProSellOfGoodsInfo> removeSellOfGoodsInfos = new ArrayList<ProSellOfGoodsInfo>();
						
						// Drops headers left without goods: a header directly followed by another
						// header, or a header at the end. For example, [G1, a, G2, G3, b, G4]
						// loses G2 and G4 and becomes [G1, a, G3, b]. If nothing matches, for
						// example [G1, G2], the result is empty.
						int size = searchSellOfGoodsInfos.size();
						for (int i = 0; i < size; i++)
						{
							ProSellOfGoodsInfo info = searchSellOfGoodsInfos.get(i);
							if (i+1 < size && info.isGroup() && searchSellOfGoodsInfos.get(i+1).isGroup()) {
								removeSellOfGoodsInfos.add(info);
							} else if (i == size - 1 && info.isGroup())
							{
								removeSellOfGoodsInfos.add(info);
							}
						}
						
						searchSellOfGoodsInfos.removeAll(removeSellOfGoodsInfos);
						
					}

					// The result screen is started from the main thread through handler, not from
					// this worker thread.
					Message message = Message.obtain();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	private void sortByItem(int sortitem, boolean isInit)
	{
		// The list is emptied and the adapter notified before the request, so stale rows are not
		// shown under the new sort.
		if (!proSellOfGoodsInfos.isEmpty()) {
			proSellOfGoodsInfos.clear();
		}
		
		if (null!=mProSellGoodsAdapter) {
			mProSellGoodsAdapter.notifyDataSetChanged();
		}
		
		boolean isfrist = false;
		// Tapping the same column flips sortType between 0 and 1, and the arrow rotates. A new
		// column starts at sortType 1 with isfrist true, so there is no rotation. For example, on
		// price with sortType 1, tapping price gives 0 and a 0→180 turn; tapping time then gives
		// sortItem 0 and sortType 1.
		if (sortitem == sortItem) {
			sortType = 1 - sortType;
		} else {
			isfrist = true;
			sortItem = sortitem;
			sortType = 1;
		}
		changeColorForItem(sortitem, isfrist,isInit);
		requestSellGoodsData();
	}
	
	private void filterByGoodsType(String text, int goodstype)
	{
		// Choosing the type already active does nothing and sends no request.
		if (goodstype == goodsType) { //  未修改筛选
			
		} else {
			if (!proSellOfGoodsInfos.isEmpty()) {
				proSellOfGoodsInfos.clear();
			}
			
			if (null!=mProSellGoodsAdapter) {
				mProSellGoodsAdapter.notifyDataSetChanged();
			}
			
			// goodsType must be set before the request, which reads it. A non-zero type also stops
			// initData from overwriting allProSellOfGoodsInfo.
			goodsType = goodstype; // 修改筛选条件
			tv_type.setText(text);
			requestSellGoodsData();
		}
	}
	
	private void changeColorForItem(int sortitem, boolean isFrist, boolean isInit)
	{
		// All three columns are reset first: animations cleared, arrows hidden, text gray. Then
		// only the chosen column is highlighted; any other code leaves all three gray.
		iv_time.clearAnimation();
		iv_sellcount.clearAnimation();
		iv_price.clearAnimation();
		iv_time.setVisibility(View.GONE);
		iv_sellcount.setVisibility(View.GONE);
		iv_price.setVisibility(View.GONE);
		tv_time.setTextColor(getResources().getColor(R.color.color_gray2));
		tv_sellcount.setTextColor(getResources().getColor(R.color.color_gray2));
		tv_bottom_price.setTextColor(getResources().getColor(R.color.color_gray2));
		switch (sortitem) {
		case 0:
			iv_time.setVisibility(View.VISIBLE);
			// sortType 0 turns the arrow 0→180 and 1 turns it 180→360, so repeated taps keep
			// flipping it. Cases 1 and 2 do the same for the sell count and price columns.
			if (isFrist || isInit) {
				
			} else {
				if (sortType == 0) {
					Tools.startRotateAnimation(iv_time, 0, 180);
				} else {
					Tools.startRotateAnimation(iv_time, 180, 360);
				}
			}
			tv_time.setTextColor(getResources().getColor(R.color.translucent_background));
			break;
		case 1:
			iv_sellcount.setVisibility(View.VISIBLE);
			if (isFrist || isInit) {
				
			} else {
				if (sortType == 0) {
					Tools.startRotateAnimation(iv_sellcount, 0, 180);
				} else {
					Tools.startRotateAnimation(iv_sellcount, 180, 360);
				}
			}
			tv_sellcount.setTextColor(getResources().getColor(R.color.translucent_background));
			break;
		case 2:
			iv_price.setVisibility(View.VISIBLE);
			if (isFrist || isInit) {
				
			} else {
				if (sortType == 0) {
					Tools.startRotateAnimation(iv_price, 0, 180);
				} else {
					Tools.startRotateAnimation(iv_price, 180, 360);
				}
			}
			tv_bottom_price.setTextColor(getResources().getColor(R.color.translucent_background));
			break;
		default:
			break;
		}
	}

	private void requestSellGoodsData() {
		// The loading dialog is not cancelable and is hidden by either callback. The query is
		// built from the current sortItem, sortType and goodsType, so callers set those fields
		// before calling.
		LoadingDialog.showLoadingDialog(this).setLoadingDialogCancelable(false);
		Map<String,String> map = new HashMap<String,String>();
		map.put("token", SharePerferenceHelper.getToken());
		map.put("sortitem", String.valueOf(sortItem));
		map.put("sorttype", String.valueOf(sortType));
		map.put("goodstype", String.valueOf(goodsType));
		String url = WebUtil.toUrl("firstbindnew", WebUtil.PRO_WANTSELL, map);
		WebUtil.sendRequest(url, null,successCallback,new IWebCallback() { // 请求失败
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	 /**
	  * Created during activity construction, so messages are handled on the main thread. It hides
	  * the loading dialog from searchSellGoods and opens the result screen, whose answer returns
	  * under REQUEST_CODE_2.
	  */
	 Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				LoadingDialog.hideLoadingDialog();
				if (msg.what == 0) {
					Intent searchIntent = new Intent(ProSellGoodsActivity.this, ProSearchSellGoodsActivity.class);
					searchIntent.putExtra("search_result", (Serializable)searchSellOfGoodsInfos);
					searchIntent.putExtra("allinfo", proSellGoodsInfo);
					startActivityForResult(searchIntent, REQUEST_CODE_2);
				}
			}
		};
	
	private IWebCallback successCallback = new IWebCallback() {
		@Override
		public void webCallback(String jsonString) {
			// Rows and header cards from the previous reply are removed, so repeated replies do
			// not stack.
			if (!proSellOfGoodsInfos.isEmpty()) {
				proSellOfGoodsInfos.clear();
			}
			
			if (heard_ll_page.getChildCount() > 0) {
				heard_ll_page.removeAllViews();
			}
			
			proSellGoodsInfo = FastjsonTools.toJsonObj(jsonString, ProSellGoodsInfo.class);
			// The loading dialog is hidden here whether or not the response parses. The failure callback in
			// requestSellGoodsData covers request errors.
			if (null != proSellGoodsInfo)
			{
				if (proSellGoodsInfo.getShowshallcodebtn()) {
					
					// The code field is itself a JSON string. Its data is a JSON array with one
					// entry per card.
					ProSellCodesInfo proSellCodesInfo = FastjsonTools.toJsonObj(proSellGoodsInfo.getCode(), ProSellCodesInfo.class);
					
					List<ProSellCodeInfo> proSellCodeInfos = FastjsonTools.toJsonArray(proSellCodesInfo.getData(), ProSellCodeInfo.class);
					// The title row is added only when there is at least one card, so an empty
					// card list leaves the header without cards.
					if (proSellCodeInfos.size() > 0) {
						
						View view = LayoutInflater.from(ProSellGoodsActivity.this).inflate(R.layout.weixin_login, null, true);
						ImageView iv_icon = (ImageView) view.findViewById(R.id.view_star_shop_iv_pic_1);
						TextView tv_name = (TextView) view.findViewById(R.id.view_star_shop_tv_price_1);
						bitmapUtils.display(iv_icon, proSellCodesInfo.getTitleicon());
						tv_name.setText(proSellCodesInfo.getTitle());
				
						MarginLayoutParams marginLayoutParams = new MarginLayoutParams(  
			                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
			            marginLayoutParams.topMargin = Tools.dip2px(ProSellGoodsActivity.this, 10); 
			            
			            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParams);  
			            heard_ll_page.addView(view,params);
					}
					
					// Each card is inflated and added with a 10dp top margin, in reply order.
					for (int i = 0; i < proSellCodeInfos.size(); i++) {
						final ProSellCodeInfo proSellCodeInfo = proSellCodeInfos.get(i);
						View codeView = LayoutInflater.from(ProSellGoodsActivity.this).inflate(R.layout.view_welcome_dialog, null, true);
						
						MarginLayoutParams marginLayoutParams = new MarginLayoutParams(  
			                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
			            marginLayoutParams.topMargin = Tools.dip2px(ProSellGoodsActivity.this, 10); 
			            
			            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParams);  
			            heard_ll_page.addView(codeView,params);
						
						ImageView iv_pic = (ImageView) codeView.findViewById(R.id.view_star_shop_iv_type);
						TextView tv_price = (TextView) codeView.findViewById(R.id.view_star_shop_tv_title);
						TextView tv_stock = (TextView) codeView.findViewById(R.id.view_star_shop_tv_des);
						TextView tv_reserve = (TextView) codeView.findViewById(R.id.view_star_shop_ll_goods);
						
						Button btn_share = (Button) codeView.findViewById(R.id.view_star_shop_fl_1);
						// The listener captures this card's own share URL and icon through the
						// final local.
						btn_share.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String title = "邀请码";
								String description = "一秒开店？一手货源？一本万利？通通一码搞定！";
								proShareDialog.showShareDialog(title, description, proSellCodeInfo.getShareurl(), proSellCodeInfo.getIcon(), true);
							}
						});
						
						bitmapUtils.display(iv_pic, proSellCodeInfo.getIcon());
						try {
							// words is a JSON array whose first three {key, value, color} entries
							// fill three text views in order. When a color is given, only the
							// value part is colored, from key length to key+value length. For
							// example, key "Stock:" and value "12" color characters 6 to 8.
							JSONArray jsonArrayCode = new JSONArray(proSellCodeInfo.getWords());
							int codLen = jsonArrayCode.length();
							if (codLen > 0) {
								JSONObject jsonObjectCode0 = jsonArrayCode.getJSONObject(0);
								String key0 = jsonObjectCode0.optString("key");
								String value0 = jsonObjectCode0.optString("value");
								String color0 = jsonObjectCode0.optString("color");
								if (!TextUtils.isEmpty(color0)) {
									tv_price.setText(Tools.setStringColor(key0 + value0, key0.length(), (key0 + value0).length(),color0));
								} else {
									tv_price.setText(key0 + value0);
								}
							}
							
							if (codLen > 1) {
								JSONObject jsonObjectCode1 = jsonArrayCode.getJSONObject(1);
								String key1 = jsonObjectCode1.optString("key");
								String value1 = jsonObjectCode1.optString("value");
								String color1 = jsonObjectCode1.optString("color");
								if (!TextUtils.isEmpty(color1)) {
									tv_stock.setText(Tools.setStringColor(key1 + value1, key1.length(), (key1 + value1).length(),color1));
								} else {
									tv_stock.setText(key1 + value1);
								}
							}
							
							// The third line is shown only when a third entry exists, and hidden
							// otherwise.
							if (codLen > 2) {
								tv_reserve.setVisibility(View.VISIBLE);
								JSONObject jsonObjectCode2 = jsonArrayCode.getJSONObject(2);
								String key2 = jsonObjectCode2.optString("key");
								String value2 = jsonObjectCode2.optString("value");
								String color2 = jsonObjectCode2.optString("color");
								if (!TextUtils.isEmpty(color2)) {
									tv_reserve.setText(Tools.setStringColor(key2 + value2, key2.length(), (key2 + value2).length(),color2));
								} else {
									tv_reserve.setText(key2 + value2);
								}
							} else {
								tv_reserve.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				// When the reply has no goodstypes text, the type button keeps its previous
				// visibility and list. An empty parsed list hides the button.
				if (!TextUtils.isEmpty(proSellGoodsInfo.getGoodstypes())) {
					ll_type.setVisibility(View.VISIBLE);
					goodsTypeList = FastjsonTools.toJsonArray(proSellGoodsInfo.getGoodstypes(), MapModule.class);
					
					if (null != goodsTypeList && !goodsTypeList.isEmpty()) {
						// While the filter is "all", the label is taken from the first type only
						// if that type's value is "0".
						if (goodsType == GOODS_TYPE_ALL) {
							MapModule mapModule = goodsTypeList.get(0);
							if (!TextUtils.isEmpty(mapModule.getValue()) && mapModule.getValue().equals("0")) {
								tv_type.setText(mapModule.getKey());
							}
						}
					} else {
						ll_type.setVisibility(View.GONE);
					}
				}
				
				// Goods arrive grouped by type. initData flattens them, and a new adapter is built
				// for every reply over both lists.
				List<ProSellTypeInfo> proSellTypeInfoList = FastjsonTools.toJsonArray(proSellGoodsInfo.getGoods(), ProSellTypeInfo.class);
				initData(proSellTypeInfoList);
				mProSellGoodsAdapter = new ProSellGoodsAdapter(ProSellGoodsActivity.this, proSellGoodsInfo, proSellOfGoodsInfos, allProSellOfGoodsInfo,proShareDialog);
				listView.setAdapter(mProSellGoodsAdapter);
				LoadingDialog.hideLoadingDialog();
			} else {
				LoadingDialog.hideLoadingDialog();
			}
		}
	};
	
	public void initData(List<ProSellTypeInfo> sellTypeInfos) {
		// For each type, a header row is added, followed by its goods, each marked non-group and
		// tagged with the type. The header just added is removed when the data is empty or parses
		// to no goods. For example, A with two goods and B with none gives [A, a1, a2].
		for (int i = 0; i < sellTypeInfos.size(); i++) {
			ProSellOfGoodsInfo info = new ProSellOfGoodsInfo();
			info.setName(sellTypeInfos.get(i).getTitle());
			info.setImage(sellTypeInfos.get(i).getTitleicon());
			info.setGroup(true);
			info.setType(sellTypeInfos.get(i).getType());
			proSellOfGoodsInfos.add(info);
			
			String data = sellTypeInfos.get(i).getData();
			if (!TextUtils.isEmpty(data)) {
				List<ProSellOfGoodsInfo> list = FastjsonTools.toJsonArray(data, ProSellOfGoodsInfo.class);
				if (list.isEmpty()) {
					proSellOfGoodsInfos.remove(info);
				} else {
					for (ProSellOfGoodsInfo proSellOfGoodsInfo : list) {
						proSellOfGoodsInfo.setGroup(false);
						proSellOfGoodsInfo.setType(sellTypeInfos.get(i).getType());
						proSellOfGoodsInfos.add(proSellOfGoodsInfo);
					}
				}
			} else {
				proSellOfGoodsInfos.remove(info);
			}

		}
		// The unfiltered copy is refreshed only under the "all" filter, so search and batch work
		// on the full set even while a type filter is shown.
		if (goodsType == GOODS_TYPE_ALL) {
			if (!allProSellOfGoodsInfo.isEmpty()) {
				allProSellOfGoodsInfo.clear();
			}
			allProSellOfGoodsInfo.addAll(proSellOfGoodsInfos);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled, and data is read from them.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_1) { // 批量操作返回
				
				boolean refresh = data.getBooleanExtra("refresh", Boolean.FALSE);
				if (refresh) { // 改变货物状态有刷新
					// The list edited on the batch screen replaces the shared copy, and a fresh
					// request then rebuilds the rows.
					allProSellOfGoodsInfo = (List<ProSellOfGoodsInfo>) data.getSerializableExtra("allgoods");
					if (!proSellOfGoodsInfos.isEmpty()) {
						proSellOfGoodsInfos.clear();
					}
					
					if (null!=mProSellGoodsAdapter) {
						mProSellGoodsAdapter.notifyDataSetChanged();
					}
					requestSellGoodsData();
				}
			} else if (requestCode == REQUEST_CODE_2) { // 跳转到搜索界面返回
				
				// A search return always requests again. The edits below land on the list held
				// now, and a later reply under the "all" filter rebuilds it in initData.
				if (!proSellOfGoodsInfos.isEmpty()) {
					proSellOfGoodsInfos.clear();
				}
				if (null!=mProSellGoodsAdapter) {
					mProSellGoodsAdapter.notifyDataSetChanged();
				}
				requestSellGoodsData();
				
				List<ProDealGoodInfo> dealGoodInfos = (List<ProDealGoodInfo>)data.getSerializableExtra("deal_goods");
				if (null != dealGoodInfos && !dealGoodInfos.isEmpty()) {
					List<ProSellOfGoodsInfo> deleteGoods = new ArrayList<ProSellOfGoodsInfo>(); // 需要删除的商品
					for (ProDealGoodInfo proDealGoodInfo : dealGoodInfos)
					{
						String goodId = proDealGoodInfo.getGoodid();
						// Only the first non-group good with a matching id is changed: dealtype 0
						// marks it for deletion, 1 replaces its values with the modified price.
						// Other deal types change nothing.
						for (ProSellOfGoodsInfo info : allProSellOfGoodsInfo)
						{
							if (!info.isGroup() && info.getId().equals(goodId))
							{
								if (proDealGoodInfo.getDealtype() == 0) { // 删除商品
									deleteGoods.add(info);
									break;
								} else if (proDealGoodInfo.getDealtype() == 1)
								{
									info.setValues(proDealGoodInfo.getModifyPriceValue());
									break;
								}
							}
						}
					}

					// Deletions are collected and removed after the loops, because removing inside
					// the for-each over the same list would throw ConcurrentModificationException.
					if (!deleteGoods.isEmpty())
					{
						allProSellOfGoodsInfo.removeAll(deleteGoods);
					}
				}
			}
		}
	}

}
