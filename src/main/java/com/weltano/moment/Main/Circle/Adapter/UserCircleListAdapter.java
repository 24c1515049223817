/*
 * Binds a list of CircleShare posts into reusable row views and wires each row's taps either to
 * starting activities directly or to a CircleShareCallBack that receives the list position.
 * getView fills one row in this order: the nested comment rows, the author details, the post text,
 * the counters, the product card and the picture grid. The post text uses two HighLightTextView
 * widgets, one capped at three lines and one uncapped, plus a toggle label. Per-position state in
 * mTextStateList and isLoading, together with the position-keyed view maps, decides which widget
 * shows and keeps that choice when views are recycled. On its first display a position's line
 * count is measured in a pre-draw callback; later binds replay the stored state. When items are
 * appended to the backing list, setNotifyDataChanged must be called with the number added, so
 * isLoading has entries for the new positions before getView reads them.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户分享列表的适配器
 */

public class UserCircleListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load drawables, reach the clipboard service and start every activity
     * these rows open.
     */
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list reference, so items the
     * caller appends appear here once a notify call refreshes the list.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Holder of the row currently being bound; getView reassigns it on every call. Listeners that
     * need this row's views after the call returns copy them into final locals first.
     */
    private ViewHolder holder;
    /**
     * Receives like, comment, repost, share, report, reply and delete actions, identified by list
     * position and, for comments, by comment index.
     */
    private CircleShareCallBack callBack;
    /**
     * Current user's id, read once at construction and compared with comment and post author ids
     * to choose between own-profile or delete behaviour and other-profile or reply behaviour.
     */
    private String uid;

    // spanTv 的最大行数及其展开状态
    private final int MAX_LINE_COUNT = 3;
    /**
     * Values stored per position in mTextStateList. UNKNOWN means the text is not measured yet.
     * NOT_OVERFLOW means it fits in MAX_LINE_COUNT lines, so only the uncapped view shows and the
     * toggle is hidden. COLLAPSED shows the capped view with the expand label. EXPANDED shows the
     * uncapped view with the collapse label.
     */
    private final int STATE_UNKNOWN = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;

    /**
     * False until getView has bound that position once. A false entry makes getView reset the text
     * state to UNKNOWN so the line count gets measured. Filled by the constructor for the initial
     * items and by setNotifyDataChanged for appended ones.
     */
    private Map<Integer, Boolean> isLoading = new HashMap<>(); // 标志位，标志已经初始化完成
    /**
     * Expansion state per position. It outlives view recycling, so a row scrolled back into view
     * shows the same collapsed or expanded form.
     */
    private SparseArray<Integer> mTextStateList = new SparseArray<>();
    /**
     * Views most recently bound to each position: the capped or measuring content view, then the
     * uncapped content view, then the toggle label. Listeners look these up by position when they
     * run, so they act on whichever row view last displayed that position.
     */
    private Map<Integer, HighLightTextView> spanTv = new HashMap<>();
    private Map<Integer, HighLightTextView> spanTv2 = new HashMap<>();
    private Map<Integer, TextView> exOrCoTv = new HashMap<>();

    @Override
    public int getCount() {
        return mData.size();
    }


    /**
     * Keeps the given list by reference, caches the user id and registers every current index as
     * not yet bound. For example, a list of 10 posts gives isLoading keys 0 to 9, all false.
     */
    public UserCircleListAdapter(Activity activity, List<CircleShare> mData, CircleShareCallBack callBack) {
        this.activity = activity;
        this.mData = mData;
        this.callBack = callBack;
        uid = UserMessage.getInstance().GetId();
        mTextStateList.clear();
        spanTv.clear();
        spanTv2.clear();
        exOrCoTv.clear();
        isLoading.clear();
        for (int i = 0; i < mData.size(); i++) {
            isLoading.put(i, false);
        }
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The position doubles as the row id, so ids shift whenever items before a row are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every widget's text, visibility and listener is set on each call, because a recycled view
     * still carries the values and listeners of the post it showed last.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CircleShare cs = mData.get(position);
        // Inflates only when no recycled view is supplied. The holder is stored as the view's tag
        // so later binds of the same view skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_share_list, null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.circle_share_head);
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
            holder.content2 = (HighLightTextView) convertView.findViewById(R.id.circle_share_content2);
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
            holder.productLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_product_layout);
            holder.buy = (TextView) convertView.findViewById(R.id.circle_share_product_to_buy);
            holder.commentListLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_comment_list);
            holder.spitView = convertView.findViewById(R.id.comment_spit_view);
            holder.expandOrCollapse = (TextView) convertView.findViewById(R.id.tv_expand_or_collapse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The comment list is rebuilt on every bind, one inflated row per MomentList. Any
        // exception in this block hides both the comment area and its divider instead of failing
        // the whole post row.
        try {
            List<MomentList> array = cs.getList();
            if (array != null && !array.isEmpty()) {
                holder.commentListLayout.setVisibility(View.VISIBLE);
                holder.spitView.setVisibility(View.VISIBLE);
                // Needed because a recycled row's layout still holds the comment rows of the post
                // it showed before.
                holder.commentListLayout.removeAllViews();
                for (int i = 0; i < array.size(); i++) {
                    final MomentList m = array.get(i);
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_circle_comment, null);
                    TextView commentName = (TextView) view.findViewById(R.id.item_comment_name);
                    TextView commentName2 = (TextView) view.findViewById(R.id.item_comment_name2);
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_comment_layout);
                    HighLightTextView commentContent = (HighLightTextView) view.findViewById(R.id.item_comment_content);
                    // An empty comment shows a placeholder text instead of a blank line.
                    if (TextUtils.isEmpty(m.getComment())) {
                        commentContent.setText("无");
                    } else {
                        commentContent.setText(m.getComment());
                    }
                    // For a reply, the second-name layout becomes visible: commentName gets the
                    // replied-to nickname and commentName2 gets the commenter followed by a colon.
                    // For a plain comment, only commentName shows, holding the commenter and the
                    // colon. Missing nicknames fall back to a placeholder.
                    if (m.isReplyed()) {
                        layout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(m.getReplyedNickName())) {
                            commentName.setText("不知道是谁");
                        } else {
                            commentName.setText("" + m.getReplyedNickName());
                        }
                        if (TextUtils.isEmpty(m.getCommentNickName())) {
                            commentName2.setText("不知道是谁:");
                        } else {
                            commentName2.setText(m.getCommentNickName() + ":");
                        }
                    } else {
                        layout.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(m.getCommentNickName())) {
                            commentName.setText("不知道是谁:");
                        } else {
                            commentName.setText(m.getCommentNickName() + ":");
                        }
                    }
                    // Matches the names shown above. For a reply, commentName shows the replied-to
                    // user, so that id is checked; otherwise it is the commenter's id. A match
                    // with the current user opens the own-profile screen, and anyone else's
                    // profile gets the id in the accid extra.
                    commentName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (m.isReplyed()) {
                                if (uid.equals(m.getReplyedUserId())) {
                                    Intent intent = new Intent(activity, MyInformationsActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, OnesInformationActivity3.class);
                                    intent.putExtra("accid", m.getReplyedUserId());
                                    activity.startActivity(intent);
                                }
                            } else {
                                if (uid.equals(m.getCommentUserId())) {
                                    Intent intent = new Intent(activity, MyInformationsActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, OnesInformationActivity3.class);
                                    intent.putExtra("accid", m.getCommentUserId());
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                    // commentName2 is visible only for replies and always holds the commenter, so
                    // only the commenter id is checked.
                    commentName2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (uid.equals(m.getCommentUserId())) {
                                Intent intent = new Intent(activity, MyInformationsActivity.class);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, OnesInformationActivity3.class);
                                intent.putExtra("accid", m.getCommentUserId());
                                activity.startActivity(intent);
                            }
                        }
                    });
                    // Copies the raw comment text. Returning true consumes the long press, so the
                    // click listener below does not also fire for it.
                    commentContent.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(m.getComment());
                            WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                            return true;
                        }
                    });
                    // Index of this comment inside the post's list, captured with position, so the
                    // callback can locate both the post and the comment.
                    final int finalI = i;
                    commentContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The author checked is the commenter for a reply and for a plain
                            // comment; a match lets the current user delete the comment, anyone
                            // else gets a reply.
                            if (!m.isReplyed()) {
                                // delete receives the comment's cid plus both indices; reply
                                // receives the MomentList itself so the caller can address the
                                // commenter.
                                if (uid.equals(m.getCommentUserId())) {
                                    callBack.delete(m.getCid(), position, finalI);
                                } else {
                                    callBack.reply(position, finalI, m);
                                }
                            } else {
                                if (uid.equals(m.getCommentUserId())) {
                                    callBack.delete(m.getCid(), position, finalI);
                                } else {
                                    callBack.reply(position, finalI, m);
                                }
                            }
                        }
                    });
                    // Only URL taps do anything here; they open the link with the VIEW action, and
                    // topic or @ taps are ignored. Empty URLs are skipped before Uri.parse.
                    commentContent.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                        @Override
                        public void onUrlClick(String url) {
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onTopicClick(String topic) {
                        }

                        @Override
                        public void onAtClick(String at) {
                        }
                    });
                    // Rows are added in list order, so the display order matches the order of the
                    // post's comment list.
                    holder.commentListLayout.addView(view);
                }

            } else {
                holder.commentListLayout.setVisibility(View.GONE);
                holder.spitView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Also runs when a failure happens after some comment rows were added; those rows stay
            // in the layout but the layout is hidden.
            holder.commentListLayout.setVisibility(View.GONE);
            holder.spitView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(cs.getNickname())) {
            holder.name.setText("不知道是谁");
        } else {
            holder.name.setText(cs.getNickname());
        }


        // Rebuilt on every bind. The default avatar appears while loading, for an empty URI and on
        // failure, and images are cached in memory and on disk. The same options are reused for
        // the product thumbnail further down.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .build();

        ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head, options);
        // Only the value "1" makes this label visible. Other values still set a text but keep the
        // label hidden, and its tap handler further down opens a chat with the author.
        if (TextUtils.isEmpty(cs.getProxy())) {
            holder.from.setText("未知");
            holder.from.setVisibility(View.GONE);
        } else if ("1".equals(cs.getProxy())) {
            holder.from.setText("招募代理中");
            holder.from.setVisibility(View.VISIBLE);
        } else {
            holder.from.setText("不招募代理");
            holder.from.setVisibility(View.GONE);
        }

        // Only "-1" leaves the relationship label visible. Every other branch sets a text and
        // hides it. The "1" branch compares ids to tell the user's own post apart, and the last
        // branch asks the NIM FriendService whether the author is a friend.
        if (TextUtils.isEmpty(cs.getRelation())) {
            holder.relationship.setText("未知");
            holder.relationship.setVisibility(View.GONE);
        } else if ("1".equals(cs.getRelation())) {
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


        // The stored date string is handed to TimeUtil.Millisecond2Date for display; an empty
        // value shows a placeholder.
        if (TextUtils.isEmpty(cs.getCreateDate())) {
            holder.time.setText("未知");
        } else {
            holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
        }

        // Title and share-feeling sections are hidden when empty. Their placeholder texts are
        // still set, so a recycled row never keeps the previous post's text.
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

        // 全文效果部分
        spanTv.put(position, holder.content);
        // Registering this row's views under position lets the listeners created below, and later
        // taps, find the widgets that currently display this post.
        spanTv2.put(position, holder.content2);
        exOrCoTv.put(position, holder.expandOrCollapse);
        // Recorded so the pre-draw callback can tell whether this row view was recycled to another
        // position before it was drawn.
        holder.boundPosition = position;
        //标志位，标志已经初始化完成
        if (!isLoading.get(position)) {
            //设置文字未知
            mTextStateList.put(position, STATE_UNKNOWN);
        } else {
            // An already bound position keeps whatever state was recorded for it earlier, for
            // example COLLAPSED after measuring or EXPANDED after a tap.
            mTextStateList.put(position, mTextStateList.get(position));
        }
        // Marks the position as bound, so the next bind replays the stored state instead of
        // resetting it to UNKNOWN.
        isLoading.put(position, true);
        // Empty content hides both text views. Otherwise the capped view starts visible so it can
        // be laid out and measured, and the uncapped view starts hidden.
        if (TextUtils.isEmpty(cs.getContent())) {
            spanTv.get(position).setText("未知");
            spanTv2.get(position).setText("未知");
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setVisibility(View.GONE);
        } else {
            spanTv.get(position).setText(cs.getContent());
            spanTv2.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
            spanTv2.get(position).setVisibility(View.GONE);
        }

        // In the UNKNOWN state, spanTv is laid out without a line cap and a one-shot pre-draw
        // listener reads getLineCount before the first frame, then switches to the matching
        // display. Example: a post laid out in 5 lines gives 5 > 3, so spanTv is capped to 3
        // lines, the expand label shows, and COLLAPSED is stored. A 2-line post moves to spanTv2
        // and is stored as NOT_OVERFLOW.
        if (mTextStateList.get(position) == STATE_UNKNOWN) {
            //首次显示时，绘制前测量行数以确定状态
            final ViewHolder bound = holder;
            spanTv.get(position).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the measurement runs once; otherwise onPreDraw would fire
                    // before every frame of this view.
                    spanTv.get(position).getViewTreeObserver().removeOnPreDrawListener(this);
                    // 该行已被复用到别的位置时不测量
                    if (bound.boundPosition != position) {
                        // The view now shows another post, so its line count does not belong to
                        // this position. Nothing is stored and the state stays UNKNOWN, which
                        // makes the next bind of this position measure again.
                        return true;
                    }
                    //如果内容显示超过最大显示行数
                    if (spanTv.get(position).getLineCount() > MAX_LINE_COUNT) {
                        spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
                        spanTv.get(position).setVisibility(View.VISIBLE);
                        spanTv2.get(position).setVisibility(View.GONE);
                        exOrCoTv.get(position).setVisibility(View.VISIBLE);
                        exOrCoTv.get(position).setText("全文");
                        mTextStateList.put(position, STATE_COLLAPSED);
                        //如果内容显示没有超过最大显示行数
                    } else {
                        spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                        spanTv.get(position).setVisibility(View.GONE);
                        spanTv2.get(position).setVisibility(View.VISIBLE);
                        exOrCoTv.get(position).setVisibility(View.GONE);
                        mTextStateList.put(position, STATE_NOT_OVERFLOW);
                    }
                    // Returning true lets the current frame draw with the visibility just chosen.
                    return true;
                }
            });
            // Clears any three-line cap left on a recycled view, so the line count measured in the
            // listener covers the whole text.
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
            //折叠状态
        } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED) {
            exOrCoTv.get(position).setText("全文");
            exOrCoTv.get(position).setVisibility(View.VISIBLE);
            spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.GONE);
        } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED) {
            exOrCoTv.get(position).setText("收起");
            exOrCoTv.get(position).setVisibility(View.VISIBLE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.VISIBLE);
        } else if (mTextStateList.get(position) == STATE_NOT_OVERFLOW) {
            mTextStateList.put(position, STATE_NOT_OVERFLOW);
            exOrCoTv.get(position).setText("unknown");
            exOrCoTv.get(position).setVisibility(View.GONE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.VISIBLE);
        } else {
            mTextStateList.put(position, STATE_NOT_OVERFLOW);
            exOrCoTv.get(position).setText("unknown");
            exOrCoTv.get(position).setVisibility(View.GONE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.VISIBLE);
        }

        // Reads the state at tap time and flips COLLAPSED and EXPANDED, swapping which of the two
        // text views is visible. Any other state is set to NOT_OVERFLOW with the toggle hidden.
        // Because views are looked up by position, the tap changes the views registered most
        // recently for this post.
        exOrCoTv.get(position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //设置该状态的时候为原本的状态，文字为全文，所以单击之后变为文字展开的状态
                if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED) {
                    mTextStateList.put(position, STATE_EXPANDED);
                    exOrCoTv.get(position).setText("收起");
                    exOrCoTv.get(position).setVisibility(View.VISIBLE);
                    spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                    spanTv.get(position).setText(cs.getContent());
                    spanTv.get(position).setVisibility(View.GONE);
                    spanTv2.get(position).setText(cs.getContent());
                    spanTv2.get(position).setVisibility(View.VISIBLE);
                } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED) {
                    //设置该状态的时候为文字为展开的状态，点击之后变为文字折叠的状态
                    mTextStateList.put(position, STATE_COLLAPSED);
                    exOrCoTv.get(position).setText("全文");
                    exOrCoTv.get(position).setVisibility(View.VISIBLE);
                    spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
                    spanTv.get(position).setText(cs.getContent());
                    spanTv.get(position).setVisibility(View.VISIBLE);
                    spanTv2.get(position).setText(cs.getContent());
                    spanTv2.get(position).setVisibility(View.GONE);
                    //未超过最大行数，无法折叠
                } else {
                    mTextStateList.put(position, STATE_NOT_OVERFLOW);
                    exOrCoTv.get(position).setText("unknown");
                    exOrCoTv.get(position).setVisibility(View.GONE);
                    spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                    spanTv.get(position).setText(cs.getContent());
                    spanTv.get(position).setVisibility(View.GONE);
                    spanTv2.get(position).setText(cs.getContent());
                    spanTv2.get(position).setVisibility(View.VISIBLE);
                }
            }
        });
        // Both text views copy the full content on long press, whether the text is currently
        // collapsed or expanded.
        spanTv.get(position).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(cs.getContent());
                WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                return true;
            }
        });
        spanTv2.get(position).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(cs.getContent());
                WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                return true;
            }
        });
        // Same URL handling as in the comment rows; it is attached to both text views because
        // either one can be visible.
        spanTv.get(position).setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onUrlClick(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onTopicClick(String topic) {

            }

            @Override
            public void onAtClick(String at) {

            }
        });

        spanTv2.get(position).setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onUrlClick(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onTopicClick(String topic) {

            }

            @Override
            public void onAtClick(String at) {

            }
        });
        // Counts are shown with two leading spaces, and an empty value becomes "  0". The like,
        // comment and repost counts follow the same pattern below.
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
        // Only "1" shows the blue like icon and marks the label not clickable; an empty or any
        // other value shows the gray icon. setBounds is required because setCompoundDrawables
        // draws the drawable at the bounds it already has.
        if (TextUtils.isEmpty(cs.getLiked())) {
            holder.prise.setClickable(true);
            Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
        } else if ("1".equals(cs.getLiked())) {
            holder.prise.setClickable(false);
            Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.blue_prise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            holder.prise.setClickable(true);
            Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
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

        // Product source, name and description fall back to a placeholder. The whole product card
        // is shown only when a product URL exists.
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
                    activity.startActivity(intent);
                }
            }
        });

        holder.layout.setIsShowAll(false);

        // The scaled picture string is split on semicolons into URLs for the grid. For example
        // "a;b;c" gives three entries; String.split drops trailing empty pieces, so "a;b;" gives
        // two.
        if (TextUtils.isEmpty(cs.getScalePic())) {
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>();
            String[] arr = cs.getScalePic().split("\\;");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            holder.layout.setUrlList(list);
        }
        // Checks the liked flag again at tap time: an already liked post shows a message instead
        // of calling prise.
        holder.prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(cs.getLiked())) {
                    WarnMessage.ShowMessage(activity, "已经点过赞啦");
                } else {
                    callBack.prise(position);
                }
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.comment(position);
            }
        });
        // Reposting is passed on only when sourceMid equals "0". A null or any other value shows
        // the message that this share cannot be reposted.
        holder.repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"0".equals(cs.getSourceMid())) {
                    WarnMessage.ShowMessage(activity, "此条分享不可被转发");
                } else {
                    callBack.repost(position);
                }
            }
        });
        // A final copy is needed because the holder field is reassigned by later binds, and the
        // tap must use this row's grid as the source view for the picture viewer.
        final NineGridTestLayout gridLayout = holder.layout;
        holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos) {
                // The picture viewer opens only when both the full and the scaled picture strings
                // are present; it gets the tapped index.
                if (cs != null && !TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic())) {
                    Intent2LookBigPic.toLookBigPic(activity, gridLayout, pos, cs.getScalePic(), cs.getPic());
                }
            }
        });
        // With no product picture, a null URI is passed so the empty-URI default image replaces
        // any thumbnail left over from a recycled row.
        if (!TextUtils.isEmpty(mData.get(position).getProductScalePic()))
            ImageLoader.getInstance().displayImage(mData.get(position).getProductScalePic(), holder.goodsHead, options);
        else
            ImageLoader.getInstance().displayImage(null, holder.goodsHead, options);


        // A final copy of this row's thumbnail, used as the source view for the picture viewer;
        // the viewer always opens at index 0.
        final ImageView goodsHead = holder.goodsHead;
        holder.goodsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cs != null && !TextUtils.isEmpty(cs.getProductScalePic()) && !TextUtils.isEmpty(cs.getProductPic())) {
                    Intent2LookBigPic.toLookBigPic(activity, goodsHead, 0, cs.getProductScalePic(), cs.getProductPic());
                }
            }
        });

        // Share and report forward only the position, and only when a callback was supplied.
        holder.share_to_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callBack) {
                    callBack.shareToOthers(position);
                }
            }
        });
        holder.tip_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callBack) {
                    callBack.TipOffShare(position);
                }
            }
        });
        // Opens a direct chat session with the post's author, except when the author is the
        // current user.
        holder.from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uid.equals(cs.getUserId())) {
                    CustomNimUIKit.startP2PSession(activity, cs.getUserId(), cs.getNickname());
                }
            }
        });
        // A tap on the avatar opens the user's own profile for their own posts and the author's
        // profile otherwise. The user id is re-read from UserMessage here instead of using the
        // cached uid.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserMessage.getInstance().GetId().equals(cs.getUserId())) {
                    activity.startActivity(new Intent(activity, MyInformationsActivity.class));
                } else {
                    Intent intent = new Intent(activity, OnesInformationActivity3.class);
                    intent.putExtra("accid", cs.getUserId());
                    activity.startActivity(intent);
                }
            }
        });
        // The VIP and identity badges are visible only when the matching field equals "1".
        String isVip = cs.getIsVip();
        if ("1".equals(isVip)) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        if ("1".equals(cs.getIsIdcardAuth())) {
            holder.identify.setVisibility(View.VISIBLE);
        } else {
            holder.identify.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views. boundPosition records the position last bound into this row,
     * which the pre-draw measurement checks.
     */
    private class ViewHolder {
        HeadImageView head;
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
        HighLightTextView content2;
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
        LinearLayout productLayout;
        TextView buy;
        TextView expandOrCollapse;

        LinearLayout commentListLayout;
        View spitView;
        int boundPosition;
    }

    /**
     * Registers size new positions after those already in isLoading, then refreshes the list.
     * Example: with 20 positions registered and 10 posts appended, keys 20 to 29 become false.
     * Because positions are the keys, the state maps assume items are only appended at the end.
     */
    public void setNotifyDataChanged(int size) {
        // 从已登记的条目数开始，为新加入的条目设置初始化标志
        int start = isLoading.size();
        int count = start + size;
        for (int i = start; i < count; i++) {
            isLoading.put(i, false);
        }
        UserCircleListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Every method gets the post's list position. reply and delete also get the comment's index
     * inside that post, and delete gets the comment's cid.
     */
    public interface CircleShareCallBack {
        void prise(int position);

        void comment(int position);

        void repost(int position);

        void shareToOthers(int position);

        void TipOffShare(int position);

        void reply(int parentPosition, int position, MomentList m);

        void delete(String cid, int parentPosition, int position);
    }
}
