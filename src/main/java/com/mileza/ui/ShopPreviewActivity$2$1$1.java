package com.mileza.ui;

import com.mileza.R;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.utils.AsyncImageLoader;

class ShopPreviewActivity$2$1$1 implements AsyncImageLoader.OnCompleteListener {
										final ShopPreviewActivity$2$1 this$2;
										ShopPreviewActivity$2$1$1(ShopPreviewActivity$2$1 shopPreviewActivity$2$1) {
											this.this$2 = shopPreviewActivity$2$1;
										}
										
										/**
										 * Runs whether or not the image load succeeded. The dialog
										 * is dismissed first. The popup held via access$000 is
										 * created only once and shown only when not already
										 * showing, so repeated completions never stack popups.
										 */
										public void onComplete(boolean isSuccess) {
											this.this$2.this$1.val$dialog.dismiss();
											if(ShopPreviewActivity.access$000(this.this$2.this$1.this$0) == null){
												ShopPreviewActivity.access$002(this.this$2.this$1.this$0, new SharePopupWindow(this.this$2.this$1.this$0, ShopPreviewActivity.access$100(this.this$2.this$1.this$0)));
											}
											if(!ShopPreviewActivity.access$000(this.this$2.this$1.this$0).isShowing()){
												ShopPreviewActivity.access$000(this.this$2.this$1.this$0).showAtLocation((android.view.View) this.this$2.this$1.this$0.findViewById(R.id.shop_preview_main),
														-1, 0, 0);
											}
										}

									}
