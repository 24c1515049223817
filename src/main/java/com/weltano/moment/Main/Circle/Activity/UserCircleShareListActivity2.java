/*
 * Lists one user's circle shares in a pull-to-refresh list and lets the viewer like, comment,
 * reply, delete comments, repost, report and share entries to outside platforms. The user id and
 * nickname come from the launching intent. LoadShareList fetches page one and rebuilds the
 * adapter, while pull-up appends later pages to the same mData list the adapter reads. Row actions
 * arrive through the adapter callback, which stores the target in pos, flag, momentList or
 * share_position before a popup or request uses it. After most server-side changes,
 * getCircleNewComment refetches that one share and swaps it into mData, and a completed outside
 * share runs the red-packet and limit-count flow.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Adapter.UserCircleListAdapter2;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener; onClick below switches on the ids of the back button and the
 * share panel's views.
 */
public class UserCircleShareListActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh wrapper. Pull-down reloads page one, and pull-up asks for the next page only
     * while the mode is BOTH.
     */
    private PullToRefreshSwipeListView mListView;

    /**
     * Replaced by a new instance on each successful first-page load; later pages and single-entry
     * refreshes only notify it.
     */
    private UserCircleListAdapter2 mAdapter;
    /**
     * Rows shown by the adapter. The adapter is built with this same list instance, so changing an
     * entry here and then calling a notify method updates the screen. Row actions index into it
     * with positions from the adapter.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Holds only the most recently fetched page. Its size picks the pull mode and is passed to the
     * adapter after a page is appended, and pull-up loading does nothing while it is empty.
     */
    private List<CircleShare> tempList = new ArrayList<>();

    private TextView mTvTitle;
    /**
     * Id of the user whose shares are listed; sent with every list request.
     */
    private String id;

    /**
     * Comment input popup, created on first use in showPopup and reused for every later comment or
     * reply.
     */
    private PopupWindow popWindow;
    private String nickname;
    private LoadingDialog loadingDialog;
    /**
     * pos is the mData index that a comment or reply targets, and flag is the comment index passed
     * with a reply; the send handlers reset both to -1 after sending.
     */
    private int pos = -1,flag=-1;
    /**
     * When the input is sent, true makes it a reply to momentList and false a top-level comment on
     * the share; set by the comment and reply callbacks.
     */
    private boolean isReply = false;
    /**
     * Comment being replied to. Its cid is sent as the parent of the reply, and the field is
     * cleared once the reply request starts.
     */
    private MomentList momentList;


    /**
     * size is compared with the returned page length to decide the pull mode.
     */
    private int page = 1, size = 10;

    /**
     * Defers list loading to a later message: what 0 reloads page one and what 1 loads the next
     * page. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadShareList();
                    break;
                case 1:
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };

    /**
     * Receives row actions from UserCircleListAdapter2. Every position it hands over is an index
     * into mData, not a ListView row.
     */
    private UserCircleListAdapter2.CircleShareCallBack callBack = new UserCircleListAdapter2.CircleShareCallBack() {
        @Override
        public void prise(int position) {
            // The like request and its local count update happen in PriseCircleShare.
            PriseCircleShare(position);
        }

        @Override
        public void comment(int position) {
            // Opens the comment input. popupInputMethodWindow posts its keyboard toggle, so it
            // runs after showPopup has inflated the EditText that the toggle reads on first use.
            if (!mData.isEmpty()) {
                isReply = false;
                pos = position;
                popupInputMethodWindow();
                showPopup(ll_parent);
            }
        }

        // Unlike comment, there is no emptiness check. The target comment and its index are stored
        // so the send handler builds a reply instead of a comment.
        @Override
        public void reply(int position,int flag,MomentList m) {
            isReply = true;
            pos = position;
            UserCircleShareListActivity2.this.flag = flag;
            momentList = m;
            popupInputMethodWindow();
            showPopup(ll_parent);
        }

        // Asks for confirmation before deleting; a blank cid shows no dialog. flag is the
        // comment's index within the share's comment list and is removed locally after the server
        // confirms.
        @Override
        public void delete(final String cid, final int position, final int flag) {
            if (!TextUtils.isEmpty(cid)){
                AlertDialog.Builder builder = new AlertDialog.Builder(UserCircleShareListActivity2.this);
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

        @Override
        public void repost(int position) {
            if (!mData.isEmpty()) {
                Intent intent = new Intent(UserCircleShareListActivity2.this, RepostCircleShareActivity.class);
                Bundle bundle = new Bundle();
                // The position travels as a string extra and comes back through onActivityResult,
                // where it picks the entry whose repost count is raised.
                bundle.putString("position", position + "");
                bundle.putSerializable("share", mData.get(position));
                intent.putExtras(bundle);
                // The request code routes the result to the repost branch of onActivityResult.
                startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
            }
        }

        // share_position stays set after this call, so the share listener and the red-packet
        // callbacks can find the shared entry later. Type "2" is sent with the share-data request.
        @Override
        public void shareToOthers(int position) {
            pos = position;
            share_position = position;
            getMessageInfo(UserCircleShareListActivity2.this,mData.get(position).getMid(),"2");
        }

        @Override
        public void TipOffShare(int position) {
            // The report popup opens only when the list is non-empty and the entry exists.
            if (!mData.isEmpty() && mData.get(position) != null) {
                TipOff(mData.get(position));
            }
        }
    };

    /**
     * initData must run before initViews, which builds the title from nickname. initViews also
     * creates loadingDialog before LoadShareList, whose callbacks dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_circle_share_list2);

        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();

        initViews();
        LoadShareList();
    }

    private LinearLayout ll_parent;

    /**
     * Finds the views, installs the keyboard-height listener and wires the list's click and
     * refresh listeners. The mode starts as pull-down only until the first page shows whether more
     * pages exist.
     */
    private void initViews() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        // Must come after ll_parent is found, because the listener measures that view on each
        // layout pass.
        addGlobalListener();

        // Shown here and dismissed by the first LoadShareList callback, whether it succeeds or
        // fails.
        loadingDialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在加载数据");
        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        // layout is the share panel. getMessageInfo makes it visible, and onClick hides it.
        layout = (LinearLayout) findViewById(R.id.share_pop_window);
        mLayoutShareWithFriendCircle = (LinearLayout) findViewById(R.id.share_with_friend_circle);
        mLayoutShareWithWeiXin = (LinearLayout) findViewById(R.id.share_with_wei_xin);
        mLayoutShareWithQQ = (LinearLayout) findViewById(R.id.share_with_QQ);
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.user_circle_share_list);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ListView l = mListView.getRefreshableView();
        // Uses a color resource as the divider drawable, 3 dp high after conversion to pixels.
        l.setDivider(getResources().getDrawable(R.color.french_gray));
        l.setDividerHeight(DensityUtil.dip2px(this, 3));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserCircleShareListActivity2.this, CircleContentActivity2.class);
                // The click position is shifted down by one before indexing mData, so list row 1
                // opens mData[0]. The mid of the share is passed to the detail screen.
                intent.putExtra("circle_id", mData.get(position - 1).getMid());
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Both refresh callbacks post to handler instead of loading directly, so the work
                // runs on a later turn of the message loop.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);

            }
        });
        // Falls back to a fixed title when no nickname was passed; otherwise the title is the
        // nickname plus a suffix.
        if (TextUtils.isEmpty(nickname)) {
            mTvTitle.setText("他的圈");
        } else {
            mTvTitle.setText(nickname + "的圈");
        }
    }

    private EditText mEditTextCommentContent;
    private TextView mTvSendCommentContent;

    /**
     * Called once, from showPopup right after the comment view is inflated, because every listener
     * here needs the EditText and the send button to exist.
     */
    private void initListener() {
        mEditTextCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the paste popup at the last touch-down point recorded by the
                // touch listener. Returning false leaves the EditText's own long-press handling in
                // place.
                ShowPopWindow(rawX, rawY);
                return false;
            }
        });
        mTvSendCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is used both for the empty check and for what is sent, so input
                // made only of spaces warns instead of posting.
                if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
                    if (isReply) {
                        ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos,flag,momentList);
                        // Reply state is cleared after the request starts; the request already
                        // holds its own copies of position, flag and comment.
                        momentList = null;
                        flag = -1;
                    } else {
                        CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                    }
                    // The input is cleared, pos reset and the popup dismissed as soon as the
                    // request is queued, before the server answers. The response callbacks use the
                    // position captured as a parameter, not pos.
                    mEditTextCommentContent.setText("");
                    pos = -1;
                    popWindow.dismiss();
                    KeyboardUtils.hideSoftInput(UserCircleShareListActivity2.this);
                } else {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "请输入评论内容");
                }
            }
        });
        // Records the raw screen coordinates of each touch-down so that a later long press knows
        // where to place the paste popup. It returns false, so normal touch handling continues.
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
                return false;
            }
        });
        // Same send logic for the keyboard's send action. Empty input returns true to consume the
        // action; every other path returns false.
        mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(mEditTextCommentContent.getText()
                            .toString().trim())) {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "请输入评论内容");
                        return true;
                    }
                    if (isReply) {
                        ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos,flag,momentList);
                        momentList = null;
                        flag =-1;
                    } else {
                        CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                    }
                    mEditTextCommentContent.setText("");
                    pos = -1;

                    KeyboardUtils.hideSoftInput(UserCircleShareListActivity2.this);
                    popWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Reads the listed user's id and nickname from the intent. Either is null when its extra is
     * missing, and an empty nickname selects the fallback title.
     */
    private void initData() {
        id = getIntent().getStringExtra("id");
        nickname = getIntent().getStringExtra("nickname");
    }

    /**
     * Reloads from page one, requesting size entries. It resets page to 1, rebuilds mData from the
     * response and sets a new adapter. It also serves as the first load, which is why it dismisses
     * loadingDialog.
     */
    private void LoadShareList() {
        VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.GetShareListByUser5,
                Params.GetShareListByUser(1, size, id), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                // page is reset even when the response carries an error, so the next pull-up asks
                // for page 2.
                page = 1;
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // Empty data clears mData and turns off pull-up. An empty JSON array ends the
                    // same way, because mData is emptied just below before the array is read.
                    if (TextUtils.isEmpty(response.getData())) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "无分享圈数据");
                        mData.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!mData.isEmpty()) {
                            mData.clear();
                        }
                        if (!tempList.isEmpty()) {
                            tempList.clear();
                        }
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array.isEmpty()) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "无圈分享数据");
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Each entry is parsed from its JSON text into a CircleShare. Its
                            // nested liker, sharer and comment arrays are then converted into
                            // typed lists on the same object.
                            for (int index = 0; index < array.size(); index++) {
                                JSONObject json = array.getJSONObject(index);
                                CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);

                                // The liker list is set only when the array has entries; otherwise
                                // the field keeps whatever was parsed.
                                JSONArray priseArr = cs.getLikeUserDtos();
                                List<UserBean> priseList = new ArrayList<UserBean>();
                                if (priseArr != null && !priseArr.isEmpty()) {
                                    for (int index1 = 0; index1 < priseArr.size(); index1++) {
                                        JSONObject priseObj = priseArr.getJSONObject(index1);
                                        UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
                                        priseList.add(user);
                                    }
                                    cs.setPriseList(priseList);
                                }

                                JSONArray shareArr = cs.getShareUserDtos();
                                List<UserBean> shareList = new ArrayList<UserBean>();
                                if (shareArr != null && !shareArr.isEmpty()) {
                                    for (int index1 = 0; index1 < shareArr.size(); index1++) {
                                        JSONObject shareObj = shareArr.getJSONObject(index1);
                                        UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
                                        shareList.add(user);
                                    }
                                    cs.setShareList(shareList);
                                }

                                // Comments are normalized. With no respondent, the commentator
                                // fills commentUserId and commentNickName and replyed is false.
                                // With a respondent, those comment fields come from the
                                // respondent, the replyed fields come from the commentator, and
                                // replyed is true. An entry without a commentator keeps only its
                                // parsed fields.
                                JSONArray arr = cs.getComments();
                                List<MomentList> list = new ArrayList<>();
                                if (arr != null) {
                                    for (int j = 0; j < arr.size(); j++) {
                                        JSONObject obj = arr.getJSONObject(j);
                                        // Null elements in the comments array are skipped, and the
                                        // rest of the array is still read.
                                        if (obj == null) {
                                            continue;
                                        }
                                        MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                        JSONObject objectCommentator = mom.getCommentator();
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
                                                MomentList m = JSON.parseObject(objectRespondent.toString(), MomentList.class);
                                                mom.setCommentUserId(m.getUserId());
                                                mom.setCommentNickName(m.getNickname());

                                                m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                                mom.setReplyedUserId(m.getUserId());
                                                mom.setReplyedNickName(m.getNickname());
                                                mom.setReplyed(true);
                                            }
                                        }
                                        list.add(mom);
                                    }
                                }
                                cs.setList(list);
                                tempList.add(cs);
                            }
                            // mData was cleared above, so after this it holds exactly the fresh
                            // first page.
                            mData.addAll(tempList);
                            // With size 10, a full page of 10 enables pull-up (BOTH). A page of 7
                            // leaves pull-down only, since no further page is expected.
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // The new adapter wraps the same mData list, so later pages only need
                            // a notify call.
                            mAdapter = new UserCircleListAdapter2(UserCircleShareListActivity2.this, UserCircleShareListActivity2.this.mData, callBack);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    // Shows the server's message when it has one, and a generic failure text
                    // otherwise.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "获取分享列表失败");
                    } else {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, response.getMsg());
                    }
                }

            }

            @Override
            public void Fail(String error_message) {
                // Failure also ends the refresh animation and closes the first-load dialog.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(UserCircleShareListActivity2.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Loads the next page and appends it to mData. It does anything only after a non-empty page,
     * because both mData and tempList must hold entries. page is raised first and lowered again on
     * empty data, a server error or a network failure: after page 1, a pull-up requests page 2,
     * and if that fails page returns to 1.
     */
    private void LoadingShareListToUpToRefresh() {
        if (!mData.isEmpty() && !tempList.isEmpty()) {
            page++;
            VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.GetShareListByUser5,
                    Params.GetShareListByUser(page, size, id), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        if (TextUtils.isEmpty(response.getData())) {
                            page--;
                            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "无圈分享数据");
                        } else {
                            // tempList now holds only the new page, while mData keeps every
                            // earlier one.
                            if (!tempList.isEmpty()) {
                                tempList.clear();
                            }
                            JSONArray array = JSON.parseArray(response.getData());
                            // An empty array turns pull-up off, so no more pages are requested
                            // until the next full reload.
                            if (array.isEmpty()) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "无圈分享数据");
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // The same per-entry parsing of likers, sharers and comments as
                                // the first-page load.
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);

                                    JSONArray priseArr = cs.getLikeUserDtos();
                                    List<UserBean> priseList = new ArrayList<UserBean>();
                                    if (priseArr != null && !priseArr.isEmpty()) {
                                        for (int index1 = 0; index1 < priseArr.size(); index1++) {
                                            JSONObject priseObj = priseArr.getJSONObject(index1);
                                            UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
                                            priseList.add(user);
                                        }
                                        cs.setPriseList(priseList);
                                    }

                                    JSONArray shareArr = cs.getShareUserDtos();
                                    List<UserBean> shareList = new ArrayList<UserBean>();
                                    if (shareArr != null && !shareArr.isEmpty()) {
                                        for (int index1 = 0; index1 < shareArr.size(); index1++) {
                                            JSONObject shareObj = shareArr.getJSONObject(index1);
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
                                            JSONObject objectCommentator = mom.getCommentator();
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
                                                    MomentList m = JSON.parseObject(objectRespondent.toString(), MomentList.class);
                                                    mom.setCommentUserId(m.getUserId());
                                                    mom.setCommentNickName(m.getNickname());

                                                    m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                                    mom.setReplyedUserId(m.getUserId());
                                                    mom.setReplyedNickName(m.getNickname());
                                                    mom.setReplyed(true);
                                                }
                                            }
                                            list.add(mom);
                                        }
                                    }
                                    cs.setList(list);

                                    tempList.add(cs);
                                }
                                // The new entries go after the existing ones, so earlier mData
                                // indexes stay valid for pending callbacks.
                                mData.addAll(tempList);
                                if (tempList.size() < size) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // Passes the number of rows just appended to the adapter.
                                mAdapter.setNotifyDataChanged(tempList.size());

                            }
                        }
                    } else {
                        // Lowering page means a retry asks for the same page again.
                        page--;
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "获取圈分享失败");
                        } else {
                            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    // Network failure also rolls the page back and ends the refresh animation.
                    page--;
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * Refetches one share by mid with a GET and replaces mData[position] with the server copy,
     * rebuilding its liker, sharer and comment lists as the list loaders do. A failure is ignored
     * and the local copy is kept. It runs after likes, comments, replies, activity results and the
     * red-packet steps.
     */
    private void getCircleNewComment(final String mid, final int position) {
        VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.getMoment4+mid,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        // Needs both a 200 code and non-empty data before parsing.
                        if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                            CircleShare cs = JSON.parseObject(response.getData(), CircleShare.class);
                            if (cs != null) {
                                JSONArray priseArr = cs.getLikeUserDtos();
                                List<UserBean> priseList = new ArrayList<UserBean>();
                                if (priseArr != null && !priseArr.isEmpty()) {
                                    for (int index1 = 0; index1 < priseArr.size(); index1++) {
                                        JSONObject priseObj = priseArr.getJSONObject(index1);
                                        UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
                                        priseList.add(user);
                                    }
                                    cs.setPriseList(priseList);
                                }

                                JSONArray shareArr = cs.getShareUserDtos();
                                List<UserBean> shareList = new ArrayList<UserBean>();
                                if (shareArr != null && !shareArr.isEmpty()) {
                                    for (int index1 = 0; index1 < shareArr.size(); index1++) {
                                        JSONObject shareObj = shareArr.getJSONObject(index1);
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
                                        JSONObject objectCommentator = mom.getCommentator();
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
                                                MomentList m = JSON.parseObject(objectRespondent.toString(), MomentList.class);
                                                mom.setCommentUserId(m.getUserId());
                                                mom.setCommentNickName(m.getNickname());

                                                m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
                                                mom.setReplyedUserId(m.getUserId());
                                                mom.setReplyedNickName(m.getNickname());
                                                mom.setReplyed(true);
                                            }
                                        }
                                        list.add(mom);
                                    }
                                }
                                // Unlike the list loaders, the liker and sharer lists are set here
                                // even when empty, so a share whose last like was removed shows
                                // none.
                                if (mAdapter != null) {
                                    cs.setList(list);
                                    cs.setPriseList(priseList);
                                    cs.setShareList(shareList);
                                    // Here position is an index in mData, not a comment index. The
                                    // whole share entry is replaced with the server copy.
                                    mData.set(position, cs);
                                    // Passes 0 to the adapter, since the row count does not
                                    // change.
                                    mAdapter.setNotifyDataChanged(0);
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
     * Likes mData[position] by its mid; a blank mid shows the failure message without sending a
     * request. On success the row is updated locally at once and then refetched from the server.
     */
    private void PriseCircleShare(final int position) {
        if (TextUtils.isEmpty(mData.get(position).getMid())) {
            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "点赞失败");
        } else {
            VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.PriseCircleShare + mData.get(position).getMid(), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "点赞成功");
                        // The count falls back to 1 when likeNum does not parse: "4" becomes 5,
                        // while null or "" becomes 1.
                        int count = 1;
                        try {
                            count = Integer.parseInt(mData.get(position).getLikeNum())+1;
                        }catch (Exception e){

                        }
                        mData.get(position).setLiked("1");
                        mData.get(position).setLikeNum(count + "");
                        mAdapter.notifyDataSetChanged();
                        // The refetch overwrites the local counts with the server's values.
                        getCircleNewComment(mData.get(position).getMid(),position);
                    } else {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "点赞失败");
                        } else {
                            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
        }
    }

    /**
     * Views of the report popup, found once when pop is first inflated.
     */
    TextView tip_off_tv, tip_off_cancel_tv;
    RelativeLayout tip_off_layout;

    PopupWindow pop;

    /**
     * Opens a full-screen report popup over ll_parent. The popup is inflated once and kept in pop,
     * but its click listeners are set again on each call so they capture the current share cs.
     */
    private void TipOff(final CircleShare cs) {
        if (pop == null) {
            View view = ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_tip_off, null);
            tip_off_tv = (TextView) view.findViewById(R.id.tip_off);
            tip_off_cancel_tv = (TextView) view.findViewById(R.id.tip_off_cancel);
            tip_off_layout = (RelativeLayout) view.findViewById(R.id.tip_off_layout);

            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

        tip_off_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the share as a Serializable extra to the report screen, then closes the
                // popup.
                Intent intent = new Intent(UserCircleShareListActivity2.this, TipOffCircleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circle_share", cs);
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
        // Tapping the full-screen background layout also closes the popup.
        tip_off_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }

    /**
     * Posts a top-level comment on mData[position]. Where a reply sends the parent comment's cid,
     * this sends an empty string in that place. On success the entry is refetched rather than
     * edited locally.
     */
    private void CommentCircleShare(String content, final int position) {
        final LoadingDialog dialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在提交");
        dialog.show();
        VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.CommentCircleShare2,
                Params.CommentCircleShare2(mData.get(position).getMid(), content,""), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "评论成功");
                    getCircleNewComment(mData.get(position).getMid(), position);
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "评论失败");
                    } else {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(UserCircleShareListActivity2.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Posts a reply to comment m on the share at mData[position], sending m's cid. When m is null,
     * the list is empty or the entry is null, the dialog closes and nothing is sent.
     */
    private void ReplyCircleShare(String content, final int position, final int flag, final MomentList m) {
        final LoadingDialog dialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在提交");
        dialog.show();

        if (m == null || mData.isEmpty() || mData.get(position) == null){
            dialog.dismiss();
            return;
        }
        VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.CommentCircleShare2,
                Params.CommentCircleShare2(mData.get(position).getMid(), content, m.getCid()), new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "回复成功");
                    getCircleNewComment(mData.get(position).getMid(), position);
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "回复失败");
                    } else {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(UserCircleShareListActivity2.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Deletes comment cid on the server. On success it removes index flag from that share's
     * comment list and lowers commentNum locally, without a refetch.
     */
    private void DeleteCircleComment(String cid, final int position, final int flag) {
        final LoadingDialog dialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在提交");
        dialog.show();
        VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.deleteComment,
                Params.deleteComment(cid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "删除评论成功");
                    int count = 0;
                    try {
                        // The count is commentNum minus one, floored at 0, and stays 0 when the
                        // value does not parse: "3" becomes 2 and "0" becomes 0.
                        count = Integer.parseInt(mData.get(position).getCommentNum()) - 1;
                        if (count < 0){
                            count = 0;
                        }
                    }catch (Exception e){

                    }
                    // Logs the comment list as JSON before the removal.
                    Log.d("---------------",JSON.toJSONString(mData.get(position).getList()));
                    // List.remove(int) throws when flag is outside the list, so flag must be a
                    // current index in this share's comment list.
                    mData.get(position).getList().remove(flag);
                    mData.get(position).setCommentNum(count + "");
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "删除评论失败");
                    } else {
                        WarnMessage.ShowMessage(UserCircleShareListActivity2.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(UserCircleShareListActivity2.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }


    /**
     * 点击分享到朋友圈按钮
     */
    private LinearLayout mLayoutShareWithFriendCircle;
    /**
     * 点击分享到微信按钮
     */
    private LinearLayout mLayoutShareWithWeiXin;
    /**
     * 点击分享到QQ按钮
     */
    private LinearLayout mLayoutShareWithQQ;


    /**
     * Handles the back button and the share panel. Each share target hides the panel and needs
     * shareParams from getMessageInfo. The text-message option uses smsContent instead and leaves
     * the panel open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_pop_window:
                layout.setVisibility(View.GONE);
                break;
            case R.id.share_with_friend_circle:
                layout.setVisibility(View.GONE);
                if (shareParams == null) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "获取数据失败");
                } else {
                    // The circle-feed target gets a copy whose title is the share's content text
                    // rather than its title, with the same url and the image bitmap loaded
                    // earlier.
                    ShareParams params_wx_circle = new ShareParams();
                    if (shareParams != null) {
                        params_wx_circle.setShareType(3);
                        params_wx_circle.setTitle(shareParams.getText());
                        params_wx_circle.setText(shareParams.getText());
                        params_wx_circle.setUrl(shareParams.getUrl());
                        params_wx_circle.setImageData(shareParams.getImageData());
                    }
                    loadingDialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在调起微信朋友圈分享页面");
                    loadingDialog.show();
                    // mPlatActionListener dismisses this loading dialog and reports the outcome.
                    JShareInterface.share("WechatMoments", params_wx_circle, mPlatActionListener);
                }
                break;
            case R.id.share_with_wei_xin:
                layout.setVisibility(View.GONE);
                if (shareParams == null) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "获取数据失败");
                } else {
                    // This target sends shareParams unchanged and shows no loading dialog.
                    JShareInterface.share("Wechat", shareParams, mPlatActionListener);
                }
                break;
            case R.id.share_with_QQ:
                layout.setVisibility(View.GONE);
                if (shareParams == null) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "获取数据失败");
                } else {
                    loadingDialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在调起QQ分享页面");
                    loadingDialog.show();
                    JShareInterface.share("QQ", shareParams, mPlatActionListener);
                }
                break;
            case R.id.share_with_message:
                if (TextUtils.isEmpty(smsContent)) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "获取数据失败");
                } else {
                    // ACTION_SENDTO with an smsto: URI and an sms_body extra opens a text-message
                    // composer with the text filled in and no recipient.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", smsContent);
                    startActivity(sendIntent);
                }
                break;
            case R.id.share_with_click_copy_url:
                layout.setVisibility(View.GONE);
                if (shareParams != null) {
                    // Copies the share url to the system clipboard as plain text.
                    ClipboardManager copy2 = (ClipboardManager) getSystemService(UserCircleShareListActivity2.this.CLIPBOARD_SERVICE);
                    copy2.setText(shareParams.getUrl());
                    WarnMessage.ShowMessage(getApplicationContext(), "已复制到粘贴板");
                } else {
                    WarnMessage.ShowMessage(getApplicationContext(), "获取链接失败");
                }
                break;
            case R.id.home_extension_share_delete:
                layout.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Built by getMessageInfo for the entry being shared and reused by every share button until
     * the next fetch.
     */
    private ShareParams shareParams;

    /**
     * Text for the message option, taken from the share data's introduce field.
     */
    private String smsContent;

    /**
     * mData index of the entry being shared; -1 until shareToOthers runs. The share listener, the
     * red-packet callbacks and updateLimitTimes read it after the network round trips.
     */
    private int share_position = -1;

    /**
     * A comment result refetches the entry at the returned position, and a repost result raises
     * its repostNum locally. Both need non-empty id and position extras, and position is parsed as
     * an int index into mData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE == resultCode && data != null) {
                String id = data.getStringExtra("id");
                String position = data.getStringExtra("position");
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(position)) {
                    Integer.parseInt(id);
                    int pos = Integer.parseInt(position);
                    getCircleNewComment(mData.get(pos).getMid(), pos);
                }
            }
        } else if (Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE == requestCode && Constant.CIRCLE_SHARE_REPOST_RESULT_CODE == resultCode && data != null) {
            String id = data.getStringExtra("id");
            String position = data.getStringExtra("position");
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(position)) {
                Integer.parseInt(id);
                int pos = Integer.parseInt(position);

                // Same fallback as likes: "2" becomes 3, and an unparsable value becomes 1.
                int count = 1;
                try {
                    count = Integer.parseInt(mData.get(pos).getRepostNum()) + 1;
                } catch (Exception e) {

                }
                mData.get(pos).setRepostNum(count + "");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs the keyboard toggle posted by popupInputMethodWindow.
     */
    private Handler mHandler = new Handler();
    /**
     * Last touch-down position on the comment input, in screen pixels.
     */
    private int rawX, rawY;
    InputMethodManager imm;


    /**
     * Measures the keyboard on every layout pass of ll_parent and stores the result in
     * keyboradHeight for showPopup. When the keyboard counts as closed, the paste popup is
     * dismissed.
     */
    private void addGlobalListener() {
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ll_parent.getWindowVisibleDisplayFrame(r);
                statusBarHeight = getStatusBarHeight();
                int minKeyboardHeight = 150;
                // The root view's height is taken as the full height and also stored in
                // screenHeight.
                final int usableHeightSansKeyboard = screenHeight
                        = ll_parent.getRootView().getHeight();
                // Keyboard height is the root height minus the visible frame height minus the
                // status bar. With a root of 1920, a frame from 72 to 1100 (1028 high) and a 72
                // status bar, it is 820. Anything under 150 px counts as closed.
                keyboradHeight = usableHeightSansKeyboard
                        - (r.bottom - r.top)
                        - statusBarHeight;
                // popupWindow here is the paste popup, not the comment popup popWindow.
                if (keyboradHeight < minKeyboardHeight && popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
        ll_parent.getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
    }

    private int screenHeight, keyboradHeight, statusBarHeight;

    /**
     * Reads the platform's status_bar_height dimension in pixels, and returns 0 when that resource
     * id is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private PopupWindow popupWindow;

    /**
     * Inflates the comment popup on first use, full width and 200 px high, and wires its listeners
     * once. Each call clears the text and shows the popup at the bottom, raised by the last
     * measured keyboard height.
     */
    private void showPopup(View parent) {
        if (popWindow == null) {
            View view = ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_comment, null);
            mEditTextCommentContent = (EditText) view.findViewById(R.id.circle_share_comment_content);
            mTvSendCommentContent = (TextView) view.findViewById(R.id.circle_share_comment_send);
            initListener();
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    200, true);
        }
        mEditTextCommentContent.setText("");
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置好参数之后再show
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, keyboradHeight);
    }

    /**
     * Toggles the soft keyboard from a message posted with no delay. It runs after the current
     * call chain, by which time showPopup has created mEditTextCommentContent. Because it is a
     * toggle, a keyboard that is already open gets hidden.
     */
    private void popupInputMethodWindow() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                imm = (InputMethodManager) mEditTextCommentContent
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 0);
    }

    /**
     * Shows a one-item paste popup moved 100 px left and 120 px up from the touch point, so a
     * touch at (500, 900) places it at (400, 780). Each call replaces popupWindow with a new
     * PopupWindow.
     */
    private void ShowPopWindow(int x, int y) {
        int post_x = x - 100;
        int post_y = y - 120;

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tv = new TextView(UserCircleShareListActivity2.this);
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(30, 10, 30, 10);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager copy = (ClipboardManager) UserCircleShareListActivity2.this.getSystemService(UserCircleShareListActivity2.this.CLIPBOARD_SERVICE);

                // The insertion point is the current selection start, which is -1 when the field
                // has no selection.
                int index = mEditTextCommentContent.getSelectionStart();
                // Nothing is pasted when the clipboard service is missing or holds no text; the
                // popup just closes.
                if (copy == null || TextUtils.isEmpty(copy.getText())) {
                    popupWindow.dismiss();
                    return;
                }
                String text = copy.getText().toString();
                Editable edit = mEditTextCommentContent.getEditableText();
                // Inserts at the cursor when it lies inside the text: "abc" with the cursor at 1
                // and "X" on the clipboard gives "aXbc". A cursor at the end or no cursor appends
                // instead. Either way, the cursor then moves to the end.
                if (index >= 0 && index < edit.length()) {
                    edit.insert(index, text);
                } else {
                    edit.append(text);
                }
                mEditTextCommentContent.setSelection(mEditTextCommentContent.getText().length());
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(tv);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A fully transparent background, so only the TextView's own drawable shows.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(ll_parent,// 要依附的控件
                Gravity.NO_GRAVITY,// 位置
                post_x, post_y);
    }

    private LinearLayout layout;

    /**
     * Receives the outcome of every outside share. Each callback dismisses loadingDialog when it
     * is set. Only completion goes further, running the red-packet flow for the entry at
     * share_position once that index has been set.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(UserCircleShareListActivity2.this, "分享成功", Toast.LENGTH_SHORT).show();
            if (share_position >= 0) {
                getCircleRedEnvelope(mData.get(share_position));
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(UserCircleShareListActivity2.this, "分享失败", Toast.LENGTH_SHORT).show();
            // Logs the action, the platform's name and the error message.
            Log.i("分享失败-=-=-=-=-action", "action:" + action + ",platform.getName():" + platform.getName() + "，错误：" + error.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(UserCircleShareListActivity2.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Decides what follows a completed share. A red packet is requested only when the entry is not
     * ended, not already shared, is a red-packet moment and the nickname does not contain
     * "new_user". Every other case calls updateLimitTimes with type "2".
     */
    private void getCircleRedEnvelope(final CircleShare cs) {
        if (!"1".equals(cs.getIsEnd()) && !"1".equals(cs.getShared())) {
            if ("1".equals(cs.getIsRedPacketMoment())) {
                // A nickname containing "new_user" skips the packet request; updateLimitTimes then
                // prompts for a rename.
                if (UserMessage.getInstance().GetNickName().contains("new_user") && "1".equals(cs.getIsRedPacketMoment())) {
                    updateLimitTimes(UserCircleShareListActivity2.this, cs.getMid(), "2");
                } else {
                    loadingDialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在领取红包");
                    loadingDialog.show();
                    VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity2.this, Urls.CircleUrl + Urls.getRedPacket,
                            Params.getRedEnvelope(cs.getMid(), "2"), new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {
                            loadingDialog.dismiss();
                            Result response = JSON.parseObject(result, Result.class);
                            // A 200 result with data shows the amount, but only while the entry at
                            // share_position is still an active red-packet moment. Any other code
                            // shows a "0.00" dialog carrying that code.
                            if (200 == response.getCode()) {
                                if (!TextUtils.isEmpty(response.getData())) {
                                    UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                                    if (!"1".equals(mData.get(share_position).getIsEnd())
                                            && !"1".equals(mData.get(share_position).getShared())) {
                                        if ("1".equals(mData.get(share_position).getIsRedPacketMoment())) {
                                            UpdateFriendChainCircleLimitTimes.popRedEnvelopeDialog(UserCircleShareListActivity2.this, user.getAmount(), "UserCircleShareListActivity2", response.getCode());
                                        }
                                    }
                                }
                            } else {
                                UpdateFriendChainCircleLimitTimes.popRedEnvelopeDialog(UserCircleShareListActivity2.this, "0.00", "UserCircleShareListActivity2", response.getCode());
                            }
                            // The shared entry and the user's limit info are refreshed after every
                            // response, whatever its code.
                            getCircleNewComment(mData.get(share_position).getMid(), share_position);
                            UpdateFriendChainCircleLimitTimes.getUserLimitInfo(UserCircleShareListActivity2.this);
                        }

                        @Override
                        public void Fail(String error_message) {
                            // Failure still refetches the entry, so its shared state matches the
                            // server.
                            getCircleNewComment(mData.get(share_position).getMid(), share_position);
                            loadingDialog.dismiss();
                        }
                    });
                    volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
                }
            } else {
                updateLimitTimes(UserCircleShareListActivity2.this, cs.getMid(), "2");
            }
        } else {
            updateLimitTimes(UserCircleShareListActivity2.this, cs.getMid(), "2");
        }

    }

    /**
     * Posts the shared mid and type to add limit counts, and copies the returned counters into the
     * UserMessage singleton. The request is sent only when type is "2", which every call in this
     * class passes.
     */
    private void updateLimitTimes(Context context, String mid, String type) {
        VolleyResult volleyResult2 = new VolleyResult(context, Urls.CircleUrl + Urls.addUserLimitMaxForMoment,
                Params.getCircleShareUrl(mid, type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                    if (user != null) {
                        // Stores already-sent, maximum and granted counts for chain adds, friend
                        // adds and circle publishing, each with a VIP variant.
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
                        // For an entry that is still an active red-packet moment, a nickname still
                        // containing "new_user" brings up the rename prompt.
                        if (!"1".equals(mData.get(share_position).getIsEnd())
                                && !"1".equals(mData.get(share_position).getShared())
                                && "1".equals(mData.get(share_position).getIsRedPacketMoment())) {
                            if (UserMessage.getInstance().GetNickName().contains("new_user")) {
                                isReviseName();
                            }
                        }
                        // The refetch happens only after a 200 response with a parsed user; a
                        // failure leaves the entry unchanged.
                        getCircleNewComment(mData.get(share_position).getMid(), share_position);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {

            }
        });
        if ("2".equals(type)) {
            volleyResult2.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * Offers to open ModifyUserInfoActivity in name mode, passing the current nickname and a
     * circle origin marker. The negative button only closes the dialog.
     */
    private void isReviseName() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UserCircleShareListActivity2.this);
        builder.setTitle("温馨提示");
        builder.setMessage("亲!没有修改昵称，不能领取红包哟!");
        builder.setPositiveButton("立即修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(UserCircleShareListActivity2.this, ModifyUserInfoActivity.class);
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

    /**
     * Performs the same circle-feed share as the panel button. getMessageInfo calls it directly
     * for an active red-packet entry and skips the panel.
     */
    public void shareToFriendCircle() {
        if (shareParams == null) {
            WarnMessage.ShowMessage(UserCircleShareListActivity2.this, "获取数据失败");
        } else {
            ShareParams params_wx_circle = new ShareParams();
            if (shareParams != null) {
                params_wx_circle.setShareType(3);
                params_wx_circle.setTitle(shareParams.getText());
                params_wx_circle.setText(shareParams.getText());
                params_wx_circle.setUrl(shareParams.getUrl());
                params_wx_circle.setImageData(shareParams.getImageData());
            }
            loadingDialog = new LoadingDialog(UserCircleShareListActivity2.this, "正在调起微信朋友圈分享页面");
            loadingDialog.show();
            JShareInterface.share("WechatMoments", params_wx_circle, mPlatActionListener);
        }
    }

    /**
     * Fetches share data for mid and type, builds shareParams and smsContent, then loads the
     * image. Only a completed image load continues: an active red-packet entry at share_position
     * is shared straight to the circle feed, and any other entry opens the share panel. A failed
     * or cancelled image load does neither.
     */
    public void getMessageInfo(final Activity context, String mid, final String type) {
        loadingDialog = new LoadingDialog(context, "正在加载分享数据");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(context, Urls.CircleUrl + Urls.getShareUrl,
                Params.getCircleShareUrl(mid, type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(context, "分享失败");
                    } else {
                        // Reads introduce, url, content, title and avater from the data object; a
                        // missing key gives a null string.
                        JSONObject obj = JSON.parseObject(response.getData());
                        smsContent = obj.getString("introduce");
                        String url = obj.getString("url");
                        String content = obj.getString("content");
                        String title = obj.getString("title");
                        String imgUrl = obj.getString("avater");
                        shareParams = new ShareParams();
                        shareParams.setShareType(3);
                        shareParams.setTitle(title);
                        shareParams.setText(content);
                        shareParams.setUrl(url);
                        // Falls back to Urls.logoUrl when the data holds no image url.
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = Urls.logoUrl;
                        }
                        shareParams.setImageUrl(imgUrl);
                        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The bitmap is stored as image data, which the circle-feed copy
                                // in onClick and shareToFriendCircle reuses.
                                shareParams.setImageData(loadedImage);
                                // Checks the entry at share_position, the same index shareToOthers
                                // stored before this fetch.
                                if ("1".equals(mData.get(share_position).getIsRedPacketMoment())
                                        && !"1".equals(mData.get(share_position).getIsEnd())
                                        && !"1".equals(mData.get(share_position).getShared())) {
                                    shareToFriendCircle();
                                } else {
                                    layout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                } else {
                    WarnMessage.ShowMessage(context, "分享失败");
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(context, "分享失败");
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

}
