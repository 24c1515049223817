/*
 * Shows the user's promotion earnings screen and routes them to the withdrawal, record, sharing
 * and rules screens. Server data arrives through four Volley POST requests, and the promotion
 * figures are passed through a Bundle into the shared handler, which fills the text views. A local
 * greenDAO query over unread custom notices drives a red dot and a preview line. That same refresh
 * is started from onResume, from event 809 and from the push broadcast receiver. Withdrawal
 * eligibility is decided on tap from the stored cash limit, the last fetched usable balance and
 * the stored VIP flags.
 */
package com.weltano.moment.Main.Extension.Fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.EventBus.RedEnvelope;
import com.weltano.moment.EventBus.WithdrawEvent;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;
import com.weltano.moment.Main.Extension.Activity.MyWithdrawalsListActivity;
import com.weltano.moment.Main.Extension.Activity.QuestionActivity;
import com.weltano.moment.Main.Extension.Activity.RecommendRecordActivity;
import com.weltano.moment.Main.Extension.Activity.WithdrawChooseActivity;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JPush.LocalBroadcastManager;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshScrollView;
import com.weltano.moment.gen.CustomNoticeDao;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Fragment that handles clicks for its own tiles through the switch in onClick. It also listens to
 * EventBus events and a local push broadcast for as long as its view and instance exist.
 */
public class HomeExtensionFragment extends Fragment implements View.OnClickListener{

	// 分享推广
	private View view;

    /**
     * Root layout from initViews, used as the anchor view when the share popup is shown at the
     * bottom of the screen.
     */
    private LinearLayout ll_layout;
    private LinearLayout mLayoutWithDraw,mLayoutRecord,mLayoutShareToOthers,mLayoutQuestion,mLayoutWithdrawals,mLlRecruit;
    private TextView mTvAllMoney,mTvEstimateMoney,mTvWithDrawMoney,mTvRecommendMoney,mTvTodayMoney,mTvBackMoney;
    /**
     * These popup widgets are filled only when the popup is first inflated, and they stay null
     * until the share tile is first tapped without the skip flag set.
     */
    ImageView point_out_cha;
    TextView point_out_know, point_out_publish_red_pack, point_out_to_share;
    CheckBox user_protocol_cb;
    LinearLayout show_two_button, show_on_red_package;
    TextView show_on_extension;
    private CircleImageView mImgHead;
    private ImageView mImgRedDot;
    private LoadingDialog loadingDialog;
    private Banner banner;
    private PullToRefreshScrollView mScrollView;
    /**
     * Created once, lazily, in ShowPopWindowPubliashRedPack and reused on later opens.
     */
    PopupWindow popupWindow;
    /**
     * Stays false until the first time the fragment is shown, so that only the first show loads
     * the banner and payment info with the loading dialog.
     */
    private boolean isLoading = false;
    /**
     * Kept as a string because it is displayed as-is and parsed with Double.parseDouble on
     * withdraw taps and on event 50. It resets to "0" when the server sends no usable amount.
     */
    private String useableMoney="0";
    private String AliAccount;//提现设置的支付宝账号;
    /**
     * Starts at 0.0 and keeps its previous value whenever the stored limit string fails to parse
     * in initData.
     */
    private double cashLimit;
    /**
     * Filled from the promotion response's promote URL and passed on as the bonus_rule_url extra
     * only when non-empty.
     */
    private String url = "";//提醒用户跳到的推广规则URL;
    /**
     * Set in onResume from the unread notice query.
     */
    private int unReadNum = 0;//未读的红点消息;

    /**
     * Inflates the layout, then registers with the event bus before wiring views and listeners.
     * The bus registration is undone in onDestroy and the broadcast receiver in onDestroyView, so
     * the two registrations have different lifetimes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_know,container,false);
        EventManager.register(this);
        initViews();
        initListener();
        registerMessageReceiver();
        UserMessage.getInstance().loadMyHead(getActivity(),mImgHead);
        return view;
    }

    /**
     * Counts notices of the four listed types whose IsView is "no" and stores the count in
     * unReadNum. It then queues message 30, which runs the same query on the handler and updates
     * the red dot and preview text.
     */
    @Override
    public void onResume() {
        super.onResume();
        CustomNoticeDao custom_dao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> queryBuilder = custom_dao.queryBuilder();
        queryBuilder.where(queryBuilder.or(CustomNoticeDao.Properties.NoticeType.eq("666"), CustomNoticeDao.Properties.NoticeType.eq("730"), CustomNoticeDao.Properties.NoticeType.eq("667"), CustomNoticeDao.Properties.NoticeType.eq("668")), CustomNoticeDao.Properties.IsView.eq("no"));
        List<CustomNotice> custom_list = queryBuilder.list();
        unReadNum = custom_list.size();
        handler.sendEmptyMessage(30);
    }

    /**
     * Called only when the fragment is hidden or shown through a fragment transaction, and it
     * reloads data only when it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
//        开始加载动画
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // First show: the loading dialog is dismissed by the promotion request's callback, and
            // the banner and payment info are fetched. Later shows refresh only the earnings
            // figures and the stored limits.
            if (!isLoading)
            {
                loadingDialog.show();
                LoadPromotionRebate();
                getTodayMoney();
                LoadAliPayInfo();
                LoadExtensionBanner();
                initData();
                isLoading = true;
            }else{
                LoadPromotionRebate();
                getTodayMoney();
                initData();
            }
        }
    }
    /**
     * Pairs with registerMessageReceiver in onCreateView, so the receiver is removed whenever the
     * view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
    /**
     * Pairs with the EventManager.register call in onCreateView, so events keep arriving while the
     * view is detached but the instance is alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    /**
     * Must run before initListener, which sets listeners on these views, and before any request
     * callback touches them.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity(), "正在加载");
        mImgHead= (CircleImageView) view.findViewById(R.id.my_head);
        mImgRedDot= (ImageView) view.findViewById(R.id.home_extension_record_red_dot);
        ll_layout = (LinearLayout)view.findViewById(R.id.ll_layout);
        mScrollView= (PullToRefreshScrollView) view.findViewById(R.id.extension_refresh_scrollView);
        banner = (Banner)view.findViewById(R.id.banner);
        mLayoutWithDraw= (LinearLayout) view.findViewById(R.id.home_extension_withdraw);
        mLayoutRecord= (LinearLayout) view.findViewById(R.id.home_extension_record_layout);
        mLayoutShareToOthers= (LinearLayout) view.findViewById(R.id.home_extension_share_to_others);
        mLayoutQuestion= (LinearLayout) view.findViewById(R.id.home_extension_question);
        mLlRecruit= (LinearLayout) view.findViewById(R.id.home_extension_to_recruit);
        mLayoutWithdrawals= (LinearLayout) view.findViewById(R.id.home_extension_withdrawals_layout);
        mTvAllMoney= (TextView) view.findViewById(R.id.home_extension_all_money);
        mTvRecommendMoney= (TextView) view.findViewById(R.id.home_extension_record_tv);
        mTvTodayMoney= (TextView) view.findViewById(R.id.home_extension_today_money);
        mTvEstimateMoney= (TextView) view.findViewById(R.id.home_extension_estimate_money);
        mTvWithDrawMoney= (TextView) view.findViewById(R.id.home_extension_withdraw_money);
        mTvBackMoney= (TextView) view.findViewById(R.id.extension_share_back_money);
    }
    /**
     * Reloads the stored payment account and picks the VIP or non-VIP cash limit string. A limit
     * that fails to parse leaves cashLimit unchanged rather than resetting it.
     */
    private void initData(){
//        获取提现设置的支付宝账号;
        AliAccount = UserMessage.getInstance().getALiPayAccount();
        if (UserMessage.getInstance().isVIP())
        {
            try{
                cashLimit = Double.parseDouble(UserMessage.getInstance().getProfitCashLimit());
            }catch (Exception e){}
        }else{
            try{
                cashLimit = Double.parseDouble(UserMessage.getInstance().getProfitNoVIPCashLimit());
            }catch (Exception e){}
        }
    }
    /**
     * Routes every tile tap to onClick and sets up the banner and pull-to-refresh. The banner
     * receives images only later, in LoadExtensionBanner.
     */
    private void initListener() {
        mLayoutQuestion.setOnClickListener(this);
        mLayoutWithDraw.setOnClickListener(this);
        mLayoutRecord.setOnClickListener(this);
        mLayoutShareToOthers.setOnClickListener(this);
        mLlRecruit.setOnClickListener(this);
        mImgHead.setOnClickListener(this);
        mLayoutWithdrawals.setOnClickListener(this);
        //        设置轮播图属性
        banner.setBannerStyle(1);
//        设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each banner entry is a URL string from the server, which Glide loads into the
                // slide.
                Glide.with(context).load(path).into(imageView);
            }
        });
//        设置轮播动画
        banner.setBannerAnimation(Transformer.DepthPage);
//        自动轮播
        banner.isAutoPlay(true);
//        设置轮播间隔时间
        banner.setDelayTime(2000);
//        设置指示器的位置
        banner.setIndicatorGravity(6);
        // Only pulling down from the top is enabled, so onPullUpToRefresh is never triggered and
        // stays empty.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull reloads the same data as the first show, but without the loading dialog and
        // without initData. The spinner is stopped by the promotion request's callback on both
        // success and failure.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                LoadPromotionRebate();
                LoadAliPayInfo();
                LoadExtensionBanner();
                getTodayMoney();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }
//    获取轮播图片;
    private void LoadExtensionBanner(){
        // Expects the result data to be a JSON array of image URL strings. If the data is blank,
        // fails to parse or is an empty array, the banner keeps whatever images it had before.
        VolleyResult result = new VolleyResult(getActivity(), Urls.CommonUrl+Urls.getBannerImg, new VolleyResultCallBack() {
            @Override
            public void Success(String data) {
                final Result resultModel = JSON.parseObject(data,Result.class);
                if (200 == resultModel.getCode()){
                    if (!TextUtils.isEmpty(resultModel.getData())){
                        JSONArray jsonArray = null;
                        try{
                            jsonArray = JSON.parseArray(resultModel.getData());
                        }catch (Exception e){}
                        // jsonArray stays null when parsing throws, so this check also covers
                        // malformed data.
                        if (jsonArray != null && !jsonArray.isEmpty()){
                            List<String> image_list = new ArrayList<>();
                            for (int i = 0 ; i<jsonArray.size();i++){
                                image_list.add(jsonArray.getString(i));
                            }
                            banner.setImages(image_list);
                            banner.start();
                            // Set only after images arrive, so the banner's background changes to
                            // white only once it has content.
                            banner.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
            }
        });
        result.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * Both callbacks end the loading dialog and the pull spinner and make the scroll view visible.
     * The result then goes to the handler as what 1, carrying a parsed Extension, or as what 2,
     * carrying an error text.
     */
    private void LoadPromotionRebate() {
        VolleyResult result = new VolleyResult(getActivity(), Urls.UserInfoUrl+ Urls.getPromotionRebate2, new VolleyResultCallBack() {
            @Override
            public void Success(String data) {
                // Runs before checking the result code, so the UI is unblocked even when the
                // response is an error.
                loadingDialog.dismiss();
                mScrollView.onRefreshComplete();
                mScrollView.setVisibility(View.VISIBLE);
                final Result resultModel = JSON.parseObject(data, Result.class);
                if (200 == resultModel.getCode()) {
                    if (!TextUtils.isEmpty(resultModel.getData())){
                        Extension extension_model = JSON.parseObject(resultModel.getData(),Extension.class);
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("message", extension_model);
                        message.what = 1;
                        message.setData(bundle);
                        // Calling handleMessage directly runs the UI update at once inside this
                        // callback, instead of queuing it on the handler. A 200 response with
                        // blank data sends nothing, so the figures keep their old values.
                        handler.handleMessage(message);
                    }
                }else{
                    // A non-200 code with no message text falls back to a generic failure string.
                    // For example, code 500 with an empty msg shows that default.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    if (TextUtils.isEmpty(resultModel.getMsg())) {
                        bundle.putString("message", "获取推广数据失败");
                    }
                    else {
                        bundle.putString("message", resultModel.getMsg());
                    }
                    message.what = 2;
                    message.setData(bundle);
                    handler.handleMessage(message);
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mScrollView.onRefreshComplete();
                mScrollView.setVisibility(View.VISIBLE);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("message", error_message);
                message.what = 2;
                message.setData(bundle);
                handler.handleMessage(message);
            }
        });
        result.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * Only updates today's figure. A blank amount shows "0.00", while a failure or a non-200 code
     * leaves the previous text in place.
     */
    private void getTodayMoney(){
        VolleyResult result = new VolleyResult(getActivity(), Urls.UserInfoUrl+ Urls.getTodayGain, new VolleyResultCallBack() {
            @Override
            public void Success(String data) {
                final Result resultModel = JSON.parseObject(data, Result.class);
                if (200 == resultModel.getCode()) {
                    if (!TextUtils.isEmpty(resultModel.getData())) {
                        Extension extension = JSON.parseObject(resultModel.getData(), Extension.class);
                        if (TextUtils.isEmpty(extension.getAmount())){
                            mTvTodayMoney.setText("0.00");
                        }else{
                            mTvTodayMoney.setText(extension.getAmount());
                        }
                    }
                }
            }
            @Override
            public void Fail(String error_message) {
            }
        });
        result.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * Caches the payment account name and number in UserMessage, where initData reads the account
     * back into AliAccount. This call uses the string-data POST variant, unlike the other three
     * requests.
     */
    private void LoadAliPayInfo(){
        VolleyResult result = new VolleyResult(getActivity(), Urls.UserInfoUrl+ Urls.getMyPayment, new VolleyResultCallBack() {
            @Override
            public void Success(String data) {
                final Result resultModel = JSON.parseObject(data, Result.class);
                if (200 == resultModel.getCode()) {
                    if (!TextUtils.isEmpty(resultModel.getData())){
                        UserBean Aliuser = JSON.parseObject(resultModel.getData(),UserBean.class);
                        UserMessage.getInstance().setALiPayName(Aliuser.getAlipayName());
                        UserMessage.getInstance().setALiPayAccount(Aliuser.getAlipayAccount());
                    }
                }else {
                    UserMessage.getInstance().setALiPayName("");
                    UserMessage.getInstance().setALiPayAccount("");
                }
            }
            @Override
            public void Fail(String error_message) {
            }
        });
        result.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }
    /**
     * Dispatches on the tapped view id. Each case starts an activity, copies text, posts an event
     * or runs the withdrawal checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_extension_question:
                Intent in = new Intent(getActivity(), QuestionActivity.class);
                // The rules URL is known only after a promotion response with a promote URL has
                // arrived, so before that the activity opens without the extra.
                if (!TextUtils.isEmpty(url)){
                    in.putExtra("bonus_rule_url", url);
                }
                startActivity(in);
                break;
            case R.id.home_extension_to_recruit:
                ClipboardManager clipBoard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipBoard.setText("helpdesk-0001");
                WarnMessage.ShowMessage(getContext(),"微信号已复制到粘贴板");
                break;
            case R.id.my_head:
                // Posts event 811 with an empty PostEvent on the bus. This fragment's own
                // subscriber has no case for 811.
                EventManager.post(811,new PostEvent());
                break;
            case R.id.home_extension_withdraw:
                // Refreshes cashLimit from storage first, so the check below uses the current VIP
                // state.
                initData();
                // A negative limit blocks withdrawal entirely, a limit of 0 means no minimum
                // balance, and a positive limit requires the balance to reach it. For example,
                // with limit 50 and balance "30", 30 < 50 and the shortfall message names 50.0.
                // With balance "60", the flow goes on to the VIP check.
                if (cashLimit >=0){
                    if (cashLimit >0 && Double.parseDouble(useableMoney)<cashLimit){
                        WarnMessage.ShowMessage(getActivity(),"余额不足"+cashLimit+"元，不能提现哟!");
                    }else {
                        // When the stored VIP-limit flag is "1", only VIP users reach the withdraw
                        // screen and others get the open-VIP dialog. Any other value lets every
                        // user through.
                        if ("1".equals(UserMessage.getInstance().getProfitVipLimit())) {
                            if (UserMessage.getInstance().isVIP()){
                                Intent intent = new Intent(getActivity(),WithdrawChooseActivity.class);
                                intent.putExtra("balance",useableMoney);
                                startActivity(intent);
                            }else{
                                NoticeOpenVip();
                            }
                        } else {
                            Intent intent = new Intent(getActivity(),WithdrawChooseActivity.class);
                            intent.putExtra("balance",useableMoney);
                            startActivity(intent);
                        }
                    }
                }else{
                    WarnMessage.ShowMessage(getActivity(),"暂时不能提现哟!");
                }
                break;
            case R.id.home_extension_record_layout:
                Intent intent = new Intent(getActivity(), RecommendRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.home_extension_withdrawals_layout:
                Intent intent1 = new Intent(getContext(), MyWithdrawalsListActivity.class);
                startActivity(intent1);
                break;
            case R.id.home_extension_share_to_others:
                // Once the user has ticked the popup's checkbox, the stored flag is true and the
                // tap goes straight to the share screen without the popup.
                boolean skipSharePopup = UserMessage.getInstance().getShareToOthersOnExtension();
                if (!skipSharePopup){
                    ShowPopWindowPubliashRedPack();
                }else{
                    Intent i = new Intent(getActivity(), ShareToOthresActivity.class);
                    i.putExtra("from_type", "recommend");
                    startActivity(i);
                }
                break;
        }
    }
    /**
     * Inflates the popup on first use only. On every call it resets the visibility of its sections
     * and attaches fresh click listeners, so the listeners always see the current fragment state.
     */
    private void ShowPopWindowPubliashRedPack() {
        boolean skipSharePopup = UserMessage.getInstance().getShareToOthersOnExtension();
        // Inside this block, view is a local variable for the popup layout and shadows the
        // fragment's root view field.
        if (popupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_publish_red_package, null);
            point_out_cha = (ImageView) view.findViewById(R.id.point_out_cha);
            user_protocol_cb= (CheckBox) view.findViewById(R.id.user_protocol_cb);
            point_out_publish_red_pack = (TextView) view.findViewById(R.id.point_out_publish_red_pack);
            show_on_extension = (TextView) view.findViewById(R.id.show_on_extension);
            show_on_red_package = (LinearLayout) view.findViewById(R.id.show_on_red_package);
            point_out_to_share = (TextView) view.findViewById(R.id.point_out_to_share);
            point_out_know = (TextView) view.findViewById(R.id.point_out_know);
            this.show_two_button = (LinearLayout) view.findViewById(R.id.show_two_button);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        // Reflects the saved skip flag, so the box starts unticked here, since the popup opens
        // only when the flag is false.
        user_protocol_cb.setChecked(skipSharePopup);
        show_on_extension.setVisibility(View.VISIBLE);
        this.show_two_button.setVisibility(View.VISIBLE);
        show_on_red_package.setVisibility(View.GONE);
        point_out_publish_red_pack.setVisibility(View.GONE);
        point_out_publish_red_pack.setText("去看看");
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Full-screen and focusable, with outside touches disabled, so it closes only through its
        // own buttons.
        popupWindow.showAtLocation(ll_layout, Gravity.BOTTOM, 0, 0);

        point_out_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box and then choosing either action saves the skip flag, so later
                // share taps bypass the popup. Closing with the cross icon never saves it.
                if (user_protocol_cb.isChecked()){
                    UserMessage.getInstance().setShareToOthersOnExtension(true);
                }
                Intent in = new Intent(getActivity(), QuestionActivity.class);
                if (!TextUtils.isEmpty(url)){
                    in.putExtra("bonus_rule_url", url);
                }
                startActivity(in);
                popupWindow.dismiss();
            }
        });
        point_out_to_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_protocol_cb.isChecked()){
                    UserMessage.getInstance().setShareToOthersOnExtension(true);
                }
                Intent i = new Intent(getActivity(), ShareToOthresActivity.class);
                i.putExtra("from_type", "recommend");
                startActivity(i);
                popupWindow.dismiss();
            }
        });
        // Dismisses without storing the checkbox state.
        point_out_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Offers a button that opens VipActivity; the negative button just closes the dialog.
     */
    private void NoticeOpenVip(){
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("你需要开通会员后才能提现收益");
        builder.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent =new Intent(getActivity(), VipActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * fragment. What 1 fills the earnings views, what 2 shows an error toast, and what 30
     * refreshes the unread-notice indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The Extension object travels as a Serializable under the key "message", the
                    // same key that what 2 uses for its text.
                    if (msg.getData() != null && msg.getData().getSerializable("message") != null) {
                        Extension extension = (Extension) msg.getData().getSerializable("message");
                        if (extension != null) {
                            // A blank VIP number is stored as "0".
                            if (TextUtils.isEmpty(extension.getVipNo())){
                                vipNo = "0";
                            }else{
                                vipNo = extension.getVipNo();
                            }
                            if (!TextUtils.isEmpty(extension.getTotal())) {
                                mTvAllMoney.setText(extension.getTotal());
                            } else {
                                mTvAllMoney.setText("0.00");
                            }
                            // A blank expected amount leaves the previous text, while a blank
                            // total shows "0.00".
                            if (!TextUtils.isEmpty(extension.getExpect())) {
                                mTvEstimateMoney.setText("￥"+extension.getExpect());
                            }
                            // A blank usable amount resets the balance used by the withdraw check
                            // to "0" but leaves the displayed text unchanged.
                            if (!TextUtils.isEmpty(extension.getUsable())) {
                                mTvWithDrawMoney.setText("￥"+extension.getUsable());
                                useableMoney = extension.getUsable();
                            }else{
                                useableMoney="0";
                            }
                            // Both counters fall back to 0 when missing or not an integer; for
                            // example, "abc" is stored as 0. They are saved to UserMessage for use
                            // outside this fragment.
                            int incomeTimesLimit = 0;
                            try{
                                incomeTimesLimit = Integer.parseInt(extension.getIncomeTimesLimit());
                            }catch (Exception e){}
                            UserMessage.getInstance().setIncomeTimesLimit(incomeTimesLimit);
                            int surplusTimes = 0;
                            try{
                                surplusTimes = Integer.parseInt(extension.getSurplusTimes());
                            }catch (Exception e){}
                            UserMessage.getInstance().setSurplusTimes(surplusTimes);
                            // The cashback text view is shown only when the server supplies text
                            // for it.
                            if (TextUtils.isEmpty(extension.getPromotionInTxt())){
                                mTvBackMoney.setVisibility(View.GONE);
                            }else{
                                mTvBackMoney.setVisibility(View.VISIBLE);
                                mTvBackMoney.setText(extension.getPromotionInTxt());
                            }
                            // Without a promote URL the rules tile is hidden, and url keeps
                            // whatever value it had before.
                            if (TextUtils.isEmpty(extension.getPromoteUrl())){
                                mLayoutQuestion.setVisibility(View.GONE);
                            }else{
                                mLayoutQuestion.setVisibility(View.VISIBLE);
                                url = extension.getPromoteUrl();
                            }
                        }
                    }
                    break;
                case 2:
                    // Falls back to the same generic text LoadPromotionRebate uses when the
                    // message is blank, which also covers a null error message from Fail.
                    if (!TextUtils.isEmpty(msg.getData().getString("message"))) {
                        WarnMessage.ShowMessage(getActivity(), msg.getData().getString("message"));
                    } else {
                        WarnMessage.ShowMessage(getActivity(), "获取推广数据失败");
                    }
                    break;
                case 30:
                    // Re-runs the unread query here, so every trigger (resume, event 809, push
                    // broadcast) shows the current database state.
                    CustomNoticeDao custom_dao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
                    QueryBuilder<CustomNotice> queryBuilder = custom_dao.queryBuilder();
                    queryBuilder.where(queryBuilder.or(CustomNoticeDao.Properties.NoticeType.eq("666"), CustomNoticeDao.Properties.NoticeType.eq("730"), CustomNoticeDao.Properties.NoticeType.eq("667"), CustomNoticeDao.Properties.NoticeType.eq("668")), CustomNoticeDao.Properties.IsView.eq("no"));
                    List<CustomNotice> custom_list = queryBuilder.list();
                    int unreadJPushNum = custom_list.size();
                    if (unreadJPushNum > 0) {
                        // 显示红点;
                        mImgRedDot.setVisibility(View.VISIBLE);
                        // Shows the content of the last row the query returned as the preview, and
                        // hides the preview when that content is empty.
                        if (TextUtils.isEmpty(custom_list.get(custom_list.size() - 1).getContent())){
                            mTvRecommendMoney.setVisibility(View.GONE);
                        }else{
                            mTvRecommendMoney.setVisibility(View.VISIBLE);
                            mTvRecommendMoney.setText(custom_list.get(custom_list.size() - 1).getContent());
                        }
                    } else {
                        // 隐藏红点;
                        mImgRedDot.setVisibility(View.GONE);
                        mTvRecommendMoney.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Set from the promotion response in the handler's what 1 case.
     */
    private String vipNo;
    /**
     * Runs on the main thread, so the view updates in each case are done directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 22: {
                UserMessage.getInstance().loadMyHead(getActivity(),mImgHead);
                break;
            }
            case 50: {
                WithdrawEvent withdrawEvent = (WithdrawEvent) event.object;
                // Subtracts the withdrawn amount carried by the event from the cached balance.
                double money = Double.parseDouble(useableMoney) - Double.parseDouble(withdrawEvent.getMessage());
                try{
                    // Rounds to at most two decimals with US formatting and no grouping, so the
                    // result parses back as a double. For example, 100.5 - 20.333 = 80.167 becomes
                    // "80.17", while 100 - 20 becomes "80" and is shown as "80.0" after string
                    // concatenation.
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                    nf.setGroupingUsed(false);
                    nf.setMaximumFractionDigits(2);
                    money = Double.parseDouble(nf.format(money));
                }catch (Exception e){}
                // The updated balance becomes the base for the next withdraw check, until the next
                // promotion response replaces it.
                useableMoney = money+"";
                mTvWithDrawMoney.setText("￥"+useableMoney);
                break;
            }
            // Triggers the same unread-notice refresh as onResume and the push receiver.
            case 809://更新通知未读数;
                 handler.sendEmptyMessage(30);
                 break;
            case 7112: {//重新加载数据
                // Reloads the earnings figures, then shows the red envelope dialog only for a
                // positive amount. An amount that is missing or does not parse counts as 0, so no
                // dialog appears.
                LoadPromotionRebate();
                RedEnvelope redEnvelope = (RedEnvelope) event.object;
                double back_money = 0.00;
                try{
                    back_money = Double.parseDouble(redEnvelope.getAmount());
                }catch (Exception e){}
                if (back_money > 0) {
                    UpdateFriendChainCircleLimitTimes.popRedEnvelopeDialog(getActivity(), redEnvelope.getAmount(), "HomeExtensionFragment", 0);
                }
                break;
            }
        }
    }
    //注冊极光推送广播;
    public void registerMessageReceiver() {
        // Listens for the app's local push broadcast action. The receiver stays registered until
        // onDestroyView.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weltano.moment.jpush.message.broadcast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
    }
    /**
     * Assigned by registerMessageReceiver and used again in onDestroyView to unregister.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * Has no logic of its own; any matching broadcast just queues message 30.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent's contents and only re-reads unread notices from the database.
            handler.sendEmptyMessage(30);
        }
    }
}
