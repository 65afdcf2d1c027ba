/*
 * Collects a login password, phone number and SMS code, then calls the message-box module in two
 * steps: rebindmobilesendsmscheckpwd sends a code and checkpsd completes the binding. The launch
 * extras fixPhone and passwordable switch the title and hints, and passwordable also sets the
 * setpsd flag sent to the server. A successful send starts a 60-second TimeCount that locks the
 * send button. A successful bind returns the trimmed phone through finishActivity, while the back
 * arrow and back key return an empty string, both with RESULT_OK.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Countdown for the send-code button; created once in initView and started only after a send
     * request succeeds.
     */
    private TimeCount time;
    private NewTitleBar titleBar;
    private Button submitBtn, checkBtn;
    private EditText passwordText, phoneText, checkNumText;
    /**
     * When true, the screen changes an existing number instead of binding a new one; it affects
     * only the title and the phone hint.
     */
    private boolean fixPhone;
    /**
     * Defaults to true when the extra is absent; false means the user has no login password yet,
     * so the field asks to set one and requests carry setpsd=1 instead of 0.
     */
    private boolean passwordable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_pay);
        fixPhone = getIntent().getBooleanExtra("fixPhone", false);
        passwordable = getIntent().getBooleanExtra("passwordable", true);
        initView();

    }


    private void initView() {
        // 60000 ms total in 1000 ms steps, so the button text counts down from about 60 seconds,
        // one step per second.
        time = new TimeCount(60000, 1000);
        titleBar =  findViewById(R.id.tuikuanDingDanImg);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        if (fixPhone)
            titleBar.setCenterText("修改手机号", View.VISIBLE);
        else
            titleBar.setCenterText("绑定手机号", View.VISIBLE);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.VISIBLE);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns RESULT_OK with an empty bindphone, exactly like the
                // system back key.
                finishActivity("");
            }
        });
        passwordText = findViewById(R.id.tuikuanDingDanText);
        if (!passwordable)
            passwordText.setHint("请设置登录密码");
        phoneText =  findViewById(R.id.dingdanManagerListView);
        if (fixPhone)
            phoneText.setHint("请输入手机号(可用于登录)");
        checkBtn =  findViewById(R.id.dingDanManagerNoDataId);
        checkNumText =  findViewById(R.id.dingdan_item_title0);
        submitBtn =  findViewById(R.id.dingdan_item_title1);
        checkBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Send-code button: the password must be non-empty first, and the phone is trimmed
            // before the format check; if Tools.isPhoneFormat rejects it, no request is made here.
            case R.id.dingDanManagerNoDataId:
                if (TextUtils.isEmpty(passwordText.getText().toString())) {
                    Tools.toastShow("登录密码不能为空");
                    return;
                }

                if (Tools.isPhoneFormat(phoneText.getText().toString().trim()))
                    sendMyData(0, "rebindmobilesendsmscheckpwd");
                break;
            // Submit button: password, phone format and a non-empty code must all pass before
            // checkpsd is called with type 1.
            case R.id.dingdan_item_title1:
                if (TextUtils.isEmpty(passwordText.getText().toString())) {
                    Tools.toastShow("登录密码不能为空");
                    return;
                }
                if (Tools.isPhoneFormat(phoneText.getText().toString())) {
                    if (!TextUtils.isEmpty(checkNumText.getText().toString())) {
                        sendMyData(1, "checkpsd");
                    } else
                        Tools.toastShow("验证码不能为空");
                }
                break;
        }
    }

    /**
     * type picks the success branch: 0 means the code was sent and starts the countdown, 1 means
     * binding is done and closes with the phone. Token, mobile, code and setpsd go into the URL
     * query via WebUtil.toUrl, while the password travels in the POST body map.
     */
    public void sendMyData(final int type, String action) {
        LoadingDialog.showLoadingDialog(this);
        try {
            // Captured as final so the success callback returns the number that was actually sent,
            // even if the field is edited while the request is pending.
            final String phone = phoneText.getText().toString().trim();
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SharePerferenceHelper.getToken());
            params.put("mobile", phone);
            // Only the code is passed through URLEncoder here; the other values go into params
            // unchanged.
            params.put("code", URLEncoder.encode(checkNumText.getText().toString().trim()));
            Map<String, String> body = new HashMap<String, String>();
            body.put("psd", passwordText.getText().toString().trim());
            if (passwordable)
                params.put("setpsd", "0");
            else
                params.put("setpsd", "1");
            String url = WebUtil.toUrl(action, WebUtil.MESSAGE_BOX_MODULE, params);
            WebUtil.sendRequestForPost(url, null, body, new IWebCallback() {
                        @Override
                        public void webCallback(String jsonString) {
                            // The spinner is hidden before parsing, so a malformed reply, which
                            // the catch below swallows, still clears it.
                            LoadingDialog.hideLoadingDialog();
                            try {
                                JSONObject obj = new JSONObject(jsonString);
                                // getBoolean throws if success is missing, which ends in the catch
                                // with no toast; on false, the server's message is toasted, or an
                                // empty string when it is absent.
                                boolean result = obj.getBoolean("success");
                                if (result) {
                                    if (type == 1) {
                                        Tools.toastShow("绑定成功");
                                        finishActivity(phone);
                                    } else if (type == 0) {
                                        Tools.toastShow("发送成功");
                                        time.start();
                                    }
                                } else {
                                    Tools.toastShow(obj.optString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new IWebCallback() {
                        @Override
                        public void webCallback(String jsonString) {
                            LoadingDialog.hideLoadingDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every exit passes through here with RESULT_OK, so a caller can tell a completed bind from a
     * cancel only by whether bindphone is empty.
     */
    private void finishActivity(String bindphone) {
        Intent intent = new Intent();
        intent.putExtra("bindphone", bindphone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity("");
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Runs 60 s after a successful send; the button becomes clickable again so a new code
            // can be requested.
            checkBtn.setText("重新验证");
            checkBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on each tick rather than once at start, so the button
            // locks from the first tick onward.
            checkBtn.setClickable(false);
            // Integer division floors the value; for example, 59400 ms left shows 59.
            checkBtn.setText( millisUntilFinished / 1000+"秒后重新发送");
        }
    }

}
