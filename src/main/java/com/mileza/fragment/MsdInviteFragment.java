/*
 * Lets the user type an invitation code and submits it, together with the stored token, as path
 * segments of a request built through WebUtil. On success it calls Tools.isOpenShop and sets
 * CustomApplication.isopened. On failure the server's "message" text goes to handler as message 18
 * and is shown as a toast. Touching the container moves focus off the code field, and every focus
 * change on that field hides the soft keyboard.
 */
package com.mileza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class MsdInviteFragment extends Fragment{

	private Button btn_open_msd;
	private EditText et_msd_invite;
	private LinearLayout ll_msd_invite;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msd_invite, container,false);
		// This changes the soft-input mode of the hosting activity's window, not just this
		// fragment's views.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		btn_open_msd = (Button) view.findViewById(R.id.btn_open_msd);
		et_msd_invite = (EditText) view.findViewById(R.id.et_msd_invite);
		ll_msd_invite = (LinearLayout) view.findViewById(R.id.ll_msd_invite);
		// Making the container focusable and requesting focus pulls focus from the EditText, which
		// fires the focus listener below; returning false lets the touch continue to other
		// handlers.
		ll_msd_invite.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_msd_invite.setFocusable(true);
				ll_msd_invite.setFocusableInTouchMode(true);
				ll_msd_invite.requestFocus();
				return false;
			}
		});
		// Runs on both gaining and losing focus, so the keyboard is hidden in either case.
		et_msd_invite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ll_msd_invite.getWindowToken(), 0);
			}
		});
		OnClick();
		return view;
	}

	private void OnClick() {
		getActivity().getIntent();
		// Token is read once when the listener is bound; later clicks reuse this value.
		final String token = SharePerferenceHelper.getToken();
		btn_open_msd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = et_msd_invite.getText().toString().trim();
				// A blank or whitespace-only code shows a toast, clears the field and sends no
				// request.
				if(TextUtils.isEmpty(code)){
					Tools.toastShow("输入不能为空！");
					et_msd_invite.setText("");
				}else{
					final String url = WebUtil.toUrl("http://apprestful.shop.example:8080/openshopwithcode/android/")+token+"/"+code;
					WebUtil.sendRequest(url, new IWebCallback() {
						
						@Override
						public void webCallback(String jsonString) {
							try {
								JSONObject object = new JSONObject(jsonString);
								boolean success = object.getBoolean("success");
								if(success){
									Tools.isOpenShop(token, getActivity());
									CustomApplication.isopened = true;
								}else{
									String msg = object.getString("message");
									Message message = new Message();
									// 18 must match the case in handler.handleMessage, otherwise
									// the message is silently ignored.
									message.what = 18;
									message.obj = msg;
									handler.sendMessage(message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// The field is cleared and unfocused right after the request is sent, without
					// waiting for the response.
					et_msd_invite.setText("");
					et_msd_invite.clearFocus();
				}
			}
		});
		
	}


	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 18:
				String message = (String) msg.obj;
				Tools.toastShow(message);
				break;
			}
		}
	};
}
