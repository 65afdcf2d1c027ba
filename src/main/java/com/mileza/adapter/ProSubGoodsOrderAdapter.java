/*
 * Binds order rows in two layouts chosen by the entry's isSpecialable flag: type 0 uses a
 * nine-field layout and type 1 uses a five-field layout whose item area opens OrderDetailActivity.
 * Both read the entry's words as a JSON array and pass element i to the i-th text view, stopping
 * at the end of either the array or the view array. Each entry's image is shown through
 * BitmapUtils, cached under Tools.getCacheDir().
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.CustomTextView;
import com.mileza.module.ProGoodsOrderInfo;
import com.mileza.ui.OrderDetailActivity;
import com.mileza.utils.Tools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProSubGoodsOrderAdapter extends BaseAdapter {
	private Context context;
	private List<ProGoodsOrderInfo> proGoodsOrderInfos;//订单集合
	
	
	private BitmapUtils bitmapUtils;
	
	public ProSubGoodsOrderAdapter(Context context,List<ProGoodsOrderInfo> proGoodsOrderInfos) {
		this.context = context;
		this.proGoodsOrderInfos = proGoodsOrderInfos;
		this.bitmapUtils = new BitmapUtils(context, Tools.getCacheDir());
	}
	@Override
	public int getCount() {
		return proGoodsOrderInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return proGoodsOrderInfos.get(position);
	}


	/**
	 * Returns 0 for special entries and 1 otherwise; these values must stay within 0 to
	 * getViewTypeCount()-1 so the list recycles a view only into a row of the same type, which is
	 * what lets getView cast the tag by type.
	 */
	@Override
	public int getItemViewType(int position) {
		//对position进行判断，根据不同的部件返回不同的type值
		if (proGoodsOrderInfos.get(position).isSpecialable()) {
			return 0;
		}
		if (!proGoodsOrderInfos.get(position).isSpecialable()) {
			return 1;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType can return.
		return 2;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder1 =null;
		ViewHolder viewHolder = null;
		if(convertView == null){
			if (getItemViewType(position)==0) {
				viewHolder1 = new ViewHolder1();
				
				// With a null parent the attach flag has no effect, so the inflated layout root is
				// returned unattached.
				convertView = LayoutInflater.from(context).inflate(R.layout.view_gridview, null, true);
				
				viewHolder1.tv_num = (CustomTextView) convertView.findViewById(R.id.slidingmenumain);
				viewHolder1.tv_buyer_name = (CustomTextView) convertView.findViewById(R.id.splash);
				viewHolder1.tv_buyer_level= (CustomTextView) convertView.findViewById(R.id.guide);
				viewHolder1.tv_phone= (CustomTextView) convertView.findViewById(R.id.activity_guide_viewpager);
				viewHolder1.iv_pic = (ImageView) convertView.findViewById(R.id.submitdrawcashPhone);
				viewHolder1.tv_name = (CustomTextView) convertView.findViewById(R.id.submitdrawcashnumText);
				viewHolder1.tv_amount = (CustomTextView) convertView.findViewById(R.id.submitdrawcashGetCheckBtn);
				viewHolder1.tv_paytype = (CustomTextView) convertView.findViewById(R.id.submitdrawcashNextBtn);
				viewHolder1.tv_order_state = (CustomTextView) convertView.findViewById(R.id.aaaa);
				viewHolder1.tv_time = (CustomTextView) convertView.findViewById(R.id.titlebar_bgId);
				
				// The array order sets the JSON mapping: element 0 goes to tv_num, element 1 to
				// tv_buyer_name, and so on through tv_time; iv_pic is not in it.
				viewHolder1.textViews = new CustomTextView[]{viewHolder1.tv_num,
						viewHolder1.tv_buyer_name,
						viewHolder1.tv_buyer_level,
						viewHolder1.tv_phone,
						viewHolder1.tv_name,
						viewHolder1.tv_amount,
						viewHolder1.tv_paytype,
						viewHolder1.tv_order_state,
						viewHolder1.tv_time
				};
				
				convertView.setTag(viewHolder1);
				
			}else if (getItemViewType(position)==1) {
				viewHolder = new ViewHolder();			
				convertView = LayoutInflater.from(context).inflate(R.layout.view_gridview_item, null, true);
				
				viewHolder.tv_order_num = (CustomTextView) convertView.findViewById(R.id.view_title_left_click);
				viewHolder.tv_amount = (CustomTextView) convertView.findViewById(R.id.iv_title_search);
				viewHolder.tv_pay= (CustomTextView) convertView.findViewById(R.id.iv_title_clear);
				viewHolder.tv_state= (CustomTextView) convertView.findViewById(R.id.ib_title_scan);
				viewHolder.tv_time= (CustomTextView) convertView.findViewById(R.id.iv_title_right);
				viewHolder.ll_good_item= (LinearLayout) convertView.findViewById(R.id.tv_title_center);
				viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.et_title_center);
				
				// Five views, so JSON elements 0 to 4 go to order number, amount, pay, state and
				// time, in that order.
				viewHolder.textViews = new CustomTextView[]{viewHolder.tv_order_num,
						viewHolder.tv_amount,
						viewHolder.tv_pay,
						viewHolder.tv_state,
						viewHolder.tv_time
				};
				
				convertView.setTag(viewHolder);
			}
		}else{
			// The recycled view comes from a row of the same type, so its tag holds the holder
			// class that matches this position's type.
			if (getItemViewType(position)==0) {
				viewHolder1 = (ViewHolder1) convertView.getTag();
			}else if (getItemViewType(position)==1) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
		}
		

		final ProGoodsOrderInfo proGoodsOrderInfo = proGoodsOrderInfos.get(position);
		if (getItemViewType(position)==0) {
			bitmapUtils.display(viewHolder1.iv_pic, proGoodsOrderInfo.getImage());
			try {
				JSONArray jsonArray = new JSONArray(proGoodsOrderInfo.getWords());
				// The loop runs to the smaller of the two lengths: a 12-element array fills all
				// nine views, and a 3-element array fills only the first three, leaving the rest
				// untouched.
				for(int i=0,len=jsonArray.length();i<len&&i<viewHolder1.textViews.length;i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The whole JSON object is handed to the custom view's setText overload.
					viewHolder1.textViews[i].setText(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (getItemViewType(position)==1) {
			bitmapUtils.display(viewHolder.iv_pic, proGoodsOrderInfo.getImage());
			try {
				JSONArray jsonArray = new JSONArray(proGoodsOrderInfo.getWords());
				for(int i=0,len=jsonArray.length();i<len&&i<viewHolder.textViews.length;i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					viewHolder.textViews[i].setText(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The listener is replaced on every bind and captures this row's order, so a recycled
			// row opens the details of the order it now shows.
			viewHolder.ll_good_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, OrderDetailActivity.class);

					intent.putExtra("order_no",proGoodsOrderInfo.getOrderid());
					// The refund state is turned into a string extra by concatenating it with an
					// empty string.
					intent.putExtra("type",proGoodsOrderInfo.getRefund_state()+"");
					intent.putExtra("good_id",proGoodsOrderInfo.getGoodsid());
					
					context.startActivity(intent);

				}
			});
		}
		
		
		return convertView;
	}
	
	
	class ViewHolder1 {
		CustomTextView tv_num; 
		CustomTextView tv_buyer_name; 
		CustomTextView tv_buyer_level;
		CustomTextView tv_phone;
		ImageView iv_pic; 
		CustomTextView tv_name; 
		CustomTextView tv_amount; 
		CustomTextView tv_paytype;
		CustomTextView tv_order_state;
		CustomTextView tv_time;
		
		CustomTextView[] textViews ;
	}
	class ViewHolder {
		
		CustomTextView tv_order_num; 
		CustomTextView tv_amount; 
		CustomTextView tv_pay; 
		CustomTextView tv_state;
		CustomTextView tv_time;
		ImageView iv_pic; 
		LinearLayout ll_good_item; 
		
		CustomTextView[] textViews ;
	}
	
}
