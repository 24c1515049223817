package com.weltano.moment.Main.Connections.fragment;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Connections.Activity.SearchActivity;
import com.weltano.moment.Main.Connections.Activity.SpeedRecommendActivity2;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JudgeExtensionAndWalletUnreadNum;
import com.weltano.moment.Utils.LimitMsgSpUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts three child tabs (chain, friends, recommend) in one container and switches between them by
 * show/hide. Each child keeps its state across switches.
 */
public class HomeConnectionsFragment extends Fragment implements View.OnClickListener {
    private View view;
    private boolean isLoading = false;
    private CircleImageView mImgHead;
    private ImageView mImgAddFriend;
    private TextView mTvConnectionsChain;
    private TextView mTvConnectionsFriend;
    private TextView mTvConnectionsRecommend;
    private TextView mTvHeadRedDot;
    private ChainGraphicFragment4 chainGraphicFragment;
    private FriendFragment friendFragment;
    private RecommendFragment recommendFragment;
    private FragmentManager fragmentManager;
    private CustomPopWindow popWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_connections, container, false);
        initViews();
        // Events are delivered on the main thread, through onEventMainThread.
        EventManager.register(this);
        UserMessage.getInstance().loadMyHead(getActivity(),mImgHead);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the red dot each time the fragment resumes, since unread counts may have
        // changed elsewhere.
        handler.sendEmptyMessage(40);
    }
    @Override
    public void onDestroyView() {
        EventManager.unregister(this);
        super.onDestroyView();
    }
    /**
     * This does not call super, so no view or child-fragment state goes into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
    /**
     * Created with the default looper of the constructing thread, the main thread here, so it may
     * touch views. Only what 40 does anything; it refreshes the head red dot.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 40:
                    boolean hasExtensionOrWalletUnread = JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0();
                    // The dot shows when either source wants it and is hidden only when both are
                    // clear.
                    if (hasExtensionOrWalletUnread || LimitMsgSpUtil.getInstance().isShowNewFunctionRedDot()) {
                        mTvHeadRedDot.setVisibility(View.VISIBLE);
                    } else {
                        mTvHeadRedDot.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;

            }
        }
    };
    private void initViews() {
        mImgHead = view.findViewById(R.id.my_head);
        mImgAddFriend = view.findViewById(R.id.home_connections_add_friend);
        mTvConnectionsChain = view.findViewById(R.id.connections_chain);
        mTvConnectionsFriend = view.findViewById(R.id.connections_friend);
        mTvConnectionsRecommend=view.findViewById(R.id.connections_recommend);
        mTvHeadRedDot = view.findViewById(R.id.actionbar_red_dot);
        mTvConnectionsChain.setOnClickListener(this);
        mTvConnectionsFriend.setOnClickListener(this);
        mTvConnectionsRecommend.setOnClickListener(this);
        mImgAddFriend.setOnClickListener(this);
        mImgHead.setOnClickListener(this);
    }

    /**
     * Adds all three children to the same container in one transaction, with chain visible. Tab
     * clicks later only show/hide, so these must be added exactly once.
     */
    private void initData() {
        chainGraphicFragment = new ChainGraphicFragment4();
        friendFragment = new FriendFragment();
        recommendFragment=new RecommendFragment();
        // Child manager, so the tabs live and die with this fragment.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction beginTransaction =  fragmentManager.beginTransaction();
        beginTransaction.add(R.id.connections_container,chainGraphicFragment).add(R.id.connections_container,friendFragment).add(R.id.connections_container,recommendFragment).show(chainGraphicFragment).hide(friendFragment).hide(recommendFragment).commit();
    }


    /**
     * Data loads on the first show only. The tab cases in onClick need this to have run, because
     * fragmentManager and the children are set only in initData.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 在最前端显示 && 没有加载过数据
        if (!hidden && !isLoading) {
            //加载你的数据
            initData();
            isLoading = true;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_head:
                // Posts code 811 and does nothing else here.
                EventManager.post(811, new PostEvent());
                break;
            case R.id.connections_chain:
                // Each tab case sets all three tabs. The selected one gets blue text on a white
                // background, the others white text on blue. A new tab must update every case.
                mTvConnectionsFriend.setTextColor(getResources().getColor(R.color.white));
                mTvConnectionsRecommend.setTextColor(getResources().getColor(R.color.white));
                mTvConnectionsChain.setTextColor(getResources().getColor(R.color.blue));
                mTvConnectionsFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_friend));
                mTvConnectionsRecommend.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_recommend));
                mTvConnectionsChain.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_chain));
                // Shows one child and hides the other two, so exactly one stays visible.
                FragmentTransaction beginTransaction2 =  fragmentManager.beginTransaction();
                beginTransaction2.show(chainGraphicFragment).hide(friendFragment).hide(recommendFragment).commit();
                break;
            case R.id.connections_friend:
                mTvConnectionsChain.setTextColor(getResources().getColor(R.color.white));
                mTvConnectionsRecommend.setTextColor(getResources().getColor(R.color.white));
                mTvConnectionsFriend.setTextColor(getResources().getColor(R.color.blue));
                mTvConnectionsChain.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_chain));
                mTvConnectionsRecommend.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_recommend));
                mTvConnectionsFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_friend));
                FragmentTransaction beginTransaction3 =  fragmentManager.beginTransaction();
                beginTransaction3.show(friendFragment).hide(chainGraphicFragment).hide(recommendFragment).commit();
                break;
            case R.id.connections_recommend:
                mTvConnectionsChain.setTextColor(getResources().getColor(R.color.white));
                mTvConnectionsFriend.setTextColor(getResources().getColor(R.color.white));
                mTvConnectionsRecommend.setTextColor(getResources().getColor(R.color.blue));
                mTvConnectionsChain.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_chain));
                mTvConnectionsFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_friend));
                mTvConnectionsRecommend.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_recommend));
                FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
                fragmentTransaction.show(recommendFragment).hide(friendFragment).hide(chainGraphicFragment).commit();
                break;
            case R.id.home_connections_add_friend:
                ShowPopWindow();
                break;
        }
    }
    /**
     * Builds a new popup on every tap. Items are matched by label text, so a renamed label must
     * change here and in the checks below.
     */
    private void ShowPopWindow() {
        final List<String> mList = new ArrayList<>();
        mList.add("添加粉丝");
        mList.add("添加好友");
        popWindow = new CustomPopWindow(getActivity(), mList);
        popWindow.showLocation(R.id.home_connections_add_friend);
        popWindow.setOnItemClickListener(new CustomPopWindow.OnItemClickListener() {
            @Override
            public void onClick(AdapterView<?> parent, View view, int position, long id) {
                if ( mList.get(position).equals("添加粉丝")) {
                    startActivity(new Intent(getActivity(), SpeedRecommendActivity2.class));
                } else if (mList.get(position).equals("添加好友")) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            // Reloads the head image.
            case 22:
                UserMessage.getInstance().loadMyHead(getActivity(),mImgHead);
                break;
            case 809://更新小红点
                handler.sendEmptyMessage(40);
                break;
            // Like 809, this only re-runs the red dot check through what 40.
            case 269043:
                handler.sendEmptyMessage(40);
                break;
        }
    }
}
