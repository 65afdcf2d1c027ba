/*
 * Fetches an income and expense record list from the server one page at a time and filters it by a
 * type chosen from three header tabs: all, type 1, or a category popup. updateFromNet builds a
 * request from the token, pageIndex, type and a page size of 20. On success it appends entries to
 * dataList, advances pageIndex, and disables pull-up loading once the server reports no more data.
 * Switching tabs goes through clickAnotherTitle, which resets pageIndex, dataList and hasMore and
 * fetches again. Category names come from the first response's types array and fill the popup
 * built in showPopUp, whose rows set type to their index plus 2.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ShouZhiMingXiAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.module.ShouZhiMingxiEntity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收支明细
 */
public class ShouZhiMingXiActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView listView;

    private ShouZhiMingXiAdapter adapter;

    /**
     * Backing list shared with the adapter. It is appended to and cleared in place, so the adapter
     * built over it sees each change, and clickAnotherTitle builds a new adapter over this same
     * list.
     */
    private ArrayList<ShouZhiMingxiEntity> dataList=new ArrayList<ShouZhiMingxiEntity>();

    /**
     * Category names for the popup. They are filled only while the list is empty, so only the
     * first response that gets this far sets them, and tab switches never clear them.
     */
    private ArrayList<String> typeArrs=new ArrayList<String>();


    /**
     * Set false by closeListView or by the server's hasmore flag. While it is false, updateFromNet
     * sends no request and only calls closeListView again. Only clickAnotherTitle sets it back to
     * true.
     */
    private boolean hasMore=true;

    /**
     * Zero-based page sent as pageindx. It is incremented only after a non-empty page is appended,
     * so a failed request leaves it in place and the next pull asks for the same page.
     */
    private int pageIndex=0;

    /**
     * Filter sent to the server: 0 for the first tab, 1 for the second tab, and index+2 for a
     * popup category. For example, the third category (index 2) gives 4.
     */
    private int type=0;

    private TextView shouZhiAllTitle;

    private TextView shouZhiRunTitle;

    private TextView shouZhiTypeTitle;

    private View shouZhiAllBotton;

    private View shouZhiRunBotton;

    private View shouZhiTypeBotton;

    private RelativeLayout noDataId;

    /*分类选择层*/
    private LinearLayout shouZhiTypeId;

    private PopupWindow popupWindow;

    private ImageView backBtm;

    private LinearLayout shouZhiTitleBar;

    /**
     * Right-hand indicator shown beside the category title while the popup is open; closePopup
     * swaps in drawableDown.
     */
    Drawable drawableUp;

    Drawable drawableDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shelf_manage_list_item);
        drawableUp = getResources().getDrawable(R.drawable.zan2_icon_1);
        drawableDown = getResources().getDrawable(R.drawable.arrow_default);
        // The adapter wraps dataList directly, so later addAll calls only need
        // notifyDataSetChanged.
        this.adapter=new ShouZhiMingXiAdapter(this,dataList);
        initView();
        boundEvent();
        // Hidden again by whichever callback of the request in updateFromNet fires.
        LoadingDialog.showLoadingDialog(this);
        updateFromNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView(){
        shouZhiAllBotton=findViewById(R.id.intmsgListBtn);
        shouZhiAllTitle=(TextView)findViewById(R.id.view_share_order_botten_tv_praise);

        shouZhiRunBotton=findViewById(R.id.view_share_order_botten_tv_comment);
        shouZhiRunTitle=(TextView)findViewById(R.id.view_share_order_botten_iv_comment);

        shouZhiTypeBotton=findViewById(R.id.share_order_list_item_head);
        shouZhiTypeTitle=(TextView)findViewById(R.id.view_share_order_list_listview);
        shouZhiTitleBar = (LinearLayout)findViewById(R.id.view_share_order_botten_iv_praise);

        backBtm=(ImageView)findViewById(R.id.view_share_order_botten_tv_text);
        noDataId=(RelativeLayout)findViewById(R.id.share_order_list_item_time);
        listView=(PullToRefreshListView)findViewById(R.id.share_order_list_item_name);

        // Only pull-from-end is enabled, so pulling at the bottom loads the next page and there is
        // no pull-down reload of page zero.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                updateFromNet();
            }
        });
        listView.setAdapter(adapter);
        shouZhiTypeId = (LinearLayout)findViewById(R.id.view_share_order_list_ll);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entity is read through the wrapped ListView's adapter at the clicked
                // position. Only type ids 2, 3 and 4 open the detail screen, keyed by the trading
                // number; other rows do nothing when clicked.
                ShouZhiMingxiEntity shouZhiMingxiEntity=(ShouZhiMingxiEntity) listView.getRefreshableView().getAdapter().getItem(position);
                if(shouZhiMingxiEntity.getTypeid()==2
                        ||shouZhiMingxiEntity.getTypeid()==3
                        ||shouZhiMingxiEntity.getTypeid()==4){
                    Intent intent=new Intent(ShouZhiMingXiActivity.this,TradingDetailActivity.class);
                    intent.putExtra("trading_no",shouZhiMingxiEntity.getTradingno());
                    ShouZhiMingXiActivity.this.startActivity(intent);
                }
            }
        });
    }
    private void showList(){
        noDataId.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    private void hideList(){
        noDataId.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    /**
     * Ends paging: clears hasMore, stops any running refresh indicator and disables pulling, so no
     * further page request can start until clickAnotherTitle restores the mode.
     */
    private void closeListView(){
        hasMore=false;

        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    private void updateFromNet(){
        // With hasMore false no request is sent; closeListView runs so that a pull already in
        // progress still has its indicator stopped.
        if(hasMore) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", SharePerferenceHelper.getToken());
                params.put("pageindx",""+pageIndex);
                params.put("type",""+type);
                params.put("pagesize","20");
                // The page number is sent under the server's key pageindx, and the page size is
                // fixed at 20.
                String url = WebUtil.toUrl("moneyinoutdetail", WebUtil.SHELVE_MANAGE_MODULE, params);
                WebUtil.sendRequest(url, null, new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {

                        LoadingDialog.hideLoadingDialog();
                        Log.i("rex",jsonString);
                        try {
                            // A non-success response disables pulling and shows a toast but leaves
                            // hasMore, pageIndex and dataList unchanged.
                            if(!WebUtil.isSuccessCallback(jsonString)){
                                // 无数据 ，或店铺未开通的请求内容
                                listView.onRefreshComplete();
                                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                Toast.makeText(ShouZhiMingXiActivity.this.getApplicationContext(),"店铺未开通",Toast.LENGTH_SHORT).show();
                                return;

                            }
                            JSONObject obj = new JSONObject(jsonString);
                            JSONArray typeArr=obj.getJSONArray("types");
                            // Types are parsed only while typeArrs is empty. An empty or
                            // unparsable types array closes paging, yet this response's data is
                            // still processed below.
                            if(typeArrs.size()==0) {
                                List<String> typeList = FastjsonTools.toJsonArray(typeArr.toString(), String.class);
                                if (typeList != null) {
                                    if (typeList.size() != 0) {
                                        typeArrs.addAll(typeList);
                                    } else {

                                        closeListView();
                                    }
                                } else {

                                    closeListView();
                                }
                            }
                            // The server flag decides whether more pages exist. If it is false,
                            // paging is closed before this page's rows are appended, which still
                            // happens below.
                            hasMore=obj.getBoolean("hasmore");
                            if(!hasMore){
                                closeListView();
                            }
                            // ishs goes to the adapter before any rows are added, so the rows of
                            // this page are drawn with it.
                            boolean ishs=obj.getBoolean("ishs");
                            adapter.setIfHanShu(ishs);
                            JSONArray dataArr=obj.getJSONArray("data");

                            // Example: starting at pageIndex 0, a page of 20 entries raises
                            // pageIndex to 1 and grows dataList to 20. An empty or null page
                            // closes paging and leaves pageIndex unchanged.
                            List<ShouZhiMingxiEntity> entityList = FastjsonTools.toJsonArray(dataArr.toString(), ShouZhiMingxiEntity.class);
                            if(entityList!=null){
                                if(entityList.size()!=0) {
                                    pageIndex++;//添加数据之前新增页数
                                    dataList.addAll(entityList);
                                    adapter.notifyDataSetChanged();
                                    listView.onRefreshComplete();
                                }else {

                                    closeListView();
                                }
                            }else {
                                closeListView();
                            }
                            // The empty placeholder replaces the list only when nothing has been
                            // loaded at all, not when a later page comes back empty.
                            if (dataList.size()==0){
                                hideList();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {
                        // On failure only the dialog and refresh indicator are stopped; paging
                        // state is kept, so the next pull repeats the same page.
                        LoadingDialog.hideLoadingDialog();
                        listView.onRefreshComplete();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {

            closeListView();
        }
    }

    /**
     * Clicks are bound to the two title text views, the category container and the back image, and
     * all of them go to onClick.
     */
    private void boundEvent(){

        shouZhiAllTitle.setOnClickListener(this);
        shouZhiRunTitle.setOnClickListener(this);
        shouZhiTypeId.setOnClickListener(this);
        backBtm.setOnClickListener(this);
    }

    /**
     * Resets paging state, re-enables pull-up loading, attaches a new adapter over the cleared
     * dataList and fetches page zero. It uses whatever type the caller has set, so callers must
     * set type first.
     */
    private void clickAnotherTitle(){
        pageIndex=0;
        dataList.clear();
        hasMore=true;
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter=new ShouZhiMingXiAdapter(this,dataList);
        listView.setAdapter(adapter);
        showList();
        LoadingDialog.showLoadingDialog(this);
        updateFromNet();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_share_order_botten_tv_text:
                onBackPressed();
                break;
            // First tab: type 0, and the category title goes back to its default label.
            case R.id.view_share_order_botten_tv_praise:
                changeColor(1);
                type=0;
                shouZhiTypeTitle.setText("分类");
                clickAnotherTitle();

                break;
            // Second tab: type 1.
            case R.id.view_share_order_botten_iv_comment:
                changeColor(2);
                pageIndex=0;
                dataList.clear();
                type=1;
                hideList();

                shouZhiTypeTitle.setText("分类");
                clickAnotherTitle();
                break;
            // Tapping the category area only toggles the popup; type changes only when a row
            // inside the popup is tapped.
            case R.id.view_share_order_list_ll:
                changeColor(3);
                break;
        }
    }

    /**
     * The parameter is a tab number from 1 to 3 and shadows the type field without changing the
     * request filter. Tabs 1 and 2 turn their own title and underline red, set the other two to
     * black on white and close any open popup. Tab 3 opens or closes the popup.
     */
    private void changeColor(int type){
        switch (type){
            case 1:
                //可用
                shouZhiRunTitle.setTextColor(Color.BLACK);
                shouZhiRunBotton.setBackgroundColor(Color.WHITE);

                shouZhiTypeTitle.setTextColor(Color.BLACK);
                shouZhiTypeBotton.setBackgroundColor(Color.WHITE);

                //全部
                shouZhiAllTitle.setTextColor(Color.RED);
                shouZhiAllBotton.setBackgroundColor(Color.RED);
                closePopup();
                break;
            case 2:
                //全部
                shouZhiAllTitle.setTextColor(Color.BLACK);
                shouZhiAllBotton.setBackgroundColor(Color.WHITE);

                shouZhiTypeTitle.setTextColor(Color.BLACK);
                shouZhiTypeBotton.setBackgroundColor(Color.WHITE);

                //可用
                shouZhiRunTitle.setTextColor(Color.RED);
                shouZhiRunBotton.setBackgroundColor(Color.RED);
                closePopup();
                break;
            case 3:
                if(popupWindow!=null&&popupWindow.isShowing()){
                    closePopup();
                }else {
                    // Shows the popup under the title bar and swaps the title's right drawable to
                    // drawableUp. setBounds is required here because setCompoundDrawables draws
                    // nothing for a drawable without bounds.
                    showPopUp(shouZhiTitleBar);
                    drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                    shouZhiTypeTitle.setCompoundDrawables(null, null, drawableUp, null);
                }
                break;
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res=false;
        // Back first closes an open popup and consumes the key; otherwise the default back
        // handling runs.
        if(keyCode==KeyEvent.KEYCODE_BACK&&popupWindow!=null&&popupWindow.isShowing()){
            closePopup();
            res=true;
        }else {
            res=super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * 关闭PopUpWindow
     */
    private void closePopup() {
        // Does nothing unless a popup is showing. It sets popupWindow to null so the next
        // showPopUp builds a new one, and it restores full window alpha.
        if(popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
            drawableDown.setBounds(0,0,drawableDown.getMinimumWidth(),drawableDown.getMinimumHeight());
            shouZhiTypeTitle.setCompoundDrawables(null,null,drawableDown, null);
            popupWindow=null;
            WindowManager.LayoutParams params=this.getWindow().getAttributes();
            params.alpha=1.0f;
            this.getWindow().setAttributes(params);
        }
    }

    /**
     * 显示二级菜单选项
     * @param v
     */
    private void showPopUp(View v){
        // Builds the menu in code: a white row of height Tools.getPxFrom750P(90) for each entry in
        // typeArrs, each followed by a 2-pixel divider. While typeArrs is empty the popup holds no
        // rows.
        LinearLayout layout=new LinearLayout(this);
        LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lParams.setMargins(Tools.getPxFrom750P(10), Tools.getPxFrom750P(10), Tools.getPxFrom750P(10), Tools.getPxFrom750P(10));
        layout.setLayoutParams(lParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_1));
        LinearLayout.LayoutParams lParamsLine=new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getPxFrom750P(90));
        LinearLayout.LayoutParams imgParams=new LinearLayout.LayoutParams(Tools.getPxFrom750P(30),Tools.getPxFrom750P(30));
        imgParams.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        imgParams.setMargins(Tools.getPxFrom750P(0), Tools.getPxFrom750P(0), Tools.getPxFrom750P(20), Tools.getPxFrom750P(0));
        LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        tvParams.weight=1;
        tvParams.setMargins(Tools.getPxFrom750P(20), Tools.getPxFrom750P(0), Tools.getPxFrom750P(0), Tools.getPxFrom750P(0));
        tvParams.gravity= Gravity.LEFT;
        for(int i=0;i<typeArrs.size();i++){
            // Copied into a final local so that each row's listener keeps its own position.
            final int index=i;
            LinearLayout layout1=new LinearLayout(this);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setGravity(Gravity.CENTER_VERTICAL);
            layout1.setLayoutParams(lParamsLine);
            layout1.setClickable(true);
            layout1.setBackgroundColor(Color.WHITE);
            TextView tv=new TextView(this);
            tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            tv.setTextSize(18);
            tv.setLayoutParams(tvParams);
            tv.setText(typeArrs.get(i));
            tv.setTextColor(Color.rgb(51,51,51));
            final ImageView img=new ImageView(this);
            img.setImageResource(R.drawable.fenxiang_pengyouquan_icon);
            img.setLayoutParams(imgParams);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The marker image starts hidden in each newly built row and is shown when its row is
            // tapped.
            img.setVisibility(View.GONE);
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouZhiAllTitle.setTextColor(Color.BLACK);
                    shouZhiAllBotton.setBackgroundColor(Color.WHITE);
                    shouZhiRunTitle.setTextColor(Color.BLACK);
                    shouZhiRunBotton.setBackgroundColor(Color.WHITE);
                    shouZhiTypeTitle.setTextColor(Color.RED);
                    shouZhiTypeBotton.setBackgroundColor(Color.RED);
                    img.setVisibility(View.VISIBLE);
                    shouZhiTypeTitle.setText(typeArrs.get(index));
                    // Row index 0 maps to type 2, index 1 to type 3 and so on, after the fixed tab
                    // values 0 and 1.
                    ShouZhiMingXiActivity.this.type=index+2;
                    closePopup();
                    clickAnotherTitle();
                }
            });

            View line=new View(this);
            LinearLayout.LayoutParams lineParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
            line.setLayoutParams(lineParam);
            line.setBackgroundColor(Color.rgb(240,248,255));

            layout1.addView(tv);
            layout1.addView(img);
            layout.addView(layout1);
            layout.addView(line);
        }
        // The popup fills the screen below the anchor. The outer layout's touch listener closes it
        // on touches that reach the background and returns false so the touch is not consumed; the
        // clickable rows handle their own taps.
        popupWindow=new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopup();
                return false;
            }
        });
        popupWindow.showAsDropDown(v);
    }
}
