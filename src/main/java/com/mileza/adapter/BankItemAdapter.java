/*
 * Fills a list view with Bank entries, one row per bank, showing its name and, when present, an
 * icon loaded through xUtils BitmapUtils. Rows are recycled: the first inflation builds a holder
 * for the two child views and stores it as the view tag, and later calls read it back so
 * findViewById runs once per row view.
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
import com.mileza.module.Bank;

import java.util.List;

public class BankItemAdapter extends BaseAdapter {
    private List<Bank> list;
    private Context context;
    private BitmapUtils bitmapUtils;

    public BankItemAdapter(Context context, List<Bank> list) {
        this.context = context;
        this.list = list;
        // A single BitmapUtils instance serves every row, so image loading is shared across all
        // getView calls.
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
        // The row index doubles as its id, so ids shift whenever the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        BankItemHolder bankItemHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.dialog_photograph, null);
            bankItemHolder = new BankItemHolder();
            bankItemHolder.bank_item_icon = (ImageView) view.findViewById(R.id.drawcash_detail_close);
            bankItemHolder.bank_item_name = (TextView) view.findViewById(R.id.register_titlebar);
            view.setTag(bankItemHolder);
        } else {
            bankItemHolder = (BankItemHolder) view.getTag();
        }
        bankItemHolder.bank_item_name.setText(list.get(position).getBankname());
        String img = list.get(position).getBankicon();
        // Only a non-empty icon address starts a load; with an empty one a recycled row keeps
        // whatever image it last displayed.
        if(TextUtils.isEmpty(img)) {
        } else {
            bitmapUtils.display(bankItemHolder.bank_item_icon, img);
        }
        return view;
    }

    class BankItemHolder {
        TextView bank_item_name;
        ImageView bank_item_icon;
    }
}
