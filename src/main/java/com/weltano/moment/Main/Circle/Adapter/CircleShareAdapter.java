/*
 * Binds each CircleShare record into a recycled list row: the sharer's header and badges, the post
 * text with a three-line fold, counters, a product block, a picture grid and an inline comment
 * list parsed from JSON. Actions that need work elsewhere (like, comment, reply, repost, share,
 * report) go to a CircleShareCallBack with the row position, while profile pages, chat, the
 * browser and the big-picture viewer are started directly from the activity. Fold state per
 * position lives in mTextStateList, and isLoading marks positions already bound once, so a row's
 * text is measured with a pre-draw listener only on its first binding. When items are appended to
 * the shared list, setNotifyDataChanged must be called with their count so isLoading has a key for
 * every new position before getView reads it.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//圈子分享页面的adapter
public class CircleShareAdapter extends BaseAdapter{
    /**
     * Used to inflate rows, load resources, reach the clipboard service and start every activity
     * this adapter opens.
     */
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list object, so items the caller
     * appends show up in getCount after a notify.
     */
    private List<CircleShare> mData = new ArrayList<CircleShare>();//圈子分享的总的列表
    /**
     * One holder field shared by all getView calls and reassigned on each bind; listeners that
     * must remember a particular row copy it into a final local first.
     */
    private ViewHolder holder;
    private String uid;//本人的id，用来做点击分享人的头像进入对应的详情页面的时候，分析进入本人还是ta人
    /**
     * Position to whether the row was bound before; false means its fold state is still unknown
     * and must be measured. getView unboxes the value, so every position it is asked for needs a
     * key here.
     */
    private Map<Integer, Boolean> isLoading = new HashMap<>();
    /**
     * Position to one of the STATE_ constants; it survives view recycling, so a post folded or
     * expanded by the user keeps that state when scrolled back into view.
     */
    private SparseArray<Integer> mTextStateList = new SparseArray<>();
    /**
     * Receives the row position for each action the adapter does not carry out itself.
     */
    private CircleShareCallBack callBack;
    //展示内容的textView
    private Map<Integer, TextView> spanTv= new HashMap<>();
    //展示展开或者收起的textView
    private Map<Integer, TextView> exOrCoTv = new HashMap<>();

    private final int MAX_LINE_COUNT = 3;           //最大显示行数
    private final int STATE_UNKNOWN = -1;            //未知状态
    private final int STATE_NOT_OVERFLOW = 1;       //文本行数小于最大显示行数
    private final int STATE_COLLAPSED = 2;          //文本折叠状态
    private final int STATE_EXPANDED = 3;           //文本展开状态

    /**
     * Reads the current user's id once and seeds isLoading with false for every index of the given
     * list; for a list of 10 items, keys 0 to 9 are created.
     */
    public CircleShareAdapter(Activity activity, List<CircleShare> data, CircleShareCallBack callBack)
    {
        this.activity = activity;
        this.mData = data;
        this.callBack = callBack;
        uid = UserMessage.getInstance().GetId();
        mTextStateList.clear();
        spanTv.clear();
        exOrCoTv.clear();
        isLoading.clear();
        for(int i = 0; i < data.size();i++)
        {
            isLoading.put(i , false);
        }

    }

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
        return position;
    }

    /**
     * Reuses or inflates the row, then rebinds every field and listener from the item at this
     * position, since a recycled view still shows the previous post's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final so the click listeners created below read this row's item when tapped, not
        // whatever item the holder shows later.
        final CircleShare cs = mData.get(position);
        Log.i("获取的圈里面的详情",cs.toString());

        // A new row gets its holder built once and stored in the view's tag; recycled rows fetch
        // it back instead of looking up views again.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_share_list,null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.circle_share_head);//分享人头像
            holder.name = (TextView) convertView.findViewById(R.id.circle_share_name);//分享人昵称
            holder.vip = (ImageView) convertView.findViewById(R.id.circle_share_vip);//分享人是否是VIP
            holder.identify = (ImageView) convertView.findViewById(R.id.circle_share_real_name);//分享人是否是实名验证
            holder.time = (TextView) convertView.findViewById(R.id.circle_share_time);//分享发布时间
            holder.relationship = (TextView) convertView.findViewById(R.id.circle_share_relationship);//分享人跟你的关系
            holder.from = (TextView) convertView.findViewById(R.id.circle_share_from);//分享人从哪里来的（招募代理中或者不招募代理）
            holder.title = (TextView) convertView.findViewById(R.id.circle_share_title);//分享名称
            holder.idea = (TextView) convertView.findViewById(R.id.circle_share_idea);//分享心得
            holder.ideaLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_idea_layout);//分享心得布局
            holder.content = (TextView)convertView.findViewById(R.id.circle_share_content);//分享内容
            holder.times = (TextView) convertView.findViewById(R.id.circle_share_see_times);//分享浏览次数
            holder.prise = (TextView) convertView.findViewById(R.id.circle_share_prise);//分享点赞次数
            holder.comment = (TextView) convertView.findViewById(R.id.circle_share_comment);//分享评论次数
            holder.repost = (TextView) convertView.findViewById(R.id.circle_share_repost);
            holder.share_to_others = (ImageView) convertView.findViewById(R.id.share_to_others);
            holder.tip_off = (ImageView) convertView.findViewById(R.id.circle_share_tip_off);
            holder.goodsHead = (ImageView) convertView.findViewById(R.id.circle_share_goods_img);//商品图片
            holder.goodsSource = (TextView) convertView.findViewById(R.id.circle_share_goods_source);//商品来源
            holder.goodsName = (TextView) convertView.findViewById(R.id.circle_share_goods_name);//商品名称
            holder.goodsDesc = (TextView) convertView.findViewById(R.id.circle_share_goods_desc);//商品说明
            holder.layout = (NineGridTestLayout) convertView.findViewById(R.id.circle_share_nine_grid_layout);//放置分享发出的图片
            holder.productLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_product_layout);//放置商品的布局
            holder.buy = (TextView) convertView.findViewById(R.id.circle_share_product_to_buy);//跳转进入商品详情页面进行购买
            holder.commentListLayout = (LinearLayout)convertView.findViewById(R.id.circle_share_comment_list);//放置有关分享的所有评论的列表的布局
            holder.spitView = convertView.findViewById(R.id.comment_spit_view);
            holder.expandOrCollapse = (TextView) convertView.findViewById(R.id.tv_expand_or_collapse);//展开或者收起的展示栏
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Any exception while reading or parsing the comments, including a malformed element,
        // hides the comment list and its divider instead of failing the whole row.
        try {
        //获取服务器返回的，对应的这个分享动态下的所有评论的信息
            JSONArray array = cs.getComments();
            if(array!= null && !array.isEmpty())
            {
                holder.commentListLayout.setVisibility(View.VISIBLE);
                holder.spitView.setVisibility(View.VISIBLE);
                // The recycled layout may still hold the previous post's comment rows, so they are
                // removed before adding one row per array element; two comments give two inflated
                // item_circle_comment rows.
                holder.commentListLayout.removeAllViews();
                for(int i = 0; i < array.size(); i++)
                {
                    // Each element is turned back into JSON text and parsed into a MomentList,
                    // which is final so the listeners below keep this comment.
                    final MomentList m = JSON.parseObject(array.getJSONObject(i).toString(), MomentList.class);
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_circle_comment,null);
                    TextView commentName = (TextView) view.findViewById(R.id.item_comment_name);//评论人
                    TextView commentContent = (TextView) view.findViewById(R.id.item_comment_content);//评论内容
                    if(TextUtils.isEmpty(m.getComment())){
                        commentContent.setText("无");
                    } else{
                        commentContent.setText(m.getComment());
                    }
                    if (TextUtils.isEmpty(m.getNickname())){
                        commentName.setText("不知道是谁：");
                    } else {
                        commentName.setText(m.getNickname() + "：");
                    }
                    // Tapping the commenter's name opens the user's own profile when the comment
                    // is theirs, otherwise the other user's page with the commenter's id as the
                    // accid extra.
                    commentName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(uid.equals(m.getUserId()))
                            {
                                Intent intent = new Intent(activity, MyInformationsActivity.class);
                                activity.startActivity(intent);
                            }else {
                                Intent intent = new Intent(activity, OnesInformationActivity3.class);
                                intent.putExtra("accid", m.getUserId());
                                activity.startActivity(intent);
                            }
                        }
                    });
                    // Long press copies the comment text; returning true marks the long press as
                    // handled, so the tap listener below does not also fire.
                    commentContent.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager copy = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                            copy.setText(m.getComment());
                            WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                            return true;
                        }
                    });
                    // A tap asks the callback to reply to this comment, passing the post position
                    // and the parsed comment.
                    commentContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.reply(position,m);
                        }
                    });
                    holder.commentListLayout.addView(view);
                }
            }
            else
            {
                // No comments, or an empty array, hides both the list and the divider view.
                holder.commentListLayout.setVisibility(View.GONE);
                holder.spitView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.commentListLayout.setVisibility(View.GONE);
            holder.spitView.setVisibility(View.GONE);
        }
//分享人的昵称
        if(TextUtils.isEmpty(cs.getNickname())){
            // An empty nickname shows a placeholder rather than a blank name.
            holder.name.setText("不知道是谁");
        }else {
            holder.name.setText(cs.getNickname());
        }
//头像
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail( activity.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        // The same options, with the default avatar for loading, empty URI and failure, are reused
        // for the product image further down.
        ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head,options);
//设置是否招募代理
        if(TextUtils.isEmpty(cs.getProxy()))
        {
            // Without a proxy value the label is hidden; only "1" below makes it visible.
            holder.from.setText("未知");
            holder.from.setVisibility(View.GONE);
        }else{
            // Only "1" shows the recruiting label; that label is also the chat entry handled by
            // its click listener further down.
            if("1".equals(cs.getProxy())){
                holder.from.setText("招募代理中");
                holder.from.setVisibility(View.VISIBLE);
            }else {
                holder.from.setText("不招募代理");
                holder.from.setVisibility(View.GONE);
            }
        }
//设置关系（1：粉丝，-1：推荐人，-2：推荐人的推荐人，其他按是否好友区分）
        if(TextUtils.isEmpty(cs.getRelation())){
            holder.relationship.setText("未知");
            holder.relationship.setVisibility(View.GONE);
        }else {
            // Of all relation values, only "-1" leaves the label visible; the other branches still
            // set text but hide it.
            if("1".equals(cs.getRelation())){
                // Relation "1" on the user's own post reads as self rather than as a fan.
                if(UserMessage.getInstance().GetId().equals(cs.getUserId()))
                {
                    holder.relationship.setText("我");
                    holder.relationship.setVisibility(View.GONE);
                }else{
                    holder.relationship.setText("粉丝");
                    holder.relationship.setVisibility(View.GONE);
                }
            }else if("-2".equals(cs.getRelation())){
                holder.relationship.setText("推荐人的推荐人");
                holder.relationship.setVisibility(View.GONE);
            }else if("-1".equals(cs.getRelation()))
            {
                holder.relationship.setText("推荐人");
                holder.relationship.setVisibility(View.VISIBLE);
            }else {
                holder.relationship.setVisibility(View.GONE);
                // Any other relation value is resolved by asking the NIM friend service whether
                // the sharer is a friend.
                if(NIMClient.getService(FriendService.class).isMyFriend(cs.getUserId())){
                    holder.relationship.setText("好友");
                }else {
                    holder.relationship.setText("粉丝");
                }
            }
        }
//设置时间，需要将long类型的时间转换为String
        if(TextUtils.isEmpty(cs.getCreateDate())){
            holder.time.setText("未知");
        }else {
            // The creation time arrives as a string of milliseconds and is formatted by TimeUtil.
            holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
        }
//设置分享名称
        if(TextUtils.isEmpty(cs.getTitle())){
            holder.title.setText("未知");
            holder.title.setVisibility(View.GONE);
        }else {
            // A non-empty title is shown and made visible again, since a recycled row may have
            // hidden it.
            holder.title.setText(cs.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        }
//设置分享心得
        if(TextUtils.isEmpty(cs.getShareFeeling())){
            // The whole feeling block is hidden when empty; the placeholder text set next is never
            // visible.
            holder.ideaLayout.setVisibility(View.GONE);
            holder.idea.setText("暂无分享心得");
        }else {
            holder.ideaLayout.setVisibility(View.VISIBLE);
            holder.idea.setText(cs.getShareFeeling());
        }
//设置分享内容,需要计算是否超出三行，如果超出三行要展示全文，点击全文就要把全部内容展示出来，如果不是就不要展示全文
        spanTv.put(position, holder.content);
        // The maps point each position at the views currently bound to it; a recycled row's views
        // end up under both the old and the new position.
        exOrCoTv.put(position,holder.expandOrCollapse);
        // Lets the pre-draw listener tell whether this holder has since been rebound to another
        // position.
        holder.boundPosition = position;
        // First binding of a position starts as unknown; a later binding keeps the state measured
        // or toggled earlier.
        if (!isLoading.get(position)) {
            mTextStateList.put(position, STATE_UNKNOWN);
        } else {
            mTextStateList.put(position, mTextStateList.get(position));
        }
        // Marks the position bound so later binds skip measuring and reuse the stored state.
        isLoading.put(position, true);
        // Empty content hides the text view; the fold logic below still runs on it.
        if(TextUtils.isEmpty(cs.getContent())){
            spanTv.get(position).setText("未知");
            spanTv.get(position).setVisibility(View.GONE);
        }else {
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
        }
        // Unknown state: a one-shot pre-draw listener is added, then the text is set with no line
        // limit so that, at the next pre-draw, getLineCount reports the full number of lines
        // before any fold is applied.
        if (mTextStateList.get(position) == STATE_UNKNOWN){
            final ViewHolder bound = holder;
            spanTv.get(position).getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the measurement runs only once for this
                            // registration.
                            spanTv.get(position).getViewTreeObserver().removeOnPreDrawListener(this);
                            // 该行已被复用到别的位置时不测量
                            if (bound.boundPosition != position) {
                                return true;
                            }
                                // With MAX_LINE_COUNT 3, a five-line post is cut to 3 lines with
                                // the expand label shown and stored as collapsed; a two-line post
                                // keeps unlimited lines, hides the label and is stored as not
                                // overflowing.
                                int lineCount = spanTv.get(position).getLineCount();
                                if (lineCount > MAX_LINE_COUNT) {
                                    spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
                                    exOrCoTv.get(position).setVisibility(View.VISIBLE);
                                    exOrCoTv.get(position).setText("全文");
                                    mTextStateList.put(position, STATE_COLLAPSED);
                                } else {
                                    spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                                    exOrCoTv.get(position).setVisibility(View.GONE);
                                    mTextStateList.put(position, STATE_NOT_OVERFLOW);
                                }
                            // Returning true lets the current frame draw even after the line limit
                            // changed.
                            return true;
                        }
                    });
            //将数据设置TextView上
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
        } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED){
            exOrCoTv.get(position).setText("全文");
            exOrCoTv.get(position).setVisibility(View.VISIBLE);
            spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
        } else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED) {
            exOrCoTv.get(position).setText("收起");
            exOrCoTv.get(position).setVisibility(View.VISIBLE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
        } else if(mTextStateList.get(position) == STATE_NOT_OVERFLOW) {
            mTextStateList.put(position, STATE_NOT_OVERFLOW);
            exOrCoTv.get(position).setText("unknown");
            exOrCoTv.get(position).setVisibility(View.GONE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
        }else {
            // Any other stored value is treated as not overflowing and written back as such.
            mTextStateList.put(position, STATE_NOT_OVERFLOW);
            exOrCoTv.get(position).setText("unknown");
            exOrCoTv.get(position).setVisibility(View.GONE);
            spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
            spanTv.get(position).setText(cs.getContent());
            spanTv.get(position).setVisibility(View.VISIBLE);
        }
        // Each tap flips collapsed to expanded and back, updating the stored state first so a
        // later rebind redraws the same way; any other state falls to not overflowing with the
        // label hidden.
        exOrCoTv.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED)
                    {
                        mTextStateList.put(position, STATE_EXPANDED);
                        exOrCoTv.get(position).setText("收起");
                        exOrCoTv.get(position).setVisibility(View.VISIBLE);
                        spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                        spanTv.get(position).setText(cs.getContent());
                        spanTv.get(position).setVisibility(View.VISIBLE);
                    }
                    else if(mTextStateList.get(position,STATE_UNKNOWN) == STATE_EXPANDED)
                    {
                        mTextStateList.put(position, STATE_COLLAPSED);
                        exOrCoTv.get(position).setText("全文");
                        exOrCoTv.get(position).setVisibility(View.VISIBLE);
                        spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
                        spanTv.get(position).setText(cs.getContent());
                        spanTv.get(position).setVisibility(View.VISIBLE);
                    }else
                    {
                        mTextStateList.put(position, STATE_NOT_OVERFLOW);
                        exOrCoTv.get(position).setText("unknown");
                        exOrCoTv.get(position).setVisibility(View.GONE);
                        spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
                        spanTv.get(position).setText(cs.getContent());
                        spanTv.get(position).setVisibility(View.VISIBLE);
                    }
                }
        });

        // Long press on the post text copies the whole content; returning false leaves the long
        // press unhandled.
        spanTv.get(position).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                copy.setText(cs.getContent());
                WarnMessage.ShowMessage(activity,"已复制到粘贴板");
                return false;
            }
        });
//设置浏览次数,没有的时候设置为0
        if(TextUtils.isEmpty(cs.getViewNum())){
            // Counters show two leading spaces before the number; an empty count shows 0.
            holder.times.setText("  0");
        }else {
            holder.times.setText("  "+cs.getViewNum());
        }
//设置点赞次数，看有没有值判断是否能够点赞
        if(TextUtils.isEmpty(cs.getLikeNum())){
            holder.prise.setText("  0");
        }else {
            holder.prise.setText("  "+cs.getLikeNum());
        }
        if(TextUtils.isEmpty(cs.getLiked())){
            //未知
            holder.prise.setClickable(true);
            // setCompoundDrawables draws the drawable at its own bounds, so bounds are set to the
            // intrinsic minimum size first or the icon would not appear.
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.prise.setCompoundDrawables(drawable,null,null,null);
        }else if("1".equals(cs.getLiked())){
            //点过赞
            holder.prise.setClickable(false);
            // Liked value "1" shows the blue icon; an empty value and every other value show the
            // gray one.
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.blue_prise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.prise.setCompoundDrawables(drawable,null,null,null);
        }else {
            //没点过赞
            holder.prise.setClickable(true);
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.prise.setCompoundDrawables(drawable,null,null,null);
        }
//设置评论次数
        if(TextUtils.isEmpty(cs.getCommentNum())){
            // Comment count, with 0 when the value is empty.
            holder.comment.setText("  0");
        }else {
            holder.comment.setText("  "+cs.getCommentNum());
        }
//设置转发的次数
        if(TextUtils.isEmpty(cs.getRepostNum())){
            // Repost count, with 0 when the value is empty.
            holder.repost.setText("  0");
        }else {
            holder.repost.setText("  "+cs.getRepostNum());
        }
//设置商品来源、商品名称、商品说明
        if(TextUtils.isEmpty(cs.getProductSource())){
            // Each product text field falls back to a placeholder when empty.
            holder.goodsSource.setText("未知");
        }else {
            holder.goodsSource.setText(cs.getProductSource());
        }
        if(TextUtils.isEmpty(cs.getProductName())){
            holder.goodsName.setText("未知");
        }else {
            holder.goodsName.setText(cs.getProductName());
        }
        if(TextUtils.isEmpty(cs.getProductDesc())){
            holder.goodsDesc.setText("未知");
        }else {
            holder.goodsDesc.setText(cs.getProductDesc());
        }
//设置购买的点击事件
        if(TextUtils.isEmpty(cs.getProductUrl()))
        {
            // The product block is shown only when the post carries a product URL.
            holder.productLayout.setVisibility(View.GONE);
        }else {
            holder.productLayout.setVisibility(View.VISIBLE);
        }
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(cs.getProductUrl())) {
                    Intent intent = new Intent();
                    // Raw view action string, so the system chooses which installed app opens the
                    // URL.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url;
                    if(cs.getProductUrl().startsWith("http")) {
                        content_url = Uri.parse(cs.getProductUrl());
                    } else {
                        content_url = Uri.parse("http://"+cs.getProductUrl());
                    }
                    intent.setData(content_url);
                    activity.startActivity(intent);
                }
            }
        });
//设置分享图片
        holder.layout.setIsShowAll(false);//通过设置这个值来确定是只展示部分图片还是展示所有图片
        // Scaled picture URLs come as one semicolon-separated string; "a;b;c" becomes a list of
        // three URLs for the grid.
        if(TextUtils.isEmpty(cs.getScalePic())){
            holder.layout.setVisibility(View.GONE);
        }else {
            holder.layout.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>();
            // The escaped pattern matches a literal semicolon; Java's split drops trailing empty
            // strings, so a final semicolon adds no empty entry.
            String[] arr = cs.getScalePic().split("\\;");
            for(int i = 0 ; i < arr.length; i++)
            {
                list.add(arr[i]);
            }
            holder.layout.setUrlList(list);
        }
//设置点赞的点击事件
        holder.prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already liked post only shows a message; otherwise the callback receives the
                // position to send the like.
                if ("1".equals(cs.getLiked())) {
                    WarnMessage.ShowMessage(activity,"已经点过赞啦");
                }else {
                    callBack.prise(position);
                }

            }
        });
        // Tapping the comment counter hands the position to the callback to start a new comment.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.comment(position);
            }
        });
        holder.repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只有原创的才能转发
                if(!"0".equals(cs.getSourceMid())) {
                    WarnMessage.ShowMessage(activity, "此条分享不可被转发");
                } else {
                    callBack.repost(position);
                }
            }
        });
        // Final copy of the grid for the listener, because the holder field will point to other
        // rows later.
        final NineGridTestLayout gridLayout = holder.layout;
        // Opens the viewer at the tapped index with both the scaled and full picture strings, and
        // only when both are non-empty.
        holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int i) {
                if(cs != null && !TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic())) {
                    Intent2LookBigPic.toLookBigPic(activity, gridLayout,i,cs.getScalePic(),cs.getPic());
                }
            }
        });

//添加商品图片
        if(!TextUtils.isEmpty(mData.get(position).getProductScalePic())){
            // An empty product picture is passed as a null URI so the loader shows the default
            // image rather than the previous row's picture.
            ImageLoader.getInstance().displayImage(mData.get(position).getProductScalePic(),holder.goodsHead,options);
        }else {
            ImageLoader.getInstance().displayImage(null,holder.goodsHead,options);
        }
        // Final copy of the product image view for the listener below.
        final ImageView goodsHead = holder.goodsHead;
        holder.goodsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product has a single picture, so the viewer always opens at index 0 and
                // needs both the scaled and full URLs.
                if(cs != null && !TextUtils.isEmpty(cs.getProductScalePic()) && !TextUtils.isEmpty(cs.getProductPic())) {
                    Intent2LookBigPic.toLookBigPic(activity, goodsHead,0,cs.getProductScalePic(),cs.getProductPic());
                }
            }
        });

        holder.share_to_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is checked for null before sharing, here and for reporting below.
                if(callBack != null) {
                    callBack.shareToOthers(position);
                }
            }
        });
        holder.tip_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null) {
                    callBack.TipOffShare(position);
                }
            }
        });

        // Tapping the proxy label opens a one-to-one chat with the sharer, except on the user's
        // own post.
        holder.from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击进入分享人的对话
                if(!uid.equals(cs.getUserId())) {
                    CustomNimUIKit.startP2PSession(activity, cs.getUserId(), cs.getNickname());
                }
            }
        });
//设置头像的点击事件
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same self-or-other routing as the commenter name, reading the id from
                // UserMessage again rather than the cached uid.
                if(UserMessage.getInstance().GetId().equals(cs.getUserId())){
                    activity.startActivity(new Intent(activity, MyInformationsActivity.class));
                }else {
                    Intent intent = new Intent(activity, OnesInformationActivity3.class);
                    intent.putExtra("accid",cs.getUserId());
                    activity.startActivity(intent);
                }
            }
        });

        // VIP and identity badges appear only for the value "1"; anything else, including empty,
        // hides them.
        if("1".equals(cs.getIsVip())){
            holder.vip.setVisibility(View.VISIBLE);
        }else{
            holder.vip.setVisibility(View.GONE);
        }
        if("1".equals(cs.getIsIdcardAuth())){
            holder.identify.setVisibility(View.VISIBLE);
        }else {
            holder.identify.setVisibility(View.GONE);
        }

        // The holder stays attached through the view's tag for the next recycle.
        return convertView;
    }

    /**
     * Every method receives the adapter position from getView, which indexes the same list this
     * adapter reads, so the owner can look up the item with it.
     */
    public  interface CircleShareCallBack {
        void prise(int position);
        void comment(int position);
        void reply(int position, MomentList m);
        void repost(int position);
        void shareToOthers(int position);
        void TipOffShare(int position);
    }

    /**
     * Views of one row, looked up once when the row is inflated and reused while it is recycled.
     */
    private class ViewHolder {
        HeadImageView head;//分享人头像
        TextView name;//分享人姓名
        ImageView vip;//分享人是否是VIP
        ImageView identify;//分享人是否身份验证
        ImageView verify;//是否实名认证的标记
        TextView time;//分享人发布分享时间
        TextView relationship;//分享人与自己的关系
        TextView from;//分享人来自哪里
        TextView title;//书名或者名称
        TextView idea;//分享心得
        LinearLayout ideaLayout;//放置分享心得的布局
        TextView content; //分享内容
        TextView times;//观看次数
        TextView prise;//点赞人数
        TextView comment;//评论人数
        TextView repost;//转发人数
        ImageView share_to_others;//分享给好友
        ImageView tip_off;//举报
        ImageView goodsHead;//商品头像
        TextView goodsSource;//商品来源
        TextView goodsName;//商品名字
        TextView goodsDesc;//商品说明
        LinearLayout productLayout;//放置以下商品的布局
        NineGridTestLayout layout;//朋友圈里面的放图片的部分
        TextView buy;//购买
        LinearLayout commentListLayout;//放置该分享的Comment的布局
        View spitView;
        TextView expandOrCollapse;
        /**
         * Position this holder was last bound to; getView sets it on every bind and the pre-draw
         * listener compares it to its own position.
         */
        int boundPosition;

    }

    //通过设置这个值来设置要更新几项的数据
    public void setNotifyDataChanged(int num){
        // num is the count of items appended to the end; with 10 known positions and num 5, keys
        // 10 to 14 are added as unbound, while existing keys keep their fold history.
        int count = num + isLoading.size();
        for(int j = isLoading.size();j<count;j++){
            isLoading.put(j , false);
        }
        // Refresh comes after the new keys exist, so getView can read isLoading for every new
        // position.
        this.notifyDataSetChanged();
    }

}
