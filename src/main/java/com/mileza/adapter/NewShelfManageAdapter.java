/*
 * Backs a list of shelf-managed goods. getView fills each recycled row from a ShelfManageGoodsList
 * item. Tapping a row or its menu button loads that item and its position into one shared
 * PopupDialog. The dialog reports the chosen entry back through MyOnItemClickListener, which
 * dispatches to one of six actions: image change, pin to top, link copy, delete, shelve toggle or
 * recommendation-text edit. Each network action shows LoadingDialog, sends a WebUtil request
 * carrying the saved token, and hides the dialog in both its success and error callbacks. On
 * success the adapter edits goodsLists in place and calls notifyDataSetChanged. Several actions
 * also cast the context to NewShelfManageActivity, so the adapter must be created with that
 * activity.
 */
package com.mileza.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.MyTextView;
import com.mileza.fragment.PopupDialog;
import com.mileza.module.ShelfManageGoodsList;
import com.mileza.ui.NewShelfManageActivity;
import com.mileza.ui.UploadGoodsImageActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShelfManageAdapter extends BaseAdapter {

    private Context context;
    private List<ShelfManageGoodsList> goodsLists;
    private BitmapUtils bitmapUtils;
    /**
     * filterItem is compared with filterItemCount in upSingleGoods. When it equals one of the last
     * two indices, a toggled item is removed from the list rather than updated in place.
     */
    private int filterItem =0 ;
    private int filterItemCount = 0  ;
    /**
     * One dialog instance is shared by every row. Each tap overwrites its item and position before
     * show(), so only the most recent tap is acted on.
     */
    private PopupDialog mPopupDialog;
    public NewShelfManageAdapter(Context mContext, List<ShelfManageGoodsList> goodsLists,int filterItemCount) {
        this.context = mContext;
        this.goodsLists = goodsLists;
        this.filterItemCount = filterItemCount;
        this.bitmapUtils = new BitmapUtils(mContext);
        mPopupDialog = new PopupDialog(mContext);
        // The listener is set once here. Every choice made in the dialog arrives in
        // MyOnItemClickListener with the item and position the dialog was last given.
        mPopupDialog.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    public int getCount() {
        return goodsLists.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id. The actions below work by
        // list position instead.
        return 0;
    }

    /**
     * This only changes the remove-or-update choice made in upSingleGoods. It does not refresh the
     * list by itself.
     */
    public void setFilterItem(int filterItem) {
        this.filterItem = filterItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // A row is inflated only when no recycled view is given. Its child views are then looked
        // up once and cached as the view's tag, which the else branch reads back.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.share_order_page, null, true);
            mViewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.webview_sell_manage);
            mViewHolder.iv_pic_layer = (ImageView) convertView.findViewById(R.id.tv_sell_manage_title_one);
            mViewHolder.iv_profit = (ImageView) convertView.findViewById(R.id.tv_shelf_manage_item_three);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_shelf_manage_item_one);
            mViewHolder.tv_profit = (TextView) convertView.findViewById(R.id.sendByWeiXinId);
            mViewHolder.tv_content = (MyTextView) convertView.findViewById(R.id.tv_sell_manage_title_two);
            mViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_sell_manage_title_three);
            mViewHolder.tv_sellcount = (TextView) convertView.findViewById(R.id.sendByQQId);
            mViewHolder.btn_menu = (Button) convertView.findViewById(R.id.tv_shelf_manage_item_two);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final ShelfManageGoodsList mShelfManageGood = goodsLists.get(position);
        //显示商品图
		String goodsImageUrl;
        String imageUrl = mShelfManageGood.getImage();
		if (TextUtils.isEmpty(imageUrl)){
			goodsImageUrl = mShelfManageGood.getGoods_image();
		}else {
			goodsImageUrl = imageUrl;
		}
        bitmapUtils.display(mViewHolder.iv_pic, goodsImageUrl);
        //显示商品介绍
        String word = mShelfManageGood.getWord();
        if (TextUtils.isEmpty(word)) {
            word = "";
        }
        // A null or empty word is passed as an empty string together with the icon resource.
        mViewHolder.tv_content.setMyTextAndImage(word,R.drawable.xinpin_icon_2);
        //显示商品售价
        double price = Double.valueOf(mShelfManageGood.getPrice());
        mViewHolder.tv_price.setText("￥"+Tools.toDecimalDigit(2, price));
        //显示赚的钱
        String profit1 = mShelfManageGood.getProfit();
        if (TextUtils.isEmpty(profit1)) {
            profit1 = "0";
        }
        double profit = Double.valueOf(profit1);
        if(profit <= 0){
            mViewHolder.iv_profit.setVisibility(View.GONE);
            mViewHolder.tv_profit.setVisibility(View.GONE);
        }else{
            mViewHolder.iv_profit.setVisibility(View.VISIBLE);
            mViewHolder.tv_profit.setVisibility(View.VISIBLE);
            mViewHolder.tv_profit.setText("￥"+Tools.toDecimalDigit(2, profit));
        }
        //显示商品的销售量
        mViewHolder.tv_sellcount.setText("总销量:"+mShelfManageGood.getSelltimes());
        String goodsName = mShelfManageGood.getGoods_name();
        // The span covers indices 0 to 5, which are exactly the five characters of the bracketed
        // prefix. Only that prefix is recolored, and the goods name keeps its normal color.
        if (mShelfManageGood.isSellout()) {
            SpannableString ss = new SpannableString("【已售罄】"+goodsName);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.translucent_background));
            ss.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mViewHolder.tv_name.setText(ss);
        }else{
            mViewHolder.tv_name.setText(goodsName);
        }
        // equals is called on getOptype, so it must not be null here. Optype "0" hides the
        // overlay; any other value shows the gray overlay, and the toasts in upSingleGoods report
        // "1" as off the shelf.
        if (mShelfManageGood.getOptype().equals("0")) {
            mViewHolder.iv_pic_layer.setVisibility(View.GONE);
        }else{
            mViewHolder.iv_pic_layer.setVisibility(View.VISIBLE);
            mViewHolder.iv_pic_layer.setImageResource(R.drawable.zhiding_icon_gray);
        }
        // The menu button and the whole row open the same dialog with the same item. They also
        // pass the same captured position, which later actions use to remove the row.
        mViewHolder.btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupDialog.setShelfManageGoodsList(mShelfManageGood);
                mPopupDialog.setPosition(position);
                mPopupDialog.show();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupDialog.setShelfManageGoodsList(mShelfManageGood);
                mPopupDialog.setPosition(position);
                mPopupDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Removes the entries equal to goodid from the JSON array saved under "goodsids" in preferences
     * and writes the remaining entries back. For example, removing 34 from [12,34,56] gives
     * [12,56], and removing 12 gives [34,56]. Preferences are
     * written only when the id is found, and only once. A value that does not parse is logged and
     * left unchanged.
     */
    private void updateGoodsForMyShop(String goodid){
        String goodsids = SharePerferenceHelper.sp.getString("goodsids", "");
        try {
            JSONArray ids = new JSONArray(goodsids);
            for (int i=0;i<ids.length();i++){
                // Comparing through toString() treats numeric and string entries alike, so a
                // stored 34 matches goodid "34".
                if (ids.get(i).toString().equals(goodid)){
                    JSONArray rest = new JSONArray();
                    for (int j=0;j<ids.length();j++){
                        if (!ids.get(j).toString().equals(goodid))
                            rest.put(ids.get(j));
                    }
                    SharedPreferences.Editor editor = SharePerferenceHelper.sp.edit();
                    editor.putString("goodsids",rest.toString());
                    editor.commit();
                    return;
                }
            }
        }catch (Exception e){
            Log.d("NewShelfManageAdapter ","deleteSingleGoods");
        }
    }
    /**
     * Asks the server to remove one item from the shop. The list and the cached id array change
     * only after the server reports success, so a failed or unreachable request leaves the row in
     * place.
     */
    private void deleteSingleGoods(final ShelfManageGoodsList mShelfManageGood, final int position) {
        LoadingDialog.showLoadingDialog(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        // The key here is goodsids even though it carries a single id; the pin and text-edit
        // requests send goodsid instead.
        params.put("goodsids", mShelfManageGood.getId());
        String url = WebUtil.toUrl(WebUtil.SHELVE_MANAGE_REMOVEGOOD_FROM_MYSHOP, WebUtil.SHELVE_MANAGE_MODULE, params);
        WebUtil.sendRequest(url, null, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                try {
                    JSONObject object = new JSONObject(jsonString);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // Removes the row by the position captured when the dialog was opened,
                        // then refreshes the list before notifying the activity.
                        goodsLists.remove(position);
                        notifyDataSetChanged();
                        // The activity's updateUpGoodsView is called only when the deleted item's
                        // optype is "0".
                        if (mShelfManageGood.getOptype().equals("0")) {
                            ((NewShelfManageActivity)context).updateUpGoodsView();
                        }
                        // Dropping the id from the saved goodsids array keeps that preference in
                        // line with the server's removal.
                        updateGoodsForMyShop(mShelfManageGood.getId());
                        Tools.toastShow("商品已删除");
                    } else {
                        // optString returns an empty string when message is missing, so no toast
                        // is shown and no exception is thrown.
                        String errMsg = object.optString("message");
                        if (!TextUtils.isEmpty(errMsg)) {
                            Tools.toastShow(errMsg);
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or lacks success is printed and otherwise ignored.
                    // The loading dialog was already hidden at the top of the callback.
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }
    /**
     * Opens a dialog to edit the item's recommendation text. The field is prefilled with the
     * current word, and the cursor is placed at its end.
     */
    private void editShelfReason(final ShelfManageGoodsList mShelfManageGood) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        Window window = dialog.getWindow();
        // The content is set after show(). The findViewById calls below search this content, so
        // they must follow setContentView.
        window.setContentView(R.layout.fan_yong_mingxi);
        window.setBackgroundDrawable(new BitmapDrawable());
        final EditText et_reason = (EditText) dialog.findViewById(R.id.tv_msd_apply_third);
        String text = mShelfManageGood.getWord();
        if (!TextUtils.isEmpty(text)) {
            et_reason.setText(text);
            et_reason.setSelection(text.length());
        } else {
            et_reason.setText("");
        }
        // Cancel only dismisses the dialog; no request is sent.
        dialog.findViewById(R.id.tv_msd_apply_fourth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_msd_apply_five).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input is trimmed, so text made only of spaces counts as empty. It then shows
                // a prompt instead of sending a request.
                final String reason = et_reason.getText().toString().trim();
                if (TextUtils.isEmpty(reason.trim())) {
                    Tools.toastShow("请输入您的推荐理由哦~");
                } else {
                    try {
                        LoadingDialog.showLoadingDialog(context);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", SharePerferenceHelper.getToken());
                        params.put("goodsid", mShelfManageGood.getId());
                        // The word is percent-encoded as UTF-8 before toUrl builds the address.
                        // encode declares UnsupportedEncodingException, which the outer catch
                        // handles.
                        params.put("word", URLEncoder.encode(reason,"utf-8"));

                        String updateGoodsWord = WebUtil.toUrl(WebUtil.SHELVE_MANAGE_EDITMYSHOPRECOMTEXT, WebUtil.SHELVE_MANAGE_MODULE, params);
                        WebUtil.sendRequestForPost(updateGoodsWord, null, new IWebCallback() {
                            @Override
                            public void webCallback(String jsonString) {
                                LoadingDialog.hideLoadingDialog();
                                try {
                                    JSONObject object = new JSONObject(jsonString);
                                    boolean success = object.getBoolean("success");
                                    // On success the trimmed text is stored in the item, the list
                                    // redraws and the dialog closes. On failure the dialog stays
                                    // open with the input, and getString throws if message is
                                    // missing, which the catch prints.
                                    if (success) {
                                        Tools.toastShow("推荐理由已更新");
                                        mShelfManageGood.setWord(reason);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else {
                                        String message = object.getString("message");
                                        Tools.toastShow(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new IWebCallback() {

                            @Override
                            public void webCallback(String jsonString) {
                                // A network error only hides the loading dialog, and the edit
                                // dialog stays open for another try.
                                LoadingDialog.hideLoadingDialog();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Pins one item to the top. An item that is already pinned, or whose optype is "1", is
     * rejected with a toast and no request is sent.
     */
    private void topSingleGoods(final ShelfManageGoodsList mShelfManageGood) {
        if (mShelfManageGood.isIstop()) {
            Tools.toastShow("该商品已置顶");
        } else if (mShelfManageGood.getOptype().equals("1")) {
            Tools.toastShow("请先上架再置顶");
        } else {
            LoadingDialog.showLoadingDialog(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SharePerferenceHelper.getToken());
            params.put("goodsid", mShelfManageGood.getId());
            String url = WebUtil.toUrl(WebUtil.SHELVE_MANAGE_SETGOODSTOP, WebUtil.SHELVE_MANAGE_MODULE, params);
            WebUtil.sendRequest(url, null, new IWebCallback() {
                @Override
                public void webCallback(String jsonString) {
                    LoadingDialog.hideLoadingDialog();
                    try {
                        JSONObject object = new JSONObject(jsonString);
                        Log.e("topSingleGoods11", "**"+jsonString);
                        boolean success = object.getBoolean("success");
                        if (success) {
                            // Pinning changes the order of the whole list, so no single row is
                            // moved. The list is emptied, resetPage runs before requestGoodsData,
                            // and the reload starts from the reset paging state.
                            goodsLists.clear();
                            notifyDataSetChanged();
                            ((NewShelfManageActivity)context).resetPage();
                            ((NewShelfManageActivity)context).requestGoodsData();
                            Tools.toastShow("置顶成功");
                        }else{
                            // getString throws JSONException when message is absent, which the
                            // catch below prints.
                            String message = object.getString("message");
                            Tools.toastShow(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new IWebCallback() {
                @Override
                public void webCallback(String jsonString) {
                    LoadingDialog.hideLoadingDialog();
                }
            });
        }
    }
    /**
     * Receives the view id of the dialog entry that was picked, plus the item and position stored
     * in the dialog, and runs one matching action. An id that matches no case does nothing.
     */
    class MyOnItemClickListener implements PopupDialog.OnItemClickListener {
        @Override
        public void onItemClick(int id ,int position,ShelfManageGoodsList mShelfManageGoodsList) {
            switch (id){
                case R.id.order_manage_obligation: // 换商品图
                    setGoodsImage(mShelfManageGoodsList,position);
                    break;
                case R.id.et_opinion: // 置顶
                    topSingleGoods(mShelfManageGoodsList);
                    break;
                case R.id.order_manage_undone: // 复制商品链接
                    // The shop id comes from saved preferences rather than from the item.
                    copyLink(mShelfManageGoodsList.getId(), SharePerferenceHelper.getShopId());
                    break;
                case R.id.order_manage_close: // 删除
                    deleteSingleGoods(mShelfManageGoodsList,position);
                    break;
                case R.id.edit_shelf_manage_batch_btn_up: // 上下架
                    upSingleGoods(mShelfManageGoodsList,position);
                    break;
                case R.id.order_into_webViewId:
                    editShelfReason(mShelfManageGoodsList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles an item between optype "0" and "1" by sending the opposite of its current value; for
     * example, a current "0" sends "1". Nothing local changes until the server reports success.
     */
    public void upSingleGoods(final ShelfManageGoodsList mShelfManageGood, final int position) {
        LoadingDialog.showLoadingDialog(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        String optpye ;
        if (mShelfManageGood.getOptype().equals("0")) {
            optpye = "1";
        }else{
            optpye = "0";
        }
        params.put("optype", optpye);
        params.put("goodsids", mShelfManageGood.getId());
        String url = WebUtil.toUrl(WebUtil.SHELVE_MANAGE_SHOPGOODSSTATE, WebUtil.SHELVE_MANAGE_MODULE, params);
        final String finalOptpye = optpye;
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                try {
                    JSONObject object = new JSONObject(jsonString);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // With filterItemCount 4, a filterItem of 2 or 3 removes the row. A
                        // filterItem of 0 or 1 keeps the row and stores the new optype, so getView
                        // toggles its overlay.
                        if (filterItem == filterItemCount -1 || filterItem == filterItemCount -2) {
                            goodsLists.remove(position);
                        }else{
                            mShelfManageGood.setOptype(finalOptpye);
                        }
                        notifyDataSetChanged();
                        // The toast follows the new value: "0" reports the listing as complete and
                        // "1" reports the item as taken off the shelf.
                        if(finalOptpye.equals("0")){
                            Tools.toastShow("上架完成");
                        }else{
                            Tools.toastShow("商品已下架");
                        }
                    }else {
                        // A missing message gives an empty string from optString, so no toast is
                        // shown.
                        String message = object.optString("message");
                        if (!TextUtils.isEmpty(message)){
                            Tools.toastShow(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }
    /**
     * Builds a product page address from the goods id and shop id, then copies it with the text
     * ClipboardManager. Its setText replaces the current clipboard contents.
     */
    public void copyLink(String goodsid, String shopid) {
        String link = "http://wap.shop.example/wap/tmpl/product_detail.html?goods_id="+goodsid+"&shopid="+shopid;
        Log.e("copyLink", "//*:"+link);
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(link);
        Tools.toastShow("链接地址已复制到剪切板");
    }

    /**
     * Request code REQUEST_CODE_2 means the item has no custom image yet, and REQUEST_CODE_3 means
     * it has one. The position extra lets the result be matched to its row. putExtra needs
     * ShelfManageGoodsList to be Serializable or Parcelable.
     */
    public void setGoodsImage(ShelfManageGoodsList mShelfManageGood, int position) {
        Intent intent = new Intent(context, UploadGoodsImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("shelfmanagegood", mShelfManageGood);
        // The hasimage extra and the request code come from the same test, so the two always
        // agree.
        if (TextUtils.isEmpty(mShelfManageGood.getImage())) {
            intent.putExtra("hasimage", false);
            ((NewShelfManageActivity) context).startActivityForResult(intent, NewShelfManageActivity.REQUEST_CODE_2);
        } else {
            intent.putExtra("hasimage", true);
            ((NewShelfManageActivity) context).startActivityForResult(intent, NewShelfManageActivity.REQUEST_CODE_3);
        }
    }

    /**
     * Opens the shared dialog for an item without a row tap, just as the row and menu-button
     * listeners do. Callers outside the list get the same action menu this way.
     */
    public void yinDaoClick(ShelfManageGoodsList mShelfManageGood,int position) {
        mPopupDialog.setShelfManageGoodsList(mShelfManageGood);
        mPopupDialog.setPosition(position);
        mPopupDialog.show();
    }

    /**
     * Holds a row's child views so a recycled row skips findViewById. The holder keeps the
     * previous row's values, so getView must set every field again for each position.
     */
    class ViewHolder{
        ImageView iv_pic;
        ImageView iv_pic_layer;
        ImageView iv_profit;
        TextView tv_name;
        TextView tv_profit;
        MyTextView tv_content;
        TextView tv_price;
        TextView tv_sellcount;
        Button btn_menu;
    }
}
