/*
 * A Fragment that shows a paged list of red packets, lets the user grab one, and shows a red dot,
 * a menu and a one-time publishing prompt. The first page is fetched by a POST with an empty
 * cursor. Pull-down reloads that page, and pull-up asks for the next page using the last packet's
 * id as the cursor. A grab tapped in the adapter is checked against a per-time-window quota, and
 * the packet is remembered before the share dialog opens. The grab request itself is only sent
 * when EventBus event 8212 arrives, and it then also advances the stored quota counter. Handler
 * message 40 shows or hides the red dot, and several EventBus codes trigger a reload.
 */
package com.weltano.moment.Main.RedPackage.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Me.Activity.RedDiamondActivity;
import com.weltano.moment.Main.RedPackage.Activity.GrabAlreadyRedPackActivity;
import com.weltano.moment.Main.RedPackage.Activity.PublishRedPackageActivity;
import com.weltano.moment.Main.RedPackage.Activity.PublishedAlreadyRedPackageActivity;
import com.weltano.moment.Main.RedPackage.Adapter.RedPackageListAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.JudgeExtensionAndWalletUnreadNum;
import com.weltano.moment.Utils.ShareToOthersDialog;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CustomPopWindow;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRedPackageFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout mLlParent;
    private CircleImageView mImgHead;
    private ImageView mIvShowMore;
    private PullToRefreshSwipeListView mListView;
    private RedPackageListAdapter mAdapter;
    /**
     * Holds every packet loaded so far, in server order. It is passed to each new adapter, cleared
     * on a successful first-page load and appended to by load-more; grab positions from the
     * adapter index into it.
     */
    private List<RedPackage> mData = new ArrayList<>();
    /**
     * Scratch list for the page just parsed. It is cleared at the start of each successful
     * response, then copied into mData, and its size decides whether pull-up stays enabled.
     */
    private List<RedPackage> tempList = new ArrayList<>();
    /**
     * Page size sent to the server and also the threshold for "more pages exist": a page of
     * exactly 20 enables pull-up, while a page of 19 or fewer turns it off.
     */
    private int size = 20;
    private boolean isLoading = false;
    private String type = "1";//红包列表类型
    private LoadingDialog loadingDialog;
    /**
     * Stays -1 until a grab passes all checks.
     */
    private int tempPosition = -1;
    /**
     * The packet remembered when a grab passes all checks. ObtainRedPackage reads this packet.
     */
    private RedPackage tempRedPackage;

    private boolean isShow = true;//是不是显示这个fragment


    /**
     * Badge in the action bar, toggled only by handler message 40.
     */
    private TextView mTvRedDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_home_red_package, null);
        initViews();
        initListener();
        UserMessage.getInstance().loadMyHead(getActivity(), mImgHead);
        // The first page is requested right away. The loading dialog opened in initViews stays up
        // until this request's Success or Fail dismisses it.
        LoadMyRedPackageList();

        //注册EventBus
        EventManager.register(this);

        // Deferred with post so that it runs after the view has been attached and laid out,
        // because the prompt is shown with showAtLocation anchored on mLlParent.
        view.post(new Runnable() {
            @Override
            public void run() {

                // The stored flag becomes true only when the user confirms the prompt with its
                // checkbox ticked, so the prompt keeps coming back until then.
                boolean publishRedPage = UserMessage.getInstance().getPublishRedPage();
                //弹出发红包提示框
                if (isShow && publishRedPage == false) {
                    ShowPopWindowPubliashRedPack();
                }
            }
        });
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the red dot is recomputed through the handler rather
        // than directly.
        handler.sendEmptyMessage(40);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isShow starts true and is updated only here, when a hosting transaction hides or shows
        // this fragment. It gates the publishing prompt both here and in onCreateView.
        isShow = !hidden;//确定我的界面是显示还是隐藏

        // Showing the fragment again re-offers the prompt while the flag is still false. Hiding it
        // shows nothing.
        boolean publishRedPage = UserMessage.getInstance().getPublishRedPage();
        //弹出发红包提示框
        if (isShow && publishRedPage == false) {
              ShowPopWindowPubliashRedPack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑EventBus
        EventManager.unregister(this);

        // The dialog may still be open if the fragment is destroyed before a list request has
        // answered.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        // This dialog is created and shown before any request is sent. The list callbacks dismiss
        // it, and event 816 shows it again before a reload.
        loadingDialog = new LoadingDialog(getActivity(), "正在加载");
        loadingDialog.show();
        mLlParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        mImgHead = (CircleImageView) view.findViewById(R.id.my_head);
        mIvShowMore = (ImageView) view.findViewById(R.id.show_more_about_red_package);
        mListView = (PullToRefreshSwipeListView) view.findViewById(R.id.my_red_package_list);
        // Only pull-down is allowed at first. Pull-up is switched on later, only after a full page
        // has arrived.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView l = mListView.getRefreshableView();
        // Rows are separated by a 5dp strip of the french_gray colour resource, converted to
        // pixels for the current density.
        l.setDivider(getActivity().getResources().getDrawable(R.color.french_gray));
        l.setDividerHeight(DensityUtil.dip2px(getActivity(), 5));

        mIvShowMore.setOnClickListener(this);
        mImgHead.setOnClickListener(this);
        mTvRedDot = (TextView) view.findViewById(R.id.actionbar_red_dot);
    }

    private void initListener() {
        // Both pull gestures only post a message, so the handler runs the actual load on its own
        // thread as a later step.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Builds a three-entry menu each time it is called. A click is matched by the entry's label,
     * not its index, and each label opens its own activity.
     */
    private void ShowPopWindow() {
        List<String> mList = new ArrayList<>();
        mList.add("发红包");
        mList.add("已发红包");
        mList.add("已抢红包");

        CustomPopWindow popWindow = new CustomPopWindow(getActivity(), mList);
        popWindow.showLocation(R.id.show_more_about_red_package);
        popWindow.setOnItemClickListener(new CustomPopWindow.OnItemClickListener() {
            @Override
            public void onClick(AdapterView<?> parent, View view, int position, long id) {
                // The lambda-free anonymous class reads mList, which is effectively final, so each
                // popup keeps its own list.
                if ("发红包".equals(mList.get(position))) {
                    Intent intent = new Intent(getContext(), PublishRedPackageActivity.class);
                    startActivity(intent);
                } else if ("已发红包".equals(mList.get(position))) {
                    Intent intent = new Intent(getContext(), PublishedAlreadyRedPackageActivity.class);
                    startActivity(intent);
                } else if ("已抢红包".equals(mList.get(position))) {
                    Intent intent = new Intent(getContext(), GrabAlreadyRedPackActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Codes 1
     * and 2 come from the pull listener, and code 40 comes from onResume and from events 809 and
     * 269043.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://下拉刷新
                    LoadMyRedPackageList();
                    break;
                case 2://上拉加载更多
                    LoadMoreMyRedPackageList();
                    break;
                case 40:  //根据推广和钱包未读数显示红点

                    // The dot is visible exactly when the helper reports an unread count above
                    // zero; otherwise it is removed from layout with GONE.
                    boolean showRedDot = JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0();
                    if (showRedDot) {
                        mTvRedDot.setVisibility(View.VISIBLE);
                    } else {
                        mTvRedDot.setVisibility(View.GONE);
                    }

                    break;

            }
        }
    };

    //获取我的红包列表数据
    private void LoadMyRedPackageList() {
        // Sends an empty cursor, the page size and the list type, so the server returns the first
        // page. The request is posted with the HttpBasic variant of VolleyResult.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.UserInfoUrl + Urls.getListRedPacket, Params.getListRedPacket("", size, type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Both outcomes stop the loading dialog and the pull spinner before anything else,
                // so neither stays on screen after a reply.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // The old list is dropped only on a 200 reply. A non-200 reply or a network
                    // failure leaves the displayed packets untouched.
                    mData.clear();
                    tempList.clear();
                    // An empty data field still clears the list and refreshes an existing adapter,
                    // so the screen empties out. No adapter is created on this path.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(getContext(), "暂无红包列表");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Each element is turned back into text and parsed as a RedPackage. Its
                        // nested grab records, when present and non-empty, are parsed one by one
                        // into RedPackage objects and attached with setObtainList; otherwise the
                        // obtain list is left unset.
                        JSONArray redPackageArray = JSON.parseArray(response.getData());
                        if (!redPackageArray.isEmpty()) {
                            for (int i = 0; i < redPackageArray.size(); i++) {
                                JSONObject object = redPackageArray.getJSONObject(i);
                                RedPackage redPackage = JSON.parseObject(object.toString(), RedPackage.class);
                                JSONArray array = redPackage.getObtainInfoDtos();
                                if (redPackage.getObtainInfoDtos() != null && !array.isEmpty()) {
                                    List<RedPackage> obtainRedPackList = new ArrayList<>();
                                    for (int j = 0; j < array.size(); j++) {
                                        JSONObject obj = array.getJSONObject(j);
                                        RedPackage redPack = JSON.parseObject(obj.toString(), RedPackage.class);
                                        obtainRedPackList.add(redPack);
                                    }
                                    redPackage.setObtainList(obtainRedPackList);
                                }
                                tempList.add(redPackage);
                            }
                        } else {
                            // An empty array still flows on below: nothing is added, the page
                            // count 0 is below 20 so pull-up stays off, and a fresh adapter over
                            // the empty list replaces the old one.
                            WarnMessage.ShowMessage(getActivity(), "暂无红包数据");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        mData.addAll(tempList);
                        // Example: 20 packets returned with a size of 20 gives Mode.BOTH, so
                        // pull-up can fetch more. 7 packets gives PULL_FROM_START only.
                        if (tempList.size() < size) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // A new adapter is built on every successful first-page load, wired to the
                        // grab callback below. Load-more only notifies whatever adapter exists.
                        mAdapter = new RedPackageListAdapter(getContext(), mData, callBack);
                        mListView.setAdapter(mAdapter);
                    }

                } else {
                    // Prefers the server's message and falls back to a fixed text when the message
                    // is empty.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getContext(), "获取红包数据失败");
                    } else {
                        WarnMessage.ShowMessage(getContext(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(getContext(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    //加载更多红包数据列表
    private void LoadMoreMyRedPackageList() {
        // With no packets there is no last id to page from, so no request is sent at all.
        if (!mData.isEmpty()) {
            // The cursor is the redPacketId of the last packet held. The server is expected to
            // return packets after it, with the same size and type as the first load.
            VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.UserInfoUrl + Urls.getListRedPacket, Params.getListRedPacket(mData.get(mData.size() - 1).getRedPacketId(), size, type), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        // Only the scratch list is cleared here; mData keeps the earlier pages,
                        // and the new page is appended after them.
                        tempList.clear();
                        if (TextUtils.isEmpty(response.getData())) {
                            WarnMessage.ShowMessage(getContext(), "暂无更多红包数据");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            JSONArray redPackageArray = JSON.parseArray(response.getData());
                            // Parsing matches the first-page load, including the nested grab
                            // records. An empty array adds nothing and turns pull-up off, because
                            // 0 is less than size.
                            if (!redPackageArray.isEmpty()) {
                                for (int i = 0; i < redPackageArray.size(); i++) {
                                    JSONObject object = redPackageArray.getJSONObject(i);
                                    RedPackage redPackage = JSON.parseObject(object.toString(), RedPackage.class);
                                    JSONArray array = redPackage.getObtainInfoDtos();
                                    if (redPackage.getObtainInfoDtos() != null && !array.isEmpty()) {
                                        List<RedPackage> obtainRedPackList = new ArrayList<>();
                                        for (int j = 0; j < array.size(); j++) {
                                            JSONObject obj = array.getJSONObject(j);
                                            RedPackage redPack = JSON.parseObject(obj.toString(), RedPackage.class);
                                            obtainRedPackList.add(redPack);
                                        }
                                        redPackage.setObtainList(obtainRedPackList);
                                    }
                                    tempList.add(redPackage);
                                }
                            }
                            mData.addAll(tempList);
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // Appended rows appear only through the existing adapter, since no
                            // adapter is created on this path.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // Only the fallback text differs from the first-page load; the server
                        // message wins when it is present.
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(getContext(), "获取红包列表失败");
                        } else {
                            WarnMessage.ShowMessage(getContext(), response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    WarnMessage.ShowMessage(getContext(), error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * Sends the grab and then updates the local quota window. The counter moves as soon as the
     * request is sent, before any reply, and is not changed again by the reply.
     */
    private void StartObtainRedPackage() {
        //修改领取红包数量

        ObtainRedPackage();

        // Milliseconds since the current window started, measured from the stored start time.
        long spaceTime = System.currentTimeMillis() - UserMessage.getInstance().getLastObtainPeriod();
        // Once the window has run out, a new one starts now with a count of 1. Example: with a
        // unit of 600000 ms and a last start 700000 ms ago, the start resets and the count becomes
        // 1. A gap of exactly the unit counts as expired here, while grabRedPackage still treats
        // it as inside the window.
        if (spaceTime >= UserMessage.getInstance().getObtainRedPackageUnitTime()) {
            UserMessage.getInstance().setLastObtainPeriod(System.currentTimeMillis());
            UserMessage.getInstance().setAlreadyObtainRedPackageCountUnitTime(1);
        } else {
            // Still inside the window, so this grab is added to the stored count, for example 2
            // becomes 3.
            int times = UserMessage.getInstance().getAlreadyObtainRedPackageCountUnitTime();
            times += 1;
            UserMessage.getInstance().setAlreadyObtainRedPackageCountUnitTime(times);
        }
    }

    //抢红包
    private void ObtainRedPackage() {
        // The packet comes from tempRedPackage, which grabRedPackage sets just before the share
        // dialog opens. It is held by reference, so a reload in between does not change it.
        final RedPackage grabbed = tempRedPackage;
        // The packet number is the only field sent. This request uses the plain JSON post, not the
        // HttpBasic variant used by the list loads, and it shows no loading dialog.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.UserInfoUrl + Urls.obtainPacket, Params.obtaineRedPackage(grabbed.getRedPacketNo()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // A 200 reply with empty data changes nothing and shows nothing.
                    if (!TextUtils.isEmpty(response.getData())) {
                        RedPackage redPackage = JSON.parseObject(response.getData(), RedPackage.class);
                        // The reply is parsed as a RedPackage only to read the amount that the
                        // result dialog shows.
                        UpdateFriendChainCircleLimitTimes.popRedPackageDialog(getActivity(), redPackage.getAmount());
                        //改变红包的obtained字段
                        grabbed.setObtained("1");
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // Server message first, with a fixed text when the message is empty.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getActivity(), "领取红包失败");
                    } else {
                        WarnMessage.ShowMessage(getActivity(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(getActivity(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    @Override
    public void onClick(View view) {
        // Tapping the avatar posts event 811 with an empty PostEvent and does nothing else here.
        // The more icon opens the action menu.
        switch (view.getId()) {
            case R.id.my_head:
                PostEvent event = new PostEvent();
                EventManager.post(811, event);
                break;
            case R.id.show_more_about_red_package:  //弹出窗口 显示多项
                ShowPopWindow();
                break;
        }
    }

    /************************************发红包提示以及说明****************************************************/
    PopupWindow popupWindow;
    /**
     * These views belong to the lazily built publishing prompt and are kept so the same popup can
     * be shown again.
     */
    LinearLayout show_by_red_pack;
    ImageView point_out_cha;
    CheckBox user_protocol_cb;
    TextView point_out_publish_red_pack, point_out_publish_i_know;

    /**
     * Builds the popup only on its first call, then reuses it. Every call ticks the checkbox from
     * the stored flag, makes the body visible, reapplies the window settings and shows it at the
     * bottom of mLlParent. The click listeners are set again on each call, each one replacing the
     * last.
     */
    private void ShowPopWindowPubliashRedPack() {
        boolean publishRedPage = UserMessage.getInstance().getPublishRedPage();

        if (popupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_publish_red_package, null);
            point_out_cha = (ImageView) view.findViewById(R.id.point_out_cha);
            user_protocol_cb = (CheckBox) view.findViewById(R.id.user_protocol_cb);
            point_out_publish_red_pack = (TextView) view.findViewById(R.id.point_out_publish_red_pack);
            point_out_publish_i_know = (TextView) view.findViewById(R.id.point_out_publish_i_know);
            show_by_red_pack = (LinearLayout) view.findViewById(R.id.show_by_red_pack);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        // From onCreateView and onHiddenChanged the flag is false here, so the box always starts
        // unticked on those paths.
        user_protocol_cb.setChecked(publishRedPage);
        show_by_red_pack.setVisibility(View.VISIBLE);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(mLlParent, Gravity.BOTTOM, 0, 0);

        //发红包
        point_out_publish_red_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box before choosing an action stores the flag, which stops the
                // prompt from appearing again. The publish activity opens either way.
                if (user_protocol_cb.isChecked()) {
                    UserMessage.getInstance().setPublishRedPage(true);
                }
                Intent intent = new Intent(getContext(), PublishRedPackageActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        //我知道了
        point_out_publish_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the publish button, but the prompt is only closed.
                if (user_protocol_cb.isChecked()) {
                    UserMessage.getInstance().setPublishRedPage(true);
                }
                popupWindow.dismiss();
            }
        });

        point_out_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses the prompt without reading the checkbox, so it will be
                // offered again next time.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            // 22 reloads the avatar into the header view.
            case 22:
                //改变头像
                UserMessage.getInstance().loadMyHead(getActivity(), mImgHead);
                break;
            // 809 and 269043 both only recompute the red dot through handler message 40.
            case 809:
                handler.sendEmptyMessage(40);
                break;
            // 814 reloads the first page without showing the loading dialog, while 816 shows it
            // first and the load's callback dismisses it.
            case 814:
                LoadMyRedPackageList();
                break;
            case 816:
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                LoadMyRedPackageList();
                break;
            case 8212:
                // This event starts the actual grab for the packet remembered in tempRedPackage.
                StartObtainRedPackage();
                break;
            case 269043:
                handler.sendEmptyMessage(40);
                break;
        }
    }



    /**
     * Receives grab taps from the adapter with a position in mData. A grab is refused if the
     * packet is already obtained or has ended, or if the user's quota for the current time window
     * is used up. Otherwise the packet is remembered and the share dialog opens, but no request is
     * sent here.
     */
    private RedPackageListAdapter.RedPackageListCallBack callBack = new RedPackageListAdapter.RedPackageListCallBack() {
        @Override
        public void grabRedPackage(int position) {
            // "1" is the only value treated as obtained or ended. Any other value, including null,
            // passes through to the quota check.
            if ("1".equals(mData.get(position).getObtained())) {

                WarnMessage.ShowMessage(getActivity(), "你已经领取过红包了");
            } else if ("1".equals(mData.get(position).getIsEnd())) {

                WarnMessage.ShowMessage(getActivity(), "红包已被抢完或已过期");
            } else {
                // The quota is checked only while inside the window, with a gap of the unit or
                // less. After that the stored count is ignored until StartObtainRedPackage resets
                // it.
                long spaceTime = System.currentTimeMillis() - UserMessage.getInstance().getLastObtainPeriod();
                if (spaceTime <= UserMessage.getInstance().getObtainRedPackageUnitTime()) {
                    if (UserMessage.getInstance().isRedDiamond()) {
                        // A limit of 0 or a unit of 0 disables the block. Example: unit 600000 ms,
                        // diamond limit 5 and 5 grabs already in the window show "every 10 minutes
                        // only 5", since 600000 / 60000 = 10.
                        if (UserMessage.getInstance().getAlreadyObtainRedPackageCountUnitTime() >= UserMessage.getInstance().getDiamondCanObtainRedPackageCountUnitTime() &&
                                UserMessage.getInstance().getDiamondCanObtainRedPackageCountUnitTime() != 0 && UserMessage.getInstance().getObtainRedPackageUnitTime() != 0) {  //红包钻用户达到单位时间内的领取上限

                            // Integer division turns milliseconds into whole minutes, so 90000 ms
                            // shows as 1.
                            WarnMessage.ShowMessage(getActivity(), "每" + UserMessage.getInstance().getObtainRedPackageUnitTime() / (1000 * 60) + "分钟只能抢" + UserMessage.getInstance().getDiamondCanObtainRedPackageCountUnitTime() + "个红包");
                            return;
                        }
                    } else {  //对于普通用户来说
                        // Ordinary users use their own limit, with the same zero rules. Hitting it
                        // offers the upgrade dialog instead of a plain message.
                        if (UserMessage.getInstance().getAlreadyObtainRedPackageCountUnitTime() >= UserMessage.getInstance().getCanObtainRedPackageCountUnitTime() &&
                                UserMessage.getInstance().getCanObtainRedPackageCountUnitTime() != 0 && UserMessage.getInstance().getObtainRedPackageUnitTime() != 0) {  //普通用户达到单位时间内的领取上限

                            alertToBuyRedDiamond();
                            return;
                        }
                    }
                }
                // Both fields are written only here, once every check has passed. The share dialog
                // is then given the remembered packet's number.
                tempPosition = position;
                tempRedPackage = mData.get(position);

                ShareToOthersDialog.getInstance().showShareToOthersDialog(getActivity(), mLlParent, mData.get(tempPosition).getRedPacketNo());
            }
        }
    };

    /**
     * Builds the upgrade offer. The diamond limit is shown as "N个" when it is above zero,
     * otherwise as "更多". The unit time is shown in whole minutes, the same way as the diamond
     * message.
     */
    private void alertToBuyRedDiamond() {
        String str = "";
        if (UserMessage.getInstance().getDiamondCanObtainRedPackageCountUnitTime() > 0) {
            str += UserMessage.getInstance().getDiamondCanObtainRedPackageCountUnitTime() + "个";
        } else {
            str = "更多";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("   普通用户每" + UserMessage.getInstance().getObtainRedPackageUnitTime() / (1000 * 60) + "分钟只能抢" + UserMessage.getInstance().getCanObtainRedPackageCountUnitTime() + "个红包，开通红包钻每" + UserMessage.getInstance().getObtainRedPackageUnitTime() / (1000 * 60) + "分钟可以抢" + str + "红包，是否立即开通红包钻");
        // The negative button has an empty handler, so choosing it only closes the dialog.
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), RedDiamondActivity.class);
                startActivity(intent);
            }
        });
        // The create result is not kept; show on the builder displays the dialog, and the positive
        // button opens RedDiamondActivity.
        builder.create();
        builder.show();

    }
}
