/*
 * Lists bank cards for the user to pick from, each row showing the card's icon, name and card
 * info, plus a check mark shown only on the card flagged as default. Rows are recycled through a
 * holder stored as the view tag, with icons loaded by a shared BitmapUtils instance.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.BankItem;

import java.util.List;

public class ChooseBankItemAdapter extends BaseAdapter {
    private List<BankItem> list;
    private Context context;
    private BitmapUtils bitmapUtils;

    public ChooseBankItemAdapter(Context context, List<BankItem> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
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
    public View getView(int position, View view, ViewGroup arg2) {
        ChooseBankItemHolder bankItemHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.dialog_popup_from_down, null);
            bankItemHolder = new ChooseBankItemHolder();
            bankItemHolder.bank_item_icon = (ImageView) view.findViewById(R.id.xiaoxi_tishi);
            bankItemHolder.bank_item_name = (TextView) view.findViewById(R.id.edit_reister_phone_yzm);
            bankItemHolder.bank_item_num = (TextView) view.findViewById(R.id.btn_reister_getphone_yzm);
            bankItemHolder.bank_item_yes = (ImageView) view.findViewById(R.id.login_pass);
            view.setTag(bankItemHolder);
        } else {
            bankItemHolder = (ChooseBankItemHolder) view.getTag();
        }
        bankItemHolder.bank_item_name.setText(list.get(position).getCardname());
        bankItemHolder.bank_item_num.setText(list.get(position).getCardinfo());
        // Visibility is set in both branches, so a recycled row drops the check mark left over
        // from a previous default card.
        if(list.get(position).isIsdefault()){
            bankItemHolder.bank_item_yes.setVisibility(View.VISIBLE);
        } else {
            bankItemHolder.bank_item_yes.setVisibility(View.GONE);
        }
        String img = list.get(position).getCardicon();
        // An empty icon address skips loading, and a recycled row then keeps the icon it last
        // displayed.
        if(TextUtils.isEmpty(img)) {
        } else {
            bitmapUtils.display(bankItemHolder.bank_item_icon, img);
        }
        return view;
    }

    /**
     * Caches the four child views found on first inflation so rebinding avoids further
     * findViewById calls.
     */
    class ChooseBankItemHolder {
        TextView bank_item_name;
        TextView bank_item_num;
        ImageView bank_item_icon;
        ImageView bank_item_yes;
    }
}
