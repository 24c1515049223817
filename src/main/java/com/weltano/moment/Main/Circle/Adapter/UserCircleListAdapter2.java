/*
 * Binds a list of CircleShare posts into list rows and turns taps on each row into screen launches
 * or calls on a CircleShareCallBack. getView fills each recycled row in a fixed order: the like
 * strip, the share strip and the comment list (each built from inflated child views), then the
 * header, the foldable body text, the counters and icons, the image grid, the video and the
 * product section. The body text uses maps keyed by position (spanTv, spanTv2, exOrCoTv,
 * mTextStateList, isLoading) that outlive row recycling, so a post keeps its folded or expanded
 * state. isLoading needs a key for every position before that position is bound. The constructor
 * supplies keys for the first list, and setNotifyDataChanged supplies them after the caller
 * appends posts to that same list.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Circle.Activity.CircleContentActivity2;
import com.weltano.moment.Main.Circle.Activity.PlayVideoActivity;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCircleListAdapter2 extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference, so posts the
     * caller appends later appear here. Every position passed to getView and to the callback is an
     * index into this list.
     */
    private List<CircleShare> mData = new ArrayList<CircleShare>();// 这个就是动态的数据集
    private Activity activity;
    private String uid;
    /**
     * Reassigned on every getView call to the row being bound. Listeners that need their own row
     * capture a local copy (bound, rowHolder), because by the time they run this field may point
     * at another row.
     */
    private ViewHolder holder;
    private CircleShareCallBack callBack;
    /**
     * Per-position flag. False means the position has not been bound since its post arrived, so
     * getView resets its fold state to STATE_UNKNOWN and measures again. True means the stored
     * state is reused. A position with no key fails in getView, because unboxing the missing
     * Boolean throws NullPointerException.
     */
    private Map<Integer, Boolean> isLoading = new HashMap<>();
    /**
     * Fold state per position, one of the STATE_ constants. It is kept apart from the recycled
     * views, so a post the user expanded is still expanded after scrolling away and back.
     */
    private SparseArray<Integer> mTextStateList = new SparseArray<>();
    /**
     * Maps a position to the collapsible content view last bound there. Rows are recycled, so
     * several positions can map to one view. The pre-draw listener therefore compares
     * boundPosition before it measures.
     */
    private Map<Integer, HighLightTextView> spanTv = new HashMap<>();
    /**
     * Maps a position to the second content view, which shows the full text whenever the
     * collapsible view is hidden (expanded or not overflowing).
     */
    private Map<Integer, HighLightTextView> spanTv2 = new HashMap<>();
    /**
     * Maps a position to the label that toggles between folded and full text. Its click handler
     * reads and writes mTextStateList for that position.
     */
    private Map<Integer, TextView> exOrCoTv = new HashMap<>();
    /**
     * A post whose measured text has more than this many lines starts folded. For example, 5 lines
     * gives STATE_COLLAPSED with 3 lines showing, while exactly 3 lines gives STATE_NOT_OVERFLOW
     * with no toggle.
     */
    private final int MAX_LINE_COUNT = 3;// 最大显示行数
    private final int STATE_UNKNOWN = -1;// 未知状态
    private final int STATE_NOT_OVERFLOW = 1;// 文本行数小于最大行数， 隐藏"展开or收起"控件
    private final int STATE_COLLAPSED = 2;// 文本折叠收起状态，显示"展开"
    private final int STATE_EXPANDED = 3;// 文本全文展开状态， 显示"收起"

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot rather than to a post and
        // changes if posts are inserted earlier in the list.
        return position;
    }

    /**
     * Keeps the caller's list and callback. It reads the signed-in user's id once; that uid
     * decides "own profile", "own comment" and "own post" in every click handler.
     */
    public UserCircleListAdapter2(Activity activity, List<CircleShare> mData,
                                  CircleShareCallBack callBackParam) {
        super();
        this.activity = activity;
        this.mData = mData;
        this.callBack = callBackParam;
        uid = UserMessage.getInstance().GetId();
        mTextStateList.clear();
        spanTv.clear();
        spanTv2.clear();
        exOrCoTv.clear();
        isLoading.clear();

        // Marks each initial position as not yet bound, so its first getView measures the text.
        // For example, 10 posts give keys 0 to 9. An empty list adds no keys.
        for (int i = 0; i < mData.size(); i++) {
            isLoading.put(i, false);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CircleShare cs = mData.get(position);

        // A null convertView means the ListView has no recycled row to offer. A new row is
        // inflated and its child views are looked up once and stored as the tag; reused rows read
        // the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_circle_share_list3, null);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView
                    .findViewById(R.id.circle_share_head);
            holder.name = (TextView) convertView
                    .findViewById(R.id.circle_share_name);
            holder.vip = (ImageView) convertView
                    .findViewById(R.id.circle_share_vip);
            holder.identify = (ImageView) convertView
                    .findViewById(R.id.circle_share_real_name);
            holder.time = (TextView) convertView
                    .findViewById(R.id.circle_share_time);
            holder.relationship = (TextView) convertView
                    .findViewById(R.id.circle_share_relationship);
            holder.from = (TextView) convertView
                    .findViewById(R.id.circle_share_from);
            holder.title = (TextView) convertView
                    .findViewById(R.id.circle_share_title);
            holder.idea = (TextView) convertView
                    .findViewById(R.id.circle_share_idea);
            holder.ideaLayout = (LinearLayout) convertView
                    .findViewById(R.id.circle_share_idea_layout);
            holder.content = (HighLightTextView) convertView
                    .findViewById(R.id.circle_share_content);
            holder.content2 = (HighLightTextView) convertView
                    .findViewById(R.id.circle_share_content2);
            holder.times = (TextView) convertView
                    .findViewById(R.id.circle_share_see_times);
            holder.prise = (TextView) convertView
                    .findViewById(R.id.circle_share_prise);
            holder.comment = (TextView) convertView
                    .findViewById(R.id.circle_share_comment);
            holder.repost = (TextView) convertView
                    .findViewById(R.id.circle_share_repost);
            holder.share_to_others = (ImageView) convertView
                    .findViewById(R.id.share_to_others);
            holder.tip_off = (ImageView) convertView
                    .findViewById(R.id.circle_share_tip_off);
            holder.to_see_content = (TextView) convertView
                    .findViewById(R.id.circle_share_to_see_content);
            holder.goodsHead = (ImageView) convertView
                    .findViewById(R.id.circle_share_goods_img);
            holder.goodsSource = (TextView) convertView
                    .findViewById(R.id.circle_share_goods_source);
            holder.goodsName = (TextView) convertView
                    .findViewById(R.id.circle_share_goods_name);
            holder.goodsDesc = (TextView) convertView
                    .findViewById(R.id.circle_share_goods_desc);
            holder.layout = (NineGridTestLayout) convertView
                    .findViewById(R.id.circle_share_nine_grid_layout);
            holder.videoLayout = (LinearLayout) convertView
                    .findViewById(R.id.circle_share_video_frame_layout);
            holder.videoFrameImg = (ImageView) convertView
                    .findViewById(R.id.circle_share_video_frame_image);
            holder.productLayout = (LinearLayout) convertView
                    .findViewById(R.id.circle_share_product_layout);
            holder.buy = (TextView) convertView
                    .findViewById(R.id.circle_share_product_to_buy);
            holder.priseListScrollView = (HorizontalScrollView) convertView
                    .findViewById(R.id.circle_share_prise_scroll_view);
            holder.shareListScrollView = (HorizontalScrollView) convertView
                    .findViewById(R.id.circle_share_share_scroll_view);
            holder.priseListLayout = (LinearLayout) convertView
                    .findViewById(R.id.circle_share_prise_list);
            holder.shareListLayout = (LinearLayout) convertView
                    .findViewById(R.id.circle_share_share_list);
            holder.commentListLayout = (LinearLayout) convertView
                    .findViewById(R.id.circle_share_comment_list);
            holder.spitView = convertView.findViewById(R.id.comment_spit_view);
            holder.expandOrCollapse = (TextView) convertView.findViewById(R.id.tv_expand_or_collapse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Returning true consumes the touch in the listener, so the scroll view's own touch
        // handling never runs and dragging does not scroll the like or share strips by hand. The
        // same applies to the like strip below.
        holder.shareListScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        holder.priseListScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        try {
            // A null or empty like list hides the strip. Any exception while it is built is caught
            // below and also hides it.
            List<UserBean> priseList = cs.getPriseList();
            if (priseList == null || priseList.isEmpty()) {
                holder.priseListScrollView.setVisibility(View.GONE);
            } else {
                holder.priseListScrollView.setVisibility(View.VISIBLE);
                // A recycled row still holds the name views of the post it showed before. Without
                // clearing them first, names from earlier posts would pile up in front of this
                // post's names.
                holder.priseListLayout.removeAllViews();
                for (int i = 0; i < priseList.size(); i++) {
                    final UserBean user = priseList.get(i);
                    View view = LayoutInflater.from(activity).inflate(
                            R.layout.item_circle_prise_list, null);
                    final TextView priseName = (TextView) view
                            .findViewById(R.id.prise_name);
                    ImageView priseImg = (ImageView) view
                            .findViewById(R.id.prise_name_img);
                    priseImg.setImageDrawable(activity.getResources()
                            .getDrawable(R.mipmap.prise_name));
                    // Only the first entry shows the like icon, so the icon leads the whole line
                    // of names instead of repeating before each one.
                    if (i == 0) {
                        priseImg.setVisibility(View.VISIBLE);
                    } else {
                        priseImg.setVisibility(View.GONE);
                    }

                    // Every name except the last gets the "、" separator, and an empty nickname
                    // shows a fixed placeholder. For example, likers A, B and C give the text
                    // views "A、", "B、" and "C".
                    if (TextUtils.isEmpty(user.getNickname())) {
                        if (i == priseList.size() - 1) {
                            priseName.setText("不知道是谁");
                        } else {
                            priseName.setText("不知道是谁、");
                        }

                    } else {
                        if (i == priseList.size() - 1) {
                            priseName.setText(user.getNickname());
                        } else {
                            priseName.setText(user.getNickname() + "、");
                        }

                    }

                    priseName.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Rule shared by every name tap in this adapter. The signed-in user's
                            // own id opens MyInformationsActivity. Any other id opens
                            // OnesInformationActivity3 with extra "accid", but only when the post
                            // has an author id and the tapped id is not that author. Tapping the
                            // post author's own name therefore does nothing. An empty uid on the
                            // entry also does nothing.
                            if (!TextUtils.isEmpty(user.getUid())) {
                                if (uid.equals(user.getUid())) {
                                    Intent intent = new Intent(activity,
                                            MyInformationsActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    if (!TextUtils.isEmpty(cs.getUserId())
                                            && !cs.getUserId().equals(
                                            user.getUid())) {
                                        Intent intent = new Intent(activity,
                                                OnesInformationActivity3.class);
                                        intent.putExtra("accid", user.getUid());
                                        activity.startActivity(intent);
                                    }

                                }

                            }

                        }
                    });

                    holder.priseListLayout.addView(view);

                }
            }
        } catch (Exception e) {
            // Catches any failure while building the like strip, including the first bind of a
            // row, and hides the strip rather than leaving it half built.
            holder.priseListScrollView.setVisibility(View.GONE);

        }

        try {
            List<UserBean> shareList = cs.getShareList();

            if (shareList == null || shareList.isEmpty()) {

                holder.shareListScrollView.setVisibility(View.GONE);
            } else {
                holder.shareListScrollView.setVisibility(View.VISIBLE);
                holder.shareListLayout.removeAllViews();
                for (int i = 0; i < shareList.size(); i++) {
                    final UserBean user = shareList.get(i);
                    View view = LayoutInflater.from(activity).inflate(
                            R.layout.item_circle_prise_list, null);
                    final TextView shareName = (TextView) view
                            .findViewById(R.id.prise_name);
                    ImageView shareImg = (ImageView) view
                            .findViewById(R.id.prise_name_img);
                    // Reuses the like-entry layout and puts the share icon in the first entry, so
                    // both strips look the same apart from the icon.
                    shareImg.setImageDrawable(activity.getResources()
                            .getDrawable(R.mipmap.share_to_other_name));
                    if (i == 0) {
                        shareImg.setVisibility(View.VISIBLE);
                    } else {
                        shareImg.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(user.getNickname())) {
                        if (i == shareList.size() - 1) {
                            // A positive amount is appended in brackets with the currency unit.
                            // For example, nickname B with amount "2.5" that is not last shows
                            // "B（2.5元）、". An empty amount or "0" shows the plain name. An amount
                            // that is not a number makes Double.parseDouble throw
                            // NumberFormatException, which the catch below turns into a hidden
                            // share strip.
                            if (!TextUtils.isEmpty(user.getAmount())
                                    && Double.parseDouble(user.getAmount()) > 0) {
                                shareName.setText("不知道是谁（" + user.getAmount()
                                        + "元）");
                            } else {
                                shareName.setText("不知道是谁");
                            }

                        } else {
                            if (!TextUtils.isEmpty(user.getAmount())
                                    && Double.parseDouble(user.getAmount()) > 0) {
                                shareName.setText("不知道是谁（" + user.getAmount()
                                        + "元）、");
                            } else {
                                shareName.setText("不知道是谁、");
                            }

                        }

                    } else {
                        if (i == shareList.size() - 1) {
                            if (!TextUtils.isEmpty(user.getAmount())
                                    && Double.parseDouble(user.getAmount()) > 0) {
                                shareName.setText(user.getNickname() + "（"
                                        + user.getAmount() + "元）");
                            } else {
                                shareName.setText(user.getNickname());
                            }

                        } else {
                            if (!TextUtils.isEmpty(user.getAmount())
                                    && Double.parseDouble(user.getAmount()) > 0) {
                                shareName.setText(user.getNickname() + "（"
                                        + user.getAmount() + "元）、");
                            } else {
                                shareName.setText(user.getNickname() + "、");
                            }

                        }

                    }

                    shareName.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(user.getUid())) {
                                if (uid.equals(user.getUid())) {
                                    Intent intent = new Intent(activity,
                                            MyInformationsActivity.class);
                                    activity.startActivity(intent);
                                } else {

                                    if (!TextUtils.isEmpty(cs.getUserId())
                                            && !cs.getUserId().equals(
                                            user.getUid())) {
                                        Intent intent = new Intent(activity,
                                                OnesInformationActivity3.class);
                                        intent.putExtra("accid", user.getUid());
                                        activity.startActivity(intent);
                                    }

                                }
                            }

                        }
                    });
                    holder.shareListLayout.addView(view);

                }
            }
        } catch (Exception e) {
            // Any failure in the share strip, including an unparsable amount, hides the strip
            // while the rest of the row still binds.
            holder.shareListScrollView.setVisibility(View.GONE);

        }
        try {
            // Each comment gets its own inflated child view. The list is cleared first for the
            // same recycling reason as the like strip.
            List<MomentList> array = cs.getList();
            if (array == null || array.isEmpty()) {
                holder.commentListLayout.setVisibility(View.GONE);

            } else {

                holder.commentListLayout.setVisibility(View.VISIBLE);
                holder.commentListLayout.removeAllViews();
                for (int i = 0; i < array.size(); i++) {
                    final MomentList m = array.get(i);
                    View view = LayoutInflater.from(activity).inflate(
                            R.layout.item_circle_comment, null);
                    TextView commentName = (TextView) view
                            .findViewById(R.id.item_comment_name);
                    TextView commentName2 = (TextView) view
                            .findViewById(R.id.item_comment_name2);
                    LinearLayout layout = (LinearLayout) view
                            .findViewById(R.id.item_comment_layout);
                    HighLightTextView commentContent = (HighLightTextView) view
                            .findViewById(R.id.item_comment_content);
                    // An empty comment shows a fixed placeholder in place of blank text. The
                    // long-press copy below still copies the raw comment value.
                    if (TextUtils.isEmpty(m.getComment())) {
                        commentContent.setText("无");
                    } else {
                        commentContent.setText(m.getComment());
                    }

                    // A replied comment shows the inner layout with two names: commentName holds
                    // the replied-to nickname and commentName2 holds the commenter nickname plus a
                    // colon. A plain comment hides that layout, so only commentName shows, holding
                    // the commenter nickname plus a colon.
                    if (m.isReplyed()) {
                        // 已回复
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
                        // 未回复
                        layout.setVisibility(View.GONE);

                        if (TextUtils.isEmpty(m.getCommentNickName())) {
                            commentName.setText("不知道是谁:");
                        } else {
                            commentName.setText(m.getCommentNickName() + ":");
                        }

                    }

                    // Opens the profile of whoever commentName shows: the replied user for a
                    // replied comment, otherwise the commenter. The own-profile and post-author
                    // rules match the like strip.
                    commentName.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 已回复
                            if (m.isReplyed()) {
                                if (uid.equals(m.getReplyedUserId())) {
                                    Intent intent = new Intent(activity,
                                            MyInformationsActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    if (!TextUtils.isEmpty(cs.getUserId())
                                            && !cs.getUserId().equals(
                                            m.getReplyedUserId())) {
                                        Intent intent = new Intent(activity,
                                                OnesInformationActivity3.class);
                                        intent.putExtra("accid",
                                                m.getReplyedUserId());
                                        activity.startActivity(intent);
                                    }

                                }

                            } else {
                                // 未回复
                                if (uid.equals(m.getCommentUserId())) {
                                    Intent intent = new Intent(activity,
                                            MyInformationsActivity.class);
                                    activity.startActivity(intent);
                                } else {

                                    if (!TextUtils.isEmpty(cs.getUserId())
                                            && !cs.getUserId().equals(
                                            m.getCommentUserId())) {
                                        Intent intent = new Intent(activity,
                                                OnesInformationActivity3.class);
                                        intent.putExtra("accid",
                                                m.getCommentUserId());
                                        activity.startActivity(intent);
                                    }

                                }

                            }

                        }
                    });

                    // commentName2 is only visible on replied comments and always stands for the
                    // commenter, so it always looks up getCommentUserId.
                    commentName2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (uid.equals(m.getCommentUserId())) {
                                Intent intent = new Intent(activity,
                                        MyInformationsActivity.class);
                                activity.startActivity(intent);
                            } else {

                                if (!TextUtils.isEmpty(cs.getUserId())
                                        && !cs.getUserId().equals(
                                        m.getCommentUserId())) {
                                    Intent intent = new Intent(activity,
                                            OnesInformationActivity3.class);
                                    intent.putExtra("accid",
                                            m.getCommentUserId());
                                    activity.startActivity(intent);
                                }

                            }

                        }
                    });

                    // 长按复制评论内容
                    commentContent.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Copies the raw comment and shows a toast. Returning true marks the
                            // long press as handled, so releasing the finger does not also fire
                            // the delete-or-reply click.
                            ClipboardManager copy = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(m.getComment());
                            WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                            return true;
                        }
                    });

                    // The loop index is copied into a final local so the anonymous listener can
                    // capture it. It becomes the child position given to the callback.
                    final int finalI = i;
                    // 点击自己的评论删除，点击别人的评论回复
                    commentContent.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping a comment judged as the signed-in user's own asks the
                            // callback to delete it by its id; any other comment opens a reply.
                            // For a replied comment, ownership is judged by getReplyedUserId. For
                            // a plain comment, it is judged by getCommentUserId. Both positions
                            // are passed, so the caller can find the post and the comment in its
                            // list.
                            if (!m.isReplyed()) {
                                if (uid.equals(m.getCommentUserId())) {
                                    callBack.delete(m.getCid(), position, finalI);
                                } else {
                                    callBack.reply(position, finalI, m);
                                }

                            } else {
                                if (uid.equals(m.getReplyedUserId())) {
                                    callBack.delete(m.getCid(), position, finalI);
                                } else {
                                    callBack.reply(position, finalI, m);
                                }
                            }

                        }
                    });

                    // 设置超链接可点击
                    commentContent
                            .setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {

                                @Override
                                public void onUrlClick(String url) {
                                    // A tapped link opens through an ACTION_VIEW intent, so the
                                    // system picks the app for the URL. An empty URL is ignored.
                                    // Topic and at taps do nothing.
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
                    holder.commentListLayout.addView(view);

                }
            }

        } catch (Exception e) {
            // A failure here hides the whole comment section of this row.
            holder.commentListLayout.setVisibility(View.GONE);

        }

        if (TextUtils.isEmpty(cs.getNickname())) {
            holder.name.setText("不知道是谁");
        } else {
            holder.name.setText(cs.getNickname());
        }

        // Built on every bind, it caches in memory and on disk and shows the default avatar while
        // loading, for an empty URL and on failure. It is also used for the product image further
        // down, so that image falls back to the avatar placeholder too.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(activity.getResources()
                        .getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(activity.getResources()
                        .getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head,
                options);

        // Only the value "1" shows the label. Tapping it opens a one-to-one chat with the author.
        // An empty value or any other value keeps the label hidden.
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

        // Relation codes: "1" is the signed-in user's own post or a fan, "-2" and "-1" are the two
        // referrer levels, and any other value asks the NIM friend service whether the author is a
        // friend. Of these, only "-1" leaves the label visible. The other cases set text but keep
        // it hidden.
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
                // Runs a friend lookup on every bind of a row whose relation code is not one of
                // the fixed values.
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
            // The creation date is passed as the raw string to TimeUtil for display. An empty
            // value shows a placeholder.
            holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
        }

        // An empty title sets placeholder text but hides the view, so the placeholder is not shown
        // in this state.
        if (TextUtils.isEmpty(cs.getTitle())) {
            holder.title.setText("未知");
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(cs.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        }

        // An empty share note hides its whole layout. Otherwise the note is shown.
        if (TextUtils.isEmpty(cs.getShareFeeling())) {
            holder.ideaLayout.setVisibility(View.GONE);
            holder.idea.setText("暂无分享心得");
        } else {
            holder.ideaLayout.setVisibility(View.VISIBLE);
            holder.idea.setText(cs.getShareFeeling());
        }

        // 隐藏或者显示展开与收起，高亮文本
        spanTv.put(position, holder.content);
        spanTv2.put(position, holder.content2);
        exOrCoTv.put(position, holder.expandOrCollapse);
        // Records which position this row now shows. The pre-draw listener uses it to skip
        // measuring when the row has since been recycled to another position.
        holder.boundPosition = position;
        // The first bind of a position, or the first after setNotifyDataChanged reset it, starts
        // from STATE_UNKNOWN. Later binds keep the state already stored.
        if (!isLoading.get(position)) {
            // we should check if the item content was expanded or collapsed
            mTextStateList.put(position, STATE_UNKNOWN);
        } else {
            mTextStateList.put(position, mTextStateList.get(position));
        }
        // From here on, this position counts as bound. Rebinding it after a scroll reuses its
        // stored fold state instead of measuring again.
        isLoading.put(position, true);
        // Empty content hides both content views. Otherwise the collapsible view starts out shown
        // and the full view hidden, until the fold-state block below decides.
        if (TextUtils.isEmpty(cs.getContent())) {
            spanTv.get(position).setText("未知", TextView.BufferType.SPANNABLE);
            spanTv2.get(position).setText("未知");
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setVisibility(View.GONE);
        } else {
            spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
            spanTv2.get(position).setVisibility(View.GONE);
        }


        // An unknown state needs the real line count, which exists only after layout. A one-shot
        // pre-draw listener is registered, and the text is set with no line cap so it can be
        // counted.
        if (mTextStateList.get(position) == STATE_UNKNOWN) {
            // We need get the lineCount before onDraw(). we can register one listener to do this job.
            final ViewHolder bound = holder;
            // The pre-draw callback runs after layout and before drawing, so getLineCount reflects
            // the laid-out text and the row can switch views before the user sees the first frame.
            spanTv.get(position).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // We need get the lineCount once, so we need removeObserver here.
                    spanTv.get(position).getViewTreeObserver()
                            .removeOnPreDrawListener(this);
                    // 该行已被复用到别的位置时不测量
                    if (bound.boundPosition != position) {
                        // The row now shows another position, and measuring it would store a state
                        // for the wrong post. Returning true lets the frame draw as usual.
                        return true;
                    }
                    // Overflow leaves the collapsible view capped at 3 lines with the toggle
                    // showing. A short text switches to the full view and hides the toggle. Either
                    // result is stored, so later binds skip measuring.
                    if (spanTv.get(position).getLineCount() > MAX_LINE_COUNT) {
                        spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
                        spanTv.get(position).setVisibility(View.VISIBLE);
                        spanTv2.get(position).setVisibility(View.GONE);
                        exOrCoTv.get(position).setVisibility(View.VISIBLE);
                        exOrCoTv.get(position).setText("全文");
                        mTextStateList.put(position, STATE_COLLAPSED);
                    } else {
                        spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                        spanTv.get(position).setVisibility(View.GONE);
                        spanTv2.get(position).setVisibility(View.VISIBLE);
                        exOrCoTv.get(position).setVisibility(View.GONE);
                        mTextStateList.put(position, STATE_NOT_OVERFLOW);
                    }
                    return true;
                }
            });
            // Removes any 3-line cap a recycled view may still carry from a folded post. The text
            // is laid out in full, so the line count in the pre-draw listener is taken from the
            // whole text.
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
            spanTv2.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
        } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED) {
            // 折叠状态
            exOrCoTv.get(position).setText("全文");
            // Folded state: the collapsible view shows 3 lines and the toggle offers the full
            // text.
            exOrCoTv.get(position).setVisibility(View.VISIBLE);
            spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
            spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
            spanTv.get(position).setVisibility(View.VISIBLE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.GONE);
        } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED) {
            // 展开状态
            exOrCoTv.get(position).setText("收起");
            // Expanded state: the full view shows the whole text in place of the collapsible one,
            // and the toggle offers folding again.
            exOrCoTv.get(position).setVisibility(View.VISIBLE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.VISIBLE);
        } else if (mTextStateList.get(position) == STATE_NOT_OVERFLOW) {
            // Short text: the full view shows and the toggle is hidden, because there is nothing
            // to fold.
            mTextStateList.put(position, STATE_NOT_OVERFLOW);
            exOrCoTv.get(position).setText("unknown");
            exOrCoTv.get(position).setVisibility(View.GONE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.VISIBLE);
        } else {
            // Any other stored value is treated as short text and saved as STATE_NOT_OVERFLOW, so
            // the next bind goes down the branch above.
            mTextStateList.put(position, STATE_NOT_OVERFLOW);
            exOrCoTv.get(position).setText("unknown");
            exOrCoTv.get(position).setVisibility(View.GONE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
            spanTv.get(position).setVisibility(View.GONE);
            spanTv2.get(position).setText(cs.getContent());
            spanTv2.get(position).setVisibility(View.VISIBLE);
        }
        // Looks up views through the position maps at click time, so it acts on whatever views are
        // registered for this position when tapped.
        exOrCoTv.get(position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Folded switches to expanded and expanded switches to folded. Each switch changes
                // the stored state first, so a later rebind shows the same choice.
                if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED) {
                    mTextStateList.put(position, STATE_EXPANDED);
                    exOrCoTv.get(position).setText("收起");
                    exOrCoTv.get(position).setVisibility(View.VISIBLE);
                    spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                    spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
                    spanTv.get(position).setVisibility(View.GONE);
                    spanTv2.get(position).setText(cs.getContent());
                    spanTv2.get(position).setVisibility(View.VISIBLE);
                } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED) {
                    mTextStateList.put(position, STATE_COLLAPSED);
                    exOrCoTv.get(position).setText("全文");
                    exOrCoTv.get(position).setVisibility(View.VISIBLE);
                    spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
                    spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
                    spanTv.get(position).setVisibility(View.VISIBLE);
                    spanTv2.get(position).setText(cs.getContent());
                    spanTv2.get(position).setVisibility(View.GONE);
                } else {
                    // Tapping while the state is neither folded nor expanded settles it as short
                    // text and hides the toggle.
                    mTextStateList.put(position, STATE_NOT_OVERFLOW);
                    exOrCoTv.get(position).setText("unknown");
                    exOrCoTv.get(position).setVisibility(View.GONE);
                    spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                    spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
                    spanTv.get(position).setVisibility(View.GONE);
                    spanTv2.get(position).setText(cs.getContent());
                    spanTv2.get(position).setVisibility(View.VISIBLE);
                }
            }
        });

        // Long-pressing either content view copies the post's full text, even when only 3 lines
        // are visible. Returning true keeps the press from also counting as a click.
        spanTv.get(position).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(cs.getContent());
                WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                return true;
            }
        });
        spanTv2.get(position).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(cs.getContent());
                WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                return true;
            }
        });

        // 设置超链接可点击
        spanTv.get(position).setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {

            @Override
            public void onUrlClick(String url) {
                // Same link handling as in comments: a non-empty URL opens through ACTION_VIEW.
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

        // 设置超链接可点击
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

        // Each counter is shown with two leading spaces to leave room for its icon. An empty value
        // shows "  0".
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

        // The icon is chosen from the liked flag: "1" gives the blue icon, and empty or any other
        // value gives the gray one.
        if (TextUtils.isEmpty(cs.getLiked())) {
            holder.prise.setClickable(true);
            // setCompoundDrawables draws with the bounds the drawable already has. The bounds are
            // therefore set to the drawable's minimum size before the call.
            Drawable leftDrawable = activity.getResources().getDrawable(
                    R.mipmap.gray_prise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            if ("1".equals(cs.getLiked())) {
                holder.prise.setClickable(false);
                Drawable leftDrawable = activity.getResources().getDrawable(
                        R.mipmap.blue_prise);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                        leftDrawable.getMinimumHeight());
                holder.prise.setCompoundDrawables(leftDrawable, null, null,
                        null);

            } else {
                holder.prise.setClickable(true);
                Drawable leftDrawable = activity.getResources().getDrawable(
                        R.mipmap.gray_prise);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                        leftDrawable.getMinimumHeight());
                holder.prise.setCompoundDrawables(leftDrawable, null, null,
                        null);
            }

        }

        // Only red-packet posts, marked "1", get a red-envelope icon. Empty or any other value
        // gives the plain share icon.
        if (TextUtils.isEmpty(cs.getIsRedPacketMoment())) {
            holder.share_to_others.setImageDrawable(activity.getResources()
                    .getDrawable(R.mipmap.share_to_others));
        } else {
            if ("1".equals(cs.getIsRedPacketMoment())) {

                // For a red-packet post, an empty end flag or "1" shows the plain envelope. So
                // does an already-shared flag of "1".
                if (TextUtils.isEmpty(cs.getIsEnd())) {
                    holder.share_to_others.setImageDrawable(activity.getResources()
                            .getDrawable(R.mipmap.red_envelpope));
                } else if ("1".equals(cs.getIsEnd())) {
                    holder.share_to_others.setImageDrawable(activity.getResources()
                            .getDrawable(R.mipmap.red_envelpope));
                } else {
                    if ("1".equals(cs.getShared())) {
                        holder.share_to_others.setImageDrawable(activity.getResources()
                                .getDrawable(R.mipmap.red_envelpope));
                    } else {
                        if ("1".equals(cs.getIsEnd()) || "1".equals(cs.getShared())) {
                            holder.share_to_others.setImageDrawable(activity.getResources()
                                    .getDrawable(R.mipmap.red_envelpope));
                        } else {
                            // Reached only when the end flag is present but not "1" and the shared
                            // flag is not "1". This is the one case that shows the envelope the
                            // user can still claim.
                            holder.share_to_others.setImageDrawable(activity.getResources()
                                    .getDrawable(R.mipmap.can_get_red_envelope));
                        }

                    }

                }

            } else {
                holder.share_to_others.setImageDrawable(activity.getResources()
                        .getDrawable(R.mipmap.share_to_others));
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

        // The three product text fields show a placeholder when empty. Whether the section shows
        // at all depends only on the product URL below.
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

        // The product section shows only when a product URL exists, so the buy button can always
        // open something.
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
                    Uri content_url = null;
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

        holder.layout.setIsShowAll(false); // 设置在列表中显示的模式，false:不显示全部图片
        if (TextUtils.isEmpty(cs.getScalePic())) {
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<String>();

            // The semicolon-separated scaled image list becomes the grid's URL list. For example,
            // "a.jpg;b.jpg" gives two images. String.split drops trailing empty pieces, so
            // "a.jpg;b.jpg;" also gives two.
            String[] arr = cs.getScalePic().split("\\;");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            // 设置图片
            holder.layout.setUrlList(list);
        }

        if (TextUtils.isEmpty(cs.getVideoFrame())) {
            holder.videoLayout.setVisibility(View.GONE);
        } else {
            holder.videoLayout.setVisibility(View.VISIBLE);
            // The video frame uses a loading image for the loading, empty and failed cases, in
            // place of the avatar placeholder.
            DisplayImageOptions option = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(activity.getResources()
                            .getDrawable(R.mipmap.loading))
                    .showImageForEmptyUri(activity.getResources()
                            .getDrawable(R.mipmap.loading))
                    .showImageOnFail(activity.getResources().getDrawable(R.mipmap.loading))
                    .build();

            ImageLoader.getInstance().displayImage(cs.getVideoFrame(),
                    holder.videoFrameImg, option);
        }

        // The click handler checks the liked flag itself, so an already-liked post shows a toast
        // and the callback is never asked to like it again.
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
        holder.repost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a post whose source id is exactly "0" can be reposted. Any other value,
                // including null, shows a toast instead.
                if (!"0".equals(cs.getSourceMid())) {
                    WarnMessage.ShowMessage(activity, "此条分享不可被转发");
                } else {
                    callBack.repost(position);
                }

            }
        });

        // Captured so the grid and product image handlers refer to this row's views even after the
        // holder field moves to another row.
        final ViewHolder rowHolder = holder;
        holder.layout
                .setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {

                    @Override
                    public void OnItemClickListener(int position) {
                        // The position parameter here is the index of the tapped image in the grid
                        // and hides the row position. The viewer opens only when both the scaled
                        // and full image lists exist.
                        if (cs != null && !TextUtils.isEmpty(cs.getPic())
                                && !TextUtils.isEmpty(cs.getScalePic())) {
                            Intent2LookBigPic.toLookBigPic(activity,
                                    rowHolder.layout, position, cs.getScalePic(),
                                    cs.getPic());
                        }
                    }
                });

        holder.videoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Playback needs both a frame and a video URL. Both are passed to
                // PlayVideoActivity as extras "video" and "videoFrame".
                if (TextUtils.isEmpty(cs.getVideoFrame())
                        || TextUtils.isEmpty(cs.getVideo())) {
                    WarnMessage.ShowMessage(activity, "不能播放此视频");
                } else {
                    Intent intent = new Intent(activity, PlayVideoActivity.class);
                    intent.putExtra("video", cs.getVideo());
                    intent.putExtra("videoFrame", cs.getVideoFrame());
                    activity.startActivity(intent);
                }

            }
        });

        // The product thumbnail reuses the avatar options, so loading, a missing image and
        // failures all show the default avatar.
        if (!TextUtils.isEmpty(mData.get(position).getProductScalePic())) {
            ImageLoader.getInstance().displayImage(
                    mData.get(position).getProductScalePic(), holder.goodsHead,
                    options);
        } else {
            // Loading a null URI still runs the loader, which puts the empty-URI image into the
            // view. This replaces any product image left in a recycled row from another post.
            ImageLoader.getInstance().displayImage(null, holder.goodsHead, options);
        }

        // 商品大图查看
        holder.goodsHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The product image viewer opens at index 0 and needs both the scaled and the full
                // product image.
                if (cs != null
                        && !TextUtils.isEmpty(cs.getProductScalePic())
                        && !TextUtils.isEmpty(cs.getProductPic())) {
                    Intent2LookBigPic.toLookBigPic(activity, rowHolder.goodsHead,
                            0, cs.getProductScalePic(), cs.getProductPic());
                }

            }
        });

        // 分享给好友
        holder.share_to_others.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share and report taps only pass the row position to the callback. The checks on
                // callBack keep a missing callback from failing here.
                if (callBack != null) {
                    callBack.shareToOthers(position);
                }

            }
        });

        // 举报
        holder.tip_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reporting likewise only passes the position and leaves the action to the caller.
                if (callBack != null) {
                    callBack.TipOffShare(position);
                }

            }
        });

        // 点击别人发的动态上的标识跳到聊天页面
        holder.from.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chat opens only for posts by other users; tapping the label on the signed-in
                // user's own post does nothing.
                if (!uid.equals(cs.getUserId())) {
                    CustomNimUIKit.startP2PSession(activity, cs.getUserId(), cs.getNickname());
                }

            }
        });

        String isVip = cs.getIsVip();

        // The VIP badge and the real-name badge each show only for the value "1". Every other
        // value, including empty, hides them.
        if ("1".equals(isVip)) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        // 是否显示实名认证的标识
        if ("1".equals(cs.getIsIdcardAuth())) {
            holder.identify.setVisibility(View.VISIBLE);
        } else {
            holder.identify.setVisibility(View.GONE);
        }

        holder.to_see_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the detail screen with the post id as extra "circle_id".
                Intent intent = new Intent(activity, CircleContentActivity2.class);
                intent.putExtra("circle_id", cs.getMid());
                activity.startActivity(intent);
            }
        });

        // The same view object is returned whether it was inflated or recycled, with every section
        // rebound above.
        return convertView;
    }

    /**
     * Call this after appending moreCirclesCount items to the shared list. New isLoading keys
     * cover the last moreCirclesCount positions of the list. With 10 items before and 5 added,
     * keys 10 to 14 are set to false. Existing keys are left as they are.
     */
    public void setNotifyDataChanged(int moreCirclesCount) {
        int count = mData.size();
        for (int i = count - moreCirclesCount; i < count; i++) {
            isLoading.put(i, false);
        }
        // Runs after the new keys exist, because the redraw calls getView for the visible rows,
        // which reads isLoading for their positions.
        notifyDataSetChanged();
    }

    /**
     * One instance per inflated row, stored as that row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {

        CircleImageView head;
        TextView name;
        ImageView vip;
        ImageView identify;
        TextView relationship;
        TextView time;
        TextView from;
        TextView title;
        TextView idea;
        LinearLayout ideaLayout;
        HighLightTextView content;
        HighLightTextView content2;
        ImageView tip_off;
        TextView times;
        TextView prise;
        TextView comment;
        TextView repost;
        TextView to_see_content;
        NineGridTestLayout layout;
        LinearLayout videoLayout;
        ImageView videoFrameImg;
        ImageView goodsHead;
        TextView goodsSource;
        TextView goodsName;
        TextView goodsDesc;
        LinearLayout productLayout;
        TextView buy;
        HorizontalScrollView priseListScrollView;
        LinearLayout priseListLayout;
        HorizontalScrollView shareListScrollView;
        LinearLayout shareListLayout;
        LinearLayout commentListLayout;
        ImageView share_to_others;
        View spitView;
        TextView expandOrCollapse;
        /**
         * The position this row was last bound to. The measurement listener compares it with the
         * position it was registered for.
         */
        int boundPosition;
    }

    /**
     * Each position is an index into the adapter's list. Child positions are indexes into that
     * post's comment list. The adapter changes no post data when these are called; after updating
     * the list, the caller must call notifyDataSetChanged or setNotifyDataChanged for the row to
     * show the change.
     */
    public interface CircleShareCallBack {
        /**
         * Called only when the post's liked flag is not "1".
         */
        void prise(int position);

        /**
         * Called only for posts whose source id is "0".
         */
        void repost(int position);

        void comment(int position);

        // 分享给好友
        void shareToOthers(int position);

        // 举报状态
        void TipOffShare(int position);

        // 回复评论
        void reply(int position, int childPostion, MomentList moment);

        // 删除评论
        void delete(String commentId, int position, int childPosition);
    }

}
