/*
 * Builds an expandable list from the JSON array in the hosting activity's "intro" intent extra,
 * where each entry supplies a title, a string passed to WebView.loadUrl, and a height. For each
 * entry it appends a header row with the title and an indicator icon, then a WebView sized by that
 * height. Only one WebView is expanded at a time: entry 0 starts open, and tapping any header
 * collapses every entry through the shared webViews and imageViews arrays before opening the
 * tapped one. A parse or build exception is only printed, and any rows added before it stay on
 * screen.
 */
package com.mileza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsdIntroduceFragment extends Fragment{

	/**
	 * Parent for every generated header and WebView, in entry order; it must be assigned before
	 * addControl runs.
	 */
	private LinearLayout ll_msd_introduce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invite_mingxi_item, container,false);
		ll_msd_introduce = (LinearLayout) view.findViewById(R.id.tv_item_vouchers_time);
		
		addControl();
		return view;
	}

	private void addControl() {
		Intent intent = getActivity().getIntent();
		// A null or malformed extra makes the JSONArray constructor throw, which the catch below
		// swallows, so no rows appear.
		String result = intent.getStringExtra("intro");
		try {
			JSONArray array = new JSONArray(result);
			// Both arrays are indexed by entry position and shared by every header's click
			// listener, which walks all of them on each tap.
			final WebView[] webViews = new WebView[array.length()];
			final ImageView[] imageViews = new ImageView[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String title = object.getString("title");
				String html = object.getString("html");
				// Height goes through Tools.getPxFrom750P like the fixed sizes 88, 30 and 24
				// below, so it is in the same units as those.
				int height  = object.getInt("height");
				
				//添加items样式
				final RelativeLayout myRl = new RelativeLayout(getActivity());
				myRl.setBackgroundColor(getResources().getColor(R.color.white));
				myRl.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						Tools.getPxFrom750P(88)));
				
				// One-pixel divider pinned to the top edge of the header row.
				View view = new View(getActivity());
				RelativeLayout.LayoutParams viewParams = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				view.setLayoutParams(viewParams);
				view.setBackgroundColor(getResources().getColor(R.color.main_color_view));
				myRl.addView(view);
				
				TextView textView = new TextView(getActivity());
				RelativeLayout.LayoutParams tvParams = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
				tvParams.setMargins(Tools.getPxFrom750P(30), 0, 0, 0);
				textView.setLayoutParams(tvParams);
				textView.setTextColor(getResources().getColor(R.color.second_normal_bg));
				// Single-argument setTextSize is in sp, so 17 scales with the user's font setting.
				textView.setTextSize(17);
				textView.setText(title);
				myRl.addView(textView);
				
				final ImageView imageView = new ImageView(getActivity());
				RelativeLayout.LayoutParams ivParams = 
						new RelativeLayout.LayoutParams(Tools.getPxFrom750P(24), Tools.getPxFrom750P(24));
				ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
				ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ivParams.setMargins(0, 0, Tools.getPxFrom750P(30), 0);
				imageView.setLayoutParams(ivParams);
				// Ids are offset by entry index: i for the tap overlay, i+10 for the icon, i+100
				// for the WebView.
				imageView.setId(i+10);
				myRl.addView(imageView);
				imageViews[i] = imageView;
				
				//监听事件点
				View vClick = new View(getActivity());
				RelativeLayout.LayoutParams vClickParams = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				vClick.setLayoutParams(vClickParams);
				vClick.setId(i);
				myRl.addView(vClick);
				
				// Matching one-pixel divider pinned to the bottom edge.
				View viewBottom = new View(getActivity());
				RelativeLayout.LayoutParams viewBottomParams = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				viewBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				viewBottom.setLayoutParams(viewBottomParams);
				viewBottom.setBackgroundColor(getResources().getColor(R.color.main_color_view));
				myRl.addView(viewBottom);
				
				
				final WebView webView = new WebView(getActivity());
				// LinearLayout params because the WebView is added straight to ll_msd_introduce,
				// not into the RelativeLayout header.
				LinearLayout.LayoutParams wvParams = 
						new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Tools.getPxFrom750P(height));
				webView.setLayoutParams(wvParams);
				webView.loadUrl(html);
				webView.setId(i+100);
				// Initial state: entry 0 is visible with fenxiang_icon; every later entry is GONE
				// with shouquanzhengshu_icon, the same pair the click handler uses.
				if(i == 0){
					imageView.setBackgroundResource(R.drawable.fenxiang_icon);
					webView.setVisibility(View.VISIBLE);
				}else{
					imageView.setBackgroundResource(R.drawable.shouquanzhengshu_icon);
					webView.setVisibility(View.GONE);
				}
				// Setting any WebViewClient keeps link navigation inside this WebView; returning
				// the default result lets it load the URL itself.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return super.shouldOverrideUrlLoading(view, url);
					}
				});
				webViews[i] = webView;
				
				// Header is added before its WebView, so each entry's content sits directly under
				// its own header.
				ll_msd_introduce.addView(myRl);
				ll_msd_introduce.addView(webView);
				
				// The listener captures this iteration's imageView and webView. With three
				// entries, tapping entry 2 hides WebViews 0 to 2, resets all three icons, then
				// restores icon 2 and shows WebView 2. Tapping the already open entry leaves it
				// open.
				vClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (WebView webView : webViews) {
							webView.setVisibility(View.GONE);
						}
						for (ImageView imageView : imageViews) {
							imageView.setBackgroundResource(R.drawable.shouquanzhengshu_icon);
						}
						imageView.setBackgroundResource(R.drawable.fenxiang_icon);
						webView.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
}
