/*
 * Binds a list of EditShelfManageGoodsInfo records to list rows for managing shelf goods. Each
 * row's view lookups are cached in a ViewHolder stored in the row's tag. getView fills one row
 * from one record: image, selection icon, pin marker, name (with a coloured prefix when sold out),
 * price, profit and total sales. Tapping the selection icon calls clickEventForState, which flips
 * the record's isstate flag in place, swaps the icon and reports the record id and position to the
 * SelectListener. Because selection lives in the shared list objects, a redraw after scrolling
 * still shows what the user chose.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.EditShelfManageGoodsInfo;
import com.mileza.module.SelectListener;
import com.mileza.utils.Tools;

import java.util.List;

/**
 * 功能:商品管理adapter
 */
public class EditShelfManageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so getCount and getItem see any change the caller makes to this list.
     */
    private List<EditShelfManageGoodsInfo> goodsInfos;
    /**
     * One xUtils image loader per adapter, reused for every row's picture.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Called by clickEventForState on every tap, so it must be set through setSelectListener
     * before any row can be tapped.
     */
    private SelectListener mSelectListener;

    public EditShelfManageAdapter(Context context, List<EditShelfManageGoodsInfo> goodsInfos) {
        this.context = context;
        this.goodsInfos = goodsInfos;
        bitmapUtils = new BitmapUtils(context) ;

    }

    public void setSelectListener(SelectListener mSelectListener) {
        this.mSelectListener = mSelectListener;
    }

    @Override
    public int getCount() {
        return goodsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so callers must tell rows apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated and its eight child views are looked up once; a recycled row takes
        // the holder from its tag instead.
        if (convertView==null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gouwuche,null,true);
            mViewHolder.iv_state_delete = (ImageView) convertView.findViewById(R.id.tv_item_$_text);
            mViewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.tv_item_fast_stock_marketprice);
            mViewHolder.iv_pic_layer = (ImageView) convertView.findViewById(R.id.tv_item_fast_stock_profit);
            mViewHolder.iv_profit = (ImageView) convertView.findViewById(R.id.iv_item_fav_goods_select);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_fast_stock_sell);
            mViewHolder.tv_price = (TextView) convertView.findViewById(R.id.iv_item_fav_goods);
            mViewHolder.tv_profit = (TextView) convertView.findViewById(R.id.tv_item_fav_goods_title);
            mViewHolder.tv_sellcount = (TextView) convertView.findViewById(R.id.tv_item_shelf_price);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final EditShelfManageGoodsInfo mEditShelfManageGoodsInfo = goodsInfos.get(position);
        //图片
        String goodsImageUrl;
        String imageUrl = mEditShelfManageGoodsInfo.getImage();//图片地址
        // Falls back to goods_image when image is null or empty; for example, an image of "" shows
        // goods_image, while any non-empty image is used as is.
        if (TextUtils.isEmpty(imageUrl)){
            goodsImageUrl = mEditShelfManageGoodsInfo.getGoods_image();
        }else{
            goodsImageUrl = imageUrl;
        }
        bitmapUtils.display(mViewHolder.iv_pic,goodsImageUrl);
        //状态
        if (mEditShelfManageGoodsInfo.isIsstate()){//已选则
            mViewHolder.iv_state_delete.setImageResource(R.drawable.dingdanguanli_icon_new);
        }else{
            mViewHolder.iv_state_delete.setImageResource(R.drawable.dingdanguanli_icon);
        }
        //设置置顶标识
        int optype = mEditShelfManageGoodsInfo.getOptype();
        // Comparing the string form with "0" matches optype == 0: a value of 0 hides the pin
        // layer, and any other value, including negatives, shows the gray pin image.
        String optype_Value = String.valueOf(optype);
        if(optype_Value.equals("0")){
            mViewHolder.iv_pic_layer.setVisibility(View.GONE);
        }else {
            mViewHolder.iv_pic_layer.setVisibility(View.VISIBLE);
            mViewHolder.iv_pic_layer.setImageResource(R.drawable.zhiding_icon_gray);
        }
        //商品名称
        String goodsName = mEditShelfManageGoodsInfo.getGoods_name();
        // The prefix 【已售罄】 is five characters, so the span from 0 to 5 colours exactly the prefix
        // and leaves the goods name in the default colour.
        if (mEditShelfManageGoodsInfo.isSellout()){
            //设置单列的字体颜色
            SpannableString ss = new SpannableString("【已售罄】" + goodsName);
            ForegroundColorSpan ssColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.translucent_background));
            ss.setSpan(ssColorSpan, 0,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mViewHolder.tv_name.setText(ss);
        }else{
            // Setting plain text here also drops any coloured span left on a recycled row.
            mViewHolder.tv_name.setText(goodsName);
        }

        //价格
        double dou = Double.valueOf(mEditShelfManageGoodsInfo.getPrice());
        mViewHolder.tv_price.setText("￥" + Tools.toDecimalDigit(2, dou));

        //利润
        double profit = Double.valueOf(mEditShelfManageGoodsInfo.getProfit());
        // A profit of zero or below hides both the profit icon and its text; for example, 0 hides
        // them, while 3.2 shows both with the amount. Setting visibility in both branches resets
        // recycled rows.
        if (profit<=0){
            mViewHolder.iv_profit.setVisibility(View.GONE);
            mViewHolder.tv_profit.setVisibility(View.GONE);
        }else{
            mViewHolder.iv_profit.setVisibility(View.VISIBLE);
            mViewHolder.tv_profit.setVisibility(View.VISIBLE);
            mViewHolder.tv_profit.setText("￥" + Tools.toDecimalDigit(2, profit));
        }

        //总销量
        mViewHolder.tv_sellcount.setText("总销量:"+mEditShelfManageGoodsInfo.getSelltimes());
        // The holder is copied to a final local so the anonymous listener can capture it. A fresh
        // listener is set on every bind, so a tap on a recycled row acts on the current record and
        // position.
        final ViewHolder finalMViewHolder = mViewHolder;
        mViewHolder.iv_state_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEventForState(finalMViewHolder.iv_state_delete,mEditShelfManageGoodsInfo,position);

            }
        });
        return convertView;
    }

    /**
     *点击事件
     * @param imageView
     * @param mEditShelfManageGoodsInfo
     */
    private void clickEventForState(ImageView imageView,final EditShelfManageGoodsInfo mEditShelfManageGoodsInfo,int position) {
        // Toggles the record in place and updates only the tapped icon rather than redrawing the
        // list. The listener gets noSelected or selected with the record id and the row position.
        if (mEditShelfManageGoodsInfo.isIsstate()){//已选则，未选择
            mEditShelfManageGoodsInfo.setIsstate(false);
            imageView.setImageResource(R.drawable.dingdanguanli_icon);
            mSelectListener.noSelected(mEditShelfManageGoodsInfo.getId(), position);
        }else{//未选择，已选则
            mEditShelfManageGoodsInfo.setIsstate(true);
            imageView.setImageResource(R.drawable.dingdanguanli_icon_new);
            mSelectListener.selected(mEditShelfManageGoodsInfo.getId(), position);
        }
    }

    /**
     * Holds one row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder{
        ImageView iv_state_delete;//删除状态
        ImageView iv_pic;//图片
        ImageView iv_pic_layer;//置顶图层
        ImageView iv_profit;//利润
        TextView tv_name;//商品名字
        TextView tv_price;//商品价格
        TextView tv_profit;//商品利润
        TextView tv_sellcount;//总销量
    }
}
