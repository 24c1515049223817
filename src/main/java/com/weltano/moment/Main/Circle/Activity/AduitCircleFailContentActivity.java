/*
 * Shows one shared circle post that was blocked in review, with the reason it was blocked.
 * onCreate reads the post id and reason from the launching intent, binds every post view into a
 * ViewHolder, shows a loading dialog and then sends a GET request for the post. The request
 * callback closes the dialog and, on a 200 response with data, parses a CircleShare and hands it
 * to notifyUpdateUI. That method fills the holder's views and attaches click handlers that open
 * profiles, the browser, a picture viewer or the video player. initViews must run before the
 * request, because the callbacks use the dialog and the holder it creates.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NineGridTestLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity state is set up in a fixed order: initData fills the ids and reason, initViews creates
 * the dialog and holder, and the network callback reads both later on the UI.
 */
public class AduitCircleFailContentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Post id from the "shareId" intent extra, appended unchanged to the request URL; if the extra
     * is missing, string concatenation puts the text "null" into the URL.
     */
    private String shareId;
    /**
     * Created and filled once in initViews, then read by notifyUpdateUI and by every click handler
     * it installs.
     */
    private ViewHolder holder;
    /**
     * Shown in initViews and dismissed in both the Success and Fail callbacks, so every finished
     * request closes it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Root of the post views; notifyUpdateUI makes it visible only after a non-null post has been
     * parsed.
     */
    private LinearLayout layout;
    private TextView mTvTitle;
    private TextView mTvReason;
    /**
     * The initializer is replaced in initData by the "reason" extra, which may be null, so
     * initViews falls back to this same text when the value is empty.
     */
    private String reason = "分享圈被屏蔽";
    /**
     * Current user's id, compared with the uids in the like and share lists to choose which
     * profile screen a tapped name opens.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout supplies its own title view (layout_actionbar_title), so the support action
        // bar is hidden.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aduit_circle_fail_content);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must come first because initViews decides the reason text from the value read
        // here.
        initData();
        initViews();
        // Started last, since its callbacks dismiss loadingDialog and fill the holder views that
        // initViews has just created.
        getCircleContent();
    }

    /**
     * Reads launch input and the logged-in user's id; no validation is done here, and empty values
     * are handled where they are used.
     */
    private void initData() {
        shareId = getIntent().getStringExtra("shareId");
        reason = getIntent().getStringExtra("reason");
        uid = UserMessage.getInstance().GetId();
    }

    /**
     * Binds all views once and shows the loading dialog before any network work starts.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(AduitCircleFailContentActivity.this, "正在加载");
        // The dialog stays up until the request ends, either in Success or in Fail.
        loadingDialog.show();
        layout = (LinearLayout) findViewById(R.id.layout);
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mTvReason = (TextView)findViewById(R.id.aduit_circle_fail_reason);
        mTvTitle.setText("圈屏蔽");
        // TextUtils.isEmpty is true for both null and "", so a missing or blank reason extra shows
        // the default text.
        if(TextUtils.isEmpty(reason)){
            mTvReason.setText("分享圈被屏蔽");
        }else {
            mTvReason.setText(reason);
        }
        // Each holder field maps to one view id in the activity layout; notifyUpdateUI relies on
        // all of them being non-null.
        holder = new ViewHolder();
        holder.head = (CircleImageView) findViewById(R.id.circle_share_head);
        holder.name = (TextView) findViewById(R.id.circle_share_name);
        holder.vip = (ImageView) findViewById(R.id.circle_share_vip);
        holder.identify = (ImageView) findViewById(R.id.circle_share_real_name);
        holder.time = (TextView) findViewById(R.id.circle_share_time);
        holder.relationship = (TextView) findViewById(R.id.circle_share_relationship);
        holder.from = (TextView) findViewById(R.id.circle_share_from);
        holder.title = (TextView) findViewById(R.id.circle_share_title);
        holder.idea = (TextView) findViewById(R.id.circle_share_idea);
        holder.ideaLayout = (LinearLayout) findViewById(R.id.circle_share_idea_layout);
        holder.content = (HighLightTextView) findViewById(R.id.circle_share_content);
        holder.times = (TextView) findViewById(R.id.circle_share_see_times);
        holder.prise = (TextView) findViewById(R.id.circle_share_prise);
        holder.comment = (TextView) findViewById(R.id.circle_share_comment);
        holder.repost = (TextView) findViewById(R.id.circle_share_repost);
        holder.share_to_others = (ImageView) findViewById(R.id.share_to_others);
        holder.tip_off = (ImageView) findViewById(R.id.circle_share_tip_off);
        holder.goodsHead = (ImageView) findViewById(R.id.circle_share_goods_img);
        holder.goodsSource = (TextView) findViewById(R.id.circle_share_goods_source);
        holder.goodsName = (TextView) findViewById(R.id.circle_share_goods_name);
        holder.goodsDesc = (TextView) findViewById(R.id.circle_share_goods_desc);
        holder.layout = (NineGridTestLayout) findViewById(R.id.circle_share_nine_grid_layout);
        holder.videoLayout = (LinearLayout) findViewById(R.id.circle_share_video_frame_layout);
        holder.videoFrameImg = (ImageView) findViewById(R.id.circle_share_video_frame_image);
        holder.productLayout = (LinearLayout) findViewById(R.id.circle_share_product_layout);
        holder.buy = (TextView) findViewById(R.id.circle_share_product_to_buy);
        holder.priseListContainer = (LinearLayout) findViewById(R.id.circle_share_prise_layout);
        holder.shareListContainer = (LinearLayout) findViewById(R.id.circle_share_to_others_layout);
        holder.priseListLayout = (TagFlowLayout) findViewById(R.id.circle_share_prise_list);
        holder.shareListLayout = (TagFlowLayout) findViewById(R.id.circle_share_to_others_list);
        holder.commentListLayout = (LinearLayout) findViewById(R.id.circle_share_comment_list);
        holder.spitView = findViewById(R.id.comment_spit_view);
    }

    /**
     * Fetches the post by id with a GET request and routes the JSON result to notifyUpdateUI or to
     * a toast.
     */
    private void getCircleContent() {
        // The URL is plain concatenation: for shareId "42" it is Urls.CircleUrl + Urls.getMoment4
        // + "42", with no encoding of the id.
        VolleyResult volleyResult = new VolleyResult(AduitCircleFailContentActivity.this, Urls.CircleUrl + Urls.getMoment4 + shareId, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // The body is first parsed into a Result envelope; only code 200 is treated as
                // success, and its data field holds the post as a nested JSON string.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // A 200 response with empty data only shows a toast, and notifyUpdateUI is not
                    // called, so the post views stay unfilled.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "圈详情为空");
                    } else {
                        // The data string is parsed a second time, this time into the CircleShare
                        // bean that notifyUpdateUI renders.
                        final CircleShare cs = JSON.parseObject(response.getData(), CircleShare.class);
                        notifyUpdateUI(cs);
                    }
                } else {
                    // For any non-200 code the server message is shown when present, otherwise a
                    // generic failure text.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "获取圈详情失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Network-level failure: the dialog is closed and the error text from VolleyResult
                // is shown as is.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });
        // The request only starts here; building VolleyResult alone sends nothing.
        volleyResult.StartUseGetMethodToAchieveData();
    }

    /**
     * Renders a parsed post into the holder views and installs their click handlers; a null post
     * changes nothing on screen.
     */
    private void notifyUpdateUI(final  CircleShare cs){
        if(cs!=null){
            layout.setVisibility(View.VISIBLE);
            // Any exception while setting up the like list hides its container instead of ending
            // the whole render, so the remaining fields are still filled.
            try {
                final List<UserBean> priseList = cs.getPriseList();
                // A null or empty like list hides the container, so no empty tag row is shown.
                if (priseList == null || priseList.isEmpty()) {
                    holder.priseListContainer.setVisibility(View.GONE);
                } else {
                    holder.priseListContainer.setVisibility(View.VISIBLE);
                    // Each tag is one liker's label; the item is read from priseList by position
                    // rather than from the adapter's userBean argument.
                    TagAdapter<UserBean> mPriseAdapter = new TagAdapter<UserBean>(priseList) {
                        @Override
                        public View getView(FlowLayout parent, int position, UserBean userBean) {
                            final UserBean user = priseList.get(position);
                            // Inflated with a null parent, so the flow layout supplies the layout
                            // params when it adds the tag.
                            View view = LayoutInflater.from(AduitCircleFailContentActivity.this).inflate(R.layout.item_circle_prise_list, null);
                            TextView priseName = (TextView) view.findViewById(R.id.prise_name);
                            ImageView priseImg = (ImageView) view.findViewById(R.id.prise_name_img);
                            // The name icon is always hidden; the tags show text only.
                            priseImg.setVisibility(View.GONE);
                            // Label rule: nickname, or the default unknown-user text when the
                            // nickname is empty; an amount suffix in full-width brackets is added
                            // when the amount parses above 0; the separator "、" follows every tag
                            // except the last. With likers A amount "5", a nameless one with no
                            // amount, and C amount "0", the tags read "A（5元）、", the unknown-user
                            // text plus "、", and "C".
                            if (TextUtils.isEmpty(user.getNickname())) {
                                if (position == priseList.size() - 1) {
                                    // The empty check comes first so Double.parseDouble never sees
                                    // null or ""; a non-numeric amount still makes it throw
                                    // NumberFormatException.
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        priseName.setText("不知道是谁（" + user.getAmount() + "元）");
                                    } else {
                                        priseName.setText("不知道是谁");
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        priseName.setText("不知道是谁（" + user.getAmount() + "元）、");
                                    } else {
                                        priseName.setText("不知道是谁、");
                                    }
                                }
                            } else {
                                if (position == priseList.size() - 1) {
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        priseName.setText(user.getNickname() + "（" + user.getAmount() + "元）");
                                    } else {
                                        priseName.setText(user.getNickname());
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        priseName.setText(user.getNickname() + "（" + user.getAmount() + "元）、");
                                    } else {
                                        priseName.setText(user.getNickname() + "、");
                                    }
                                }
                            }
                            return view;
                        }
                    };
                    // Setting the adapter is what builds the tags; getView runs once for each list
                    // entry.
                    holder.priseListLayout.setAdapter(mPriseAdapter);
                    // A tag with an empty uid does nothing; the current user's own uid opens
                    // MyInformationsActivity, and any other uid opens OnesInformationActivity3
                    // with that uid under the "accid" extra.
                    holder.priseListLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            if (!TextUtils.isEmpty(priseList.get(position).getUid())) {
                                if(uid.equals(priseList.get(position).getUid())){
                                    Intent intent = new Intent(AduitCircleFailContentActivity.this, MyInformationsActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(AduitCircleFailContentActivity.this, OnesInformationActivity3.class);
                                    intent.putExtra("accid", priseList.get(position).getUid());
                                    startActivity(intent);
                                }
                            }
                            // Returning true marks the tap as handled.
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                // Hides the whole like section when building it failed.
                holder.priseListContainer.setVisibility(View.GONE);
            }
            // The share list is built exactly like the like list, with its own container, flow
            // layout and try block, so a failure in one section does not hide the other.
            try {
                final List<UserBean> shareList = cs.getShareList();
                if (shareList == null || shareList.isEmpty()) {
                    holder.shareListContainer.setVisibility(View.GONE);
                } else {
                    holder.shareListContainer.setVisibility(View.VISIBLE);
                    // The same item layout and view ids as the like tags are reused for share
                    // tags.
                    TagAdapter<UserBean> mShareAdapter = new TagAdapter<UserBean>(shareList) {
                        @Override
                        public View getView(FlowLayout parent, int position, UserBean userBean) {
                            final UserBean user = shareList.get(position);
                            View view = LayoutInflater.from(AduitCircleFailContentActivity.this).inflate(R.layout.item_circle_prise_list, null);
                            TextView shareName = (TextView) view.findViewById(R.id.prise_name);
                            ImageView shareImg = (ImageView) view.findViewById(R.id.prise_name_img);
                            shareImg.setVisibility(View.GONE);
                            // Same label rule as the like tags: nickname or unknown-user text, an
                            // amount suffix only above 0, and "、" after every tag but the last.
                            if (TextUtils.isEmpty(user.getNickname())) {
                                if (position == shareList.size() - 1) {
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        shareName.setText("不知道是谁（" + user.getAmount() + "元）");
                                    } else {
                                        shareName.setText("不知道是谁");
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        shareName.setText("不知道是谁（" + user.getAmount() + "元）、");
                                    } else {
                                        shareName.setText("不知道是谁、");
                                    }

                                }
                            } else {
                                if (position == shareList.size() - 1) {
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        shareName.setText(user.getNickname() + "（" + user.getAmount() + "元）");
                                    } else {
                                        shareName.setText(user.getNickname());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0) {
                                        shareName.setText(user.getNickname() + "（" + user.getAmount() + "元）、");
                                    } else {
                                        shareName.setText(user.getNickname() + "、");
                                    }

                                }
                            }
                            return view;
                        }
                    };
                    holder.shareListLayout.setAdapter(mShareAdapter);
                    // Same navigation rule as the like tags: empty uid ignored, own uid to
                    // MyInformationsActivity, others to OnesInformationActivity3 with "accid".
                    holder.shareListLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            if (!TextUtils.isEmpty(shareList.get(position).getUid())) {
                                if(uid.equals(shareList.get(position).getUid())){
                                    Intent intent = new Intent(AduitCircleFailContentActivity.this, MyInformationsActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(AduitCircleFailContentActivity.this, OnesInformationActivity3.class);
                                    intent.putExtra("accid", shareList.get(position).getUid());
                                    startActivity(intent);
                                }
                            }
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                // Hides the share section when building it failed.
                holder.shareListContainer.setVisibility(View.GONE);
            }
            // Empty content shows a placeholder text rather than leaving the body blank.
            if (TextUtils.isEmpty(cs.getContent())) {
                holder.content.setText("什么也没留下...");
            } else {
                holder.content.setText(cs.getContent());
            }
            // Only URL taps act; mention and topic taps are received but do nothing on this
            // screen.
            holder.content.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                @Override
                public void onAtClick(String at) {

                }

                @Override
                public void onTopicClick(String topic) {

                }

                @Override
                public void onUrlClick(String url) {
                    // A non-empty URL is opened with an implicit view intent, so whichever app
                    // handles the URI (usually a browser) takes over; the URL is passed to
                    // Uri.parse unchanged.
                    if(!TextUtils.isEmpty(url)){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }

                }
            });
            // The author name falls back to the unknown-user text when the nickname is empty.
            if (TextUtils.isEmpty(cs.getNickname())) {
                holder.name.setText("不知道是谁");
            } else {
                holder.name.setText(cs.getNickname());
            }
            // Default avatar for loading, empty URI and failure, cached in memory and on disk; the
            // same options object is reused later for the product picture.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head, options);
            // The proxy label is visible only when proxy is "1"; an empty or any other value sets
            // a text but hides the view.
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
            // The relation label is visible only for "-1"; "1" (self or fan), "-2" and any other
            // value set a text but keep the view hidden.
            if (TextUtils.isEmpty(cs.getRelation())) {
                holder.relationship.setText("未知");
                holder.relationship.setVisibility(View.GONE);
            } else {
                if ("1".equals(cs.getRelation())) {
                    // For relation "1", the current user's id is compared with the post author's
                    // id to choose between the self and fan label.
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
                    // 判断是否是好友
                    holder.relationship.setVisibility(View.GONE);
                    // For an unlisted relation value, NIM's FriendService decides between the
                    // friend and fan label for the author's id.
                    if (NIMClient.getService(FriendService.class).isMyFriend(cs.getUserId())) {
                        holder.relationship.setText("好友");
                    } else {
                        holder.relationship.setText("粉丝");
                    }
                }

            }
            // An empty create date shows the unknown text; otherwise the raw string is passed to
            // TimeUtil.Millisecond2Date for display.
            if (TextUtils.isEmpty(cs.getCreateDate())) {
                holder.time.setText("未知");
            } else {
                holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
            }
            // The title is hidden when empty and shown otherwise; the placeholder text set for the
            // empty case is not visible.
            if (TextUtils.isEmpty(cs.getTitle())) {
                holder.title.setText("未知");
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(cs.getTitle());
                holder.title.setVisibility(View.VISIBLE);
            }
            // The share-feeling block is hidden as a whole when empty, so its placeholder text is
            // never seen.
            if (TextUtils.isEmpty(cs.getShareFeeling())) {
                holder.ideaLayout.setVisibility(View.GONE);
                holder.idea.setText("暂无分享心得");
            } else {
                holder.ideaLayout.setVisibility(View.VISIBLE);
                holder.idea.setText(cs.getShareFeeling());
            }
            // Each counter is prefixed with two spaces and shows 0 when the value is empty; the
            // value is not checked to be numeric.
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
            // Liked state: only "1" gives the blue icon and makes the counter non-clickable; empty
            // or any other value gives the gray, clickable version.
            if (TextUtils.isEmpty(cs.getLiked())) {
                holder.prise.setClickable(true);
                Drawable leftDrawable = getResources().getDrawable(R.mipmap.gray_prise);
                // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set
                // to its intrinsic minimum size first; without them the icon would have zero size.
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
            // Share icon: a non-red-packet post gets the normal share icon; a red-packet post that
            // has not ended (isEnd non-empty and not "1") and is not yet shared by this user gets
            // the claimable icon; every other red-packet case gets the plain red-packet icon.
            // Example: isRedPacketMoment "1", isEnd "0", shared "0" gives the claimable icon, and
            // shared "1" gives the plain one.
            if (TextUtils.isEmpty(cs.getIsRedPacketMoment())) {
                holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.share_to_others));
            } else {
                if ("1".equals(cs.getIsRedPacketMoment())) {
                    // An empty isEnd counts as ended here, so it falls through to the plain
                    // red-packet icon.
                    if (!TextUtils.isEmpty(cs.getIsEnd()) && !"1".equals(cs.getIsEnd())) {
                        if ("1".equals(cs.getShared())) {
                            holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.red_envelpope));
                        } else {
                            if (!"1".equals(cs.getIsEnd()) && !"1".equals(cs.getShared())) {
                                holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.can_get_red_envelope));
                            } else {
                                holder.share_to_others.setImageDrawable(getResources().getDrawable(R.mipmap.red_envelpope));
                            }
                        }
                    } else {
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
            // Each product text falls back to the unknown text when empty, even if the product
            // block ends up hidden.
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
            // The product block is shown only when the post carries a product URL.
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
            holder.layout.setIsShowAll(false);
            // scalePic is a ";"-separated list of picture URLs ("a;b;c" gives three grid items);
            // with no pictures the grid is hidden, and String.split drops trailing empty entries.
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
            // The video block appears only when a frame image exists; the frame uses the generic
            // loading image as placeholder.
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
            // A grid tap opens the large-picture viewer at the tapped index and needs both the pic
            // and scalePic strings; if either is empty the tap is ignored.
            holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
                @Override
                public void OnItemClickListener(int pos) {
                    if (cs == null || TextUtils.isEmpty(cs.getPic()) || TextUtils.isEmpty(cs.getScalePic())) {
                        return;
                    }
                    Intent2LookBigPic.toLookBigPic(AduitCircleFailContentActivity.this, holder.layout, pos, cs.getScalePic(), cs.getPic());
                }
            });
            // Playback needs both a frame and a video URL; otherwise a cannot-play message is
            // shown instead of opening PlayVideoActivity.
            holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(cs.getVideoFrame()) || TextUtils.isEmpty(cs.getVideo())) {
                        WarnMessage.ShowMessage(AduitCircleFailContentActivity.this, "不能播放此视频");
                    } else {
                        Intent intent = new Intent(AduitCircleFailContentActivity.this, PlayVideoActivity.class);
                        intent.putExtra("video", cs.getVideo());
                        intent.putExtra("videoFrame", cs.getVideoFrame());
                        startActivity(intent);
                    }
                }
            });


            // The product picture loads only when its scaled URL exists, using the avatar options,
            // so a failure shows the default avatar image.
            if (!TextUtils.isEmpty(cs.getProductScalePic())) {
                ImageLoader.getInstance().displayImage(cs.getProductScalePic(), holder.goodsHead, options);
            }
            // Tapping the product picture opens the viewer at index 0 and requires both the scaled
            // and full product picture URLs.
            holder.goodsHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cs == null || TextUtils.isEmpty(cs.getProductScalePic()) || TextUtils.isEmpty(cs.getProductPic())) {
                        return;
                    }
                    Intent2LookBigPic.toLookBigPic(AduitCircleFailContentActivity.this, holder.goodsHead, 0, cs.getProductScalePic(), cs.getProductPic());
                }
            });
            // Tapping the author's avatar opens the user's own profile screen when the author is
            // the current user, and otherwise the other-user screen with the author id as "accid".
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserMessage.getInstance().GetId().equals(cs.getUserId())) {
                        startActivity(new Intent(AduitCircleFailContentActivity.this, MyInformationsActivity.class));
                    } else {
                        Intent intent = new Intent(AduitCircleFailContentActivity.this, OnesInformationActivity3.class);
                        intent.putExtra("accid", cs.getUserId());
                        startActivity(intent);
                    }
                }
            });
            // The VIP badge is shown only for "1"; null or any other value hides it.
            String isVip = cs.getIsVip();
            if ("1".equals(isVip)) {  //isVip 1是已经VIP
                holder.vip.setVisibility(View.VISIBLE);
            } else {
                holder.vip.setVisibility(View.GONE);
            }
            // The identity badge follows the same rule: visible only when the ID-card flag is "1".
            if ("1".equals(cs.getIsIdcardAuth())) {
                holder.identify.setVisibility(View.VISIBLE);
            } else {
                holder.identify.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles only the back control, which finishes the activity; clicks on any other id are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Holds the views bound once in initViews so notifyUpdateUI and its handlers can reach them
     * without repeated findViewById calls.
     */
    private class ViewHolder{
        CircleImageView head;                   //头像
        ImageView vip;                         //vip图标
        ImageView identify;                    //身份认证
        TextView name;                          //姓名
        TextView time;                          //时间
        TextView relationship;                  //身份关系
        TextView from;                          //代理
        TextView title;                         //标题
        TextView idea;                          //心得
        LinearLayout ideaLayout;                 //分享心得布局
        HighLightTextView content;              //分享内容
        /**
         * Nine-grid picture area, filled from the split scalePic list and opening the picture
         * viewer on tap.
         */
        NineGridTestLayout layout;
        LinearLayout videoLayout;               //视频布局
        ImageView videoFrameImg;                //视频封面图
        TextView times;                         //浏览次数
        TextView prise;                         //点赞数
        TextView comment;                       //评论数
        TextView repost;                        //转发数
        ImageView share_to_others;             //转发
        ImageView tip_off;                      //举报图标
        ImageView goodsHead;                   //商品头像
        TextView goodsSource;                //商品来源
        TextView goodsName;                     //商品名称
        TextView goodsDesc;                     //商品描述
        TextView buy;                           //去购买
        LinearLayout productLayout;              //产品分享布局

        LinearLayout priseListContainer;         //点赞列表
        LinearLayout shareListContainer;        //分享列表
        TagFlowLayout priseListLayout;          //点赞列表布局
        TagFlowLayout shareListLayout;          //分享列表布局

        LinearLayout commentListLayout;         //全部评论列表布局
        View spitView;   //分割线

    }
}
