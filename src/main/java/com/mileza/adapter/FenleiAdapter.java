/*
 * Binds Items_type0 category items to rows of a given ListView: title, current and original price,
 * stock, an image, and either a countdown to the end time or a long-term-supply label. A row
 * holder can own a running TimeCount, which is cancelled before the holder is bound to a new item
 * that has an end time. Image loading is posted to a Handler created in the constructor. The
 * adapter also installs the ListView's item click listener, which opens ProGoodDetailActivity with
 * the tapped item's id and title.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.Items_type0;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.utils.TimeCount;
import com.mileza.utils.WebUtil;

import java.util.List;

public class FenleiAdapter extends BaseAdapter{
	private BitmapUtils bitmapUtils;
	private Context context;
	private List<Items_type0> list;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the adapter;
	 * getView sends image loads through it.
	 */
	private Handler handler;
	/**
	 * Kept so getView can install the item click listener and start the detail activity from the
	 * list's context.
	 */
	private ListView listView;

	public FenleiAdapter(Context context, List<Items_type0> list,ListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		bitmapUtils = new BitmapUtils(context);
		handler = new Handler();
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
		ItemsHolder holder;		
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.main, null);
			holder = new ItemsHolder();

			holder.tv_fenlei_strike =  (TextView) convertView.findViewById(R.id.logistics_titlebar);
			holder.iv_fenlei_icon = (ImageView) convertView.findViewById(R.id.fuck1);
			holder.ll_fenlei_endtime = (LinearLayout) convertView.findViewById(R.id.tv_msjx);
			holder.tv_fenlei_cqgy = (TextView) convertView.findViewById(R.id.lv_fenlei);
			holder.tv_fenlei_kucun = (TextView) convertView.findViewById(R.id.ib_huodong);
			holder.tv_fenlei_orgprice = (TextView) convertView.findViewById(R.id.ib_muying);
			holder.tv_fenlei_title = (TextView) convertView.findViewById(R.id.mall_viewpager);
			holder.tv_fenlei_price = (TextView) convertView.findViewById(R.id.ib_xiuxian);
			
			// Both price views get strike-through once at creation, and the paint setting stays
			// with the recycled row.
			holder.tv_fenlei_strike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_fenlei_orgprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

			convertView.setTag(holder);
		} else {
			holder = (ItemsHolder)convertView.getTag();
		}

		final Items_type0 item = list.get(position);
		final String title = item.getTitle();
		final String img = item.getImg();
		String endtime = item.getEndtime();
		int price = item.getPrice();
		int orgprice = item.getOrgprice();
		int stock = item.getStock();
		item.getId();

		holder.tv_fenlei_title.setText(title);
		holder.tv_fenlei_orgprice.setText(""+orgprice);
		holder.tv_fenlei_price.setText(""+price);
		holder.tv_fenlei_kucun.setText(stock+"");
		final ItemsHolder finalHolder = holder;
		// The display call is deferred to the handler rather than made inside getView; the final
		// holder copy lets the runnable capture it.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				bitmapUtils.display(finalHolder.iv_fenlei_icon, img);
			}
		});
		
		// A non-empty end time shows the countdown block and hides the long-term label; a null or
		// empty one does the reverse. Both branches set visibility, so recycled rows are reset.
		if (!TextUtils.isEmpty(endtime)) {			
			// WebUtil.toLongTime turns the end time into a long, which is passed to TimeCount
			// together with a tick of 1000 ms.
			long time = WebUtil.toLongTime(endtime);
			holder.ll_fenlei_endtime.setVisibility(View.VISIBLE);
			holder.tv_fenlei_cqgy.setVisibility(View.GONE);
			// The countdown text view is looked up on each bind that has an end time rather than
			// cached when the row is created.
			holder.tv_fenlei_endtime = (TextView) convertView.findViewById(R.id.tv_bkfq);
			
			// A recycled row's countdown is cancelled, so only this item's time is written.
			if (holder.timeCount != null) {
				holder.timeCount.cancel();
			}
			// The new countdown is stored in the holder so that the next bind of this row can
			// cancel it.
			holder.timeCount = new TimeCount(holder.tv_fenlei_endtime, time,1000L);
			holder.timeCount.start();
			
		} else {
			holder.ll_fenlei_endtime.setVisibility(View.GONE);
			holder.tv_fenlei_cqgy.setVisibility(View.VISIBLE);
		}
		
		// This listener is set on the whole list on every getView call, each time replacing the
		// last. It reads the position passed to onItemClick, not the one from this bind, and sends
		// the goods id as a string.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, ProGoodDetailActivity.class);
				int goods_id = list.get(position).getId();
				intent.putExtra(ProGoodDetailActivity.param_good_id, ""+goods_id);
				intent.putExtra("title", list.get(position).getTitle());
				listView.getContext().startActivity(intent);
			}
		});

		return convertView;
	}

	class ItemsHolder {
		ImageView iv_fenlei_icon;
		TextView tv_fenlei_title;  //商品标题
		LinearLayout ll_fenlei_endtime;
		TextView tv_fenlei_endtime;
		TextView tv_fenlei_price;//现价
		TextView tv_fenlei_orgprice;//原价
		TextView tv_fenlei_strike;
		TextView tv_fenlei_kucun;//库存
		TextView tv_fenlei_cqgy;//长期供应
		/**
		 * The countdown currently driving this row, or null if none has been started for it.
		 */
		TimeCount timeCount;
	}
}
