/*
 * Custom title bar that inflates its own layout and switches between a normal mode and a search
 * mode, driven by the focus of its centre edit field. Gaining focus hides the scan button, the
 * right button, the badge and its layer, and shows the right text. Losing focus restores them,
 * clears the query, and shows the badge again only if it still holds text, which changeBadgeView
 * sets. A text watcher shows a clear button while the field has text, and the remaining methods
 * set visibility, images and click listeners on the child views.
 */
package com.mileza.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.mileza.R;
import com.mileza.utils.Tools;

public class TitleBar extends LinearLayout {

	private ImageButton iv_title_left;
	private TextView tv_title_center;
	private ImageButton iv_title_right;
	private ImageView iv_title_clear;
	private RelativeLayout rl_title_center;
	private TextView tv_title_right;
	private EditText et_title_center;
	private RelativeLayout all_layout;

	private ImageButton ib_title_scan;
	private View v_title_layer;

	private View view_title_left_click;
	public BadgeView badgeView;

	/**
	 * Only the constructor taking attributes inflates the layout; this one leaves every child
	 * field null, so the other methods need the two-argument constructor.
	 */
	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.submitchecknum_fordrawcash, this);

		iv_title_left = (ImageButton) findViewById(R.id.gv_advance);
		iv_title_right = (ImageButton) findViewById(R.id.shelf_manage_list_item_profit);
		all_layout = (RelativeLayout) findViewById(R.id.tv_advance_good_num);
		rl_title_center = (RelativeLayout) findViewById(R.id.shelf_manage_list_item_pic_layer);
		tv_title_center = (TextView) findViewById(R.id.shelf_manage_list_item_name);
		et_title_center = (EditText) findViewById(R.id.shelf_manage_list_item_content);
		tv_title_right = (TextView) findViewById(R.id.shelf_manage_list_item_sellcount);
		iv_title_clear = (ImageView) findViewById(R.id.shelf_manage_list_item_price);
		ib_title_scan = (ImageButton) findViewById(R.id.shelf_manage_list_item_iv_profit);
		// This layer is looked up inside all_layout and serves as the badge's target view, the
		// right-side click area, and the view hidden together with the badge.
		v_title_layer = all_layout.findViewById(R.id.shelf_stock_titlebar);
		view_title_left_click = findViewById(R.id.shelf_manage_list_item_pic);

		tv_title_right.setVisibility(View.INVISIBLE);
		badgeView = new BadgeView(context, v_title_layer);
		
		badgeView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.caidan_icon_1));
		badgeView.setTextSize(7);
		badgeView.setTextColor(Color.rgb(255, 70, 1));
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeMargin(Tools.getPxFrom750P(30),Tools.getPxFrom750P(15));

		et_title_center.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_title_center.getWindowToken(), 0);
					ib_title_scan.setVisibility(View.INVISIBLE);
					iv_title_right.setVisibility(View.INVISIBLE);
					tv_title_right.setTextColor(Color.rgb(255, 255, 255));
					tv_title_right.setVisibility(View.VISIBLE);
					badgeView.hide();
					v_title_layer.setVisibility(View.INVISIBLE);
				} else {
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_title_center.getWindowToken(), 0);
					ib_title_scan.setVisibility(View.VISIBLE);
					iv_title_right.setVisibility(View.VISIBLE);
					tv_title_right.setVisibility(View.INVISIBLE);
					v_title_layer.setVisibility(View.VISIBLE);
					// Clearing the query fires the text watcher with a count of 0, which hides the
					// clear button.
					et_title_center.setText("");
					// The badge text survives hide(), so a count set earlier by changeBadgeView
					// shows again here, while blank text keeps the badge hidden.
					if (!(badgeView.getText().toString().trim().equals(""))) {
						badgeView.show();
					}
				}
			}

		});
		et_title_center.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters just inserted, so deleting one character of
				// "abc" gives 0 and hides the clear button; afterTextChanged then sees "ab" and
				// shows it again.
				if (count > 0) {
					iv_title_clear.setVisibility(View.VISIBLE);
					// The click listener is replaced on every insertion, and each one just empties
					// the field.
					iv_title_clear.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							et_title_center.setText("");
						}
					});
				} else {
					iv_title_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().isEmpty()) {
					iv_title_clear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 扫描大按钮的监听
	 */
	public void bindScanButtonListener(View.OnClickListener l) {
		ib_title_scan.setOnClickListener(l);
	}

	public void setTitleBarBackground(int id) {
		// The argument is used as a colour value, not as a resource id.
		all_layout.setBackgroundColor(id);
	}

	public void changeBadgeView(int NumOfMessage) {
		// Zero or a negative count hides the badge but keeps its old text; e.g. 3 sets the text
		// "3" and shows it.
		if (NumOfMessage <= 0) {
			badgeView.hide();
		} else {
			String message = NumOfMessage + "";
			badgeView.setText(message);
			badgeView.show();
		}
	}

	/**
	 * 设置中间textview显示
	 */
	public void setTextVisibility(String text, int visibility) {
		tv_title_center.setVisibility(visibility);
		// Text is applied only when making the view visible, so hiding it keeps the old text.
		if (visibility == VISIBLE) {
			tv_title_center.setText(text);
		}
	}

	/**
	 * 设置中间editext显示
	 */
	public void setEditVisibility(int visibility) {

		// The edit field and this sibling view always get the same visibility.
		findViewById(R.id.shelf_manage_list_item_btn_menu).setVisibility(visibility);
		et_title_center.setVisibility(visibility);

	}

	/**
	 * 设置左侧图片的显示
	 */
	public void setLeftVisibity(int vistibity, int image) {
		// The click area, the button and its background change together.
		view_title_left_click.setVisibility(vistibity);
		iv_title_left.setVisibility(vistibity);
		iv_title_left.setBackgroundResource(image);
	}

	public void setLeftVisibity(int vi) {
		iv_title_left.setVisibility(vi);
	}

	/**
	 * 设置左侧文字显示
	 */
	public void setLeftVisibity(int vistibity, String text) {

	}

	/**
	 * 设置右侧按钮显示
	 */
	public void setRightVisibity(int visibility, int imgId) {
		// The layer is shown or hidden along with the button, and the image is set even when
		// hiding.
		v_title_layer.setVisibility(visibility);
		iv_title_right.setVisibility(visibility);
		iv_title_right.setBackgroundDrawable(getResources().getDrawable(imgId));
	}

	/**
	 * 获取中间的布局
	 */
	public RelativeLayout getCenterView() {
		return rl_title_center;
	}

	public void bindCenterOnClickListener(OnClickListener myOnClickListener) {
		rl_title_center.setOnClickListener(myOnClickListener);
    }
	

	public void bindLeftOnClickListener(OnClickListener myOnClickListener) {
		view_title_left_click.setOnClickListener(myOnClickListener);
	}

	public void bindRightOnClickListener(OnClickListener myOnClickListener) {
		// Binding a listener also makes the layer visible, which overrides an earlier
		// setRightVisibity call that hid it.
		v_title_layer.setVisibility(View.VISIBLE);
		v_title_layer.setOnClickListener(myOnClickListener);
	}
}
