/*
 * Shows four contact rows for reaching the seller: mail, phone and two chat apps. A tap copies
 * that row's contact text to the clipboard and then opens the matching app; a long press only
 * copies and shows a toast. The activity itself is the click and long-click listener for all four
 * rows, and both handlers switch on the same view ids, so a new row needs a case in each.
 */
package com.mileza.ui;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.Tools;

public class ContractPageActivity extends BaseActivity implements
        View.OnClickListener, View.OnLongClickListener {
    private NewTitleBar titleBar;// 标题栏
    private LinearLayout emailBtn;// e-mail联系
    private LinearLayout telBtn;// 电话联系
    private LinearLayout weixinBtn;// 微信联系
    private LinearLayout qqBtn;// QQ联系

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // initView must run after setContentView, since it looks up the title bar and rows in that
        // layout.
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
        titleBar = (NewTitleBar) findViewById(R.id.tv_fast_stock);
        // Only the left image and the centre text are shown; the other title bar slots are hidden.
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);

        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0,
                View.GONE);
        titleBar.setCenterText("联系鲜生活卖家版", View.VISIBLE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emailBtn = (LinearLayout) findViewById(R.id.ll_fast_stock);
        telBtn = (LinearLayout) findViewById(R.id.rl_fast_stock);
        weixinBtn = (LinearLayout) findViewById(R.id.ib_fast_stock_xiuxian);
        qqBtn = (LinearLayout) findViewById(R.id.ib_fast_stock_baojian);

        emailBtn.setOnClickListener(this);
        // Each row gets both listeners, and the handlers pick the contact by view id.
        emailBtn.setLongClickable(true);
        emailBtn.setOnLongClickListener(this);
        telBtn.setOnClickListener(this);
        telBtn.setLongClickable(true);
        telBtn.setOnLongClickListener(this);
        weixinBtn.setOnClickListener(this);
        weixinBtn.setLongClickable(true);
        weixinBtn.setOnLongClickListener(this);
        qqBtn.setOnClickListener(this);
        qqBtn.setLongClickable(true);
        qqBtn.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fast_stock:
                copy("kf@shop.example");
                Uri uri = Uri.parse("mailto:kf@shop.example");
                // ACTION_SENDTO with a mailto uri opens a mail composer addressed to that
                // recipient.
                Intent intent0 = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent0);
                break;
            case R.id.rl_fast_stock:
                copy("400-555-0123");
                // ACTION_CALL places the call at once instead of showing the dialer, and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:4005550177"));
                startActivity(intent);
                break;
            case R.id.ib_fast_stock_xiuxian:
                copy("17000000000");
                try {
                    Intent intent1 = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    // The action given in the constructor is replaced here, so this intent ends up
                    // as a launcher-style MAIN intent aimed at the explicit component.
                    intent1.setAction(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setComponent(cmp);
                    // If that app is not installed, the start throws and the catch only prints the
                    // trace, so the tap has then only copied the text.
                    startActivityForResult(intent1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ib_fast_stock_baojian:
                copy("1000000001");
                try {
                    Intent intent2 = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.JumpActivity");
                    intent2.setAction(Intent.ACTION_MAIN);
                    intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setComponent(cmp);
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    /*
     * 复制联系信息到剪贴板
     */
    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) this
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard text; each call overwrites what was there before.
        clipboard.setText(content);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fast_stock:
                copy("kf@shop.example");
                break;
            case R.id.rl_fast_stock:
                copy("400-555-0123");
                break;
            case R.id.ib_fast_stock_xiuxian:
                copy("17000000000");
                break;
            case R.id.ib_fast_stock_baojian:
                copy("1000000001");
                break;
        }
        // The toast shows after the switch whatever the id, though only the four rows are
        // registered for long clicks.
        Tools.toastShow("复制成功");
        // Returning true consumes the long press, so the row's onClick does not also fire and open
        // the app.
        return true;
    }
}
