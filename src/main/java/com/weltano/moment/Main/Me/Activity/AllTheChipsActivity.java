/*
 * Shows the user's monthly sign-in calendar with the reward for each signed day, lets a
 * crowd-funding VIP sign in, and shows totals, expiry and a reward popup.
 * LoadSignCalenderController loads data asynchronously and reports through the listener field,
 * whose success handlers fill the calendar's day set and money map. A successful sign-in reloads
 * the current month the same way. Handler message 1 shows or hides the sign button from
 * isCurrentMonth, which the calendar's month-change callback keeps up to date. EventBus PostEvents
 * either reload the month or fill principal, reward total and expiry; onCreate registers the
 * subscriber and onDestroy unregisters it.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.EventBus.SignEvent;
import com.weltano.moment.Main.Me.Controller.ChipsShareToOthersDialog;
import com.weltano.moment.Main.Me.Controller.LoadSignCalenderController;
import com.weltano.moment.Main.Me.model.Sign;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.SignView.ZWSignCalendarView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class AllTheChipsActivity extends AppCompatActivity implements View.OnClickListener {

    private ZWSignCalendarView signCalendarView;// 自定义签到日历View
    private LoadSignCalenderController controller = new LoadSignCalenderController();//加载签到信息

    private LoadingDialog loadingDialog;
    private TextView mTvSign;//ActionBar的签到按钮
    private TextView mTvExpireTime;//过期时间
    private TextView mTvToBuyChips;//跟投按钮
    private TextView mTvSignPrincipal;//总投资
    private TextView mTvSignRetTotal;// 总返利
    private ImageView mImgHead;//头像
    private ImageView mImgVip;//VIP标志
    /**
     * Starts true so that a message 1 handled before any month change shows the sign button; only
     * the calendar DateListener changes it, and only the handler reads it.
     */
    private boolean isCurrentMonth = true;
    private RelativeLayout layout;
    private TextView mTvSignKnow;
    private TextView mTvSignSure;
    private TextView mTvSignToShare;
    private TextView mTvSignBackMoney;
    private FrameLayout ll_parent;
    private TextView mTvCalendarMonth;
    /**
     * Null until OnLoadSignShareDataSuccess stores the share payload; it decides which popup
     * buttons appear after sign-in and is handed to the share dialog.
     */
    private Sign shareParams;

    /**
     * Built on the thread that constructs the activity, so controller callbacks can toggle mTvSign
     * by posting message 1 here. Message 1 is sent whenever the data shows no sign-in for today:
     * null data, an empty list, an empty result, or today's key missing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is the only code handled; any other what value is ignored.
                case 1:
                    if (isCurrentMonth) {//如果是当前月则显示签到按钮
                        mTvSign.setVisibility(View.VISIBLE);
                    } else {//若非当前月则隐藏签到按钮
                        mTvSign.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Every load and sign-in result path dismisses loadingDialog when one exists, so the dialog
     * shown in initViews or onClick is closed by whichever callback arrives.
     */
    private LoadSignCalenderController.LoadSignCalenderControllerListener listener = new LoadSignCalenderController.LoadSignCalenderControllerListener() {

        @Override
        public void OnLoadDataSuccess(Sign signData) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            //获取控制器型的Model层分装数据
            if (signData == null) {
                // Null data counts as not signed today, so the button can appear for the current
                // month.
                handler.sendEmptyMessage(1);
            } else {
                List<Sign> signList = signData.getSignList();
                if (signList != null && !signList.isEmpty()) {
                    // Keys are "year-month-day" built from the Sign fields as given, and the same
                    // key indexes both collections; two records for one day keep one set entry and
                    // the later amount.
                    HashSet<String> signRecords = new HashSet<String>();//保存选中的天数（签到）
                    Map<String, String> signMoney = new HashMap<String, String>();//保存选中的钱数（收益）
                    for (int i = 0; i < signList.size(); i++) {
                        Sign sign = signList.get(i);
                        signRecords.add(sign.getYear() + "-" + sign.getMonth() + "-" + sign.getDay());
                        // Kept when the amount is null or not numeric, since any parse exception
                        // is swallowed.
                        String moneyStr = "0.0";
                        try {
                            NumberFormat nf = NumberFormat.getNumberInstance();
                            nf.setMaximumFractionDigits(2);
                            // Amounts arrive in hundredths: "1250" gives 12.5 and shows "12.5",
                            // "7" gives 0.07. The default-locale NumberFormat keeps at most two
                            // decimals and may group thousands, e.g. "123456" shows "1,234.56" in
                            // a US locale.
                            double realMoney = Double.parseDouble(sign.getAmount()) * 0.01;
                            moneyStr = nf.format(realMoney);
                        } catch (Exception e) {
                        }
                        signMoney.put(sign.getYear() + "-" + sign.getMonth() + "-" + sign.getDay(), "￥" + moneyStr + "");
                    }
                    // Builds today's key with zero-padded month and day, e.g. month 3, day 5 gives
                    // "year-03-05".
                    DateTime dateTime = new DateTime();
                    int year = dateTime.getYear();
                    int month = dateTime.getMonthOfYear();
                    int day = dateTime.getDayOfMonth();
                    String monthStr;
                    if (month < 10) {
                        monthStr = "0" + month;
                    } else {
                        monthStr = month + "";
                    }
                    String dayStr;
                    if (day < 10) {
                        dayStr = "0" + day;
                    } else {
                        dayStr = day + "";
                    }
                    String dateStr = year + "-" + monthStr + "-" + dayStr;
                    // Exact string match against the keys built above; a miss only shows the
                    // button if the current month is still on screen when message 1 is handled.
                    if (!signRecords.contains(dateStr)) {
                        handler.sendEmptyMessage(1);
                    }
                    //赋值选中的签到和收益
                    signCalendarView.setSignMoney(signMoney);
                    signCalendarView.setSignRecords(signRecords);
                } else {
                    // A non-null result with no records is treated like no sign-in today.
                    handler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        public void OnLoadDataIsEmpty(String empty_msg) {
            handler.sendEmptyMessage(1);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void OnLoadDataFail(String err_msg) {
            // Unlike the other results, a failure sends no message 1, so the sign button keeps
            // whatever visibility it had, which is gone after any month change.
            WarnMessage.ShowMessage(AllTheChipsActivity.this, err_msg);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void OnSignInSuccess(Sign signData) {//签到成功后

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (signData != null) {
                // The reward popup only opens when the sign-in result carries an amount; an empty
                // amount still reloads the month below.
                if (!TextUtils.isEmpty(signData.getAmount())) {
                    String moneyStr = "0.0";
                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        double realMoney = Double.parseDouble(signData.getAmount()) * 0.01;
                        moneyStr = nf.format(realMoney);
                    } catch (Exception e) {
                    }

                    // Without share data the popup offers only the confirm button; with it, the
                    // "know" and share buttons replace it.
                    if (shareParams == null) {//未设置分享信息
                        mTvSignKnow.setVisibility(View.GONE);
                        mTvSignSure.setVisibility(View.VISIBLE);
                        mTvSignToShare.setVisibility(View.GONE);

                        mTvSignBackMoney.setText("恭喜您获得" + moneyStr + "元签到奖励");
                    } else {//设置了分享信息
                        mTvSignKnow.setVisibility(View.VISIBLE);
                        mTvSignSure.setVisibility(View.GONE);
                        mTvSignToShare.setVisibility(View.VISIBLE);

                        StringBuilder alertConBuilder = new StringBuilder();
                        // Each alertCon entry follows the reward line on its own line, each ending
                        // in a newline.
                        if (shareParams.getAlertCon() != null && !shareParams.getAlertCon().isEmpty()) {
                            alertConBuilder = alertConBuilder.append("恭喜您获得" + moneyStr + "元签到奖励\n");
                            for (int i = 0; i < shareParams.getAlertCon().size(); i++) {
                                alertConBuilder = alertConBuilder.append(shareParams.getAlertCon().get(i) + "\n");
                            }
                        } else {
                            alertConBuilder = alertConBuilder.append("恭喜您获得" + moneyStr + "元签到奖励");
                        }
                        mTvSignBackMoney.setText(alertConBuilder.toString());
                    }
                    // The overlay stays visible until a click on it or on the share button hides
                    // it in onClick.
                    layout.setVisibility(View.VISIBLE);
                }

                // Reloads the current month from day 1 through today with unpadded parts, e.g.
                // month 3, day 5 gives "year-3-1" to "year-3-5"; the result comes back through
                // OnLoadDataSuccess and refreshes the calendar and button.
                DateTime dateTime = new DateTime();
                int dateYear = dateTime.getYear();
                int dateMonth = dateTime.getMonthOfYear();
                int totalDay = dateTime.getDayOfMonth();
                String beginDate = dateYear + "-" + dateMonth + "-" + 1;
                String endDate = dateYear + "-" + dateMonth + "-" + totalDay;
                controller.loadSignData(AllTheChipsActivity.this, beginDate, endDate);

            }

        }

        @Override
        public void OnLoadSignShareDataSuccess(Sign shareSign) {
            // Kept for the next sign-in popup and the share dialog; if this load fails,
            // shareParams stays null.
            shareParams=shareSign;
        }

        @Override
        public void OnLoadSignShareDataFail(String err_msg) {

        }

        @Override
        public void OnLoadBuyVipShareDataSuccess(Sign value) {

        }

        @Override
        public void OnLoadBuyVipShareDataFail(String err_msg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_the_chips);
        // The support action bar is hidden; the layout provides its own header and sign button.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initViews must run first, because initListener uses signCalendarView and
        // mTvCalendarMonth, which are looked up there.
        initViews();
        initListener();
        // Registration lets onEventMainThread receive PostEvents until onDestroy unregisters.
        EventManager.register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the VIP badge, expiry and button label follow the stored
        // flag each time the screen returns to the front; only the string "1" counts as VIP.
        if ("1".equals(UserMessage.getInstance().getIsCrowdVip())) {
            mImgVip.setVisibility(View.VISIBLE);
            mTvExpireTime.setVisibility(View.VISIBLE);
            mTvToBuyChips.setText("继续跟投");
            try {
                //设置过期时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The end date is stored as epoch milliseconds in a string; a null or non-numeric
                // value throws and leaves the previous text.
                mTvExpireTime.setText("（过期时间：" + TimeUtils.millis2String((Long.parseLong(UserMessage.getInstance().getCrowdVIPEndDate())), sdf) + "）");
            } catch (Exception e) {
            }
        } else {
            mImgVip.setVisibility(View.GONE);
            mTvExpireTime.setVisibility(View.GONE);
            mTvToBuyChips.setText("去众筹");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initViews() {

        // Shown at once and closed by the first listener callback that dismisses it.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        //1.控件初始化
        mTvToBuyChips = (TextView) findViewById(R.id.layout_actionbar_to_chips);
        ll_parent = (FrameLayout) findViewById(R.id.ll_parent);
        mTvSignKnow = (TextView) findViewById(R.id.sign_back_money_know);
        mTvSignSure = (TextView) findViewById(R.id.sign_back_money_sure);
        mTvSignToShare = (TextView) findViewById(R.id.sign_back_money_to_share);
        mTvSign = (TextView) findViewById(R.id.all_the_chips_sign);//ActionBar上的签到按钮
        mTvSignRetTotal = (TextView) findViewById(R.id.sign_retTotal);//用户累计奖励
        mTvSignPrincipal = (TextView) findViewById(R.id.sign_principal);//用户累计投入
        mTvExpireTime = (TextView) findViewById(R.id.chips_vip_expire_time);//用户过期时间
        mTvSignBackMoney = (TextView) findViewById(R.id.sign_back_money);//用户返现信息
        mImgHead = (ImageView) findViewById(R.id.chips_user_head);//用户头像
        mImgVip = (ImageView) findViewById(R.id.chips_user_vip);//用户VIP标志
        layout = (RelativeLayout) findViewById(R.id.sign_back_money_layout);//用户返现和分享内容背景
        mTvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_show);
        signCalendarView = (ZWSignCalendarView) findViewById(R.id.calendarView);//自定义签到内容控件
        //2.头像资源请求
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        // The default avatar appears while loading, for an empty URL and on failure; results are
        // cached in memory and on disk.
        ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgHead, options);
    }

    private void initListener() {
        //设置获取数据控制器的回调监听
        controller.setLoadSignCalenderControllerListener(listener);
        controller.loadShareContent(this);

        //日历月份切换
        signCalendarView.setDateListener(new ZWSignCalendarView.DateListener() {
            @Override
            public void change(int year, int month) {

                // For year Y and month 3 the header reads "Y 年 3 月".
                mTvCalendarMonth.setText(String.format("%s 年 %s 月", year, month));
                // Hidden on every month change; only a later message 1 can show it again, and only
                // while isCurrentMonth is true.
                mTvSign.setVisibility(View.GONE);
                DateTime dateTime = new DateTime();
                int dateYear = dateTime.getYear();
                int dateMonth = dateTime.getMonthOfYear();
                if (year == dateYear && month == dateMonth) {
                    isCurrentMonth = true;
                } else {
                    isCurrentMonth = false;
                }
                // Data is requested for the current month and for months of the current year from
                // 9 up to the current month. Other months just hide the sign button and keep
                // whatever the calendar already holds.
                if (isCurrentMonth || (dateYear == year && (month >= 9 && month <= dateMonth))) {
                    // Last day of the requested month: move to that year and month, add one month,
                    // go to day 1, step back a day, e.g. February of a leap year gives 29. Joda
                    // clamps today's day when the target month is shorter, so the chain stays
                    // valid.
                    int dayOfMonth = dateTime.withYear(year).withMonthOfYear(month).plusMonths(1).withDayOfMonth(1).minusDays(1).getDayOfMonth();
                    // Unpadded range covering the whole month, e.g. April gives "year-4-1" to
                    // "year-4-30".
                    String beginDate = year + "-" + month + "-" + 1;
                    String endDate = year + "-" + month + "-" + dayOfMonth;
                    controller.loadSignData(AllTheChipsActivity.this, beginDate, endDate);
                }
            }

        });
        //	选择日期
        mTvCalendarMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTime dateTime = new DateTime();
                int dateYear = dateTime.getYear();
                int dateMonth = dateTime.getMonthOfYear();
                // Joda months run 1 to 12; the calendar is given today's month minus one, e.g.
                // March (3) is passed as 2.
                signCalendarView.selectMonth(dateYear, dateMonth - 1);
            }
        });
        // 上一月
        findViewById(R.id.calendar_previous).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signCalendarView.showPreviousMonth();
            }
        });
        // 下一月
        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signCalendarView.showNextMonth();
            }
        });
    }


    /**
     * Delivered on the main thread, so views are updated directly; the event code in what selects
     * the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            // Same current-month range as after a sign-in, day 1 through today.
            case 80923://重新加载本月签到数据
                DateTime dateTime = new DateTime();
                int dateYear = dateTime.getYear();
                int dateMonth = dateTime.getMonthOfYear();
                String beginDate = dateYear + "-" + dateMonth + "-" + 1;
                String endDate = dateYear + "-" + dateMonth + "-" + dateTime.getDayOfMonth();
                controller.loadSignData(this, beginDate, endDate);
                break;
            case 269223://显示投入、奖励和过期时间
                // For this code the event's object must be a SignEvent, or the cast throws.
                SignEvent event1 = (SignEvent) event.object;
                // An empty principal leaves the shown total unchanged; the same holds for the
                // reward total below.
                if (!TextUtils.isEmpty(event1.getPrincipal())) {
                    String moneyStr = "0.0";
                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        double realMoney = Double.parseDouble(event1.getPrincipal()) * 0.01;
                        moneyStr = nf.format(realMoney);
                    } catch (Exception e) {
                    }
                    mTvSignPrincipal.setText("￥" + moneyStr);
                }
                if (!TextUtils.isEmpty(event1.getRetTotal())) {
                    String moneyStr = "0.0";
                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        double realMoney = Double.parseDouble(event1.getRetTotal()) * 0.01;
                        moneyStr = nf.format(realMoney);
                    } catch (Exception e) {
                    }
                    mTvSignRetTotal.setText("￥" + moneyStr);
                }
                // Expiry is epoch milliseconds as a string, formatted as year-month-day; a missing
                // or bad value leaves the old text.
                try {
                    //设置过期时间
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    mTvExpireTime.setText("（过期时间：" + TimeUtils.millis2String((Long.parseLong(event1.getExpireTime())), sdf) + "）");
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Dispatches clicks by view id for back, the invest button, sign-in and the reward overlay's
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_actionbar_to_chips://跳转到投资界面
                Intent intent = new Intent(this, ChipsActivity.class);
                startActivity(intent);

                break;
            case R.id.all_the_chips_sign://签到
                //判断是否购买VIP享受签到
                if ("1".equals(UserMessage.getInstance().getIsCrowdVip())) {
                    loadingDialog = new LoadingDialog(this, "正在提交");
                    loadingDialog.show();
                    controller.signIn(this);
                    mTvSign.setVisibility(View.GONE);
                } else {
                    //引导用户投资
                    alertDialogToBuyChipsVip();
                }
                break;
            // Tapping the overlay background closes the reward popup without sharing.
            case R.id.sign_back_money_layout:
                layout.setVisibility(View.GONE);
                break;
            case R.id.sign_back_money_to_share://点击分享
                layout.setVisibility(View.GONE);
                // The popup closes first, then the share dialog opens over the root frame using
                // the stored share data.
                ChipsShareToOthersDialog.getInstance().showShareToOthersDialog(this, ll_parent, shareParams);
                break;
        }
    }

    /**
     * Prompts non-VIP users: the negative button only closes the dialog, the positive one opens
     * ChipsActivity.
     */
    private void alertDialogToBuyChipsVip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示!");
        builder.setMessage("亲!您还没有参与众筹,不能签到哟!是否立即参与众筹?");
        builder.setNegativeButton("稍后再来", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("立即参与", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AllTheChipsActivity.this, ChipsActivity.class);
                startActivity(intent);

            }
        });
        // The created dialog is discarded; show() builds and displays a dialog itself.
        builder.create();
        builder.show();
    }


}
