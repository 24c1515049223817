/*
 * Shows a feed of shares in a pull-to-refresh list and lets the user like, comment on, reply to,
 * repost, share and report them. The first page is fetched by POST with cursor "0", and later
 * pages use the id of the last loaded share as the cursor. Each server response is parsed with
 * fastjson into CircleShare objects, which go into mData, the list the adapter displays. Adapter
 * callbacks and item clicks open a shared comment input, storing the target index in pos, the mode
 * in isReply and any replied-to comment in momentList; the send action then reads all three.
 * Results from child activities and EventBus events update counters or reload data, and a greenDAO
 * query fills the unread-notice banner.
 */
package com.weltano.moment.Main.Circle.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.weltano.moment.Main.Circle.Adapter.CircleShareAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.ShareCallBack;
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
 * 朋友圈
 */

public class HomeCircleFragment2 extends Fragment implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; initViews looks up every widget through it, so it must
     * be set before initViews runs.
     */
    private View view;

    private PullToRefreshSwipeListView listView;

    private TextView mtvShare;

    /**
     * 添加分享
     */
    private ImageView mTvAddCircle;

    /**
     * 评论评论内容layout
     */
    private RelativeLayout mLayoutComment;

    /**
     * 评论的内容
     */
    private EditText mEditTextCommentContent;

    /**
     * Backing list handed to the adapter; every position used by the callbacks and
     * onActivityResult indexes into it. A full refresh clears and refills it, and load-more
     * appends to it.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Holds only the most recently parsed page. Its size, compared with size, decides whether
     * pull-up loading stays enabled, and load-more refuses to run while it is empty.
     */
    private List<CircleShare> tempList = new ArrayList<>();

    private boolean isLoading = false;

    /**
     * Page size sent to the server; a page with fewer items than this is taken as the last one.
     */
    private int size = 20;

    private CircleShareAdapter mAdapter;

    /**
     * Index into mData of the share the open comment input targets; set to -1 after each send.
     */
    private int pos = -1;

    /**
     * Chooses, when the send action fires, between ReplyCircleShare (true) and CommentCircleShare
     * (false).
     */
    private boolean isReply = false;

    /**
     * Mirrors whether the comment input is visible, so onKeyDown can close the input before it
     * starts the exit logic.
     */
    private boolean CommentLayoutIsShow = false;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; used for the 2000 ms
     * double-press check.
     */
    private long firstTime = 0;

    /**
     * 显示新消息提示的layout
     */
    private LinearLayout mLayoutNewMessages;

    /**
     * 新消息个数显示
     */
    private TextView mTvNewMessageCount;

    /**
     * 新消息用户头像
     */
    private HeadImageView mImgNewMessageUserHead;

    private LoadingDialog loadingDialog;

    /**
     * greenDAO access object for stored notices, assigned in initCircleNewMessage.
     */
    private CustomNoticeDao customNoticeDao;

    /**
     * Comment being replied to. It is set by the reply callback, passed to ReplyCircleShare for
     * its cid, and cleared after sending.
     */
    private MomentList momentList;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. The pull listeners post what 0 to reload the first page and what 1 to
     * append the next page.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://下拉刷新
                    LoadingShareList();
                    break;
                case 1://上拉刷新加载更多
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };

    /**
     * 列表回调
     */
    private CircleShareAdapter.CircleShareCallBack callBack = new CircleShareAdapter.CircleShareCallBack() {
        @Override
        public void prise(int position) {//点赞
            PriseCircleShare(position);
        }

        @Override
        public void comment(int position) {//评论
            // Opens the comment input only when data is loaded, because the later send reads
            // mData.get(pos).
            if(!mData.isEmpty()){
                isReply=false;
                //展开输入框
                mLayoutComment.setVisibility(View.VISIBLE);
                CommentLayoutIsShow = true;
                pos = position;
                // The field is made focusable and given focus before showSoftInput; the keyboard
                // is requested for this focused view.
                mEditTextCommentContent.setFocusable(true);
                mEditTextCommentContent.setFocusableInTouchMode(true);
                mEditTextCommentContent.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) mEditTextCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditTextCommentContent, 0);
            }
        }

        @Override
        public void reply(int position, MomentList moment) {//回复
            isReply=true;
            //展开输入框
            mLayoutComment.setVisibility(View.VISIBLE);
            CommentLayoutIsShow = true;
            pos = position;
            momentList = moment;
            mEditTextCommentContent.setFocusable(true);
            mEditTextCommentContent.setFocusableInTouchMode(true);
            mEditTextCommentContent.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) mEditTextCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditTextCommentContent, 0);
        }

        @Override
        public void repost(int position) {//转发
            if(!mData.isEmpty()){
                Intent intent = new Intent(getActivity(), RepostCircleShareActivity.class);
                Bundle bundle = new Bundle();
                // The index travels as a string; the repost activity returns it in the "position"
                // extra, which onActivityResult parses back to an int.
                bundle.putString("position", ""+position);
                bundle.putSerializable("share", (Serializable) mData.get(position));
                intent.putExtras(bundle);
                // The request code matches the repost branch of onActivityResult, which bumps the
                // repost count and reloads the list.
                startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
             }
        }

        @Override
        public void shareToOthers(int position) {
            Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
            Bundle bundle = new Bundle();
            // Sends the whole share together with a "circle" source tag to the share screen; no
            // result is expected.
            bundle.putSerializable("circle_share", (Serializable) mData.get(position));
            bundle.putString("from_type","circle");
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void TipOffShare(int position) {//举报
            // Opens the report screen with the share at this position.
            TipOff(position);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and listeners attached before the first load starts, because the load
        // callbacks and the adapter callback touch those views.
        view = inflater.inflate(R.layout.fragment_home_circle, container, false);
        initViews();
        initListener();
        // Registers for EventBus events handled in onEventMainThread; onDestroy unregisters it.
        EventManager.register(this);
        // The dialog is dismissed by either the Success or the Fail callback of LoadingShareList.
        loadingDialog.show();
        LoadingShareList();
        // Reads unread notices from the local database at once, without waiting for the network
        // load.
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
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        // Unregisters so EventBus no longer delivers events to a destroyed fragment.
        EventManager.unregister(this);
    }

    private void initViews(){
        // Created here so that onCreateView can show it right after initViews returns.
        loadingDialog = new LoadingDialog(getActivity(),"正在加载数据");
        mTvAddCircle = (ImageView) view.findViewById(R.id.circle_add_share);
        mtvShare = (TextView) view.findViewById(R.id.circle_share);
        mTvNewMessageCount = (TextView) view.findViewById(R.id.circle_new_messages_number);
        mImgNewMessageUserHead = (HeadImageView) view.findViewById(R.id.circle_new_messages_user_head);
        mLayoutNewMessages = (LinearLayout) view.findViewById(R.id.circle_new_messages_layout);
        mEditTextCommentContent = (EditText) view.findViewById(R.id.circle_share_comment_content);
        mLayoutComment = (RelativeLayout) view.findViewById(R.id.circle_share_comment_layout);
        mTvAddCircle.setOnClickListener(this);
        mtvShare.setOnClickListener(this);
        mLayoutNewMessages.setOnClickListener(this);
        mLayoutComment.setOnClickListener(this);
        listView = (PullToRefreshSwipeListView) view.findViewById(R.id.circle_share_list_view);
        // Only pull-down is allowed at first; pull-up loading is switched on after a full page
        // arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView refreshableListView = listView.getRefreshableView();
        refreshableListView.setDivider(getActivity().getResources().getDrawable(R.color.french_gray));
        // The 3 dp divider height is converted to pixels for the current screen density.
        refreshableListView.setDividerHeight(DensityUtil.dip2px(getActivity(),3));
        // Both pull directions post a message to handler instead of loading directly.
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

    private void initListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row starts a plain comment on that share rather than a reply.
                isReply=false;
                //展开输入框
                mLayoutComment.setVisibility(View.VISIBLE);
                CommentLayoutIsShow = true;
                // Subtracts one to turn the list position into an mData index, so position 1 gives
                // pos 0.
                pos = position-1;
                mEditTextCommentContent.setFocusable(true);
                mEditTextCommentContent.setFocusableInTouchMode(true);
                mEditTextCommentContent.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) mEditTextCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditTextCommentContent, 0);
            }
        });
        // Only IME_ACTION_SEND is handled; other editor actions fall through and return false.
        mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isUsed = false;
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    // Text is trimmed, so input made only of spaces counts as empty.
                    if(!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())){
                        if(isReply){
                            ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(),pos,momentList);
                            // Cleared after the call; the request parameters have already been
                            // built from it.
                            momentList=null;
                        } else {
                            CommentCircleShare(mEditTextCommentContent.getText().toString().trim(),pos);
                        }
                        // pos is reset only after the request is built. The request reads
                        // mData.get(pos) at once, and the success callback uses its own copied
                        // position.
                        mEditTextCommentContent.setText("");
                        pos = -1;
                        KeyboardUtils.hideSoftInput(getActivity());
                        mLayoutComment.setVisibility(View.GONE);
                        CommentLayoutIsShow = false;
                    } else {
                        WarnMessage.ShowMessage(getActivity(),"请输入评论内容");
                        // Returning true consumes the action when the text is empty, so the input
                        // stays open with the warning shown.
                        isUsed =  true;
                    }
                }
                return isUsed;
            }
        });
    }

    private void initCircleNewMessage(){
        customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        // Selects notices of type "13" whose IsView is "no", newest first. The count is shown in
        // the banner together with the avatar of the newest sender.
        builder.where(
                CustomNoticeDao.Properties.NoticeType.eq("13")
                ,CustomNoticeDao.Properties.IsView.eq("no")
        ).orderDesc(CustomNoticeDao.Properties.Time);
        List<CustomNotice> list = builder.list();
        if(list != null && !list.isEmpty()){
            mLayoutNewMessages.setVisibility(View.VISIBLE);
            // For example, three unread notices show "3" followed by the Chinese for "new
            // messages".
            mTvNewMessageCount.setText(list.size() + "条新消息");
            // The default avatar is shown while loading, for an empty URI and on failure; the
            // image is cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(list.get(0).getAvater(),mImgNewMessageUserHead,options);
        } else{
            // The banner is hidden when no unread notice of that type exists.
            mLayoutNewMessages.setVisibility(View.GONE);
        }
    }


    /**
     * 加载数据
     */
    private void LoadingShareList(){
        // Cursor "0" asks for the first page; load-more sends the id of the last share instead.
        String mid = "0";
        VolleyResult volleyResult=new VolleyResult(getActivity(),
                Urls.CircleUrl + Urls.GetCircleShare3,
                Params.GetCircleShareList2(size,mid),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        // Both the dialog and the pull spinner are stopped on success and on
                        // failure, so neither stays on screen.
                        loadingDialog.dismiss();
                        listView.onRefreshComplete();
                        Result response=JSON.parseObject(result, Result.class);
                        // Only code 200 is handled as success; any other code shows the server
                        // message or a fallback text.
                        if(200==response.getCode()){
                            // An empty data string clears the list and turns off pull-up loading.
                            if(TextUtils.isEmpty(response.getData())){
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                WarnMessage.ShowMessage(getActivity(),"无圈分享数据");
                                mData.clear();
                                if(mAdapter != null){
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Old rows are dropped before parsing, so a refresh replaces the
                                // feed rather than appending to it.
                                if(!mData.isEmpty()){
                                    mData.clear();
                                }
                                if(!tempList.isEmpty()){
                                    tempList.clear();
                                }
                                JSONArray array=JSON.parseArray(response.getData());
                                // mData has already been cleared above, so an empty array leaves
                                // an empty list.
                                if(array.isEmpty()){
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    WarnMessage.ShowMessage(getActivity(),"无圈分享数据");
                                    if(mAdapter != null){
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    for (int i=0;i<array.size();i++){
                                        JSONObject json=array.getJSONObject(i);
                                        // Each array element is turned back into a string and
                                        // parsed into a CircleShare.
                                        CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                        tempList.add(cs);
                                    }
                                    mData.addAll(tempList);
                                    // With size 20, a page of 20 enables both pull directions; a
                                    // page of 12 leaves only pull-down.
                                    if(tempList.size() < size){
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else{
                                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    // Each successful refresh builds a new adapter over mData and
                                    // attaches it to the list.
                                    mAdapter = new CircleShareAdapter(getActivity(),mData,callBack);
                                    listView.setAdapter(mAdapter);
                                }
                            }

                        } else {
                            if(TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(getActivity(),"获取圈分享失败");
                            } else {
                                WarnMessage.ShowMessage(getActivity(),response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        listView.onRefreshComplete();
                        WarnMessage.ShowMessage(getActivity(),error_message);
                    }
                });
        // Sends the request as a POST with a JSON object body; the callbacks above receive the
        // response.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 上拉加载更多
     */
    private void LoadingShareListToUpToRefresh(){
        // Runs only after a previous load produced rows; otherwise the pull-up does nothing.
        if(!mData.isEmpty() && !tempList.isEmpty()){
            // The id of the last loaded share is the cursor for the next page.
            String mid = mData.get(mData.size() - 1).getId();
            VolleyResult volleyResult=new VolleyResult(getActivity(),
                    Urls.CircleUrl + Urls.GetCircleShare3,
                    Params.GetCircleShareList2(size,mid),
                    new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {
                            loadingDialog.dismiss();
                            listView.onRefreshComplete();
                            Result response=JSON.parseObject(result, Result.class);
                            if(200==response.getCode()){
                                // An empty response only shows a warning; the list, tempList and
                                // the pull mode stay as they were.
                                if(TextUtils.isEmpty(response.getData())){
                                    WarnMessage.ShowMessage(getActivity(),"无圈分享数据");
                                } else {
                                    if(!tempList.isEmpty()){
                                        tempList.clear();
                                    }
                                    JSONArray array=JSON.parseArray(response.getData());
                                    for (int i=0;i<array.size();i++){
                                        JSONObject json=array.getJSONObject(i);
                                        CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                        tempList.add(cs);
                                    }
                                    // New rows are appended after the existing ones, keeping the
                                    // earlier pages in place.
                                    mData.addAll(tempList);
                                    if(tempList.size() < size){
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else{
                                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    // Passes the number of rows just appended to the adapter.
                                    mAdapter.setNotifyDataChanged(tempList.size());
                                }
                            } else {
                                if(TextUtils.isEmpty(response.getMsg())){
                                    WarnMessage.ShowMessage(getActivity(),"获取圈分享失败");
                                } else {
                                    WarnMessage.ShowMessage(getActivity(),response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void Fail(String error_message) {
                            loadingDialog.dismiss();
                            listView.onRefreshComplete();
                            WarnMessage.ShowMessage(getActivity(),error_message);
                        }
                    });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * 点赞
     * @param position
     */
    private void PriseCircleShare(final int position){
        // Does nothing on an empty list; a share without an id fails locally without a request.
        if(!mData.isEmpty()){
            if(TextUtils.isEmpty(mData.get(position).getId())){
                WarnMessage.ShowMessage(getActivity(),"点赞失败");
            } else {
                VolleyResult volleyResult=new VolleyResult(getActivity(),
                        Urls.CircleUrl + Urls.PriseCircleShare + mData.get(position).getId(),new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response=JSON.parseObject(result, Result.class);
                        if(200==response.getCode()){
                            WarnMessage.ShowMessage(getActivity(),"点赞成功");
                            // Starts at 1 so an unparseable count still gives a sane value: "5"
                            // becomes 6, while null or non-numeric text gives 1.
                            int count = 1;
                            try {
                                count = Integer.parseInt(mData.get(position).getLikeNum()) + 1;
                            } catch (Exception e) {
                            }
                            // The share is marked liked and its counter set locally instead of
                            // reloading the list.
                            mData.get(position).setLiked("1");
                            mData.get(position).setLikeNum(count+"");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if(TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(getActivity(),"点赞失败");
                            } else {
                                WarnMessage.ShowMessage(getActivity(),response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        WarnMessage.ShowMessage(getActivity(),error_message);
                    }
                });
                // Uses the string-data POST variant, unlike the JSON-object requests used for
                // loading and commenting.
                volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
            }
        }
    }

    /**
     * 回复
     * @param content
     * @param position
     */
    private void ReplyCircleShare(final String content, final int position, final MomentList moment){
        // Each submit has its own dialog, dismissed in either callback.
        final LoadingDialog dialog = new LoadingDialog(getActivity(),"正在提交");
        dialog.show();
        VolleyResult volleyResult=new VolleyResult(getActivity(),
                Urls.CircleUrl + Urls.CommentCircleShare2,
                Params.CommentCircleShare2(mData.get(pos).getId(), content,moment.getCid()),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        dialog.dismiss();
                        Result response=JSON.parseObject(result, Result.class);
                        if(200==response.getCode()){
                            WarnMessage.ShowMessage(getActivity(),"回复成功");
                            int count = 1;
                            try {
                                // The counter falls back to 1 when the stored comment count cannot
                                // be parsed.
                                count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
                            } catch (Exception e) {
                            }
                            // The new reply is added locally with the current user's nickname and
                            // id, without refetching the share.
                            MomentList m = new MomentList();
                            m.setNickname(UserMessage.getInstance().GetNickName());
                            m.setUserId(UserMessage.getInstance().GetId());
                            m.setComment(content);
                            mData.get(position).getComments().add(m);
                            mData.get(position).setCommentNum(count+"");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if(TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(getActivity(),"回复失败");
                            } else {
                                WarnMessage.ShowMessage(getActivity(),response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        dialog.dismiss();
                        WarnMessage.ShowMessage(getActivity(),error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Plain comment: same flow as ReplyCircleShare but without a parent comment id.
     */
    private void CommentCircleShare(final String content, final int position){
        final LoadingDialog dialog = new LoadingDialog(getActivity(),"正在提交");
        dialog.show();
        VolleyResult volleyResult=new VolleyResult(getActivity(),
                Urls.CircleUrl + Urls.CommentCircleShare,
                Params.CommentCircleShare(mData.get(pos).getId(), content),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        dialog.dismiss();
                        Result response=JSON.parseObject(result, Result.class);
                        if(200==response.getCode()){
                            WarnMessage.ShowMessage(getActivity(),"评论成功");
                            int count = 1;
                            try {
                                count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
                            } catch (Exception e) {
                            }
                            MomentList m = new MomentList();
                            m.setNickname(UserMessage.getInstance().GetNickName());
                            m.setUserId(UserMessage.getInstance().GetId());
                            m.setComment(content);
                            // Appends the local comment to the share's list and bumps its count,
                            // for example "4" to "5".
                            mData.get(position).getComments().add(m);
                            mData.get(position).setCommentNum(count+"");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if(TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(getActivity(),"评论失败");
                            } else {
                                WarnMessage.ShowMessage(getActivity(),response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        dialog.dismiss();
                        WarnMessage.ShowMessage(getActivity(),error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 举报
     * @param position
     */
    private void TipOff(int position){
        Intent intent = new Intent(getActivity(), TipOffCircleActivity.class);
        Bundle bundle = new Bundle();
        // Passes the whole share to the report screen; no result is expected.
        bundle.putSerializable("circle_share",mData.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A tap on the input's surrounding layout hides the keyboard and closes the input.
        switch (v.getId()){
            case R.id.circle_share_comment_layout:
                KeyboardUtils.hideSoftInput(getActivity());
                mLayoutComment.setVisibility(View.GONE);
                CommentLayoutIsShow = false;
                break;
            case R.id.circle_add_share://添加分享
                Intent intent = new Intent(getActivity(), PublishCircleActivity2.class);
                // The publish screen's result triggers a full reload in onActivityResult.
                startActivityForResult(intent,Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE);
                break;
            case R.id.circle_new_messages_layout:
                Intent intent1 = new Intent(getActivity(), CircleNewMessageActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE == requestCode){//评论返回
            // Needs both id and position extras; the position selects the share that gets a
            // locally built comment.
            if(Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE == resultCode && data != null){
                String idStr = data.getStringExtra("id");
                String positionStr = data.getStringExtra("position");
                String content = data.getStringExtra("content");
                if(!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)){
                    int id = Integer.parseInt(idStr);
                    int position = Integer.parseInt(positionStr);
                    int count = 1;
                    try {
                        // An unparseable comment count becomes 1 after the increment fallback.
                        count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
                    } catch (Exception e) {
                    }
                    MomentList m = new MomentList();
                    m.setNickname(UserMessage.getInstance().GetNickName());
                    m.setUserId(UserMessage.getInstance().GetId());
                    m.setComment(content);
                    mData.get(position).getComments().add(m);
                    mData.get(position).setCommentNum(count+"");
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if(Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE == requestCode){//转发返回
            if(Constant.CIRCLE_SHARE_REPOST_RESULT_CODE == resultCode && data != null){
                String idStr = data.getStringExtra("id");
                String positionStr = data.getStringExtra("position");
                if(!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)){
                    int id = Integer.parseInt(idStr);
                    int position = Integer.parseInt(positionStr);
                    int count = 1;
                    try {
                        // The repost count is bumped locally, for example "2" to "3", or set to 1
                        // when the count cannot be parsed.
                        count = Integer.parseInt(mData.get(position).getRepostNum()) + 1;
                    } catch (Exception e) {
                    }
                    mData.get(position).setRepostNum(count+"");
                    mAdapter.notifyDataSetChanged();
                }
                // After the local update, the first page is fetched again and the adapter is
                // rebuilt.
                LoadingShareList();
            }
        } else if(Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE == requestCode){//发布成功
            if(Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE == resultCode){
                // A successful publish reloads the first page so the new share appears.
                LoadingShareList();
            }
        } else if(Constant.CIRCLE_SHARE_IS_VIEW_REQUEST_CODE == requestCode){//详情返回
            if(Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE == resultCode){
                String positionStr = data.getStringExtra("position");
                String num = "0";
                try {
                    // Adds one view to the returned position; if the count cannot be parsed, the
                    // catch sets it to "1".
                    num = mData.get(Integer.parseInt(positionStr)).getViewNum();
                    int viewNum = Integer.parseInt(num) + 1;
                    mData.get(Integer.parseInt(positionStr)).setViewNum(viewNum+"");
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    mData.get(Integer.parseInt(positionStr)).setViewNum("1");
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 20112) {
            //分享结果回调
            if (data != null) {
                // Missing extras default to -1 before being passed on to the share callback.
                int channel = data.getIntExtra("extra_show_channel", -1);
                int status = data.getIntExtra("extra_share_status", -1);
                onShareCallback(channel, status);
            }
            // The shared loading dialog is dismissed whether or not result data came back.
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
        }
    }

    private void onShareCallback(int channel, int status) {
        // A new ShareCallBack is created for each result and given the channel and status.
        new ShareCallBack().onShareCallback(channel, status);
    }

    /**
     * eventBus
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event){
        // Delivered on the main thread because of ThreadMode.MAIN. Code 100 re-queries unread
        // notices to refresh the banner, and other codes are ignored.
        switch (event.what){
            case 100:
                initCircleNewMessage();
                break;
        }
    }

    /**
     * A plain public method, not a Fragment callback, so it runs only when the host forwards key
     * events. It returns true for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first back press closes an open comment input; only with the input closed does
            // the exit check run.
            if(CommentLayoutIsShow){
                mLayoutComment.setVisibility(View.GONE);
                CommentLayoutIsShow = false;
            } else {
                // A second press within 2000 ms finishes the activity and ends the process with
                // System.exit(0); a later press only shows the hint again and resets the timer.
                if (System.currentTimeMillis() - firstTime > 2000) {
                    WarnMessage.ShowMessage(getActivity(),"再按一次退出圈知道");
                    firstTime = System.currentTimeMillis();
                } else {
                    getActivity().finish();
                    System.exit(0);
                }
            }
        }
        return true;
    }

}
