package com.mileza.ui;

import android.os.Bundle;

import com.mileza.utils.WebUtil;

/**
 * 注册条款
 * Shows the user agreement, a page of the wap site, in the app's h5 page screen.
 */
public class TiaoKuanActivity extends StaticWebpageActivity {

    public static final String TIAOKUAN_URL = WebUtil.WAPHOST + "tmpl/member/agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", WebUtil.toUrlForFirstPage(TIAOKUAN_URL));
        super.onCreate(savedInstanceState);
    }
}
