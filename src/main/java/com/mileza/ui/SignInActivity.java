/*
 * Loads the user's sign-in summary each time the screen resumes and shows consecutive days, total
 * days and experience. initView requests the summary with the stored token, or opens the login
 * screen if no token is stored. The network callback parses the JSON and passes it to handler,
 * whose handleMessage updates the views on the main thread. Depending on the todaysingined flag,
 * the button gets a different image, and in the true case it also gets a click action. That click
 * sends the sign-in request and shows a dialog with the returned message, experience and bean
 * counts; closing the dialog restarts this activity so the figures reload.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class SignInActivity extends Activity {

	private TitleBar sign_in_titlebar;

	private TextView tv_sign_in_continue,tv_sign_in_experience,tv_sign_in_total;

	private ImageButton ib_sign_in;
	/**
	 * Created in onCreate on the main thread, so its messages and posted runnables run there. It
	 * must exist before initView runs from onResume.
	 */
	private Handler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		/**
		 * 获取后台返回签到信息handler
		 */
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					JSONObject signResult = (JSONObject) msg.obj;
					// Key names must match the server's JSON exactly as spelled here. A missing
					// key throws, the exception is caught, and the counters are left unchanged.
					boolean signed = signResult.getBoolean("todaysingined");
					int signinDay = signResult.getInt("continussingin");
					long totalDay = signResult.getLong("totalsingin");
					long experience = signResult.getLong("singinexperience");
					if(!signed){
						ib_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.wode_dianjiqiandao2));
					}
					else{
						ib_sign_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.wode_dianjiqiandao1));
						ib_sign_in.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The token is appended directly to the end of the sign-in URL
								// path.
								String url = WebUtil.toUrl("http://api.shop.example:8080/signin/android/")+ SharePerferenceHelper.getToken();
								WebUtil.sendRequest(url, new IWebCallback() {

									@Override
									public void webCallback(final String jsonString) {
										// The result is posted to handler so the dialog is built
										// on the main thread.
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													JSONObject signInResult = new JSONObject(jsonString);
													String message = signInResult.getString("message");
													int experience = signInResult.getInt("experience");
													int bean = signInResult.getInt("bean");
													AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
													final AlertDialog dialog = builder.create();
													dialog.show();
													Window window = dialog.getWindow();
													window.setContentView(R.layout.dialog_signin);
													// An empty message hides its text view instead of
													// leaving a blank line.
													if (TextUtils.isEmpty(message)) {
														((TextView) window.findViewById(R.id.tv_dialog_signin_msg)).setVisibility(View.GONE);
													} else {
														((TextView) window.findViewById(R.id.tv_dialog_signin_msg)).setText(message);
													}

													// Example: experience 5 and bean 2 give "经验\t+5\t\t
													// 鲜豆\t+2".
													String exText = "经验\t+" + experience + "\t\t 鲜豆\t+" + bean;
													((TextView) window.findViewById(R.id.tv_dialog_signin_experience)).setText(exText);
													((Button) window.findViewById(R.id.btn_dialog_signin)).setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															dialog.dismiss();
															// Starting a new instance and finishing this one
															// reloads the summary through onResume.
															Intent intent = new Intent(SignInActivity.this,SignInActivity.class);
															startActivity(intent);
															finish();
														}
													});
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});

									}
								});
							}
						});
					}
					tv_sign_in_total.setText(""+totalDay);
					tv_sign_in_continue.setText(""+signinDay);
					tv_sign_in_experience.setText(""+experience);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * initView runs on each resume, so the summary is fetched again whenever the screen comes
	 * back, including after returning from login.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		initView();
	}

	private void initView() {
		/**
		 * titlebar
		 */
		sign_in_titlebar = (TitleBar) findViewById(R.id.sign_in_titlebar);
		sign_in_titlebar.setEditVisibility(View.GONE);
		sign_in_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		sign_in_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		sign_in_titlebar.setTextVisibility("签到", View.VISIBLE);
		sign_in_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		tv_sign_in_continue = (TextView) findViewById(R.id.tv_sign_in_continue);
		tv_sign_in_experience = (TextView) findViewById(R.id.tv_sign_in_experience);
		tv_sign_in_total = (TextView) findViewById(R.id.tv_sign_in_total);
		ib_sign_in = (ImageButton) findViewById(R.id.ib_sign_in);
		
		/**
		 * 获取签到信息
		 */
		String token=SharePerferenceHelper.getToken();
		// Without a token the login screen is opened on top, and this activity stays beneath it in
		// the stack.
		if(TextUtils.isEmpty(token)){
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else{
			String signUrl=WebUtil.toUrl("http://api.shop.example:8080/mysignin/android/")+token;
			WebUtil.sendRequest(signUrl, new IWebCallback() {
				
				@Override
				public void webCallback(String jsonString) {
				    try {
						JSONObject  signResult = new JSONObject(jsonString);
						// The parsed object travels in msg.obj, and handleMessage casts it back to
						// a JSONObject.
						Message message = new Message();
						message.obj = signResult;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(handler.getLooper().getThread());
	}

}
