/*
 * Bottom-anchored picker dialog that shows the keys of a MapModule list on a wheel. On confirm it
 * hands the chosen key and its value to a ProGoodsTypeInterface callback, then dismisses. The
 * constructor builds everything: it inflates the layout, sets window size, gravity and animation,
 * finds the wheel and button, attaches listeners and fills the wheel. The selected key and value
 * start at the first list entry and follow the wheel through onChanged, which reads the same list
 * by index.
 */
package com.mileza.myviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mileza.R;
import com.mileza.module.MapModule;
import com.mileza.wheel.widget.OnWheelChangedListener;
import com.mileza.wheel.widget.WheelView;
import com.mileza.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.List;

public class ProGoodsTypesDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private Button mBtnConfirm;

    private WheelView mViewGoodstype;
    private Context mContext;
    protected String[] mGoodtypeDatas;
    protected String mCurrentkey;
    protected String mCurrentvalue;
    /**
     * Must be non-null, because it is called without a check when confirm is tapped.
     */
    private ProGoodsTypeInterface goodsTypeCallback; 
    private List<MapModule> typeDatasList;


    public ProGoodsTypesDialog(Context context,ProGoodsTypeInterface goodsTypeCallback,List<MapModule> typeDatasList) {
        super(context);
        mContext = context;
        this.goodsTypeCallback = goodsTypeCallback;
        this.typeDatasList = typeDatasList;
        initView(context);
    }

    /**
     * requestWindowFeature must come before setContentView. setUpViews must run before the
     * listener and data steps, because both use the views it finds.
     */
    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.popupdialog, null, true);
        setContentView(view);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.alpha = 1.0f;
        // Full width, content height, pinned to the bottom edge, so the dialog opens as a sheet at
        // the foot of the screen.
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        getWindow().setWindowAnimations(R.style.mystyleDialog);
        setCanceledOnTouchOutside(true);
        setUpViews();
        setUpListener();
        setUpData();
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

    public void showDialog() {
        show();
    }

    public void hideLoadingDialog() {
        dismiss();
    }
    
    /**
     * @Description:初始化商品类型数据信息
     */
    protected void initGoodstypeData() {
        // With a null or empty list the key and value stay null and the wheel gets a zero-length
        // array, so confirming sends null and null.
        if (typeDatasList != null && !typeDatasList.isEmpty()) {
            mCurrentkey = typeDatasList.get(0).getKey();
            mCurrentvalue = typeDatasList.get(0).getValue();
        }
        int size = typeDatasList == null ? 0 : typeDatasList.size();
        mGoodtypeDatas = new String[size];
        for(int i = 0; i < size; i++){
            // The wheel shows only keys, in list order, so wheel position i maps to typeDatasList
            // entry i.
            mGoodtypeDatas[i] = typeDatasList.get(i).getKey();
        }
    }



    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewGoodstype) {
            updateShowdata();
        } 
    }

    private void updateShowdata() {

        
         // Example: with entries (A, 1) and (B, 2), scrolling to position 1 sets the key to B and
         // the value to 2.
         int pCurrent = mViewGoodstype.getCurrentItem();
         mCurrentkey = typeDatasList.get(pCurrent).getKey();
         mCurrentvalue = typeDatasList.get(pCurrent).getValue();
       
    }

    /**
     * @Description:增加控件的监听事件
     */
    private void setUpListener() {
        //增加监听事件
        mViewGoodstype.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * @Description:控件界面数据初始化绑定
     */
    private void setUpData() {
        initGoodstypeData();
        mViewGoodstype.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mGoodtypeDatas));
        // Seven rows are visible at once, whatever the list length.
        mViewGoodstype.setVisibleItems(7);
       
    }

    /**
     * @Description:初始化控件信息
     */
    private void setUpViews() {
        mViewGoodstype = (WheelView) findViewById(R.id.personal_message_list_item_head);
        mBtnConfirm = (Button) findViewById(R.id.personalChat_tv_send);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personalChat_tv_send:
                showSelectedResult();//显示结果
                break;
            default:
                break;
        }
    }

    private void showSelectedResult() {
           goodsTypeCallback.getGoodsTypeResult(mCurrentkey, mCurrentvalue);
           dismiss();
    }
  
    
    public interface ProGoodsTypeInterface {
        /**
         * 获取更改商品返回的结果
         * key：key为商品类型数据
         */
        public void getGoodsTypeResult(String key, String value);
    }

    
}
