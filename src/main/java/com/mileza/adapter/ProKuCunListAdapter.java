/*
 * Binds stock goods rows. Each row shows the goods image and name, up to three label/value blocks
 * parsed from the item's JSON words string, and a button chosen by its btntype. Type 1 shows a
 * replenishment button: a tap shows a loading dialog, requests replenishment info for that goods
 * id and, on a success response, opens ProStockGoodsDialog. Type 2 shows a button that opens the
 * setup screen, and type 0 shows neither. When the dialog reports a replenishment, the owner's
 * ProStockListRefreshCallBack is called so it can reload the list.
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

public class ProKuCunListAdapter extends BaseAdapter{

	private Context context;
	private List<ProStockGoodsModule> list;
	/**
	 * Supplied by the owning screen and called from the replenishment dialog's refresh, so it must
	 * not be null once a dialog can report back.
	 */
	private ProStockListRefreshCallBack refreshCallBack;
	private BitmapUtils bitmapUtils;


	public ProKuCunListAdapter(Context context, List<ProStockGoodsModule> list,
                               ProStockListRefreshCallBack callBack) {
		this.context = context;
		this.list = list;
		this.refreshCallBack = callBack;
		// Loads goods images into each row's ImageView, caching them under the directory from
		// Tools.getCacheDir.
		bitmapUtils = new BitmapUtils(context,Tools.getCacheDir());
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StockGoodsHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_income_detail, null);
			holder = new StockGoodsHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.tv_shelf_manage_sellcount);
			holder.title = (TextView) convertView.findViewById(R.id.tv_shelf_manage_hint);
			holder.blockOne = (TextView) convertView.findViewById(R.id.btn_open_shelf_url);
			holder.blockTwo = (TextView) convertView.findViewById(R.id.btn_open_shelf_share);
			holder.blockThree = (TextView) convertView.findViewById(R.id.btn_open_shelf_soldout);
			holder.replenishmentBtn = (Button) convertView.findViewById(R.id.btn_open_shelf_reason);
			holder.contractBtn = (Button) convertView.findViewById(R.id.ll_item_order_manage_mall);

			convertView.setTag(holder);
		} else {
			holder = (StockGoodsHolder) convertView.getTag();
		}
		final ProStockGoodsModule m = list.get(position);

		String btnType = m.getBtntype();
		// getBtntype must not be null. Each of the three branches sets both buttons' visibility. A
		// listener is attached on every bind so it captures this row's goods id and position
		// rather than those of the row the view was recycled from.
		if(btnType.equals("0")){
			holder.contractBtn.setVisibility(View.GONE);
			holder.replenishmentBtn.setVisibility(View.GONE);
		}else if(btnType.equals("1")){
			holder.replenishmentBtn.setVisibility(View.VISIBLE);
			holder.replenishmentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStockGoodsDialog(m.getGoodsid(), position);
				}
			});
			holder.contractBtn.setVisibility(View.GONE);
		}else if(btnType.equals("2")){
			holder.contractBtn.setVisibility(View.VISIBLE);
			holder.contractBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ProSetupActivity.class);
					context.startActivity(i);
				}
			});
			holder.replenishmentBtn.setVisibility(View.GONE);
		}

		String words = m.getWords();
		holder.title.setText(m.getName());
		// words is read as a JSON array of objects with key, value and an optional color, and only
		// indexes 0 to 2 are used. A malformed string, or an entry missing key or value, throws
		// into the catch and leaves the remaining blocks untouched.
		try {
			JSONArray arr = new JSONArray(words);
			for (int i = 0; i < arr.length(); i++) {
				switch (i) {
				case 0:
					JSONObject o0 = arr.getJSONObject(i);
					String key =  o0.getString("key");
					String value = o0.getString("value");
					// optString returns an empty string when color is absent, which selects the
					// plain-text branch.
					String color = o0.optString("color");
					if(TextUtils.isEmpty(color)){
						String text = key + value;
						holder.blockOne.setText(text);
					}else{
						String text = key + value;
						// Only the value part is colored: for a 3-character key and a 2-character
						// value, the range passed is 3 to 5.
						holder.blockOne.setText(Tools.setStringColor(text, key.length(), text.length(), color));
					}
					break;
				case 1:
					JSONObject o1 = arr.getJSONObject(i);
					String key1 =  o1.getString("key");
					String value1 = o1.getString("value");
					String color1 = o1.optString("color");
					Log.i("color11", color1+"");
					if(TextUtils.isEmpty(color1)){
						String text = key1 + value1;
						holder.blockTwo.setText(text);
					}else{
						String text = key1 + value1;
						holder.blockTwo.setText(Tools.setStringColor(text, key1.length(), text.length(), color1));
					}
					break;
				case 2:
					JSONObject o2 = arr.getJSONObject(i);
					String key2 =  o2.getString("key");
					String value2 = o2.getString("value");
					String color2 = o2.optString("color");
					if(TextUtils.isEmpty(color2)){
						String text = key2 + value2;
						holder.blockThree.setText(text);
					}else{
						String text = key2 + value2;
						holder.blockThree.setText(Tools.setStringColor(text, key2.length(), text.length(), color2));
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String img = m.getImage();
		if (!TextUtils.isEmpty(img)) {
			bitmapUtils.display(holder.img, img);
		}

		return convertView;
	}
	//弹框显示补货信息
	private void showStockGoodsDialog(final String goodsid, final int position) {
		// The loading dialog is hidden by whichever of the two callbacks runs, success or failure.
		LoadingDialog.showLoadingDialog(context);
		String url = WebUtil.toUrl("replenishmentinfo", WebUtil.PRO_SHOPGOOD, null);
		// The token and goods id are appended as query parameters to the URL built by
		// WebUtil.toUrl, which is given no extra parameters itself.
		url = url + "&token=" + SharePerferenceHelper.getToken() + "&goodsid="
				+ goodsid;
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString, goodsid, position);
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/*** 处理数据 **/
	private void dealWithJson(String jsonString, String goodsid, int position) {
		// On a success response the whole JSON string goes to the dialog, which builds its own
		// content. Otherwise the server's message field is shown as a toast, and a body without
		// one is only logged.
		if (WebUtil.isSuccessCallback(jsonString)) {
			ProStockGoodsDialog dialog = new ProStockGoodsDialog(context, jsonString, goodsid, new ProStockGoodsDialog.ProStockDialogInterface() {
				@Override
				public void refresh(String number) {
					refreshCallBack.refresh();
				}
			});
			dialog.showDialog();
		} else {
			try {
				JSONObject j = new JSONObject(jsonString);
				String msg = j.getString("message");
				Tools.toastShow(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	class StockGoodsHolder {
		ImageView img;
		TextView title;
		TextView blockOne;
		TextView blockTwo;
		TextView blockThree;
		Button replenishmentBtn;
		Button contractBtn;
	}

	//补货成功刷新库存列表接口
	public interface ProStockListRefreshCallBack {
		public void refresh();
	}

}
