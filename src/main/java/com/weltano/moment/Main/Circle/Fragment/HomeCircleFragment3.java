/*
 * Shows the circle-share feed in a pull-to-refresh list and lets the user like, comment on, reply
 * to, delete comments on, repost, share and report each share. Pages of shares are fetched by
 * POST, each share's nested comments and replies are flattened into one row list, and the result
 * lands in mData, which the adapter renders. Later actions change mData in place after the server
 * answers and then notify the adapter. The adapter callback stores the target in pos, flag,
 * momentList and isReply before the comment popup opens, and the keyboard's send action reads
 * those fields. Unread local notices of type "13" show a banner and refetch one share's comments,
 * and a PostEvent with what 100 repeats that.
 */
package com.weltano.moment.Main.Circle.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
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
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Activity.CircleNewMessageActivity;
import com.weltano.moment.Main.Circle.Activity.PublishCircleActivity2;
import com.weltano.moment.Main.Circle.Activity.RepostCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;
import com.weltano.moment.Main.Circle.Activity.TipOffCircleActivity;
import com.weltano.moment.Main.Circle.Adapter.CircleShareAdapter2;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.ShareCallBack;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;
import com.weltano.moment.gen.CustomNoticeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * onClick handles the add-share and new-messages ids; the adapter's CircleShareCallBack and the
 * handler drive everything else.
 */
public class HomeCircleFragment3 extends Fragment implements View.OnClickListener {
    private View view;

    private static final int UPDATE_USER_NAME_CIRCLE = 2;

    private HeadImageView mImgNewMessageUserHead;

    private LinearLayout mLayoutNewMessages;

    private TextView mTvNewMessageCount;

    private PullToRefreshSwipeListView listView;
    /**
     * Null until the first non-empty page arrives; each successful full refresh builds a new
     * adapter over mData, while pull-up appends reuse this one.
     */
    private CircleShareAdapter2 mAdapter;
    /**
     * mData is the list the adapter renders and that every position index refers to; tempList
     * holds only the most recently parsed page and is cleared before each parse.
     */
    private List<CircleShare> mData = new ArrayList<>();
    private List<CircleShare> tempList = new ArrayList<>();

    private boolean isLoading = false;
    /**
     * Page size sent to the server and also the end-of-feed test: a page with fewer than 20 shares
     * turns pull-up off, a full page of 20 turns it on.
     */
    private int size = 20;

    private LoadingDialog loadingDialog;

    /**
     * Index into mData of the share targeted by the comment popup; -1 when no popup is pending,
     * and reset after each send.
     */
    private int pos = -1;

    private EditText mEditTextCommentContent;

    /**
     * 软件盘管理
     */
    InputMethodManager imm;

    /**
     * 评论输入弹窗
     */
    private PopupWindow popWindow;

    /**
     * 分享
     */
    private TextView mtvShare;


    /**
     * 添加圈子
     */
    private ImageView mTvAddCircle;


    private LinearLayout ll_parent;

    /**
     * Filled by the global layout listener: keyboard height in pixels, used as the bottom offset
     * of the comment popup.
     */
    private int keyboradHeight;
    private int screenHeight;
    private int statusBarHeight;


    /**
     * The paste popup from ShowPopWindow; the layout listener dismisses it once the keyboard
     * closes.
     */
    private PopupWindow popupWindow;
    /**
     * Reply target kept between the adapter's reply callback and the send action: the row being
     * answered, its index in the share's row list, and whether send means reply or plain comment.
     */
    private MomentList momentList;
    private int flag = -1;
    private boolean isReply = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadingDialog.show, because it is initViews that creates the
        // dialog; LoadingShareList's callbacks dismiss it again.
        view = inflater.inflate(R.layout.fragment_home_circle, container, false);
        initViews();
        // Registers for PostEvent so onEventMainThread runs; onDestroy undoes this.
        EventManager.register(this);
        loadingDialog.show();
        LoadingShareList();
        // The notice check runs right after the feed request is started; while mData is still
        // empty, NotifyCommentDataSetChanged skips the comment refetch and only the banner is set.
        initCircleNewMessage();
        return view;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a loading dialog from staying up once the fragment is destroyed.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        EventManager.unregister(this);
    }

    private void initViews() {
        // ll_parent must be looked up before addGlobalListener, since the listener is attached to
        // its view tree and reads its window frame.
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        addGlobalListener();
        loadingDialog = new LoadingDialog(getActivity(), "正在加载数据");
        mTvAddCircle = (ImageView) view.findViewById(R.id.circle_add_share);
        mtvShare = (TextView) view.findViewById(R.id.circle_share);
        mTvNewMessageCount = (TextView) view.findViewById(R.id.circle_new_messages_number);
        mImgNewMessageUserHead = (HeadImageView) view.findViewById(R.id.circle_new_messages_user_head);
        mLayoutNewMessages = (LinearLayout) view.findViewById(R.id.circle_new_messages_layout);
        mTvAddCircle.setOnClickListener(this);
        mtvShare.setOnClickListener(this);
        mLayoutNewMessages.setOnClickListener(this);

        listView = (PullToRefreshSwipeListView) view.findViewById(R.id.circle_share_list_view);
        // Starts with pull-down only; LoadingShareList switches to BOTH once a full page has
        // arrived.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //创建listview的分割线
        ListView l = listView.getRefreshableView();
        // A color resource is loaded as a drawable, so the divider is a solid strip of that color.
        l.setDivider(getActivity().getResources().getDrawable(R.color.french_gray));//设置分割线的颜色
        // 3dp converted to pixels for the current screen density.
        l.setDividerHeight(DensityUtil.dip2px(HomeCircleFragment3.this.getActivity(), 3));//设置分割线的高度
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-down posts message 0 (reload the first page) and pull-up posts message 1
                // (append the next page); handler runs both on the main looper.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    TextView tip_off_tv, tip_off_cancel_tv;
    RelativeLayout tip_off_layout;

    /**
     * Screen coordinates of the last touch-down on the comment field, read by the long-press
     * listener to place the paste popup.
     */
    private int rawX;
    private int rawY;


    /**
     * Builds a new paste popup on each call, offset 100px left of and 120px above the touch point;
     * with touch (500, 1600) the popup is placed at (400, 1480) in window coordinates, since
     * NO_GRAVITY is used.
     */
    private void ShowPopWindow(int x, int y) {
        int popX = x - 100;
        int popY = y - 120;

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(getActivity());
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(30, 10, 30, 10);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The legacy android.text ClipboardManager is used; its getText returns the clip
                // as a CharSequence or null.
                ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                // Cursor position is read before the paste, so the text goes where the caret was.
                int index = mEditTextCommentContent.getSelectionStart();
                if (copy != null && !TextUtils.isEmpty(copy.getText())) {
                    String text = copy.getText().toString();

                    Editable edit = mEditTextCommentContent.getEditableText();

                    // Inserts at the caret when it lies inside the text; a caret at the end or at
                    // -1 falls through to append. For "abc" with the caret at 1 and clip "X" the
                    // result is "aXbc"; with the caret at 3 it is "abcX".
                    if (index >= 0 && index < edit.length()) {
                        edit.insert(index, text);
                    } else {
                        edit.append(text);
                    }
                    // Whatever the insert point, the caret is then moved to the end of the text.
                    mEditTextCommentContent.setSelection(mEditTextCommentContent.getText().length());
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(tv);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background, so a tap outside or Back
        // closes the popup; ColorDrawable(0) is fully transparent.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(ll_parent, Gravity.NO_GRAVITY
                , popX, popY);
    }

    /**
     * 初始化粘贴板会用到的事件
     */
    private void initListener() {


        // Long press shows the custom paste popup at the last touch-down point; returning true
        // consumes the event, so the default selection handling does not start.
        mEditTextCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShowPopWindow(rawX, rawY);
                return true;
            }
        });


        // Only records where the finger went down; returning false keeps normal touch handling, so
        // the long press is still detected.
        mEditTextCommentContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        break;
                }
                return false;
            }
        });

        /**
         * 软件盘发送事件
         */
        mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send action submits, but true is returned for every action id, so the
                // editor consumes all of them.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    // Text is trimmed before the check and before sending; whitespace-only input
                    // only shows a warning and leaves the popup open.
                    if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
                        if (isReply) {
                            // pos, flag and momentList are passed as arguments, so the async
                            // request keeps them even though the fields are reset right after.
                            ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos, flag, momentList);
                            momentList = null;
                            flag = -1;
                        } else {
                            CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                        }
                        mEditTextCommentContent.setText("");
                        pos = -1;
                        // Popup and keyboard close as soon as the request is started, without
                        // waiting for the server's answer.
                        popWindow.dismiss();
                        KeyboardUtils.hideSoftInput(getActivity());
                    } else {
                        WarnMessage.ShowMessage(getActivity(), "请输入评论内容");
                    }
                }
                return true;
            }
        });
    }

    /**
     * Anonymous Handler built with the default constructor, so it uses the looper of the thread
     * that creates the fragment; it dispatches the refresh messages posted by the list listener.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //下拉刷新
                case 0:
                    LoadingShareList();
                    break;
                //获取更多
                case 1:
                    LoadingShareListToUpToRefresh();
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * The adapter reports user actions as positions in mData; comment and reply only store their
     * target and open the input popup, and sending happens later in the editor listener.
     */
    private CircleShareAdapter2.CircleShareCallBack callBack = new CircleShareAdapter2.CircleShareCallBack() {
        @Override
        public void prise(int position) {
            PriseCircleShare(position);
        }

        @Override
        public void comment(int position) {
            // Ignored while the feed is empty; otherwise it marks a plain comment and records the
            // share index.
            if (!mData.isEmpty()) {
                isReply = false;
                pos = position;
                showPopup(ll_parent);
                popupInputMethodWindow();
            }
        }

        @Override
        public void reply(int position, int index, MomentList m) {
            // index is the row's position in the share's flattened list; ReplyCircleShare inserts
            // the new reply at index + 1.
            isReply = true;
            pos = position;
            flag = index;
            momentList = m;
            showPopup(ll_parent);
            popupInputMethodWindow();

        }

        @Override
        public void delete(String cid, int position, int flag) {
            // An empty cid skips the dialog entirely; confirming passes cid, share position and
            // row index on to DeleteCircleComment.
            if (!TextUtils.isEmpty(cid)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage("亲!不要删除你的评论嘛!好不好!");
                builder.setPositiveButton("继续删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteCircleComment(cid, position, flag);
                    }
                });
                builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();
                builder.show();
            }

        }

        @Override
        public void repost(int position) {
            if (!mData.isEmpty()) {
                Intent intent = new Intent(getActivity(), RepostCircleShareActivity.class);
                Bundle bundle = new Bundle();
                // Position travels as a string; onActivityResult parses it back when the repost
                // screen returns CIRCLE_SHARE_REPOST_RESULT_CODE.
                bundle.putString("position", "" + position);
                bundle.putSerializable("share", (Serializable) mData.get(position));
                intent.putExtras(bundle);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
            }
        }

        @Override
        public void shareToOthers(int position) {
            Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
            Bundle bundle = new Bundle();
            // The whole share object is passed as Serializable, tagged with from_type "circle" for
            // the share screen.
            bundle.putSerializable("circle_share", (Serializable) mData.get(position));
            bundle.putString("from_type", "circle");
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void TipOffShare(int position) {
            TipOff(position);
        }
    };

    /**
     * Reads unread notices (type "13", IsView "no") from the local greenDAO store, newest first by
     * Time. If any exist, the banner shows the newest one's avatar and that notice's share has its
     * comments refetched; otherwise the banner is hidden.
     */
    private void initCircleNewMessage() {
        // customNoticeDao is assigned here on each call; onEventMainThread reaches the DAO only
        // through this method.
        customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        builder.where(CustomNoticeDao.Properties.NoticeType.eq("13"), CustomNoticeDao.Properties.IsView.eq("no")).orderDesc(CustomNoticeDao.Properties.Time);
        List<CustomNotice> customNoticeList = builder.list();
        if (customNoticeList != null && !customNoticeList.isEmpty()) {
            mLayoutNewMessages.setVisibility(View.VISIBLE);
            mTvNewMessageCount.setText("新消息");
            // The default avatar is shown while loading, for an empty URI and on failure; images
            // are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(customNoticeList.get(0).getAvater(), mImgNewMessageUserHead, options);
            // Only the newest notice's share is refreshed, even when several notices are unread.
            NotifyCommentDataSetChanged(customNoticeList.get(0).getShareId());

        } else {
            mLayoutNewMessages.setVisibility(View.GONE);
        }
    }


    /**
     * Linear search for the first loaded share whose mid matches; with mid "42" found at index 3
     * it calls getCircleNewComment("42", 3). An empty feed, empty mid or no match does nothing.
     */
    private void NotifyCommentDataSetChanged(String mid) {
        if (!mData.isEmpty() && !TextUtils.isEmpty(mid)) {
            int flag = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (mid.equals(mData.get(i).getMid())) {
                    flag = i;
                    break;
                }
            }
            if (flag != -1)
                getCircleNewComment(mid, flag);
        }
    }

    /**
     * 下拉刷新
     */
    private void LoadingShareList() {
        // "0" asks for the first page; LoadingShareListToUpToRefresh sends the last loaded share's
        // mid in its place.
        String mid = "0";
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare3
                , Params.GetCircleShareList2(size, mid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Success and Fail both dismiss the dialog and end the refresh animation, so the
                // spinner stops whatever the outcome.
                loadingDialog.dismiss();
                listView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // No data: the feed is cleared, pull-up is turned off and a warning shown.
                    if (TextUtils.isEmpty(response.getData())) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                        mData.clear();
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    } else {
                        // Both lists are emptied so a refresh replaces the feed instead of
                        // appending to it.
                        if (!mData.isEmpty()) {
                            mData.clear();
                        }

                        if (!tempList.isEmpty()) {
                            tempList.clear();
                        }

                        JSONArray array = JSON.parseArray(response.getData());
                        // An empty JSON array: mData was already cleared above, so notifying the
                        // adapter shows an empty list.
                        if (array.isEmpty()) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        } else {
                            // Each share's comments become one flat row list: a top-level comment
                            // gets commenter name and id copied from its nested commentator
                            // object, followed by one row per reply, marked as replied and holding
                            // both commenter and respondent. Comment C with replies R1, R2 gives
                            // rows [C, R1, R2].
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                JSONArray arr = cs.getComments();
                                List<MomentList> list = new ArrayList<>();
                                if (arr != null) {
                                    for (int j = 0; j < arr.size(); j++) {
                                        JSONObject obj = arr.getJSONObject(j);
                                        // Null comment entries are skipped and parsing continues
                                        // with the next one.
                                        if (obj == null) continue;
                                        MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                        JSONArray replies = mom.getReply();
                                        if (replies != null && !replies.isEmpty()) {
                                            // A top-level comment without a commentator is left
                                            // out, while its replies are still added below.
                                            if (mom.getCommentator() != null) {
                                                MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
                                                mom.setCommentNickName(m.getNickname());
                                                mom.setCommentUserId(m.getUserId());
                                                mom.setReplyed(false);
                                                list.add(mom);
                                            }
                                            for (int k = 0; k < replies.size(); k++) {
                                                JSONObject object = replies.getJSONObject(k);
                                                if (object == null) continue;
                                                MomentList m = JSON.parseObject(object.toString(), MomentList.class);
                                                // Reply rows need both a commentator and a
                                                // respondent object to fill the two name and id
                                                // pairs.
                                                MomentList m1 = JSON.parseObject(m.getCommentator().toString(), MomentList.class);
                                                MomentList m2 = JSON.parseObject(m.getRespondent().toString(), MomentList.class);
                                                m.setCommentNickName(m1.getNickname());
                                                m.setCommentUserId(m1.getUserId());
                                                m.setReplyedNickName(m2.getNickname());
                                                m.setReplyedUserId(m2.getUserId());
                                                m.setReplyed(true);
                                                list.add(m);
                                            }
                                        } else {
                                            if (mom.getCommentator() != null) {
                                                MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
                                                mom.setCommentNickName(m.getNickname());
                                                mom.setCommentUserId(m.getUserId());
                                                mom.setReplyed(false);
                                                list.add(mom);
                                            }
                                        }
                                    }
                                }
                                // This flattened list is what getList returns later; reply,
                                // comment and delete all index into it.
                                cs.setList(list);
                                tempList.add(cs);
                            }
                            // tempList keeps this page after the copy; its size decides the pull
                            // mode, and pull-up requires it to be non-empty.
                            mData.addAll(tempList);
                            if (tempList.size() < size) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // A new adapter is built on every non-empty refresh and replaces the
                            // previous one on the list.
                            mAdapter = new CircleShareAdapter2(getActivity(), mData, callBack);
                            listView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    // Non-200 code: the server's msg is shown if present, otherwise a default
                    // failure text.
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

    /**
     * 上拉加载更多
     */
    private void LoadingShareListToUpToRefresh() {
        // Does nothing until a first page has been loaded, since the anchor is taken from the end
        // of mData.
        if (!mData.isEmpty() && !tempList.isEmpty()) {
            // The last loaded share's mid is the anchor, in place of the "0" used for the first
            // page.
            String mid = mData.get(mData.size() - 1).getMid();
            VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare3
                    , Params.GetCircleShareList2(size, mid), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    listView.onRefreshComplete();
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        // An empty data field only shows a warning; the pull mode and the list
                        // stay as they are.
                        if (TextUtils.isEmpty(response.getData())) {
                            WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                        } else {
                            // Cleared so tempList holds only the new page, whose size drives the
                            // mode check below.
                            if (!tempList.isEmpty()) {
                                tempList.clear();
                            }

                            JSONArray array = JSON.parseArray(response.getData());
                            if (array.isEmpty()) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                            } else {
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                    JSONArray arr = cs.getComments();
                                    List<MomentList> list = new ArrayList<>();
                                    if (arr != null) {
                                        for (int j = 0; j < arr.size(); j++) {
                                            JSONObject obj = arr.getJSONObject(j);
                                            if (obj == null) return;
                                            MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                            Log.d("--------------", JSON.toJSONString(mom));
                                            JSONArray replies = mom.getReply();
                                            if (replies != null && !replies.isEmpty()) {
                                                if (mom.getCommentator() != null) {
                                                    MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
                                                    mom.setCommentNickName(m.getNickname());
                                                    mom.setCommentUserId(m.getUserId());
                                                    mom.setReplyed(false);
                                                    list.add(mom);
                                                }
                                                for (int k = 0; k < replies.size(); k++) {
                                                    JSONObject object = replies.getJSONObject(k);
                                                    if (object == null) return;
                                                    MomentList m = JSON.parseObject(object.toString(), MomentList.class);
                                                    MomentList m1 = JSON.parseObject(m.getCommentator().toString(), MomentList.class);
                                                    MomentList m2 = JSON.parseObject(m.getRespondent().toString(), MomentList.class);
                                                    m.setCommentNickName(m1.getNickname());
                                                    m.setCommentUserId(m1.getUserId());
                                                    m.setReplyedNickName(m2.getNickname());
                                                    m.setReplyedUserId(m2.getUserId());
                                                    m.setReplyed(true);
                                                    list.add(m);
                                                }
                                            } else {
                                                if (mom.getCommentator() != null) {
                                                    MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
                                                    mom.setCommentNickName(m.getNickname());
                                                    mom.setCommentUserId(m.getUserId());
                                                    mom.setReplyed(false);
                                                    Log.d("--------------", JSON.toJSONString(mom));
                                                    list.add(mom);
                                                }
                                            }
                                        }
                                    }
                                    cs.setList(list);
                                    tempList.add(cs);
                                }
                                // New shares are appended after the existing ones, so positions
                                // already handed to the adapter stay valid.
                                mData.addAll(tempList);
                                if (tempList.size() < size) {
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // mAdapter is non-null here: mData can only be non-empty after
                                // LoadingShareList has built the adapter.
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
     * 获取圈子的最新评论
     *
     * @param mid
     */
    private void getCircleNewComment(String mid, int position) {
        // Fetches one share by GET with its mid appended to the URL and flattens its comments the
        // same way as the feed loaders. A failed request leaves the old rows and the banner as
        // they are.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.getMoment2
                + mid, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        // Here the data field is a single share object, not an array.
                        CircleShare cs = JSON.parseObject(response.getData(), CircleShare.class);

                        if (cs != null) {
                            JSONArray arr = cs.getComments();
                            List<MomentList> list = new ArrayList<>();
                            if (arr != null) {
                                for (int j = 0; j < arr.size(); j++) {
                                    JSONObject obj = arr.getJSONObject(j);
                                    if (obj == null) return;
                                    MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                    JSONArray replies = mom.getReply();
                                    if (replies != null && !replies.isEmpty()) {
                                        if (mom.getCommentator() != null) {
                                            MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
                                            mom.setCommentNickName(m.getNickname());
                                            mom.setCommentUserId(m.getUserId());
                                            mom.setReplyed(false);
                                            list.add(mom);
                                        }
                                        for (int k = 0; k < replies.size(); k++) {
                                            JSONObject object = replies.getJSONObject(k);
                                            if (object == null) return;
                                            MomentList m = JSON.parseObject(object.toString(), MomentList.class);
                                            MomentList m1 = JSON.parseObject(m.getCommentator().toString(), MomentList.class);
                                            MomentList m2 = JSON.parseObject(m.getRespondent().toString(), MomentList.class);
                                            m.setCommentNickName(m1.getNickname());
                                            m.setCommentUserId(m1.getUserId());
                                            m.setReplyedNickName(m2.getNickname());
                                            m.setReplyedUserId(m2.getUserId());
                                            m.setReplyed(true);
                                            list.add(m);
                                        }
                                    } else {
                                        if (mom.getCommentator() != null) {
                                            MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
                                            mom.setCommentNickName(m.getNickname());
                                            mom.setCommentUserId(m.getUserId());
                                            mom.setReplyed(false);
                                            list.add(mom);
                                        }
                                    }
                                }
                            }

                            // Replaces only the comment rows of the share at `position`; the rest of
                            // the feed is left as is.
                            if (mAdapter != null && position < mData.size() && mid.equals(mData.get(position).getMid())) {
                                mData.get(position).getList().clear();
                                mData.get(position).setList(list);
                                mAdapter.setNotifyDataChanged(0);
                            }
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {

            }
        });
        volleyResult.StartUseGetMethodToAchieveData();
    }


    /**
     * 圈分享点赞
     *
     * @param position
     */
    private void PriseCircleShare(int position) {
        // On a 200 answer, marks the share liked ("1") and adds one to likeNum. "7" becomes "8"; a
        // null or non-numeric count makes parseInt throw and the count is set to 1.
        if (!mData.isEmpty()) {
            if (TextUtils.isEmpty(mData.get(position).getMid())) {
                WarnMessage.ShowMessage(getActivity(), "点赞失败");
            } else {
                // The share's mid is appended to the like URL, and the POST expects a plain string
                // response.
                VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.PriseCircleShare + mData.get(position).getMid(), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(getActivity(), "点赞成功");
                            int count;
                            try {
                                count = Integer.parseInt(mData.get(position).getLikeNum()) + 1;
                            } catch (Exception e) {
                                count = 1;
                            }
                            mData.get(position).setLiked("1");
                            mData.get(position).setLikeNum(count + "");
                            mAdapter.notifyDataSetChanged();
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
                volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
            }
        }
    }


    /**
     * 回复评论
     *
     * @param position
     */
    private void ReplyCircleShare(String content, int position, int flag, MomentList m) {
        // The dialog is shown before the checks and is dismissed again on the early return.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
        dialog.show();
        // With no reply target or an empty feed, nothing is sent and nothing is shown.
        if (m == null || mData.isEmpty() || mData.get(position) == null) {
            dialog.dismiss();
            return;
        } else {
            VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2
                    , Params.CommentCircleShare2(mData.get(position).getMid(), content, m.getCid())
                    , new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    dialog.dismiss();
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        WarnMessage.ShowMessage(getActivity(), "回复成功");
                        if (!TextUtils.isEmpty(response.getData())) {
                            MomentList mom = null;
                            try {
                                // If the response can't be parsed, mom stays null: the success
                                // message has already been shown, but no local row is added.
                                mom = JSON.parseObject(response.getData(), MomentList.class);
                            } catch (Exception e) {

                            }
                            if (mom != null) {
                                int count;
                                try {
                                    // Same count rule as likes: "4" becomes "5", and a missing or
                                    // non-numeric count becomes 1.
                                    count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
                                } catch (Exception e) {
                                    count = 1;
                                }
                                MomentList m = new MomentList();
                                // When the target row is itself a reply, its counterpart is chosen
                                // by whether its replied user is the current user. The new row
                                // always gets the current user in the commenter fields.
                                if (mData.get(position).getList().get(flag).isReplyed()) {
                                    if (UserMessage.getInstance().GetId().equals(mData.get(position).getList().get(flag).getReplyedUserId())) {
                                        //回复的是我
                                        m.setReplyedNickName(mData.get(position).getList().get(flag).getCommentNickName());
                                        m.setReplyedUserId(mData.get(position).getList().get(flag).getCommentUserId());
                                    } else {
                                        m.setReplyedNickName(mData.get(position).getList().get(flag).getReplyedNickName());
                                        m.setReplyedUserId(mData.get(position).getList().get(flag).getReplyedUserId());
                                    }
                                    m.setCommentNickName(UserMessage.getInstance().GetNickName());
                                    m.setCommentUserId(UserMessage.getInstance().GetId());
                                    m.setReplyed(true);
                                } else {
                                    // Answering a top-level row addresses the reply to that row's
                                    // commenter.
                                    m.setReplyedNickName(mData.get(position).getList().get(flag).getCommentNickName());
                                    m.setReplyedUserId(mData.get(position).getList().get(flag).getCommentUserId());
                                    m.setCommentNickName(UserMessage.getInstance().GetNickName());
                                    m.setCommentUserId(UserMessage.getInstance().GetId());
                                    m.setReplyed(true);
                                }
                                // The server's cid is stored on the new row, so the row can be
                                // targeted by later replies and deletes.
                                m.setCid(mom.getCid());
                                m.setComment(content);
                                // Inserted directly after the answered row, not at the end of the
                                // thread: answering R1 (flag 1) in [C, R1, R2] gives [C, R1, new,
                                // R2].
                                mData.get(position).getList().add(flag + 1, m);
                                mData.get(position).setCommentNum(count + "");
                                mAdapter.notifyDataSetChanged();
                            }
                        }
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
    }


    /**
     * 评论圈分享
     *
     * @param content
     * @param position
     */
    private void CommentCircleShare(String content, int position) {
        // Posts a top-level comment on the share at position, with an empty reply cid; the share's
        // rows get the new comment appended when the server confirms.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
        dialog.show();

        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2
                , Params.CommentCircleShare2(mData.get(position).getMid(), content, "")
                , new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(getActivity(), "评论成功");
                    if (!TextUtils.isEmpty(response.getData())) {
                        MomentList mom = null;

                        try {
                            mom = JSON.parseObject(response.getData(), MomentList.class);
                        } catch (Exception e) {

                        }

                        if (mom != null) {
                            int count;
                            try {
                                count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
                            } catch (Exception e) {
                                count = 1;
                            }

                            MomentList m = new MomentList();
                            m.setCommentNickName(UserMessage.getInstance().GetNickName());
                            m.setCommentUserId(UserMessage.getInstance().GetId());
                            m.setComment(content);
                            m.setCid(mom.getCid());
                            // Appended at the end of the share's rows with only the commenter
                            // fields set, so it renders as a top-level comment.
                            mData.get(position).getList().add(m);
                            mData.get(position).setCommentNum(count + "");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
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
     * 删除评论
     *
     * @param cid
     * @param position 分享的position
     * @param flag     评论的position
     */
    private void DeleteCircleComment(String cid, int position, int flag) {
        // Deletes by cid on the server; on a 200 answer it removes row flag from the share and
        // lowers commentNum.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
        dialog.show();
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.deleteComment, Params.deleteComment(cid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(getActivity(), "删除评论成功");
                    int count;
                    try {
                        // Clamped at zero: "1" becomes 0, "0" would become -1 and is set to 0, and
                        // a non-numeric count becomes 0.
                        count = Integer.parseInt(mData.get(position).getCommentNum()) - 1;
                        if (count < 0) count = 0;
                    } catch (Exception e) {
                        count = 0;
                    }
                    Log.d("---------------", JSON.toJSONString(mData.get(position).getList()));
                    // flag is an int, so this removes by index; only that one row goes, and reply
                    // rows after a deleted top-level comment remain in the list.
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
     * The report popup is created once and reused; its three views are looked up only at creation.
     */
    PopupWindow pop;

    private void TipOff(final int position) {
        if (pop == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_tip_off, null);
            tip_off_tv = (TextView) view.findViewById(R.id.tip_off);
            tip_off_cancel_tv = (TextView) view.findViewById(R.id.tip_off_cancel);
            tip_off_layout = (RelativeLayout) view.findViewById(R.id.tip_off_layout);

            // Full-screen and focusable, so it takes all touches while shown.
            pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        }
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);


        pop.setBackgroundDrawable(new BitmapDrawable());//不能少，事件处理
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

        // Listeners are set again on every call so they capture the current position, since the
        // popup itself is reused.
        tip_off_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TipOffCircleActivity.class);
                Bundle bundle = new Bundle();
                // The report screen receives the whole share object.
                bundle.putSerializable("circle_share", (Serializable) mData.get(position));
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

        // Tapping the background layout closes the popup, the same as cancel.
        tip_off_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 添加圈分享
             */
            case R.id.circle_add_share:
                UpdateFriendChainCircleLimitTimes.getUserLimitInfo(getContext());
                // Publishing is checked in order: a nickname containing "new_user" forces the
                // rename prompt; then a nonzero maximum with the used count at or above it shows
                // the limit notice. With max 3 and used 3 the notice appears; a max of 0 skips the
                // limit check.
                if (UserMessage.getInstance().GetNickName().contains("new_user")) {
                    isReviseName();
                } else if (UserMessage.getInstance().getPublishCircleMaxTimes() != 0 && UserMessage.getInstance().getAlreadyPublishCircleTimes() >= UserMessage.getInstance().getPublishCircleMaxTimes()) {
                    UpdateFriendChainCircleLimitTimes.popNoticeDialog(getActivity(), "circle");
                } else {
                    Intent intent = new Intent(getActivity(), PublishCircleActivity2.class);
                    // Returning CIRCLE_SHARE_PUBLISH_RESULT_CODE makes onActivityResult reload the
                    // first page.
                    startActivityForResult(intent, Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE);
                }
                break;

            case R.id.circle_new_messages_layout:
                Intent intent = new Intent(getActivity(), CircleNewMessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Offers to open the profile editor in name mode, with info_type "circle" and the current
     * nickname prefilled; declining just closes the dialog.
     */
    private void isReviseName() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("你需要修改昵称后才能发分享圈");
        builder.setPositiveButton("立即修改", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), ModifyUserInfoActivity.class);
                intent.putExtra("type", "name");
                intent.putExtra("info_type", "circle");
                intent.putExtra("name", UserMessage.getInstance().GetNickName());
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE == resultCode && data != null) {
                String idStr = data.getStringExtra("id");
                String positionStr = data.getStringExtra("position");
                String content = data.getStringExtra("content");
                if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
                    int id = Integer.parseInt(idStr);
                    int position = Integer.parseInt(positionStr);
                    int count;
                    try {
                        count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
                    } catch (Exception e) {
                        count = 1;
                    }

                    // The new comment gets nickname and userId and is added to the share's raw
                    // comments array, not to the flattened row list from getList.
                    MomentList comment = new MomentList();
                    comment.setNickname(UserMessage.getInstance().GetNickName());
                    comment.setUserId(UserMessage.getInstance().GetId());
                    comment.setComment(content);
                    mData.get(position).getComments().add(comment);
                    mData.get(position).setCommentNum(count + "");
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_REPOST_RESULT_CODE == resultCode && data != null) {
                String idStr = data.getStringExtra("id");
                String positionStr = data.getStringExtra("position");
                if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
                    int id = Integer.parseInt(idStr);
                    int position = Integer.parseInt(positionStr);
                    int count;
                    try {
                        count = Integer.parseInt(mData.get(position).getRepostNum()) + 1;
                    } catch (Exception e) {
                        count = 1;
                    }
                    mData.get(position).setRepostNum(count + "");
                    mAdapter.notifyDataSetChanged();
                }
                // After the local repost count update, the first page is reloaded, which replaces
                // mData and the adapter; this reload runs even when id or position is missing.
                LoadingShareList();
            }
        } else if (Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE == resultCode) {
                LoadingShareList();
            }
        } else if (Constant.CIRCLE_SHARE_IS_VIEW_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE == resultCode) {

                // View count is incremented locally: "5" becomes "6"; a null or non-numeric
                // viewNum makes parseInt throw, and the catch sets it to "1".
                String positionStr = data.getStringExtra("position");
                String num = "0";
                try {
                    num = mData.get(Integer.parseInt(positionStr)).getViewNum();
                    int viewNum = Integer.parseInt(num) + 1;
                    mData.get(Integer.parseInt(positionStr)).setViewNum(viewNum + "");
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    mData.get(Integer.parseInt(positionStr)).setViewNum("1");
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 20112) {
            if (data != null) {
                int showChannel = data.getIntExtra("extra_show_channel",
                        -1);
                int shareStatus = data.getIntExtra("extra_share_status", -1);
                onShareCallback(showChannel, shareStatus);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    private void onShareCallback(int showChannel, int shareStatus) {
        ShareCallBack callBack = new ShareCallBack();
        callBack.onShareCallback(showChannel, shareStatus);
    }

    private CustomNoticeDao customNoticeDao;

    /**
     * MAIN delivery lets the handler touch views; only what 100 is handled, which reruns the
     * unread-notice check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 100:
                initCircleNewMessage();
                break;

            default:
                break;
        }

    }


    /**
     * Recomputes keyboard height on every layout pass as root height minus visible frame height
     * minus status bar. Root 1920, frame 72..1000 and status bar 72 give 1920 - 928 - 72 = 920;
     * with no keyboard the frame is 72..1920, giving 0.
     */
    private void addGlobalListener() {
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ll_parent.getWindowVisibleDisplayFrame(r);
                statusBarHeight = getStatusBarHeight();
                screenHeight = ll_parent.getRootView().getHeight();
                keyboradHeight = screenHeight - (r.bottom - r.top) - statusBarHeight;
                int minKeyboardHeight = 150;
                // Below 150px the keyboard counts as closed, and the paste popup is dismissed with
                // it.
                if (keyboradHeight < minKeyboardHeight) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        };
        ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * Reads the platform's status_bar_height dimen by name and returns 0 when the resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * The comment popup is built once, full width and 200px high; initListener must come after
     * mEditTextCommentContent is assigned, since it attaches listeners to that field.
     */
    private void showPopup(View parent) {
        if (popWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_comment, null);


            mEditTextCommentContent = (EditText) layout.findViewById(R.id.circle_share_comment_content);

            initListener();
            popWindow = new PopupWindow(layout, WindowManager.LayoutParams.FILL_PARENT,
                    200, true);
        }
        // Clears any earlier draft each time the popup opens for a new target.
        mEditTextCommentContent.setText("");
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popWindow.setBackgroundDrawable(new BitmapDrawable());//不能少，事件处理
        // 设置好参数之后再show
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Offset from the bottom by the last measured keyboard height, so it sits above an open
        // keyboard and at the bottom edge when the height is 0.
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, keyboradHeight);


    }


    /**
     * Built with the default constructor on the thread that creates the fragment; it only defers
     * the keyboard toggle.
     */
    private Handler mHandler = new Handler();

    /**
     * 弹出软键盘
     */
    private void popupInputMethodWindow() {
        // Posting with a zero delay runs the toggle after the current message, once showPopup has
        // put the popup on screen.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                imm = (InputMethodManager) mEditTextCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, showing it when hidden and hiding it
                // when shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);

    }
}
