/*
 * Displays the messages of one type as a vertical stack of dated text blocks built in code.
 * initView sets the title from the "name" extra and builds a request URL ending in the user token
 * and the "type" extra. On response, each JSON object becomes a row that holds a centered date and
 * a bordered content box. Rows are added to ll_message_detail in array order.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailActivity extends Activity {
	private TitleBar message_detail_titlebar;
	private LinearLayout ll_message_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		initView();
	}

	private void initView() {
		message_detail_titlebar = (TitleBar) findViewById(R.id.message_detail_titlebar);
		ll_message_detail = (LinearLayout) findViewById(R.id.ll_message_detail);
		Intent intent = getIntent();
		String titleName = intent.getStringExtra("name");
		// Appended as the last path segment of the request URL.
		String type = intent.getStringExtra("type");
		message_detail_titlebar.setEditVisibility(View.GONE);
		message_detail_titlebar.setTextVisibility(titleName, View.VISIBLE);
		message_detail_titlebar.setLeftVisibity(View.VISIBLE,R.drawable.btn_back);
		message_detail_titlebar.setRightVisibity(View.GONE,R.drawable.ic_launcher);
		message_detail_titlebar.bindLeftOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageDetailActivity.this.finish();
					}
				});
		
		
		String msgDetailUrl = "http://api.example:8080/myMessage/android/";

		msgDetailUrl = WebUtil.toUrl(msgDetailUrl);
		// The final URL is the processed base followed by token/type.
		msgDetailUrl = msgDetailUrl + SharePerferenceHelper.getToken() + "/"
				+ type;
		WebUtil.sendRequest(msgDetailUrl, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				try {
					// The response must be a top-level JSON array; anything else throws here, and
					// the outer catch leaves only the title bar on screen.
					JSONArray jsonArray = new JSONArray(jsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						RelativeLayout relativeLayout = new RelativeLayout(
								MessageDetailActivity.this);
						android.widget.LinearLayout.LayoutParams rlParams = new android.widget.LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						relativeLayout.setLayoutParams(rlParams);
						// The row is added before its children are built, so an item whose fields
						// fail to parse still leaves an empty row in place.
						ll_message_detail.addView(relativeLayout);
						TextView tv_time = new TextView(MessageDetailActivity.this);
						RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// Margins go through Tools.getPxFrom750P, so 30 is on the 750-wide design
						// scale rather than raw pixels.
						timeParams.setMargins(0, Tools.getPxFrom750P(30), 0, 0);
						tv_time.setLayoutParams(timeParams);
						tv_time.setPadding(2, 2, 2, 2);
						tv_time.setTextColor(getResources().getColor(
								R.color.banner_color_view));
						tv_time.setTextSize(10);
						try {
							// "time" is read as a string of epoch milliseconds and shown as a date
							// only, without the time of day.
							long time = Long
									.parseLong(jsonObject.getString("time"));
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							tv_time.setText(sdf.format(Long.valueOf(time)));
							relativeLayout.addView(tv_time);
							TextView tv_contect = new TextView(
									MessageDetailActivity.this);
							RelativeLayout.LayoutParams contectParams = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							// The 70-unit top margin places the content box below the date,
							// because RelativeLayout otherwise puts both children at the top.
							contectParams.setMargins(
									Tools.getPxFrom750P(30),
									Tools.getPxFrom750P(70),
									Tools.getPxFrom750P(30),
									Tools.getPxFrom750P(30));
							tv_contect.setLayoutParams(contectParams);
							tv_contect.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.border_one));
							tv_contect.setTextSize(15);
							tv_contect.setPadding(5, 5, 5, 5);
							tv_contect.setTextColor(getResources().getColor(
									R.color.second_normal_bg));
							// Reads the key "contect" exactly as spelled; if it is missing, this
							// throws and the content box for this item is skipped.
							tv_contect.setText(jsonObject.getString("contect"));
							relativeLayout.addView(tv_contect);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
