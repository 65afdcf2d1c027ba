/*
 * Shows a small untitled message pop-up with one confirm view. Its click is handed to the caller
 * through ProShowExplainCallBack together with the dialog itself, so the caller decides whether to
 * close it. The text is set later through setMsg, which relies on the views the constructor
 * already found.
 */
package com.mileza.myviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mileza.R;

public class ProShowExplainDialog extends Dialog implements View.OnClickListener {
	private TextView dialog_explainmessage_yesbtn,dialog_explainmessage_content;
	private String msg;
	/**
	 * Checked only by onBackPressed; touching outside still cancels, because initView enables that
	 * unconditionally.
	 */
	private boolean cancelable = true;
	private Context mContext;
	private ProShowExplainCallBack showExplainCB;

	public ProShowExplainDialog(Context mContext,ProShowExplainCallBack showExplainCB) {
		super(mContext);
		this.mContext = mContext;
		this.showExplainCB = showExplainCB;
		initView(mContext);
	}

	/** 初始化界面和确定监听器 */
	private void initView(Context mContext) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_signin, null, true);
		dialog_explainmessage_content = (TextView) view.findViewById(R.id.tv_fast_stock_good);
		dialog_explainmessage_yesbtn = (TextView) view.findViewById(R.id.ll_fast_stock_good);
		dialog_explainmessage_yesbtn.setOnClickListener(this);

		setContentView(view);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		getWindow().setWindowAnimations(R.style.mystyleDialog);
		setCanceledOnTouchOutside(true);
	}
	
	public void setMsg(String msg){
		this.msg = msg;
		dialog_explainmessage_content.setText(msg);
	}
	
	@Override
	public void onBackPressed() {
		if(cancelable)dismiss();
	}
	
	/**
	 * Passing false keeps the back key from closing the dialog; true, the default, restores it.
	 */
	public void setDialogCancelable(boolean cancelable){
		this.cancelable = cancelable;
	}
	
	public void showDialog(){
		show();
	}
	
	public void hideLoadingDialog(){
		dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_fast_stock_good:
			// Passes this dialog so the callback can dismiss or keep it; nothing in this class
			// closes it on click.
			showExplainCB.clickEvent(this);
			break;
		}
	}
	
	public interface ProShowExplainCallBack{
		void clickEvent(ProShowExplainDialog dialog);
	}

}
