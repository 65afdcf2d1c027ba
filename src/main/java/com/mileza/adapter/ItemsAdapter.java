/*
 * Binds SecondTypeItems into banner rows, each an image sized to the screen width. Tapping a
 * banner opens ShelfActivity with extras parsed from the item's JSON params. The context passed to
 * the constructor is used both to inflate rows and to start the activity.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.SecondItemsParams;
import com.mileza.module.SecondTypeItems;
import com.mileza.ui.ShelfActivity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.Tools;

import java.util.List;

public class ItemsAdapter extends BaseAdapter{
	
	private Context context;
	private List<SecondTypeItems> list;
	private BitmapUtils bitmapUtils;
	private Handler handler;
	public ItemsAdapter(Context context,List<SecondTypeItems> list){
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_type_0, null);
			imageView = (ImageView) convertView
					.findViewById(R.id.iv_shop_type_0);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			// Keeps a 750:260 width-to-height ratio against the screen width, e.g. a
			// 1080-pixel-wide screen gives 1080 * 260 / 750 = 374, since integer division drops
			// the .4.
			linearParams.height = Tools.getScreenWidth()
					* 260 / 750;
			imageView.setLayoutParams(linearParams);
			// The tag holds the ImageView itself rather than a holder object, so a recycled row
			// skips findViewById and the height calculation.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		final String img = list.get(position).getImg();
			bitmapUtils.display(imageView, img);
		
		String params = list.get(position).getParams();
		// If the params cannot be parsed, the exception is only printed, and no new click listener
		// is set during this bind.
		try {
			SecondItemsParams topBar = FastjsonTools.toJsonObj(params, SecondItemsParams.class);
			final String gcid = topBar.getGcid();
			final String endTime = topBar.getEndtime();
			final String price = topBar.getPrice();
			final String id  = topBar.getId();
			final String type = topBar.getType();
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, ShelfActivity.class);
					// Extras follow a precedence. A non-empty gc_id is sent alone. Otherwise a
					// non-empty id is sent with type, where "brand" is sent as "xianshi". For
					// example, an empty gcid, id "12" and type "brand" give id=12 and
					// type=xianshi. With neither value, ShelfActivity starts with no extras.
					if(!TextUtils.isEmpty(gcid)){
						intent.putExtra("gc_id", gcid);
					}else{
						if(!TextUtils.isEmpty(id)){
							intent.putExtra("id", id);
							if("brand".equals(type)){
								intent.putExtra("type", "xianshi");
							}else{
								intent.putExtra("type", type);
							}
						}
					}
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
