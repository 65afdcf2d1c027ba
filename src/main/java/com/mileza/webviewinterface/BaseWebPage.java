/*
 * A WebView subclass that adds a thin progress bar, a load-state flag and an optional refresh
 * overlay, and forwards page events to listeners that callers can set. load and reloadUrl put the
 * state back to loading. The WebViewClient then marks failure on an error, or success 500 ms after
 * the page finishes, and shows or hides the overlay passed to setFrameView. The WebChromeClient
 * drives the progress bar and hands titles and JS alerts onward. invokeJavascript builds
 * javascript: URLs, and its string arguments pass through escapeJsString.
 */
package com.mileza.webviewinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class BaseWebPage extends WebView {
	private ProgressBar progressbar;      //显示页面加载进度的进度条
	/**
	 * Starts at 1. load and reloadUrl put it back to 1, onReceivedError sets 0, and the delayed
	 * task posted from onPageFinished sets 2.
	 */
	private int loadState = 1;       	  //页面加载的状态 0：页面加载失败 1：页面加载中 2：页面加载成功	
	private ViewGroup frameView;          //点击刷新的界面
	private Button btn_refresh;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the view; it
	 * runs the 500 ms delayed success task.
	 */
	private Handler handler = new Handler();
	
	public Context context;
	public String firstUrl;
	public String url;
	
	private OnReceivedTitleListener       mOnReceivedTitleListener;
	private OnReceivedErrorListener       mOnReceivedErrorListener;
	private OnLoadListener                mOnLoadListener;
	private OnInterceptUrlListener        mOnInterceptUrlListener;
	private OnJsAlertListener             mOnJsAlertListener;
	
	public BaseWebPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		//设置显示进度条
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setProgress(0);
		// The absolute-layout params take width, height, x and y: full width, 6 px tall, placed at
		// the top-left of the content.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressbar);
		init();
	}

	//初始化WebView
	protected void init(){
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		//设置WebView监听
		setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// When an intercept listener is set, its return value alone decides whether the
            	// WebView skips loading the URL; otherwise the default handling applies.
            	if(mOnInterceptUrlListener!=null){       		
            		return mOnInterceptUrlListener.shouldOverrideUrlLoading(view, url); 
            	}else{
            		return super.shouldOverrideUrlLoading(view, url);
            	}
            }
            
            @Override 
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {  		    	
		    	super.onPageStarted(view, url, favicon);
		    	// The refresh button stays unclickable while a page loads and becomes clickable
		    	// again in onPageFinished or onReceivedError.
		    	if(btn_refresh!=null)btn_refresh.setClickable(false);
		    	if(mOnLoadListener!=null) mOnLoadListener.onPageLoadStarted(view, url, favicon);     		
		    }

		    @Override 
		    public void onPageFinished(WebView view, String url) {
		    	super.onPageFinished(view, url);
		    	// Overlay handling runs only when setFrameView supplied both views; the load
		    	// listener is notified either way, after this block.
		    	if(frameView!=null && btn_refresh!=null){	
		    		//页面加载成功
		    		if(loadState == 1){
		    			// The state change to 2 and the hiding of the overlay wait 500 ms and run
		    			// on the handler's thread.
		    			handler.postDelayed(new Runnable() {	    				
		    				@Override
		    				public void run() {		    					
			    				loadState = 2;
		    					frameView.setVisibility(GONE);
		    				}
		    			}, 500);
		    		}	    				    		
		    		btn_refresh.setClickable(true);
		    	} 
		    	if(mOnLoadListener!=null) mOnLoadListener.onPageLoadFinished(view, url);
		    }
		    
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {				
				super.onReceivedError(view, errorCode, description, failingUrl);						
				// An error sets the state to 0 and shows the overlay, with the refresh button
				// clickable so the user can retry.
				if(frameView!=null && btn_refresh!=null){ 
					//页面加载失败
					loadState = 0;
					frameView.setVisibility(VISIBLE);
					btn_refresh.setClickable(true);
				}
				if(mOnReceivedErrorListener!=null){ 
					mOnReceivedErrorListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}
			
        });
		//处理网页加载进度
        setWebChromeClient(new WebChromeClient() {
  
	        public void onProgressChanged(WebView view, int newProgress) {  
	        	// At 100 the bar is hidden. Any other value shows the bar again if it is hidden
	        	// and sets its progress, so an update of 40 leaves a visible bar at 40.
	        	if (newProgress == 100) {
	        		progressbar.setVisibility(GONE);
	        	} else {
	        		if (progressbar.getVisibility() == GONE)
	        			progressbar.setVisibility(VISIBLE);
	        			progressbar.setProgress(newProgress);
	        		}

		        super.onProgressChanged(view, newProgress);
	        }
	        
	        public void onReceivedTitle(WebView view, String title) {
	        	super.onReceivedTitle(view, title);
	        	if(mOnReceivedTitleListener!=null){
	        		mOnReceivedTitleListener.onReceivedTitle(view, title);
	        	}
	        }
	        
	        @Override  
	        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	        	// With a listener set, the alert goes to the listener and result.cancel()
	        	// completes the page's alert call. Returning true tells the WebView that the alert
	        	// was handled, so it shows no dialog of its own.
	        	if(mOnJsAlertListener!=null){
	        		mOnJsAlertListener.shouldJsAlertLoading(view, url, message);
	        		result.cancel();
	        		return true;
	        	}else{
	        		return super.onJsAlert(view, url, message, result);
	        	}
	        }
        });
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moving the bar to the current scroll offset keeps it at the top of the visible area;
		// after scrolling down 300 px it sits at y = 300.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public int getLoadState(){
		return loadState;
	}
	
	public void resetLoadState(){
		loadState = 1;
	}
	
	//加载页面
	public void load(String url) {
		// firstUrl keeps only the first URL ever passed to load, while url always holds the latest
		// one.
		if(firstUrl==null){
			firstUrl = url;
		}
		this.url = url;
		resetLoadState();
		this.loadUrl(url);
	}
	
	//重新加载页面
	public void reloadUrl(){
		// The reset makes the overlay logic in onPageFinished treat the reload as a fresh load.
		resetLoadState();
		this.reload();
	}
	
	public void setOnReceivedTitleListener(OnReceivedTitleListener listener){
		mOnReceivedTitleListener = listener;
	}
	
	public void setOnReceivedErrorListener(OnReceivedErrorListener listener){
		mOnReceivedErrorListener = listener;
	}
	
	public void setOnLoadListener(OnLoadListener listener){
		mOnLoadListener = listener;
	}
	
	public void setOnInterceptUrlListener(OnInterceptUrlListener listener){
		mOnInterceptUrlListener = listener;
	}
	
	public void setOnJsAlertListener(OnJsAlertListener listener){
		mOnJsAlertListener = listener;
	}
	
	/**
	 * Both views are needed: the client callbacks skip all overlay handling while either one is
	 * null.
	 */
	public void setFrameView(ViewGroup frameView,Button btn_refresh){
		this.frameView = frameView;
		this.btn_refresh = btn_refresh;
	}
	
	/**
	 * For example, methodName "show" with params {"a","b"} and isObj false gives
	 * javascript:show('a','b'); with isObj true the values go in raw, giving javascript:show(a,b).
	 * params must not be null.
	 */
	public void invokeJavascript(String methodName,String[] params,boolean isObj){
		String url = "javascript:"+methodName+"("+(isObj?"":"'");
		if(params.length==0){
			url = url + ")";
		}else{
			for(int i = 0;i<params.length;i++){
				// Only quoted string arguments are escaped; object arguments are inserted as
				// given, so each must already be a valid JavaScript expression.
				String param = isObj?params[i]:escapeJsString(params[i]);
				if(i==params.length-1){
					url = url + param+(isObj?"":"'")+")";
				}else{
					url = url + param+(isObj?"":"'")+","+(isObj?"":"'");
				}
			}
		}
		loadUrl(url);
	}
	
	/**
	 * A null value gives an empty string. Quotes and backslashes get a backslash prefix, so it's
	 * becomes it\'s and can sit inside the single-quoted argument.
	 */
	private static String escapeJsString(String value){
		if(value==null){
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0;i<value.length();i++){
			char c = value.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				// The percent sign and angle brackets are written as hex escapes, so these raw
				// characters never appear in the javascript: URL.
				case '%': sb.append("\\x25"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				default:
					if(c<0x20 || c=='\u2028' || c=='\u2029'){
						sb.append(String.format("\\u%04x", (int)c));
					}else{
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
	
	public interface OnReceivedTitleListener{
		public void onReceivedTitle(WebView view, String title);
	}
	
	public interface OnReceivedErrorListener{
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl);
	}
	
	public interface OnLoadListener{
		public void onPageLoadFinished(WebView view, String url);
		/**
		 * onPageLoadStarted is called after the refresh button is disabled, and onPageLoadFinished
		 * after the overlay handling.
		 */
		public void onPageLoadStarted(WebView view, String url,Bitmap favicon);
	}
	
	public interface OnInterceptUrlListener{
		public boolean shouldOverrideUrlLoading(WebView view, String url);
	}
	
	public interface OnJsAlertListener{
		/**
		 * onJsAlert ignores the boolean this returns and cancels the alert in every case.
		 */
		public boolean shouldJsAlertLoading(WebView view, String url, String message);
	}
}
