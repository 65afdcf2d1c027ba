/*
 * Checks the two typed passwords when the button is pressed and posts the first one to the
 * server's setincomepwd action. onClick trims both fields and rejects an empty first entry or a
 * mismatch with a toast; only otherwise does it call submit. submit sends the token and the
 * password as POST parameters, reads the reply's success flag, and either finishes with RESULT_OK
 * or toasts the server's message.
 */
package com.mileza.ui;

import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置提现密码
 * The password is typed twice and saved on the server. A saved password finishes with RESULT_OK;
 * WithDrawCashActivity then asks for it on the next submit.
 */
public class SetUpWithDrawPasswordActivity extends BaseActivity implements View.OnClickListener {

    private NewTitleBar titleBar;
    private EditText et_password;
    private EditText et_password_again;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_setup_withdraw_psd);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        titleBar = (NewTitleBar) findViewById(R.id.setup_withdraw_psd_titlebar);
        titleBar.setCenterText("设置提现密码", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_password = (EditText) findViewById(R.id.setup_withdraw_psd_first);
        et_password_again = (EditText) findViewById(R.id.setup_withdraw_psd_again);
        btn_ok = (Button) findViewById(R.id.setup_withdraw_psd_ok);
        // Only btn_ok is bound to this listener, so onClick has no id check.
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so spaces at either end never become part of the password: " ab
        // " and "ab" count as equal.
        String psd = et_password.getText().toString().trim();
        String psdAgain = et_password_again.getText().toString().trim();
        // Only the first field is tested for empty; an empty second field fails the equality check
        // instead and shows the mismatch toast.
        if (TextUtils.isEmpty(psd)) {
            Tools.toastShow("请输入密码");
        } else if (!psd.equals(psdAgain)) {
            Tools.toastShow("两次输入的密码不一致");
        } else {
            submit(psd);
        }
    }

    private void submit(String incomepwd) {
        LoadingDialog.showLoadingDialog(this);
        // toUrl gets no params, so the token and the password travel in the POST body rather than
        // in the URL.
        String url = WebUtil.toUrl("setincomepwd", WebUtil.MYINCOME_MODULE, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        params.put("incomepwd", incomepwd);
        WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    // getBoolean throws when "success" is missing, and the catch below only logs
                    // it, so the user sees no toast and stays on the screen.
                    if (obj.getBoolean("success")) {
                        Tools.toastShow("提现密码设置成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On failure the screen stays open with the fields as typed, so the user
                        // can correct them and submit again.
                        Tools.toastShow(obj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                // Only the dialog is closed; no toast is shown and the screen stays open.
                LoadingDialog.hideLoadingDialog();
            }
        });
    }
}
