/*
 * Shows a swipeable gallery of images whose paths arrive as a JSON array string in the "imgPath"
 * intent extra, opening at the index in the "position" extra. onCreate parses the array and counts
 * its non-empty entries. initView then builds the pager through createAdapter, which makes one
 * square ImageView per non-empty path and starts a BitmapUtils load for each. The title bar shows
 * a "current/total" counter that onPageSelected keeps up to date. Tapping an image or the title
 * bar's left button leaves the screen.
 */
package com.mileza.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;
import com.mileza.enjoylife.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 申请提现
 * 图片浏览
 */
public class ProImagePreActivity extends Activity implements ViewPager.OnPageChangeListener{

	//图片浏览器
	private ViewPager viewPager;
	/**
	 * Built once in createAdapter; it serves views straight from imgArr and never creates new
	 * ones.
	 */
	private PagerAdapter mPagerAdapter;
	/**
	 * One ImageView per non-empty path, in imgPath order, so pager position n is imgArr index n.
	 */
	private ArrayList<View> imgArr = new ArrayList<View>();
	
	//标题按钮和标题
	private NewTitleBar titleBar;
	
	/**
	 * Taken from the "position" extra, with 0 when the extra is absent.
	 */
	private int getPosition=0;
	
	//bitmap
	private BitmapUtils bitmapUtils;
	/**
	 * Parsed list of paths; empty strings stay in it and are skipped wherever it is read.
	 */
	private List<String> imgPath;
	
	/**
	 * Count of non-empty paths, used as the total in the title counter; for example ["a","","b"]
	 * gives 2, matching the two pages createAdapter builds.
	 */
	int imgCount =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawcash_img_pre);
		
		// Image loader whose cache lives under the directory from Tools.getCacheDir().
		bitmapUtils = new BitmapUtils(this,Tools.getCacheDir());
		
		String imgStr = getIntent().getStringExtra("imgPath");
		getPosition = getIntent().getIntExtra("position",0);
		
		// If the extra is not a valid JSON array or parsing fails, the exception is only printed
		// and initView never runs, so the screen gets no adapter or title text.
		try {
			
			//校验是否为合法的json数组
			new JSONArray(imgStr);
			imgPath = FastjsonTools.toJsonArray(imgStr, String.class);
			
			//计算并获取图片个数
			for(int i=0; i<imgPath.size();i++){
				// Empty strings are skipped here and in createAdapter alike, so imgCount equals
				// the number of pages.
				if(!imgPath.get(i).equals("")){
					imgCount ++;
				}
			}
			
			// initView needs imgPath and imgCount, so it runs only after parsing has succeeded.
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	//UMeng support
	@Override
	protected void onResume()
	{
	    super.onResume();
	    // Umeng session tracking; it is paired with MobclickAgent.onPause below.
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		
		//图片浏览器
		viewPager = (ViewPager) findViewById(R.id.withdrawcashViewPagerId);
		// Must run before setAdapter, because it is what assigns mPagerAdapter.
		createAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(this);

		//标题按钮和标题内容
		titleBar = (NewTitleBar) findViewById(R.id.withdrawcashImgPreTitle);
		titleBar.setLeftImage(com.mileza.R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(com.mileza.R.drawable.loading_icon, 0, 0,
				View.GONE);
		// The counter starts at 1 over the number of non-empty paths.
		titleBar.setCenterText("1/"+imgCount, View.VISIBLE);
		titleBar.setRightImage(com.mileza.R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		
		//点击返回
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//默认选中的图片
		viewPager.setCurrentItem(getPosition);
	}
	
	/**
	 * 创建适配器
	 */
	private void createAdapter() {
		
		// The dialog is shown and hidden within this one synchronous call; the BitmapUtils loads
		// started here finish on their own later.
		LoadingDialog.showLoadingDialog(ProImagePreActivity.this);
		
		
		// Each page is a square whose sides are the screen width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.getScreenWidth(), Tools.getScreenWidth());
		
		for(int i=0;i<imgPath.size();i++){
			
			if(!imgPath.get(i).equals("")){
				final ImageView img = new ImageView(this);
				img.setLayoutParams(layoutParams);
				
				//图片的点击事件
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping an image closes the viewer.
						finish();
					}
				});
				
				imgArr.add(img);
				// The callback puts the decoded bitmap on the view; on failure nothing is set, so
				// that page stays blank.
				bitmapUtils.display(img,imgPath.get(i),new BitmapLoadCallBack<ImageView>(){

					@Override
					public void onLoadCompleted(ImageView view, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						view.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView view, String uri,
							Drawable drawable) {
						
					}
					
				});
			}
		}
		
		// instantiateItem adds the prebuilt view for a position and returns that same view as the
		// key. isViewFromObject compares by identity, and destroyItem only removes the view, so it
		// can be added again later.
		mPagerAdapter = new PagerAdapter(){
			@Override
			public int getCount() {
				return imgArr.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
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
		
		LoadingDialog.hideLoadingDialog();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Turns the zero-based page index into a one-based counter; for example, position 2 of 5
		// shows "3/5".
		titleBar.setCenterText((position+1)+"/"+imgCount, View.VISIBLE);
	}
	
	

}
