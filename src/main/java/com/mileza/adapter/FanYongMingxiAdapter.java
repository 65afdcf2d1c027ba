/*
 * Shows commission detail rows: each FanYongMingxiEntity fills a recycled row with its shop name,
 * its sell value as text, and its tribute value behind a plus sign.
 */
package com.mileza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.FanYongMingxiEntity;

import java.util.List;

/*
 * 返佣明细适配器
 */
public class FanYongMingxiAdapter extends BaseAdapter {
	private Context context;
	private List<FanYongMingxiEntity> list;


	public FanYongMingxiAdapter(Context context,List<FanYongMingxiEntity> list){
		this.context = context;
		this.list = list;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		FanYongMingXiHolder holder;		
		// The layout is inflated and its three text views are looked up only for a new row;
		// recycled rows reuse the holder from the tag.
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.hint_net_bad, null);
			holder = new FanYongMingXiHolder();
			
			holder.fan_yong_item_name =  (TextView) convertView.findViewById(R.id.tv_fenlei_kucun);
			holder.fan_yong_item_money = (TextView) convertView.findViewById(R.id.ll_fenlei_endtime);
			holder.fan_yong_item_num = (TextView) convertView.findViewById(R.id.iv_clock);
			
			convertView.setTag(holder);
		} else {
			holder = (FanYongMingXiHolder)convertView.getTag();
		}

		holder.fan_yong_item_name.setText(list.get(position).getShopname());
		// Concatenating with "" turns the value into text whatever its type.
		holder.fan_yong_item_money.setText(""+list.get(position).getSell());
		// The tribute gets a leading plus sign, so 12 shows as +12.
		holder.fan_yong_item_num.setText("+"+list.get(position).getTribute());
		
		
		return convertView;
	}
	
	class FanYongMingXiHolder {
		TextView  fan_yong_item_name;
		TextView  fan_yong_item_money;
		TextView  fan_yong_item_num;
	}
}
