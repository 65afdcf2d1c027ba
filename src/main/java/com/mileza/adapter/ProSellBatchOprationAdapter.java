/*
 * Lists goods for batch selection. Each row shows an image, a name, a selection icon reflecting
 * the item's status and up to four label/value lines. The labels and their colors are JSON arrays
 * shared through one ProSellGoodsInfo and chosen by the item's type: 0 for the mall set, 1 for the
 * special set. The values come from each item's own JSON array and are matched to labels by index.
 * Tapping the icon's container toggles the item's status, swaps the icon and reports the item id
 * and position to the SelectListener.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.ProSellGoodsInfo;
import com.mileza.module.ProSellOfGoodsInfo;
import com.mileza.module.SelectListener;
import com.mileza.utils.Tools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProSellBatchOprationAdapter extends BaseAdapter {

    /**
     * Shared by all rows; holds the label and color arrays for both goods types as JSON strings.
     */
    private ProSellGoodsInfo proSellGoodsInfo;
    private List<ProSellOfGoodsInfo> proSellOfGoodsInfos;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Must be set through setSelectListener before any row is tapped, since clickEventForState
     * calls it without a null check.
     */
    private SelectListener mSelectListener;

    public void setSelectListener(SelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public ProSellBatchOprationAdapter(Context context,
                                       ProSellGoodsInfo proSellGoodsInfo,
                                       List<ProSellOfGoodsInfo> proSellOfGoodsInfos) {
        this.context = context;
        this.proSellGoodsInfo = proSellGoodsInfo;
        this.proSellOfGoodsInfos = proSellOfGoodsInfos;

        bitmapUtils = new BitmapUtils(context, Tools.getCacheDir());

    }

    @Override
    public int getCount() {
        return proSellOfGoodsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_webpage, null, true);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.order_detail_refund_tv_num_name);
            viewHolder.iv_state_delete = (ImageView) convertView.findViewById(R.id.order_detail_refund_tv_amount);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.order_detail_refund_tv_num);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.order_detail_refund_tv_name_share_coupon);
            viewHolder.tv_price_1 = (TextView) convertView.findViewById(R.id.order_detail_refund_tv_share_coupon);
            viewHolder.tv_price_2 = (TextView) convertView.findViewById(R.id.order_detail_refund_tv_name_refunpay);
            viewHolder.tv_stock = (TextView) convertView.findViewById(R.id.order_detail_refund_tv_refunpay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ProSellOfGoodsInfo proSellOfGoodsInfo = proSellOfGoodsInfos.get(position);
        bitmapUtils.display(viewHolder.iv_pic,proSellOfGoodsInfo.getImage());
        // The icon is set from the model's status on every bind, so a recycled row shows this
        // item's state and not the previous item's.
        if (proSellOfGoodsInfo.isStatus()){
            viewHolder.iv_state_delete.setImageResource(R.drawable.dingdanguanli_icon_new);
        }else {
            viewHolder.iv_state_delete.setImageResource(R.drawable.dingdanguanli_icon);
        }
        viewHolder.tv_name.setText(proSellOfGoodsInfo.getName());
        JSONArray goodkeysArray = null;
        JSONArray goodcolorArray = null;
        JSONArray goodvalueArray = null;
        try{
        // Keys and colors are parsed only for type 0 or 1; for any other or empty type both stay
        // null and the row shows only the cleared lines. The values parse shares this try, so a
        // failure parsing keys or colors also leaves goodvalueArray null.
        if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType())&&proSellOfGoodsInfo.getType().equals("0")){
            goodkeysArray = new JSONArray(proSellGoodsInfo.getMallgoodkeys());
            goodcolorArray = new JSONArray(proSellGoodsInfo.getMallgoodcolors());
        }else if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType())&&proSellOfGoodsInfo.getType().equals("1")){
            goodkeysArray = new JSONArray(proSellGoodsInfo.getSpecialgoodkeys());
            goodcolorArray = new JSONArray(proSellGoodsInfo.getSpecialgoodcolors());
        }

        goodvalueArray = new JSONArray(proSellOfGoodsInfo.getValues());
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Cleared before binding, since a recycled row would otherwise keep lines from a previous
        // item that had more labels.
        viewHolder.tv_price.setText("");
        viewHolder.tv_price_1.setText("");
        viewHolder.tv_price_2.setText("");
        viewHolder.tv_stock.setText("");
        if(null!= goodkeysArray&&null!=goodcolorArray&&null!=goodvalueArray){
            try{
                int goodkeysLen = goodkeysArray.length();
                int goodvalueLen = goodvalueArray.length();
                int goodcolorLen = goodcolorArray.length();
                for (int i=0;i<goodkeysLen;i++){
                    String key = goodkeysArray.getString(i);
                    String value = "";
                    if (goodvalueLen>i){
                         value = goodvalueArray.getString(i);
                    }

                    String color = "";
                    if (goodcolorLen>i){
                         color = goodcolorArray.getString(i);
                    }

                    if(TextUtils.isEmpty(color)){
                        if (i==0){
                            viewHolder.tv_price.setText(key + value);
                        }else if (i==1){
                            viewHolder.tv_price_1.setText(key + value);
                        }else if (i==2){
                            viewHolder.tv_price_2.setText(key + value);
                        }else if (i==3){
                            viewHolder.tv_stock.setText(key + value);
                        }

                    }else {
                        if (i==0){
                            // Colors only the value: the range starts at the key's length and ends
                            // at the combined length.
                            viewHolder.tv_price.setText(Tools.setStringColor(key + value, key.length(), (key + value).length(), color));
                        }else if (i==1){
                            viewHolder.tv_price_1.setText(Tools.setStringColor(key + value, key.length(), (key + value).length(), color));
                        }else if (i==2){
                            viewHolder.tv_price_2.setText(Tools.setStringColor(key + value, key.length(), (key + value).length(), color));
                        }else if (i==3){
                            viewHolder.tv_stock.setText(Tools.setStringColor(key + value, key.length(), (key + value).length(), color));
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        // viewHolder is assigned in two branches, so it is not effectively final; this final copy
        // lets the anonymous listener capture it. The listener is set on the icon's parent, so a
        // tap anywhere in that container toggles. It is replaced on every bind so it holds this
        // row's item and position.
        final ViewHolder holder = viewHolder;
        ((ViewGroup)viewHolder.iv_state_delete.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickEventForState(holder.iv_state_delete,proSellOfGoodsInfo,position);
            }
        });



        return convertView;
    }
    /**
     * Flips the model's status first, so the next bind draws the same icon. It then updates the
     * visible icon in place and passes the id, converted to a string, and the position to the
     * listener's selected or noSelected callback.
     */
    private void clickEventForState(ImageView imageView,ProSellOfGoodsInfo proSellOfGoodsInfo,int position){
        if (proSellOfGoodsInfo.isStatus()){
            proSellOfGoodsInfo.setStatus(false);
            imageView.setImageResource(R.drawable.dingdanguanli_icon);
            mSelectListener.noSelected(String.valueOf(proSellOfGoodsInfo.getId()),position);
        }else {
            proSellOfGoodsInfo.setStatus(true);
            imageView.setImageResource(R.drawable.dingdanguanli_icon_new);
            mSelectListener.selected(String.valueOf(proSellOfGoodsInfo.getId()),position);
        }
    }

    class ViewHolder {
         ImageView iv_pic;
         TextView tv_name;
         TextView tv_price;
         TextView tv_price_1;
         TextView tv_price_2;
         ImageView iv_state_delete;
         TextView tv_stock;
    }

}
