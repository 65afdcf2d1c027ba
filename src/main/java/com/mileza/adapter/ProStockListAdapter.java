/*
 * Builds list rows for stock goods entries, each showing a title, an image, up to five text blocks
 * read from a JSON array, and at most one of two action buttons picked by the entry's button type.
 * The restock button requests replenishment info for that goods id, hides the loading dialog when
 * either callback answers, and then shows a stock dialog on success or a toast with the server
 * message otherwise. When the stock dialog asks for a refresh, the request is passed on to the
 * callback given at construction, so the owner can reload the list.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.module.ProStockGoodsModule;
import com.mileza.myviews.ProStockGoodsDialog;
import com.mileza.ui.ProSetupActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProStockListAdapter extends BaseAdapter{
	private Context context;
	private List<ProStockGoodsModule> list;
	private BitmapUtils bitmapUtils;
	/**
	 * Called only from the stock dialog's refresh, so it must be non-null whenever a restock
	 * dialog can be opened.
	 */
	private ProStockListRefreshCallBack refreshCallBack;
	public interface ProStockListRefreshCallBack{
		void  refresh();
	}
	/**
	 * The list is kept by reference and read on every getCount/getView call, so the owner can
	 * change it and then call notifyDataSetChanged.
	 */
	public ProStockListAdapter(Context context,List<ProStockGoodsModule> list,ProStockListRefreshCallBack refreshCallBack){
		this.context = context;
		this.list = list;
		this.refreshCallBack = refreshCallBack;
		// Images are loaded and cached under the directory returned by Tools.getCacheDir().
		this.bitmapUtils = new BitmapUtils(context, Tools.getCacheDir());
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it does not follow an entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StockGoodsHolder holder;
		// A new view gets a holder stored in its tag; a recycled view brings its holder back, so
		// findViewById runs once per view.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_message, null);
			holder = new StockGoodsHolder();
			
			holder.img = (ImageView) convertView.findViewById(R.id.tv_item_order_name);//图片
			holder.title = (TextView) convertView.findViewById(R.id.view_item_order_manage_click);//标题
			holder.blockOne = (TextView) convertView.findViewById(R.id.ll_item_order_manage_shop);
			holder.blockTwo = (TextView) convertView.findViewById(R.id.tv_item_order_total);
			holder.blockThree = (TextView) convertView.findViewById(R.id.btn_item_order_logistics);
			holder.blockFour = (TextView) convertView.findViewById(R.id.btn_item_order_pay);
			holder.blockFive = (TextView) convertView.findViewById(R.id.ib_item_order_manage);
			
			holder.replenishmentBtn = (Button) convertView.findViewById(R.id.tv_item_order_manage_title);//补货按钮
			holder.contractBtn= (Button) convertView.findViewById(R.id.tv_item_order_manage_count);
			
			convertView.setTag(holder);
		}else{
			holder = (StockGoodsHolder) convertView.getTag();
		}
		final ProStockGoodsModule m = list.get(position);
		String btnType= m.getBtntype();
		// Type "0" hides both buttons, "1" shows only the restock button and "2" shows only the
		// contract button.
		if(btnType.equals("0")){
			holder.contractBtn.setVisibility(View.GONE);
			holder.replenishmentBtn.setVisibility(View.GONE);
		}else if(btnType.equals("1")){
			holder.replenishmentBtn.setVisibility(View.VISIBLE);
			// The listener captures this row's entry and position; rebinding a recycled view
			// replaces it, so a click always acts on the row now shown.
			holder.replenishmentBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is passed along, but the dialog request uses only the goods id.
					showStockGoodsDialog(m.getGoodsid(),position);//显示对话框
				}
			});
			holder.contractBtn.setVisibility(View.GONE);
		}else if(btnType.equals("2")){
			holder.contractBtn.setVisibility(View.VISIBLE);
			holder.contractBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts ProSetupActivity from the adapter's context, with no extras.
					Intent i = new Intent(context,ProSetupActivity.class);
					context.startActivity(i);
				}
			});
			holder.replenishmentBtn.setVisibility(View.GONE);
		}
		
		String words = m.getWords();
		String name = m.getGoods_name();
		// The goods name comes first; the plain name is used when goods_name is null or empty.
		if(TextUtils.isEmpty(name)){
			name = m.getName();
		}
		holder.title.setText(name);
		try {
			// Element i fills block i for i from 0 to 4, and elements past index 4 are ignored;
			// for example [{"key":"Stock: ","value":"12"}] sets blockOne to "Stock: 12" and leaves
			// the other blocks untouched.
			JSONArray arr = new JSONArray(words);
			for(int i = 0; i < arr.length(); i ++){
				switch(i){
				
				case 0:
					JSONObject j0 = arr.getJSONObject(i);
					String key0 = j0.getString("key");
					String value0 = j0.getString("value");
					// optString gives an empty string when "color" is absent, so TextUtils.isEmpty
					// then picks the plain-text branch.
					String color0 = j0.optString("color");
					if(TextUtils.isEmpty(color0)){
						String text = key0 + value0;
						holder.blockOne.setText(text);
					}else{
						String text = key0 + value0;
						// Only the value part is coloured: for key "Stock: " (7 chars) and value
						// "12", the range is 7 to 9.
						holder.blockOne.setText(Tools.setStringColor(text, key0.length(), text.length(), color0));
					}
					
					break;
				case 1:
					JSONObject j1 = arr.getJSONObject(i);
					String key1 = j1.getString("key");
					String value1 = j1.getString("value");
					String color1 = j1.optString("color");
					Log.i("color11",color1+"");
					if(TextUtils.isEmpty(color1)){
						String text = key1 + value1;
						holder.blockTwo.setText(text);
					}else{
						String text = key1 + value1;
						holder.blockTwo.setText(Tools.setStringColor(text, key1.length(), text.length(), color1));
					}
					
					break;
				case 2:
					JSONObject j2 = arr.getJSONObject(i);
					String key2 = j2.getString("key");
					String value2 = j2.getString("value");
					String color2 = j2.optString("color");
					if(TextUtils.isEmpty(color2)){
						String text = key2 + value2;
						holder.blockThree.setText(text);
					}else{
						String text = key2 + value2;
						holder.blockThree.setText(Tools.setStringColor(text, key2.length(), text.length(), color2));
					}
					
					break;
				case 3:
					JSONObject j3 = arr.getJSONObject(i);
					String key3 = j3.getString("key");
					String value3 = j3.getString("value");
					String color3 = j3.optString("color");
					if(TextUtils.isEmpty(color3)){
						String text = key3 + value3;
						holder.blockFour.setText(text);
					}else{
						String text = key3 + value3;
						holder.blockFour.setText(Tools.setStringColor(text, key3.length(), text.length(), color3));
					}
					
					break;
				case 4:
					JSONObject j4 = arr.getJSONObject(i);
					String key4 = j4.getString("key");
					String value4 = j4.getString("value");
					String color4 = j4.optString("color");
					if(TextUtils.isEmpty(color4)){
						String text = key4 + value4;
						holder.blockFive.setText(text);
					}else{
						String text = key4 + value4;
						holder.blockFive.setText(Tools.setStringColor(text, key4.length(), text.length(), color4));
					}
					
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String img = m.getImage();
		// The image is requested only when a URL is present; otherwise the view keeps whatever it
		// last showed.
		if(!TextUtils.isEmpty(img)){
			bitmapUtils.display(holder.img, img);
		}
		return convertView;
	}
	
	class StockGoodsHolder{
		
		TextView title;
		TextView blockOne;
		TextView blockTwo;
		TextView blockThree;
		TextView blockFour;
		TextView blockFive;
		ImageView img;
		Button replenishmentBtn;
		Button contractBtn;
		
		
	}
	/**
	 * 显示商品信息
	 * @param goodsid
	 */
	private void showStockGoodsDialog(final String goodsid,final int position) {
		// The loading dialog is shown before the request, and both the success and failure
		// callbacks hide it.
		LoadingDialog.showLoadingDialog(context);
		String url = WebUtil.toUrl("replenishmentinfo", WebUtil.PRO_SHOPGOOD, null);
		// Token and goods id are added as query parameters to the base URL that WebUtil builds for
		// the replenishmentinfo action.
		url +="&token="+SharePerferenceHelper.getToken()+"&goodsid="+goodsid;
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString,goodsid,position);
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
		
	}
	/**
	 * 解析商品信息的json数据
	 * @param jsonString
	 */
	private void dealWithJson(String jsonString,String goodsid,final int position) {
		// On success the raw JSON response and the goods id go to ProStockGoodsDialog; its refresh
		// ignores the number it receives and only triggers the list refresh callback.
		if(WebUtil.isSuccessCallback(jsonString)){
			ProStockGoodsDialog dialog = new ProStockGoodsDialog(context, jsonString, goodsid, new ProStockGoodsDialog.ProStockDialogInterface() {
				@Override
				public void refresh(String number) {
					refreshCallBack.refresh();
				}
			});
			dialog.showDialog();
		}else{
			
			try {
				// On failure the server's "message" is shown as a toast; if the response is not
				// JSON or has no message, the exception is printed and nothing is shown.
				JSONObject jb = new JSONObject(jsonString);
				String  str = jb.getString("message");
				Tools.toastShow(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
