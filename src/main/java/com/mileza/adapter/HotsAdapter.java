/*
 * Shows one row per Hots category: its name, a colour swatch, a nested ListView of its items, and
 * a "more" view. Tapping the name or the more view opens ShelfActivity with the category's typeid
 * as gc_id. The category's items arrive as a JSON string. They are parsed into Items_type0 objects
 * and handed to a new FenleiAdapter bound to the nested list, whose height is then set from its
 * children.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.Hots;
import com.mileza.module.Items_type0;
import com.mileza.ui.ShelfActivity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.WebUtil;

import java.util.List;

public class HotsAdapter extends BaseAdapter{
	private Context context;
	private List<Hots> list;
	
	public HotsAdapter(Context context,List<Hots> list){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		typeHolder holder;		
		if (convertView==null) {
			holder = new typeHolder();
			convertView = View.inflate(context, R.layout.mall_hots_fenlei, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_fenlei = (TextView) convertView.findViewById(R.id.tv_fenlei);
			holder.lv_fenlei = (ListView) convertView.findViewById(R.id.lv_icon_fenlei);
			holder.view_mall_more =  convertView.findViewById(R.id.view_mall_more);
			convertView.setTag(holder);
		} else {
			holder = (typeHolder)convertView.getTag();
		}

		// typeid is final so both click listeners can capture it.
		final String typeid = list.get(position).getTypeid();
		String typename = list.get(position).getTypename();
		String items = list.get(position).getItems();
		String color = list.get(position).getColor();
		holder.tv_fenlei.setText(typename);
		// The colour is stored without "#", so for example "ff6600" becomes "#ff6600";
		// Color.parseColor throws IllegalArgumentException for text it cannot read.
		holder.iv_icon.setBackgroundColor(Color.parseColor("#"+color));
		
		// Both listeners are replaced on each bind, so a recycled row opens the category it now
		// shows.
		holder.view_mall_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShelfActivity.class);
				intent.putExtra("gc_id", typeid);
				context.startActivity(intent);
			}
		});
		
		holder.tv_fenlei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShelfActivity.class);
				intent.putExtra("gc_id", typeid);
				context.startActivity(intent);
			}
		});
		
		// A new FenleiAdapter is built on every bind, replacing whatever the recycled nested list
		// showed before.
		List<Items_type0> itemList = FastjsonTools.toJsonArray(items,Items_type0.class);
		FenleiAdapter adapter = new FenleiAdapter(context, itemList,holder.lv_fenlei);
		holder.lv_fenlei.setAdapter(adapter);
		// The height helper runs only after setAdapter, so it works on the new adapter's rows.
		WebUtil.setListViewHeightBasedOnChildren(holder.lv_fenlei);
		
		return convertView;
	}
	
	class typeHolder {
		ImageView iv_icon;
		TextView tv_fenlei;
		ListView lv_fenlei;
		View view_mall_more;
	}
}
