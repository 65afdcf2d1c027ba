/*
 * Lists shop decoration themes, each with an image, a title, a use button and a preview button.
 * Pressing use sends the token and decoration id to the fitment-use endpoint; on success
 * setUsedFitment marks that theme as the only one in use and rebinds all rows. Preview starts
 * PreViewActivity for a result with request code 3, passing the theme's fields. The context must
 * be a ShopFitmentActivity, since getView casts it both for that call and to add each bound use
 * button to its UseButtons list.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.ShopFitment;
import com.mileza.ui.PreViewActivity;
import com.mileza.ui.ShopFitmentActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFitAdapter extends BaseAdapter {

	/**
	 * Shared by all rows: it holds whichever holder getView bound last, and the use-button
	 * listener reads it when clicked, not when the listener was set.
	 */
	ShopFitHolder holder;
	Context context;
	List<ShopFitment> list;
	/**
	 * One loader is shared by every row for the theme images.
	 */
	BitmapUtils bitmapUtils;

	public ShopFitAdapter(Context c, List<ShopFitment> list) {
		this.context = c;
		this.list = list;
		this.bitmapUtils = new BitmapUtils(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ShopFitment fitment = list.get(position);

		// Normal view recycling: a fresh row is inflated only when there is no convertView,
		// otherwise its holder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mall_shelf, null);
			holder = new ShopFitHolder();
			holder.image_theme = (ImageView) convertView
					.findViewById(R.id.ib_second_sina);
			holder.title_theme = (TextView) convertView
					.findViewById(R.id.view_second_sina);
			holder.button_theme_state1 = (Button) convertView
					.findViewById(R.id.ib_second_clear);
			holder.button_theme_state2 = (Button) convertView
					.findViewById(R.id.shelf_titlebar);
			convertView.setTag(holder);
		} else {
			holder = (ShopFitHolder) convertView.getTag();
		}

		bitmapUtils.display(holder.image_theme, fitment.getImg());
		holder.title_theme.setText(fitment.getTitle());
		((ShopFitmentActivity) context).UseButtons.add(holder.button_theme_state1);
		
		// The theme in use gets its label, a red border and no click listener, so it cannot be
		// applied again; the others get a listener that calls useFitment.
		if (fitment.IsUsing()) {
			holder.button_theme_state1.setText("使用中");
			holder.button_theme_state1.setOnClickListener(null);
			holder.button_theme_state1.setBackgroundDrawable(context
					.getResources().getDrawable(R.drawable.border_red1));
			holder.button_theme_state1.setTextColor(context.getResources()
					.getColor(R.color.little_gray));
		} else {
			holder.button_theme_state1.setText("使用");
			holder.button_theme_state1.setBackgroundDrawable(context
					.getResources().getDrawable(R.drawable.btn_back));
			holder.button_theme_state1.setTextColor(context.getResources()
					.getColor(R.color.shangcheng_text_color));

			holder.button_theme_state1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					useFitment(holder.button_theme_state1, fitment);

				}
			});

		}

		// Passes all theme fields, including the in-use flag, so the preview screen can show them
		// and report back under request code 3.
		holder.button_theme_state2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, PreViewActivity.class);
				intent.putExtra("id", fitment.getId());
				intent.putExtra("title", fitment.getTitle());
				intent.putExtra("desc", fitment.getDescription());
				intent.putExtra("preview", fitment.getPreview());
				intent.putExtra("img", fitment.getImg());
				intent.putExtra("isusing", fitment.IsUsing());
				((ShopFitmentActivity) context).startActivityForResult(intent,
						3);

			}
		});

		return convertView;
	}

	class ShopFitHolder {
		ImageView image_theme;
		TextView title_theme;
		Button button_theme_state1;
		Button button_theme_state2;
	}

	/**
	 * Sets "1" on every item whose id equals the given one and "0" on the rest, so an id that
	 * matches nothing leaves all unused. notifyDataSetChanged then re-runs getView so the buttons
	 * match.
	 */
	public void setUsedFitment(String id) {
		for (ShopFitment sf : list) {
			if (sf.getId().equals(id)) {
				sf.setIsusing("1");
			} else {
				sf.setIsusing("0");
			}

		}
		
		notifyDataSetChanged();
	}

	/**
	 * currentBtn is not read; button state changes only through setUsedFitment after a reply with
	 * "success" true. A failure shows the reply's "message", and malformed JSON is only printed.
	 */
	public void useFitment(final Button currentBtn, final ShopFitment fitment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("decorateid", fitment.getId());
		String url = WebUtil.toUrl(WebUtil.FITMENT_USE, WebUtil.MODULE, params);
		WebUtil.sendRequest(url, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {

				try {
					JSONObject object = new JSONObject(jsonString);
					boolean success = object.getBoolean("success");
					if (success) {
						setUsedFitment(fitment.getId());
					} else {
						Tools.toastShow(object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
