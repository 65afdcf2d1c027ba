/*
 * Shows batch-purchase items in a list, each row with an icon, label, text, a select toggle and a
 * quantity field bounded between 0 and the item's maxnum. The quantity can be edited by typing,
 * guarded by a TextWatcher, or by the minus and plus buttons, which check bounds in checkInputNum
 * and then rebuild the list with notifyDataSetChanged. Quantities are kept as strings on the
 * BatchPurchaseEnty and parsed with Integer.parseInt on each change. Toggling selection flips the
 * entity's flag and reports a "gc_id&tag_id" key with the row position to the SelectListener.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.BatchPurchaseEnty;
import com.mileza.module.SelectListener;
import com.mileza.utils.Tools;

import java.util.List;

public class BatchPurchaseAdapter extends BaseAdapter {
    private List<BatchPurchaseEnty> list;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Must be set through setSelectListener before any row's select area is clicked, since
     * clickEventForState calls it without a null check.
     */
    private SelectListener mSelectListener;

    public void setSelectListener(SelectListener listener){
        this.mSelectListener = listener;
    }
    public BatchPurchaseAdapter(Context context, List<BatchPurchaseEnty> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context, Tools.getCacheDir());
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row view is inflated on every call and the passed-in view is ignored, so each call
        // builds fresh children and attaches a fresh TextWatcher.
        view = LayoutInflater.from(context).inflate(R.layout.version_update,null, true);
        RelativeLayout rl_state_select = (RelativeLayout) view.findViewById(R.id.shouZhiTypeBotton);//点击选择的区域
        final ImageView iv_state_select = (ImageView) view.findViewById(R.id.shouZhiMingxiListId);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.shouzhiNoDataId);
        TextView tv_name = (TextView)view.findViewById(R.id.shouZhiMingXiMonthId);
        TextView tv_text = (TextView)view.findViewById(R.id.shouZhiMingXiTypeRelative);
        Button btn_reduction = (Button)view.findViewById(R.id.shouZhiMingXiTypeName);
        final EditText tv_num = (EditText)view.findViewById(R.id.shouZhiMingXiBeiZhu);
        Button btn_add = (Button)view.findViewById(R.id.shouZhiMingXiIcon);

        final BatchPurchaseEnty batchPurchaseEnty = list.get(position);
        bitmapUtils.display(iv_icon,batchPurchaseEnty.getIcon());
        if(batchPurchaseEnty.isSelecetState()){
            iv_state_select.setImageResource(R.drawable.dingdanguanli_icon_new);
        }else{
            iv_state_select.setImageResource(R.drawable.dingdanguanli_icon);
        }
        tv_name.setText(batchPurchaseEnty.getLable());
        // The stored quantity is put into the field before the watcher is attached, so this
        // initial setText does not run the validation below.
        tv_num.setText(batchPurchaseEnty.getCurnum());
        tv_text.setText(batchPurchaseEnty.getText());
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Editing the Editable here fires afterTextChanged again, so each branch that
                // rewrites the text runs through this watcher a second time with the new value.
                Editable eb = tv_num.getText();
                if(TextUtils.isEmpty(eb.toString())){
                     // Appending "0" makes the field "0"; the re-entered watcher parses 0, skips
                     // the leading-zero branch because cur is not above 0, and stores "0" again.
                     eb.append("0");
                    batchPurchaseEnty.setCurnum("0");
                     Tools.toastShow("可进数量最小为0");
                }else {
                    // Integer.parseInt throws NumberFormatException when maxnum or the typed text
                    // is not a valid int, for example more digits than an int holds.
                    int max = Integer.parseInt(batchPurchaseEnty.getMaxnum());
                    int cur = Integer.parseInt(eb.toString());
                    //第一位为0，第二位不是0的，
                    if(eb.toString().startsWith("0")&&cur>0){
                        // Strips leading zeros by rewriting the text as the parsed number, e.g.
                        // "05" becomes "5", which is then stored.
                        eb.replace(0,eb.length(),cur+"");
                        batchPurchaseEnty.setCurnum(cur+"");
                    }else if(cur > max){
                        int select = tv_num.getSelectionStart();
                        // Removes the character just before the cursor, i.e. the digit just typed:
                        // with max 10, typing "2" after "1" gives "12", cur 12 exceeds 10, and the
                        // field goes back to "1".
                        eb.delete(select-1,select);
                        batchPurchaseEnty.setCurnum(eb.toString());
                        Tools.toastShow("可进数量最大为" + max);
                    }else {
                        batchPurchaseEnty.setCurnum(eb.toString());
                    }
                }


            }
        });

        //左侧点击选中事件
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEventForState(iv_state_select, batchPurchaseEnty,position);
            }
        });

        //数量---按钮点击事件
        btn_reduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reductionNum(batchPurchaseEnty);
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNum(batchPurchaseEnty);
            }
        });
        return view;
    }
    //点击对号的回调.
    /**
     * 1，修改实体状态
     * 2.回调选择监听
     * @param imageView
     * @param batchPurchaseEnty
     * @param postion
     */
    private void clickEventForState(ImageView imageView, BatchPurchaseEnty batchPurchaseEnty,int postion) {
        // Flips the entity's flag and swaps the check image in place without a list refresh, then
        // reports the same "gc_id&tag_id" key through noSelected or selected together with the row
        // position.
        if(batchPurchaseEnty.isSelecetState()){
            batchPurchaseEnty.setSelecetState(false);
            imageView.setImageResource(R.drawable.dingdanguanli_icon);
            String gid = batchPurchaseEnty.getGc_id() + "&" + batchPurchaseEnty.getTag_id();
            mSelectListener.noSelected(gid,postion);
        }else{
            batchPurchaseEnty.setSelecetState(true);
            imageView.setImageResource(R.drawable.dingdanguanli_icon_new);
            String gid = batchPurchaseEnty.getGc_id() + "&" + batchPurchaseEnty.getTag_id();
            mSelectListener.selected(gid, postion);
        }
    }

    /**
     * Decrements only when checkInputNum allows it, then notifyDataSetChanged rebuilds the rows so
     * the field shows the new quantity.
     */
    private void reductionNum(BatchPurchaseEnty enty){
        if(checkInputNum(enty,1)){
            String  curNum =  Integer.parseInt(enty.getCurnum())-1+"";
            enty.setCurnum(curNum);
            notifyDataSetChanged();
        }
    }
    /**
     * Mirrors reductionNum: adds one after the upper-bound check and refreshes the list.
     */
    private void addNum(BatchPurchaseEnty enty){
        if(checkInputNum(enty,0)){
            String  curNum =  Integer.parseInt(enty.getCurnum())+1+"";
            enty.setCurnum(curNum);
            notifyDataSetChanged();
        }
    }
   /**
    * Returns true only when the step stays in range, showing a toast otherwise: with max 5, cur 5
    * and style 0 it refuses to add; with cur 0 and style 1 it refuses to subtract. Other style
    * values skip both bound checks and always pass.
    */
   private boolean checkInputNum(BatchPurchaseEnty enty,int style){
        /*
         * style   0--增加  1--减1
         */
       boolean flag = false;
           int max = Integer.parseInt(enty.getMaxnum());
           int cur = Integer.parseInt(enty.getCurnum());
       if(cur <= 0 && style == 1){
           Tools.toastShow("可进数量最小为0");
       }else if(cur >= max && style == 0){
           Tools.toastShow("可进数量最大为" + max);
       }else{
           flag = true;
       }
        return flag;
   }

}
