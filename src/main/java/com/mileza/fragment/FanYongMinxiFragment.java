/*
 * Fetches once, when the view is created, the list of my invited shops' sales and the commission
 * each brought me, and shows it in a ListView. The request uses the stored login token, and
 * WebUtil sends it with one callback for a server reply and one for a network failure. A reply the
 * server accepted is parsed into FanYongMingxiEntity rows and given to a new FanYongMingxiAdapter.
 * tv_empty serves as the list's empty view, so its text is what the user sees whenever there are
 * no rows: "暂无记录" after a refusal or an empty result, and "网络不给力!" after a failed request.
 */
package com.mileza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.adapter.FanYongMingxiAdapter;
import com.mileza.module.FanYongMingxiEntity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
/**
 * The commissions my invited shops brought me (返佣明细): each shop with its sales and my commission, from `myshop.php?act=tributelist`.
 */
public class FanYongMinxiFragment extends Fragment {

    private ListView listView;
    private TextView tv_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nc_fragment_mingxi, container, false);
        listView = (ListView) view.findViewById(R.id.nc_mingxi_lv);
        tv_empty = (TextView) view.findViewById(R.id.nc_mingxi_empty);
        // From here on the ListView shows tv_empty, and hides the list, whenever it has no adapter
        // or no rows, including while the request runs.
        listView.setEmptyView(tv_empty);
        requestData();
        return view;
    }

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        // Builds the tributelist action of the shelve-manage module with the token as its only
        // parameter.
        String url = WebUtil.toUrl("tributelist", WebUtil.SHELVE_MANAGE_MODULE, params);
        WebUtil.sendRequest(url, null, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                // A refusal is toasted by isSuccessCallback.
                if (!WebUtil.isSuccessCallback(jsonString)) {
                    tv_empty.setText("暂无记录");
                    return;
                }
                // The list is parsed from the whole reply, and a fresh adapter replaces any
                // earlier one.
                List<FanYongMingxiEntity> list = FastjsonTools.toJsonArray(jsonString, FanYongMingxiEntity.class);
                listView.setAdapter(new FanYongMingxiAdapter(getActivity(), list));
                // Runs after the adapter is set, so an empty result shows this text instead of
                // whatever tv_empty showed while loading.
                tv_empty.setText("暂无记录");
            }
        }, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                tv_empty.setText("网络不给力!");
            }
        });
    }
}
