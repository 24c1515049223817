/*
 * Keeps the app's cached daily quotas, VIP state and wallet balance in the UserMessage singleton
 * current from server replies, and shows the dialogs for a used-up quota or an opened red
 * envelope. Each request method builds a VolleyResult whose success callback parses a Result
 * wrapper, then a UserBean from its data, and writes fields into UserMessage. The dialog methods
 * read those cached values (VIP flag, VIP bonus counts, per-post price, wallet balance) to pick
 * texts, buttons and next screens, so they reflect the last successful reply. Among these
 * requests, only getUserLimitInfo stores the per-post price and the minimum red envelope amount,
 * and only getUserSomeInfo stores the VIP flag and balance.
 */
package com.weltano.moment.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Circle.Activity.PublishCircleActivity4;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

/**
 * Every member that does work is static, so callers use the class directly; the singleton instance
 * carries no state of its own.
 */
public class UpdateFriendChainCircleLimitTimes {

    /**
     * Created lazily by getInstance; no other member reads or writes it.
     */
    private static UpdateFriendChainCircleLimitTimes limitTimes;

    public static UpdateFriendChainCircleLimitTimes getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (limitTimes == null) {
            limitTimes = new UpdateFriendChainCircleLimitTimes();
        }
        return limitTimes;
    }

    /*设置Type是因为发朋友圈请求方式不同*/
    public static void updateLimitTimes(final Context context, String mid, String type) {
        // Request for every type except "2": it posts to the addUserLimitMax2 endpoint with no
        // parameters, so mid and type are not sent.
        VolleyResult volleyResult1 = new VolleyResult(context, Urls.CircleUrl + Urls.addUserLimitMax2, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Counters change only when the code is 200 and data is non-empty; any other reply
                // leaves the cached values as they were.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if (user != null) {
                            // Copies twelve counters (already used, maximum, base number and VIP
                            // bonus for chain, friend and circle) into UserMessage;
                            // getUserLimitInfo writes the same twelve and a few more.
                            UserMessage.getInstance().setAddChainAlreadySendTimes(user.getPartnerRecommended());
                            UserMessage.getInstance().setAddChainMaxSendTimes(user.getMaxPartnerRecommend());
                            UserMessage.getInstance().setAddChainNum(user.getAddPartnerNum());
                            UserMessage.getInstance().setVipAddChainNum(user.getVipAddPartnerNum());
                            UserMessage.getInstance().setAddFriendAlreadySendTimes(user.getFriendRecommended());
                            UserMessage.getInstance().setAddFriendMaxSendTimes(user.getMaxFriendRecommend());
                            UserMessage.getInstance().setAddFriendNum(user.getAddFriendNum());
                            UserMessage.getInstance().setVipAddFriendNum(user.getVipAddFriendNum());
                            UserMessage.getInstance().setAlreadyPublishCircleTimes(user.getMomentPublished());
                            UserMessage.getInstance().setPublishCircleMaxTimes(user.getMaxMomentPublish());
                            UserMessage.getInstance().setPublishCircleNum(user.getPublishMomentNum());
                            UserMessage.getInstance().setVipPublishCircleNum(user.getVipPublishMomentNum());
                        }
                    }
                }
            }

            // An empty failure handler: a failed request shows nothing and keeps the old counters.
            @Override
            public void Fail(String error_message) {

            }
        });
        // Request for type "2": posts to the moment endpoint and sends parameters that Params
        // builds from mid and type.
        VolleyResult volleyResult2 = new VolleyResult(context, Urls.CircleUrl + Urls.addUserLimitMaxForMoment, Params.getCircleShareUrl(mid, type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if (user != null) {
                            UserMessage.getInstance().setAddChainAlreadySendTimes(user.getPartnerRecommended());
                            UserMessage.getInstance().setAddChainMaxSendTimes(user.getMaxPartnerRecommend());
                            UserMessage.getInstance().setAddChainNum(user.getAddPartnerNum());
                            UserMessage.getInstance().setVipAddChainNum(user.getVipAddPartnerNum());
                            UserMessage.getInstance().setAddFriendAlreadySendTimes(user.getFriendRecommended());
                            UserMessage.getInstance().setAddFriendMaxSendTimes(user.getMaxFriendRecommend());
                            UserMessage.getInstance().setAddFriendNum(user.getAddFriendNum());
                            UserMessage.getInstance().setVipAddFriendNum(user.getVipAddFriendNum());
                            UserMessage.getInstance().setAlreadyPublishCircleTimes(user.getMomentPublished());
                            UserMessage.getInstance().setPublishCircleMaxTimes(user.getMaxMomentPublish());
                            UserMessage.getInstance().setPublishCircleNum(user.getPublishMomentNum());
                            UserMessage.getInstance().setVipPublishCircleNum(user.getVipPublishMomentNum());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {

            }
        });

        // Both requests are built, but only one is started; "2" picks the moment request, and any
        // other value, null included, picks the first.
        if ("2".equals(type)) {
            volleyResult2.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        } else {
            volleyResult1.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 达到每日发布次数弹框提示
    ///////////////////////////////////////////////////////////////////////////
    public static void popNoticeDialog(final Context context, String type) {
        // The dialog can be closed with the back key, since it is cancelable, but not by a touch
        // outside, which is turned off below.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        // Reuses the version-info layout as a generic notice: the list is hidden and only the
        // title, the content text and the buttons are used.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_version_info, null);

        ListView listView = (ListView) view.findViewById(R.id.version_info_list);
        TextView tvVersionName = (TextView) view.findViewById(R.id.version_info_name);
        TextView tvVersionContent = (TextView) view.findViewById(R.id.version_info_content);
        TextView tvNow = (TextView) view.findViewById(R.id.version_info_now);
        TextView tvEditOrWait = (TextView) view.findViewById(R.id.version_info_edit);
        ImageView cha = (ImageView) view.findViewById(R.id.point_out_cha);
        TextView Iknow = (TextView) view.findViewById(R.id.i_know);

        tvVersionName.setText("温馨提示");
        tvVersionContent.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // Default button labels; the branches below decide which of the four controls are visible.
        tvNow.setText("去升级");
        tvEditOrWait.setText("明日再来");
        Iknow.setText("明日再来");

        alertDialog.setCanceledOnTouchOutside(false);

        // type picks the quota named in the text: "circle", "chain", "friend", or any other value,
        // null included, for a generic publish notice.
        if ("circle".equals(type)) {
            // For a VIP user the notice is only informative: the close icon and the single dismiss
            // button show, and the upgrade and come-back buttons are hidden.
            if (UserMessage.getInstance().isVIP()) {
                tvVersionContent.setText("您今日发圈次数已用完");
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.VISIBLE);
                tvNow.setVisibility(View.GONE);
                tvEditOrWait.setVisibility(View.GONE);
            } else {
                // A VIP bonus of zero gives generic upgrade text; otherwise the count is put in
                // the text, e.g. a bonus of 5 reads "...开通VIP每日增加5次发布机会".
                if (UserMessage.getInstance().getVipPublishCircleNum() == 0) {
                    tvVersionContent.setText("您的平台奖励发圈次数已用完，开通VIP每日可发布更多信息");
                } else {
                    tvVersionContent.setText("您的平台奖励发圈次数已用完，开通VIP每日增加" + UserMessage.getInstance().getVipPublishCircleNum() + "次发布机会");
                }
                // For a non-VIP user the upgrade button and the come-back button replace the
                // single dismiss button.
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.GONE);
                tvNow.setVisibility(View.VISIBLE);
                tvEditOrWait.setVisibility(View.VISIBLE);
            }
        } else if ("chain".equals(type)) {
            if (UserMessage.getInstance().isVIP()) {
                tvVersionContent.setText("您今日加人脉次数已用完");
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.VISIBLE);
                tvNow.setVisibility(View.GONE);
                tvEditOrWait.setVisibility(View.GONE);
            } else {
                // Same rule as for circles, using the chain bonus count from the last limit reply.
                if (UserMessage.getInstance().getVipAddChainNum() == 0) {
                    tvVersionContent.setText("您的平台奖励加人脉次数已用完，开通VIP每日可获得更多添加名额");
                } else {
                    tvVersionContent.setText("您的平台奖励加人脉次数已用完，开通VIP每日增加" + UserMessage.getInstance().getVipAddChainNum() + "次添加次数");
                }
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.GONE);
                tvNow.setVisibility(View.VISIBLE);
                tvEditOrWait.setVisibility(View.VISIBLE);
            }
        } else if ("friend".equals(type)) {
            if (UserMessage.getInstance().isVIP()) {
                tvVersionContent.setText("您今日加好友次数已用完");
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.VISIBLE);
                tvNow.setVisibility(View.GONE);
                tvEditOrWait.setVisibility(View.GONE);
            } else {
                // Same rule again, using the friend bonus count.
                if (UserMessage.getInstance().getVipAddFriendNum() == 0) {
                    tvVersionContent.setText("您的平台奖励加好友次数已用完，开通VIP每日可获得更多添加名额");
                } else {
                    tvVersionContent.setText("您的平台奖励加好友次数已用完，开通VIP每日增加" + UserMessage.getInstance().getVipAddFriendNum() + "次添加次数");
                }
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.GONE);
                tvNow.setVisibility(View.VISIBLE);
                tvEditOrWait.setVisibility(View.VISIBLE);
            }
        } else {
            // The generic branch never puts a bonus count in the text.
            if (UserMessage.getInstance().isVIP()) {
                tvVersionContent.setText("您今日的发布次数已用完");
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.VISIBLE);
                tvNow.setVisibility(View.GONE);
                tvEditOrWait.setVisibility(View.GONE);
            } else {
                tvVersionContent.setText("您今日的发布次数已用完,开通VIP获得更多发布次数");
                cha.setVisibility(View.VISIBLE);
                Iknow.setVisibility(View.GONE);
                tvNow.setVisibility(View.VISIBLE);
                tvEditOrWait.setVisibility(View.VISIBLE);
            }
        }

        // The close icon, the come-back button and the dismiss button only close the dialog; only
        // the upgrade button goes on anywhere.
        cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, so it is not left on top when the user comes back
                // from the VIP screen.
                alertDialog.dismiss();
                context.startActivity(new Intent(context, VipActivity.class));
            }
        });

        tvEditOrWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        Iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // The inflated view must be set before show() so the dialog renders it.
        alertDialog.setView(view);
        alertDialog.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 提示收费
    ///////////////////////////////////////////////////////////////////////////
    public static void popNoticePayPublishDialog(final Context context) {
        // Like popNoticeDialog, but for publishing circles when a paid post may also be offered.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_version_info, null);

        ListView listView = (ListView) view.findViewById(R.id.version_info_list);
        TextView tvVersionName = (TextView) view.findViewById(R.id.version_info_name);
        TextView tvVersionContent = (TextView) view.findViewById(R.id.version_info_content);
        TextView tvNow = (TextView) view.findViewById(R.id.version_info_now);
        TextView tvEditOrWait = (TextView) view.findViewById(R.id.version_info_edit);
        ImageView cha = (ImageView) view.findViewById(R.id.point_out_cha);
        TextView Iknow = (TextView) view.findViewById(R.id.i_know);

        tvVersionName.setText("温馨提示");
        tvVersionContent.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tvNow.setText("去充值VIP");
        tvEditOrWait.setText("付费发布");
        Iknow.setText("明日再来");

        alertDialog.setCanceledOnTouchOutside(false);

        // Stays 0.0 when the cached price is null or not a number, since parseDouble throws and
        // the catch leaves the default; 0.0 means no paid option.
        double pubAmount = 0.00;

        try {
            pubAmount = Double.parseDouble(UserMessage.getInstance().getPubAmount());
        } catch (Exception e) {

        }

        // A VIP user sees only the used-up message, whatever the price is.
        if (UserMessage.getInstance().isVIP()) {
            tvVersionContent.setText("您今日发圈次数已用完");
            cha.setVisibility(View.VISIBLE);
            Iknow.setVisibility(View.VISIBLE);
            tvNow.setVisibility(View.GONE);
            tvEditOrWait.setVisibility(View.GONE);
        } else {
            // Four texts come from two tests: whether the VIP bonus is zero, and whether the price
            // is positive. E.g. bonus 3 and price "1.5" give "...增加3次发布机会，或付费发布（每条1.5元）".
            if (UserMessage.getInstance().getVipPublishCircleNum() == 0) {
                if (pubAmount <= 0.00) {
                    tvVersionContent.setText("您好，您今日免费发布次数已用完，开通VIP每日可发布更多信息");
                } else {
                    // Concatenating a double prints its decimal form, so a price of "2" shows as
                    // 2.0.
                    tvVersionContent.setText("您好，您今日免费发布次数已用完，开通VIP每日可发布更多信息，或付费发布（每条" + pubAmount + "元）");
                }
            } else {
                if (pubAmount <= 0.00) {
                    tvVersionContent.setText("您好，您今日免费发布次数已用完，开通VIP每日增加" + UserMessage.getInstance().getVipPublishCircleNum() + "次发布机会");
                } else {
                    tvVersionContent.setText("您好，您今日免费发布次数已用完，开通VIP每日增加" + UserMessage.getInstance().getVipPublishCircleNum() + "次发布机会，或付费发布（每条" + pubAmount + "元）");
                }
            }

            // The second button says come back tomorrow when there is no price, and offers a paid
            // post when there is one; its click handler below acts only in the second case.
            if (pubAmount <= 0.00) {
                tvEditOrWait.setText("明日再来");
            } else {
                tvEditOrWait.setText("付费发布");
            }

            cha.setVisibility(View.VISIBLE);
            Iknow.setVisibility(View.GONE);
            tvNow.setVisibility(View.VISIBLE);
            tvEditOrWait.setVisibility(View.VISIBLE);
        }

        cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                context.startActivity(new Intent(context, VipActivity.class));
            }
        });

        // Reads price and balance again at click time, so values changed since the dialog opened
        // are used.
        tvEditOrWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                double pubAmount = 0.00;
                double balance = 0.00;
                // If the price parses but the balance is null or not a number, the balance stays
                // 0.0, so any positive price leads to the recharge dialog.
                try {
                    pubAmount = Double.parseDouble(UserMessage.getInstance().getPubAmount());
                    balance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
                } catch (Exception e) {

                }

                // With no positive price the click only closes the dialog, which matches the
                // come-back label set above.
                if (pubAmount > 0.00) {
                    // E.g. price 1.5 with balance 1.0 opens the recharge prompt; with balance 2.0
                    // the publish screen opens, and a balance equal to the price also counts as
                    // enough.
                    if (pubAmount > balance) {
                        alertDialogToRechargeWallet(context);
                    } else {
                        context.startActivity(new Intent(context, PublishCircleActivity4.class));
                    }
                }
            }
        });

        Iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 弹出钱包充值对话框
    ///////////////////////////////////////////////////////////////////////////
    public static void alertDialogToRechargeWallet(final Context context) {
        // Not cancelable, so the back key does nothing and the user must tap one of the two
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("您的钱包余额不足,是否去充值");
        // An empty listener is enough: tapping a standard AlertDialog button already closes the
        // dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Opens the wallet screen; the dialog closes by itself as a button was pressed.
                context.startActivity(new Intent(context, WalletActivity.class));
            }
        });

        builder.create();
        builder.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取限制条件信息
    ///////////////////////////////////////////////////////////////////////////
    public static void getUserLimitInfo(final Context context) {
        // Posts with no parameters; the reply carries the quota counters plus the publish period,
        // the per-post price and the minimum red envelope amount.
        VolleyResult volleyResult = new VolleyResult(context, Urls.CircleUrl + Urls.getUserLimitInfo2, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if (user != null) {
                            UserMessage.getInstance().setAddChainAlreadySendTimes(user.getPartnerRecommended());
                            UserMessage.getInstance().setAddChainMaxSendTimes(user.getMaxPartnerRecommend());
                            UserMessage.getInstance().setAddChainNum(user.getAddPartnerNum());
                            UserMessage.getInstance().setVipAddChainNum(user.getVipAddPartnerNum());
                            UserMessage.getInstance().setAddFriendAlreadySendTimes(user.getFriendRecommended());
                            UserMessage.getInstance().setAddFriendMaxSendTimes(user.getMaxFriendRecommend());
                            UserMessage.getInstance().setAddFriendNum(user.getAddFriendNum());
                            UserMessage.getInstance().setVipAddFriendNum(user.getVipAddFriendNum());
                            UserMessage.getInstance().setAlreadyPublishCircleTimes(user.getMomentPublished());
                            UserMessage.getInstance().setPublishCircleMaxTimes(user.getMaxMomentPublish());
                            UserMessage.getInstance().setPublishCircleNum(user.getPublishMomentNum());
                            UserMessage.getInstance().setVipPublishCircleNum(user.getVipPublishMomentNum());
                            // Only this reply sets the period and the price that
                            // popNoticePayPublishDialog later parses.
                            UserMessage.getInstance().setPublishPeriod(user.getPublishPeriod());
                            UserMessage.getInstance().setPubAmount(user.getPubAmount());

                            // A missing or non-numeric minimum amount falls back to 0.01, so the
                            // stored minimum is always a number.
                            try {
                                UserMessage.getInstance().setPublishCircleMinRedEnvelopeMoney(Double.parseDouble(user.getMinAmount()));
                            } catch (Exception e) {
                                UserMessage.getInstance().setPublishCircleMinRedEnvelopeMoney(0.01);
                            }
                        }
                    }
                }
            }

            // A failure is ignored, and the limits from earlier replies stay in place.
            @Override
            public void Fail(String error_message) {

            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 弹出领红包弹框
    ///////////////////////////////////////////////////////////////////////////
    public static void popRedEnvelopeDialog(final Activity activity, String amount, String source, int error_code) {
        // Not cancelable: the back key does nothing, and only a tap on the root layout or on the
        // close icon closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.loadingDialogStyle).create();
        alertDialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_get_red_envelope, null);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        ImageView img_container = (ImageView) view.findViewById(R.id.layout_red_envelope_img);
        ImageView img_close = (ImageView) view.findViewById(R.id.layout_red_envelope_img_close);
        TextView tv = (TextView) view.findViewById(R.id.layout_red_envelope_tv);
        TextView tv_money = (TextView) view.findViewById(R.id.layout_red_envelope_tv_money);

        // Error codes 1039 and 1040 each have their own fixed text and the empty-envelope image,
        // and amount is not read for them.
        if (1039 == error_code) {
            tv.setVisibility(View.INVISIBLE);
            tv_money.setText("哎呀!红包已经过期咯!");
            img_container.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope_no_money));
        } else if (1040 == error_code) {
            tv.setVisibility(View.INVISIBLE);
            tv_money.setText("哎呀!手慢啦,红包已经被抢完啦!");
            img_container.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope_no_money));
        } else {
            // Any other code with an empty or null amount counts as a failed claim.
            if (TextUtils.isEmpty(amount)) {
                tv.setVisibility(View.INVISIBLE);
                tv_money.setText("哎呀!红包领取失败!");
                img_container.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope_no_money));
            } else {

                // An amount that does not parse stays 0.0 and so falls into the failure branch
                // below, the same as zero or a negative value.
                double money = 0.00;
                try {
                    money = Double.parseDouble(amount);
                } catch (Exception e) {

                }

                if (money <= 0.00) {
                    tv.setVisibility(View.INVISIBLE);
                    tv_money.setText("哎呀!红包领取失败!");
                    img_container.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope_no_money));
                } else {
                    // Only the source string "HomeExtensionFragment" changes the caption; for any
                    // other source the caption keeps its layout text.
                    if ("HomeExtensionFragment".equals(source)) {
                        tv.setText("本次推广收益");
                    }

                    tv.setVisibility(View.VISIBLE);
                    // The parsed double is printed, so an amount of "5" shows as "5.0元".
                    tv_money.setText(money + "元");
                    img_container.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope_money));

                    // A positive amount changes what is stored on the server, so VIP state and
                    // wallet balance are fetched again.
                    getUserSomeInfo(activity);
                }
            }
        }

        // A tap anywhere on the root layout closes the dialog, not just on the close icon.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 弹出抢红包结果弹框
    ///////////////////////////////////////////////////////////////////////////
    public static void popRedPackageDialog(final Activity activity, String amount) {
        // Same layout and closing rules as popRedEnvelopeDialog, but with no error code: the
        // parsed amount alone decides the result, and the description line is shown too.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.loadingDialogStyle).create();
        alertDialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_get_red_envelope, null);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        ImageView img_container = (ImageView) view.findViewById(R.id.layout_red_envelope_img);
        ImageView img_close = (ImageView) view.findViewById(R.id.layout_red_envelope_img_close);
        TextView tv = (TextView) view.findViewById(R.id.layout_red_envelope_tv);
        TextView tv_money = (TextView) view.findViewById(R.id.layout_red_envelope_tv_money);
        TextView tv_desc = (TextView) view.findViewById(R.id.layout_red_envelope_tv_desc);

        // A null amount makes parseDouble throw, and the catch leaves 0.0, which shows the
        // missed-envelope text.
        double money = 0.00;
        try {
            money = Double.parseDouble(amount);
        } catch (Exception e) {

        }

        // Zero, a negative value or text that does not parse shows the missed text at size 16 and
        // hides the caption and the description.
        if (money <= 0.00) {
            tv.setVisibility(View.INVISIBLE);
            tv_desc.setVisibility(View.GONE);
            tv_money.setText("哎呀!手慢啦!没有抢到红包!");
            tv_money.setTextSize(16);
            img_container.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope_no_money));
        } else {
            tv.setText("恭喜您,抢到红包");
            tv.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.VISIBLE);
            tv_money.setText(money + "元");
            // A won amount is set at size 20, e.g. "0.88" shows as "0.88元".
            tv_money.setTextSize(20);
            img_container.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope_money));

            // As in popRedEnvelopeDialog, a positive amount refreshes VIP state and balance.
            getUserSomeInfo(activity);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取用户部分信息接口
    ///////////////////////////////////////////////////////////////////////////
    public static void  getUserSomeInfo(final Context context) {
        // Refreshes VIP state, real-name status and wallet balance after a red envelope with a
        // positive amount has been shown, and when the main page opens after a login.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getUserSomeInfo, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Nothing is stored unless the code is 200, data is non-empty and a UserBean
                // parses from it.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if (user != null) {
                            // An empty isVip resets VIP and both dates to "0".
                            if (TextUtils.isEmpty(user.getIsVip())) {
                                UserMessage.getInstance().setVIP("0");
                                UserMessage.getInstance().setVIPEndDate("0");
                                UserMessage.getInstance().setVIPStartDate("0");
                            } else {
                                // Only the exact string "1" counts as VIP and copies the server
                                // dates; any other value resets the flag and both dates to "0".
                                if ("1".equals(user.getIsVip())) {
                                    UserMessage.getInstance().setVIP("1");
                                    UserMessage.getInstance().setVIPEndDate(user.getEndDate());
                                    UserMessage.getInstance().setVIPStartDate(user.getStartDate());
                                } else {
                                    UserMessage.getInstance().setVIP("0");
                                    UserMessage.getInstance().setVIPEndDate("0");
                                    UserMessage.getInstance().setVIPStartDate("0");
                                }
                            }

                            // Real name is "1" only when status is "2"; the raw status is stored
                            // as well, null included.
                            String isRealName = "0";
                            String status = user.getStatus();

                            if ("2".equals(user.getStatus())) {
                                isRealName = "1";
                            }

                            UserMessage.getInstance().setRealName(isRealName);
                            UserMessage.getInstance().setRealNameStatus(status);

                            // An empty or null balance is stored as "0", so later parsing in
                            // popNoticePayPublishDialog reads 0.0 and does not fall into its
                            // catch.
                            if (TextUtils.isEmpty(user.getNowMoney())) {
                                UserMessage.getInstance().setWalletBalance("0");
                            } else {
                                UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                            }
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Unlike the other requests here, a failure shows the error text to the user
                // through WarnMessage.
                WarnMessage.ShowMessage(context, error_message);
            }
        });
        // Starts the request; the cached fields change only later, when the Success callback runs.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
