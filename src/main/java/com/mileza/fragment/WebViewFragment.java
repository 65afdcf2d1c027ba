package com.mileza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mileza.ui.GoodDetailActivity;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.WebInterface;
import com.mileza.webviewinterface.WebPage;

/**
 * One page of MainActivity's pager: a WebPage showing the "url" argument, with the mall's
 * JavaScript bridge (mallInterface) attached as WebActivity does. Goods links open
 * GoodDetailActivity; other links load in the page.
 */
public class WebViewFragment extends Fragment {

    private String url;
    private WebPage webPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The pager drops the views of pages far from the current one. The same WebPage is handed
        // back when the view is recreated, so the page and its history are kept.
        if (webPage == null) {
            webPage = new WebPage(getActivity(), null) {
                @Override
                protected void initView() {
                    // As the other pages of the mall (cart, checkout, shop) do: a goods link opens
                    // the goods screen; any other link opens in place, so that back goes back to it.
                    setOnInterceptUrlListener(new OnInterceptUrlListener() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url.contains(GoodDetailActivity.goodDetailTemp)) {
                                Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                                intent.putExtra(GoodDetailActivity.param_good_id, Tools.subUrlParams("goods_id=", url));
                                startActivity(intent);
                            } else {
                                load(WebUtil.toUrlForFirstPage(url));
                            }
                            return true;
                        }
                    });
                }
            };
            webPage.addJavascriptInterface(new WebInterface(getActivity(), webPage), "mallInterface");
            webPage.load(url);
        }
        if (webPage.getParent() != null) {
            ((ViewGroup) webPage.getParent()).removeView(webPage);
        }
        return webPage;
    }

    /**
     * 网页后退
     * 
     * @return true if the page went back in its history, false if it has nothing to go back to
     */
    public boolean goBack() {
        if (webPage != null && webPage.canGoBack()) {
            webPage.goBack();
            return true;
        }
        return false;
    }
}
