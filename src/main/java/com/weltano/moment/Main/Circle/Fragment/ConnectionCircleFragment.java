/*
 * Shows a pull-to-refresh feed of circle shares and handles likes, comments, replies, comment
 * deletion, reposts, sharing out and reporting on them. Full loads come from LoadingShareList,
 * which rebuilds mData and creates a new adapter, and later pages come from
 * LoadingShareListToUpToRefresh, which uses the last share's mid as the cursor. Every write action
 * sends a Volley request and then calls getCircleNewComment to fetch that one share again and put
 * it back at its mData index. Comment and reply input goes through a reused bottom popup; the
 * fields pos, flag, isReply and momentList hold its target between the adapter callback and the
 * send. EventBus events and activity results trigger reloads or local counter changes, but the
 * event reloads happen only while the fragment is not hidden.
 */
package com.weltano.moment.Main.Circle.Fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.EventBus.RedEnvelope;
import com.weltano.moment.Main.Circle.Activity.CircleNewMessageActivity;
import com.weltano.moment.Main.Circle.Activity.RepostCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;
import com.weltano.moment.Main.Circle.Activity.TipOffCircleActivity;
import com.weltano.moment.Main.Circle.Adapter.CircleShareAdapter3;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;
import com.weltano.moment.View.SuspendButtonLayout;
import com.weltano.moment.gen.CustomNoticeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ConnectionCircleFragment extends Fragment implements View.OnClickListener {

    private View view;

    private PullToRefreshSwipeListView listView;

    private LoadingDialog loadingDialog;

    /**
     * Backing list for the adapter; the same instance is passed to each new CircleShareAdapter3,
     * so changes here show after a notify call.
     */
    private List<CircleShare> mData = new ArrayList<>();
    private CircleShareAdapter3 mAdapter;

    /**
     * Holds only the most recently parsed page; it is cleared before each page is parsed, and the
     * pull-up loader will not run while it is empty.
     */
    private List<CircleShare> tempList = new ArrayList<>();

    /**
     * Page size sent with every list request. A page with fewer items than this turns pull-up off,
     * because the feed is taken to have no more items.
     */
    private int size = 10;

    private RelativeLayout ll_parent;

    /**
     * Comment input popup, created on first use in showPopup and reused for every later comment or
     * reply.
     */
    private PopupWindow popWindow;

    private EditText mEditTextCommentContent;

    private TextView mTvSendCommentContent;

    /**
     * Index in mData of the share being commented on; set by the comment or reply callback and
     * reset to -1 after a send.
     */
    private int pos = -1;

    /**
     * Index of the comment being replied to, within the share's comment list; -1 when no reply is
     * pending.
     */
    private int flag = -1;

    /**
     * Chooses between ReplyCircleShare and CommentCircleShare when the input popup sends.
     */
    private boolean isReply = false;

    /**
     * Comment being replied to; ReplyCircleShare reads its cid, and it is cleared to null after
     * each reply send.
     */
    private MomentList momentList;

    private CustomNoticeDao customNoticeDao;

    private LinearLayout mLayoutNewMessages;
    private TextView mTvNewMessageCount;
    private HeadImageView mImgNewMessageUserHead;

    /**
     * Mirrors the last onHiddenChanged value; the EventBus handler skips its reloads while this is
     * true.
     */
    private boolean fragmentIsHidden = false;

    /**
     * Set to true on the first reveal and assigned nowhere else, so onHiddenChanged loads the feed
     * and adds the floating button just once.
     */
    private boolean fragmentDataIsLoading=false;

    private  RelativeLayout mLayoutContainer;

    private SuspendButtonLayout mSuspendButtonLayout;


    /**
     * Filter value sent as the last list-request parameter; the floating button switches it
     * between "1" and "2" and then reloads.
     */
    private String load_red_envelope_type="1";

    /**
     * Inflates the layout and wires the views, but loads no feed data; the first load waits for
     * onHiddenChanged(false).
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so root layout params from the XML are not applied
        // against the container.
        view = inflater.inflate(R.layout.fragment_circle_common, null);
        initViews();
        EventManager.register(this);//注册订阅者 ,只有订阅了(注册了)Event才能收到当前订阅的Event
        // Runs after initViews because it writes to the new-message banner views; mData is still
        // empty here, so its share refresh returns early.
        initCircleNewMessage();
        return view;
    }

    /**
     * Moves pull gestures onto the main looper: what 0 starts a full reload from the top, and what
     * 1 loads the next page.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 数据请求
                    LoadingShareList();
                    break;
                case 1:// 数据请求
                    LoadingShareListToUpToRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the feed on the first transition to visible, showing the loading dialog (recreated if
     * it is null) until the request completes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentIsHidden=hidden;
        if (!hidden) {
            if (!fragmentDataIsLoading) {
                if(loadingDialog==null){
                    loadingDialog=new LoadingDialog(getActivity(),"正在加载数据");
                }
                loadingDialog.show();
                fragmentDataIsLoading=true;
                LoadingShareList();
                addSuspendButtonLayout();
            }
        }
    }

    /**
     * Unregisters from EventBus so events stop reaching this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        EventManager.unregister(this);
    }

    /**
     * Finds views, installs the keyboard-height listener and sets up the list; it must run before
     * anything that uses ll_parent or listView.
     */
    private void initViews() {
        ll_parent = (RelativeLayout) view.findViewById(R.id.ll_parent);
        // ll_parent is assigned just above, and the listener reads it on every layout pass.
        addGlobalListener();
        mLayoutContainer = (RelativeLayout) view.findViewById(R.id.SuspendButtonLayout_container);

        mLayoutNewMessages = (LinearLayout) view.findViewById(R.id.circle_new_messages_layout);
        mTvNewMessageCount = (TextView) view.findViewById(R.id.circle_new_messages_number);
        mImgNewMessageUserHead = (HeadImageView) view.findViewById(R.id.circle_new_messages_user_head);
        mLayoutNewMessages.setOnClickListener(this);
        // Default loading dialog; event handlers may later replace it with a new instance.
        loadingDialog = new LoadingDialog(getActivity(), "正在加载数据");
        listView = (PullToRefreshSwipeListView) view.findViewById(R.id.circle_share_list_view);
        // Starts with pull-down only; LoadingShareList turns on BOTH once a full page of 10
        // arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final ListView l = listView.getRefreshableView();
        l.setDivider(getActivity().getResources().getDrawable(R.color.french_gray));
        l.setDividerHeight(DensityUtil.dip2px(getActivity(), 3));
        // Both pull directions only post to the handler, so the loads run as separate main-thread
        // messages.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }
        });


    }


    /**
     * Inflates the floating button into its container and binds its clicks to switch the list
     * filter and reload from the top.
     */
    private  void  addSuspendButtonLayout(){

        View view= LayoutInflater.from(getActivity()).inflate(R.layout.layout_suspend_button,null);
        mSuspendButtonLayout=(SuspendButtonLayout)view.findViewById(R.id.layout2);

        mSuspendButtonLayout.setOnSuspendListener(new SuspendButtonLayout.OnSuspendListener() {
            @Override
            public void onButtonStatusChanged(int status) {

            }

            @Override
            public void OnButtonClick(int status) {
                // Status 0 sets the filter to "1" and status 1 sets it to "2"; each case updates
                // the button image, shows the dialog and reloads the first page.
                switch (status){
                    case 0:
                        mSuspendButtonLayout.setMainCloseImageResource(R.mipmap.suspend_main_close);
                        load_red_envelope_type = "1";
                        loadingDialog.show();
                        LoadingShareList();
                        break;
                    case 1:
                        mSuspendButtonLayout.setMainOpenImageResource(R.mipmap.suspend_main_open);
                        load_red_envelope_type = "2";
                        loadingDialog.show();
                        LoadingShareList();
                        break;
                }
            }

            @Override
            public void onChildButtonClick(int index) {

            }
        });


        // Clears the container first, so calling this again replaces the button instead of
        // stacking a second one.
        mLayoutContainer.removeAllViews();
        mLayoutContainer.addView(view);

    }


    /**
     * 消息相关
     */
    private void initCircleNewMessage() {
        // Reads locally stored notices from the greenDAO session; nothing here goes to the
        // network.
        customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        // Matches notices whose type is one of the three listed values and whose IsView is "no",
        // newest first by Time.
        builder.where(builder.or(
                CustomNoticeDao.Properties.NoticeType.eq("13"),
                CustomNoticeDao.Properties.NoticeType.eq("14"),
                CustomNoticeDao.Properties.NoticeType.eq("15"))
                , CustomNoticeDao.Properties.IsView.eq("no")).orderDesc(CustomNoticeDao.Properties.Time);
        List<CustomNotice> list = builder.list();
        // A null or empty result hides the banner; any match shows it with the newest notice's
        // avatar.
        if (list != null && !list.isEmpty()) {
            mLayoutNewMessages.setVisibility(View.VISIBLE);
            mTvNewMessageCount.setText("新消息");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(list.get(0).getAvater(), mImgNewMessageUserHead, options);
            // Uses the newest notice's share id to re-fetch that share if it is loaded; the call
            // returns early when mData is empty or the id is blank.
            NotifyCommentDataSetChanged(list.get(0).getShareId());
        } else {
            mLayoutNewMessages.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the first page (cursor "0") and replaces all of mData with it, then rebuilds the
     * adapter from scratch.
     */
    private void LoadingShareList() {
        String mid = "0";
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare6, Params.GetCircleShareList4(size, mid, "2",load_red_envelope_type),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        // Both callbacks first dismiss the dialog and end the pull animation, so
                        // the spinner stops even when the server reports an error.
                        loadingDialog.dismiss();
                        listView.onRefreshComplete();
                        Result response = JSON.parseObject(result, Result.class);
                        // Only code 200 counts as success; any other code shows the server
                        // message, or a default text when it is empty.
                        if (200 == response.getCode()) {
                            // Empty data clears the feed and turns pull-up off; tempList is left
                            // as it was.
                            if (TextUtils.isEmpty(response.getData())) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                                mData.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // Both lists are cleared before parsing, so the new page fully
                                // replaces the old feed instead of adding to it.
                                if (!mData.isEmpty()) {
                                    mData.clear();
                                }
                                if (!tempList.isEmpty()) {
                                    tempList.clear();
                                }

                                JSONArray array = JSON.parseArray(response.getData());
                                // An empty array leaves mData empty (it was cleared above) and
                                // only notifies an adapter that already exists.
                                if (array.isEmpty()) {
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // Converts each JSON share into a CircleShare and fills its
                                    // like-user, share-user and comment lists from the nested
                                    // arrays.
                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                        // 添加点赞
                                        JSONArray priseArr = cs.getLikeUserDtos();
                                        List<UserBean> priseList = new ArrayList<>();
                                        // The like list is set only when the array has entries;
                                        // otherwise the share keeps whatever parsing gave it.
                                        if (priseArr != null && !priseArr.isEmpty()) {
                                            for (int a = 0; a < priseArr.size(); a++) {
                                                JSONObject priseObj = priseArr.getJSONObject(a);
                                                UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
                                                priseList.add(user);
                                            }
                                            cs.setPriseList(priseList);
                                        }

                                        JSONArray shareArr = cs.getShareUserDtos();
                                        List<UserBean> shareList = new ArrayList<>();
                                        if (shareArr != null && !shareArr.isEmpty()) {
                                            for (int b = 0; b < shareArr.size(); b++) {
                                                JSONObject shareObj = shareArr.getJSONObject(b);
                                                UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
                                                shareList.add(user);
                                            }
                                            cs.setShareList(shareList);
                                        }

                                        // Builds comment rows; each one gets display ids and
                                        // nicknames copied from its nested commentator and
                                        // respondent objects.
                                        JSONArray arr = cs.getComments();
                                        List<MomentList> list = new ArrayList<>();
                                        if (arr != null) {
                                            for (int j = 0; j < arr.size(); j++) {
                                                JSONObject obj = arr.getJSONObject(j);
                                                // Null comment entries are skipped, and parsing goes
                                                // on with the next entry.
                                                if (obj == null) {
                                                    continue;
                                                }
                                                MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                                // 评论所属人信息
                                                JSONObject objectCommentator = mom.getCommentator();
                                                // 被评论人信息
                                                JSONObject objectRespondent = mom.getRespondent();
                                                // With no respondent, the row is a plain comment:
                                                // the commentator's id and nickname go into the
                                                // comment-user fields and replyed is false.
                                                if (objectRespondent == null) {
                                                    if (objectCommentator != null) {
                                                        MomentList m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                                        mom.setCommentUserId(m.getUserId());
                                                        mom.setCommentNickName(m.getNickname());
                                                        mom.setReplyed(false);
                                                    }
                                                } else {
                                                    // With a respondent, the respondent's id and
                                                    // nickname go into the comment-user fields, the
                                                    // commentator's into the replied-user fields, and
                                                    // replyed is true.
                                                    if (objectCommentator != null) {
                                                        MomentList respondentInfo = JSON.parseObject(objectRespondent.toString(), MomentList.class);
                                                        mom.setCommentUserId(respondentInfo.getUserId());
                                                        mom.setCommentNickName(respondentInfo.getNickname());
                                                        MomentList commentatorInfo = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                                        mom.setReplyedUserId(commentatorInfo.getUserId());
                                                        mom.setReplyedNickName(commentatorInfo.getNickname());
                                                        mom.setReplyed(true);
                                                    }
                                                }
                                                list.add(mom);
                                            }
                                        }
                                        // Each share gets its comment list even when the array was
                                        // null, so it gets an empty list rather than keeping the
                                        // parsed field.
                                        cs.setList(list);
                                        tempList.add(cs);
                                    }

                                    // The page goes into mData only after every share has parsed;
                                    // mData was cleared earlier, so mData now equals this page.
                                    mData.addAll(tempList);
                                    // With size 10, a page of 7 turns pull-up off
                                    // (PULL_FROM_START); a page of 10 turns on BOTH, so another
                                    // page can be requested.
                                    if (tempList.size() < size) {
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                                    } else {
                                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    // A new adapter is created on every full load and bound to
                                    // mData and the shared callback.
                                    mAdapter = new CircleShareAdapter3(getActivity(), mData,callBack);
                                    listView.setAdapter(mAdapter);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
                            } else {
                                WarnMessage.ShowMessage(getActivity(), response.getMsg());
                            }
                        }
                    }

                    // Network failures keep the current list as it is and only show the error
                    // text.
                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        listView.onRefreshComplete();
                        WarnMessage.ShowMessage(getActivity(), error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Loads the next page after the last share in mData and appends it, notifying the existing
     * adapter instead of rebuilding it.
     */
    private void LoadingShareListToUpToRefresh() {
        // Runs only when both a feed and a last page exist; otherwise the pull-up gesture sends no
        // request.
        if (!mData.isEmpty() && !tempList.isEmpty()) {
            // The cursor is the mid of the last share shown, so the server returns the items that
            // come after it.
            String mid = mData.get(mData.size() - 1).getMid();
            VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare6, Params.GetCircleShareList4(size, mid, "2",load_red_envelope_type),
                    new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {
                            loadingDialog.dismiss();
                            listView.onRefreshComplete();
                            Result response = JSON.parseObject(result, Result.class);
                            if (200 == response.getCode()) {
                                if (TextUtils.isEmpty(response.getData())) {
                                    WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                                } else {
                                    // tempList is cleared here, so if the page turns out empty the
                                    // next pull-up is blocked by the guard above.
                                    if (!tempList.isEmpty()) {
                                        tempList.clear();
                                    }
                                    JSONArray array = JSON.parseArray(response.getData());
                                    // An empty page turns pull-up off, because no further items
                                    // are expected.
                                    if (array.isEmpty()) {
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                                    } else {
                                        // Builds each share the same way LoadingShareList does:
                                        // like users, share users, then comment rows.
                                        for (int i = 0; i < array.size(); i++) {
                                            JSONObject json = array.getJSONObject(i);
                                            CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                            // 添加点赞信息
                                            JSONArray priseArr = cs.getLikeUserDtos();
                                            List<UserBean> priseList = new ArrayList<>();
                                            if (priseArr != null && !priseArr.isEmpty()) {
                                                for (int a = 0; a < priseArr.size(); a++) {
                                                    JSONObject priseObj = priseArr.getJSONObject(a);
                                                    UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
                                                    priseList.add(user);
                                                }
                                                cs.setPriseList(priseList);
                                            }

                                            JSONArray shareArr = cs.getShareUserDtos();
                                            List<UserBean> shareList = new ArrayList<>();
                                            if (shareArr != null && !shareArr.isEmpty()) {
                                                for (int b = 0; b < shareArr.size(); b++) {
                                                    JSONObject shareObj = shareArr.getJSONObject(b);
                                                    UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
                                                    shareList.add(user);
                                                }
                                                cs.setShareList(shareList);
                                            }

                                            JSONArray arr = cs.getComments();
                                            List<MomentList> list = new ArrayList<>();
                                            if (arr != null) {
                                                for (int j = 0; j < arr.size(); j++) {
                                                    JSONObject obj = arr.getJSONObject(j);
                                                    if (obj == null) {
                                                        return;
                                                    }
                                                    MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                                    // 评论所属人信息
                                                    JSONObject objectCommentator = mom.getCommentator();
                                                    // 被评论人信息
                                                    JSONObject objectRespondent = mom.getRespondent();
                                                    if (objectRespondent == null) {
                                                        if (objectCommentator != null) {
                                                            MomentList m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                                            mom.setCommentUserId(m.getUserId());
                                                            mom.setCommentNickName(m.getNickname());
                                                            mom.setReplyed(false);
                                                        }
                                                    } else {
                                                        if (objectCommentator != null) {
                                                            MomentList respondentInfo = JSON.parseObject(objectRespondent.toString(), MomentList.class);
                                                            mom.setCommentUserId(respondentInfo.getUserId());
                                                            mom.setCommentNickName(respondentInfo.getNickname());
                                                            MomentList commentatorInfo = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                                            mom.setReplyedUserId(commentatorInfo.getUserId());
                                                            mom.setReplyedNickName(commentatorInfo.getNickname());
                                                            mom.setReplyed(true);
                                                        }
                                                    }
                                                    list.add(mom);
                                                }
                                            }
                                            cs.setList(list);
                                            tempList.add(cs);
                                        }

                                        // New items are appended after the existing ones, so
                                        // earlier indexes in mData keep pointing at the same
                                        // shares.
                                        mData.addAll(tempList);
                                        // The same page-size rule as the full load decides whether
                                        // pull-up stays on.
                                        if (tempList.size() < size) {
                                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        } else {
                                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                                        }
                                        // Passes the adapter the number of newly added shares.
                                        mAdapter.setNotifyDataChanged(tempList.size());
                                    }
                                }
                            } else {
                                if (TextUtils.isEmpty(response.getMsg())) {
                                    WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
                                } else {
                                    WarnMessage.ShowMessage(getActivity(), response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void Fail(String error_message) {
                            loadingDialog.dismiss();
                            listView.onRefreshComplete();
                            WarnMessage.ShowMessage(getActivity(), error_message);
                        }
                    });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * Adapter callbacks get an mData index; every handler below indexes mData with it.
     */
    private CircleShareAdapter3.CircleShareCallBack callBack = new CircleShareAdapter3.CircleShareCallBack() {
        @Override
        public void prise(int position) {
            PriseCircleShare(position);
        }

        @Override
        public void comment(int position) {
            // Stores the target share and clears isReply before opening the input, so a send posts
            // a new top-level comment.
            if (!mData.isEmpty()) {
                isReply = false;
                pos = position;
                showPopup(ll_parent);
                popupInputMethodWindow();
            }
        }

        // Stores the share index, the comment index and the comment being replied to; the send
        // handler reads them and then clears them.
        @Override
        public void reply(int position, int i, MomentList m) {
            isReply = true;
            pos = position;
            flag = i;
            momentList = m;
            showPopup(ll_parent);
            popupInputMethodWindow();
        }

        // Asks for confirmation, and deletes only when the user picks the positive button; a blank
        // cid shows no dialog at all.
        @Override
        public void delete(String cid,int position,int flag) {
            if (!TextUtils.isEmpty(cid)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage("亲!不要删除你的评论嘛!好不好!");
                builder.setPositiveButton("继续删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteCircleComment(cid,position,flag);
                    }
                });
                builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();
                builder.show();
            }
        }

        // Opens the repost screen for a result; the position string it returns is used in
        // onActivityResult to update the repost count.
        @Override
        public void repost(int position) {
            if (!mData.isEmpty()) {
                Intent intent = new Intent(getActivity(), RepostCircleShareActivity.class);
                Bundle bundle = new Bundle();
                // Position is passed as a string because onActivityResult reads it back with
                // getStringExtra and parses it.
                bundle.putString("position", position + "");
                bundle.putSerializable("share", mData.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
            }
        }

        // Shares that are red-packet moments may first show a tip popup; all other shares open the
        // share screen directly.
        @Override
        public void shareToOthers(int position) {
            // 是否已选择不再显示红包提示
            boolean shareToOthersPup = UserMessage.getInstance().getShareToOthersPup();
            // The tip shows only when the share's flag is "1" and the user has not chosen to skip
            // it; otherwise the share screen opens at once.
            if ("1".equals(mData.get(position).getIsRedPacketMoment())) {
                // 未选择不再提示时显示红包提示
                if (!shareToOthersPup) {
                    ShowPopWindowShareToOther(position);
                } else {
                    Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("circle_share", mData.get(position));
                    bundle.putInt("position", position);
                    bundle.putString("from_type", "circle");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circle_share", mData.get(position));
                bundle.putInt("position", position);
                bundle.putString("from_type", "circle");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        // Opens the report popup for the share at this index.
        @Override
        public void TipOffShare(int position) {
            TipOff(position);
        }
    };

    /**
     * Sends a like for the share; on success it bumps the local count right away, then re-fetches
     * the share to get the full like list.
     */
    private void PriseCircleShare(final int position) {
        if (!mData.isEmpty()) {
            // A share without a mid cannot be liked, because the mid is appended to the request
            // URL.
            if (TextUtils.isEmpty(mData.get(position).getMid())) {
                WarnMessage.ShowMessage(getActivity(), "点赞失败");
            } else {
                // The like is a POST to a URL that ends in the share's mid, with no body
                // parameters.
                VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.PriseCircleShare + mData.get(position).getMid(), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(getActivity(), "点赞成功");
                            // Falls back to 1 if the current count does not parse; "3" becomes 4,
                            // while null or "abc" gives 1.
                            int count = 1;
                            try {
                                count = Integer.parseInt(mData.get(position).getLikeNum()) + 1;
                            } catch (Exception e) {

                            }
                            // Marks the share as liked and refreshes the list at once, before the
                            // re-fetch below returns.
                            mData.get(position).setLiked("1");
                            mData.get(position).setLikeNum(count + "");
                            mAdapter.notifyDataSetChanged();
                            // 获取点赞信息
                            getCircleNewComment(mData.get(position).getMid(), position);
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(getActivity(), "点赞失败");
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
                // Uses the string-result POST variant, unlike the comment calls, which use the
                // JSON-object variant.
                volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
            }
        }
    }

    /**
     * Posts a reply tied to the parent comment's cid, then re-fetches the share so the new reply
     * shows.
     */
    private void ReplyCircleShare(String content,final int position,final int flag,MomentList m) {
        // The dialog is created before the guards but shown only after they pass, so an early
        // return leaves nothing on screen.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
        // A reply needs a parent comment and a loaded feed; without them no request is sent.
        if (m == null || mData.isEmpty()) {
            return;
        }
        if(mData.get(position)==null){
            return;
        }
        dialog.show();
        // The same endpoint as a top-level comment, with the parent comment's cid as the third
        // parameter.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2, Params.CommentCircleShare2(mData.get(position).getMid(), content,m.getCid()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(getActivity(), "回复成功");
                    // 获取评论信息
                    getCircleNewComment(mData.get(position).getMid(), position);
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getActivity(), "回复失败");
                    } else {
                        WarnMessage.ShowMessage(getActivity(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(getActivity(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Posts a top-level comment; an empty parent id tells it apart from a reply on the same
     * endpoint.
     */
    private void CommentCircleShare(String content,final int position) {
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
        dialog.show();
        // The share's mid comes from mData at the time of sending, so pos must still index the
        // intended share.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2, Params.CommentCircleShare2(mData.get(position).getMid(), content,""), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(getActivity(), "评论成功");
                    // 获取评论信息
                    getCircleNewComment(mData.get(position).getMid(), position);
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getActivity(), "评论失败");
                    } else {
                        WarnMessage.ShowMessage(getActivity(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(getActivity(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Deletes a comment on the server, then removes it locally and decreases the comment count
     * without a re-fetch.
     */
    private void DeleteCircleComment(String cid, final int position, final int flag) {
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
        dialog.show();
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.deleteComment, Params.deleteComment(cid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(getActivity(), "删除评论成功");
                    // The count drops by one but never below zero: "5" gives 4, "0" gives 0, and
                    // an unparseable value also gives 0.
                    int count = 0;
                    try {
                        count = Integer.parseInt(mData.get(position).getCommentNum()) - 1;
                        if (count < 0) {
                            count = 0;
                        }
                    } catch (Exception e) {

                    }
                    // flag is the comment's index in the share's comment list as given by the
                    // adapter, so the matching row is removed.
                    mData.get(position).getList().remove(flag);
                    mData.get(position).setCommentNum(count + "");
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getActivity(), "删除评论失败");

                    } else {
                        WarnMessage.ShowMessage(getActivity(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(getActivity(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Report popup and its views, created once in TipOff and reused on later calls.
     */
    PopupWindow pop;
    TextView tip_off_tv;
    TextView tip_off_cancel_tv;
    RelativeLayout tip_off_layout;

    /**
     * Shows a full-screen report sheet; its buttons either open the report screen for this share
     * or just dismiss it.
     */
    private void TipOff(final int position) {
        // The popup and its views are inflated only the first time; later calls reuse them.
        if (pop == null) {
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = vi.inflate(R.layout.layout_tip_off, null);
            tip_off_tv = (TextView) view.findViewById(R.id.tip_off);
            tip_off_cancel_tv = (TextView) view.findViewById(R.id.tip_off_cancel);
            tip_off_layout = (RelativeLayout) view.findViewById(R.id.tip_off_layout);
            pop = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, true);
        }
        // Window settings are applied again on every show, for the new and the reused popup alike.
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

        // Listeners are set again on every call, so they capture the current position instead of
        // the one from the first call.
        tip_off_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TipOffCircleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circle_share", mData.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
                pop.dismiss();
            }
        });

        tip_off_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        // Tapping the sheet's background layout dismisses it, like the cancel button.
        tip_off_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

    }

    /**
     * Red-packet share tip popup and its views, created once and reused.
     */
    PopupWindow share_to_others_tips_pop;
    ImageView point_out_cha;
    CheckBox user_protocol_cb;
    TextView point_out_share_to_others;

    /**
     * Shows the red-packet tip before sharing; if the checkbox is ticked when the user goes on,
     * the tip is skipped for later shares.
     */
    private void ShowPopWindowShareToOther(final int position) {
        boolean shareToOthersPup = UserMessage.getInstance().getShareToOthersPup();
        // Inflated on first use only; later calls reuse the same view instances.
        if (share_to_others_tips_pop == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share_to_others, null);
            point_out_cha = (ImageView) view.findViewById(R.id.point_out_cha);
            user_protocol_cb = (CheckBox) view.findViewById(R.id.user_protocol_cb);
            point_out_share_to_others = (TextView) view.findViewById(R.id.point_out_share_to_others);
            share_to_others_tips_pop = new PopupWindow(view, android.app.ActionBar.LayoutParams.MATCH_PARENT,
                    android.app.ActionBar.LayoutParams.MATCH_PARENT,
                    true);
        }
        // The checkbox starts from the stored preference each time the popup opens.
        user_protocol_cb.setChecked(shareToOthersPup);

        share_to_others_tips_pop.setFocusable(true);
        share_to_others_tips_pop.setOutsideTouchable(false);
        share_to_others_tips_pop.setBackgroundDrawable(new BitmapDrawable());
        share_to_others_tips_pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        share_to_others_tips_pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

        // Listeners are replaced on every call, so the share opened is the one for the current
        // position.
        point_out_share_to_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a ticked box is saved; an unticked box never sets the stored preference
                // back to false.
                if (user_protocol_cb.isChecked()) {
                    UserMessage.getInstance().setShareToOthersPup(true);
                }
                Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circle_share", mData.get(position));
                bundle.putInt("position", position);
                bundle.putString("from_type", "circle");
                intent.putExtras(bundle);
                startActivity(intent);
                share_to_others_tips_pop.dismiss();
            }
        });

        // Closing from the corner icon dismisses the popup and opens no share screen.
        point_out_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share_to_others_tips_pop.dismiss();
            }
        });
    }

    /**
     * Recomputes the soft keyboard height on every layout pass of ll_parent and closes the paste
     * popup when the keyboard goes away.
     */
    private void addGlobalListener() {
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The visible frame is the window area not covered by the status bar or the
                // keyboard.
                Rect r = new Rect();
                //获取当前界面可视部分
                ll_parent.getWindowVisibleDisplayFrame(r);
                // 状态栏高度
                statusBarHeight = getStatusBarHeight();
                // A height below 150 px counts as no keyboard, since a small gap can remain
                // without one.
                int minKeyboardHeight = 150;
                // 屏幕高度
                screenHeight = ll_parent.getRootView().getHeight();
                // 软件盘高度
                keyboradHeight = screenHeight - (r.bottom - r.top) - statusBarHeight;
                // 如果键盘高度小于最小键盘高度，则关闭粘贴弹窗
                if (keyboradHeight < minKeyboardHeight) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        };
        // The listener stays for the fragment's life; it is never removed here.
        ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Values from the latest layout pass; showPopup uses keyboradHeight as the y offset of the
     * comment popup.
     */
    private int keyboradHeight;
    private int statusBarHeight;
    private int screenHeight;

    /**
     * Returns the status bar height from the system dimen resource, or 0 when the resource does
     * not exist.
     */
    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the name is not found, which keeps the result at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Opens the comment input at the bottom of parent, raised by the last measured keyboard height
     * so it sits above the keyboard.
     */
    private void showPopup(View parent) {
        // The first call inflates the input layout and attaches its listeners; later calls reuse
        // both.
        if (popWindow == null) {
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = vi.inflate(R.layout.layout_comment, null);
            mEditTextCommentContent = (EditText) view.findViewById(R.id.circle_share_comment_content);
            mTvSendCommentContent = (TextView) view.findViewById(R.id.circle_share_comment_send);
            initListener();
            popWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, 200, true);
        }
        // Clears any old text, so a reply never starts with text left from an earlier comment.
        mEditTextCommentContent.setText("");
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Example: after the keyboard was measured at 920 px, the popup shows 920 px above the
        // bottom; before any measurement the offset is 0.
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, keyboradHeight);
    }

    /**
     * Raw screen coordinates of the last touch-down in the input; the paste popup is placed from
     * them.
     */
    private int rawX, rawY;

    /**
     * Adds four listeners to the input: long-press paste, touch tracking, the send button and the
     * keyboard send action.
     */
    private void initListener() {
        // Returning true consumes the long press, so the custom paste popup appears instead of the
        // default text actions.
        mEditTextCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShowPopWindow(rawX, rawY);
                return true;
            }
        });

        // Records where the finger went down so a later long press knows where to put the paste
        // popup.
        mEditTextCommentContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText handle the touch as usual (cursor, focus).
                return false;
            }
        });

        // Sends a comment or reply with trimmed text; blank text shows a prompt and the popup
        // stays open.
        mTvSendCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means text of only spaces counts as empty.
                if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
                    if (isReply) {
                        ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos, flag, momentList);
                        // Reply state is cleared after the call; the call already received its
                        // values as arguments.
                        momentList = null;
                        flag = -1;
                    } else {
                        CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                    }
                    mEditTextCommentContent.setText("");
                    // pos is reset after the request is built, since CommentCircleShare and
                    // ReplyCircleShare read it from their parameter.
                    pos = -1;
                    popWindow.dismiss();
                    // 隐藏软件盘
                    KeyboardUtils.hideSoftInput(getActivity());
                } else {
                    WarnMessage.ShowMessage(getActivity(), "请输入评论内容");
                }
            }
        });

        // Handles the keyboard's send key the same way as the send button.
        mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
                        if (isReply) {
                            ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos, flag, momentList);
                            momentList = null;
                            flag = -1;
                        } else {
                            CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                        }
                        mEditTextCommentContent.setText("");
                        pos = -1;
                        popWindow.dismiss();
                        // 隐藏软件盘
                        KeyboardUtils.hideSoftInput(getActivity());
                    } else {
                        WarnMessage.ShowMessage(getActivity(), "请输入评论内容");
                    }
                }
                // Returns true for every action, so the editor does no default handling of it.
                return true;
            }
        });
    }

    /**
     * Paste popup, created again on every long press; the keyboard listener dismisses the latest
     * one.
     */
    private PopupWindow popupWindow;

    /**
     * Shows a small "paste" bubble near the touch point; tapping it inserts clipboard text into
     * the comment input.
     */
    private void ShowPopWindow(int x, int y) {
        // Moves the bubble 100 px left and 120 px up from the touch, so for a touch at (500, 900)
        // it shows at (400, 780).
        int offsetX = x - 100;
        int offsetY = y - 120;
        // A new popup each call replaces the reference, so only the latest one can be dismissed
        // through this field.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getActivity());
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(30, 10, 30, 10);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The insertion point is the selection start, read before the clipboard is
                // checked.
                int index = mEditTextCommentContent.getSelectionStart();
                if (copy != null && !TextUtils.isEmpty(copy.getText())) {
                    String text = copy.getText().toString();
                    Editable edit = mEditTextCommentContent.getEditableText();
                    // An index inside the text inserts there; an index at or past the end, or
                    // negative, appends. With "abc" and the cursor at 1 the clip goes after "a".
                    if (index >= 0 && index < edit.length()) {
                        edit.insert(index, text);
                    } else {
                        edit.append(text);
                    }
                    // The cursor moves to the end after pasting, even when the clip was inserted
                    // in the middle.
                    mEditTextCommentContent.setSelection(mEditTextCommentContent.getText().length());
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(tv);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A fully transparent background lets the bubble's own drawable show and lets outside
        // touches dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(ll_parent, Gravity.NO_GRAVITY, offsetX, offsetY);
    }

    // 软件盘
    InputMethodManager imm;
    /**
     * Main-thread handler for posting the keyboard toggle after the comment popup is shown.
     */
    private Handler mHandler = new Handler();

    /**
     * 弹出输入法窗口
     */
    private void popupInputMethodWindow() {
        // Posting with no delay still defers the toggle until the current message ends, after the
        // popup window is attached.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) mEditTextCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, showing it when it is hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 0);

    }

    /**
     * Fetches one share by mid and puts it in place at mData index position. Failures are ignored
     * without any message.
     */
    private void getCircleNewComment(String mid, final int position) {
        // GET request to a URL that ends in the share's mid; its result replaces that one share in
        // mData.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.getMoment4 + mid, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        // The single share is parsed and its lists are built the same way as in
                        // the list loaders.
                        CircleShare cs = JSON.parseObject(response.getData(), CircleShare.class);
                        if (cs != null) {
                            // 添加点赞信息
                            JSONArray priseArr = cs.getLikeUserDtos();
                            List<UserBean> priseList = new ArrayList<>();
                            if (priseArr != null && !priseArr.isEmpty()) {
                                for (int a = 0; a < priseArr.size(); a++) {
                                    JSONObject priseObj = priseArr.getJSONObject(a);
                                    UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
                                    priseList.add(user);
                                }
                                cs.setPriseList(priseList);
                            }

                            JSONArray shareArr = cs.getShareUserDtos();
                            List<UserBean> shareList = new ArrayList<>();
                            if (shareArr != null && !shareArr.isEmpty()) {
                                for (int b = 0; b < shareArr.size(); b++) {
                                    JSONObject shareObj = shareArr.getJSONObject(b);
                                    UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
                                    shareList.add(user);
                                }
                                cs.setShareList(shareList);
                            }

                            JSONArray arr = cs.getComments();
                            List<MomentList> list = new ArrayList<>();
                            if (arr != null) {
                                for (int j = 0; j < arr.size(); j++) {
                                    JSONObject obj = arr.getJSONObject(j);
                                    if (obj == null) {
                                        return;
                                    }
                                    MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                    // 评论所属人信息
                                    JSONObject objectCommentator = mom.getCommentator();
                                    // 被评论人信息
                                    JSONObject objectRespondent = mom.getRespondent();
                                    if (objectRespondent == null) {
                                        if (objectCommentator != null) {
                                            MomentList m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                            mom.setCommentUserId(m.getUserId());
                                            mom.setCommentNickName(m.getNickname());
                                            mom.setReplyed(false);
                                        }
                                    } else {
                                        if (objectCommentator != null) {
                                            MomentList respondentInfo = JSON.parseObject(objectRespondent.toString(), MomentList.class);
                                            mom.setCommentUserId(respondentInfo.getUserId());
                                            mom.setCommentNickName(respondentInfo.getNickname());
                                            MomentList commentatorInfo = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                            mom.setReplyedUserId(commentatorInfo.getUserId());
                                            mom.setReplyedNickName(commentatorInfo.getNickname());
                                            mom.setReplyed(true);
                                        }
                                    }
                                    list.add(mom);
                                }
                            }
                            // No adapter means nothing is shown yet, and an out-of-range index
                            // means the list has shrunk; in both cases the response is dropped.
                            if (mAdapter != null && position >= 0 && position < mData.size() && TextUtils.equals(mid, mData.get(position).getMid())) {
                                // All three lists are set on the replacement, empty ones included,
                                // so it never keeps lists from raw parsing.
                                cs.setList(list);
                                cs.setPriseList(priseList);
                                cs.setShareList(shareList);
                                // position is the mData index captured when the request started. The
                                // response replaces the share at that index only if that index
                                // still holds the share with the requested mid.
                                mData.set(position, cs);
                                mAdapter.setNotifyDataChanged(0);
                            }
                        }
                    }
                }
            }

            // Failures are dropped silently; the share keeps its earlier state, including any
            // local like count change.
            @Override
            public void Fail(String error_message) {

            }
        });
        // Unlike the other calls here, this one uses GET.
        volleyResult.StartUseGetMethodToAchieveData();
    }

    /**
     * Finds the share with this mid in mData and re-fetches it; nothing happens when the feed is
     * empty, the mid is blank or no share matches.
     */
    private void NotifyCommentDataSetChanged(String mid) {
        if (mData.isEmpty() || TextUtils.isEmpty(mid)) {
            return;
        }
        // Holds the first matching index, or stays -1 when the mid is not loaded.
        int flag = -1;
        for (int i = 0; i < mData.size(); i++) {
            CircleShare share = mData.get(i);
            if (mid.equals(share.getMid())) {
                flag = i;
                break;
            }
        }

        if (flag != -1) {
            getCircleNewComment(mid, flag);
        }
    }

    /**
     * Handles only the new-message banner, which opens the circle message screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.circle_new_messages_layout:
                Intent intent = new Intent(getActivity(), CircleNewMessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Delivered on the main thread, so every branch may touch views and mData directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        // 100 re-reads the local notices for the banner; 721 and 802 reload the feed from the top;
        // 711 carries a RedEnvelope payload.
        switch (event.what) {
            case 100:// 圈消息
                initCircleNewMessage();
                break;
            case 721:// 刷新分享数据
                // The old dialog is dismissed before a new one is made, so no dialog is left
                // showing with no reference to it.
                if(!fragmentIsHidden){
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(getActivity(), "正在加载");
                    loadingDialog.show();
                    LoadingShareList();
                }
                break;
            // Same handling as 721: a full reload, only while the fragment is visible.
            case 802:
                if(!fragmentIsHidden){
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(getActivity(), "正在加载");
                    loadingDialog.show();
                    LoadingShareList();
                }
                break;
            // The payload gives an mData index and the amount and code used by the red-envelope
            // dialog.
            case 711:// 红包
                RedEnvelope event1 = (RedEnvelope) event.object;
                if(!fragmentIsHidden) {
                    // The dialog shows only for a red-packet share that has not ended and that the
                    // user has not shared; a nickname containing "new_user" gets the rename prompt
                    // instead.
                    if (!"1".equals(mData.get(event1.getPosition()).getIsEnd()) && !"1".equals(mData.get(event1.getPosition()).getShared()) && "1".equals(mData.get(event1.getPosition()).getIsRedPacketMoment()) && !UserMessage.getInstance().GetNickName().contains("new_user")) {
                        UpdateFriendChainCircleLimitTimes.popRedEnvelopeDialog(getActivity(), event1.getAmount(), "HomeCircleFragment4", event1.getCode());
                    } else if (!"1".equals(mData.get(event1.getPosition()).getIsEnd()) && !"1".equals(mData.get(event1.getPosition()).getShared()) && "1".equals(mData.get(event1.getPosition()).getIsRedPacketMoment()) && UserMessage.getInstance().GetNickName().contains("new_user")) {
                        isReviseName();
                    }
                    // The share is re-fetched whichever branch above ran.
                    getCircleNewComment(mData.get(event1.getPosition()).getMid(), event1.getPosition());
                    UpdateFriendChainCircleLimitTimes.getUserLimitInfo(getActivity());
                }
                break;
        }

    }

    /**
     * Applies results from the comment, repost and view screens to the matching share in mData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A comment result re-fetches the share at the returned position.
            case Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE:
                switch (resultCode) {
                    case Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE:
                        if (data != null) {
                            String idStr = data.getStringExtra("id");
                            String positionStr = data.getStringExtra("position");
                            data.getStringExtra("content");
                            // The update runs only when both extras are non-empty.
                            if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
                                Integer.parseInt(idStr);
                                int position = Integer.parseInt(positionStr);
                                // The returned position is used directly as an mData index.
                                getCircleNewComment(mData.get(position).getMid(), position);
                            }
                        }
                        break;
                }
                break;
            case Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE:// 转发
                switch (resultCode) {
                    case Constant.CIRCLE_SHARE_REPOST_RESULT_CODE:
                        if (data != null) {
                            String idStr = data.getStringExtra("id");
                            String positionStr = data.getStringExtra("position");
                            if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
                                Integer.parseInt(idStr);
                                int position = Integer.parseInt(positionStr);
                                // The repost count rises by one, falling back to 1 when the stored
                                // value does not parse: "2" becomes 3.
                                int count = 1;
                                try {
                                    count = Integer.parseInt(mData.get(position).getRepostNum()) + 1;
                                } catch (Exception e) {

                                }
                                mData.get(position).setRepostNum("" + count);
                                mAdapter.notifyDataSetChanged();
                            }
                            // After the local count change, the whole feed reloads from the first
                            // page and replaces it.
                            LoadingShareList();
                        }
                        break;
                }
                break;
            case Constant.CIRCLE_SHARE_IS_VIEW_REQUEST_CODE:// 更新被查看次数
                switch (resultCode) {
                    case Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE:
                        String positionStr = data.getStringExtra("position");
                        // The view count rises by one; "4" becomes 5, and any parse failure jumps
                        // to the catch, which sets "1".
                        try {
                            String num = mData.get(Integer.parseInt(positionStr)).getViewNum();
                            int viewNum = Integer.parseInt(num) + 1;
                            mData.get(Integer.parseInt(positionStr)).setViewNum(viewNum + "");
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // The catch writes "1" to the share, which handles a missing or
                            // non-numeric count.
                            mData.get(Integer.parseInt(positionStr)).setViewNum("1");
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Tells the user to change the nickname before taking the red envelope, with a button to the
     * profile edit screen.
     */
    private void isReviseName() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("亲!没有修改昵称，不能领取红包哟!");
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
}
