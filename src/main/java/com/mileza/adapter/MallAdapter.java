/*
 * Binds Mall entries to one of two row layouts, chosen by each item's type. Type 0 shows an image
 * that opens ShelfActivity by gc_id. Type 1 adds a price and a running countdown to its end time,
 * and opens ShelfActivity by type and id. getItemViewType drives both the layout inflated and the
 * holder cast from a recycled view, so the two switches in getView must stay in step. Every bind
 * also calls initDownPath to ensure a cache directory exists on external storage.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.Mall;
import com.mileza.module.Params_type0;
import com.mileza.module.Params_type1;
import com.mileza.ui.ShelfActivity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.TimeCount;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.List;

public class MallAdapter extends BaseAdapter {
	private final int MALL_TYPE_0 =0;
	private final int MALL_TYPE_1 =1;
	/**
	 * Returned by getViewTypeCount, so getItemViewType must only return values from 0 to VIEW_TYPE
	 * - 1.
	 */
	private final int VIEW_TYPE = 2;
	private Context context;
	private List<Mall> list;
	private BitmapUtils bitmapUtils;
	private Handler handler;

	public MallAdapter(Context context, List<Mall> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		handler = new Handler();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
    
	@Override
	public int getViewTypeCount() {
		
		return VIEW_TYPE;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = list.get(position).getType();
		// Any item type other than 0 or 1 falls back to 0 and is bound with the type-0 layout and
		// params.
		int itemType = 0;
		switch(type){
		case 0:
			itemType = MALL_TYPE_0;
			break;
		case 1:
			itemType = MALL_TYPE_1;
			break;
		}
		return itemType;
	}
	@Override
	public View getView(int i, View contentView, ViewGroup viewGroup) {
		// Only the holder for the row's type is filled; the other stays null, so each later use
		// sits behind the same type switch.
		TypeZeroHolder zeroHolder = null;
		TypeOneHolder oneHolder = null;
		int type = getItemViewType(i);
		if(contentView == null){
			switch(type){
			case 0:{
				contentView = View.inflate(context, R.layout.item_shop_type_0, null);
				zeroHolder = new TypeZeroHolder();
				zeroHolder.iv_type_0 = (ImageView) contentView.findViewById(R.id.iv_shop_type_0);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) zeroHolder.iv_type_0.getLayoutParams();
				// Same 750:260 ratio as the type-1 row, e.g. a 720-pixel-wide screen gives 720 *
				// 260 / 750 = 249.
				linearParams.height = Tools.getScreenWidth() * 260 /750;
				zeroHolder.iv_type_0.setLayoutParams(linearParams);
				contentView.setTag(zeroHolder);
				break;
			}
			case 1:{
				contentView = View.inflate(context, R.layout.item_shop_type_1, null);
				oneHolder = new TypeOneHolder();
				oneHolder.iv_type_1 = (ImageView) contentView.findViewById(R.id.iv_mall_type_1);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) oneHolder.iv_type_1.getLayoutParams();
				linearParams.height = Tools.getScreenWidth() * 260 /750;
				oneHolder.iv_type_1.setLayoutParams(linearParams);
				oneHolder.tv_mall_endTime = (TextView) contentView.findViewById(R.id.tv_shop_endTime);
				oneHolder.tv_mall_price = (TextView) contentView.findViewById(R.id.tv_mall_price);
				contentView.setTag(oneHolder);
				break;
			}
			}
		}else{
			switch(type){
			case 0:
				zeroHolder = (TypeZeroHolder) contentView.getTag();
				break;
			case 1:
				oneHolder = (TypeOneHolder) contentView.getTag();
				break;
			}
		}
		final String img_url = list.get(i).getImg();
		final String params = list.get(i).getParams();
		
		// Built and checked on every bind; initDownPath only acts when the directory is missing.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cache";
		initDownPath(path);
		switch (type) {
			case 0:{
				final Params_type0 type0 = FastjsonTools.toJsonObj(params, Params_type0.class);
				// The final copy lets the Runnable capture the holder; display runs through the
				// constructor's Handler after getView has returned.
				final TypeZeroHolder finalZeroHolder = zeroHolder;
					handler.post(new Runnable() {
						@Override
						public void run() {
							bitmapUtils.display(finalZeroHolder.iv_type_0, img_url);
						}
					});
				// The listener captures type0 parsed during this bind, so a recycled row's click
				// follows its current item.
				zeroHolder.iv_type_0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ShelfActivity.class);
        	    		intent.putExtra("gc_id",type0.getGcid());
        	    		context.startActivity(intent);
					}
				});       
			 break;
			}
			case 1:{
					final Params_type1 type1 = FastjsonTools.toJsonObj(params, Params_type1.class);
					String endTime = type1.getEndtime();
					String price = type1.getPrice();
					// WebUtil.toTime converts the end time string. A new TimeCount with a 1000 ms
					// interval is started each time the row is bound, and a recycled row's
					// countdown is cancelled, so only this item's time is written.
					long eTime = WebUtil.toTime(endTime);
					if (oneHolder.timeCount != null) {
						oneHolder.timeCount.cancel();
					}
					// The countdown writes into the end-time TextView; price is set directly since
					// it does not change.
					oneHolder.timeCount = new TimeCount(oneHolder.tv_mall_endTime, eTime, 1000L);
					oneHolder.timeCount.start();
					oneHolder.tv_mall_price.setText(price);
					final TypeOneHolder finalOneHolder = oneHolder;
						handler.post(new Runnable() {
							@Override
							public void run() {
								bitmapUtils.display(finalOneHolder.iv_type_1, img_url);
							}
						});
					oneHolder.iv_type_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
		        	    	Intent intent = new Intent(context,ShelfActivity.class);
		        	    	// Both extras come from the type-1 params captured at bind time.
		        	    	intent.putExtra("type", type1.getType());
		        	    	intent.putExtra("id", type1.getId());
		        	    	context.startActivity(intent);
						}
					});       
				 break;
			}
		}
		
		
		return contentView;
		
	}

	/**
	 * Stored as the tag of type-0 rows, so it is only cast back when getItemViewType returns 0.
	 */
	class TypeZeroHolder {
		ImageView iv_type_0;
	}

	class TypeOneHolder {
		ImageView iv_type_1;
		TextView tv_mall_endTime;
		TextView tv_mall_price;
		/**
		 * Kept per row so the next bind of a recycled row can cancel the previous countdown before
		 * starting its own.
		 */
		TimeCount timeCount;
	}
     /**
      * Creates the directory when external storage is mounted and it does not exist yet.
      * @param path
      * @return true if the directory was missing and creation was attempted
      */
	public static boolean initDownPath(String path){
		// Only a fully mounted card passes; a read-only mount reports a different state and also
		// returns false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
				Log.e("TAG","我被执行了");
				return true;
			}
		}
		return false;
	}
	
}
