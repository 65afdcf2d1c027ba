package com.mileza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.adapter.InviteMingxiAdapter;
import com.mileza.module.YaoQingMinxiEntity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
/**
 * The shops I invited (邀请明细): each with its logo, name and opening time, from `myshop.php?act=invitelist`.
 */
public class InviteMinxiFragment extends Fragment {

    private ListView listView;
    private TextView tv_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nc_fragment_mingxi, container, false);
        listView = (ListView) view.findViewById(R.id.nc_mingxi_lv);
        tv_empty = (TextView) view.findViewById(R.id.nc_mingxi_empty);
        // The list is hidden in favour of tv_empty whenever it has no adapter or no rows, which is
        // also the case while loading.
        listView.setEmptyView(tv_empty);
        requestData();
        return view;
    }

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        // The invitelist action of the shelve-manage module, with the token as its only parameter.
        String url = WebUtil.toUrl("invitelist", WebUtil.SHELVE_MANAGE_MODULE, params);
        WebUtil.sendRequest(url, null, new IWebCallback() {

            @Override
            public void webCallback(String jsonString) {
                // A refusal is toasted by isSuccessCallback.
                if (!WebUtil.isSuccessCallback(jsonString)) {
                    tv_empty.setText("暂无记录");
                    return;
                }
                List<YaoQingMinxiEntity> list = FastjsonTools.toJsonArray(jsonString, YaoQingMinxiEntity.class);
                listView.setAdapter(new InviteMingxiAdapter(getActivity(), list));
                // Set after the adapter, so an empty result replaces the loading-time text with
                // the no-record hint.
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
