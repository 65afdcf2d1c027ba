/*
 * Lists the sections of a second-level page; each row holds a title and a nested ListView of that
 * section's SecondTypeItems. getView parses the items from the section's raw items value with
 * FastjsonTools and gives the inner list a new ItemsAdapter. It then stretches the inner list to
 * the full height of its rows.
 */
package com.mileza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.SecondTypeItems;
import com.mileza.module.SecondTypes;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.WebUtil;

import java.util.List;

/**
 * The sections of a second-level mall page: each its title over its images, which ItemsAdapter
 * shows and opens.
 */
public class SecondAdapter extends BaseAdapter {
    private Context context;
    private List<SecondTypes> list;

    public SecondAdapter(Context context, List<SecondTypes> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SecondHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_second, null);
            holder = new SecondHolder();
            holder.title = (TextView) convertView.findViewById(R.id.nc_item_second_title);
            // This is a ListView inside a row of the outer list. Across recycling it keeps the
            // previous section's adapter until getView replaces it further down.
            holder.items = (ListView) convertView.findViewById(R.id.nc_item_second_lv);
            convertView.setTag(holder);
        } else {
            holder = (SecondHolder) convertView.getTag();
        }
        SecondTypes types = list.get(position);
        holder.title.setText(types.getTitle());
        // The items are parsed again on every getView, so scrolling back to a section repeats the
        // parse and builds a fresh adapter.
        List<SecondTypeItems> items = FastjsonTools.toJsonArray(types.getItems(), SecondTypeItems.class);
        // The adapter must be set before the height is measured below, or the measurement would
        // count the previous section's rows.
        holder.items.setAdapter(new ItemsAdapter(context, items));
        // The inner list sits in a row of the outer one, so it is given the height of all its rows.
        WebUtil.setListViewHeightBasedOnChildren(holder.items);
        return convertView;
    }

    class SecondHolder {
        TextView title;
        ListView items;
    }
}
