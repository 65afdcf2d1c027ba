/*
 * Binds a list that mixes group header rows with goods rows, all read from proSellOfGoodsInfos,
 * using two view types and two holder classes. Each goods row shows an image, a name and up to
 * four "key + value" price lines; the keys, colors and button labels come from the shared
 * proSellGoodsInfo and depend on the row's type, "1" or "0", while the values come from the row
 * itself. Row buttons branch on the same type: share through ProShareDialog, request authorization
 * info, confirm a delete, open another activity, or fetch limits and show a price-change dialog.
 * Network results change both the displayed list and allGoodsInfo, which id lookups search, before
 * notifyDataSetChanged. The paths that cast context need it to be a ProSellGoodsActivity.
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
import com.mileza.module.ProSellGoodsInfo;
import com.mileza.module.ProSellOfGoodsInfo;
import com.mileza.myviews.ProModifyPriceDialog;
import com.mileza.ui.ProAuthorizePageActivity;
import com.mileza.ui.ProCommodityGoddsActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ProSellGoodsActivity;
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

/**
 * Rows are one of two kinds chosen by isGroup(): view type 0 (group header, ViewHolder1) and view
 * type 1 (goods, ViewHolder).
 */
public class ProSellGoodsAdapter extends BaseAdapter {

	/**
	 * Holds the icon and name views of a group header row.
	 */
	class ViewHolder1 {
		ImageView iv_icon;
		TextView tv_name;
	}

	/**
	 * Holds the views of a goods row; the labels, visibility and actions of btn_1, btn_2 and btn_3
	 * are set per row from its type.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_price, tv_price_1, tv_price_2, tv_stock;
		Button btn_share, btn_1, btn_2, btn_3;
	}

	private Context context;
	/**
	 * Shared by every row: supplies the keys and colors JSON for each type and the optional
	 * goodword label for type "1" rows.
	 */
	private ProSellGoodsInfo proSellGoodsInfo;
	/**
	 * The rows actually shown; getCount, getItem and getItemViewType index this list, and a delete
	 * removes entries from it.
	 */
	private List<ProSellOfGoodsInfo> proSellOfGoodsInfos;
	/**
	 * Searched only by getGoodsInfoById, which skips group entries; price updates and deletes are
	 * mirrored onto the matching entry here.
	 */
	private List<ProSellOfGoodsInfo> allGoodsInfo;// 这个是用来和id做关联的
	private BitmapUtils bitmapUtils;
	private ProShareDialog proShareDialog;
	/**
	 * Created on first use in showDeleteDiaolog and then reused for every later delete
	 * confirmation.
	 */
	private PopupDialogFromDown popupDialogFromDown;

	public ProSellGoodsAdapter(Context context,
			ProSellGoodsInfo proSellGoodsInfo,
			List<ProSellOfGoodsInfo> proSellOfGoodsInfos,
			List<ProSellOfGoodsInfo> allGoodsInfo, ProShareDialog proShareDialog) {
		super();
		this.context = context;
		this.proSellGoodsInfo = proSellGoodsInfo;
		this.proSellOfGoodsInfos = proSellOfGoodsInfos;
		this.allGoodsInfo = allGoodsInfo;
		// Image loader caching to the directory from Tools.getCacheDir(); used for both row kinds.
		bitmapUtils = new BitmapUtils(context, Tools.getCacheDir());
		this.proShareDialog = proShareDialog;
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
	public int getItemViewType(int position) {
		// Two types must match getViewTypeCount so the ListView hands back a convertView of the
		// same kind, which is what makes the tag casts in getView hold.
		return proSellOfGoodsInfos.get(position).isGroup() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; nothing here looks rows up by this id.
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		ViewHolder1 viewHolder1 = null;
		// A fresh row inflates the layout for its kind and caches its views in a holder stored as
		// the tag; a recycled row just reads that tag back.
		if (convertView == null) {
			if (proSellOfGoodsInfos.get(position).isGroup()) {
				viewHolder1 = new ViewHolder1();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.weixin_login, null, true);
				viewHolder1.iv_icon = (ImageView) convertView
						.findViewById(R.id.view_star_shop_iv_pic_1);
				viewHolder1.tv_name = (TextView) convertView
						.findViewById(R.id.view_star_shop_tv_price_1);
				convertView.setTag(viewHolder1);
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.withdraw_cash_page, null, true);
				viewHolder.iv_pic = (ImageView) convertView
						.findViewById(R.id.view_star_shop_fl_2);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.view_star_shop_iv_pic_2);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.view_star_shop_tv_price_2);
				viewHolder.tv_price_1 = (TextView) convertView
						.findViewById(R.id.view_star_shop_fl_3);
				viewHolder.tv_price_2 = (TextView) convertView
						.findViewById(R.id.view_star_shop_iv_pic_3);
				viewHolder.tv_stock = (TextView) convertView
						.findViewById(R.id.view_star_shop_tv_price_3);
				viewHolder.btn_share = (Button) convertView
						.findViewById(R.id.view_star_shop_fl_1);
				viewHolder.btn_1 = (Button) convertView
						.findViewById(R.id.activity_system_message_tv_time);
				viewHolder.btn_2 = (Button) convertView
						.findViewById(R.id.activity_system_message_tv_title);
				viewHolder.btn_3 = (Button) convertView
						.findViewById(R.id.activity_system_message_tv_content);
				convertView.setTag(viewHolder);
			}
		} else {
			// The cast matches the holder class because recycled views are only passed back for
			// the same view type.
			if (proSellOfGoodsInfos.get(position).isGroup()) {
				viewHolder1 = (ViewHolder1) convertView.getTag();
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		final ProSellOfGoodsInfo proSellOfGoodsInfo = proSellOfGoodsInfos
				.get(position);
		if (proSellOfGoodsInfo.isGroup()) {
			bitmapUtils.display(viewHolder1.iv_icon,
					proSellOfGoodsInfo.getImage());
			viewHolder1.tv_name.setText(proSellOfGoodsInfo.getName());
		} else {
			bitmapUtils.display(viewHolder.iv_pic,
					proSellOfGoodsInfo.getImage());
			viewHolder.tv_name.setText(proSellOfGoodsInfo.getName());

			// These stay null when the type is neither "1" nor "0", which later skips the whole
			// price block.
			JSONArray goodkeysArray = null;
			JSONArray goodcolorArray = null;
			JSONArray goodvalueArray = null;

			try {
				// Type "1": btn_2 shows goodword or is hidden when it is empty, btn_1 and btn_3
				// get their labels, and keys and colors come from the special fields.
				if (!TextUtils.isEmpty(proSellOfGoodsInfo.getType())
						&& proSellOfGoodsInfo.getType().equals("1")) {// 为精品商城的商品
					if (!TextUtils.isEmpty(proSellGoodsInfo.getGoodword())) {
						viewHolder.btn_2.setVisibility(View.VISIBLE);
						viewHolder.btn_2.setText(proSellGoodsInfo
								.getGoodword());
					} else {
						viewHolder.btn_2.setVisibility(View.GONE);
					}
					viewHolder.btn_1.setText("授权证书");
					viewHolder.btn_3.setVisibility(View.VISIBLE);
					viewHolder.btn_3.setText("改价");

					goodkeysArray = new JSONArray(
							proSellGoodsInfo.getSpecialgoodkeys());
					goodcolorArray = new JSONArray(
							proSellGoodsInfo.getSpecialgoodcolors());
				} else if (!TextUtils.isEmpty(proSellOfGoodsInfo.getType())
						&& proSellOfGoodsInfo.getType().equals("0")) {// 为疯狂抢购的商品
					viewHolder.btn_3.setVisibility(View.GONE);
					viewHolder.btn_2.setVisibility(View.VISIBLE);
					viewHolder.btn_2.setText("改价");
					viewHolder.btn_1.setText("删除");

					goodkeysArray = new JSONArray(
							proSellGoodsInfo.getMallgoodkeys());
					goodcolorArray = new JSONArray(
							proSellGoodsInfo.getMallgoodcolors());
				}
				// Values are per row and parsed for any type; because all parsing shares one try,
				// a failure on keys or colors also leaves this array null.
				goodvalueArray = new JSONArray(
						proSellOfGoodsInfo.getValues());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The price fields are cleared first, so they stay empty if any of the three arrays
			// failed to parse, the type is neither "1" nor "0", or there are fewer than four keys.
			viewHolder.tv_price.setText("");
			viewHolder.tv_price_1.setText("");
			viewHolder.tv_price_2.setText("");
			viewHolder.tv_stock.setText("");
			if (goodkeysArray != null && goodcolorArray != null
					&& goodvalueArray != null) {
				try {
					int goodkeysLen = goodkeysArray.length();
					int goodvalueLen = goodvalueArray.length();
					int goodcolorLen = goodcolorArray.length();

					// Index i pairs key i with value i and color i; a missing value or color
					// becomes "", and only indices 0 to 3 reach a TextView, so extra keys are
					// ignored.
					for (int i = 0; i < goodkeysLen; i++) {
						String key = goodkeysArray.getString(i);
						String value = "";
						if (goodvalueLen > i) {
							value = goodvalueArray.getString(i);
						}
						String color = "";
						if (goodcolorLen > i) {
							color = goodcolorArray.getString(i);
						}

						// Without a color the field gets plain key + value text.
						if (TextUtils.isEmpty(color)) {// 没有颜色
							if (i == 0) {
								viewHolder.tv_price.setText(key + value);
							} else if (i == 1) {
								viewHolder.tv_price_1.setText(key + value);
							} else if (i == 2) {
								viewHolder.tv_price_2.setText(key + value);
							} else if (i == 3) {
								viewHolder.tv_stock.setText(key + value);
							}
						} else {
							// With a color, Tools.setStringColor receives the span from
							// key.length() to the end; for key "Price " (6 chars) and value "99"
							// that is 6 to 8, the value part only.
							if (i == 0) {
								viewHolder.tv_price.setText(Tools
										.setStringColor(
												(key + value),
												key.length(),
												(key + value).length(),
												color));
							} else if (i == 1) {
								viewHolder.tv_price_1.setText(Tools
										.setStringColor(
												(key + value),
												key.length(),
												(key + value).length(),
												color));
							} else if (i == 2) {
								viewHolder.tv_price_2.setText(Tools
										.setStringColor(
												(key + value),
												key.length(),
												(key + value).length(),
												color));
							} else if (i == 3) {
								viewHolder.tv_stock.setText(Tools
										.setStringColor(
												(key + value),
												key.length(),
												(key + value).length(),
												color));
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			/**
			 * 分享商品
			 */
			viewHolder.btn_share.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if (!TextUtils.isEmpty(proSellOfGoodsInfo.getType())
							&& proSellOfGoodsInfo.getType().equals("1")) {// 为精品商城的商品
						String title = "【" + proSellOfGoodsInfo.getName()
								+ "】吸金神器！";
						String description = "淘货大咖的私家珍藏，达芬奇密码般神秘的全球精购！金屋藏娇？不如鲜铺臻选！";
						String shareUrl = WebUtil
								.getShareGoodDetailUrl(
										proSellOfGoodsInfo.getId(),
										SharePerferenceHelper
												.getShopId());
						proShareDialog.showShareDialog(title, description,
								shareUrl, proSellOfGoodsInfo.getImage(), true);
					} else if (!TextUtils
							.isEmpty(proSellOfGoodsInfo.getType())
							&& proSellOfGoodsInfo.getType().equals("0")) {// 为疯狂抢购的商品
						String title = "【" + proSellOfGoodsInfo.getName()
								+ "】抢购加急令！";
						String description = "百万达人都不会错过的精品，不要做奥特曼哦！";
						String shareUrl = WebUtil
								.getShareGoodDetailUrl(
										proSellOfGoodsInfo.getId(),
										SharePerferenceHelper
												.getShopId());
						proShareDialog.showShareDialog(title, description,
								shareUrl, proSellOfGoodsInfo.getImage(), true);
					}

				}
			});
			// Type "1" asks the server for authorization info; type "0" opens the delete
			// confirmation for this position and item.
			viewHolder.btn_1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if (!TextUtils.isEmpty(proSellOfGoodsInfo.getType())
							&& proSellOfGoodsInfo.getType().equals("1")) {// 为精品商城的商品
						requestAuthorizeInfo(proSellOfGoodsInfo.getId() + "");

					} else if (!TextUtils
							.isEmpty(proSellOfGoodsInfo.getType())
							&& proSellOfGoodsInfo.getType().equals("0")) {// 为疯狂抢购的商品
						showDeleteDiaolog(position,
								proSellOfGoodsInfo);
					}

				}
			});
			// Captured so the price-change callback can rewrite this row's price views after the
			// dialog confirms.
			final ViewHolder finalViewHolder = viewHolder;
			// Type "1" opens ProCommodityGoddsActivity with the good id and name; type "0" starts
			// the price-change flow.
			viewHolder.btn_2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!TextUtils.isEmpty(proSellOfGoodsInfo.getType())
							&& proSellOfGoodsInfo.getType().equals("1")) {// 为精品商城的商品
						Intent i = new Intent((ProSellGoodsActivity) context,
								ProCommodityGoddsActivity.class);
						i.putExtra("goodid", proSellOfGoodsInfo.getId() + "");
						i.putExtra("sharetitle", proSellOfGoodsInfo.getName());
						((ProSellGoodsActivity) context).startActivity(i);
					} else if (!TextUtils
							.isEmpty(proSellOfGoodsInfo.getType())
							&& proSellOfGoodsInfo.getType().equals("0")) {// 为疯狂抢购的商品
						showModifyPriceDialog(proSellOfGoodsInfo.getId() + "",
								position, finalViewHolder);
					}
				}
			});
			// btn_3 always starts the price-change flow; it is visible only on type "1" rows.
			viewHolder.btn_3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showModifyPriceDialog(proSellOfGoodsInfo.getId() + "",
							position, finalViewHolder);
				}
			});
		}

		// Set on both row kinds, but only a non-group type "0" item opens the detail page.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!TextUtils.isEmpty(proSellOfGoodsInfo.getType())
						&& !proSellOfGoodsInfo.isGroup()
						&& proSellOfGoodsInfo.getType().equals("0")) {// 为疯狂抢购的商品
					startGoodDetailActivity(proSellOfGoodsInfo.getId());
				}
			}
		});

		return convertView;
	}

	/**
	 * Passes the good id under the detail activity's own key plus the stored shop id.
	 */
	private void startGoodDetailActivity(String goodsid) {

		Intent intent = new Intent(context, ProGoodDetailActivity.class);
		intent.putExtra(ProGoodDetailActivity.param_good_id, goodsid);
		intent.putExtra("shopid", SharePerferenceHelper.getShopId());
		context.startActivity(intent);
	}

	/**
	 * 改价前，取出可改的底价和提示文字
	 * 
	 * @param goodid
	 */
	private void showModifyPriceDialog(final String goodid,
			final int position, final ViewHolder viewHolder) {
		// The loading dialog is hidden by both the success and the error callback; token and
		// goodid are appended to the URL from WebUtil.toUrl, built with no parameter map.
		LoadingDialog.showLoadingDialog(context);
		String url = WebUtil.toUrl("showmodifymallprice",
				WebUtil.PRO_WANTSELL, null);
		url += "&token=" + SharePerferenceHelper.getToken() + "&goodid="
				+ goodid;
		Log.i("modifypriceurl", "goodid=" + goodid);
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				// Only the success path goes on to parse the response; the error path just hides
				// the dialog.
				dealWithModifyJson(jsonString, goodid, position, viewHolder);
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * 处理修改底价
	 * 
	 * @param jsonString
	 */
	private void dealWithModifyJson(String jsonString, final String goodid,
			final int position, final ViewHolder viewHolder) {
		// On success the response must carry minprice and textblock for the dialog; otherwise its
		// message is toasted. Any parse error, such as a missing key, is caught and only printed.
		try {
			JSONObject obj = new JSONObject(jsonString);
			boolean success = obj.getBoolean("success");
			if (success) {
				double minprice = obj.getDouble("minprice");
				String textblock = obj.getString("textblock");

				ProModifyPriceDialog dialog = new ProModifyPriceDialog(context,
						minprice, textblock, goodid,
						new ProModifyPriceDialog.ProModifyPriceDialogCallBack() {

							@Override
							public void refreshData(String values) {
								// The new values are written to both the displayed item and its
								// allGoodsInfo counterpart so the two lists stay in step.
								proSellOfGoodsInfos.get(position).setValues(
										values);
								
								ProSellOfGoodsInfo tempProSellOfGoodsInfo=getGoodsInfoById(proSellOfGoodsInfos.get(position).getId());
								tempProSellOfGoodsInfo.setValues(values);
								// Repeats getView's parse-and-bind for this item into the captured
								// holder; unlike getView it does not clear fields first, so each
								// index below the key count is rewritten and fields past it keep
								// their text.
								ProSellOfGoodsInfo proSellOfGoodsInfo = proSellOfGoodsInfos
										.get(position);
								JSONArray goodkeysArray = null;
								JSONArray goodcolorArray = null;
								JSONArray goodvalueArray = null;

								try {
									if (!TextUtils.isEmpty(proSellOfGoodsInfo
											.getType())
											&& proSellOfGoodsInfo.getType()
													.equals("1")) {// 为精品商城的商品

										goodkeysArray = new JSONArray(
												proSellGoodsInfo
														.getSpecialgoodkeys());
										goodcolorArray = new JSONArray(
												proSellGoodsInfo
														.getSpecialgoodcolors());
									} else if (!TextUtils
											.isEmpty(proSellOfGoodsInfo
													.getType())
											&& proSellOfGoodsInfo.getType()
													.equals("0")) {// 为疯狂抢购的商品

										goodkeysArray = new JSONArray(
												proSellGoodsInfo
														.getMallgoodkeys());
										goodcolorArray = new JSONArray(
												proSellGoodsInfo
														.getMallgoodcolors());
									}
									goodvalueArray = new JSONArray(
											proSellOfGoodsInfo.getValues());
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								if (goodkeysArray != null
										&& goodcolorArray != null
										&& goodvalueArray != null) {
									try {
										int goodkeysLen = goodkeysArray
												.length();
										int goodvalueLen = goodvalueArray
												.length();
										int goodcolorLen = goodcolorArray
												.length();

										for (int i = 0; i < goodkeysLen; i++) {
											String key = goodkeysArray
													.getString(i);
											String value = "";
											if (goodvalueLen > i) {
												value = goodvalueArray
														.getString(i);
											}
											String color = "";
											if (goodcolorLen > i) {
												color = goodcolorArray
														.getString(i);
											}

											if (TextUtils.isEmpty(color)) {// 没有颜色
												if (i == 0) {
													viewHolder.tv_price
															.setText(key
																	+ value);
												} else if (i == 1) {
													viewHolder.tv_price_1
															.setText(key
																	+ value);
												} else if (i == 2) {
													viewHolder.tv_price_2
															.setText(key
																	+ value);
												} else if (i == 3) {
													viewHolder.tv_stock
															.setText(key
																	+ value);
												}
											} else {
												if (i == 0) {
													viewHolder.tv_price
															.setText(Tools
																	.setStringColor(
																			(key + value),
																			key.length(),
																			(key + value)
																					.length(),
																			color));
												} else if (i == 1) {
													viewHolder.tv_price_1
															.setText(Tools
																	.setStringColor(
																			(key + value),
																			key.length(),
																			(key + value)
																					.length(),
																			color));
												} else if (i == 2) {
													viewHolder.tv_price_2
															.setText(Tools
																	.setStringColor(
																			(key + value),
																			key.length(),
																			(key + value)
																					.length(),
																			color));
												} else if (i == 3) {
													viewHolder.tv_stock
															.setText(Tools
																	.setStringColor(
																			(key + value),
																			key.length(),
																			(key + value)
																					.length(),
																			color));
												}
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
				// Shown only on a successful response; the callback above runs when the dialog
				// reports new values.
				dialog.show();
			} else {
				String message = obj.getString("message");
				Tools.toastShow(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除选中的商品
	 * 
	 * @param position
	 * @param proSellOfGoodsInfo
	 */
	private void deleteSelectedGoods(final int position,
			final ProSellOfGoodsInfo proSellOfGoodsInfo) {

		// POST request: the token goes into the URL through the map passed to toUrl, the item id
		// is sent as the ids form parameter.
		LoadingDialog.showLoadingDialog(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());

		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", proSellOfGoodsInfo.getId());
		String url = WebUtil.toUrl("crazydelete", WebUtil.PRO_WANTSELL, map);

		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {

				LoadingDialog.hideLoadingDialog();

				// The preceding header is removed too when this item is the last of its group:
				// either nothing follows it or the next row has a different type. Example: [G, A]
				// deleting A at 1 removes G at 0, then A by object, leaving []. Removing the
				// header first shifts indices, which is why the item is removed by object, not by
				// position.
				if (WebUtil.isSuccessCallback(jsonString)) {
					Tools.toastShow("删除成功");
					int prePosition = position - 1;
					if (prePosition >= 0
							&& proSellOfGoodsInfos.get(prePosition).isGroup()) {
						if (position + 1 < proSellOfGoodsInfos.size()) {
							if (!proSellOfGoodsInfos.get(position + 1)
									.getType().equals(proSellOfGoodsInfo.getType())) {
								proSellOfGoodsInfos.remove(prePosition);
							}
						} else {
							proSellOfGoodsInfos.remove(prePosition);
						}
					}
					proSellOfGoodsInfos.remove(proSellOfGoodsInfo);

					// Group entries in allGoodsInfo are not touched here; only the matching goods
					// entry is removed.
					ProSellOfGoodsInfo tempProSellOfGoodsInfo = getGoodsInfoById(proSellOfGoodsInfo
							.getId());
					allGoodsInfo.remove(tempProSellOfGoodsInfo);

					// Redraws the list after both lists have been changed.
					notifyDataSetChanged();
				}

			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * 拿到goodid拼到JSONObject
	 * 
	 * @param id
	 *            要删除的id
	 * @return 含有ids数组的JSONObject
	 */
	private JSONObject mosaicGoodsIds(long id) {

		// Builds {"ids": [id]} from the single id; a JSONException leaves the object as far as it
		// got.
		JSONObject jsonObject = new JSONObject();

		try {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(id);
			jsonObject.put("ids", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Linear scan of allGoodsInfo, skipping group entries, that returns the first item whose
	 * string id equals goodsid, or null when none does.
	 */
	private ProSellOfGoodsInfo getGoodsInfoById(String goodsid) {
		for (ProSellOfGoodsInfo proSellOfGoodsInfo : allGoodsInfo) {
			if (proSellOfGoodsInfo.isGroup())
				continue;
			if (proSellOfGoodsInfo.getId().equals(goodsid)) {
				return proSellOfGoodsInfo;
			}
		}
		return null;
	}

	/**
	 * 请求授权证书信息
	 * 
	 * @param goodid
	 */
	private void requestAuthorizeInfo(final String goodid) {
		// Same request pattern as the price flow: loading dialog, token and goodid appended to the
		// URL, dialog hidden by both callbacks.
		LoadingDialog.showLoadingDialog(context);
		String url = WebUtil.toUrl("authorizeinfo", WebUtil.PRO_WANTSELL,
				null);
		url += "&token=" + SharePerferenceHelper.getToken() + "&goodid="
				+ goodid;
		Log.i("authorizeUrl", "goodid=" + goodid);
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithAhthorizeInfo(jsonString, goodid);
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	private void dealWithAhthorizeInfo(String jsonString, String goodid) {
		try {
			// On success, showauthorize chooses between the "created" object (bgimg, mainimg,
			// code, qrimg) and the "nocreated" object (bgimg, mainimg, lable1, lable2); the
			// ifAuthorize extra tells which set of extras came with the intent.
			if (WebUtil.isSuccessCallback(jsonString)) {
				JSONObject obj = new JSONObject(jsonString);
				boolean showauthorize = obj.getBoolean("showauthorize");
				if (showauthorize) {
					JSONObject o1 = obj.getJSONObject("created");
					String bgimg = o1.getString("bgimg");
					String mainimg = o1.getString("mainimg");
					String code = o1.getString("code");
					String qrimg = o1.getString("qrimg");
					Intent i1 = new Intent((ProSellGoodsActivity) context,
							ProAuthorizePageActivity.class);
					i1.putExtra("ifAuthorize", true);
					i1.putExtra("goodid", goodid);
					i1.putExtra("bgimg", bgimg);
					i1.putExtra("mainimg", mainimg);
					i1.putExtra("code", code);
					i1.putExtra("qrimg", qrimg);
					((ProSellGoodsActivity) context).startActivity(i1);
				} else {
					JSONObject o2 = obj.getJSONObject("nocreated");
					String bgimg = o2.getString("bgimg");
					String mainimg = o2.getString("mainimg");
					String lable1 = o2.getString("lable1");
					String lable2 = o2.getString("lable2");
					Intent i0 = new Intent((ProSellGoodsActivity) context,
							ProAuthorizePageActivity.class);
					i0.putExtra("ifAuthorize", false);
					i0.putExtra("goodid", goodid);
					i0.putExtra("bgimg", bgimg);
					i0.putExtra("mainimg", mainimg);
					i0.putExtra("lable1", lable1);
					i0.putExtra("lable2", lable2);
					((ProSellGoodsActivity) context).startActivity(i0);
				}
			} else {
				// 请求失败
				JSONObject o = new JSONObject(jsonString);
				String msg = o.getString("message");
				Tools.toastShow(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示删除提示框
	 * 
	 * @param position
	 * @param proSellOfGoodsInfo
	 */
	private void showDeleteDiaolog(final int position,
			final ProSellOfGoodsInfo proSellOfGoodsInfo) {
		// The dialog is created once, but its listeners are reset on every call so they capture
		// the current position and item.
		if (popupDialogFromDown == null) {
			popupDialogFromDown = new PopupDialogFromDown(context,
					R.layout.edit_shelmanage);
		}

		Button btn_delete = (Button) popupDialogFromDown
				.findViewById(R.id.tv_msd_apply_second);
		Button btn_cancle = (Button) popupDialogFromDown
				.findViewById(R.id.activity_system_message_plv);

		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed right after the request starts, not when the response
				// arrives.
				deleteSelectedGoods(position, proSellOfGoodsInfo);
				popupDialogFromDown.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialogFromDown.dismiss();
			}
		});
		// Avoids calling show again on a dialog that is already on screen.
		if (!popupDialogFromDown.isShowing()) {
			popupDialogFromDown.show();
		}
	}

}
