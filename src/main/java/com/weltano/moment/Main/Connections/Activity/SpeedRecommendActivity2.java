/*
 * Shows an invite screen: a list header holds the user's invite code, invite link and share
 * buttons, and below it a paged, pull-to-refresh list of suggested contacts is fetched from the
 * server. onCreate binds the views, wires the listeners, then starts two requests: one for the
 * first page of contacts and one for the share payload. The payload fills one ShareParams object
 * and an SMS text, which the header buttons later pass to JShareInterface or to the system SMS
 * screen. Pull gestures go through a Handler that chooses between reloading the first page and
 * loading the next one. Both list paths fill mData, which the adapter reads. One loading-dialog
 * field is shared by the payload request, the list callbacks and the share actions.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Connections.Adapter.SpeedRecommendAdapter2;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JPush.JPushShareError;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Second Version The New Recommend Code Activity.
 */
public class SpeedRecommendActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Header layout inflated in initViews and added above the list rows. The share buttons, invite
     * code, link and search box are looked up inside this view, not in the activity layout.
     */
    private View convertView;
    private PullToRefreshSwipeListView mListViewCommontChain;
    private SpeedRecommendAdapter2 mAdapter;

    /**
     * Rows shown by the adapter. The first-page load clears and refills it, the next-page load
     * appends to it, and its last element supplies the paging cursor.
     */
    private List<UserBean> mData = new ArrayList<>();
    /**
     * Scratch list for one server page: it is cleared, filled from the parsed JSON array, checked
     * against size, then copied into mData.
     */
    private List<UserBean> tempList = new ArrayList<>();

    /**
     * Assigned only after the share-info request succeeds, so it stays null until then, and each
     * share button checks for that first.
     */
    private ShareParams shareParams;

    /**
     * Page size sent with each list request. A page shorter than this is taken as the end of the
     * data and turns pull-up loading off.
     */
    private int size = 20;
    private LinearLayout mLlRecommendWeiXin;
    private LinearLayout mLlRecommendWeiXinCircle;
    private LinearLayout mLlRecommendQQ;
    private LinearLayout mLlRecommendMessage;

    /**
     * Read from UserMessage in initViews, shown in the header and copied to the clipboard by the
     * copy-code action.
     */
    private String recommendCode;
    private TextView mTvRecommendCommonChain;
    private LinearLayout mLayoutSearch;
    private EditText mEditTextContent;
    private TextView mTvContent;
    private LinearLayout mLayout;
    private TextView mTvRecommendCode;
    private TextView mTvCopy;
    private TextView mTvRecommendUrl;
    private TextView mTvCopyUrl;
    private View line;
    private ImageView mIvPointoutCha;
    private TextView mTvPointoutNoever;
    private TextView mTvPointoutKnow;
    private RelativeLayout mRlPointoutPeople;
    private ImageView mImPointoutChaPeople;
    private TextView mTvPointoutKnowPeople;
    private RelativeLayout mRlPointOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speed_recommend2);

        getSupportActionBar().hide();

        // initViews must run first, because initData and initListener attach listeners to views it
        // looks up, including those inside the list header.
        initViews();
        initData();
        initListener();

        // The list callbacks call loadingDialog.dismiss() without a null check, and that field is
        // assigned by getMessageInfo on the next line.
        LoadCommonChainList();
        getMessageInfo(this, "", "1");
    }

    private void initData() {

        mLlRecommendWeiXin.setOnClickListener(this);
        mLlRecommendWeiXinCircle.setOnClickListener(this);
        mLlRecommendQQ.setOnClickListener(this);
        mLlRecommendMessage.setOnClickListener(this);

        // Positions 0 and 1 are ignored and data rows start at position 2. For example, position 2
        // opens mData entry 0 and position 5 opens entry 3, passing that row's uid as accid and
        // its mobile number.
        mListViewCommontChain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position > 1) {
                    Intent intent = new Intent(SpeedRecommendActivity2.this, AddConnectionsInfoActivity.class);
                    intent.putExtra("accid", mData.get(position - 2).getUid());
                    intent.putExtra("mobile", mData.get(position - 2).getMobile());
                    startActivity(intent);
                }
            }
        });

        // Starts with only pull-down enabled. A full first page later switches the list to BOTH,
        // so that pull-up can load more.
        mListViewCommontChain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Gestures are not handled inline. They are posted to handler as message 0 (reload the
        // first page) or message 1 (load the next page).
        mListViewCommontChain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void initViews() {
        mListViewCommontChain = (PullToRefreshSwipeListView) findViewById(R.id.connections_common_chain_txt_list_view);

        mRlPointOut = (RelativeLayout) findViewById(R.id.rl_point_out);
        mIvPointoutCha = (ImageView) findViewById(R.id.point_out_cha);
        mTvPointoutNoever = (TextView) findViewById(R.id.point_out_noever);
        mTvPointoutKnow = (TextView) findViewById(R.id.point_out_know);

        mRlPointoutPeople = (RelativeLayout) findViewById(R.id.rl_point_out_people);
        mImPointoutChaPeople = (ImageView) findViewById(R.id.point_out_cha_people);
        mTvPointoutKnowPeople = (TextView) findViewById(R.id.point_out_know_people);

        mIvPointoutCha.setOnClickListener(this);
        mTvPointoutNoever.setOnClickListener(this);
        mTvPointoutKnow.setOnClickListener(this);
        mImPointoutChaPeople.setOnClickListener(this);
        mTvPointoutKnowPeople.setOnClickListener(this);

        // The tip overlay keeps showing on each visit until the user picks point_out_noever, which
        // stores true through setIstEnterSpeed in onClick.
        boolean isEnterSpeed = UserMessage.getInstance().getIsEnterSpeed();

        if (isEnterSpeed) {
            mRlPointOut.setVisibility(View.GONE);

        } else {
            mRlPointOut.setVisibility(View.VISIBLE);

        }

        // The header is added to the inner ListView before setAdapter is called on it.
        convertView = LayoutInflater.from(this).inflate(R.layout.chain_txt_first_chain_header2, null);
        ListView mListView = mListViewCommontChain.getRefreshableView();
        mListView.addHeaderView(convertView);

        // callBack is set by a field initializer, so it is already assigned here even though it is
        // declared further down the class.
        mAdapter = new SpeedRecommendAdapter2(this, mData, callBack);

        mListView.setAdapter(mAdapter);

        mLayoutSearch = (LinearLayout) findViewById(R.id.search_layout);

        mLlRecommendWeiXin = (LinearLayout) convertView.findViewById(R.id.recommend_new_man_use_wei_xin);
        mLlRecommendWeiXinCircle = (LinearLayout) convertView.findViewById(R.id.recommend_new_man_use_wei_xin_circle);
        mLlRecommendQQ = (LinearLayout) convertView.findViewById(R.id.recommend_new_man_use_qq);
        mLlRecommendMessage = (LinearLayout) convertView.findViewById(R.id.recommend_new_man_use_message);

        mTvRecommendCommonChain = (TextView) convertView.findViewById(R.id.recommend_common_chain);

        mTvRecommendUrl = (TextView) convertView.findViewById(R.id.recommend_new_man_recommend_url);
        mTvCopyUrl = (TextView) convertView.findViewById(R.id.click_copy_url);
        line = convertView.findViewById(R.id.line);
        mTvRecommendCode = (TextView) convertView.findViewById(R.id.recommend_new_man_recommend_code);

        mTvCopy = (TextView) convertView.findViewById(R.id.click_copy_code);

        mLayout = (LinearLayout) convertView.findViewById(R.id.recommend_code_layout);

        mEditTextContent = (EditText) convertView.findViewById(R.id.add_connections_search_content);
        // Unlike the search box, the text view that echoes the typed text is looked up in the
        // activity layout.
        mTvContent = (TextView) findViewById(R.id.add_connections_search_connections_tv);

        recommendCode = UserMessage.getInstance().getRecommendCode();

        // When a code is present, it is written into the header, recommend_code_layout is hidden
        // and the copy button is shown. Otherwise those views keep their layout defaults.
        if (!TextUtils.isEmpty(recommendCode)) {
            mTvRecommendCode.setText("您的邀请码【" + recommendCode + "】");
            mLayout.setVisibility(View.GONE);

            mTvCopy.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // Mirrors the header search box into mTvContent and shows the search layout only while the
        // box holds text. Clearing the box hides the layout and blanks the echoed text.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mLayoutSearch.setVisibility(View.GONE);
                    mTvContent.setText("");
                } else {
                    mLayoutSearch.setVisibility(View.VISIBLE);
                    mTvContent.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests the first page with cursor uid "0", first-round flag "1" and page size size. It is
     * called from onCreate and from every pull-down.
     */
    private void LoadCommonChainList() {
        String lastUid = "0";
        String isFirstRound = "1";
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetCommonChainList, Params.getCommentListChain(lastUid, size, isFirstRound), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                // Dismisses whatever dialog the shared field holds at this moment, whether this
                // load came from onCreate or from a pull-down.
                loadingDialog.dismiss();
                mListViewCommontChain.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {

                    // An empty data string leaves mData unchanged and only keeps pull-up off.
                    if (TextUtils.isEmpty(response.getData())) {
                        mListViewCommontChain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Both lists are cleared before parsing, so a pull-down replaces the old
                        // rows instead of appending to them.
                        mData.clear();
                        tempList.clear();
                        JSONArray array;
                        // A data string that does not parse as a JSON array leaves the list empty.
                        // The adapter is refreshed so the old rows disappear, and an error is
                        // shown.
                        try {
                            array = JSON.parseArray(response.getData());
                        } catch (Exception e) {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            WarnMessage.ShowMessage(SpeedRecommendActivity2.this, "获取公共人脉数据失败");
                            return;
                        }
                        // An empty array also leaves the list cleared and pull-up off.
                        if (array.isEmpty()) {
                            mListViewCommontChain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Each element is serialised again and parsed into a UserBean before
                            // it is collected.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                UserBean e = JSON.parseObject(obj.toString(), UserBean.class);
                                tempList.add(e);
                            }

                            // For example, 20 rows with size 20 set BOTH, so pull-up can fetch
                            // another page. 13 rows mean there is no further page, so only
                            // pull-down remains.
                            if (tempList.size() < size) {
                                mListViewCommontChain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListViewCommontChain.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            mData.addAll(tempList);

                            mTvRecommendCommonChain.setVisibility(View.VISIBLE);

                            // A new adapter over the same mData list is set on the pull-to-refresh
                            // view, replacing the one created in initViews.
                            mAdapter = new SpeedRecommendAdapter2(SpeedRecommendActivity2.this, mData, callBack);
                            mListViewCommontChain.setAdapter(mAdapter);
                        }
                    }
                } else {

                    // A non-200 code shows the server's message, or a fixed text when that message
                    // is empty. The list keeps its current rows.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(SpeedRecommendActivity2.this, "获取公共人脉数据失败");
                    } else {
                        WarnMessage.ShowMessage(SpeedRecommendActivity2.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {

                // A network failure still ends the refresh animation and dismisses the dialog, so
                // the screen does not stay busy.
                loadingDialog.dismiss();
                mListViewCommontChain.onRefreshComplete();
                WarnMessage.ShowMessage(SpeedRecommendActivity2.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Loads the page after the last row in mData, using that row's uid and isFirstRound as the
     * cursor. If there are no rows, the last row is null, or the uid or flag is empty, it only
     * ends the refresh and sends no request.
     */
    private void LoadMoreCommonChainList() {
        if (!mData.isEmpty()) {
            UserBean bean = mData.get(mData.size() - 1);

            if (bean != null) {
                String lastUid = mData.get(mData.size() - 1).getUid();
                String isFirstRound = mData.get(mData.size() - 1).getIsFirstRound();
                if (TextUtils.isEmpty(lastUid)) {
                    mListViewCommontChain.onRefreshComplete();
                } else {

                    if (TextUtils.isEmpty(isFirstRound)) {
                        mListViewCommontChain.onRefreshComplete();
                    } else {
                        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetCommonChainList, Params.getCommentListChain(lastUid, size, isFirstRound), new VolleyResultCallBack() {
                            @Override
                            public void Success(String result) {

                                // No dialog is used for paging, so only the refresh state is ended
                                // here.
                                mListViewCommontChain.onRefreshComplete();
                                Result response = JSON.parseObject(result, Result.class);
                                if (200 == response.getCode()) {

                                    if (TextUtils.isEmpty(response.getData())) {
                                        WarnMessage.ShowMessage(SpeedRecommendActivity2.this, "暂无更多公共人脉数据");
                                        mListViewCommontChain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        // Only tempList is cleared. mData keeps the earlier pages,
                                        // and the new rows are appended after them.
                                        tempList.clear();
                                        JSONArray array = JSON.parseArray(response.getData());
                                        // An empty data string or an empty array both mean there
                                        // are no more rows: a notice is shown and pull-up is
                                        // turned off.
                                        if (array.isEmpty()) {
                                            WarnMessage.ShowMessage(SpeedRecommendActivity2.this, "暂无更多公共人脉数据");
                                            mListViewCommontChain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        } else {
                                            for (int i = 0; i < array.size(); i++) {
                                                JSONObject obj = array.getJSONObject(i);
                                                UserBean e = JSON.parseObject(obj.toString(), UserBean.class);
                                                tempList.add(e);
                                            }
                                            // Uses the same end-of-data rule as the first page:
                                            // fewer than size rows turns pull-up off.
                                            if (tempList.size() < size) {
                                                mListViewCommontChain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                            } else {
                                                mListViewCommontChain.setMode(PullToRefreshBase.Mode.BOTH);
                                            }

                                            mData.addAll(tempList);

                                            // The current adapter already wraps mData, so
                                            // notifying it is enough to show the appended rows.
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {

                                    if (TextUtils.isEmpty(response.getMsg())) {
                                        WarnMessage.ShowMessage(SpeedRecommendActivity2.this, "暂无更多公共人脉数据");
                                    } else {
                                        WarnMessage.ShowMessage(SpeedRecommendActivity2.this, response.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void Fail(String error_message) {

                                mListViewCommontChain.onRefreshComplete();
                                WarnMessage.ShowMessage(SpeedRecommendActivity2.this, error_message);
                            }
                        });
                        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
                    }
                }
            } else {
                mListViewCommontChain.onRefreshComplete();
            }
        } else {
            mListViewCommontChain.onRefreshComplete();
        }
    }

    /**
     * Shared by getMessageInfo, the list callbacks, the share buttons and mPlatActionListener.
     * Each new dialog replaces the reference, so a later dismiss reaches only the most recent one.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shows a loading dialog and posts mid and type to the share-URL endpoint. On success it fills
     * smsContent and shareParams, then starts an image download whose bitmap is added to
     * shareParams when it arrives.
     */
    public void getMessageInfo(Activity context, String mid, String type) {
        loadingDialog = new LoadingDialog(context, "正在加载数据");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(context, Urls.CircleUrl + Urls.getShareUrl2, Params.getCircleShareUrl(mid, type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(context, "获取数据失败");
                    } else {
                        // Reads introduce for the SMS body, and url, content, title and avater for
                        // the share card.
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

                        // The link label, the copy-link button and the divider line appear only
                        // when the payload carries a URL.
                        if (!TextUtils.isEmpty(shareParams.getUrl())) {
                            mTvRecommendUrl.setText("您的邀请链接");
                            mTvCopyUrl.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                        }

                        // An empty avatar falls back to Urls.logoUrl, and the chosen address is
                        // stored as the share image URL.
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = Urls.logoUrl;
                        }
                        shareParams.setImageUrl(imgUrl);

                        //获取网络图片数据
                        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The bitmap arrives asynchronously. A share started before this
                                // callback, or after a failed load, carries no image data.
                                shareParams.setImageData(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                } else {
                    // A non-200 code, like a network failure, leaves shareParams as it was, so
                    // share buttons that check it show the failure message.
                    WarnMessage.ShowMessage(context, "获取数据失败");
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(context, "获取数据失败");
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Called by the adapter with a row index used directly on mData, with no header offset. It
     * calls getUserLimitInfo, then compares the stored sent count with the stored maximum. For
     * example, 3 sent of 5 opens the red-envelope invitation for that row's uid, while 5 of 5
     * shows the limit dialog.
     */
    private SpeedRecommendAdapter2.SpeedRecommendCommonCallBack callBack = new SpeedRecommendAdapter2.SpeedRecommendCommonCallBack() {
        @Override
        public void SpeedInviteCommonCallBack(int position) {
            UpdateFriendChainCircleLimitTimes.getUserLimitInfo(SpeedRecommendActivity2.this);
            int requestTimes = UserMessage.getInstance().getAddChainAlreadySendTimes();
            if (requestTimes < UserMessage.getInstance().getAddChainMaxSendTimes()) {
                Intent intent = new Intent(SpeedRecommendActivity2.this, RedEnvelopeInvitationActivity.class);
                intent.putExtra("accid", mData.get(position).getUid());
                startActivity(intent);
            } else {
                UpdateFriendChainCircleLimitTimes.popNoticeDialog(SpeedRecommendActivity2.this, "chain");
            }
        }
    };

    /**
     * Filled from the payload's introduce field. While it is empty, the SMS option shows the
     * failure message instead of opening the SMS screen.
     */
    private String smsContent = "";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            // WeChat is sent shareParams itself and, unlike the other share buttons, shows no
            // loading dialog.
            case R.id.recommend_new_man_use_wei_xin:
                if (shareParams == null) {
                    WarnMessage.ShowMessage(this, "获取数据失败");
                    return;
                }

                JShareInterface.share("Wechat", shareParams, mPlatActionListener);
                break;

            case R.id.recommend_new_man_use_wei_xin_circle:

                if (shareParams == null) {
                    WarnMessage.ShowMessage(this, "获取数据失败");
                    return;
                }

                // Moments gets a new ShareParams with the text used as both title and body. The
                // bitmap is copied as it stands at click time, so it may still be missing.
                ShareParams params_wx_circle = new ShareParams();

                if (shareParams != null) {
                    params_wx_circle.setShareType(3);
                    params_wx_circle.setTitle(shareParams.getText());
                    params_wx_circle.setText(shareParams.getText());
                    params_wx_circle.setUrl(shareParams.getUrl());
                    params_wx_circle.setImageData(shareParams.getImageData());
                }

                // A dialog opened before sharing is closed by mPlatActionListener on completion,
                // error or cancel.
                loadingDialog = new LoadingDialog(this, "正在调起微信朋友圈分享页面");
                loadingDialog.show();

                JShareInterface.share("WechatMoments", params_wx_circle, mPlatActionListener);
                break;

            case R.id.recommend_new_man_use_weibo:
                if (shareParams == null) {
                    WarnMessage.ShowMessage(this, "获取数据失败");
                    return;
                }

                // Weibo uses the same copying approach as Moments but keeps the original title.
                ShareParams params = new ShareParams();

                if (shareParams != null) {
                    params.setShareType(3);
                    params.setTitle(shareParams.getTitle());
                    params.setText(shareParams.getText());
                    params.setUrl(shareParams.getUrl());
                    params.setImageData(shareParams.getImageData());
                }

                loadingDialog = new LoadingDialog(this, "正在调起微博分享页面");
                loadingDialog.show();

                JShareInterface.share("SinaWeibo", params, mPlatActionListener);

                break;

            case R.id.recommend_new_man_use_qq:

                if (shareParams == null) {
                    WarnMessage.ShowMessage(this, "获取数据失败");
                    return;
                }

                loadingDialog = new LoadingDialog(this, "正在调起QQ分享页面");
                loadingDialog.show();

                JShareInterface.share("QQ", shareParams, mPlatActionListener);

                break;

            case R.id.recommend_new_man_use_message:

                // Opens the system SMS composer with no recipient and the server's introduce text
                // as the message body.
                if (TextUtils.isEmpty(smsContent)) {
                    WarnMessage.ShowMessage(this, "获取数据失败");
                    return;
                }
                //跳到系统的发送短信界面
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"));
                sendIntent.putExtra("sms_body", smsContent);
                startActivity(sendIntent);
                break;

            case R.id.click_copy_code:
                // Uses android.text.ClipboardManager, which takes plain text through setText.
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(recommendCode);
                WarnMessage.ShowMessage(getApplicationContext(), "已复制到粘贴板");
                break;

            case R.id.click_copy_url:

                // The link can be copied only after the payload has loaded. Before that, a failure
                // message is shown.
                if (shareParams != null) {
                    ClipboardManager copy2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    copy2.setText(shareParams.getUrl());
                    WarnMessage.ShowMessage(getApplicationContext(), "已复制到粘贴板");
                } else {
                    WarnMessage.ShowMessage(getApplicationContext(), "获取链接失败");
                }
                break;

            // These cases hide the tip overlay for this visit only. point_out_noever below also
            // stores the choice, so initViews hides the overlay on later visits.
            case R.id.point_out_cha:
            case R.id.point_out_know:
            case R.id.rl_point_out:
                mRlPointOut.setVisibility(View.GONE);
                break;
            case R.id.point_out_noever:
                UserMessage.getInstance().setIstEnterSpeed(true);
                mRlPointOut.setVisibility(View.GONE);
                break;
            case R.id.point_out_cha_people:
            case R.id.point_out_know_people:
            case R.id.rl_point_out_people:
                mRlPointoutPeople.setVisibility(View.GONE);
                break;
            // Opens the partner search screen.
            case R.id.search:
                Intent intent = new Intent(this, SpeedSearchPartnersActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so messages run
     * on that thread's looper. Message 0 reloads the first page, 1 appends the next page, and
     * other values are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    LoadCommonChainList();
                    break;

                case 1:
                    LoadMoreCommonChainList();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the result of each JShareInterface.share call in onClick, and each callback first
     * closes any loading dialog.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            Toast.makeText(SpeedRecommendActivity2.this, "分享成功", Toast.LENGTH_SHORT).show();
            // After a successful share, the limit counters are updated with an empty id and type
            // "1".
            UpdateFriendChainCircleLimitTimes.updateLimitTimes(SpeedRecommendActivity2.this, "", "1");
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Error handling per platform and error code is passed to JPushShareError. The log
            // line records the action, the platform name and the error message.
            JPushShareError.getInstance().doJPushShareError(SpeedRecommendActivity2.this, platform, errorCode);
            Log.i("分享失败-=-=-=-=-action", "action:" + action + ",platform.getName():" + platform.getName() + "，错误：" + error.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int action) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            Toast.makeText(SpeedRecommendActivity2.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

}
