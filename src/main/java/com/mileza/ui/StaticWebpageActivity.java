/*
 * Hosts one web page inside a BaseWebPage under a title bar. onCreate reads the url and an
 * isrefresh_pre flag from the launching intent. initView then wires the title bar, a reload button
 * over a frame view, link interception and title updates, and only after that loads the url. The
 * left title button and the Back key both go through goBack, which reports a result only when the
 * flag was set.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.BaseWebPage;

/**
 * 用于加载h5网页
 */
public class StaticWebpageActivity extends BaseActivity {

	private NewTitleBar titleBar;

	private BaseWebPage webView;
	private RelativeLayout rl_fram;
	private Button btn_refresh;
	private String url;
	/**
	 * 界面返回时,是否增加标记位以便标记界面返回类型
	 */
	private boolean isRefreshPre = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addbankcard_checkdialog);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		isRefreshPre = intent.getBooleanExtra("isrefresh_pre", false);
		initView();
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

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.ib_shangjia);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setCenterSize(500, -1);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		webView = (BaseWebPage) findViewById(R.id.tv_shangjia);
		rl_fram = (RelativeLayout) findViewById(R.id.tv_wode_location);
		btn_refresh = (Button) findViewById(R.id.view_wode_click);

		// The web page receives the frame and the reload button to manage; the button disables
		// itself on tap before asking for a reload.
		webView.setFrameView(rl_fram, btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_refresh.setClickable(false);
				webView.reloadUrl();
			}
		});
		webView.setOnInterceptUrlListener(new BaseWebPage.OnInterceptUrlListener() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Main-page links open MainActivity without finishing this screen; every other
				// link is loaded into the same view.
				if (WebUtil.isJumpMainPage(url)) {
					Intent intent = new Intent(StaticWebpageActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return false;
			}
		});

		webView.setOnReceivedTitleListener(new BaseWebPage.OnReceivedTitleListener() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title bar follows each received page title, replacing the empty text set
				// above.
				titleBar.setCenterText(title, View.VISIBLE);
			}
		});

		webView.load(this.url);
	}

	private void goBack() {
		// Only when launched with isrefresh_pre does the caller get RESULT_OK with isrefreshpre
		// set to true; otherwise no result is set before finishing.
		if (isRefreshPre) {
			Intent intent = new Intent();
			intent.putExtra("isrefreshpre", true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
