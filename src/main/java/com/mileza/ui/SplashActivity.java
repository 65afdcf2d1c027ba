/*
 * Shows the launch screen and, on the first launch only, a five-page swipe guide. onCreate reads a
 * stored first-launch flag: when it is set, onCreate clears it and builds the guide through
 * initView and bindView, and the guide's last page holds the button handled by onClick. Otherwise
 * onCreate shows a static image and after three seconds routes by the saved token. Both routes end
 * in startLoginActivity or startProIndexActivity, which finish this activity. Whichever route is
 * taken, two delayed tasks ask the application for system time after two seconds and for data
 * after three.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mileza.R;
import com.mileza.adapter.GuidePageAdapter;
import com.mileza.application.CustomApplication;
import com.mileza.utils.JPushUtil;
import com.mileza.utils.SharePerferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动开屏页面
 */
public class SplashActivity extends Activity  implements View.OnClickListener {

    private ImageView splash; // 开屏页面中的图片(无须引导)
    private RelativeLayout guide; // 开屏页面+引导图片布局
    private ViewPager viewPager; // 滑动图片视图控件
    private Button button; // 开始游览按钮
    /**
     * Pages handed to the adapter; initView fills it once and its order is the swipe order.
     */
    private List<View> views = new ArrayList<View>(); // 图片视图布局

    /**
     * Decoded guide images are kept in fields, not only on the views, so recycleBitmap can free
     * them; all stay null when the guide is not shown.
     */
    private Bitmap bitmap_1; //启动引导的图片1
    private Bitmap bitmap_2; //启动引导的图片2
    private Bitmap bitmap_3; //启动引导的图片3
    private Bitmap bitmap_4; //启动引导的图片4
    private Bitmap bitmap_5; //启动引导的图片5

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口像素格式为RGBA_8888
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // 开启抖动
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        // The layout holds both the splash image and the guide block, and onCreate makes exactly
        // one of them visible.
        setContentView(R.layout.shop_settings);
        JPushUtil.init(this);
        splash = (ImageView) findViewById(R.id.share_order_list_showAllBtn);
        guide = (RelativeLayout) findViewById(R.id.share_order_page_aboutBlock);
        boolean isOpen = SharePerferenceHelper.getGuideOpenConfigure(); // 是否为第一次启动标志
        // 是否为第一次启动
        if (isOpen){
            // The flag is cleared before the guide is built, so the guide will not return on the
            // next launch even if the user never taps the start button.
            SharePerferenceHelper.saveGuideOpenConfigure(false); // 下次进入不再为第一次打开
            splash.setVisibility(View.GONE);
            guide.setVisibility(View.VISIBLE);
            // 初始化欢迎引导视图
            initView();
        } else {
            splash.setVisibility(View.VISIBLE);
            guide.setVisibility(View.GONE);
            //三秒后进入登录页或ProIndexActivity
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    // TextUtils.isEmpty is true for null as well as "", so a missing token also
                    // leads to login.
                    if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
                        startLoginActivity();
                    } else {
                        startProIndexActivity();
                    }
                }
            }, 3000);
        }
        // 三秒后执行商品分类获取
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                // Posted on both paths, so it runs whether or not the guide is shown; no callback
                // is removed anywhere in this class.
                CustomApplication.getData();
            }
        }, 3000);
        //系统时间偏差计算
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                // At two seconds, this is dispatched before the three-second navigation and data
                // tasks.
                CustomApplication.requestForSysTime();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushUtil.onResume(this);
    };

    @Override
    protected void onPause() {
        super.onPause();
        JPushUtil.onPause(this);
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On the returning path the bitmaps were never decoded, so only the gc request in
        // recycleBitmap takes effect.
        recycleBitmap();
    }

    /**
     * Back is ignored on both the splash and the guide, so the screen is left only by the delayed
     * route or the start button.
     */
    @Override
    public void onBackPressed() {
       // 保证在引导过程中,按返回建不会进入首页
    }

    /**
     * 初始化欢迎引导视图
     */
    private void initView() {
        // One shared MATCH_PARENT params object sizes every page and the last page's container.
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        /* 第一张滑屏图片 */
        ImageView img_1 = new ImageView(this);
        bitmap_1 = BitmapFactory.decodeResource(getResources(),R.drawable.jiage_icon_1);
        img_1.setImageBitmap(bitmap_1);
        img_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_1.setLayoutParams(mParams);
        /** 第二张滑屏图片 */
        ImageView img_2 = new ImageView(this);
        bitmap_2 = BitmapFactory.decodeResource(getResources(),R.drawable.jiage_icon_2);
        img_2.setImageBitmap(bitmap_2);
        img_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_2.setLayoutParams(mParams);
        /**第三张滑屏图片 */
        ImageView img_3 = new ImageView(this);
        bitmap_3 = BitmapFactory.decodeResource(getResources(),R.drawable.jiarugouwuche_icon);
        img_3.setImageBitmap(bitmap_3);
        img_3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_3.setLayoutParams(mParams);
        /**第四张滑屏图片 */
        ImageView img_4 = new ImageView(this);
        bitmap_4 = BitmapFactory.decodeResource(getResources(),R.drawable.jinxingzhong_icon);
        img_4.setImageBitmap(bitmap_4);
        img_4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_4.setLayoutParams(mParams);
        /**底部相对布局中,第五张滑屏图片 */
        RelativeLayout relative_1 = new RelativeLayout(this);
        relative_1.setLayoutParams(mParams);// 布局大小
        // 图片视图布局中,第五张滑屏图片
        ImageView img_5 = new ImageView(this);
        bitmap_5 = BitmapFactory.decodeResource(getResources(),R.drawable.kehuguanli_icon);
        img_5.setImageBitmap(bitmap_5);
        img_5.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_5.setLayoutParams(mParams);
        // 第五张滑屏图片中的 “开始游览”按钮
        button = new Button(this);
        // A fixed id lets onClick recognise the button by comparing ids.
        button.setId(99999);
        // 设置大小
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, this.getResources().getDisplayMetrics());
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                width, height);// 宽，高 -- 相对于父控件的位置:底部居中
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // -1 equals RelativeLayout.TRUE, so this is plain horizontal centering; with
        // ALIGN_PARENT_BOTTOM and the margin, the button sits centered above the bottom edge.
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, this.getResources().getDisplayMetrics());
        buttonParams.bottomMargin=margin;
        button.setLayoutParams(buttonParams);
        // The label is empty, so the button's look comes from its background drawable; the size is
        // in sp and the padding is in raw pixels.
        button.setText("");
        button.setTextSize(15);
        button.setTextColor(getResources().getColor(R.color.translucent_background));
        button.setBackgroundResource(R.drawable.logo_laiwang);
        button.setPadding(50, 0, 50, 0);
        button.setOnClickListener(this);
        // 将“开始游览”按钮放进相对布局中
        relative_1.addView(img_5);
        relative_1.addView(button);
        // 将图片视图放进图片布局中
        views.add(img_1);
        views.add(img_2);
        views.add(img_3);
        views.add(img_4);
        views.add(relative_1);
        bindView();
    }

    /**
     * 绑定图片资源视图
     */
    private void bindView() {
        viewPager = (ViewPager) findViewById(R.id.shareOrderSendComment_edt);
        GuidePageAdapter mPageAdapter = new GuidePageAdapter(views);
        viewPager.setAdapter(mPageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Uses the same token routing as the splash delay, but is triggered from the last guide
        // page.
        if (v.getId() == button.getId()) {
            if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
                startLoginActivity();
            } else {
                startProIndexActivity();
            }
        }
    }
    //显示完毕图片后需要回收图片占用的内存
    private void recycleBitmap(){
        // Recycles only when all five bitmaps were decoded, which happens only after initView has
        // run.
        if(bitmap_1 != null && bitmap_2 != null && bitmap_3 != null && bitmap_4 != null && bitmap_5 != null){
            bitmap_1.recycle();
            bitmap_2.recycle();
            bitmap_3.recycle();
            bitmap_4.recycle();
            bitmap_5.recycle();
        }
        System.gc();
    }
    /**
     * 直接进入LoginActivity
     */
    private void startLoginActivity() {
        Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
        // Extras for LoginActivity: two boolean flags, plus a bundle naming ProIndexActivity under
        // jump_activity.
        intent.putExtra("login_type_forward", true);
        intent.putExtra("login_type_refresh_prepage", false);
        Bundle bundle = new Bundle();
        bundle.putString("jump_activity", "com.mileza.ui.ProIndexActivity");
        intent.putExtra("bundle_extra", bundle);
        startActivity(intent);
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish();
    }
    /**
     * 直接进入ProIndexActivity
     */
    private void startProIndexActivity() {
         Intent intent = new Intent(SplashActivity.this, ProIndexActivity.class);
        startActivity(intent);
        finish();
    }
}
