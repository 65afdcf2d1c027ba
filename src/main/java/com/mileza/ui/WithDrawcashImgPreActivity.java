/*
 * Shows the images named in the launching intent as swipeable pages and lets the user delete the
 * current one on the server. onCreate reads two parallel string arrays, imgPath and imgIdArr, and
 * counts the non-empty paths before initView builds the pager and title bar. createAdapter skips
 * empty paths and records in imgIndex which array slot each page came from. deleteImg uses that
 * map to pick the image id, and on success it returns the original slot index to the caller as the
 * "number" extra before finishing.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.enjoylife.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现图片预览
 * 
 * 
 */
public class WithDrawcashImgPreActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;// 页卡内容
	private NewTitleBar titleBar;
	private PagerAdapter mPagerAdapter;
	/**
	 * One prebuilt ImageView per non-empty path, in path order; the adapter adds and removes these
	 * same instances and never creates new ones.
	 */
	private ArrayList<View> imgArr = new ArrayList<View>();
	private String[] imgPath;
	private String[] imgIdArr;
	/**
	 * Maps pager position to the slot in imgPath and imgIdArr; for example paths {"", "p1", "p2"}
	 * give {1, 2}, so page 0 is slot 1.
	 */
	private ArrayList<Integer> imgIndex = new ArrayList<Integer>();
	int imgCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawcash_img_pre);
		// Both arrays must be present and aligned, because slot i of imgPath pairs with slot i of
		// imgIdArr and the loop below reads imgPath directly.
		imgPath = getIntent().getStringArrayExtra("imgPath");
		imgIdArr = getIntent().getStringArrayExtra("imgIdArr");
		// Counts non-empty paths only: {"a", "", "b"} gives imgCount 2, the denominator of the
		// "n/2" title.
		for (int i = 0; i < imgPath.length; i++) {
			if (imgPath[i].equals("")) {

			} else {
				imgCount++;
			}
		}
		initView();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.withdrawcashViewPagerId);
		createAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(this);

		titleBar = (NewTitleBar) findViewById(R.id.withdrawcashImgPreTitle);
		titleBar.setLeftImage(com.mileza.R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(com.mileza.R.drawable.loading_icon, 0, 0, View.GONE);
		// The pager opens on position 0, so the counter starts at 1.
		titleBar.setCenterText("1/" + imgCount, View.VISIBLE);
		titleBar.setRightImage(com.mileza.R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("删除", View.VISIBLE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WithDrawcashImgPreActivity.this.onBackPressed();
			}
		});
		titleBar.bindRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays up until the request callback hides it on success, on a server
				// error or on a parse failure.
				LoadingDialog.showLoadingDialog(WithDrawcashImgPreActivity.this);
				deleteImg();
			}
		});
	}

	private void createAdapter() {
		// Each page is a square whose sides equal the screen width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Tools.getScreenWidth(), Tools.getScreenWidth());
		for (int i = 0; i < imgPath.length; i++) {
			if (imgPath[i].equals("")) {
			} else {
				Bitmap bitmap = decodeSampled(imgPath[i], Tools.getScreenWidth());
				ImageView img = new ImageView(this);
				img.setLayoutParams(params);
				img.setImageBitmap(bitmap);
				imgArr.add(img);
				imgIndex.add(i);
			}
		}
		mPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return imgArr.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are the views themselves, so identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(imgArr.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(imgArr.get(position));
				return imgArr.get(position);
			}
		};
	}

	/**
	 * Two passes: bounds only, then a real decode at the largest power-of-two sample that keeps
	 * both sides at least reqWidth; a 4000x3000 file with reqWidth 1080 stops at sample 2
	 * (2000x1500), because sample 4 would give a width of 1000.
	 */
	private Bitmap decodeSampled(String path, int reqWidth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The reqWidth > 0 test stops the loop when the width is 0, since otherwise every quotient
		// is >= 0 and sample would keep doubling.
		while (reqWidth > 0 && opts.outWidth / (sample * 2) >= reqWidth
				&& opts.outHeight / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only positions 0 and 1 rewrite the counter; any other position leaves the text
		// unchanged.
		if (arg0 == 0) {
			titleBar.setCenterText("1/" + imgCount, View.VISIBLE);
		} else if (arg0 == 1) {
			titleBar.setCenterText("2/" + imgCount, View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void deleteImg() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		// Translates the visible page back to its array slot so the id sent matches the image
		// shown.
		final int index = imgIndex.get(viewPager.getCurrentItem());
		params.put("imageid", imgIdArr[index]);
		String url = WebUtil.toUrl("deleteidentityimage",
				WebUtil.MYINCOME_MODULE, null);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean isSsuccess = jsonObject.optBoolean("success");
					if (isSsuccess) {
						Tools.toastShow("成功");
						Intent intent = new Intent();
						// The caller gets the original array slot as a string, not the pager
						// position.
						intent.putExtra("number", "" + index);
						setResult(RESULT_OK, intent);
						WithDrawcashImgPreActivity.this.finish();
						LoadingDialog.hideLoadingDialog();
					} else {
						final String msg = jsonObject.optString("message");
						Tools.toastShow(msg);
						LoadingDialog.hideLoadingDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoadingDialog.hideLoadingDialog();
				}
			}
		}, null);
	}
}
