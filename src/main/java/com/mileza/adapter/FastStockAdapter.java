/*
 * Lists shelf goods for quick stocking. Each ShelfGoodsList record fills a recycled row with its
 * title, price, market price, seller count and discount value. The picture is loaded by a
 * BitmapUtils instance owned by the adapter. Views are found once per inflated row and kept in a
 * FastStockHolder in the row's tag.
 */
package com.mileza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.ShelfGoodsList;

import java.util.List;

public class FastStockAdapter extends BaseAdapter{
	private BitmapUtils bitmapUtils;
	private Context context;
	private List<ShelfGoodsList> list;
	public FastStockAdapter(Context context,List<ShelfGoodsList> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FastStockHolder holder;
		
		if (convertView==null) {
			// Only new rows are inflated and searched for their six views; recycled rows take the
			// holder from the tag.
			convertView = View.inflate(context, R.layout.logistics, null);
			holder = new FastStockHolder();
			holder.iv_item_fast_stock = (ImageView) convertView.findViewById(R.id.ib_login_qq);
			holder.tv_item_fast_stock_marketprice = (TextView) convertView.findViewById(R.id.main_top_tab);
			holder.tv_item_fast_stock_price = (TextView) convertView.findViewById(R.id.webview_logistics);
			holder.tv_item_fast_stock_profit = (TextView) convertView.findViewById(R.id.fg_banner_line);
			holder.tv_item_fast_stock_sell = (TextView) convertView.findViewById(R.id.main_viewpager);
			holder.tv_item_fast_stock_title = (TextView) convertView.findViewById(R.id.ib_login_sina);
			convertView.setTag(holder);
		} else {
			holder = (FastStockHolder)convertView.getTag();
		}
		
		// The record is read on every bind, so a recycled row shows the item at the requested
		// position.
		ShelfGoodsList shelfGoodsList = list.get(position);
		String name = shelfGoodsList.getGoods_name();
		String price = shelfGoodsList.getGoods_price();
		String marketprice = shelfGoodsList.getGoods_marketprice(); 
		String selenum = shelfGoodsList.getGoods_salenum();
		String img = shelfGoodsList.getGoods_image_url();
		// The integer from getGoods_zhekou is what the profit text view shows; for example, 15
		// becomes "15".
		int profit = shelfGoodsList.getGoods_zhekou();
		
		holder.tv_item_fast_stock_title.setText(name);
		holder.tv_item_fast_stock_price.setText(price);
		holder.tv_item_fast_stock_marketprice.setText(marketprice);
		// The sale count gets a suffix, so "8" shows as "8人正在卖"; a null count would print as
		// "null" before the suffix.
		holder.tv_item_fast_stock_sell.setText(selenum+"人正在卖");
		holder.tv_item_fast_stock_profit.setText(profit+"");
		
		// The image is requested on every bind, including for recycled rows, so the view is
		// pointed at this record's picture.
		bitmapUtils.display(holder.iv_item_fast_stock, img);
		
		return convertView;
	}

	/**
	 * Holds one row's child views so lookups happen only when the row is created.
	 */
	class FastStockHolder {
		ImageView iv_item_fast_stock;
		TextView tv_item_fast_stock_title;//标题
		TextView tv_item_fast_stock_price;
		TextView tv_item_fast_stock_profit;//利润
		TextView tv_item_fast_stock_sell;//卖出个数
		TextView tv_item_fast_stock_marketprice;
	}
}
