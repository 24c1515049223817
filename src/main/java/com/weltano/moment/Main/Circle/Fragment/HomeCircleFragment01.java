/*
 * Runs the circle home screen: a header with the user's avatar, an add button and two tab labels,
 * over a container that holds two child feed fragments. The child fragments are added once, the
 * first time this fragment is unhidden. After that, tab clicks and event 818 only change which one
 * is visible. The add button runs a chain of publish checks against the shared UserMessage
 * singleton before it opens the publish screen, and a successful result from that screen is
 * rebroadcast as event 721. A main-thread Handler recomputes the avatar's red dot on resume and
 * when event 809 or 269043 arrives.
 */
package com.weltano.moment.Main.Circle.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Activity.PublishCircleActivity4;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JudgeExtensionAndWalletUnreadNum;
import com.weltano.moment.Utils.LimitMsgSpUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeCircleFragment01 extends Fragment implements View.OnClickListener {
    private ImageView mIvAddCircle;
    private CircleImageView mImgHead;
    private TextView mTvCircleConnections, mTvCirclePartake,mTvHeadRedDot;
    private View view;
    private FragmentManager fragmentManager;
    private ConnectionCircleFragment connectionCircleFragment;
    private CommonCircleFragment commonCircleFragment;
    /**
     * Set once initData has run, so the child fragments are added to the container only on the
     * first unhide; adding them again would stack extra instances in the same container.
     */
    private boolean isLoading = false;
    /**
     * Created on the main thread, so message 40 is handled there and can touch the red-dot view.
     * The dot shows if JudgeExtensionAndWalletUnreadNum reports an unread count above zero or the
     * new-function flag is set; otherwise it is set to GONE and takes no layout space.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 40:
                    boolean isShowRedDot = JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0();
                    if (isShowRedDot || LimitMsgSpUtil.getInstance().isShowNewFunctionRedDot()) {
                        mTvHeadRedDot.setVisibility(View.VISIBLE);
                    } else {
                        mTvHeadRedDot.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_connections_circle, container, false);
        // initViews needs view to be assigned first, because it looks up every header view from
        // it.
        initViews();
        UserMessage.getInstance().loadMyHead(getActivity(), mImgHead);
        // Paired with the unregister in onDestroyView, so each created view has exactly one event
        // subscription.
        EventManager.register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the red dot each time the fragment comes back to the foreground.
        handler.sendEmptyMessage(40);
    }

    @Override
    public void onDestroyView() {
        EventManager.unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        mIvAddCircle = view.findViewById(R.id.circle_add_share);
        mImgHead = view.findViewById(R.id.my_head);
        mTvCircleConnections = view.findViewById(R.id.circle_connections);
        mTvCirclePartake = view.findViewById(R.id.circle_partake);
        mTvHeadRedDot = view.findViewById(R.id.actionbar_red_dot);
        mTvCircleConnections.setOnClickListener(this);
        mTvCirclePartake.setOnClickListener(this);
        mIvAddCircle.setOnClickListener(this);
        mImgHead.setOnClickListener(this);
    }

    //    初始化数据
    private void initData() {
        // Both children go into one container: commonCircleFragment starts visible and
        // connectionCircleFragment hidden. The tab handlers later only toggle visibility on these
        // same instances and never replace them.
        connectionCircleFragment = new ConnectionCircleFragment();
        commonCircleFragment = new CommonCircleFragment();
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.connections_container, connectionCircleFragment).add(R.id.connections_container, commonCircleFragment)
                .show(commonCircleFragment).hide(connectionCircleFragment).commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when a parent toggles this fragment with show or hide. Setup is deferred until
        // the first time it becomes visible, and the tab click handlers use the fragmentManager
        // and child fragments that initData assigns.
        if (!hidden && !isLoading) {
            initData();
            isLoading = true;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.circle_add_share:     //添加朋友圈
                // Refreshes the user's publish limits; the checks below read whatever UserMessage
                // holds at this moment.
                UpdateFriendChainCircleLimitTimes.getUserLimitInfo(getContext());
                // A nickname containing new_user blocks publishing until the user changes it.
                if (UserMessage.getInstance().GetNickName().contains("new_user")) {
                    isReviseName();
                } else {
                    Intent intent1;
                    // timeSpace is the milliseconds since the last publish; a negative value,
                    // where the last publish time is ahead of the clock, skips the wait check.
                    long timeSpace = System.currentTimeMillis() - UserMessage.getInstance().getLastPublishTime();
                    if (timeSpace < UserMessage.getInstance().getPublishPeriod() && timeSpace > 0) {
                        String tips = "";
                        // Turns elapsed time into remaining wait. For example, 150000 ms left
                        // gives 0 whole hours, then 2 minutes and 30 seconds, shown as 2分钟30秒;
                        // 5400000 ms shows only whole hours, as 1小时.
                        timeSpace = UserMessage.getInstance().getPublishPeriod() - timeSpace;
                        Long day = 1000 * 60 * 60 * 24L;
                        if (timeSpace / (1000 * 60 * 60L) > 0)
                            tips = timeSpace / (1000 * 60 * 60L) + "小时";
                        else if (timeSpace / (1000 * 60L) > 0) {
                            long minutes = timeSpace / (1000 * 60L);                 //分钟数
                            long seconds = timeSpace % (1000 * 60L) / 1000;   //秒数
                            tips = minutes + "分钟" + seconds + "秒";
                        } else
                            tips = timeSpace / 1000 + "秒";
                        WarnMessage.ShowMessage(getActivity(), "您需再等" + tips + "才能发圈");
                    } else if (!UserMessage.getInstance().isVIP() && UserMessage.getInstance().getPublishCircleMaxTimes() != 0 && (UserMessage.getInstance().getAlreadyPublishCircleTimes() >= UserMessage.getInstance().getPublishCircleMaxTimes()) && (UserMessage.getInstance().getAlreadyPublishCircleTimes() < UserMessage.getInstance().getPublishCircleMaxTimes() + UserMessage.getInstance().getVipPublishCircleNum())) {//注意发圈次数是否为零的情况
                        UpdateFriendChainCircleLimitTimes.popNoticePayPublishDialog(getActivity());
                    } else if (UserMessage.getInstance().getPublishCircleMaxTimes() != 0 && UserMessage.getInstance().getAlreadyPublishCircleTimes() >= UserMessage.getInstance().getPublishCircleMaxTimes()) {//注意发圈次数是否为零的情况
                        // Reached by VIP users at or over the max, and by non-VIP users at or past
                        // the max plus the VIP bonus.
                        UpdateFriendChainCircleLimitTimes.popNoticeDialog(getActivity(), "circle");
                    } else {
                        intent1 = new Intent(getActivity(), PublishCircleActivity4.class);
                        // The request code is matched again in onActivityResult to detect a
                        // finished publish.
                        startActivityForResult(intent1, Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE);
                    }
                }
                break;
            case R.id.my_head:
                EventManager.post(811, new PostEvent());
                break;
            // This label reveals commonCircleFragment and the other label reveals
            // connectionCircleFragment. Each swaps both labels' colors and drawables, so the
            // clicked label gets blue text and the white_coners background.
            case R.id.circle_connections:
                mTvCirclePartake.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvCircleConnections.setTextColor(getActivity().getResources().getColor(R.color.blue));
                mTvCirclePartake.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.blue_coners_choose_recommend));
                mTvCircleConnections.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.white_coners_choose_chain));
                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                transaction1.show(commonCircleFragment).hide(connectionCircleFragment).commit();
                break;
            case R.id.circle_partake:
                mTvCircleConnections.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvCirclePartake.setTextColor(getActivity().getResources().getColor(R.color.blue));
                mTvCircleConnections.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.blue_coners_choose_chain));
                mTvCirclePartake.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.white_coners_choose_recommend));
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(connectionCircleFragment).hide(commonCircleFragment).commit();
                break;
        }
    }

    //  提示用户修改昵称
    private void isReviseName() {
        // Asks the user to change their nickname before publishing. The positive button opens
        // ModifyUserInfoActivity in name-editing mode for the circle, with the current nickname
        // prefilled; the negative button does nothing beyond closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("你需要修改昵称后才能发分享圈");
        builder.setPositiveButton("立即修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), ModifyUserInfoActivity.class);
                intent.putExtra("type", "name");
                intent.putExtra("info_type", "circle");
                intent.putExtra("name", UserMessage.getInstance().GetNickName());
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that matches both the publish request code and the publish result code is
        // rebroadcast as event 721.
        if (Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE == requestCode && Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE == resultCode) {
            EventManager.post(721, new PostEvent());
        }
    }


    /**
     * 接收自定义消息 PostEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 22:        //修改个人头像
                UserMessage.getInstance().loadMyHead(getActivity(), mImgHead);
                break;

            case 818:   //非VIP时切换到另一个圈子
                // Deferred with view.post so it runs after work already queued on the UI thread.
                // For non-VIP users it selects the partake label and shows
                // connectionCircleFragment; event 721 is posted in every case.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!UserMessage.getInstance().isVIP()) {
                            mTvCircleConnections.setTextColor(getActivity().getResources().getColor(R.color.white));
                            mTvCirclePartake.setTextColor(getActivity().getResources().getColor(R.color.blue));
                            mTvCircleConnections.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.blue_coners_choose_chain));
                            mTvCirclePartake.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.white_coners_choose_recommend));
                            // Fetched again here, so this path does not depend on initData having
                            // assigned fragmentManager.
                            fragmentManager = getChildFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // commitAllowingStateLoss avoids an exception if the posted runnable
                            // runs after state was saved; in that case this visibility change can
                            // be lost on restore.
                            transaction.show(connectionCircleFragment).hide(commonCircleFragment).commitAllowingStateLoss();
                        }
                        EventManager.post(721, new PostEvent());
                    }
                });
                break;
            case 809:
                // Events 809 and 269043 only trigger a red-dot refresh through the handler.
                handler.sendEmptyMessage(40);
                break;
            case 269043:
                handler.sendEmptyMessage(40);
                break;
        }
    }

}
