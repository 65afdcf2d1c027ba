package com.mileza.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.BaseWebPage;

/**
 * 注册条款
 * Shows the user agreement, a page of the wap site.
 */
public class TiaoKuanActivity extends BaseActivity {

    public static final String TIAOKUAN_URL = WebUtil.WAPHOST + "tmpl/member/agreement.html";

    private NewTitleBar titleBar;
    private BaseWebPage webView;
    private RelativeLayout rl_fram;
    private Button btn_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbankcard_checkdialog);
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
        titleBar.setCenterText("注册条款", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(0, View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (BaseWebPage) findViewById(R.id.tv_shangjia);
        rl_fram = (RelativeLayout) findViewById(R.id.tv_wode_location);
        btn_refresh = (Button) findViewById(R.id.view_wode_click);
        webView.setFrameView(rl_fram, btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_refresh.setClickable(false);
                webView.reloadUrl();
            }
        });
        webView.load(WebUtil.toUrlForFirstPage(TIAOKUAN_URL));
    }
}
