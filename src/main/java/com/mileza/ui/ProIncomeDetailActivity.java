/*
 * Lists income and expense records page by page from the "incomedetail" endpoint, with two tabs
 * (income as maintype 0, expense as maintype 1) and a popup for picking a sub-type. requestData
 * builds the query from maintype, type, pageIndex and pageSize, and passes a successful response
 * to dealWithJson. dealWithJson appends the page to datalist, sets a new adapter over the whole
 * list and, while they are still empty, fills the sub-type lists that showPopUp displays. Pulling
 * from the list end increments pageIndex before requesting, and a failed request rolls it back. A
 * change of tab or sub-type resets pageIndex to 0, clears datalist and re-enables paging before it
 * requests, so the new filter starts from page zero.
 */
package com.mileza.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ProIncomeDetailAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.IncomeDetailListItem;
import com.mileza.module.IncomeDetailSelectModule;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收益明细内容
 * 
 */
public class ProIncomeDetailActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Income sub-type options parsed from a response's "incometype" array; filled only while the
	 * list is empty.
	 */
	private ArrayList<IncomeDetailSelectModule> shouruArr = new ArrayList<IncomeDetailSelectModule>();
	/**
	 * Expense sub-type options from the "outputtype" array, filled the same way as shouruArr.
	 */
	private ArrayList<IncomeDetailSelectModule> zhichuArr = new ArrayList<IncomeDetailSelectModule>();

	/**
	 * Every record loaded so far for the current filter; each page is appended, and the list is
	 * cleared when the filter changes.
	 */
	private ArrayList<IncomeDetailListItem> datalist = new ArrayList<IncomeDetailListItem>();

	private NewTitleBar titleBar;

	private LinearLayout shouruBtn;
	private LinearLayout shouruDetailBtn;
	private LinearLayout zhichuBtn;
	private LinearLayout zhichuDetailBtn;

	/**
	 * The open sub-type popup, or null; closePopup sets it back to null.
	 */
	private PopupWindow popupWindow;

	private TextView income_detail_pro_shouruTv;
	private TextView income_detail_pro_zhichuTv;

	private View shouruBotton;
	private View zhichuBotton;

	private ImageView income_detail_pro_img1;
	private ImageView income_detail_pro_img2;

	private ProIncomeDetailAdapter adapter;
	private RelativeLayout income_detail_pro_nodata;

	private PullToRefreshListView listView;

	/**
	 * Zero-based page sent as pageindex. The pull listener increments it before a request, and
	 * failure paths decrement it again.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	/**
	 * 0 for income and 1 for expense, set by the tab and popup handlers.
	 */
	private int maintype = 0;
	/**
	 * Sub-type id sent as type: "0" when a tab is chosen directly, otherwise the id of the chosen
	 * popup row.
	 */
	private String type = "0";

	/**
	 * Set from the server's "hasmore" flag. While false, requestData only shows a toast;
	 * openListView sets it back to true.
	 */
	private boolean hasMore = true;

	/**
	 * Marks the active tab. Clicking the active tab opens its popup, while clicking the other tab
	 * switches to it and reloads.
	 */
	private boolean clickShouru = true;
	private boolean clickZhichu = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_shop_type_0);
		initView();
		// The first request is page 0 of income with type "0".
		requestData();
	}

	/**
	 * 请求url返回数据
	 */
	private void requestData() {

		if (hasMore) {
			LoadingDialog.showLoadingDialog(ProIncomeDetailActivity.this);

			String url = WebUtil.toUrl("incomedetail", WebUtil.PRO_ASSET, null);
			String params = "&maintype=" + maintype + "&type=" + type
					+ "&pageindex=" + pageIndex + "&pagesize=" + pageSize;

			// 日志中不输出token
			Log.i("incomedetailurl", url + params);

			// The token is added only after logging, so the logged URL leaves it out.
			url = url + "&token=" + SharePerferenceHelper.getToken() + params;

			// The first callback parses the response; the second only rolls back the page
			// increment. Both end the pull indicator 300 ms later on the list's handler.
			WebUtil.sendRequest(url, null, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {

					LoadingDialog.hideLoadingDialog();
					dealWithJson(jsonString);
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
			}, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {

					LoadingDialog.hideLoadingDialog();
					// Undoes the increment from onRefresh so that the next pull asks for the same
					// page again; page 0 is never made negative.
					if (pageIndex > 0) {
						pageIndex--;
					}
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
			});
		} else {
			Tools.toastShow("没有更多数据了，亲");
		}

	}

	/**
	 * 没有更多数据时关闭上拉加载
	 */
	private void closeListView() {
		// Switching to DISABLED blocks further pull-to-load gestures until openListView restores
		// PULL_FROM_END.
		hasMore = false;
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void openListView() {
		hasMore = true;
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/**
	 * 处理返回的json，并封装到javabean
	 * 
	 * @param jsonString
	 */
	private void dealWithJson(String jsonString) {

		boolean appended = false;
		try {

			JSONObject obj = new JSONObject(jsonString);

			// getBoolean throws if "hasmore" is missing or not a boolean, and the catch below then
			// handles it.
			hasMore = obj.getBoolean("hasmore");

			if (!hasMore) {
				closeListView();
			}

			JSONArray data = obj.getJSONArray("data");

			List<IncomeDetailListItem> datas = FastjsonTools.toJsonArray(
					data.toString(), IncomeDetailListItem.class);
			datalist.addAll(datas);
			// Once the page is in datalist, a later failure such as a missing "incometype" array
			// must not roll pageIndex back, because that page has been kept.
			appended = true;

			adapter = new ProIncomeDetailAdapter(
					ProIncomeDetailActivity.this, datalist);

			listView.setAdapter(adapter);

			// Whether the empty view shows depends on the whole accumulated list, not on this page
			// alone.
			if (datalist.size() == 0) {
				income_detail_pro_nodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				income_detail_pro_nodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			// The sub-type lists are parsed only while they are empty, so later responses do not
			// change the popup options.
			if (shouruArr.size() == 0) {
				JSONArray incometype = obj.getJSONArray("incometype");
				List<IncomeDetailSelectModule> shouruList = FastjsonTools
						.toJsonArray(incometype.toString(),
								IncomeDetailSelectModule.class);
				shouruArr.addAll(shouruList);
			}

			if (zhichuArr.size() == 0) {
				JSONArray outputtype = obj.getJSONArray("outputtype");
				List<IncomeDetailSelectModule> zhichuList = FastjsonTools
						.toJsonArray(outputtype.toString(),
								IncomeDetailSelectModule.class);
				zhichuArr.addAll(zhichuList);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Rolls back only when the page was not appended, so the next pull asks for the same
			// page again.
			if (!appended && pageIndex > 0) {
				pageIndex--;
			}
			listView.onRefreshComplete();
		}

	}

	// UMeng support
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

	/**
	 * 初始化视图
	 */
	private void initView() {

		// 标题
		titleBar = (NewTitleBar) findViewById(R.id.rl_xunxian_shop_good);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setCenterText("收支明细", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);

		// 选择按钮
		shouruBtn = (LinearLayout) findViewById(R.id.ll_xunxian_times);
		shouruDetailBtn = (LinearLayout) findViewById(R.id.shop_image_info);

		zhichuBtn = (LinearLayout) findViewById(R.id.yuan_shop_price);
		zhichuDetailBtn = (LinearLayout) findViewById(R.id.tv_xuanxian);

		shouruBtn.setOnClickListener(this);
		zhichuBtn.setOnClickListener(this);

		// 底部指示背景
		shouruBotton = findViewById(R.id.price_shop);
		zhichuBotton = findViewById(R.id.xunxian_layout_icon_share);

		income_detail_pro_shouruTv = (TextView) findViewById(R.id.tv_xunxian_shop_describe);
		income_detail_pro_zhichuTv = (TextView) findViewById(R.id.shopping_num);

		income_detail_pro_img1 = (ImageView) findViewById(R.id.price_money_icon);
		income_detail_pro_img2 = (ImageView) findViewById(R.id.shop_detail);

		income_detail_pro_nodata = (RelativeLayout) findViewById(R.id.xunxian_layout_icon_guanzhu);

		listView = (PullToRefreshListView) findViewById(R.id.tv_share);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				requestData();
			}

		});

	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a showing popup and consumes the key; in any other case the default handling
		// runs.
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					closePopup();
					flag = true;
				}
			}
		}

		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * 关闭弹出框
	 */
	private void closePopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				// Setting it to null lets showPopUp build a new popup next time.
				popupWindow = null;

				// 改变背景透明度
				WindowManager.LayoutParams params = ProIncomeDetailActivity.this
						.getWindow().getAttributes();
				// Restores full window opacity.
				params.alpha = 1f;
				ProIncomeDetailActivity.this.getWindow().setAttributes(params);
			}
		}
	}

	/*
	 * 改变颜色和图标方向
	 */
	private void changeColor(int number) {

		// 1 highlights the income tab and 2 the expense tab: the bottom bar, the text colour, and
		// the icon, which is rotated 0 to 180 on the chosen tab while the other tab's icon goes
		// back to arrow_default.
		switch (number) {
		case 1:
			shouruBotton.setBackgroundColor(Color.RED);
			zhichuBotton.setBackgroundColor(Color.WHITE);
			income_detail_pro_shouruTv.setTextColor(Color.parseColor("#ff4601"));
			income_detail_pro_zhichuTv.setTextColor(Color.parseColor("#333333"));

			income_detail_pro_img1
					.setImageResource(R.drawable.fenxiang2_icon);
			Tools.startRotateAnimation(income_detail_pro_img1, 0, 180);
			income_detail_pro_img2.setImageResource(R.drawable.arrow_default);
			break;
		case 2:
			shouruBotton.setBackgroundColor(Color.WHITE);
			zhichuBotton.setBackgroundColor(Color.RED);
			income_detail_pro_zhichuTv.setTextColor(Color.parseColor("#ff4601"));
			income_detail_pro_shouruTv.setTextColor(Color.parseColor("#333333"));

			income_detail_pro_img2
					.setImageResource(R.drawable.fenxiang2_icon);
			Tools.startRotateAnimation(income_detail_pro_img2, 0, 180);
			income_detail_pro_img1.setImageResource(R.drawable.arrow_default);
			break;
		}
	}

	/**
	 * 弹出popupWindow浮动框
	 */
	private void showPopUp(View v, final List<IncomeDetailSelectModule> typeArr,
			final int typeNum) {

		// A popup is built only when none is showing; otherwise the call does nothing.
		if (popupWindow != null ? !popupWindow.isShowing() : true) {

			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// All sizes here go through Tools.getPxFrom750P before use.
			lParams.setMargins(Tools.getPxFrom750P(10),
					Tools.getPxFrom750P(10), Tools.getPxFrom750P(10),
					Tools.getPxFrom750P(10));
			layout.setLayoutParams(lParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(getResources().getColor(
					R.color.titlebar_bg_1));

			LinearLayout.LayoutParams lParamsLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Tools.getPxFrom750P(90));

			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
					Tools.getPxFrom750P(30), Tools.getPxFrom750P(30));
			imgParams.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
			imgParams.setMargins(Tools.getPxFrom750P(0),
					Tools.getPxFrom750P(0), Tools.getPxFrom750P(20),
					Tools.getPxFrom750P(0));

			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			tvParams.weight = 1;
			tvParams.setMargins(Tools.getPxFrom750P(20),
					Tools.getPxFrom750P(0), Tools.getPxFrom750P(0),
					Tools.getPxFrom750P(0));
			tvParams.gravity = Gravity.LEFT;

			// One clickable row per sub-type, each followed by a 2-pixel divider.
			for (int i = 0; i < typeArr.size(); i++) {

				final int index = i;

				final LinearLayout layout1 = new LinearLayout(this);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				layout1.setGravity(Gravity.CENTER);
				layout1.setLayoutParams(lParamsLine);
				layout1.setClickable(true);
				layout1.setBackgroundColor(Color.WHITE);
				layout1.setAlpha(0.9f);

				TextView tv = new TextView(this);
				tv.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
				tv.setTextSize(12);
				tv.setLayoutParams(tvParams);
				tv.setText(typeArr.get(i).getTitle());
				tv.setTextColor(Color.parseColor("#333333"));

				ImageView img = new ImageView(this);
				img.setImageResource(R.drawable.fenxiang_pengyouquan_icon);
				img.setLayoutParams(imgParams);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setVisibility(View.GONE);

				layout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// typeNum 1 means the income list: maintype becomes 0, the income tab
						// shows the chosen title and the expense tab returns to its default label.
						// Any other value does the reverse.
						if(typeNum == 1){
							maintype = 0;
							income_detail_pro_shouruTv.setText(typeArr.get(index).getTitle());
							income_detail_pro_zhichuTv.setText("支出");
						}else{
							maintype = 1;
							income_detail_pro_shouruTv.setText("收入");
							income_detail_pro_zhichuTv.setText(typeArr.get(index).getTitle());
						}
						// Choosing a row restarts paging from page 0 with the chosen type id,
						// clears the old records, requests, then closes the popup.
						type = typeArr.get(index).getId();
						openListView();
						pageIndex = 0;
						datalist.clear();
						requestData();
						closePopup();
					}
				});

				View line = new View(this);
				LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2);
				line.setLayoutParams(lineParam);
				line.setBackgroundColor(Color.rgb(240, 248, 255));

				layout1.addView(tv);
				layout1.addView(img);
				layout.addView(layout1);
				layout.addView(line);

			}

			popupWindow = new PopupWindow(layout,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			popupWindow.setAnimationStyle(R.style.popupdialogFromDownAnimation);
			// A touch on the popup's layout closes the popup; returning false leaves the event
			// unconsumed.
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					closePopup();
					return false;
				}
			});

			// The popup is anchored below the tab's detail view passed in as v.
			popupWindow.showAsDropDown(v);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_xunxian_times:
			// Tapping a tab while a popup is showing only closes the popup.
			if (popupWindow != null && popupWindow.isShowing()) {
				closePopup();
			} else {
				// Switching from expense to income resets the sub-type to "0", restarts paging and
				// reloads.
				if (!clickShouru) {
					maintype = 0;
					type = "0";
					changeColor(1);
					openListView();
					pageIndex = 0;
					datalist.clear();
					requestData();
					clickShouru = true;
					clickZhichu = false;
				} else {
					// Tapping the income tab when it is already active opens its sub-type popup
					// instead.
					showPopUp(shouruDetailBtn, shouruArr, 1);
					clickZhichu = false;
					clickShouru = true;
				}
			}

			break;
		case R.id.yuan_shop_price:
			if (popupWindow != null && popupWindow.isShowing()) {
				closePopup();
			} else {
				// Same switch logic as the income tab, but for expense with maintype 1.
				if (!clickZhichu) {
					maintype = 1;
					type = "0";
					changeColor(2);
					openListView();
					pageIndex = 0;
					datalist.clear();
					requestData();
					clickZhichu = true;
					clickShouru = false;
				} else {
					showPopUp(zhichuDetailBtn, zhichuArr, 2);
					clickShouru = false;
					clickZhichu = true;
				}
			}
			break;

		default:
			break;
		}
	}

}
