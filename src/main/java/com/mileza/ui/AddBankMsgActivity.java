/*
 * Edits one text field of the bank card form and returns it to the caller. The caller's "type"
 * picks the prompt (1 bank, 2 province, 3 branch address) and is sent back unchanged, with the
 * trimmed text as "msg" and RESULT_OK. Empty input is refused with a toast and the screen stays
 * open. The keyboard is hidden on each resume.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.Tools;

/**
 * 添加银行卡信息时，凡是单个子项的信息修改界面
 */
public class AddBankMsgActivity extends Activity {

	private NewTitleBar titleBar;
	/**
	 * 本界面返回的数据
	 */
	private String msg = "";

	/**
	 * 本界面头显示的文字
	 */
	private TextView head;

	/**
	 * 修改信息的输入框
	 */
	private EditText addBankMsgEdittext;

	/**
	 * 保存的按钮
	 */
	private Button addBankMsgSubmitBtn;

	/**
	 * 上个界面传过来的type
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_fragment);
		// A missing type gives 0, which leaves the prompt unset. msg may be null; initView only
		// prefills it when it is non-empty.
		type=getIntent().getIntExtra("type", 0);
		msg=getIntent().getStringExtra("msg");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		closeSoft();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView()
	{
		titleBar = (NewTitleBar) findViewById(R.id.ll_shelf_rank);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(R.drawable.loading_icon, View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setCenterText("填写银行卡信息", View.VISIBLE);
		titleBar.bindLeftOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		head= (TextView) findViewById(R.id.ll_client_manage);
		switch (type)
		{
		case 1:
		{
			head.setText("请填写开户银行");
		}
			break;

		case 2:
		{
			head.setText("请填写开户银行所在省市");
		}
			break;
		case 3:
		{
			head.setText("请填写开户行详细地址");
		}
			break;
		default:
			break;
		}
		addBankMsgEdittext=(EditText) findViewById(R.id.collect_shop_titlebar);
		
		if(!TextUtils.isEmpty(msg))
		{
			addBankMsgEdittext.setText(msg);
			// Places the cursor after the prefilled text; for a 14-character value the caret lands
			// at index 14.
			Selection.setSelection(addBankMsgEdittext.getText(), msg.length());
		}
		
		addBankMsgSubmitBtn=(Button) findViewById(R.id.lv_collect_shop);
		addBankMsgSubmitBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
					// msgisNull returns true when the input is not empty, so a result is set and
					// the screen closes only then.
					if(msgisNull())
					{
						Intent intent=new Intent();
						intent.putExtra("type", type);
						intent.putExtra("msg", addBankMsgEdittext.getText().toString().trim());
						AddBankMsgActivity.this.setResult(RESULT_OK,intent);
						AddBankMsgActivity.this.finish();
				
					}
			}
		});
	}
	
	/**
	 * 判断信息是否为空
	 * @return
	 */
	private boolean msgisNull()
	{
		// Despite its name, this returns true when text is present and false, with a toast, when
		// the trimmed input is empty.
		boolean bool=true;
		if(addBankMsgEdittext.getText().toString().trim().equals(""))
		{
			bool=false;
			Tools.toastShow("信息不能为空");
		}
		return bool;
	}
	
	/**
	 * 关闭软键盘
	 */
	private void closeSoft()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Relies on addBankMsgEdittext already being set, which holds because initView runs in
		// onCreate before onResume.
		imm.hideSoftInputFromWindow(addBankMsgEdittext.getWindowToken(), 0);
	}

}
