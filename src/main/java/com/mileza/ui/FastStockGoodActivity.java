/*
 * Fetches a random set of goods for the chosen category, shows them in a grid, and lets the user
 * either request another set or submit the shown set to their shop. The category arrives as the
 * "word" extra and is joined with the stored token into a request url. Every reply is parsed as
 * JSON, and all view changes are posted through handler. shownGoods holds the list currently on
 * screen, so submit sends whichever set was loaded last, including one from the change button.
 * Because initView runs in onResume, every resume issues a fresh random request.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.FastStockAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.ShelfGoodsList;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.List;

import org.json.JSONObject;

public class FastStockGoodActivity extends Activity {
	private TitleBar fast_stock_good_titlebar;
	private Button btn_fast_stock_change, btn_fast_stock_submit;
	private RelativeLayout rl_fast_stock_good_wait;
	private GridView gv_fast_stock_good;
	private LinearLayout ll_fast_stock_good;
	/**
	 * Created during construction, so it posts to the thread that built the activity; the network
	 * callbacks route all view work through it.
	 */
	private Handler handler = new Handler();
	/**
	 * List backing the grid. It is null until the first successful load and replaced on each
	 * successful change.
	 */
	private List<ShelfGoodsList> shownGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_stock_good);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		initView();
	};

	private void initView() {
		// Intent接收值
		String word = getIntent().getStringExtra("word");
		// SharePreferences获取值
		String token = SharePerferenceHelper.getToken();
		// 初始化控件
		btn_fast_stock_change = (Button) findViewById(R.id.btn_fast_stock_change);
		btn_fast_stock_submit = (Button) findViewById(R.id.btn_fast_stock_submit);
		rl_fast_stock_good_wait = (RelativeLayout) findViewById(R.id.rl_fast_stock_good_wait);
		gv_fast_stock_good = (GridView) findViewById(R.id.gv_fast_stock_good);
		ll_fast_stock_good = (LinearLayout) findViewById(R.id.ll_fast_stock_good);

		// 上货数据的获取
		final String url = WebUtil
				.toUrl("http://api.example:8080/addtomyshoprandom/android/")
				+ token + "/" + word;
		WebUtil.sendRequest(url, new IWebCallback() {
			public void webCallback(String jsonString) {
				try {
					JSONObject object = new JSONObject(jsonString);
					// getBoolean throws when "success" is absent or not a boolean. That, like any
					// other parse failure, lands in the outer catch, and the wait panel stays
					// visible.
					boolean success = object.getBoolean("success");
					if (!success) {
						final String msg = object.getString("msg");
						// Failure path: after 1 second, hide the wait panel and show the server's
						// msg.
						handler.postDelayed(new Runnable() {
							public void run() {
								rl_fast_stock_good_wait.setVisibility(View.GONE);
								Tools.toastShow(msg);
							}
						}, 1000);
					} else {
						String goods = object.getString("goods");
						final List<ShelfGoodsList> list = FastjsonTools
								.toJsonArray(goods, ShelfGoodsList.class);
						// Success path: the grid and both button listeners are set up only after a
						// 3 second delay, and the wait panel stays up until then.
						handler.postDelayed(new Runnable() {
							public void run() {
								rl_fast_stock_good_wait.setVisibility(View.GONE);
								ll_fast_stock_good.setVisibility(View.VISIBLE);
								FastStockAdapter adapter = new FastStockAdapter(
										FastStockGoodActivity.this, list);
								gv_fast_stock_good.setAdapter(adapter);
								shownGoods = list;
								btn_fast_stock_submit
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												// Joins the goods ids with "|"; for example ids 11,
												// 12, 13 give "11|12|13". No separator follows the
												// last item, and an empty list yields an empty
												// string, so the url then ends in "/".
												StringBuffer sb = new StringBuffer();
												for (int i = 0; i < shownGoods.size(); i++) {
													ShelfGoodsList shelfGoodsList = shownGoods
															.get(i);
													String goods_id = shelfGoodsList
															.getGoods_id();
													sb.append(goods_id);
													if (i < shownGoods.size() - 1) {
														sb.append("|");
													}
												}
												Log.e("TAG", sb.toString());
												// The token is read again here, and the joined ids
												// form the last path segment of the submit url.
												String url = WebUtil
														.toUrl("http://api.example:8080/addtomyshopall/android/")
														+ SharePerferenceHelper
																.getToken()
														+ "/" + sb.toString();
												// 提交的数据链接
												WebUtil.sendRequest(url,
														new IWebCallback() {
															public void webCallback(
																	String jsonString) {
																JSONObject object;
																try {
																	object = new JSONObject(
																			jsonString);
																	boolean success = object
																			.getBoolean("success");
																	if (success) {
																		// On success, show the confirmation and then close
																		// this screen.
																		handler.post(new Runnable() {
																			public void run() {
																				Tools.toastShow("恭喜您，进货成功！");
																				try {
																					Thread.sleep(1000);
																				} catch (Exception e) {
																					e.printStackTrace();
																				}
																				FastStockGoodActivity.this
																						.finish();
																			}
																		});

																	} else {
																		// On failure, stay on this screen and show the
																		// server's msg so the user can retry.
																		final String msg = object
																				.getString("msg");
																		handler.post(new Runnable() {
																			public void run() {

																				Tools.toastShow(msg);
																			}
																		});

																	}
																} catch (Exception e) {

																	e.printStackTrace();
																}
															}
														});
											}
										});
								btn_fast_stock_change
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												// Re-sends the original random-goods url captured as
												// final, so a new random set for the same category
												// is requested.
												WebUtil.sendRequest(url,
														new IWebCallback() {
															public void webCallback(
																	String jsonString) {
																try {
																	JSONObject object = new JSONObject(
																			jsonString);
																	boolean success = object
																			.getBoolean("success");
																	// Only a successful reply replaces the grid. A
																	// failed reply leaves the current set and shownGoods
																	// untouched and shows no message.
																	if (success) {
																		String goods = object
																				.getString("goods");
																		final List<ShelfGoodsList> lists = FastjsonTools
																				.toJsonArray(
																						goods,
																						ShelfGoodsList.class);
																		handler.post(new Runnable() {
																			public void run() {
																				FastStockAdapter adapter = new FastStockAdapter(
																						FastStockGoodActivity.this,
																						lists);
																				gv_fast_stock_good
																						.setAdapter(adapter);
																				// Updating shownGoods keeps the submit button in
																				// step with what is now displayed.
																				shownGoods = lists;
																			}
																		});
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}

															}
														});

											}
										});
							}
						}, 3000);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		// 标题栏
		fast_stock_good_titlebar = (TitleBar) findViewById(R.id.fast_stock_good_titlebar);
		fast_stock_good_titlebar.setEditVisibility(View.GONE);
		fast_stock_good_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		fast_stock_good_titlebar.setRightVisibity(View.INVISIBLE,
				R.drawable.ic_launcher);
		fast_stock_good_titlebar.setTextVisibility("一键进货", View.VISIBLE);
		fast_stock_good_titlebar
				.bindLeftOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						FastStockGoodActivity.this.finish();
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(handler.getLooper().getThread());
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		handler.removeCallbacks(handler.getLooper().getThread());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(handler.getLooper().getThread());
	}

}
