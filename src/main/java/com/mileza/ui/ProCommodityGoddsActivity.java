/*
 * Fetches the selling material of one goods item and shows its text, with copy and share actions,
 * and its small pictures in a grid. requestData stores the answer in commodity, puts the text in
 * tv_goodword and refills littleImages, which the inner ImageAdapter reads for the grid. A tapped
 * picture opens ProImagePreActivity on the big pictures at the same position. WeChat sharing is
 * set up in onCreate before any view exists, and the share button does nothing until commodity has
 * loaded.
 */
package com.mileza.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.CommodityModule;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品素材
 * The selling text and pictures of a special goods ("goodid"): the text can be copied or shared to
 * WeChat moments under the goods name ("sharetitle"); a picture opens the big pictures in
 * ProImagePreActivity.
 */
public class ProCommodityGoddsActivity extends BaseActivity {

    private NewTitleBar titleBar;
    private TextView tv_goodword;
    private GridView gridView;
    /**
     * Loads the grid pictures, using the cache directory given by Tools.getCacheDir.
     */
    private BitmapUtils bitmapUtils;

    private String goodid;
    private String sharetitle;
    /**
     * Null until the first successful answer; both the share button and the grid click read it.
     */
    private CommodityModule commodity;
    /**
     * Backing list of the grid adapter; it is refilled in place so the adapter keeps holding the
     * same list.
     */
    private List<String> littleImages = new ArrayList<String>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_commodity_goods);
        goodid = getIntent().getStringExtra("goodid");
        sharetitle = getIntent().getStringExtra("sharetitle");
        bitmapUtils = new BitmapUtils(this, Tools.getCacheDir());
        ShareUtils.initWeixinShare(this);
        initView();
        requestData();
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
        titleBar = (NewTitleBar) findViewById(R.id.commodity_goods_titlebar);
        titleBar.setCenterText("商品素材", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("分享", View.VISIBLE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.bindRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before loading, or after a failed load, is ignored.
                if (commodity != null) {
                    ShareUtils.shareToWeixinText(ShareUtils.WEIXIN_CIRCLE,
                            commodity.getGoodword(), sharetitle);
                }
            }
        });

        tv_goodword = (TextView) findViewById(R.id.commodity_goods_word);
        findViewById(R.id.commodity_goods_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text the view shows, so a tap before loading copies whatever the view
                // already holds.
                cmb.setText(tv_goodword.getText().toString());
                Tools.toastShow("商品描述已复制到剪切板");
            }
        });

        gridView = (GridView) findViewById(R.id.commodity_goods_images);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The big pictures are in the same order as the small ones.
                Intent intent = new Intent(ProCommodityGoddsActivity.this, ProImagePreActivity.class);
                // commodity is set here, because grid items exist only after littleImages is
                // filled, and that happens only after commodity is assigned.
                intent.putExtra("imgPath", commodity.getBigimages());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        LoadingDialog.showLoadingDialog(this);
        String url = WebUtil.toUrl("goodsmaterial", WebUtil.PRO_WANTSELL, null);
        // The token and goodid are appended to the query by hand, since toUrl is given null
        // parameters.
        url += "&token=" + SharePerferenceHelper.getToken() + "&goodid=" + goodid;
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                // The dialog is hidden before parsing, so a failed parse or an unsuccessful answer
                // also closes it and leaves the text and grid unfilled.
                LoadingDialog.hideLoadingDialog();
                try {
                    if (WebUtil.isSuccessCallback(jsonString)) {
                        commodity = FastjsonTools.toJsonObj(jsonString, CommodityModule.class);
                        tv_goodword.setText(commodity.getGoodword());
                        // littleimages and bigimages are JSON arrays of picture URLs.
                        littleImages.clear();
                        // The list is cleared and refilled, so a repeated request does not
                        // duplicate pictures.
                        littleImages.addAll(FastjsonTools.toJsonArray(commodity.getLittleimages(), String.class));
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return littleImages.size();
        }

        @Override
        public Object getItem(int position) {
            return littleImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A new 100 dp square, centre-cropped view is made only when no recycled view is
            // offered; Tools.dip2px converts the size for this screen.
            if (convertView == null) {
                imageView = new ImageView(ProCommodityGoddsActivity.this);
                imageView.setLayoutParams(new GridView.LayoutParams(
                        Tools.dip2px(ProCommodityGoddsActivity.this, 100),
                        Tools.dip2px(ProCommodityGoddsActivity.this, 100)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }
            // Each call rebinds the view to this position's URL, so a recycled view shows the
            // right picture.
            bitmapUtils.display(imageView, littleImages.get(position));
            return imageView;
        }
    }
}
