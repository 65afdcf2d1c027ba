/*
 * Shows one shared-order post identified by the "basksingleid" intent extra. onCreate binds the
 * views in initView, then requestData fetches the post details, and dealWithJson fills the header,
 * image thumbnails, tags, praise state, comment list and related-post grid from that single JSON
 * response. The ispraise field is set by dealWithJson, read by the praise click handler to block a
 * repeat praise, and set to true by sendZan after a successful praise. Both a successful comment
 * send and a tap on a related post start a fresh instance of this activity with a basksingleid,
 * and that instance reloads everything through the same path.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ShareOrderAboutInfoAdapter;
import com.mileza.adapter.ShareOrderCommentInfoAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.MyViewGroup;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.module.ShareOrderAboutItem;
import com.mileza.module.ShareOrderCommentItem;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒晒单页面
 *
 */
public class ShareOrderPageActivity extends Activity
{
    /**
     * Post id read from the intent in onCreate; requestData sends it as a query parameter,
     * sendComment sends it as "commentid", and it is passed on when this activity restarts itself.
     */
    private String basksingleid;
    private ImageView userHead;// 用户头像
    private TextView userName;// 用户昵称
    private TextView timeText;// 时间
    private MyViewGroup tagGroup;// 标签
    private ImageView preImg;// 最大的图片
    private LinearLayout imgGroup;// 图片缩略图
    private ScrollView scrollView;
    private TextView shareOrderComment;// 评论
    private EditText shareOrderSendComment_edt;// 发送评论的编辑框
    private TextView shareOrder_comment_tv_send;// 发送评论编辑框后面的发送按钮
    private LinearLayout share_order_top_commentBlock;// 刚进入页面时中间的赞的图标和评论条数等
    private ImageView view_share_order_top_iv_praise;// 赞
    private TextView view_share_order_top_tv_praise_num;// 赞数目
    private ImageView view_share_order_top_iv_share;
    private TextView praiseNum;// 赞的个数
    private TextView listNum;// 列表
    private LinearLayout share_order_pageCommentTitleBlock;// 评论列表的标题
    private PullToRefreshListView commentListView;// 评论列表
    private TextView showListAllBtn;//全部列表点击按钮
    private LinearLayout share_order_page_aboutBlock;// 相关晒晒单
    private PullToRefreshGridView aboutGridView;// 相关晒晒单网格视图
    private ShareOrderCommentInfoAdapter commentAdapter;// 列表显示适配器
    private ShareOrderAboutInfoAdapter aboutAdapter;// 相关的晒晒单
    /**
     * Boxed and null until dealWithJson parses "ispraise"; the praise click listener that reads it
     * is attached only after that assignment, and sendZan sets it to true once a praise succeeds.
     */
    private Boolean ispraise;// 判断当前用户是否已对该贴点过赞
    private NewTitleBar titleBar;
    private BitmapUtils bitmapUtils;
    private FrameLayout fl_pic;// 首张图片的容器
    /**
     * Filled once by dealWithJson from the response's "list" array; the comment adapter is built
     * on this same list object.
     */
    private ArrayList<ShareOrderCommentItem> commentData = new ArrayList<ShareOrderCommentItem>();//评论数据列表
    /**
     * Filled by dealWithJson from "relateddatas"; a grid position is used directly as an index
     * here when a related post is tapped, so the list order must match the adapter order.
     */
    private ArrayList<ShareOrderAboutItem> aboutData = new ArrayList<ShareOrderAboutItem>();//相关的帖子列表



    /**
     * The extra is read before requestData runs, because the request URL is built from it, and
     * bitmapUtils is created before any image is displayed in dealWithJson.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_order_page);
        basksingleid = getIntent().getStringExtra("basksingleid");
        bitmapUtils = new BitmapUtils(ShareOrderPageActivity.this);
        initView();
        requestData();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // Title bar keeps only the back image, which calls onBackPressed, and the centre text;
        // every other slot is set to GONE.
        titleBar = (NewTitleBar) findViewById(R.id.share_order_page_title);
        titleBar.setLeftImage(R.drawable.btn_back, View.VISIBLE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();//返回上一页
            }
        });
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterImage(R.drawable.ic_launcher, 0, 0, View.GONE);
        titleBar.setCenterText("晒晒单", View.VISIBLE);
        titleBar.setRightImage(R.drawable.ic_launcher, View.GONE);
        titleBar.setRightText("", View.GONE);

        share_order_top_commentBlock = (LinearLayout) findViewById(R.id.share_order_top_commentBlock);
        // This block is hidden here and no code in this class shows it again.
        share_order_top_commentBlock.setVisibility(View.GONE);
        share_order_pageCommentTitleBlock = (LinearLayout) findViewById(R.id.share_order_pageCommentTitleBlock);
        share_order_page_aboutBlock = (LinearLayout) findViewById(R.id.share_order_page_aboutBlock);
        view_share_order_top_iv_praise = (ImageView) findViewById(R.id.view_share_order_top_iv_praise);
        view_share_order_top_tv_praise_num = (TextView) findViewById(R.id.view_share_order_top_tv_praise_num);
        scrollView = (ScrollView) findViewById(R.id.share_order_page_sv);

        // 找到底部编辑框及其布局以及其中的发送按钮
        shareOrderSendComment_edt = (EditText) findViewById(R.id.shareOrderSendComment_edt);
        shareOrder_comment_tv_send = (TextView) findViewById(R.id.shareOrder_comment_tv_send);
        shareOrder_comment_tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击发送按钮
                sendComment();
            }
        });

        // 首张图片的容器设为正方形，边长为屏幕宽度
        fl_pic = (FrameLayout) findViewById(R.id.view_share_order_top_fl_pic);
        // The cast means the picture container's parent in share_order_page must be a
        // LinearLayout; setting width and height to the same screen width makes the first picture
        // area a square, e.g. 1080 by 1080 on a 1080-wide screen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_pic.getLayoutParams();
        layoutParams.width = Tools.getScreenWidth();
        layoutParams.height = Tools.getScreenWidth();
        fl_pic.setLayoutParams(layoutParams);

        userHead = (ImageView) findViewById(R.id.view_share_order_top_iv_photo);
        userName = (TextView) findViewById(R.id.view_share_order_top_tv_name);
        timeText = (TextView) findViewById(R.id.view_share_order_top_tv_time);
        preImg = (ImageView) findViewById(R.id.view_share_order_top_iv_big_pic);
        imgGroup = (LinearLayout) findViewById(R.id.view_share_order_top_ll_small_pic); // 图片缩略图
        shareOrderComment = (TextView) findViewById(R.id.view_share_order_top_tv_content);
        tagGroup = (MyViewGroup) findViewById(R.id.view_share_order_top_mvg_tag);
        // Uses the same view id as view_share_order_top_tv_praise_num, so both fields hold the
        // same TextView; dealWithJson writes the count through this one, and sendZan increments it
        // through the other.
        praiseNum = (TextView) findViewById(R.id.view_share_order_top_tv_praise_num);
        listNum = (TextView) findViewById(R.id.share_order_listNumId);
        commentListView = (PullToRefreshListView) findViewById(R.id.view_share_order_list_listview); // 评论列表
        // Header dividers are turned off and row dividers are 1 pixel; pull-to-refresh is disabled
        // because the list only shows the comments from the first response.
        commentListView.getRefreshableView().setHeaderDividersEnabled(false);
        commentListView.getRefreshableView().setDividerHeight(1);
        commentListView.setMode(PullToRefreshBase.Mode.DISABLED);

        showListAllBtn = (TextView)findViewById(R.id.share_order_list_showAllBtn); //全部列表按钮
        aboutGridView = (PullToRefreshGridView) findViewById(R.id.view_share_order_bottom_gridview); // 相关的晒晒单
        // The related grid also has refresh disabled and is used as a plain grid inside the page's
        // scroll view.
        aboutGridView.setMode(PullToRefreshBase.Mode.DISABLED);

        view_share_order_top_iv_share = (ImageView) findViewById(R.id.view_share_order_top_iv_share);
    }

    /**
     * Shows the loading dialog and issues the detail request; the dialog is hidden in the callback
     * before the response is parsed.
     */
    private void requestData()
    {
        LoadingDialog.showLoadingDialog(ShareOrderPageActivity.this);
        String url = WebUtil.toUrl("basksingledetails", WebUtil.FIND_GOODS_MODULE,null);
        // Token and id are appended as raw query text with no encoding, e.g. id "12" gives
        // "...&token=<token>&basksingleid=12".
        url += "&token=" + SharePerferenceHelper.getToken();
        url += "&basksingleid=" + basksingleid;
        Log.i("shareorderUrl", "basksingleid=" + basksingleid);
        WebUtil.sendRequest(url, new IWebCallback()
        {
            @Override
            public void webCallback(String jsonString)
            {
                LoadingDialog.hideLoadingDialog();
                dealWithJson(jsonString);
            }
        });
    }

    /**
     * Parses the detail response and builds the whole page from it. Every getX call throws
     * JSONException on a missing key, and the single catch at the end only prints it, so a missing
     * field stops the rest of the page from being filled while the views already set stay as they
     * are.
     */
    private void dealWithJson(String jsonString)
    {
        try
        {
            JSONObject obj = new JSONObject(jsonString);

            Boolean flag = obj.getBoolean("success");
            if (flag)
            {
                // 首先是晒晒单信息
                final JSONObject basksingleinfo = obj.getJSONObject("basksingleinfo");
                final String name = basksingleinfo.getString("basksinglename");
                final String headimg = basksingleinfo.getString("userimg");
                // The numeric id is turned into a string because sendZan puts it into a String map
                // as "thumbid".
                final String basksingleidtop = basksingleinfo.getInt("basksingleid") + "";
                ispraise = basksingleinfo.getBoolean("ispraise");
                final String shareurl = basksingleinfo.getString("shareurl");
                final String singleTime = basksingleinfo.getString("basksingletime");

                bitmapUtils.display(userHead, headimg);
                userName.setText(name);
                timeText.setText(singleTime);

                // 商品图片缩略图，第一张同时显示为大图
                final JSONArray goodsImages = basksingleinfo.getJSONArray("goodsImags");
                for (int i = 0; i < goodsImages.length(); i++)
                {
                    JSONObject imgObj = goodsImages.getJSONObject(i);
                    final String goodsfullimg = imgObj.getString("goodsfullimg");
                    String goodsimg = imgObj.getString("goodsimg");

                    // With a null root the attach flag has no effect, so the returned view is the
                    // layout's own root; the click handler below casts each imgGroup child to
                    // FrameLayout and hides its child 0, so view_frame_pic's root must be a
                    // FrameLayout whose first child is the selection frame.
                    View view = getLayoutInflater().inflate(R.layout.view_frame_pic, null, true);
                    final View frame = view.findViewById(R.id.view_share_order_top_view_frame_1);
                    ImageView iv_pic_1 = (ImageView) view.findViewById(R.id.view_share_order_top_iv_pic_1);

                    if (i == 0)
                    {
                        bitmapUtils.display(preImg, goodsfullimg);
                        frame.setVisibility(View.VISIBLE);
                        // 分享时使用第一张图片
                        ((LinearLayout)view_share_order_top_iv_share.getParent()).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // An empty share URL is treated as a post that has not passed
                                // review, so a toast is shown instead of the share dialog.
                                if (TextUtils.isEmpty(shareurl))
                                {
                                    Tools.toastShow("晒单未通过审核，暂不能分享");
                                }
                                else
                                {
                                    try
                                    {
                                        // The content is read from basksingleinfo again at click
                                        // time and used as the share title.
                                        showShareDialog(basksingleinfo.getString("basksinglecontent"), goodsfullimg, shareurl);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        // Hidden frames keep their space, so thumbnails do not shift when the
                        // selection moves.
                        frame.setVisibility(View.INVISIBLE);
                    }
                    bitmapUtils.display(iv_pic_1,goodsimg);

                    // Tapping a thumbnail hides the selection frame of every thumbnail and then
                    // shows this one's frame. For example, tapping the third of four hides the
                    // frames of children 0 to 3, shows the third frame, and loads that image's
                    // goodsfullimg into preImg.
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            int childCount = imgGroup.getChildCount();
                            for (int j = 0; j < childCount; j++)
                            {
                                FrameLayout fl = (FrameLayout) imgGroup.getChildAt(j);
                                fl.getChildAt(0).setVisibility(View.INVISIBLE);
                            }
                            frame.setVisibility(View.VISIBLE);
                            bitmapUtils.display(preImg, goodsfullimg);
                        }
                    });
                    imgGroup.addView(view);
                }

                // 加载点赞的信息
                //当前用户已点赞则显示点亮的点赞按钮
                if(ispraise)
                {
                    view_share_order_top_iv_praise.setImageResource(R.drawable.zan_icon_2);
                }else
                {
                    view_share_order_top_iv_praise.setImageResource(R.drawable.zan_icon_1);
                }
                ((LinearLayout)view_share_order_top_iv_praise.getParent()).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (TextUtils.isEmpty(SharePerferenceHelper.getToken()))
                        {
                            Intent i = new Intent(ShareOrderPageActivity.this, LoginActivity.class);
                            startActivity(i);
                        }
                        else
                        {
                            if (ispraise)
                            {
                                Tools.toastShow("您已点过赞");
                            }
                            else
                            {
                                sendZan(basksingleidtop, view_share_order_top_iv_praise, view_share_order_top_tv_praise_num);
                            }
                        }
                    }
                });

                // 加载晒单内容
                shareOrderComment.setText(basksingleinfo.getString("basksinglecontent"));    //晒单的内容 文字
                // 加载标签信息
                JSONArray tagArr = basksingleinfo.getJSONArray("tags");
                // Each tag becomes a clickable orange TextView with a 30-pixel left margin added
                // to tagGroup; optInt yields 0 for a missing "tagid", while a missing "tagtitle"
                // throws.
                for (int j = 0; j < tagArr.length(); j++)
                {
                    final JSONObject tagobj = tagArr.getJSONObject(j);
                    final int tagid = tagobj.optInt("tagid");
                    final String tagTitle = tagobj.getString("tagtitle");
                    TextView tv = new TextView(this);
                    tv.setClickable(true);//TextView始终可点击
                    tv.setTextSize(14);
                    tv.setTextColor(Color.rgb(255, 70, 1));
                    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mlp.leftMargin = 30;
                    tv.setLayoutParams(mlp);
                    tv.setText(tagTitle);
                    // A tag tap opens TagActivity with the tag's title and id as extras.
                    tv.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent i = new Intent(ShareOrderPageActivity.this, TagActivity.class);
                            i.putExtra("tagtitle", tagTitle);
                            i.putExtra("tagid", tagid);
                            startActivity(i);
                        }
                    });
                    tagGroup.addView(tv);
                }

                // 赞的数目
                praiseNum.setText(basksingleinfo.getString("praise"));
                // 下面是评论列表
                String numOfList = obj.getString("listcount");
                // "listcount" is compared as a string, so only the exact text "0" hides the
                // comment section; for example "3" shows the count and builds the list from the
                // "list" array.
                if (!numOfList.equals("0"))
                {
                    listNum.setText(numOfList);
                    // FastjsonTools converts the JSON text of "list" into ShareOrderCommentItem
                    // objects, which are appended to commentData.
                    ArrayList<ShareOrderCommentItem> list = (ArrayList<ShareOrderCommentItem>) FastjsonTools.toJsonArray(obj.getJSONArray("list").toString(), ShareOrderCommentItem.class);
                    commentData.addAll(list);
                    Log.i("datarex", commentData.get(0).getAuthorname());
                    commentAdapter = new ShareOrderCommentInfoAdapter(ShareOrderPageActivity.this, commentData);
                    commentListView.setAdapter(commentAdapter);

                    // 数据加载完成后根据子项设置列表高度
                    WebUtil.setPullToRefreshListViewHeightBasedOnChildren(commentListView);
                    showListAllBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)  //显示全部评论
                        {
                            // 先判断是否已登录
                            if (TextUtils.isEmpty(SharePerferenceHelper.getToken()))
                            {
                                Intent i = new Intent(ShareOrderPageActivity.this, LoginActivity.class);
                                startActivity(i);
                            } else
                            {
                                Intent i = new Intent(ShareOrderPageActivity.this, FindGoodCommentListActivity.class);
                                i.putExtra("commenttype", 1);//晒单——1
                                i.putExtra("commentid", Integer.parseInt(basksingleid));
                                startActivity(i);
                            }
                        }
                    });
                }
                else
                {
                    // With no comments, both the list title and the "show all" button are removed
                    // from the layout.
                    share_order_pageCommentTitleBlock.setVisibility(View.GONE);
                    showListAllBtn.setVisibility(View.GONE);    //隐藏显示全部列表的按钮
                }

                // 加载相关的晒晒单信息
                JSONArray relateddatas = obj.getJSONArray("relateddatas");
                int length = relateddatas.length();
                if (length != 0)
                {
                    for (int i = 0; i < length; i++)
                    {
                        JSONObject o = relateddatas.getJSONObject(i);
                        String basksinglecontent = o.getString("basksinglecontent");
                        String praise = o.getString("praise");
                        boolean ifpraise = o.getBoolean("ispraise");
                        String message = o.getString("message");

                        JSONArray a1 = o.getJSONArray("goodsImags");
                        String img = "";
                        if ((a1.length() != 0)) {
                            img = a1.getJSONObject(0).getString("goodsfullimg");
                        }
                        ShareOrderAboutItem item = new ShareOrderAboutItem();
                        // When a related entry has no "basksingleid", the current post's id is
                        // used instead, so tapping that entry reopens this same post.
                        item.setBasksingleid(o.optString("basksingleid", basksingleid));
                        item.setBasksinglecontent(basksinglecontent);
                        item.setIfpraise(ifpraise);
                        item.setPraise(praise);
                        item.setMessage(message);
                        item.setImg(img);
                        aboutData.add(item);
                    }
                    aboutAdapter = new ShareOrderAboutInfoAdapter(ShareOrderPageActivity.this, aboutData);
                    aboutGridView.setAdapter(aboutAdapter);
                    // As with the comment list, the grid is sized to its children so that the
                    // outer scroll view does all the scrolling.
                    WebUtil.setPullToRefreshGridViewHeightBaseOnChildren(aboutGridView);

                    aboutGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // A new instance is started without finishing this one, so Back
                            // returns to the post that was open before.
                            Intent i = new Intent(ShareOrderPageActivity.this, ShareOrderPageActivity.class);
                            i.putExtra("basksingleid", aboutData.get(position).getBasksingleid());
                            startActivity(i);
                        }
                    });
                }
                else
                {
                    share_order_page_aboutBlock.setVisibility(View.GONE);
                }

                // The scroll reset is posted instead of run directly, so it happens after the
                // views added above have been queued for layout, and the page opens at its top.
                scrollView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
            else
            {
                // 加载错误提示信息
                String message = obj.getString("message");
                if (!TextUtils.isEmpty(message))
                {
                    Tools.toastShow(message);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发送点赞的信号
     */
    private void sendZan(String infoid, final ImageView img, final TextView tv_praise_num)
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        params.put("type", "1");// 晒晒单
        params.put("thumbid", infoid);

        String url = WebUtil.toUrl("thumbsup", WebUtil.FIND_GOODS_MODULE,null);
        WebUtil.sendRequestForPost(url, null, params, new IWebCallback()
        {
            @Override
            public void webCallback(String jsonString)
            {
                try
                {
                    JSONObject obj = new JSONObject(jsonString);
                    Boolean flag = obj.getBoolean("success");
                    if (flag)
                    {
                        Tools.toastShow("点赞成功");

                        img.setImageResource(R.drawable.zan_icon_2);
                        // The new count is computed from the text on screen, e.g. "12" becomes
                        // "13"; text that is not an integer throws NumberFormatException, which
                        // the catch below prints.
                        tv_praise_num.setText(""+(Integer.parseInt(tv_praise_num.getText().toString())+1));
                        ispraise = true;
                    } else
                    {
                        String msg = obj.getString("message");
                        Tools.toastShow(msg);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback()
        {
            @Override
            public void webCallback(String jsonString)
            {
                Tools.toastShow("请求失败");
            }
        });
    }


    /**
     * 关闭软键盘
     */
    private void closeSoft()
    {
        // peekDecorView returns null before the window's decor exists, and in that case there is
        // no keyboard to hide, so nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null)
        {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 发送评论
     */
    private void sendComment()
    {
        closeSoft();
        if (shareOrderSendComment_edt.getText().toString().trim().equals("")) {
            Tools.toastShow("发送内容不可为空");
        } else {
            LoadingDialog.showLoadingDialog(ShareOrderPageActivity.this);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", SharePerferenceHelper.getToken());
            params.put("comment", shareOrderSendComment_edt.getText().toString());
            params.put("commenttype", "1");//晒单评论——1
            params.put("commentid", basksingleid);//晒单的id
            String url = WebUtil.toUrl("commentsubmit", WebUtil.FIND_GOODS_MODULE,null);
            WebUtil.sendRequestForPost(url, null, params, new IWebCallback()
            {
                @Override
                public void webCallback(String jsonString)
                {
                    LoadingDialog.hideLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        boolean isSsuccess = jsonObject.optBoolean("success");
                        if (isSsuccess) {
                            Tools.toastShow("评论成功!");
                            // 清空输入框
                            shareOrderSendComment_edt.setText("");
                            // finish only marks this instance to close; the following
                            // startActivity still runs from it and opens the replacement page.
                            finish();
                            Intent i = new Intent(ShareOrderPageActivity.this, ShareOrderPageActivity.class);
                            i.putExtra("basksingleid", basksingleid);
                            startActivity(i);
                        } else {
                            String msg = jsonObject.optString("message");
                            Tools.toastShow(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new IWebCallback() {
                @Override
                public void webCallback(String jsonString) {
                    LoadingDialog.hideLoadingDialog();
                }
            });
        }
    }


    /**
     * Both share SDK setups are called each time the dialog is opened, before the popup is built.
     */
    public void showShareDialog(final String titleStr, final String imgUrl, final String shareUrl)
    {
        ShareUtils.initWeixinShare(this);
        ShareUtils.initSinaShare(this);

        SharePopupWindow sharePopupWindow = new SharePopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The title is cut to the first 50 characters and also used as the description;
                // for example, 80 characters of post content yield a 50-character title.
                String title = titleStr.length() > 50 ? titleStr.substring(0, 50) : titleStr;
                String description = title;
                String bigImageUrl = imgUrl;
                switch (v.getId()) {
                    // The first argument of shareToWeixin is 0 for the ib_share_weixin button and
                    // 1 for the ib_share_pengyouquan button; ib_share_sina goes through
                    // sendMessage instead.
                    case R.id.ib_share_weixin:
                        ShareUtils.shareToWeixin(0, title, description, shareUrl, bigImageUrl, false);
                        break;
                    case R.id.ib_share_pengyouquan:
                        ShareUtils.shareToWeixin(1, title, description, shareUrl, bigImageUrl, false);
                        break;
                    case R.id.ib_share_sina:
                        ShareUtils.sendMessage(ShareOrderPageActivity.this, title, bigImageUrl, shareUrl, false);
                        break;
                }
            }
        });

        // The popup is anchored to the bottom of the window's decor view.
        sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume is paired with MobclickAgent.onPause in onPause so the analytics
        // library can measure how long the page is shown.
        MobclickAgent.onResume(this);       //统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any open keyboard when the page leaves the foreground, before the analytics pause
        // call.
        closeSoft();
        MobclickAgent.onPause(this);
    }
}
