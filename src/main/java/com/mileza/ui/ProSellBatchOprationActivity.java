/*
 * Lets the user multi-select sell goods and delete them on the server in one request, then tells
 * the caller whether its list changed. onCreate keeps only received entries that are not groups
 * and have type "0". The adapter shows that filtered subset, while receiveBatchOprationGoods stays
 * the full list returned on exit. Selection lives in a SelectListener shared with the adapter, and
 * its callbacks in MyOnSelectedAllListener set isAllSelect, the left title text and the delete
 * button state. A successful delete removes the rows from both lists and sets isRefresh, which
 * goBack uses to decide whether to send the full list back.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.mileza.R;
import com.mileza.adapter.ProSellBatchOprationAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ProSellGoodsInfo;
import com.mileza.module.ProSellOfGoodsInfo;
import com.mileza.module.SelectListener;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description : 出售商品批量操作页
 */
public class ProSellBatchOprationActivity extends BaseActivity {

	private NewTitleBar titleBar;				// title
	private ListView listView;
	private ProSellBatchOprationAdapter proSellBatchOprationAdapter;	// 适配器
	/** 所有出售的商品 */
	private List<ProSellOfGoodsInfo> batchOprationGoods;
	/** 接收的所有出售的商品 */
	private List<ProSellOfGoodsInfo> receiveBatchOprationGoods;	
	/** 是否全选 */
	private boolean isAllSelect = false;
	/** 是否需要刷新 */
	private boolean isRefresh = false;
	/** 批量选择监听器 */
	private SelectListener mSelectListener;
	/** 批量操作删除 */
	private Button btn_delete;
	/** 出售商品信息 */
	private ProSellGoodsInfo allGoodsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmessage);
        batchOprationGoods = new ArrayList<ProSellOfGoodsInfo>();
        // May be null if the caller gave no "goodslist"; the filtered list then stays empty.
        receiveBatchOprationGoods = (List<ProSellOfGoodsInfo>)getIntent().getSerializableExtra("goodslist");
        if(receiveBatchOprationGoods != null) {
        	/** 分组放入 */
        	for(ProSellOfGoodsInfo proSellOfGoodsInfo : receiveBatchOprationGoods) {
        		// The emptiness check comes first so equals is never called on a null type. For
        		// example, a non-group entry with type "0" is kept, while type "1", "" or null is
        		// skipped.
        		if(!TextUtils.isEmpty(proSellOfGoodsInfo.getType())) {
        			if(!proSellOfGoodsInfo.isGroup() && proSellOfGoodsInfo.getType().equals("0")) {
        				batchOprationGoods.add(proSellOfGoodsInfo);
        			}
        		}
        	}
        }
        allGoodsInfo = (ProSellGoodsInfo)getIntent().getSerializableExtra("allinfo");
        initView();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.activity_system_message_list_ll_empty);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.GONE);
		titleBar.setLeftText("全部选择", View.VISIBLE);
		titleBar.setCenterText("批量操作", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setCenterSize(500, -1);
		titleBar.setRightText("完成", View.VISIBLE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				clickEventForSelect(titleBar.getLeftView());
			}
		});
		titleBar.bindRightOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			goBack();
    		}
    	});
		// Sized with the filtered count, because only those rows can be selected.
		mSelectListener = new SelectListener(batchOprationGoods.size());
		mSelectListener.setOnSelectedAllListener(new MyOnSelectedAllListener());
		listView = (ListView) findViewById(R.id.activity_system_message_list_tv_empty);
		proSellBatchOprationAdapter = new ProSellBatchOprationAdapter(this, allGoodsInfo, batchOprationGoods);
		listView.setAdapter(proSellBatchOprationAdapter);
		// The adapter and this activity share one SelectListener, so row taps in the adapter and
		// the select-all and delete actions here work on the same selection.
		proSellBatchOprationAdapter.setSelectListener(mSelectListener);
		
		btn_delete = (Button) findViewById(R.id.activity_tag_titlebar);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickEventForDelete();
			}
		});
	}

	/**
	 * 点击全删除事件
	 */
	private void clickEventForDelete() {
		Set<String> set = mSelectListener.getGoodsidSet();
		// With nothing selected, only a toast is shown and no request is sent.
		if (set == null || set.isEmpty()) {
			Tools.toastShow("请选择要删除的商品");
			return;
		}
		deleteSelectedGoods(set);
	}

	/** 删除选中列表 */
	private void deleteSelectedGoods(Set<String> set) {
		LoadingDialog.showLoadingDialog(this);
		String ids = mosaicGoodsIds(set);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("ids", ids);
		// The token travels in the URL query through map, while the joined ids go in the POST body
		// through pairs.
		String url = WebUtil.toUrl("crazydelete", WebUtil.PRO_WANTSELL, map);
		WebUtil.sendRequestForPost(url, null, pairs, new IWebCallback() { // 成功

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				if (WebUtil.isSuccessCallback(jsonString)) {
					Tools.toastShow("删除成功");
					List<ProSellOfGoodsInfo> deleteList = new ArrayList<ProSellOfGoodsInfo>();
					isRefresh = true;
					// Selected positions are turned into item objects before anything is removed.
					// Removing by index one at a time would shift later positions and hit the
					// wrong rows.
					Set<Integer> positionSet = mSelectListener.getPositionSet();
					Iterator<Integer> iterator = positionSet.iterator();
					while(iterator.hasNext()) {
						int positon = iterator.next();
						ProSellOfGoodsInfo proSellOfGoodsInfo = batchOprationGoods.get(positon);
						deleteList.add(proSellOfGoodsInfo);
					}
					if(!deleteList.isEmpty()) {
						batchOprationGoods.removeAll(deleteList);
						// The same objects are removed from the full received list, so the list
						// goBack returns no longer contains the deleted goods.
						receiveBatchOprationGoods.removeAll(deleteList);
					}
					if (mSelectListener != null) {
						mSelectListener.cancleSelectedAll();
					}
					// After clearing the selection, the listener is reset to the shrunken list
					// size so its counts match the rows still shown.
					mSelectListener.reset(0, batchOprationGoods.size());
					proSellBatchOprationAdapter.notifyDataSetChanged();
				}
			}
		}, new IWebCallback() { // 失败

					@Override
					public void webCallback(String jsonString) {
						LoadingDialog.hideLoadingDialog();
					}
				});
	}

	/**
	 * 拼凑商品id
	 */
	private String mosaicGoodsIds(Set<String> set) {
		// Builds a comma-joined string in the set's iteration order. For example, {"12", "7"}
		// gives "12,7", a single id gives just that id, and an empty set gives "".
		String goodsids = "";
		if (mSelectListener != null) {
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String goodId = iterator.next();
				if (TextUtils.isEmpty(goodsids)) {
					goodsids = goodId;
				} else {
					goodsids += "," + goodId;
				}
			}
		}
		return goodsids;
	}

	/**
	 * 点击全选事件
	 */
	private void clickEventForSelect(View view) {
		// Toggling does nothing when there are no rows.
		if (batchOprationGoods.isEmpty()) {
			return;
		}
		// The view is made unclickable while the toggle runs and is made clickable again at the
		// end.
		view.setClickable(false);
		// isAllSelect only picks the direction here; the flag itself is changed in the listener
		// callbacks.
		if (isAllSelect) {
			setAllNoSelect();
		} else {
			setAllSelect();
		}
		if (proSellBatchOprationAdapter != null) {
			proSellBatchOprationAdapter.notifyDataSetChanged();
		}
		view.setClickable(true);
	}
	
	/** 更新全选左按钮 */
	public void updateSelectBtn(String text) {
		titleBar.setLeftText(text, View.VISIBLE);
	}
	
	/** 更新删除按钮 */
	public void updateBelowTab(boolean flag) {
		btn_delete.setEnabled(flag);
	}
	
	/**
	 * Keeps the title text, isAllSelect and the delete button in step with the selection.
	 * noHasSelected disables delete, while onNoSelectedAll leaves it enabled because some rows are
	 * still selected.
	 */
	class MyOnSelectedAllListener implements SelectListener.OnSelectedAllListener {

		@Override
		public void hasSelected() {
			/** 处于可删除状态 */
			updateBelowTab(true);
		}

		@Override
		public void noHasSelected() {
			isAllSelect = false;
			updateSelectBtn("全部选择");
			updateBelowTab(false);
		}

		@Override
		public void onSelectedAll() {
			isAllSelect = true;
			updateSelectBtn("取消全选");
			updateBelowTab(true);
		}

		@Override
		public void onNoSelectedAll() {
			isAllSelect = false;
			updateSelectBtn("全部选择");
			updateBelowTab(true);
		}
	}

	/** 全选 */
	private void setAllSelect() {
		// Marks every row and registers its id as a string, then tells the listener that
		// everything is selected.
		for (ProSellOfGoodsInfo proSellOfGoodsInfo : batchOprationGoods) {
			proSellOfGoodsInfo.setStatus(true);
			if (null != mSelectListener) {
				mSelectListener.addSelectedId(String.valueOf(proSellOfGoodsInfo.getId()));
			}
		}
		if (null != mSelectListener) {
			mSelectListener.selectedAll();
		}
	}

	/** 全取消 */
	private void setAllNoSelect() {
		// Only the row flags are cleared in the loop; clearing the listener's selection is left to
		// cancleSelectedAll.
		for (ProSellOfGoodsInfo proSellOfGoodsInfo : batchOprationGoods) {
			proSellOfGoodsInfo.setStatus(false);
		}
		if (null != mSelectListener) {
			mSelectListener.cancleSelectedAll();
		}
	}

	/** 返回事件 */
	private void goBack() {
		// Leaving while everything is selected clears that selection first.
		if (isAllSelect && mSelectListener != null) {
			/** 全选状态下返回，取消状态 */
			mSelectListener.cancleSelectedAll();
		}
		Intent intent = new Intent();
		// The full list is sent only after a successful delete; otherwise the caller gets
		// refresh=false and no list.
		if(isRefresh) {
			intent.putExtra("allgoods", (Serializable)receiveBatchOprationGoods);
			intent.putExtra("refresh", true);
		}else {
			intent.putExtra("refresh", false);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 屏蔽系统返回键 */
    @Override
    public void onBackPressed() {
    	// Back goes through goBack so the result is always set.
    	goBack();
    }
}
