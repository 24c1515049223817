/*
 * Shows one circle share in full, with its comments listed below it. The share id comes from the
 * intent extra "circle_id" and is fetched from the server. The share is drawn into a list header
 * whose views are cached in a single ViewHolder, and the comments feed a CommentListAdapter2
 * underneath. getCircleContent is the hub: onCreate, pull-down refresh and each successful like,
 * comment or reply call it, and every call rebuilds mData and the adapter from the response. The
 * adapter reports comment, reply and delete taps through callBack, which opens the shared comment
 * bar and records isReply and pos for the send handlers. A red-envelope EventBus event can open a
 * reward or rename dialog and then reload.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.EventBus.RedEnvelope;
import com.weltano.moment.Main.Circle.Adapter.CommentListAdapter2;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NineGridTestLayout;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own View.OnClickListener; the onClick near the end handles the ids back and
 * circle_share_comment_layout.
 */
public class CircleContentActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Id of the signed-in user, read once in initData. Tap handlers compare it with user ids from
     * the server to choose between the user's own profile page and someone else's.
     */
    private String uid;
    /**
     * Share id from the intent extra "circle_id". getCircleContent appends it to the fetch URL, so
     * initData must run before the first fetch.
     */
    private String mid;
    private TextView mTvTitle;
    /**
     * Most recently parsed share. It stays null until a fetch returns non-empty data, and
     * PriseCircleShare, ReplyCircleShare, DeleteCircleComment and the event handler test for that.
     * Like and delete change its counters locally; a reload replaces the whole object.
     */
    private CircleShare cs;
    private PullToRefreshSwipeListView mListView;
    private RelativeLayout mLayoutComment;
    private EditText mEditTextCommentContent;
    private TextView mTvSendCommentContent;
    /**
     * Header view that holds the share itself. It is inflated once in initViews and added to the
     * list, and every ViewHolder field points into it.
     */
    private View convertView;
    private LoadingDialog loadingDialog;
    /**
     * Comments backing the adapter. The same list instance is cleared and refilled on each load,
     * and positions passed back by the adapter callbacks are used directly as indexes into it.
     */
    private List<MomentList> mData = new ArrayList<>();
    private CommentListAdapter2 mAdapter;
    /**
     * Chooses between ReplyCircleShare and CommentCircleShare when the user sends. Only
     * callBack.reply sets it true; the header comment button and callBack.comment set it false.
     */
    private boolean isReply = false;
    /**
     * Index in mData of the comment being replied to. -1 means none, and both send paths reset it
     * to -1 after sending.
     */
    private int pos = -1;
    /**
     * True while the comment bar is open. onKeyDown reads it so that back closes the bar instead
     * of leaving the screen.
     */
    private boolean CommentLayoutIsShow = false;
    /**
     * Anchor view for the report popup shown in TipOff.
     */
    private LinearLayout ll_parent;

    /**
     * References to the header's views, filled once by initViewHolder and reused by every
     * notifyUpdateUI call, so a redraw does not search the view tree again.
     */
    private class ViewHolder {
        CircleImageView head;
        TextView name;
        ImageView vip;
        ImageView identify;
        TextView time;
        TextView relationship;
        TextView from;
        TextView title;
        TextView idea;
        LinearLayout ideaLayout;
        HighLightTextView content;
        TextView times;
        TextView prise;
        TextView comment;
        TextView repost;
        ImageView share_to_others;
        ImageView tip_off;
        ImageView goodsHead;
        TextView goodsSource;
        TextView goodsName;
        TextView goodsDesc;
        NineGridTestLayout layout;
        LinearLayout videoLayout;
        ImageView videoFrameImg;
        LinearLayout productLayout;
        TextView buy;
        LinearLayout priseListContainer;
        LinearLayout shareListContainer;
        TagFlowLayout priseListLayout;
        TagFlowLayout shareListLayout;
        LinearLayout commentListLayout;
        View spitView;
    }

    /**
     * A single holder is enough because the header exists only once per screen.
     */
    private ViewHolder holder = new ViewHolder();

    /**
     * Lets the pull-to-refresh listener request a reload by message. Only what == 1 leads to any
     * action; getCircleContent then runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getCircleContent();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData supplies mid for the URL. initViews inflates convertView,
        // which initViewHolder searches, and finds the views that initListener attaches to. The
        // loading dialog shown in initViews is dismissed by the fetch callbacks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_content2);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Subscribes to PostEvent delivery for onEventMainThread; onDestroy undoes it.
        EventManager.register(this);
        initData();
        initViews();
        initViewHolder();
        initListener();
        getCircleContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the EventBus from delivering events to this destroyed activity.
        EventManager.unregister(this);
    }

    private void initViews() {
        // Shown until the first getCircleContent callback, Success or Fail, calls dismiss.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("圈详情");
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.circle_content_comment_list);
        ListView listView = mListView.getRefreshableView();
        // Inflated with no parent and then added as a list header, so the share scrolls together
        // with its comments. This happens before getCircleContent sets any adapter.
        convertView = LayoutInflater.from(this).inflate(R.layout.layout_circle_share_content_header, null);
        listView.addHeaderView(convertView);
        mEditTextCommentContent = (EditText) findViewById(R.id.circle_share_comment_content);
        mTvSendCommentContent = (TextView) findViewById(R.id.circle_share_comment_send);
        mLayoutComment = (RelativeLayout) findViewById(R.id.circle_share_comment_layout);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
    }

    /**
     * Every lookup goes through convertView because these views belong to the header inflated in
     * initViews; this must therefore run after initViews.
     */
    private void initViewHolder() {
        holder.head = (CircleImageView) convertView.findViewById(R.id.circle_share_head);
        holder.name = (TextView) convertView.findViewById(R.id.circle_share_name);
        holder.vip = (ImageView) convertView.findViewById(R.id.circle_share_vip);
        holder.identify = (ImageView) convertView.findViewById(R.id.circle_share_real_name);
        holder.time = (TextView) convertView.findViewById(R.id.circle_share_time);
        holder.relationship = (TextView) convertView.findViewById(R.id.circle_share_relationship);
        holder.from = (TextView) convertView.findViewById(R.id.circle_share_from);
        holder.title = (TextView) convertView.findViewById(R.id.circle_share_title);

        holder.idea = (TextView) convertView.findViewById(R.id.circle_share_idea);
        holder.ideaLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_idea_layout);
        holder.content = (HighLightTextView) convertView.findViewById(R.id.circle_share_content);
        holder.times = (TextView) convertView.findViewById(R.id.circle_share_see_times);
        holder.prise = (TextView) convertView.findViewById(R.id.circle_share_prise);
        holder.comment = (TextView) convertView.findViewById(R.id.circle_share_comment);
        holder.repost = (TextView) convertView.findViewById(R.id.circle_share_repost);
        holder.share_to_others = (ImageView) convertView.findViewById(R.id.share_to_others);
        holder.tip_off = (ImageView) convertView.findViewById(R.id.circle_share_tip_off);

        holder.goodsHead = (ImageView) convertView.findViewById(R.id.circle_share_goods_img);
        holder.goodsSource = (TextView) convertView.findViewById(R.id.circle_share_goods_source);
        holder.goodsName = (TextView) convertView.findViewById(R.id.circle_share_goods_name);
        holder.goodsDesc = (TextView) convertView.findViewById(R.id.circle_share_goods_desc);

        holder.layout = (NineGridTestLayout) convertView.findViewById(R.id.circle_share_nine_grid_layout);
        holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_video_frame_layout);
        holder.videoFrameImg = (ImageView) convertView.findViewById(R.id.circle_share_video_frame_image);

        holder.productLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_product_layout);
        holder.buy = (TextView) convertView.findViewById(R.id.circle_share_product_to_buy);

        holder.priseListContainer = (LinearLayout) convertView.findViewById(R.id.circle_share_prise_layout);
        holder.shareListContainer = (LinearLayout) convertView.findViewById(R.id.circle_share_to_others_layout);
        holder.priseListLayout = (TagFlowLayout) convertView.findViewById(R.id.circle_share_prise_list);
        holder.shareListLayout = (TagFlowLayout) convertView.findViewById(R.id.circle_share_to_others_list);
        holder.commentListLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_comment_list);
        holder.spitView = convertView.findViewById(R.id.comment_spit_view);
    }

    private void initData() {
        // The share id arrives as the "circle_id" string extra from whichever screen opened this
        // one.
        mid = getIntent().getStringExtra("circle_id");
        uid = UserMessage.getInstance().GetId();
    }

    private void initListener() {
        // Only pulling from the top is enabled, so refreshes arrive through onPullDownToRefresh,
        // which posts message 1 to handler.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
        // Sends the comment or reply when the keyboard's send action fires; any other action id
        // returns false untouched.
        mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // flag becomes true only when the user sends empty text, which marks the action as
                // handled after the warning is shown.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Text is trimmed first, so whitespace-only input counts as empty, and the
                    // trimmed text is what gets sent.
                    if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
                        if (isReply) {
                            // pos was set by callBack.reply; ReplyCircleShare uses it as an index
                            // into mData.
                            ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                        } else {
                            CommentCircleShare(mEditTextCommentContent.getText().toString().trim());
                        }
                        // After a send the bar is cleared, closed and its flag reset so back
                        // leaves the screen again. isReply is left as is, because every path that
                        // reopens the bar sets it again.
                        mEditTextCommentContent.setText("");
                        pos = -1;
                        KeyboardUtils.hideSoftInput(CircleContentActivity2.this);
                        mLayoutComment.setVisibility(View.GONE);
                        CommentLayoutIsShow = false;
                    } else {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, "请输入评论内容");
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // The send button follows the same checks and reset steps as the keyboard send action
        // above.
        mTvSendCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
                    if (isReply) {
                        ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
                    } else {
                        CommentCircleShare(mEditTextCommentContent.getText().toString().trim());
                    }
                    mEditTextCommentContent.setText("");
                    pos = -1;
                    KeyboardUtils.hideSoftInput(CircleContentActivity2.this);
                    mLayoutComment.setVisibility(View.GONE);
                    CommentLayoutIsShow = false;
                } else {
                    WarnMessage.ShowMessage(CircleContentActivity2.this, "请输入评论内容");
                }
            }
        });
    }

    /**
     * Loads the share with a GET to CircleUrl + getMoment4 + mid. A 200 response with data
     * replaces cs, turns its like and share arrays into UserBean lists, redraws the header,
     * converts the comments and installs a new adapter. A 200 response with empty data clears only
     * the comment list. Any other code shows the server message or a fallback.
     */
    private void getCircleContent() {
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.CircleUrl + Urls.getMoment4 + mid, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Both callbacks dismiss the dialog and end the refresh animation, so a failed
                // load leaves neither spinning.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // In this case cs and the header keep their previous content; only the
                    // comments are cleared.
                    if (TextUtils.isEmpty(response.getData())) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        WarnMessage.ShowMessage(CircleContentActivity2.this, "无圈分享数据");
                        mData.clear();
                        // The adapter is created only in the non-empty branch, so it can still be
                        // null here if the first load came back empty.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Cleared before refilling so that repeated reloads do not duplicate
                        // comments.
                        if (!mData.isEmpty()) {
                            mData.clear();
                        }
                        // A fresh object replaces cs on every load, so local counter changes made
                        // by PriseCircleShare or DeleteCircleComment give way to the server's
                        // values.
                        cs = JSON.parseObject(response.getData(), CircleShare.class);
                        // Each like entry is serialized back to JSON and parsed as a UserBean.
                        // When the array is null or empty, setPriseList is skipped, and
                        // notifyUpdateUI hides the container if the new object's list is null or
                        // empty.
                        JSONArray priseArr = cs.getLikeUserDtos();

                        List<UserBean> priseList = new ArrayList<>();
                        if(priseArr != null && !priseArr.isEmpty()){
                            for (int i = 0; i < priseArr.size();i++){
                                JSONObject priseObj = priseArr.getJSONObject(i);
                                UserBean user = JSON.parseObject(priseObj.toString(),UserBean.class);
                                priseList.add(user);
                            }
                            cs.setPriseList(priseList);
                        }

                        // Sharers are converted the same way as the likers above and stored with
                        // setShareList.
                        JSONArray shareArr = cs.getShareUserDtos();
                        List<UserBean> shareList = new ArrayList<>();
                        if (shareArr != null && !shareArr.isEmpty()){
                            for (int i = 0; i < shareArr.size(); i++){
                                JSONObject shareObj = shareArr.getJSONObject(i);
                                UserBean user = JSON.parseObject(shareObj.toString(),UserBean.class);
                                shareList.add(user);
                            }
                            cs.setShareList(shareList);
                        }

                        // The header is drawn from cs before the comment list is built.
                        notifyUpdateUI(cs);
                        // Converts each raw comment into a MomentList and fills in the display
                        // fields the adapter reads.
                        JSONArray arr = cs.getComments();
                        List<MomentList> list = new ArrayList<>();
                        if (arr != null) {
                            for (int i = 0; i < arr.size(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                // Null entries in the array are skipped, not added.
                                if (obj == null) continue;
                                MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);

                                // Example: an entry with commentator A and respondent B ends with
                                // commentUserId and commentNickName from B, replyedUserId and
                                // replyedNickName from A, and replyed true. With no respondent,
                                // the commentator fills commentUserId and commentNickName, and
                                // replyed is false. If the commentator is missing, none of these
                                // fields are set.
                                JSONObject objectCommentator = mom.getCommentator();
                                JSONObject objectRespondent = mom.getRespondent();
                                if(objectRespondent == null){
                                    if(objectCommentator != null){
                                        //代表当前的评论没有被回复。只有评论人和评论内容
                                        MomentList m = JSON.parseObject(objectCommentator.toString(),MomentList.class);
                                        mom.setCommentUserId(m.getUserId());
                                        mom.setCommentNickName(m.getNickname());
                                        mom.setReplyed(false);
                                    }
                                }else{
                                    if(objectCommentator != null){
                                        //取回复人的昵称用于展示
                                        MomentList m = JSON.parseObject(objectRespondent.toString(),MomentList.class);
                                        mom.setCommentUserId(m.getUserId());
                                        mom.setCommentNickName(m.getNickname());

                                        //取评论人的名字用于点击监听
                                        MomentList m2 = JSON.parseObject(objectCommentator.toString(),MomentList.class);
                                        mom.setReplyedUserId(m2.getUserId());
                                        mom.setReplyedNickName(m2.getNickname());
                                        mom.setReplyed(true);
                                    }
                                }

                                list.add(mom);
                            }
                        }
                        mData.addAll(list);
                        // A new adapter is built on every successful load, using the shared
                        // callBack. DeleteCircleComment later notifies this same mAdapter
                        // instance.
                        mAdapter = new CommentListAdapter2(CircleContentActivity2.this, mData, callBack);
                        mListView.setAdapter(mAdapter);

                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, "获取圈分享失败");
                    } else {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, response.getMsg());
                    }
                }

            }

            @Override
            public void Fail(String error_message) {
                // Network failure: the same cleanup as in Success, then the error text is shown.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(CircleContentActivity2.this, error_message);
            }
        });
        // Starts the GET request; the results arrive in the callbacks above.
        volleyResult.StartUseGetMethodToAchieveData();
    }

    /**
     * Writes every header view from the given share and rebinds all header listeners. It runs
     * after each load, after a like and after a delete, so each listener captures the cs passed in
     * most recently. A null share leaves the header unchanged.
     */
    private void notifyUpdateUI(final CircleShare cs) {
        if (cs != null) {
            //设置点赞列表
            try {
                final List<UserBean> priseList = cs.getPriseList();
                if(priseList != null && !priseList.isEmpty()){
                    holder.priseListContainer.setVisibility(View.VISIBLE);
                    // Label rule: the nickname, or "不知道是谁" when it is empty. When the amount
                    // parses above 0 it is added as "（amount元）", and every label except the last
                    // ends with "、". Example: likers A with amount "1.5" and B with an empty
                    // amount give "A（1.5元）、" and then "B".
                    TagAdapter<UserBean> mPriseAdapter = new TagAdapter<UserBean>(
                            priseList) {

                        @Override
                        public View getView(FlowLayout parent, int position, UserBean userBean) {
                            UserBean user = priseList.get(position);
                            View view = LayoutInflater.from(CircleContentActivity2.this)
                                    .inflate(R.layout.item_circle_prise_list,
                                            null);
                            TextView priseName = (TextView) view.findViewById(R.id.prise_name);
                            ImageView img = (ImageView) view.findViewById(R.id.prise_name_img);
                            // This item layout's icon is hidden for every like and share label.
                            img.setVisibility(View.GONE);
                            if(TextUtils.isEmpty(user.getNickname())){
                                if(position == priseList.size() - 1){
                                    if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                        priseName.setText("不知道是谁（"+ user.getAmount()+"元）");
                                    }else{
                                        priseName.setText("不知道是谁");
                                    }
                                }else{
                                    if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                        priseName.setText("不知道是谁（"+ user.getAmount()+"元）、");
                                    }else{
                                        priseName.setText("不知道是谁、");
                                    }
                                }
                            }else{
                               if(position == priseList.size() - 1){
                                    if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                        priseName.setText(user.getNickname() + "（" + user.getAmount() + "元）");
                                    }else{
                                        priseName.setText(user.getNickname());
                                    }
                               }else{
                                   if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                       priseName.setText(user.getNickname() + "（" + user.getAmount() + "元）、");
                                   }else{
                                       priseName.setText(user.getNickname() + "、");
                                   }
                               }
                            }

                            return view;
                        }
                    };
                    holder.priseListLayout.setAdapter(mPriseAdapter);
                    // An empty uid makes a tap do nothing. The user's own uid opens
                    // MyInformationsActivity; any other uid opens OnesInformationActivity3 with
                    // the uid as "accid". The method returns true to consume the tap.
                    holder.priseListLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            if(!TextUtils.isEmpty(priseList.get(position).getUid())){
                                if (uid.equals(priseList.get(position).getUid())) {
                                    Intent intent = new Intent(CircleContentActivity2.this, MyInformationsActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(CircleContentActivity2.this, OnesInformationActivity3.class);
                                    intent.putExtra("accid", priseList.get(position).getUid());
                                    startActivity(intent);
                                }
                            }
                            return true;
                        }
                    });
                }else{
                    holder.priseListContainer.setVisibility(View.GONE);
                }
            }catch (Exception e){
                holder.priseListContainer.setVisibility(View.GONE);
            }

            //设置分享列表
            try{
                final List<UserBean> shareList = cs.getShareList();
                if(shareList != null && !shareList.isEmpty()){
                    holder.shareListContainer.setVisibility(View.VISIBLE);
                    TagAdapter<UserBean> mShareAdapter = new TagAdapter<UserBean>(
                            shareList) {
                        @Override
                        public View getView(FlowLayout parent, int position, UserBean userBean) {
                            UserBean user = shareList.get(position);
                            View view = LayoutInflater.from(CircleContentActivity2.this)
                                    .inflate(R.layout.item_circle_prise_list,
                                            null);
                            TextView shareName = (TextView) view.findViewById(R.id.prise_name);
                            ImageView img = (ImageView) view.findViewById(R.id.prise_name_img);
                            img.setVisibility(View.GONE);
                            if(TextUtils.isEmpty(user.getNickname())){
                                if(position == shareList.size() - 1){
                                    if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                        shareName.setText("不知道是谁（"+ user.getAmount()+"元）");
                                    }else{
                                        shareName.setText("不知道是谁");
                                    }
                                }else{
                                    if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                        shareName.setText("不知道是谁（"+ user.getAmount()+"元）、");
                                    }else{
                                        shareName.setText("不知道是谁、");
                                    }
                                }
                            }else{
                                if(position == shareList.size() - 1){
                                    if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                        shareName.setText(user.getNickname() + "（" + user.getAmount() + "元）");
                                    }else{
                                        shareName.setText(user.getNickname());
                                    }
                                }else{
                                    if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0){
                                        shareName.setText(user.getNickname() + "（" + user.getAmount() + "元）、");
                                    }else{
                                        shareName.setText(user.getNickname() + "、");
                                    }
                                }
                            }

                            return view;
                        }
                    };
                    holder.shareListLayout.setAdapter(mShareAdapter);
                    holder.shareListLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            if(!TextUtils.isEmpty(shareList.get(position).getUid())){
                                if (uid.equals(shareList.get(position).getUid())) {
                                    Intent intent = new Intent(CircleContentActivity2.this, MyInformationsActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(CircleContentActivity2.this, OnesInformationActivity3.class);
                                    intent.putExtra("accid", shareList.get(position).getUid());
                                    startActivity(intent);
                                }
                            }
                            return true;
                        }
                    });
                }else{
                    holder.shareListContainer.setVisibility(View.GONE);
                }
            }catch (Exception e){
                holder.shareListContainer.setVisibility(View.GONE);
            }


            // An empty body shows placeholder text instead of a blank area.
            if (TextUtils.isEmpty(cs.getContent())) {
                holder.content.setText("什么也没留下...");
            } else {
                holder.content.setText(cs.getContent());
            }
            // Only URL taps do anything: they open the URL with ACTION_VIEW. Taps on @ mentions
            // and topics are ignored.
            holder.content.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                @Override
                public void onUrlClick(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }

                @Override
                public void onAtClick(String at) {
                }

                @Override
                public void onTopicClick(String topic) {
                }
            });
            if (TextUtils.isEmpty(cs.getNickname())) {
                holder.name.setText("不知道是谁");
            } else {
                holder.name.setText(cs.getNickname());
            }
            // Avatar options cache in memory and on disk and show the default avatar while
            // loading, for empty URLs and on failure. The product image at the end reuses them.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def)).showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def)).build();
            ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head, options);

            // Only proxy "1" shows this label, with the text "招募代理中". Any other value still sets a
            // text but hides the view.
            if (TextUtils.isEmpty(cs.getProxy())) {
                holder.from.setText("未知");
                holder.from.setVisibility(View.GONE);
            } else {
                if ("1".equals(cs.getProxy())) {
                    holder.from.setText("招募代理中");
                    holder.from.setVisibility(View.VISIBLE);
                } else {
                    holder.from.setText("不招募代理");
                    holder.from.setVisibility(View.GONE);
                }
            }

            // Of the relation codes, only "-1" leaves the label visible, with "推荐人"; the other
            // branches set a text but hide it. Code "1" compares the current user with the owner
            // to choose "我" or "粉丝". Unlisted codes ask the FriendService whether the owner is a
            // friend.
            if (TextUtils.isEmpty(cs.getRelation())) {
                holder.relationship.setText("未知");
                holder.relationship.setVisibility(View.GONE);
            } else {
                if ("1".equals(cs.getRelation())) {
                    if (UserMessage.getInstance().GetId().equals(cs.getUserId())) {
                        holder.relationship.setText("我");
                        holder.relationship.setVisibility(View.GONE);
                    } else {
                        holder.relationship.setText("粉丝");
                        holder.relationship.setVisibility(View.GONE);
                    }
                } else if ("-2".equals(cs.getRelation())) {
                    holder.relationship.setText("推荐人的推荐人");
                    holder.relationship.setVisibility(View.GONE);
                } else if ("-1".equals(cs.getRelation())) {
                    holder.relationship.setText("推荐人");
                    holder.relationship.setVisibility(View.VISIBLE);
                } else {
                    holder.relationship.setVisibility(View.GONE);
                    if (NIMClient.getService(FriendService.class).isMyFriend(cs.getUserId())) {
                        holder.relationship.setText("好友");
                    } else {
                        holder.relationship.setText("粉丝");
                    }
                }
            }

            if (TextUtils.isEmpty(cs.getCreateDate())) {
                holder.time.setText("未知");
            } else {
                // createDate is handed to TimeUtil.Millisecond2Date, so it is expected to be a
                // milliseconds string.
                holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
            }

            if (TextUtils.isEmpty(cs.getTitle())) {
                holder.title.setText("未知");
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(cs.getTitle());
                holder.title.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(cs.getShareFeeling())) {
                holder.ideaLayout.setVisibility(View.GONE);
                holder.idea.setText("暂无分享心得");
            } else {
                holder.ideaLayout.setVisibility(View.VISIBLE);
                holder.idea.setText(cs.getShareFeeling());
            }

            // The counters get two leading spaces, and an empty value shows as 0.
            if (TextUtils.isEmpty(cs.getViewNum())) {
                holder.times.setText("  0");

            } else {
                holder.times.setText("  " + cs.getViewNum());
            }

            if (TextUtils.isEmpty(cs.getLikeNum())) {
                holder.prise.setText("  0");
            } else {
                holder.prise.setText("  " + cs.getLikeNum());
            }

            // Liked "1" gets the blue icon; an empty or other value gets the gray one. setBounds
            // is required because setCompoundDrawables draws a drawable at its current bounds. The
            // click listener bound below checks getLiked again before posting.
            if (TextUtils.isEmpty(cs.getLiked())) {
                holder.prise.setClickable(true);
                Drawable leftDrawable = getResources().getDrawable(R.mipmap.gray_prise);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
            } else {
                if ("1".equals(cs.getLiked())) {
                    holder.prise.setClickable(false);
                    Drawable leftDrawable = getResources().getDrawable(R.mipmap.blue_prise);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
                } else {
                    holder.prise.setClickable(true);
                    Drawable leftDrawable = getResources().getDrawable(R.mipmap.gray_prise);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
                }
            }

            // Icon choice: a share that is not a red-packet one (empty or not "1") gets the plain
            // share icon. A red-packet share with a non-empty isEnd other than "1" gets
            // can_get_red_envelope unless shared is "1". Otherwise it gets red_envelpope. Example:
            // isRedPacketMoment "1", isEnd "0", shared "0" gives can_get_red_envelope.
            if (TextUtils.isEmpty(cs.getIsRedPacketMoment())) {
                holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.share_to_others));
            } else {
                if ("1".equals(cs.getIsRedPacketMoment())) {
                    if(!TextUtils.isEmpty(cs.getIsEnd()) && !"1".equals(cs.getIsEnd())){
                        if ("1".equals(cs.getShared())) {
                            holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.red_envelpope));
                        } else if (!"1".equals(cs.getIsEnd()) && !"1".equals(cs.getShared())) {
                            holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.can_get_red_envelope));
                        } else {
                            holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.red_envelpope));
                        }
                    }else{
                        holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.red_envelpope));
                    }

                } else {
                    holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.share_to_others));
                }
            }

            if (TextUtils.isEmpty(cs.getCommentNum())) {
                holder.comment.setText("  0");
            } else {
                holder.comment.setText("  " + cs.getCommentNum());
            }

            if (TextUtils.isEmpty(cs.getRepostNum())) {
                holder.repost.setText("  0");
            } else {
                holder.repost.setText("  " + cs.getRepostNum());
            }

            // Product fields fall back to "未知" when empty; the section below is shown only when
            // there is a product URL.
            if (TextUtils.isEmpty(cs.getProductSource())) {
                holder.goodsSource.setText("未知");
            } else {
                holder.goodsSource.setText(cs.getProductSource());
            }

            if (TextUtils.isEmpty(cs.getProductName())) {
                holder.goodsName.setText("未知");
            } else {
                holder.goodsName.setText(cs.getProductName());
            }

            if (TextUtils.isEmpty(cs.getProductDesc())) {
                holder.goodsDesc.setText("未知");
            } else {
                holder.goodsDesc.setText(cs.getProductDesc());
            }

            if (TextUtils.isEmpty(cs.getProductUrl())) {
                holder.productLayout.setVisibility(View.GONE);
            } else {
                holder.productLayout.setVisibility(View.VISIBLE);
            }

            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(cs.getProductUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url;
                        if (cs.getProductUrl().startsWith("http")) {
                            content_url = Uri.parse(cs.getProductUrl());
                        } else {
                            content_url = Uri.parse("http://" + cs.getProductUrl());
                        }
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            // scalePic holds image URLs separated by ';'. Example: "a.jpg;b.jpg" becomes a
            // two-entry list, and String.split drops trailing empty pieces. An empty value hides
            // the grid.
            holder.layout.setIsShowAll(false);
            if (TextUtils.isEmpty(cs.getScalePic())) {
                holder.layout.setVisibility(View.GONE);
            } else {
                List<String> list = new ArrayList<>();
                String[] arr = cs.getScalePic().split("\\;");
                for (int i = 0; i < arr.length; i++) {
                    list.add(arr[i]);
                }
                holder.layout.setUrlList(list);
            }
            // The video block appears only when a frame image exists; the frame is loaded with the
            // loading image as its placeholder.
            if (TextUtils.isEmpty(cs.getVideoFrame())) {
                holder.videoLayout.setVisibility(View.GONE);
            } else {
                holder.videoLayout.setVisibility(View.VISIBLE);
                DisplayImageOptions option = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(getResources().getDrawable(R.mipmap.loading))
                        .showImageForEmptyUri(getResources().getDrawable(R.mipmap.loading))
                        .showImageOnFail(getResources().getDrawable(R.mipmap.loading))
                        .build();
                ImageLoader.getInstance().displayImage(cs.getVideoFrame(), holder.videoFrameImg, option);
            }

            // A share already liked ("1") only shows a warning; otherwise PriseCircleShare posts
            // the like.
            holder.prise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(cs.getLiked())) {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, "已经点过赞啦");
                    } else {
                        PriseCircleShare();
                    }
                }
            });
            // Opens the comment bar for a new top-level comment. It clears old text, takes focus
            // and shows the keyboard, and the send handlers do the rest.
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isReply = false;
                    mLayoutComment.setVisibility(View.VISIBLE);
                    CommentLayoutIsShow = true;
                    mEditTextCommentContent.setFocusable(true);
                    mEditTextCommentContent.setText("");
                    mEditTextCommentContent.setFocusableInTouchMode(true);
                    mEditTextCommentContent.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mEditTextCommentContent.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEditTextCommentContent, 0);
                }
            });
            // Opens the large image viewer at the tapped index with both the scaled and full-size
            // URL lists; it needs both lists to be non-empty.
            holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
                @Override
                public void OnItemClickListener(int pos) {
                    if (null == cs || TextUtils.isEmpty(cs.getPic()) || TextUtils.isEmpty(cs.getScalePic())) {
                        return;
                    }
                    Intent2LookBigPic.toLookBigPic(CircleContentActivity2.this, holder.layout, pos, cs.getScalePic(), cs.getPic());
                }
            });
            // Playback needs both a frame and a video URL; PlayVideoActivity receives them as
            // "video" and "videoFrame".
            holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(cs.getVideoFrame()) || TextUtils.isEmpty(cs.getVideo())) {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, "不能播放此视频");
                    } else {
                        Intent intent = new Intent(CircleContentActivity2.this, PlayVideoActivity.class);
                        intent.putExtra("video", cs.getVideo());
                        intent.putExtra("videoFrame", cs.getVideoFrame());
                        startActivity(intent);
                    }
                }
            });

            // The product thumbnail reuses the avatar options, so the default avatar is its
            // placeholder.
            if (!TextUtils.isEmpty(cs.getProductScalePic())) {
                ImageLoader.getInstance().displayImage(cs.getProductScalePic(), holder.goodsHead, options);
            }

            // Tapping the product image opens it at index 0 in the viewer, which needs both the
            // scaled and full product pictures.
            holder.goodsHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == cs || TextUtils.isEmpty(cs.getProductScalePic()) || TextUtils.isEmpty(cs.getProductPic())) {
                        return;
                    }
                    Intent2LookBigPic.toLookBigPic(CircleContentActivity2.this, holder.goodsHead, 0, cs.getProductScalePic(), cs.getProductPic());
                }
            });
            // The whole share object is passed as a Serializable, with from_type "circle_content"
            // telling ShareToOthresActivity which screen it came from.
            holder.share_to_others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cs != null) {
                        Intent intent = new Intent(CircleContentActivity2.this, ShareToOthresActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("circle_share", cs);
                        bundle.putString("from_type", "circle_content");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            holder.tip_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cs != null) {
                        TipOff(cs);
                    }
                }
            });
            // Tapping the proxy label starts a one-to-one chat with the share's owner, except when
            // the owner is the current user.
            holder.from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!uid.equals(cs.getUserId())) {
                        CustomNimUIKit.startP2PSession(CircleContentActivity2.this, cs.getUserId(), cs.getNickname());
                    }
                }
            });
            // The avatar opens the user's own profile or the owner's, using the same rule as the
            // name list taps.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserMessage.getInstance().GetId().equals(cs.getUserId())) {
                        startActivity(new Intent(CircleContentActivity2.this, MyInformationsActivity.class));
                    } else {
                        Intent intent = new Intent(CircleContentActivity2.this, OnesInformationActivity3.class);
                        intent.putExtra("accid", cs.getUserId());
                        startActivity(intent);
                    }
                }
            });

            // The VIP and identity badges are shown only for the value "1".
            String isVip = cs.getIsVip();
            if ("1".equals(isVip)) {
                holder.vip.setVisibility(View.VISIBLE);
            } else {
                holder.vip.setVisibility(View.GONE);
            }
            String isIdentify = cs.getIsIdcardAuth();
            if ("1".equals(isIdentify)) {
                holder.identify.setVisibility(View.VISIBLE);
            } else {
                holder.identify.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Report popup and its views. TipOff creates them on its first call and reuses them
     * afterwards.
     */
    PopupWindow pop;
    TextView tip_off_tv;
    TextView tip_off_cancel_tv;
    RelativeLayout tip_off_layout;

    /**
     * Creates the full-screen, focusable popup once and shows it at the bottom of ll_parent on
     * each call. Its three listeners are set again every time, so they capture the cs of the
     * current call.
     */
    private void TipOff(final CircleShare cs) {
        if (pop == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_tip_off, null);
            tip_off_tv = (TextView) view.findViewById(R.id.tip_off);
            tip_off_cancel_tv = (TextView) view.findViewById(R.id.tip_off_cancel);
            tip_off_layout = (RelativeLayout) view.findViewById(R.id.tip_off_layout);
            pop = new PopupWindow(view,
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT, true
            );
        }

        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        // PopupWindow on older platform versions dismisses on back or outside touch only when it
        // has a background drawable, so an empty one is set.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        // Report opens TipOffCircleActivity with the share as "circle_share" and closes the popup.
        tip_off_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CircleContentActivity2.this, TipOffCircleActivity.class);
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
        // The full-screen backdrop layout also closes the popup when tapped.
        tip_off_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }

    /**
     * 点赞
     */

    private void PriseCircleShare() {
        // A like needs a loaded share with a non-empty mid.
        if (null == cs || TextUtils.isEmpty(cs.getMid())) {
            WarnMessage.ShowMessage(this, "点赞失败");
            return;
        }
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.CircleUrl + Urls.PriseCircleShare + cs.getMid(), new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(CircleContentActivity2.this, "点赞成功");
                    // Updates the screen at once, then reloads. Example: likeNum "7" becomes "8";
                    // an empty or non-numeric likeNum throws in parseInt, and count stays 1.
                    // getCircleContent then replaces cs with the server's copy.
                    int count = 1;
                    try {
                        count = Integer.parseInt(cs.getLikeNum()) + 1;
                    } catch (Exception e) {
                    }
                    cs.setLiked("1");
                    cs.setLikeNum("" + count);
                    notifyUpdateUI(cs);
                    getCircleContent();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, "点赞失败");
                    } else {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(CircleContentActivity2.this, error_message);
            }
        });

        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * 评论
     */
    private void CommentCircleShare(String content) {
        // The dialog is local, so overlapping submits each have their own.
        final LoadingDialog dialog = new LoadingDialog(this, "正在提交");
        dialog.show();
        // The third argument is empty for a top-level comment; ReplyCircleShare passes the target
        // comment's cid in that position.
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.CommentCircleShare2,
                Params.CommentCircleShare2(cs.getMid(), content,""), new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                dialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(CircleContentActivity2.this, "评论成功");
                    // On success the whole share is reloaded so the new comment and updated
                    // counters come from the server.
                    getCircleContent();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, "评论失败");
                    } else {
                        WarnMessage.ShowMessage(CircleContentActivity2.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                dialog.dismiss();
                WarnMessage.ShowMessage(CircleContentActivity2.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 回复评论
     *
     * @param content
     * @param position
     */
    private void ReplyCircleShare(String content, int position) {
        // Posts a reply to the comment at the given index in mData.
        final LoadingDialog dialog = new LoadingDialog(this, "正在提交");
        dialog.show();
        // Without a loaded share or a comment id at that index, it closes the dialog and returns
        // with no request and no message.
        if (cs == null || mData.isEmpty() || mData.get(position) == null || TextUtils.isEmpty(mData.get(position).getCid())) {
            dialog.dismiss();
            return;
        }
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.CommentCircleShare2, Params.CommentCircleShare2(cs.getMid(), content, mData.get(position).getCid()),
                new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        dialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(CircleContentActivity2.this, "回复成功");
                            getCircleContent();
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(CircleContentActivity2.this, "回复失败");
                            } else {
                                WarnMessage.ShowMessage(CircleContentActivity2.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        dialog.dismiss();
                        WarnMessage.ShowMessage(CircleContentActivity2.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Deletes a comment on the server, then updates the counter and removes the row locally
     * without reloading. Removal is by index, so it assumes mData has not been rebuilt since the
     * tap.
     */
    private void DeleteCircleComment(String cid, final int position) {
        if (cs == null) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(this, "正在提交");
        dialog.show();
        VolleyResult volleyResult = new VolleyResult(CircleContentActivity2.this, Urls.CircleUrl + Urls.deleteComment,
                Params.deleteComment(cid),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        dialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(CircleContentActivity2.this, "删除评论成功");
                            // Example: commentNum "3" becomes "2", and "0" is floored at 0. A
                            // non-numeric value throws before count is assigned, leaving 0.
                            int count = 0;
                            try {
                                count = Integer.parseInt(cs.getCommentNum()) - 1;
                                if (count < 0) {
                                    count = 0;
                                }
                            } catch (Exception e) {
                            }
                            cs.setCommentNum("" + count);
                            notifyUpdateUI(cs);
                            mData.remove(position);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(CircleContentActivity2.this, "删除评论失败");
                            } else {
                                WarnMessage.ShowMessage(CircleContentActivity2.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        dialog.dismiss();
                        WarnMessage.ShowMessage(CircleContentActivity2.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Hooks called by CommentListAdapter2 for its comment, reply and delete actions.
     */
    private CommentListAdapter2.CircleShareCallBack callBack = new CommentListAdapter2.CircleShareCallBack() {

        // Same as the header's comment button: opens an empty bar for a top-level comment.
        @Override
        public void comment() {
            isReply = false;
            mLayoutComment.setVisibility(View.VISIBLE);
            CommentLayoutIsShow = true;
            mEditTextCommentContent.setFocusable(true);
            mEditTextCommentContent.setText("");
            mEditTextCommentContent.setFocusableInTouchMode(true);
            mEditTextCommentContent.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mEditTextCommentContent.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditTextCommentContent, 0);
        }

        @Override
        public void reply(int position) {
            isReply = true;
            mLayoutComment.setVisibility(View.VISIBLE);
            pos = position;
            CommentLayoutIsShow = true;
            mEditTextCommentContent.setText("");
            mEditTextCommentContent.setFocusable(true);
            mEditTextCommentContent.setFocusableInTouchMode(true);
            mEditTextCommentContent.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mEditTextCommentContent.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditTextCommentContent, 0);

        }

        @Override
        public void delete(final String cid, final int position) {
            // Comments with no id cannot be deleted, so the tap is ignored.
            if (TextUtils.isEmpty(cid)) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(CircleContentActivity2.this);
            builder.setTitle("温馨提示");
            builder.setMessage("亲!不要删除你的评论嘛!好不好!");

            // Only the positive button deletes; the negative button just closes the dialog.
            builder.setPositiveButton("继续删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeleteCircleComment(cid, position);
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
    };


    /**
     * back finishes the screen; a tap on the comment bar layout closes the bar and clears its
     * text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.circle_share_comment_layout:
                mLayoutComment.setVisibility(View.GONE);
                CommentLayoutIsShow = false;
                mEditTextCommentContent.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through three cases: with the bar open it closes the bar and is consumed;
        // otherwise it finishes the activity and then falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && CommentLayoutIsShow) {
            mLayoutComment.setVisibility(View.GONE);
            CommentLayoutIsShow = false;
            mEditTextCommentContent.setText("");
            // back only closes the comment box here
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * MainThread
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 715:

                if (cs != null) {
                    RedEnvelope event1 = (RedEnvelope) event.object;
                    // Both branches require a red-packet share that is neither ended nor already
                    // shared. A user whose nickname is not "new_user" gets the reward dialog with
                    // the event's amount and code; a "new_user" is asked to change the nickname
                    // instead.
                    if (!"1".equals(cs.getIsEnd()) && !"1".equals(cs.getIsEnd()) && !"1".equals(cs.getShared())
                            && "1".equals(cs.getIsRedPacketMoment()) && !UserMessage.getInstance().GetNickName().equals("new_user")) {
                        UpdateFriendChainCircleLimitTimes.popRedEnvelopeDialog(CircleContentActivity2.this, event1.getAmount(), "CircleContentActivity2", event1.getCode());
                    } else if (!"1".equals(cs.getIsEnd()) && !"1".equals(cs.getIsEnd()) && !"1".equals(cs.getShared())
                            && "1".equals(cs.getIsRedPacketMoment()) && UserMessage.getInstance().GetNickName().equals("new_user")) {
                        isReviseName();
                    }
                    // Runs whenever cs is loaded, whichever branch was taken: the share is
                    // reloaded and the user's limit info is refreshed.
                    getCircleContent();
                    UpdateFriendChainCircleLimitTimes.getUserLimitInfo(CircleContentActivity2.this);
                }
                break;
        }
    }

    /**
     * Prompts the user to set a nickname. The positive button opens ModifyUserInfoActivity in name
     * mode with the current nickname; the negative button does nothing.
     */
    private void isReviseName() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("亲!没有修改昵称，不能领取红包哟!");

        builder.setPositiveButton("立即修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CircleContentActivity2.this, ModifyUserInfoActivity.class);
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
