/*
 * Extends the app's web view so that it never follows a link by itself and decides what each
 * clicked URL should do. The constructor turns off caching and posts initView, which installs the
 * URL listener. In pay mode (setPayUrl) every URL is reloaded in this view, except the WeChat pay
 * scheme. Otherwise a URL that passes canGotoOther is routed by the single character after
 * "openmode=": open a new web activity, reload here, close an activity, or open a goods screen.
 */
package com.mileza.webviewinterface;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mileza.ui.GoodIntroductionActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ProWebActivity;
import com.mileza.utils.ActivityManagerUtil;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

/**
 * 用于加载外链或特殊页面的webview
 * 
 * @ClassName: WebPage
 */
public class WebPage extends BaseWebPage
{

	/**
	 * 链接包含以下内容时，按openmode参数另行处理
	 */
	public static String[] links =
	{ "mileza.com" };

	public WebPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// With caching off, every load fetches the page from the network again.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The listener is installed through post rather than directly, so it is queued on the
		// view's message queue instead of running inside the constructor.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				initView();
			}
		});
	}

	protected void initView()
	{
		// Every branch of the listener returns true, so the view itself never loads a link; a URL
		// that is neither in pay mode nor accepted by canGotoOther is simply dropped.
		setOnInterceptUrlListener(new OnInterceptUrlListener()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.e("shouldOverrideUrlLoading  ", "" + url);
				// In pay mode, any URL is loaded in this view, except the WeChat pay scheme, which
				// shows a toast and goes back to firstUrl if one is set.
				if (isPayUrl)
				{
					if (url.startsWith("weixin://wap/pay?"))
					{
						Tools.toastShow("暂不支持微信支付");
						if (!TextUtils.isEmpty(firstUrl))
						{
							load(firstUrl);
						}
					} else
					{
						load(url);
					}
					return true;
				}

				if (canGotoOther(url))
				{
					// The URL is lowercased before parsing, so the parameter match ignores case,
					// and every activity started below also receives the lowercased URL.
					url = url.toLowerCase().trim();
						if(url.contains("openmode="))
						{
						   int start = url.indexOf("openmode=");
						   start += "openmode=".length();
						   // Only one character is read, so "...?openmode=3&goods_id=9" gives "3"
						   // and "openmode=12" gives "1"; a URL ending in "openmode=" makes
						   // substring throw StringIndexOutOfBoundsException.
						   String type = url.substring(start,start+1);
						   if(type.equals("0"))
						   {
							   Intent intent=new Intent(context, ProWebActivity.class);
							   intent.putExtra("url", url);
							   context.startActivity(intent);
						   }
						   if(type.equals("1"))
						   {
							   String string = WebUtil.toUrlForFirstPage(url);
							   load(string);
						   }
						   
						   if(type.equals("2"))
						   {
							   ActivityManagerUtil.getActivityManagerUtil().finishActivity();
						   }
						   
						   if(type.equals("3"))
						   {
							   
							   startGoodDetailActivity(url);
						   }
						   
						   if(type.equals("4"))
						   {
							   // startGoodIntroductionActivity casts the context to
							   // ProGoodDetailActivity, so mode 4 does nothing in any other host.
							   if(context instanceof ProGoodDetailActivity)
							   {
							   startGoodIntroductionActivity(url);
							   }
						   }
						   
						}else
						{
							// A matching URL without openmode opens in a new ProWebActivity.
							Intent intent = new Intent(WebPage.this.context, ProWebActivity.class);
							intent.putExtra("url", url);
							context.startActivity(intent);
						}
				}
				return true;
			}
		});
	}

	/**
	 * When true, the listener takes its pay-mode branch before any openmode handling.
	 */
	private boolean isPayUrl = false;
	
	public void setPayUrl(boolean isPayUrl)
	{
		this.isPayUrl = isPayUrl;
	}

	/**
	 * Returns true only when the lowercased URL differs, ignoring case, from the page's own url
	 * and contains an entry of links; because the URL is lowercased first, entries must be
	 * lowercase to match.
	 */
	public boolean canGotoOther(String url)
	{
		url = url.toLowerCase().trim();
		if (!this.url.equalsIgnoreCase(url))
		{
			for (int i = 0; i < links.length; i++)
			{
				if (url.contains(links[i]))
				{
					Log.e("canGotoOther", "" + links[i]);
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * The shop id defaults to "0" when the URL has no shopid value; the final cast requires the
	 * view to be hosted in a ProWebActivity.
	 */
	private void startGoodDetailActivity(String url)
	{
		String goodsid = Tools.subUrlParams("goods_id=", url);
		Intent intent = new Intent(context, ProGoodDetailActivity.class);
		intent.putExtra(ProGoodDetailActivity.param_good_id, goodsid);

		String shopid = Tools.subUrlParams("shopid=", url);
		if(TextUtils.isEmpty(shopid))
		{
			intent.putExtra("shopid", "0");
		}else
		{
			intent.putExtra("shopid", shopid);
		}
		((ProWebActivity) context).startActivityForResult(intent, ProWebActivity.REQUEST_CODE_REFRESH_1);
	}
	
	/**
	 * Purchase state and shop id come from the host ProGoodDetailActivity, and the goods id comes
	 * from the URL.
	 */
	private void startGoodIntroductionActivity(String url)
	{
		String isPurchase = ((ProGoodDetailActivity)context).isIsPurchase();
		String shopId = ((ProGoodDetailActivity)context).getShopId();
		String goodsid = Tools.subUrlParams("goods_id=", url);
		
		Intent intent = new Intent(context, GoodIntroductionActivity.class);
		intent.putExtra("goods_id", goodsid);
		intent.putExtra("url", WebUtil.toUrlForFirstPage(url));
		intent.putExtra("shop_id", shopId);
		intent.putExtra("ispurchase", isPurchase);
		((ProGoodDetailActivity) context).startActivityForResult(intent, ProGoodDetailActivity.REQUEST_GOOD_INTRODUCTION_1);
	}

}
