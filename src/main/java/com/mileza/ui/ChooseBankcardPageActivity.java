/*
 * Lists the user's bank cards from the income module and lets the user pick, delete or add one.
 * onCreate hands the data list to ChooseBankItemAdapter before loading, so later fetches and
 * deletions change that same list and only need notifyDataSetChanged. A tap sends setdefaultcard
 * and closes with RESULT_OK on success. A long press opens a bottom popup whose delete button
 * calls deletecard and removes the card locally. The add row opens AddBankCardActivity and reloads
 * the list when it returns RESULT_OK. Each request shows LoadingDialog and hides it on success, on
 * a parse error and on failure.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ChooseBankItemAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.module.BankItem;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseBankcardPageActivity extends Activity  {
    /**
     * Request code matched in onActivityResult to tell the add-card result apart from any other.
     */
    private final int REQUEST_CODE_FOR_ADDBANKCARD2=37;
    private NewTitleBar titleBar;
    /**
     * Backing list shared with the adapter; it is refilled in place with clear and addAll rather
     * than reassigned, so the adapter keeps seeing the current cards.
     */
    private ArrayList<BankItem> data;
    private ChooseBankItemAdapter adapter;
    /**
     * Created lazily on the first long press and reused for every later one.
     */
    private PopupDialogFromDown popupDialogFromDown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reason);
        data = new ArrayList<>();
        adapter = new ChooseBankItemAdapter(this, data);
        initView();
        getData();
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

    private LinearLayout chooseBankcardAddCardBtn;
    private ListView listView;
    private void initView() {
        titleBar = findViewById(R.id.re_login_pass);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setCenterText("选择银行卡", View.VISIBLE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls through to the default back behaviour, which finishes without setting a
                // result, so the caller gets RESULT_CANCELED.
                onBackPressed();
            }
        });
        chooseBankcardAddCardBtn =findViewById(R.id.edit_shelf_manage_list_item_state_delete);
        chooseBankcardAddCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent();
                i.setClass(ChooseBankcardPageActivity.this,AddBankCardActivity.class);
                // The result comes back in onActivityResult, which reloads the cards only on
                // RESULT_OK.
                startActivityForResult(i,REQUEST_CODE_FOR_ADDBANKCARD2);
            }
        });

        listView=findViewById(R.id.send_finish);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped card in data by position; the ListView is bound to an
                // adapter built over this same list.
                setDefault(data.get(position).getCardid());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BankItem bankItem = (BankItem) listView.getAdapter().getItem(position);
                showDeleteDiaolog(bankItem.getCardid());
                // Returning true consumes the long press, so the item click does not also fire and
                // set this card as default.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled add screen, or any other request code, leaves the
        // list as it is.
        if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_FOR_ADDBANKCARD2){
            getData();
        }
    }

    private void getData() {
        LoadingDialog.showLoadingDialog(this);
        // toUrl gets no params here; the token and, in the other requests, the cardid are appended
        // to the returned string as raw query pairs.
        String url= WebUtil.toUrl("bankcards", WebUtil.MYINCOME_MODULE,null);
        url+= "&token=" + SharePerferenceHelper.getToken();
        WebUtil.sendRequest(url, null, new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {
                        try {
                            JSONObject jo = new JSONObject(jsonString);
                            // Expects a cards array; a missing key throws into the catch, which
                            // leaves the previous list on screen and only hides the spinner.
                            JSONArray arr= jo.getJSONArray("cards");
                            Log.i("cards",arr.toString());
                            ArrayList<BankItem> list= (ArrayList<BankItem>) FastjsonTools.toJsonArray(arr.toString(),BankItem.class);
                            // Clear then addAll keeps the adapter's list reference unchanged, so
                            // the replaced cards show after notifyDataSetChanged.
                            data.clear();
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                            LoadingDialog.hideLoadingDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingDialog.hideLoadingDialog();
                        }

                    }
                }
                , new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {
                        LoadingDialog.hideLoadingDialog();
                    }
                });
    }

    private void setDefault(String cardid) {
        LoadingDialog.showLoadingDialog(this);
        String url= WebUtil.toUrl("setdefaultcard", WebUtil.MYINCOME_MODULE,null);
        url+= "&token=" + SharePerferenceHelper.getToken();
        url+="&cardid="  + cardid;
        WebUtil.sendRequest(url, null, new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {
                        try {
                            // Hidden first so the spinner clears whatever the parse result is.
                            LoadingDialog.hideLoadingDialog();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            boolean success = jsonObject.getBoolean("success");
                            if (success){
                                Tools.toastShow("设置成功");
                                // Closes the chooser with RESULT_OK and no extras, so the caller
                                // receives no card data in the Intent.
                                setResult(RESULT_OK);
                                finish();
                            }
                            else {
                               // getString throws if message is absent, in which case the catch
                               // only logs and no toast appears.
                               Tools.toastShow(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingDialog.hideLoadingDialog();
                        }

                    }
                }
                , new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {
                        LoadingDialog.hideLoadingDialog();
                    }
                });
    }
    /**
     * 显示删除
     * */
    private void showDeleteDiaolog(final String cardid) {
        // The popup is built once, but the listeners below are re-bound on every call so delete
        // always targets the card that was just long-pressed, not the one captured when the popup
        // was first created.
        if (popupDialogFromDown == null) {
            popupDialogFromDown = new PopupDialogFromDown(ChooseBankcardPageActivity.this, R.layout.edit_shelmanage);
        }
        Button btn_delete = (Button) popupDialogFromDown.findViewById(R.id.tv_msd_apply_second);
        Button btn_cancle = (Button) popupDialogFromDown.findViewById(R.id.activity_system_message_plv);
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request starts before the popup closes; the list changes only after the
                // server confirms.
                deleteBank(cardid);
                popupDialogFromDown.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDialogFromDown.dismiss();
            }
        });
        // Avoids calling show again when the popup is already on screen.
        if (!popupDialogFromDown.isShowing()) {
            popupDialogFromDown.show();
        }

    }
    /**删除银行卡*/
    private void deleteBank(final String cardid) {
        LoadingDialog.showLoadingDialog(this);
        String url= WebUtil.toUrl("deletecard", WebUtil.MYINCOME_MODULE,null);
        url+= "&token=" + SharePerferenceHelper.getToken();
        url+="&cardid="  + cardid;
        WebUtil.sendRequest(url, null, new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {
                        LoadingDialog.hideLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            boolean success = jsonObject.getBoolean("success");
                            if (success){
                                if (data!=null){
                                    // Removes only the first card with a matching id and breaks at
                                    // once, which also stops the for-each loop from continuing
                                    // over a list it has just modified.
                                    for (BankItem bankItem : data) {
                                        if (bankItem.getCardid().equals(cardid)){
                                            data.remove(bankItem);
                                            break;
                                        }
                                    }
                                    if (adapter!=null){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                // A failed delete leaves the local list untouched and shows the
                                // server's message.
                                String message = jsonObject.getString("message");
                                Tools.toastShow(message);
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
    }
}
