/*
 * Shows one user's circle shares as a pull-to-refresh list, and lets the viewer like, comment on,
 * reply to, delete, repost, report and share its rows to other apps. LoadShareList fetches page 1
 * and rebuilds mData. LoadingShareListToUpToRefresh appends later pages, and both flatten each
 * share's nested comments and replies into a single list per row. The adapter reports row actions
 * through callBack, which records the target in pos, flag, isReply and momentList; the comment
 * popup's send action then reads those fields and calls CommentCircleShare or ReplyCircleShare.
 * Every server call updates mData in place and refreshes the adapter instead of reloading the
 * page.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Adapter.UserCircleListAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCircleShareListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * User whose shares are listed, read from the "id" intent extra and sent with every page
     * request.
     */
    private String id;
    /**
     * Used only to build the title; when it is empty or missing, a generic title is shown instead.
     */
    private String nickname;
    /**
     * Share-channel panel. shareToOthers makes it visible, and each onClick branch that handles it
     * hides it again.
     */
    private LinearLayout layout;
    private UserCircleListAdapter mAdapter;
    private EditText mEditTextCommentContent;
    /**
     * Rows the adapter displays. Full loads clear and refill it, pull-up appends to it, and row
     * actions edit its items by index.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Holds only the most recently loaded page, so after each load its size is the number of rows
     * that page returned.
     */
    private List<CircleShare> tempList = new ArrayList<>();
    private PullToRefreshSwipeListView mListView;
    private LoadingDialog loadingDialog;
    private TextView mTvTitle;
    private ShareEntity shareEntity;
    /**
     * Row index targeted by the open comment popup. The adapter callbacks set it, and a sent
     * comment resets it to -1.
     */
    private int pos = -1;
    /**
     * Index into the row's flattened comment list of the entry being replied to. It is reset to -1
     * after a reply is sent.
     */
    private int flag = -1;
    /**
     * Chooses what the popup's send action does: false posts a top-level comment on row pos, true
     * posts a reply to momentList.
     */
    private boolean isReply = false;
    /**
     * Comment entry being replied to. Its cid becomes the parent id of the reply, and it is
     * cleared after sending.
     */
    private MomentList momentList;
    private LinearLayout mLayoutShareWithFriendCircle;
    private LinearLayout mLayoutShareWithWeiXin;
    private LinearLayout mLayoutShareWithQQ;
    private LinearLayout ll_parent;
    /**
     * The layout listener recomputes all three on every layout pass. showPopup uses keyboradHeight
     * as the vertical offset of the comment popup.
     */
    private int keyboradHeight, statusBarHeight, screenHeight;
    InputMethodManager imm;
    /**
     * 举报 Pop
     */
    PopupWindow pop;
    /**
     * 举报布局
     */
    RelativeLayout tip_off_layout;
    /**
     * 举报
     */
    TextView tip_off_tv;
    /**
     * 取消
     */
    TextView tip_off_cancel_tv;
    /**
     * Comment input popup. It is created once on first use and reused afterwards, so its EditText
     * and listeners are set up only once.
     */
    private PopupWindow popWindow;
    /**
     * Replaced by a new instance on every long press. The field keeps the latest one so the layout
     * listener can dismiss it when the keyboard closes.
     */
    private PopupWindow popupWindow; // 长按popupwindow
    private int rawX; // 按下的坐标X
    private int rawY; // 按下的坐标Y
    /**
     * Last page loaded. A full load resets it to 1, and pull-up raises it before its request and
     * lowers it again when the request fails.
     */
    private int page=1;
    /**
     * Page size. It is also the threshold that decides whether pull-up loading stays enabled.
     */
    private int size=20;
    /**
     * Message 0 reloads from page 1, and 1 appends the next page. Message 2 builds shareEntity from
     * the "share_to_others_url" and "share_to_others_content" bundle strings.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                {
                    LoadShareList();
                }
                break;
                case 1:
                {
                    LoadingShareListToUpToRefresh();
                }
                break;
                case 2: {
                    String url = msg.getData().getString("share_to_others_url");
                    String content = msg.getData().getString("share_to_others_content");
                    shareEntity = new ShareEntity("我是标题", "我是内容，描述内容。");
                    shareEntity.setUrl(url);
                    shareEntity.setTitle("圈知道");
                    shareEntity.setContent(content);
                    shareEntity.setImgUrl("http://logo-bucket.oss.example/download/logo.png");
                }
                break;
                default:
                break;
            }
        }
    };
    /**
     * Receives row actions from UserCircleListAdapter. Each method gets the row position, and
     * reply and delete also get the index of the entry within that row's comment list.
     */
    private UserCircleListAdapter.CircleShareCallBack callBack=new UserCircleListAdapter.CircleShareCallBack() {
        @Override
        public void prise(int position) {
            PriseCircleShare(position);
        }

        @Override
        public void comment(int position) {
            // 弹出评论框
            if (!mData.isEmpty())
            {
                // Clears reply mode left from an earlier reply, so the send action posts a
                // top-level comment on this row.
                isReply=false;
                pos = position;
                // popupInputMethodWindow posts its work, so it runs after showPopup below has
                // inflated mEditTextCommentContent on first use.
                popupInputMethodWindow();
                showPopup(ll_parent);
            }
        }

        @Override
        public void reply(int position,int flag,MomentList m) {
            // 弹出评论框
            isReply=true;
            pos=position;
            // The parameter shadows the field, so the qualified name is needed to store it where
            // the send action reads it.
            UserCircleShareListActivity.this.flag =flag;
            momentList=m;
            popupInputMethodWindow();
            showPopup(ll_parent);
        }

        @Override
        public void delete(String cid,int position,int flag) {
            // 确认删除评论
            if (!TextUtils.isEmpty(cid))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserCircleShareListActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("亲!不要删除你的评论嘛!好不好!");
                builder.setPositiveButton("继续删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on confirmation. The negative button's listener is empty, so
                        // cancelling just closes the dialog.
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
                Intent intent = new Intent(UserCircleShareListActivity.this, RepostCircleShareActivity.class);
                Bundle bundle = new Bundle();
                // Position travels as a string and comes back in the result intent, where
                // onActivityResult parses it to update that row's repost count.
                bundle.putString("position","" + position);
                bundle.putSerializable("share", mData.get(position));
                intent.putExtras(bundle);
                // The request code routes the result to the repost branch of onActivityResult.
                startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
            }
        }

        @Override
        public void shareToOthers(int position) {
            ShareToOthers(position);
            // Makes the share panel visible. Its buttons use the shareEntity that ShareToOthers has
            // just filled.
            layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void TipOffShare(int position) {
            // Guards against an empty list or a null row before opening the report popup for that
            // share.
            if (!mData.isEmpty() && mData.get(position) != null)
            {
                TipOff(mData.get(position));
            }
        }
    };
    /**
     * Plain handler used only to defer the soft-keyboard toggle in popupInputMethodWindow.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_circle_share_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run before initViews, because initViews builds the title from nickname.
        // initViews must run before LoadShareList, whose callbacks use mListView and
        // loadingDialog.
        initData();
        initViews();
        LoadShareList();
    }

    private void initViews() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        // Registered after ll_parent is found, because the listener measures that view's window.
        addGlobalListener();
        loadingDialog = new LoadingDialog(UserCircleShareListActivity.this,"正在加载数据");
        // Stays on screen until a LoadShareList or pull-up callback dismisses it on success or
        // failure.
        loadingDialog.show();
        mTvTitle=(TextView)findViewById(R.id.layout_actionbar_title);
        layout = (LinearLayout) findViewById(R.id.share_pop_window);
        mLayoutShareWithFriendCircle = (LinearLayout) findViewById(R.id.share_with_friend_circle);
        mLayoutShareWithWeiXin = (LinearLayout) findViewById(R.id.share_with_wei_xin);
        mLayoutShareWithQQ = (LinearLayout) findViewById(R.id.share_with_QQ);
        mListView = (PullToRefreshSwipeListView)findViewById(R.id.user_circle_share_list);
        // Starts with pull-down only. Pull-up is enabled later, and only when a load returns a
        // full page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView l=mListView.getRefreshableView();
        l.setDivider(this.getResources().getDrawable(R.color.french_gray));
        l.setDividerHeight(DensityUtil.dip2px(this, 3));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Message 0 makes the handler reload from page 1.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Message 1 makes the handler append the next page.
                handler.sendEmptyMessage(1);
            }
        });
      // For example, a nickname of "A" gives the title "A" followed by the possessive suffix.
      if (TextUtils.isEmpty(nickname))
      {
       mTvTitle.setText("他的圈");
      }
      else
      {
       mTvTitle.setText(nickname+"的圈");
      }
    }

    /**
     * Called once, from showPopup, right after the comment layout is inflated, so these listeners
     * are attached to the single reused EditText.
     */
    private void initListener() {
        mEditTextCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the paste bubble at the coordinates the touch listener saved on the last
                // ACTION_DOWN.
                ShowPopWindow(rawX,rawY);
                // Returning false lets the EditText's own long-click handling run as well.
                return false;
            }
        });
        mEditTextCommentContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are stored here because the long-click event
                        // itself carries no position.
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        break;
                }
                // Returning false lets the EditText keep handling the touch, for cursor placement
                // and focus.
                return false;
            }
        });
        mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Blank or whitespace-only input shows a warning and returns true, so the
                    // popup stays open for editing.
                    if (TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim()))
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "请输入评论内容");
                        return true;
                    }

                    // isReply, pos, flag and momentList were set by the callback that opened this
                    // popup.
                    if (isReply)
                    {
                        ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos,flag,momentList);
                        // Cleared right after the call. ReplyCircleShare has already captured them
                        // as final parameters, so the request is unaffected.
                        momentList=null;
                        flag=-1;
                    }
                    else
                    {
                        CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                    }

                    // Clears the text, resets the target row, hides the keyboard and closes the
                    // popup, so the next open starts empty.
                    mEditTextCommentContent.setText("");
                    pos=-1;
                    KeyboardUtils.hideSoftInput(UserCircleShareListActivity.this);
                    popWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    private void initData()
    {
     // Both extras may be absent. The title code handles an empty nickname, and id is passed as-is
     // to the request parameters.
     id=getIntent().getStringExtra("id");
     nickname=getIntent().getStringExtra("nickname");
    }

    /**
     * Requests page 1 with the current size and replaces mData with the result. Each share's
     * comments become a flat list in which every top-level comment is followed by its replies,
     * each reply carrying the names and ids of its commenter and respondent.
     */
    private void LoadShareList() {
        VolleyResult volleyResult=new VolleyResult(UserCircleShareListActivity.this, Urls.CircleUrl+ Urls.GetShareListByUser3, Params.GetShareListByUser(1,size,id),new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                // Any completed full load resets paging, so the next pull-up asks for page 2.
                page=1;
                Result response=JSON.parseObject(result,Result.class);
                if (200==response.getCode())
                {
                    // An empty data field means the user has no shares: the list is cleared and
                    // only pull-down is left enabled.
                    if (TextUtils.isEmpty(response.getData()))
                    {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "无分享圈数据");
                        mData.clear();
                        if (mAdapter != null)
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // Both lists are cleared before parsing, so this response replaces
                        // everything shown.
                        if (!mData.isEmpty())
                        {
                            mData.clear();
                        }
                        if (!tempList.isEmpty())
                        {
                            tempList.clear();
                        }
                        // The data field is itself a JSON string holding an array of shares, so it
                        // is parsed a second time.
                        JSONArray array=JSON.parseArray(response.getData());
                        if (array.isEmpty())
                        {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, "无圈分享数据");
                            if (mAdapter != null)
                            {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            for (int i=0;i<array.size();i++)
                            {
                                JSONObject json=array.getJSONObject(i);
                                // Each array element is re-serialized and parsed into a
                                // CircleShare, whose comments stay as a raw JSONArray until they
                                // are flattened below.
                                CircleShare cs=JSON.parseObject(json.toString(),CircleShare.class);
                                JSONArray arr=cs.getComments();
                                List<MomentList> list=new ArrayList<>();
                                // A share with no comments array still gets an empty list, so the
                                // adapter and later comment edits never see a null list.
                                if (arr != null)
                                {
                                    for (int j=0;j<arr.size();j++)
                                    {
                                        JSONObject obj=arr.getJSONObject(j);
                                        if (obj == null)
                                        {
                                            if (mAdapter != null)
                                            {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            // A null comment entry ends parsing at once. The
                                            // method returns after the notify, so mData stays
                                            // cleared and none of the shares parsed so far are
                                            // added.
                                            return;
                                        }
                                        MomentList mom=JSON.parseObject(obj.toString(),MomentList.class);
                                        JSONArray reply=mom.getReply();
                                        // A comment that has replies is added first, followed by
                                        // its replies in server order, which keeps the thread
                                        // readable in the flat list.
                                        if (reply != null && !reply.isEmpty())
                                        {
                                            // The commentator is stored as nested JSON and parsed
                                            // to copy its nickname and user id onto the entry.
                                            // Entries with no commentator are left out.
                                            if (mom.getCommentator() != null) {
                                                MomentList m=JSON.parseObject(mom.getCommentator().toString(),MomentList.class);
                                                mom.setCommentNickName(m.getNickname());
                                                mom.setCommentUserId(m.getUserId());
                                                mom.setReplyed(false);
                                                list.add(mom);
                                            }

                                            // For example, a comment with two replies adds three
                                            // entries: the comment with replyed false, then each
                                            // reply with replyed true.
                                            for (int k=0;k<reply.size();k++)
                                            {
                                                JSONObject object=reply.getJSONObject(k);
                                                if (object == null)
                                                {
                                                    if (mAdapter != null)
                                                    {
                                                        mAdapter.notifyDataSetChanged();
                                                    }
                                                    return;
                                                }
                                                MomentList m=JSON.parseObject(object.toString(),MomentList.class);
                                                // Each reply needs both the commentator and the
                                                // respondent parsed, so the row can show who replied
                                                // to whom.
                                                MomentList commentator=JSON.parseObject(m.getCommentator().toString(),MomentList.class);
                                                MomentList respondent=JSON.parseObject(m.getRespondent().toString(),MomentList.class);
                                                m.setCommentNickName(commentator.getNickname());
                                                m.setCommentUserId(commentator.getUserId());
                                                m.setReplyedNickName(respondent.getNickname());
                                                m.setReplyedUserId(respondent.getUserId());
                                                m.setReplyed(true);
                                                list.add(m);
                                            }
                                        }
                                        else {
                                            // A comment with no replies is added alone, marked as
                                            // not a reply.
                                            if (mom.getCommentator() != null)
                                            {
                                                MomentList m=JSON.parseObject(mom.getCommentator().toString(),MomentList.class);
                                                mom.setCommentNickName(m.getNickname());
                                                mom.setCommentUserId(m.getUserId());
                                                mom.setReplyed(false);
                                                list.add(mom);
                                            }
                                        }
                                    }
                                    
                                }
                                // Attaches the flattened list that the adapter renders and that
                                // the comment, reply and delete handlers edit by index.
                                cs.setList(list);
                                tempList.add(cs);
                            }
                            mData.addAll(tempList);
                            // A page shorter than size means there is nothing further to load, so
                            // pull-up is switched off. For example, 7 rows leaves only pull-down,
                            // while 20 rows enables both directions.
                            if (tempList.size()<size)
                            {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            else
                            {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // Full loads build a new adapter over mData. Pull-up relies on this
                            // adapter already existing.
                            mAdapter = new UserCircleListAdapter(UserCircleShareListActivity.this, mData, callBack);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                }
                else
                {
                    // When the server reports an error, its message is shown if present, otherwise
                    // a generic failure text.
                    if (TextUtils.isEmpty(response.getMsg()))
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "获取分享列表失败");
                    }
                    else
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Failure also closes the loading dialog and ends the refresh animation, so the
                // list can be pulled again.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(UserCircleShareListActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void LoadingShareListToUpToRefresh() {
        // Runs only after a full load has filled both lists, which also guarantees that mAdapter
        // exists for setNotifyDataChanged below.
        if (!mData.isEmpty() && !tempList.isEmpty())
        {
            // Incremented before the request. Each failure path lowers it again, so a failed page
            // is requested again next time.
            page++;
            VolleyResult volleyResult=new VolleyResult(UserCircleShareListActivity.this, Urls.CircleUrl+ Urls.GetShareListByUser3, Params.GetShareListByUser(page,size,id),new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    Result response=JSON.parseObject(result,Result.class);
                    if (200==response.getCode())
                    {
                        if (TextUtils.isEmpty(response.getData()))
                        {
                            // An empty data field means there are no more pages, so the page
                            // number is rolled back.
                            page--;
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, "无圈分享数据");
                        }
                        else
                        {
                                    // Only tempList is cleared: new rows are appended to mData
                                    // rather than replacing it.
                                    if (!tempList.isEmpty())
                                    {
                                        tempList.clear();
                                    }
                                    JSONArray array=JSON.parseArray(response.getData());
                                    if (array.isEmpty())
                                    {
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "无圈分享数据");
                                        if (mAdapter != null)
                                        {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    else
                                    {
                                        for (int i=0;i<array.size();i++)
                                        {
                                            JSONObject json=array.getJSONObject(i);
                                            CircleShare cs=JSON.parseObject(json.toString(),CircleShare.class);
                                            JSONArray arr=cs.getComments();
                                            List<MomentList> list=new ArrayList<>();
                                            if (arr != null)
                                            {
                                                for (int j=0;j<arr.size();j++)
                                                {
                                                    JSONObject obj=arr.getJSONObject(j);
                                                    if (obj == null)
                                                    {
                                                        // A null comment entry ends parsing here, so nothing
                                                        // from this page is appended.
                                                        return;
                                                    }
                                                    MomentList mom=JSON.parseObject(obj.toString(),MomentList.class);
                                                    Log.d("--------------",JSON.toJSONString(mom));
                                                    JSONArray reply=mom.getReply();
                                                    if (reply != null && !reply.isEmpty())
                                                    {
                                                        if (mom.getCommentator() != null) {
                                                            MomentList m=JSON.parseObject(mom.getCommentator().toString(),MomentList.class);
                                                            mom.setCommentNickName(m.getNickname());
                                                            mom.setCommentUserId(m.getUserId());
                                                            mom.setReplyed(false);
                                                            list.add(mom);
                                                        }

                                                        for (int k=0;k<reply.size();k++)
                                                        {
                                                            JSONObject object=reply.getJSONObject(k);
                                                            if (object == null)
                                                            {
                                                                return;
                                                            }
                                                            MomentList m=JSON.parseObject(object.toString(),MomentList.class);
                                                            MomentList commentator=JSON.parseObject(m.getCommentator().toString(),MomentList.class);
                                                            MomentList respondent=JSON.parseObject(m.getRespondent().toString(),MomentList.class);
                                                            m.setCommentNickName(commentator.getNickname());
                                                            m.setCommentUserId(commentator.getUserId());
                                                            m.setReplyedNickName(respondent.getNickname());
                                                            m.setReplyedUserId(respondent.getUserId());
                                                            m.setReplyed(true);
                                                            list.add(m);
                                                        }
                                                    }
                                                    else {
                                                        if (mom.getCommentator() != null)
                                                        {
                                                            MomentList m=JSON.parseObject(mom.getCommentator().toString(),MomentList.class);
                                                            mom.setCommentNickName(m.getNickname());
                                                            mom.setCommentUserId(m.getUserId());
                                                            mom.setReplyed(false);
                                                            Log.d("--------------",JSON.toJSONString(mom));
                                                            list.add(mom);
                                                        }
                                                    }
                                                }

                                            }
                                            cs.setList(list);
                                            tempList.add(cs);
                                        }
                                        // For example, with size 20, page 3 returning 5 rows
                                        // appends 5 and then turns pull-up off.
                                        mData.addAll(tempList);
                                        if (tempList.size()<size)
                                        {
                                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        }
                                        else
                                        {
                                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                        }
                                        // The adapter is told how many rows were appended instead
                                        // of being rebuilt, so the list keeps its scroll position.
                                        mAdapter.setNotifyDataChanged(tempList.size());
                                    }
                                }
                        }
                    else
                    {
                        // A server error also rolls the page back, so the same page is requested
                        // again.
                        page--;
                        if (TextUtils.isEmpty(response.getMsg()))
                        {
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, "获取圈分享失败");
                        }
                        else
                        {
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    // Network failure rolls back the page like the other failure paths.
                    page--;
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    WarnMessage.ShowMessage(UserCircleShareListActivity.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    private void PriseCircleShare(final int position) {
        // A row with no mid cannot be targeted on the server, so a failure message is shown at
        // once without a request.
        if (TextUtils.isEmpty(mData.get(position).getMid()))
        {
            WarnMessage.ShowMessage(UserCircleShareListActivity.this, "点赞失败");
        }
        else
        {
            // The share id is appended to the URL path, and no body parameters are sent.
            VolleyResult volleyResult=new VolleyResult(UserCircleShareListActivity.this, Urls.CircleUrl+ Urls.PriseCircleShare+mData.get(position).getMid(), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    Result response=JSON.parseObject(result,Result.class);
                    if (200==response.getCode())
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "点赞成功");
                        int count=1;
                        try{
                            // If likeNum does not parse, for example when it is null or empty, the
                            // count falls back to 1. For example, "5" becomes "6".
                            count=Integer.parseInt(mData.get(position).getLikeNum())+1;
                        }
                        catch (Exception e){}
                        // Marks the row as liked and updates the shown count locally instead of
                        // reloading.
                        mData.get(position).setLiked("1");
                        mData.get(position).setLikeNum("" +count);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        if (TextUtils.isEmpty(response.getMsg()))
                        {
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, "点赞失败");
                        }
                        else
                        {
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    WarnMessage.ShowMessage(UserCircleShareListActivity.this, error_message);
                }
            });
            // Uses the string-data POST variant, unlike the other requests here, which use the
            // JSON-object variant.
            volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
        }
    }

    /**
     * Fills shareEntity from the chosen row before the share panel opens. onClick's share buttons
     * and the SMS branch all read it.
     */
    private void ShareToOthers(int position)
    {
        shareEntity = new ShareEntity("我是标题", "我是内容，描述内容。");
        shareEntity.setTitle("圈知道");
        shareEntity.setContent(mData.get(position).getContent());
        // These later setTitle and setContent calls replace the earlier ones, so the share carries
        // the fixed invitation title and text, not the row's content.
        shareEntity.setTitle("我邀请您来圈知道一起抢红包");
        shareEntity.setContent("寻找客户、寻找代理\r\n推广事业、推广产品");
        // The link carries the row's mid as id and the current user's id as uid.
        shareEntity.setUrl(Urls.Circle_share_to_others_url+"id="+mData.get(position).getMid()+"&uid="+UserMessage.getInstance().GetId());
        shareEntity.setImgUrl(Urls.logoUrl);
    }

    /**
     * 举报
     * @param cs
     */
    private void TipOff(final CircleShare cs)
    {
        // The report popup is inflated once and reused. Its views are kept in fields so the
        // listeners below can be replaced on each call.
        if (pop == null)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View    layout_tip_off = inflater.inflate(R.layout.layout_tip_off, null);
            tip_off_tv = (TextView) layout_tip_off.findViewById(R.id.tip_off);
            tip_off_cancel_tv = (TextView) layout_tip_off.findViewById(R.id.tip_off_cancel);
            tip_off_layout = (RelativeLayout)layout_tip_off.findViewById(R.id.tip_off_layout);
            pop = new PopupWindow(layout_tip_off, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,true);
        }
        // A full-screen, focusable popup with a background drawable, so the back key and touches
        // reach it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        // Listeners are set again on every call so they capture the share passed in this time, not
        // the one from the first call.
        tip_off_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(UserCircleShareListActivity.this, TipOffCircleActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("circle_share",cs);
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
        // Tapping the layout area of the popup dismisses it as well.
        tip_off_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }

    private void CommentCircleShare(String content,final int position)
    {
        // A separate dialog for each submission, dismissed in both callbacks.
        final LoadingDialog dialog=new LoadingDialog(UserCircleShareListActivity.this, "正在提交");
        dialog.show();
        // The empty third parameter is the parent comment id. ReplyCircleShare passes the target's
        // cid there instead.
        VolleyResult volleyResult=new VolleyResult(UserCircleShareListActivity.this, Urls.CircleUrl+ Urls.CommentCircleShare2, Params.CommentCircleShare2(mData.get(position).getMid(),content,""),new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response=JSON.parseObject(result,Result.class);
                if (200==response.getCode())
                {
                    WarnMessage.ShowMessage(UserCircleShareListActivity.this, "评论成功");
                    if (!TextUtils.isEmpty(response.getData()))
                    {
                        MomentList mom=null;
                        try{
                            mom=JSON.parseObject(response.getData(),MomentList.class);
                        }
                        catch (Exception e){}
                        // The new entry is added only when the response data parses into a
                        // MomentList. Otherwise the success message is shown but the list is left
                        // unchanged.
                        if (mom != null) {
                            int count=1;
                            try{
                                count=Integer.parseInt(mData.get(position).getCommentNum())+1;
                            }
                            catch (Exception e){}
                            // Builds the entry locally from the current user's name and id and the
                            // typed text, taking only the cid from the response, so a later delete
                            // can target it.
                            MomentList m=new MomentList();
                            m.setCommentNickName(UserMessage.getInstance().GetNickName());
                            m.setCommentUserId(UserMessage.getInstance().GetId());
                            m.setComment(content);
                            m.setCid(mom.getCid());
                            // Top-level comments are appended at the end of the row's flat list.
                            mData.get(position).getList().add(m);
                            mData.get(position).setCommentNum("" +count);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    if (TextUtils.isEmpty(response.getMsg()))
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "评论失败");
                    }
                    else
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(UserCircleShareListActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Posts content as a reply to entry m of row position. On success it inserts the new entry
     * directly after index flag and increments the row's comment count.
     */
    private void ReplyCircleShare(String content,final int position,final int flag,final MomentList m)
    {
        final LoadingDialog dialog=new LoadingDialog(UserCircleShareListActivity.this, "正在提交");
        dialog.show();
        // If the target entry is missing or the row is not available, the dialog just shown is
        // closed and nothing is sent.
        if (m != null && !mData.isEmpty() && mData.get(position) != null) {
            // The parent cid comes from m, the entry being replied to.
            VolleyResult volleyResult = new VolleyResult(UserCircleShareListActivity.this, Urls.CircleUrl + Urls.CommentCircleShare2, Params.CommentCircleShare2(mData.get(position).getMid(), content,m.getCid()), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    dialog.dismiss();
                    Result response=JSON.parseObject(result,Result.class);
                    if (200==response.getCode())
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "回复成功");
                        if (!TextUtils.isEmpty(response.getData()))
                        {
                            MomentList mom=null;
                            try{
                                mom=JSON.parseObject(response.getData(),MomentList.class);
                            }
                            catch (Exception e){}
                            if (mom != null) {
                                int count=1;
                                try{
                                    count=Integer.parseInt(mData.get(position).getCommentNum())+1;
                                }
                                catch (Exception e){}
                                MomentList m=new MomentList();
                                // When the target is itself a reply, which name goes on the new
                                // entry depends on whether the current user was the one it
                                // answered.
                                if (mData.get(position).getList().get(flag).isReplyed()){
                                    // If the current user was the respondent of the target reply,
                                    // the new entry names that reply's commentator. Otherwise it
                                    // names the target's respondent.
                                    if (UserMessage.getInstance().GetId().equals(mData.get(position).getList().get(flag).getReplyedUserId()))
                                    {
                                        m.setCommentNickName(mData.get(position).getList().get(flag).getCommentNickName());
                                        m.setCommentUserId(mData.get(position).getList().get(flag).getCommentUserId());
                                    }
                                    else
                                    {
                                        m.setCommentNickName(mData.get(position).getList().get(flag).getReplyedNickName());
                                        m.setCommentUserId(mData.get(position).getList().get(flag).getReplyedUserId());
                                    }
                                    m.setReplyedNickName(UserMessage.getInstance().GetNickName());
                                    m.setReplyedUserId(UserMessage.getInstance().GetId());
                                    m.setReplyed(true);
                                }
                                else {
                                    m.setCommentNickName(mData.get(position).getList().get(flag).getCommentNickName());
                                    m.setCommentUserId(mData.get(position).getList().get(flag).getCommentUserId());
                                    m.setReplyedNickName(UserMessage.getInstance().GetNickName());
                                    m.setReplyedUserId(UserMessage.getInstance().GetId());
                                    m.setReplyed(true);
                                }
                                m.setCid(mom.getCid());
                                m.setComment(content);
                                // Inserted right after the target. For example, replying to entry
                                // 2 places the new reply at index 3, ahead of any later entries.
                                mData.get(position).getList().add(flag+1,m);
                                mData.get(position).setCommentNum("" + count);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    else
                    {
                        if (TextUtils.isEmpty(response.getMsg()))
                        {
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, "回复失败");
                        }
                        else
                        {
                            WarnMessage.ShowMessage(UserCircleShareListActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    dialog.dismiss();
                    WarnMessage.ShowMessage(UserCircleShareListActivity.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        } else {
            // Closes the dialog opened above when the guard fails, because no callback will do it.
            dialog.dismiss();
        }
    }

    /**
     * Deletes comment cid on the server. On success it removes entry flag from the row's flat list
     * and lowers the comment count.
     */
    private void DeleteCircleComment(String cid,final int position,final int flag)
    {
        final LoadingDialog dialog=new LoadingDialog(UserCircleShareListActivity.this, "正在提交");
        dialog.show();
        VolleyResult volleyResult=new VolleyResult(UserCircleShareListActivity.this, Urls.CircleUrl+ Urls.deleteComment, Params.deleteComment(cid),new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response=JSON.parseObject(result,Result.class);
                if (200==response.getCode())
                {
                    WarnMessage.ShowMessage(UserCircleShareListActivity.this, "删除评论成功");
                    int count=0;
                    try{
                        // The count never goes below 0, and it falls back to 0 if parsing fails.
                        // For example, "3" gives 2 and "0" gives 0.
                        count=Integer.parseInt(mData.get(position).getCommentNum())-1;
                        if (count < 0)
                        {
                            count=0;
                        }
                    }
                    catch (Exception e){}
                    Log.d("---------------",JSON.toJSONString(mData.get(position).getList()));
                    // Removes by index, so flag must still point to the same entry it pointed to
                    // when the dialog opened.
                    mData.get(position).getList().remove(flag);
                    mData.get(position).setCommentNum("" +count);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    if (TextUtils.isEmpty(response.getMsg()))
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, "删除评论失败");
                    }
                    else
                    {
                        WarnMessage.ShowMessage(UserCircleShareListActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(UserCircleShareListActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        // Handles the back button and the share panel. Every share branch hides the panel and uses
        // the shareEntity that ShareToOthers filled.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_pop_window:
                layout.setVisibility(View.GONE);
                break;
            case R.id.share_with_friend_circle:
                // Channel codes go to ShareUtil. Request code 20112 brings the result back to
                // onActivityResult, which routes it to onShareCallback.
                layout.setVisibility(View.GONE);
                // 2：朋友圈
                ShareUtil.startShare(this, 2, shareEntity, 20112);
                break;
            case R.id.share_with_wei_xin:
                layout.setVisibility(View.GONE);
                // 1：微信好友
                ShareUtil.startShare(this, 1, shareEntity, 20112);
                break;
            case R.id.share_with_QQ:
                layout.setVisibility(View.GONE);
                // 8：QQ
                ShareUtil.startShare(this, 8, shareEntity, 20112);
                break;
            case R.id.share_with_message:
                String body = "全新二级联动推广平台（圈知道APP）：您发布的产品、事业商业等信息，分分钟影响上万人，注册地址：%s。寻找客户！寻找代理！推广事业！推广产品！圈知道让大众创业更简单！";
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"));
                // The %s in the body is replaced by the share link. The smsto: URI with no number
                // opens an SMS composer for the user to pick a recipient.
                sendIntent.putExtra("sms_body", String.format(body, shareEntity.getUrl()));
                startActivity(sendIntent);
                layout.setVisibility(View.GONE);
                break;
            case R.id.home_extension_share_delete:
                layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another screen reports a new comment by returning the row position, and only that row's
        // count is incremented.
        if (Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE == requestCode)
        {
            if (Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE == resultCode)
            {
                if (data != null) {
                    String idStr=data.getStringExtra("id");
                    String positionStr=data.getStringExtra("position");
                    if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr))
                    {
                        int id = Integer.parseInt(idStr);
                        // Position comes back as a string, the same one the launching code stored.
                        int position = Integer.parseInt(positionStr);
                        int count=1;
                        try{
                            count=Integer.parseInt(mData.get(position).getCommentNum())+1;
                        }
                        catch (Exception e){}
                        mData.get(position).setCommentNum("" +count);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else if (Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_REPOST_RESULT_CODE == resultCode) {
                if (data != null) {
                    String idStr=data.getStringExtra("id");
                    String positionStr=data.getStringExtra("position");
                    if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr))
                    {
                        int id = Integer.parseInt(idStr);
                        // For example, a row at position 4 with repostNum "2" shows "3" after a
                        // successful repost.
                        int position = Integer.parseInt(positionStr);
                        int count=1;
                        try{
                            count=Integer.parseInt(mData.get(position).getRepostNum())+1;
                        }
                        catch (Exception e){}
                        mData.get(position).setRepostNum("" +count);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else if (requestCode == 20112) {
            if (data != null) {
                // The share result reports the channel and status. -1 is used when an extra is
                // missing.
                int channel = data.getIntExtra("extra_show_channel", -1);
                int status = data.getIntExtra("extra_share_status", -1);
                onShareCallback(channel, status);
            }
        }
    }

    /**
     * Channels 1 and 2 share one handler and channel 8 has its own. Any other channel is ignored.
     */
    private void onShareCallback(int channel, int status) {
        switch (channel) {
            case 1:
            case 2:
                onWeixinCallBack(status);
                break;
            case 8:
                onQQCallBack(status);
                break;
        }
    }

    /**
     * 微信分享状态
     *
     * @param status
     */
    private void onWeixinCallBack(int status) {
        switch (status) {

        }
    }

    /**
     * QQ分享状态
     *
     * @param status
     */
    private void onQQCallBack(int status) {
        switch (status) {

        }
    }

    //监听伸缩
    private void addGlobalListener()
    {
        // Runs on every layout pass of the window, which includes the keyboard opening and
        // closing, and updates the keyboard height fields.
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r receives the part of the window not covered by system decorations or the
                // keyboard.
                ll_parent.getWindowVisibleDisplayFrame(r);
                // 获取status_bar_height资源的ID
                statusBarHeight = getStatusBarHeight();
                //获取屏幕的高度
                screenHeight = ll_parent.getRootView().getHeight();
                //计算虚拟键盘的高度，也就是说 软键盘的高度
                keyboradHeight = screenHeight - (r.bottom - r.top) - statusBarHeight;
                // For example, screen 1920 with a visible frame from 72 to 1100 and a status bar
                // of 72 gives 1920 - 1028 - 72 = 820. A result under 150 px is treated as a closed
                // keyboard.
                int minKeyboardHeight = 150;
                // Closes the paste bubble when the keyboard goes away, so it is not left floating
                // over the list.
                if (keyboradHeight < minKeyboardHeight && popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };

        // 添加布局改变监听器
        ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Returns 0 when the platform has no such dimension resource, so the keyboard height then
     * includes the status bar.
     */
    private int getStatusBarHeight()
    {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Shows the comment input at the bottom of parent. The first call also inflates the layout and
     * attaches the EditText listeners.
     */
    private void showPopup(View parent) {
        // Lazy creation keeps a single popup and EditText, so the listeners from initListener are
        // attached only once.
        if (popWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_comment, null);
            mEditTextCommentContent = (EditText) view.findViewById(R.id.circle_share_comment_content);
            initListener();
            // 创建一个PopupWindow
            // 参数1：contentView 指定PopupWindow的内容
            // 参数2：width 指定PopupWindow的width
            // 参数3：height 指定PopupWindow的height
            popWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, 200, true);
        }
        // Clears any draft left from an earlier open, because the same EditText is reused.
        mEditTextCommentContent.setText("");
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is lifted by the last measured keyboard height, so it sits above the keyboard
        // when that height is known.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置PopupWindow显示在底部，键盘之上
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, keyboradHeight);
    }

    /**
     * 弹出输入法窗口
     */
    private void popupInputMethodWindow() {
        // Posted with no delay, so it runs after the caller returns and after showPopup has
        // created mEditTextCommentContent on first use.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) mEditTextCommentContent
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles rather than shows, so the keyboard opens when it is closed.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Shows a paste bubble near the touch point that inserts the clipboard text into the comment
     * EditText.
     */
    private void ShowPopWindow(int x,int y)
    {
        final int xOffSet=100;
        final int yOffset=120;
        // The offsets place the bubble above and to the left of the finger. For example, a touch
        // at (500, 900) shows it at (400, 780).
        int tempX=x-xOffSet;
        int tempY=y-yOffset;
        // A new popup is built on every long press, and the field is overwritten so later dismiss
        // calls reach the current one.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView  tv = new TextView(UserCircleShareListActivity.this);
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(30, 10, 30, 10);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager copy = (ClipboardManager) UserCircleShareListActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // The cursor position is taken before inserting, so the pasted text lands where
                // the cursor was.
                int index = mEditTextCommentContent.getSelectionStart();
                if (copy != null && !TextUtils.isEmpty(copy.getText())) {
                    String text = copy.getText().toString();
                    Editable edit = mEditTextCommentContent.getEditableText();//获取EditText的文字
                    // The insert happens only when the cursor is strictly inside the text. A
                    // cursor at the end, where the index equals the length, or an index of -1
                    // appends instead.
                    if (index >= 0 && index < edit.length()) {
                        edit.insert(index, text);//光标所在位置插入文字
                    } else {
                        edit.append(text);
                    }
                    // Moves the cursor to the end after pasting, whichever branch ran.
                    mEditTextCommentContent.setSelection(mEditTextCommentContent.getText().length());
                    popupWindow.dismiss();
                }else
                {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(tv);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);// 设置PopupWindow可触摸
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw); // 如果不设置背景颜色的话，则没法点击外围或返回键，无法消失

        // With NO_GRAVITY the offsets are measured from the top-left of the window, matching the
        // raw screen coordinates saved from the touch.
        popupWindow.showAtLocation(ll_parent,Gravity.NO_GRAVITY ,tempX,tempY);

    }
}
