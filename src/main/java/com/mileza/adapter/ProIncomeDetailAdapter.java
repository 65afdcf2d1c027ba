/*
 * Binds detail entries to list rows. The first three key/value entries in an entry's word list
 * fill the title, time and amount views, each optionally colored. The entry's type decides whether
 * tapping the row opens an order detail screen, opens a trading detail screen or does nothing. A
 * month header appears on the first row bound for each year-month; this is tracked both by
 * monthList and by a flag on the entry itself. The constructor records the current year and month
 * so the header can read 本月 or leave out the year.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.IncomeDetailListItem;
import com.mileza.module.MapModule;
import com.mileza.ui.OrderDetailActivity;
import com.mileza.ui.ProIncomeDetailActivity;
import com.mileza.ui.TradingDetailActivity;
import com.mileza.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 收支明细adapter
 */
public class ProIncomeDetailAdapter extends BaseAdapter {

	private List<IncomeDetailListItem> list;
	private Context context;
	private ArrayList<String> monthList = new ArrayList<String>();
	private String toYear;
	private String toMonth;

	public ProIncomeDetailAdapter(Context context, List<IncomeDetailListItem> list) {
		this.context = context;
		this.list = list;

		/** 获取到当期年份、月份 **/
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		// The pattern gives a four-digit year and a two-digit month joined by a dash, the same
		// shape as the first seven characters of an entry's date, so the string comparisons in
		// getView line up.
		String[] time = df.format(new Date()).split("-");
		toYear = time[0];
		toMonth = time[1];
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShouZhiMingXiHolder holder;
		final IncomeDetailListItem entity = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shelf, null);
			holder = new ShouZhiMingXiHolder();
			holder.itemBtn = (LinearLayout) convertView
					.findViewById(R.id.button_theme_state2);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_collect);
			holder.money = (TextView) convertView
					.findViewById(R.id.xunxian_collect_click);
			holder.tilte = (TextView) convertView
					.findViewById(R.id.tv_xunxian_shop_name);
			holder.month = (TextView) convertView
					.findViewById(R.id.danchaofan);
			convertView.setTag(holder);
		} else {
			holder = (ShouZhiMingXiHolder) convertView.getTag();
		}
		List<MapModule> mapList = entity.getWords();
		// These are cleared first because a recycled row keeps its old text, and an entry with
		// fewer than three words would otherwise show the previous row's leftovers.
		holder.tilte.setText("");
		holder.time.setText("");
		holder.money.setText("");
		for (int i = 0; i < mapList.size(); i++) {
			String key = mapList.get(i).getKey();
			String value = mapList.get(i).getValue();
			String color = mapList.get(i).getColor();
			String text = key + value;
			if (i == 0) {
				if (TextUtils.isEmpty(color)) {
					holder.tilte.setText(text);
				} else {
					// The color range runs from 0 to the full length, so key and value are colored
					// together.
					holder.tilte.setText(Tools.setStringColor(text, 0, text.length(), color));
				}
			}
			if (i == 1) {
				if(TextUtils.isEmpty(color)){
					holder.time.setText(text);
				}else{
					holder.time.setText(Tools.setStringColor(text, 0, text.length(), color));
				}
			}
			if (i == 2) {
				if(TextUtils.isEmpty(color)){
					holder.money.setText(text);
				}else{
				holder.money.setText(Tools.setStringColor(text, 0, text.length(), color));
				}
			}

		}

		// 点击item跳转页面，0：跳转订单详情，1：跳转交易详情，其他不跳转
		final String type = entity.getType();
		// getType must not be null, and the cast inside each listener needs the adapter's context
		// to be a ProIncomeDetailActivity; any other context throws ClassCastException on tap.
		if (type.equals("0")) {
			holder.itemBtn.setClickable(true);
			holder.itemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, OrderDetailActivity.class);
					intent.putExtra("order_no", entity.getOrderid());
					intent.putExtra("type", "0");
					intent.putExtra("good_id", "");
					((ProIncomeDetailActivity)context).startActivity(intent);
				}
			});
		} else if (type.equals("1")) {
			holder.itemBtn.setClickable(true);
			holder.itemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TradingDetailActivity.class);
					intent.putExtra("trading_no", entity.getOrderid());
					((ProIncomeDetailActivity)context).startActivity(intent);
				}
			});
		} else {
			holder.itemBtn.setClickable(false);
		}

		/** 设置部分Item显示标题月份 **/
		String time = entity.getDate().substring(0, 7);
		// The entry's date must start with yyyy-MM, since a shorter string makes substring throw.
		// The header is hidden only when an earlier row already claimed this month and this entry
		// was never flagged. A flagged entry keeps its header when rebound, and its month is added
		// to monthList again, which does not change later contains() checks.
		if (monthList.contains(time) && entity.isIfShowMonth() != true) {
			holder.month.setVisibility(View.GONE);
		} else {
			monthList.add(time);
			holder.month.setVisibility(View.VISIBLE);

			String showMonth = "";
			String year = time.substring(0, 4);
			String month = time.substring(5, 7);
			String showMonth1 = "";
			// A leading zero is dropped, so month 04 is shown as 4月 and month 11 as 11月.
			if (month.startsWith("0")) {
				showMonth1 = month.substring(1) + "月";
			} else {
				showMonth1 = month + "月";
			}

			// The current month reads 本月, another month of this year shows just the month, and
			// another year shows the year, 年 and two spaces before the month.
			if (year.equals(toYear)) {
				if (month.equals(toMonth)) {
					showMonth += "本月";
				} else {
					showMonth += showMonth1;
				}
			} else {
				showMonth += year + "年  " + showMonth1;
			}
			holder.month.setText(showMonth);
			entity.setIfShowMonth(true);
		}

		return convertView;
	}

	private void showTitleMonth() {

	}

	class ShouZhiMingXiHolder {
		LinearLayout itemBtn;
		TextView time;
		TextView money;
		TextView tilte;
		TextView month;
	}

}
