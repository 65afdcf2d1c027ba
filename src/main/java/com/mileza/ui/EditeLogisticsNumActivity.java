/*
 * One EditText under a NewTitleBar, with validation on the right button. The text is trimmed and
 * checked for emptiness before it is handed back, and a prefilled value starts with the cursor at
 * its end.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.Tools;

/**
 * 填写物流单号
 * Edits a return's tracking number, starting from "logisticsnum". 确定 returns the number as
 * "logistics_num" with RESULT_OK; back returns nothing.
 */
public class EditeLogisticsNumActivity extends BaseActivity {

    private NewTitleBar titleBar;
    private EditText et_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_edit_logistics_num);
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
        titleBar = (NewTitleBar) findViewById(R.id.edit_logistics_num_titlebar);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("物流单号", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("确定", View.VISIBLE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
        titleBar.bindRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed first, a field of only spaces counts as empty and
                // gets the prompt toast instead of a result.
                String num = et_num.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    Tools.toastShow("请输入物流单号");
                } else {
                    Intent data = new Intent();
                    data.putExtra("logistics_num", num);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        et_num = (EditText) findViewById(R.id.edit_logistics_num_et);
        String num = getIntent().getStringExtra("logisticsnum");
        // Without the extra the field starts empty. With it, setSelection puts the cursor after
        // the last character, for example after the 12th character of a 12-digit number.
        if (num != null) {
            et_num.setText(num);
            et_num.setSelection(num.length());
        }
    }
}
