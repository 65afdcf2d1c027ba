/*
 * Shows the invite-code application screen. On creation it reads the saved token, requests the
 * code-status endpoint and parses the JSON into an OpenCode. In doBind, that object's status,
 * canapply flag, begin and end times and cooldown seconds pick one of seven layouts. Apply clicks
 * go through applyCodeOnClickListener, which calls the apply endpoint and then either re-requests
 * the status URL kept in the url field or switches to the success layout with the returned code.
 * Once a code is shown, the button calls the open-shop endpoint with the token and code. Network
 * callbacks reach the views through newHandler, and a Timer drives the cooldown countdown, which
 * is cancelled when the view is destroyed.
 */
package com.mileza.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.module.OpenCode;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//申请页面
public class MsdApplyFragment extends Fragment {
    private TextView tv_msd_apply_first;
    private TextView tv_msd_apply_second;
    private TextView tv_msd_apply_third;
    private TextView tv_msd_apply_fourth;
    private TextView tv_msd_apply_six;
    private TextView tv_msd_apply_seven;
    private TextView tv_msd_apply_eight;
    private TextView tv_msd_apply_nine;
    /**
     * Last OpenCode parsed by doBind; the status-1 open-shop click reads its code when pressed, so
     * a later render replaces that code.
     */
    private OpenCode openCode;
    private Button btn_msd_apply_five;
    /**
     * Status endpoint with the token appended, built once in initData and reused by
     * applyCodeOnClickListener to re-render after an apply attempt.
     */
    private String url = "";
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the fragment; callbacks use it to reach the views from there.
     */
    private Handler newHandler = new Handler();
    /**
     * Token read in initData; the status-1 open-shop click uses this field, while initSuccessView
     * and the apply listener work with their own copies.
     */
    private String token = "";
    /**
     * Cooldown seconds left, decremented on the Timer thread and read by the runnable posted to
     * newHandler.
     */
    private long second = 0;
    /**
     * Holds only the most recently started cooldown Timer so onDestroyView can cancel it.
     */
    private Timer cooldownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msd_apply, container, false);
        // Views are bound before initData, because the first response may reach doBind, which
        // writes to these fields.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no cooldown branch has run; cancelling stops further ticks from posting button
        // updates.
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
    }

    private void initView(View view) {
        btn_msd_apply_five = (Button) view.findViewById(R.id.btn_msd_apply_five);
        tv_msd_apply_first = (TextView) view.findViewById(R.id.tv_msd_apply_first);
        tv_msd_apply_second = (TextView) view.findViewById(R.id.tv_msd_apply_second);
        tv_msd_apply_third = (TextView) view.findViewById(R.id.tv_msd_apply_third);
        tv_msd_apply_fourth = (TextView) view.findViewById(R.id.tv_msd_apply_fourth);
        tv_msd_apply_six = (TextView) view.findViewById(R.id.tv_msd_apply_six);
        tv_msd_apply_seven = (TextView) view.findViewById(R.id.tv_msd_apply_seven);
        tv_msd_apply_eight = (TextView) view.findViewById(R.id.tv_msd_apply_eight);
        tv_msd_apply_nine = (TextView) view.findViewById(R.id.tv_msd_apply_nine);
    }

    private void initData() {
        token = SharePerferenceHelper.getToken();
        url = WebUtil.toUrl("http://api.shop.example:8080/shopopencode/android/") + token;
        // A null handler makes renderActivityCallback call doBind directly on whichever thread
        // invokes webCallback.
        WebUtil.sendRequest(url, new renderActivityCallback(null));
    }

    /**
     * 将毫秒数转换为“年 、月、日”,返回String
     */
    public String dateToNYRString(long time) {
        Date date = new Date(time);
        // Built on each call with the default locale and time zone, so the same millis can print
        // as a different day on a device in another zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换为“日、时、分、秒”,返回String
     */
    public String dateToSFString(long time) {
        // Whole seconds only; leftover milliseconds are dropped. Example: 90061000 ms gives 90061
        // s, which is 1 day with 3661 s left, i.e. 1 hour, 1 minute and 1 second, so
        // "01日01小时01分01秒". %02d pads to at least two digits, so 120 days prints as 120.
        long s = time / 1000;
        return String.format("%02d日%02d小时%02d分%02d秒", s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * 点击申请按钮后，成功执行的页面绘制
     */
    public void initSuccessView(final String token, final String code) {
        // Mirrors the status-1 branch of doBind, but takes the token and code from the apply
        // response instead of the fields.
        tv_msd_apply_first.setText("恭喜您，成功获得邀请码！");
        tv_msd_apply_second.setText(code);
        tv_msd_apply_third.setVisibility(View.INVISIBLE);
        tv_msd_apply_fourth.setVisibility(View.INVISIBLE);
        btn_msd_apply_five.setBackgroundColor(getResources().getColor(R.color.banner_color_pressed));
        tv_msd_apply_six.setVisibility(View.INVISIBLE);
        tv_msd_apply_seven.setVisibility(View.INVISIBLE);
        tv_msd_apply_eight.setVisibility(View.INVISIBLE);
        tv_msd_apply_nine.setVisibility(View.INVISIBLE);
        btn_msd_apply_five.setText("立即开通");
        btn_msd_apply_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the token and code passed in, not the fields, so the request carries the
                // values from the apply that succeeded.
                String url = WebUtil.toUrl("http://api.shop.example:8080/openshopwithcode/android/") + token
                        + "/" + code;
                WebUtil.sendRequest(url, new IWebCallback() {
                    @Override
                    public void webCallback(String jsonString) {
                        try {
                            JSONObject object = new JSONObject(jsonString);
                            boolean success = object.getBoolean("success");
                            // On success the flag on CustomApplication is set before
                            // Tools.isOpenShop is called with the current activity.
                            if (success) {
                                CustomApplication.isopened = true;
                                Tools.isOpenShop(token, getActivity());
                            } else {
                                final String msg = object.getString("message");
                                // Only the failure toast is posted through newHandler; the success
                                // path calls Tools.isOpenShop from the callback's own thread.
                                newHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tools.toastShow(msg);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or a missing success or message key, ends here and
                            // leaves the screen unchanged.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Click handler for the apply button, installed by doBind in the open-window branch and again
     * when a cooldown ends.
     */
    class applyCodeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the token again at click time rather than using the field.
            final String token = SharePerferenceHelper.getToken();
            String urls = WebUtil.toUrl("http://api.shop.example:8080/applyopencode/android/") + token;
            WebUtil.sendRequest(urls, new IWebCallback() {
                @Override
                public void webCallback(String jsonString) {
                    try {
                        final JSONObject object = new JSONObject(jsonString);
                        int status = object.getInt("status");
                        // Status 1 or 2 triggers a fresh fetch of the status URL and a full
                        // re-render posted through newHandler. Status 3 shows the success layout
                        // with the returned code. Any other status makes no change.
                        if (status == 1 || status == 2) {
                            WebUtil.sendRequest(url, new renderActivityCallback(newHandler));
                        } else if (status == 3) {
                            newHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The code key is read inside the posted runnable, so if
                                        // it is missing the exception is caught here and the
                                        // success layout is not drawn.
                                        String code = object.getString("code");
                                        initSuccessView(token, code);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * IWebCallback that parses the status response and redraws the screen; the optional handler
     * decides which thread runs doBind.
     */
    class renderActivityCallback implements IWebCallback {

        Handler handler = null;

        public renderActivityCallback(Handler myHandler) {
            handler = myHandler;
        }

        @Override
        public void webCallback(final String jsonString) {
            // With a handler, the JSON string is captured and bound later on that handler's
            // looper; without one, binding happens at once.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doBind(jsonString);
                    }
                });
            } else {
                doBind(jsonString);
            }
        }

        /**
         * Picks the first matching branch using status, canapply, the begin and end times compared
         * in millis with the device clock, and the cooldown seconds. A combination that matches no
         * branch, such as status 2 after begintime, leaves the views as they were.
         */
        private  void doBind(String jsonString) {
            // 绘制页面步骤和注意事项：当前时间和开始结束时间只能用毫秒数（long）来进行比较
            openCode = FastjsonTools.toJsonObj(jsonString, OpenCode.class);
            int status = openCode.getStatus();
            boolean canapply = openCode.isCanapply();
            long begintime = openCode.getBegintime();
            Date date = new Date();
            // Device clock time; the same response can land in a different branch if the device
            // clock differs from the server's times.
            long currenttime = date.getTime();
            long endtime = openCode.getEndtime();
            long canaplysecond = openCode.getCanaplysecond();
            // 已领取
            if (status == 1) {
                // Status 1 means a code is already held: show it and turn the button into the
                // open-shop action.
                tv_msd_apply_first.setText("恭喜您，成功获得邀请码！");
                tv_msd_apply_second.setText(openCode.getCode());
                tv_msd_apply_third.setVisibility(View.INVISIBLE);
                tv_msd_apply_fourth.setVisibility(View.INVISIBLE);
                btn_msd_apply_five.setText("立即开通");
                btn_msd_apply_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built at click time from the token field and the openCode field, so it
                        // uses whatever doBind parsed last.
                        String urls = WebUtil.toUrl("http://api.shop.example:8080/openshopwithcode/android/") + token + "/"
                                + openCode.getCode();
                        WebUtil.sendRequest(urls, new IWebCallback() {
                            @Override
                            public void webCallback(String jsonString) {
                                try {
                                    JSONObject object = new JSONObject(jsonString);
                                    boolean success = object.getBoolean("success");
                                    if (success) {
                                        CustomApplication.isopened = true;
                                        Tools.isOpenShop(token, getActivity());
                                    } else {
                                        final String msg = object.getString("message");
                                        newHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Tools.toastShow(msg);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                btn_msd_apply_five.setBackgroundColor(getResources().getColor(R.color.banner_color_pressed));
                tv_msd_apply_six.setVisibility(View.INVISIBLE);
                tv_msd_apply_seven.setVisibility(View.INVISIBLE);
                tv_msd_apply_eight.setVisibility(View.INVISIBLE);
                tv_msd_apply_nine.setVisibility(View.INVISIBLE);
                // 已结束（发放已完成）
            } else if (status == 0 && begintime > currenttime && canapply == true) {
                // Status 0 with the start still ahead, while eligible, is shown as a finished
                // period: the next start date is displayed and every other view, the button
                // included, is hidden.
                tv_msd_apply_first.setText("本期邀请码发放已结束");
                String begintimes = dateToNYRString(begintime);
                tv_msd_apply_second.setText("下期开放申请时间：" + begintimes);
                tv_msd_apply_eight.setVisibility(View.INVISIBLE);
                tv_msd_apply_nine.setVisibility(View.INVISIBLE);
                tv_msd_apply_seven.setVisibility(View.INVISIBLE);
                tv_msd_apply_six.setVisibility(View.INVISIBLE);
                tv_msd_apply_fourth.setVisibility(View.INVISIBLE);
                tv_msd_apply_third.setVisibility(View.INVISIBLE);
                btn_msd_apply_five.setVisibility(View.INVISIBLE);
            }
            // 发放前（有资格）
            else if (status == 2 && begintime > currenttime && canapply == true) {
                // Status 2 before the start: an eligible user is waiting; the button is marked
                // unclickable and labelled as about to start, with level and success rate shown.
                tv_msd_apply_first.setText("邀请码即将发放");
                String begintimes = dateToNYRString(begintime);
                tv_msd_apply_second.setText("发放时间：" + begintimes);
                // The count is turned into text so the same substring can be handed to
                // Tools.setTextCountColor along with the whole sentence.
                String count = openCode.getCount() + "";
                String counts = "预计发放" + count + "个邀请码";
                Tools.setTextCountColor(counts, count, tv_msd_apply_third);
                tv_msd_apply_fourth.setVisibility(View.INVISIBLE);
                btn_msd_apply_five.setClickable(false);
                btn_msd_apply_five.setText("即将开始");
                tv_msd_apply_six.setTextColor(Color.GREEN);
                tv_msd_apply_seven.setText("您当前等级：" + openCode.getLevel());
                tv_msd_apply_eight.setText("申请成功概率为" + openCode.getRat() + "%");
            }
            // 发放前（无资格）
            else if (status == 0 && begintime > currenttime && canapply == false) {
                // Same waiting layout for a user without eligibility: the level line keeps its
                // previous text and the rate line shows the ineligible note instead.
                tv_msd_apply_first.setText("邀请码即将发放");
                String begintimes = dateToNYRString(begintime);
                tv_msd_apply_second.setText("发放时间：" + begintimes);
                String count = openCode.getCount() + "";
                String counts = "预计发放" + count + "个邀请码";
                Tools.setTextCountColor(counts, count, tv_msd_apply_third);
                tv_msd_apply_fourth.setVisibility(View.INVISIBLE);
                btn_msd_apply_five.setClickable(false);
                btn_msd_apply_five.setText("即将开始");
                tv_msd_apply_six.setTextColor(getResources().getColor(R.color.banner_color_normal));
                tv_msd_apply_eight.setText("不满足申请条件");
            }
            // 发放中（有无申请资格待判断）
            else if (status == 0 && begintime < currenttime && endtime > currenttime && canapply == true && canaplysecond == 0) {
                // Open window with no cooldown: shows the time left until endtime and wires the
                // apply listener.
                tv_msd_apply_first.setText("邀请码正在发放中...");
                // Example: an endtime 90061000 ms after now renders as "01日01小时01分01秒"; the text
                // is set once here and not refreshed.
                long countdownTime = endtime - currenttime;
                String countdownTimes = dateToSFString(countdownTime);
                tv_msd_apply_second.setText("剩余申请时间：" + countdownTimes);
                String count = openCode.getCount() + "";
                String counts = "本期共发放" + count + "个邀请码";
                Tools.setTextCountColor(counts, count, tv_msd_apply_third);
                String lost = openCode.getLost() + "";
                String applycount = openCode.getApplycount() + "";
                String losts = "当前剩余" + lost + "个，" + applycount + "人正在申请";
                // lost and applycount are both passed as substrings of the same sentence.
                Tools.setTwoTextColor(losts, lost, applycount, tv_msd_apply_fourth);
                tv_msd_apply_six.setTextColor(Color.GREEN);
                tv_msd_apply_seven.setText("您当前等级：" + openCode.getLevel());
                tv_msd_apply_eight.setText("申请成功概率为" + openCode.getRat() + "%");
                btn_msd_apply_five.setBackgroundColor(getResources().getColor(R.color.banner_color_pressed));
                btn_msd_apply_five.setText("立即申请");
                btn_msd_apply_five.setOnClickListener(new applyCodeOnClickListener());
            }
            // 发放中（有资格，并且在申请冷却时间内）
            else if (status == 0 && begintime < currenttime && endtime > currenttime && canapply == true && canaplysecond > 0) {
                // Open window with cooldown seconds remaining: the previous attempt missed, and
                // the button counts down before another apply is allowed.
                tv_msd_apply_first.setText("很遗憾！未抢到邀请码");
                tv_msd_apply_second.setVisibility(View.GONE);
                tv_msd_apply_third.setTextColor(getResources().getColor(R.color.banner_color_normal));
                tv_msd_apply_third.setText("本期共发放" + openCode.getCount() + "个邀请码");
                tv_msd_apply_fourth.setTextColor(getResources().getColor(R.color.banner_color_normal));
                tv_msd_apply_fourth.setText("当前剩余" + openCode.getLost() + "个，" + openCode.getApplycount() + "人正在申请");
                tv_msd_apply_six.setTextColor(Color.GREEN);
                tv_msd_apply_seven.setText("您当前等级：" + openCode.getLevel());
                tv_msd_apply_eight.setText("申请成功概率为" + openCode.getRat() + "%");
                // Each entry into this branch starts a new Timer and replaces the cooldownTimer
                // reference.
                final Timer timer = new Timer();
                cooldownTimer = timer;
                second = openCode.getCanaplysecond();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread; the button change is posted to newHandler.
                        second--;
                        newHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // After onDestroyView the fragment has no view, so the timer stops
                                // itself before touching the button.
                                if (getView() == null) {
                                    timer.cancel();
                                    return;
                                }
                                btn_msd_apply_five.setEnabled(false);
                                btn_msd_apply_five.setClickable(false);
                                btn_msd_apply_five.setBackgroundColor(getResources().getColor(R.color.main_color_view));
                                btn_msd_apply_five.setText("" + second);
                                // Example with 3 cooldown seconds: the ticks show 2, 1 and 0. On
                                // the fourth tick second is -1, and in the same runnable the text
                                // is replaced as the button is re-enabled with a new apply
                                // listener.
                                if (second < 0) {
                                    timer.cancel();
                                    btn_msd_apply_five.setEnabled(true);
                                    btn_msd_apply_five.setClickable(true);
                                    btn_msd_apply_five.setText("立即申请");
                                    btn_msd_apply_five.setBackgroundColor(getResources().getColor(R.color.banner_color_pressed));
                                    btn_msd_apply_five.setOnClickListener(new applyCodeOnClickListener());
                                }
                            }
                        });
                    }
                };
                // The first tick comes one second after scheduling, then one every second.
                timer.schedule(timerTask, 1000, 1000);

            }
            // 发放中（无申请资格）
            else if (status == 0 && begintime < currenttime && endtime > currenttime && canapply == false) {
                // Open window without eligibility: the same figures as the apply layout, but as
                // plain text and with an unclickable "cannot apply" button.
                tv_msd_apply_first.setText("邀请码正在发放中...");
                long countdownTime = endtime - currenttime;
                String countdownTimes = dateToSFString(countdownTime);
                tv_msd_apply_second.setText("剩余申请时间：" + countdownTimes);
                String count = openCode.getCount() + "";
                String counts = "本期共发放" + count + "个邀请码";
                tv_msd_apply_third.setText(counts);
                String lost = openCode.getLost() + "";
                String applycount = openCode.getApplycount() + "";
                String losts = "当前剩余" + lost + "个，" + applycount + "人正在申请";
                tv_msd_apply_fourth.setText(losts);
                btn_msd_apply_five.setText("无法申请");
                btn_msd_apply_five.setClickable(false);
                tv_msd_apply_six.setTextColor(getResources().getColor(R.color.banner_color_normal));
                tv_msd_apply_seven.setText("您当前等级：" + openCode.getLevel());
                tv_msd_apply_eight.setText("不满足申请条件");
            }
        }
    }
}
