/*
 * Feeds a list view that mixes group header rows with goods rows, and lets each goods row be
 * shared, deleted, repriced or opened on an authorization page. getView binds a row from
 * proSellOfGoodsInfos and builds up to four text lines from the key and color JSON arrays in
 * proSellGoodsInfo and the row's own value array. Button clicks start WebUtil requests, keep
 * LoadingDialog up until either callback fires, then parse the JSON reply in a matching dealWith
 * method. Deletes and price changes edit the shared row list and append a ProDealGoodInfo record
 * to dealGoods, a list the caller passes in. Several paths cast the context to
 * ProSearchSellGoodsActivity, so it must be one.
 */
package com.mileza.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.fragment.ProShareDialog;
import com.mileza.module.ProDealGoodInfo;
import com.mileza.module.ProSellGoodsInfo;
import com.mileza.module.ProSellOfGoodsInfo;
import com.mileza.myviews.ProModifyPriceDialog;
import com.mileza.ui.ProAuthorizePageActivity;
import com.mileza.ui.ProCommodityGoddsActivity;
import com.mileza.ui.ProSearchSellGoodsActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProSearchSellGoodsAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and build dialogs, and cast to ProSearchSellGoodsActivity whenever an
	 * activity is started.
	 */
	private Context context ;
	/**
	 * The caller's own list object, so removals and setValues calls made here change the caller's
	 * data too.
	 */
	private List<ProSellOfGoodsInfo > proSellOfGoodsInfos ;
	
	private BitmapUtils bitmapUtils ;
	
	/**
	 * Supplied by the caller; the share button only hands it a title, description, URL and image.
	 */
	private ProShareDialog proShareDialog ;
	/**
	 * Delete confirmation popup, created on first use in showDeleteDiaolog and reused after that.
	 */
	private PopupDialogFromDown popupDialogFromDown ;
	
	/**
	 * Shared by every row: it holds JSON text for the key and color arrays, one pair for type "1"
	 * rows and one for type "0" rows, plus the goodword label.
	 */
	private ProSellGoodsInfo proSellGoodsInfo ;
	/**
	 * Action records appended here: dealtype 0 after a delete, and dealtype 1 with the new values
	 * after a price change.
	 */
	private List<ProDealGoodInfo> dealGoods ;
	
	public ProSearchSellGoodsAdapter(Context mcontext,ProSellGoodsInfo mproSellGoodsInfo,List<ProSellOfGoodsInfo > mproSellOfGoodsInfos,
							List<ProDealGoodInfo> mdealGoods,ProShareDialog mproShareDialog) {
		context = mcontext ;
		proSellGoodsInfo = mproSellGoodsInfo ;
		proSellOfGoodsInfos = mproSellOfGoodsInfos ;
		dealGoods = mdealGoods ;
		// All rows load their images through this single BitmapUtils, which caches under
		// Tools.getCacheDir().
		bitmapUtils = new BitmapUtils(context, Tools.getCacheDir());
		proShareDialog = mproShareDialog ;
	}
	@Override
	public int getCount() {
		return proSellOfGoodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return proSellOfGoodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Group rows are type 0 and goods rows type 1. With getViewTypeCount returning 2, the list
	 * only recycles a view into a row of the same type, so the tag cast in getView finds the right
	 * holder class.
	 */
	@Override
	public int getItemViewType(int position) {
		return proSellOfGoodsInfos.get(position).isGroup()?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * A new view gets the matching layout and a fresh holder stored as its tag; a recycled view
	 * reuses its tag. The row is then bound, and click listeners are set again on every bind so
	 * they capture this row's position and item.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder1 = null ;
		ViewHolder viewHolder = null ;
		if(convertView == null){
			if(proSellOfGoodsInfos.get(position).isGroup()){
				viewHolder1 = new ViewHolder1() ;
				convertView = LayoutInflater.from(context).inflate(R.layout.weixin_login, null, true) ;
				
				viewHolder1.iv_icon = (ImageView) convertView.findViewById(R.id.view_star_shop_iv_pic_1) ;
				viewHolder1.tv_name = (TextView) convertView.findViewById(R.id.view_star_shop_tv_price_1) ;
				
				convertView.setTag(viewHolder1) ;
			}else{
				viewHolder = new ViewHolder() ; 
				convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_cash_page, null, true) ;
				
				viewHolder.iv_pic 		= (ImageView) convertView.findViewById(R.id.view_star_shop_fl_2) ;
				viewHolder.tv_name 		= (TextView) convertView.findViewById(R.id.view_star_shop_iv_pic_2) ;
				viewHolder.tv_price 	= (TextView) convertView.findViewById(R.id.view_star_shop_tv_price_2) ;
				viewHolder.tv_price_1 	= (TextView) convertView.findViewById(R.id.view_star_shop_fl_3) ;
				viewHolder.tv_price_2 	= (TextView) convertView.findViewById(R.id.view_star_shop_iv_pic_3) ;
				viewHolder.tv_stock 	= (TextView) convertView.findViewById(R.id.view_star_shop_tv_price_3) ;
				
				viewHolder.btn_share 	= (Button) convertView.findViewById(R.id.view_star_shop_fl_1) ;
				viewHolder.btn_1 	= (Button) convertView.findViewById(R.id.activity_system_message_tv_time) ;
				viewHolder.btn_2 	= (Button) convertView.findViewById(R.id.activity_system_message_tv_title) ;
				viewHolder.btn_3 	= (Button) convertView.findViewById(R.id.activity_system_message_tv_content) ;
				
				convertView.setTag(viewHolder) ;
			}
		}else{
			// A recycled view always comes from a row of the same view type, so its tag is a
			// holder of the matching class.
			if(proSellOfGoodsInfos.get(position).isGroup()){
				viewHolder1 = (ViewHolder1) convertView.getTag() ;
			}else{
				viewHolder = (ViewHolder) convertView.getTag() ;
			}
		}
		
		final ProSellOfGoodsInfo proSellOfGoodsInfo = proSellOfGoodsInfos.get(position) ;
		if(proSellOfGoodsInfo.isGroup()){
			bitmapUtils.display(viewHolder1.iv_icon, proSellOfGoodsInfo.getImage());
			viewHolder1.tv_name.setText(proSellOfGoodsInfo.getName());
		}else{
			bitmapUtils.display(viewHolder.iv_pic, proSellOfGoodsInfo.getImage());
			
			viewHolder.tv_name.setText(proSellOfGoodsInfo.getName());

			JSONArray goodkeysArray = null ;
			JSONArray goodcolorArray = null ;
			JSONArray goodvalueArray = null ;
			try {
				// Type "1" rows, marked in the code as authorized goods: btn_1 has a fixed label
				// and opens authorization info, btn_2 shows goodword or is hidden, btn_3 opens the
				// price change, and keys and colors come from the special arrays.
				if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("1")){ // 这个是授权商品
					if(!TextUtils.isEmpty(proSellGoodsInfo.getGoodword())){
						viewHolder.btn_2.setVisibility(View.VISIBLE);
						viewHolder.btn_2.setText(proSellGoodsInfo.getGoodword());
					}else{
						viewHolder.btn_2.setVisibility(View.GONE);
					}
					viewHolder.btn_1.setText("授权证书");
					
					viewHolder.btn_3.setVisibility(View.VISIBLE);
					viewHolder.btn_3.setText("改价");
					
					goodkeysArray = new JSONArray(proSellGoodsInfo.getSpecialgoodkeys()) ;
					goodcolorArray = new JSONArray(proSellGoodsInfo.getSpecialgoodcolors()) ;
					
				}else if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("0")){
					// Type "0" rows hide btn_3, use btn_2 for the price change and btn_1 for
					// delete, and read the mall arrays.
					viewHolder.btn_3.setVisibility(View.GONE);
					viewHolder.btn_2.setVisibility(View.VISIBLE);
					viewHolder.btn_2.setText("改价");
					viewHolder.btn_1.setText("删除");
					
					goodkeysArray = new JSONArray(proSellGoodsInfo.getMallgoodkeys()) ;
					goodcolorArray = new JSONArray(proSellGoodsInfo.getMallgoodcolors()) ;
				}
				
				// Values are parsed whatever the type. If parsing the keys or colors throws first,
				// this line is skipped and goodvalueArray stays null.
				goodvalueArray = new JSONArray(proSellOfGoodsInfo.getValues()) ;
			} catch (JSONException e1) {
				e1.printStackTrace();
			} 

			// The price lines are cleared first, so they stay empty when the type is neither "1"
			// nor "0", when any array failed to parse, or when there are fewer than four keys.
			viewHolder.tv_price.setText("");
			viewHolder.tv_price_1.setText("");
			viewHolder.tv_price_2.setText("");
			viewHolder.tv_stock.setText("");
			// Example: keys ["Price:","Stock:"], values ["12"], colors ["#f00"]. At i=0,
			// "Price:12" goes to Tools.setStringColor with range 6 to 8 and "#f00". At i=1, value
			// and color both default to "", so tv_price_1 gets plain "Stock:". Keys after index 3
			// are looped over but set nothing.
			if(goodkeysArray != null && goodcolorArray != null && goodvalueArray != null){
				try {
					int goodkeysLen = goodkeysArray.length() ;
					int goodvalueLen = goodvalueArray.length() ;
					int goodcolorLen = goodcolorArray.length() ;
					String key ;
					String value ;
					String color ;
					
					for(int i = 0 ; i < goodkeysLen ; i ++){
						key = goodkeysArray.getString(i) ;
						value = "" ;
						// Any index without a value or color falls back to "", so shorter value or
						// color arrays never throw here.
						if(goodvalueLen > i){
							value = goodvalueArray.getString(i) ;
						}
						color = "" ;
						if(goodcolorLen > i){
							color = goodcolorArray.getString(i) ;
						}
						
						if(!TextUtils.isEmpty(color)){
							if(i == 0){
								viewHolder.tv_price.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
							}else if(i == 1){
								viewHolder.tv_price_1.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
							}else if(i == 2){
								viewHolder.tv_price_2.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
							}else if(i == 3){
								viewHolder.tv_stock.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
							}
						}else{
							if(i == 0){
								viewHolder.tv_price.setText(key + value);
							}else if(i == 1){
								viewHolder.tv_price_1.setText(key + value);
							}else if(i == 2){
								viewHolder.tv_price_2.setText(key + value);
							}else if(i == 3){
								viewHolder.tv_stock.setText(key + value);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// The share title puts the name in brackets followed by a fixed tagline for the row's
			// type. The URL joins the goods id with the shop id from SharePerferenceHelper. Rows
			// of any other type do nothing.
			viewHolder.btn_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("1")){ // 这个是授权商品
						String title = "【" + proSellOfGoodsInfo.getName() + "】吸金神器！" ;
						String description = "淘货大咖的私家珍藏，达芬奇密码般神秘的全球精购！金屋藏娇？不如鲜铺臻选！" ;
						String shareUrl = WebUtil.getShareGoodDetailUrl(proSellOfGoodsInfo.getId(), SharePerferenceHelper.getShopId()) ;
						proShareDialog.showShareDialog(title, description, shareUrl, proSellOfGoodsInfo.getImage(), true) ;
					}else if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("0")){
						String title = "【" + proSellOfGoodsInfo.getName() + "】抢购加急令！" ;
						String description = "百万达人都不会错过的精品，不要做奥特曼哦！" ;
						String shareUrl = WebUtil.getShareGoodDetailUrl(proSellOfGoodsInfo.getId(), SharePerferenceHelper.getShopId()) ;
						proShareDialog.showShareDialog(title, description, shareUrl, proSellOfGoodsInfo.getImage(), true) ;
					}
				}
			});
			
			// For type "1" this fetches authorization info; for type "0" it asks for delete
			// confirmation first.
			viewHolder.btn_1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("1")){ // 这个是授权商品
						requestAuthorizeInfo(proSellOfGoodsInfo.getId() + "") ;
					}else if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("0")){
						showDeleteDiaolog(position,proSellOfGoodsInfo) ;
					}
				}
			});
			
			// viewHolder is not final, so this copy lets the inner listeners reach it; the price
			// change reply redraws the price lines into this holder.
			final ViewHolder finalViewHolder = viewHolder ;
			viewHolder.btn_2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("1")){ // 这个是授权商品
						// The cast needs the context to be a ProSearchSellGoodsActivity. The
						// extras pass the id as a string and the name as the share title.
						Intent i = new Intent((ProSearchSellGoodsActivity)context, ProCommodityGoddsActivity.class);
						i.putExtra("goodid", proSellOfGoodsInfo.getId()+"");
						i.putExtra("sharetitle", proSellOfGoodsInfo.getName());
						((ProSearchSellGoodsActivity)context).startActivity(i);
					}else if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("0")){
						showModifyPriceDialog(proSellOfGoodsInfo.getId() + "",position,finalViewHolder) ;
					}
				}
			});
			
			// btn_3 is only visible on type "1" rows, and it opens the price change without
			// checking the type.
			viewHolder.btn_3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						showModifyPriceDialog(proSellOfGoodsInfo.getId() + "",position,finalViewHolder) ;
				}
			});
		}
			
		return convertView;
	}
	
	/**
	 * Sends a GET built by WebUtil.toUrl with the token and goodid appended. Both callbacks hide
	 * the loading dialog, and only the success callback goes on to dealWithModifyJson.
	 */
	private void showModifyPriceDialog(final String goodid,final int position,final ViewHolder viewHolder){
		LoadingDialog.showLoadingDialog(context) ;
		String url = WebUtil.toUrl(
				"showmodifymallprice", WebUtil.PRO_WANTSELL, null);
		url += "&token=" + SharePerferenceHelper.getToken() + "&goodid=" + goodid;
		// Before logging, the token's value up to the next '&' is replaced with asterisks.
		Log.i("modifypriceurl", url.replaceAll("token=[^&]*", "token=***"));
		WebUtil.sendRequest(url, null, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog() ;
				dealWithModifyJson(jsonString, goodid,position,viewHolder) ;
			}
		}, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog() ;
			}
		});
	}
	
	/**
	 * The reply must carry a boolean "success". When true, minprice and textblock feed a
	 * ProModifyPriceDialog; when false, "message" is toasted. A bad JSON reply or a missing field
	 * ends in the catch, with no dialog and no toast.
	 */
	private void dealWithModifyJson(String jsonString,final String goodid,final int position,final ViewHolder viewHolder) {
		try {
			JSONObject obj = new JSONObject(jsonString) ;
			boolean success = obj.getBoolean("success") ;
			if(success){
				double minprice = obj.getDouble("minprice") ;
				String textblock = obj.getString("textblock") ;
				
				ProModifyPriceDialog dialog = new ProModifyPriceDialog(context, minprice, textblock, goodid, new ProModifyPriceDialog.ProModifyPriceDialogCallBack() {
					
					// The dialog calls this with the new values as JSON text. The values are
					// stored on the row, a dealtype 1 record is added, and the four lines are
					// redrawn into the holder captured at click time, using the same key, value
					// and color rules as getView.
					@Override
					public void refreshData(String values) {
						proSellOfGoodsInfos.get(position).setValues(values) ;
						
						ProDealGoodInfo proDealGoodInfo = new ProDealGoodInfo() ;
						proDealGoodInfo.setGoodid(proSellOfGoodsInfos.get(position).getId());
						proDealGoodInfo.setDealtype(1);
						proDealGoodInfo.setModifyPriceValue(values);
						
						dealGoods.add(proDealGoodInfo) ;
						
						 ProSellOfGoodsInfo proSellOfGoodsInfo = proSellOfGoodsInfos.get(position) ;

						 JSONArray goodkeysArray = null ;
						 JSONArray goodcolorArray = null ;
						 JSONArray goodvalueArray = null ;
						 try {
								if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("1")){ // 这个是授权商品
									goodkeysArray = new JSONArray(proSellGoodsInfo.getSpecialgoodkeys()) ;
									goodcolorArray = new JSONArray(proSellGoodsInfo.getSpecialgoodcolors()) ;
									
								}else if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType()) && proSellOfGoodsInfo.getType().equals("0")){
									goodkeysArray = new JSONArray(proSellGoodsInfo.getMallgoodkeys()) ;
									goodcolorArray = new JSONArray(proSellGoodsInfo.getMallgoodcolors()) ;
								}
								
								goodvalueArray = new JSONArray(proSellOfGoodsInfo.getValues()) ;
							} catch (JSONException e1) {
								e1.printStackTrace();
							} 

							// Unlike getView, the lines are not cleared first, so a line with no
							// key at its index keeps its earlier text.
							if(goodkeysArray != null && goodcolorArray != null && goodvalueArray != null){
								try {
									int goodkeysLen = goodkeysArray.length() ;
									int goodvalueLen = goodvalueArray.length() ;
									int goodcolorLen = goodcolorArray.length() ;
									String key ;
									String value ;
									String color ;
									
									for(int i = 0 ; i < goodkeysLen ; i ++){
										key = goodkeysArray.getString(i) ;
										value = "" ;
										if(goodvalueLen > i){
											value = goodvalueArray.getString(i) ;
										}
										color = "" ;
										if(goodcolorLen > i){
											color = goodcolorArray.getString(i) ;
										}
										
										if(!TextUtils.isEmpty(color)){
											if(i == 0){
												viewHolder.tv_price.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
											}else if(i == 1){
												viewHolder.tv_price_1.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
											}else if(i == 2){
												viewHolder.tv_price_2.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
											}else if(i == 3){
												viewHolder.tv_stock.setText(Tools.setStringColor((key + value), key.length(), (key + value).length(), color));
											}
										}else{
											if(i == 0){
												viewHolder.tv_price.setText(key + value);
											}else if(i == 1){
												viewHolder.tv_price_1.setText(key + value);
											}else if(i == 2){
												viewHolder.tv_price_2.setText(key + value);
											}else if(i == 3){
												viewHolder.tv_stock.setText(key + value);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					}
				});
				dialog.show() ;
			}else{
				String message = obj.getString("message") ;
				Tools.toastShow(message) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Posts ids set to the goods id to "crazydelete", with the token in the URL parameter map. On
	 * success it toasts, logs a dealtype 0 record and removes the item, and also removes the group
	 * header above it when this was the last item of its group.
	 */
	private void deleteSelectedGoods(final int position,final ProSellOfGoodsInfo proSellOfGoodsInfo){
		
		LoadingDialog.showLoadingDialog(context) ;
		
		Map<String, String> map = new HashMap<>();
		map.put("token", SharePerferenceHelper.getToken()) ;
		
		Map<String, String> params = new HashMap<>();
		params.put("ids", proSellOfGoodsInfo.getId());
		
		String url = WebUtil.toUrl(
				"crazydelete", WebUtil.PRO_WANTSELL, map);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog() ;
				if(WebUtil.isSuccessCallback(jsonString)){
					Tools.toastShow("删除成功") ;
					
					ProDealGoodInfo proDealGoodInfo = new ProDealGoodInfo() ;
					proDealGoodInfo.setGoodid(proSellOfGoodsInfo.getId());
					proDealGoodInfo.setDealtype(0);
					
					dealGoods.add(proDealGoodInfo) ;
					
					// Example: row 2 is a header, row 3 is this item and row 4 comes next. If row
					// 4 has a different type, or row 3 is the last row, the header at 2 is
					// removed. If row 4 has the same type, the header stays because it still heads
					// row 4.
					int prePosition = position - 1 ;
					if(prePosition >= 0 && proSellOfGoodsInfos.get(prePosition).isGroup()){ // 检测下上一个item是不是group
						if(position + 1 < proSellOfGoodsInfos.size()){
							if(proSellOfGoodsInfos.get(position + 1).getType().equals(proSellOfGoodsInfo.getType())){ // 下一个item 类型和当前一致
								
							}else{
								proSellOfGoodsInfos.remove(prePosition) ;
							}
						}else{
							proSellOfGoodsInfos.remove(prePosition) ;
						}
					}
					
					// The item is removed by object, not by index, because removing the header has
					// just shifted the indices down by one.
					proSellOfGoodsInfos.remove(proSellOfGoodsInfo) ;
					notifyDataSetChanged() ;
				}
			}
		}, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog() ;
			}
		});
	}
	
	/**
	 * Wraps one id as {"ids":[id]}. A JSONException is caught, so the returned object may be
	 * empty.
	 */
	private JSONObject mosaicGoodsIds(long id){
		JSONObject jsonObject = new JSONObject() ;
		JSONArray jsonArray ;
		try {
			jsonArray = new JSONArray() ;
			jsonArray.put(id) ;
			jsonObject.put("ids", jsonArray) ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject ;
	}
	
	/**
	 * Uses the same request pattern as showModifyPriceDialog against "authorizeinfo", and passes
	 * the reply and goodid to dealWithAhthorizeInfo.
	 */
	private void requestAuthorizeInfo(final String goodid){
		LoadingDialog.showLoadingDialog(context);
		String url = WebUtil.toUrl("authorizeinfo", WebUtil.PRO_WANTSELL, null);
		url += "&token=" + SharePerferenceHelper.getToken() + "&goodid=" + goodid;
		Log.i("authorizeUrl", url.replaceAll("token=[^&]*", "token=***"));
		WebUtil.sendRequest(url, null, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog() ;
				dealWithAhthorizeInfo(jsonString, goodid);
			}
		}, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog() ;
			}
		});
	}
	
	/**
	 * On a successful reply, showauthorize picks the nested object. "created" supplies bgimg,
	 * mainimg, code and qrimg with ifAuthorize true; "nocreated" supplies bgimg, mainimg and two
	 * labels with ifAuthorize false. Both start ProAuthorizePageActivity with goodid. Otherwise
	 * "message" is toasted. Any exception, a failed cast included, is only printed.
	 */
	private void dealWithAhthorizeInfo(String jsonString,String goodid) {
		try {
			
			if(WebUtil.isSuccessCallback(jsonString)){
				JSONObject obj = new JSONObject(jsonString) ;
				boolean showauthorize = obj.getBoolean("showauthorize") ;
				if(showauthorize){
					JSONObject o1 = obj.getJSONObject("created") ;
					
					String bgimg = o1.getString("bgimg") ;
					String mainimg = o1.getString("mainimg") ;
					String code = o1.getString("code") ;
					String qrimg = o1.getString("qrimg") ;
					
					Intent i1 = new Intent((ProSearchSellGoodsActivity)context, ProAuthorizePageActivity.class);
					i1.putExtra("ifAuthorize", true);
					i1.putExtra("goodid", goodid) ;
					i1.putExtra("bgimg", bgimg);
					i1.putExtra("mainimg", mainimg);
					i1.putExtra("code", code);
					i1.putExtra("qrimg", qrimg);
					((ProSearchSellGoodsActivity)context).startActivity(i1); 
				}else{
					JSONObject o2 = obj.getJSONObject("nocreated") ;
					
					String bgimg = o2.getString("bgimg") ;
					String mainimg = o2.getString("mainimg") ;
					String lable1 = o2.getString("lable1") ;
					String lable2 = o2.getString("lable2") ;

					Intent i0 = new Intent((ProSearchSellGoodsActivity)context, ProAuthorizePageActivity.class);
					i0.putExtra("ifAuthorize", false);
					i0.putExtra("goodid", goodid) ;
					i0.putExtra("bgimg", bgimg) ;
					i0.putExtra("mainimg", mainimg) ;
					i0.putExtra("lable1", lable1) ;
					i0.putExtra("lable2", lable2) ;
					((ProSearchSellGoodsActivity)context).startActivity(i0) ;
				}
			}else{
				// The failure reply is parsed here again only to read its message.
				JSONObject o = new JSONObject(jsonString) ;
				String msg = o.getString("message") ;
				Tools.toastShow(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The popup is built once, but its button listeners are replaced on each call, so they act on
	 * the latest position and item.
	 */
	private void showDeleteDiaolog(final int position,final ProSellOfGoodsInfo proSellOfGoodsInfo){
		if(popupDialogFromDown == null){
			popupDialogFromDown = new PopupDialogFromDown(context, R.layout.edit_shelmanage);
		}
		Button btn_delete = (Button) popupDialogFromDown.findViewById(R.id.tv_msd_apply_second) ;
		Button btn_cancle = (Button) popupDialogFromDown.findViewById(R.id.activity_system_message_plv) ;
		
		btn_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request starts before the popup is dismissed, and its result arrives later
				// through the callbacks in deleteSelectedGoods.
				deleteSelectedGoods(position,proSellOfGoodsInfo) ;
				popupDialogFromDown.dismiss() ;
			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupDialogFromDown.dismiss() ;
			}
		});
		// show is called only when the popup is hidden, so repeated taps don't show an open popup
		// again.
		if (!popupDialogFromDown.isShowing()) {
			popupDialogFromDown.show();
		}
	}
	
	/**
	 * Holder for goods rows: image, name, four text lines, the share button, and three action
	 * buttons whose roles depend on the row type.
	 */
	class ViewHolder {
		ImageView iv_pic ;
		TextView tv_name ;
		
		TextView tv_price ;
		TextView tv_price_1 ;
		TextView tv_price_2 ;
		TextView tv_stock ;
		Button btn_share ;
		Button btn_1 ,btn_2,btn_3 ;
	}
	
	/**
	 * Holder for group header rows, which show only an icon and a name.
	 */
	class ViewHolder1 {
		ImageView iv_icon ;
		TextView tv_name ;
	}

}
