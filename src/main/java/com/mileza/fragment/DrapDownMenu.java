/*
 * Dropdown list shown in a PopupWindow. The constructor inflates the container and creates a
 * focusable popup that outside touches can close. The style setters only store values, which
 * setItemView applies while it inflates one row per item and tags each row with its index. A row
 * click moves the highlight color from the previously chosen row to the clicked one, stores the
 * new index and passes it to OnDrapDownMenuItemClickListener.
 */
package com.mileza.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileza.R;

public class DrapDownMenu implements View.OnClickListener {

    private LinearLayout drapdownView = null;
    private PopupWindow mPopupWindow;
    private OnDrapDownMenuItemClickListener mOnDrapDownMenuItemClickListener;
    private LayoutInflater inflater;
    private int resid_item_bg;
    private int color_item_text;
    private int resid_item_divider;
    private int color_item_text_noclick;
    /**
     * Index of the highlighted row; starts at 0 because setItemView gives row 0 the highlight
     * color.
     */
    private int previousPosition = 0;

    public DrapDownMenu(Context context, int width , int height) {
        inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.fragment_msd_invite, null, true);
        drapdownView = (LinearLayout) contentView.findViewById(R.id.intoInViteInfoPageBtm);
        mPopupWindow = new PopupWindow(contentView, width  , height );
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // can close the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * This and the three setters below only store the value, so they must be called before
     * setItemView to take effect; 0 means unset.
     */
    public void setItemBackgroundResource(int resid) {
        resid_item_bg = resid;
    }

    public void setItemDivider(int resid) {
        resid_item_divider = resid;
    }

    public void setItemTextColor(int color) {
        color_item_text = color;
    }

    public void setItemTextColorForNoclick(int color) {
        color_item_text_noclick = color;
    }

    /**
     * With resIds null or empty, rows have no icon and centered text. Otherwise both arrays must
     * have the same length or nothing is added: 3 items with 2 ids add no rows, while 3 items with
     * null ids add 3 centered rows. Rows are appended to drapdownView.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setItemView(String[] items, int[] resIds) {
        if (items != null) {
            int itemCount = items.length;
            int resCount = 0;
            if (resIds != null)
                resCount = resIds.length;
            if (itemCount != resCount && resCount != 0)
                return;
            int i = 0;
            for (; i < itemCount; i++) {
                View itemView = inflater.inflate(R.layout.fragment_webview, null, true);
                RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.intoFanYongInfoPageBtm);
                final ImageView item_icon = (ImageView) itemView.findViewById(R.id.invite_content_Id);
                final TextView item_tv = (TextView) itemView.findViewById(R.id.invite_mingxi_listId);
                final View item_divider = itemView.findViewById(R.id.invite_mingxi_head);
                if (resCount == 0) {
                    item_icon.setVisibility(View.GONE);
                    item_tv.setGravity(Gravity.CENTER);
                } else {
                    item_icon.setVisibility(View.VISIBLE);
                    item_icon.setImageResource(resIds[i]);
                }
                item_tv.setText(items[i]);

                if (color_item_text != 0)
                    item_tv.setTextColor(color_item_text);
                // The first row gets the highlight color instead of the normal one, matching
                // previousPosition 0.
                if (color_item_text_noclick != 0 && i == 0)
                    item_tv.setTextColor(color_item_text_noclick);
                // The tag is the row index; onClick uses it as the child index in drapdownView.
                rl.setTag(i);
                rl.setOnClickListener(this);
                if (resid_item_bg != 0)
                    rl.setBackgroundResource(resid_item_bg);
                if (resid_item_divider != 0)
                    item_divider.setBackgroundResource(resid_item_divider);
                drapdownView.addView(itemView);
            }
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOnDrapDownMenuItemClickListener(OnDrapDownMenuItemClickListener l) {
        mOnDrapDownMenuItemClickListener = l;
    }

    /**
     * Without a listener a click does nothing, neither recoloring nor updating previousPosition.
     * For example, from row 0 a click on row 2 paints row 0 in the normal color and row 2 in the
     * highlight color, stores 2, and calls onItemClick(v, 2). onClick does not dismiss the popup.
     */
    @Override
    public void onClick(View v) {
        if (mOnDrapDownMenuItemClickListener != null) {
            // Recoloring happens only when both colors are set.
            if (color_item_text != 0 && color_item_text_noclick != 0) {
                View llpreviousItemView = drapdownView.getChildAt(previousPosition);
                TextView tvpreviousItemView = (TextView) llpreviousItemView.findViewById(R.id.invite_mingxi_listId);
                tvpreviousItemView.setTextColor(color_item_text);
                View llcurrentItemView = drapdownView.getChildAt((Integer) v.getTag());
                TextView tvcurrentItemView = (TextView) llcurrentItemView.findViewById(R.id.invite_mingxi_listId);
                tvcurrentItemView.setTextColor(color_item_text_noclick);
            }
            previousPosition = (Integer) v.getTag();
            mOnDrapDownMenuItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * position is the row index that setItemView stored as the tag.
     */
    public interface OnDrapDownMenuItemClickListener {
        void onItemClick(View v, int position);
    }
}
