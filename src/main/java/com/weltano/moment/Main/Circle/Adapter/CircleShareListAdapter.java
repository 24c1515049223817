/*
 * Turns a list of CircleShare posts into rows of a share feed for a BaseAdapter-backed list. For
 * each row it fills in the author, a relationship label, the date, the title and text, the
 * counters, a product block and a picture grid, and it hides any view whose source field is empty.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. It then resets every
 * field and every listener for the current position, so nothing from the row's previous item
 * carries over. Like, comment and repost taps go to CircleShareListCallBack by position, while buy
 * and picture taps start activities directly from the hosting Activity.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Main.Circle.Activity.CircleProductsShopActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的适配器
 */

public class CircleShareListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to load drawables and as the context for every startActivity call the
     * row listeners make.
     */
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list, so getCount and getView
     * read the caller's list directly and see its changes once the adapter is notified.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Points at the holder of whichever row getView is binding right now and is reassigned on
     * every call, so listeners copy the views they need into locals instead of reading this field
     * later.
     */
    private ViewHolder holder;
    private CircleShareListCallBack callBack;
    private SparseArray<Integer> mTextStateList;

    private final int MAX_LINE_COUNT = 3;// 最大显示行数
    //特殊状态值
    private final int STATE_UNKNOW = -1;//未知
    private final int STATE_NOT_OVERFLOW = 1;//文字未溢出，无需展开
    //普通状态值
    private final int STATE_COLLAPSED = 2;//文字处于折叠状态
    private final int STATE_EXPANDED = 3;//文字处于展开状态


    /**
     * callBack is called from the like, comment and repost taps without a null check, so it must
     * be set for those taps to work.
     */
    public CircleShareListAdapter(Activity activity, List<CircleShare> mData, CircleShareListCallBack callBack) {
        this.activity = activity;
        this.mData = mData;
        this.callBack = callBack;
        mTextStateList = new SparseArray<>();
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
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is read once and captured by every listener below, so a tap acts on the item
        // that was bound when the listener was attached.
        final CircleShare cs = mData.get(position);
        if (convertView == null) {
            // Inflating with a null parent means the ListView supplies default layout params for
            // the row root.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_share_list, null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.circle_share_head);
            holder.name = (TextView) convertView.findViewById(R.id.circle_share_name);
            holder.time = (TextView) convertView.findViewById(R.id.circle_share_time);
            holder.relationship = (TextView) convertView.findViewById(R.id.circle_share_relationship);
            holder.from = (TextView) convertView.findViewById(R.id.circle_share_from);
            holder.title = (TextView) convertView.findViewById(R.id.circle_share_title);
            holder.idea = (TextView) convertView.findViewById(R.id.circle_share_idea);
            holder.ideaLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_idea_layout);
            holder.content = (TextView) convertView.findViewById(R.id.circle_share_content);
            holder.times = (TextView) convertView.findViewById(R.id.circle_share_see_times);
            holder.prise = (TextView) convertView.findViewById(R.id.circle_share_prise);
            holder.comment = (TextView) convertView.findViewById(R.id.circle_share_comment);
            holder.repost = (TextView) convertView.findViewById(R.id.circle_share_repost);
            holder.goodsHead = (ImageView) convertView.findViewById(R.id.circle_share_goods_img);
            holder.goodsSource = (TextView) convertView.findViewById(R.id.circle_share_goods_source);
            holder.goodsName = (TextView) convertView.findViewById(R.id.circle_share_goods_name);
            holder.goodsDesc = (TextView) convertView.findViewById(R.id.circle_share_goods_desc);
            holder.layout = (NineGridTestLayout) convertView.findViewById(R.id.circle_share_nine_grid_layout);
            holder.productLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_product_layout);
            holder.buy = (TextView) convertView.findViewById(R.id.circle_share_product_to_buy);
            holder.expandOrCollapse = (TextView) convertView.findViewById(R.id.tv_expand_or_collapse);//伸缩展开全文

            // Storing the holder as the tag lets the else branch get the same view references back
            // from a recycled row without calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty user id falls back to the id "1" for both the avatar and the cached user name.
        if (TextUtils.isEmpty(cs.getUserId())) {
            holder.head.loadBuddyAvatar("1");
            holder.name.setText(NimUserInfoCache.getInstance().getUserName("1"));
        } else {
            holder.head.loadBuddyAvatar(cs.getUserId());
            holder.name.setText(NimUserInfoCache.getInstance().getUserName(cs.getUserId()));
        }
        // Only the value "1" shows the recruiting label; an empty value or any other value hides
        // it. The text is still set in every branch.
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
        // Relation "1" hides the label when the author is the logged-in user and shows the fan
        // label otherwise. "-2" and "-1" get fixed labels. Any other non-empty value asks
        // FriendService, so relation "0" for a friend shows the friend label.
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
                    holder.relationship.setVisibility(View.VISIBLE);
                }
            } else if ("-2".equals(cs.getRelation())) {
                holder.relationship.setText("推荐人的推荐人");
                holder.relationship.setVisibility(View.VISIBLE);
            } else if ("-1".equals(cs.getRelation())) {
                holder.relationship.setText("推荐人");
                holder.relationship.setVisibility(View.VISIBLE);
            } else {
                holder.relationship.setVisibility(View.VISIBLE);
                if (NIMClient.getService(FriendService.class).isMyFriend(cs.getUserId())) {
                    holder.relationship.setText("好友");
                } else {
                    holder.relationship.setText("粉丝");
                }
            }
        }
        // createDate is handed to TimeUtil.Millisecond2Date as a string; an empty value shows the
        // placeholder instead.
        if (TextUtils.isEmpty(cs.getCreateDate())) {
            holder.time.setText("未知");
        } else {
            holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
        }
        // Each of these branches sets both the text and the visibility, so a recycled row never
        // keeps the previous item's title, feeling or content.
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
        if (TextUtils.isEmpty(cs.getContent())) {
            holder.content.setText("未知");
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setText(cs.getContent());
            holder.content.setVisibility(View.VISIBLE);
        }
        // The counters are prefixed with two spaces to separate them from the compound drawable;
        // an empty value shows "  0".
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
        // Only liked equal to "1" gets the blue icon; an empty or any other value gets the gray
        // one. setBounds is required because setCompoundDrawables draws using the drawable's
        // bounds, and without them the icon would not appear.
        if (TextUtils.isEmpty(cs.getLiked())) {
            holder.prise.setClickable(true);
            Drawable normalPrise = activity.getResources().getDrawable(
                    R.mipmap.gray_prise);
            normalPrise.setBounds(0, 0, normalPrise.getMinimumWidth(), normalPrise
                    .getMinimumHeight());
            holder.prise.setCompoundDrawables(normalPrise, null, null, null);
        } else {
            if ("1".equals(cs.getLiked())) {
                holder.prise.setClickable(false);
                Drawable normalPrise = activity.getResources().getDrawable(
                        R.mipmap.blue_prise);
                normalPrise.setBounds(0, 0, normalPrise.getMinimumWidth(), normalPrise
                        .getMinimumHeight());
                holder.prise.setCompoundDrawables(normalPrise, null, null, null);
            } else {
                holder.prise.setClickable(true);
                Drawable normalPrise = activity.getResources().getDrawable(
                        R.mipmap.gray_prise);
                normalPrise.setBounds(0, 0, normalPrise.getMinimumWidth(), normalPrise
                        .getMinimumHeight());
                holder.prise.setCompoundDrawables(normalPrise, null, null, null);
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
        // Each product field falls back to a placeholder on its own. For example, a post with only
        // a product name shows the name plus placeholders for source and description.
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
        // The product block is hidden only when source, name and description are all empty.
        if (TextUtils.isEmpty(cs.getProductSource()) && TextUtils.isEmpty(cs.getProductName()) && TextUtils.isEmpty(cs.getProductDesc())) {
            holder.productLayout.setVisibility(View.GONE);
        } else {
            holder.productLayout.setVisibility(View.VISIBLE);
        }
        // The whole bean is put into the extras as a Serializable under "circle_share" for
        // CircleProductsShopActivity to read.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CircleProductsShopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circle_share", cs);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        // Reset on every bind, before the URL list is set, so a recycled grid does not keep the
        // previous item's setting.
        holder.layout.setIsShowAll(false);
        if (TextUtils.isEmpty(cs.getScalePic())) {
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>();
            // scalePic holds semicolon-separated URLs. For example, "a.jpg;b.jpg;" splits into
            // [a.jpg, b.jpg], because split drops trailing empty strings.
            String[] arr = cs.getScalePic().split("\\;");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            holder.layout.setUrlList(list);
        }
        holder.prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liked state is checked again at tap time: setOnClickListener makes the view
                // clickable again despite the earlier setClickable(false), so this check is what
                // stops a second like.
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
                // Only a sourceMid of exactly "0" can be reposted; any other value, including
                // null, shows the warning instead.
                if (!"0".equals(cs.getSourceMid())) {
                    WarnMessage.ShowMessage(activity, "此条分享不可被转发");
                } else {
                    callBack.repost(position);
                }
            }
        });
        // Copied into a final local so the listener keeps this row's grid even after the shared
        // holder field moves on to another row.
        final NineGridTestLayout gridLayout = holder.layout;
        holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos) {
                if (cs != null) {
                    // The viewer opens only when both the full-size and the scaled picture strings
                    // are non-empty; it receives the tapped index and both strings.
                    if (!(TextUtils.isEmpty(cs.getPic())) && !(TextUtils.isEmpty(cs.getScalePic()))) {
                        Intent2LookBigPic.toLookBigPic(activity, gridLayout, pos, cs.getScalePic(), cs.getPic());
                    }
                }
            }
        });

        // When there is no product image, the pending load is cancelled and the drawable cleared,
        // so a recycled ImageView neither shows an earlier item's image nor gets filled by a late
        // result.
        if (!TextUtils.isEmpty(mData.get(position).getProductScalePic())) {
            ImageLoader.getInstance().displayImage(mData.get(position).getProductScalePic(), holder.goodsHead);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.goodsHead);
            holder.goodsHead.setImageDrawable(null);
        }
        final ImageView goodsHead = holder.goodsHead;
        holder.goodsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cs != null) {
                    if (!(TextUtils.isEmpty(cs.getProductScalePic())) && !(TextUtils.isEmpty(cs.getProductPic()))) {
                        // The product image is a single picture, so the viewer always opens at
                        // index 0 with the product's scaled and full picture strings.
                        Intent2LookBigPic.toLookBigPic(activity, goodsHead, 0, cs.getProductScalePic(), cs.getProductPic());
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * View references looked up once per inflated row and reused for every later bind of that row.
     */
    private class ViewHolder {
        HeadImageView head;
        LinearLayout productLayout;        //产品布局
        TextView name;      //用户昵称
        TextView time;      //发布日期
        TextView relationship;      //人际关系
        TextView from;      //招募代理人
        TextView title;     //标题
        TextView idea;      //我的心得
        LinearLayout ideaLayout;         //心得布局
        TextView content;       //内容
        TextView times;     //浏览次数
        TextView prise;     //点赞
        TextView comment;       //评论
        TextView repost;        //转发
        ImageView goodsHead;        //商品头像
        TextView goodsSource;       //商品来源
        TextView goodsName;     //商品名
        TextView goodsDesc;     //商品描述
        NineGridTestLayout layout;      //九宫格布局
        TextView buy;       //buy功能的按钮

        TextView expandOrCollapse;
    }

    /**
     * Each method gets the adapter position of the tapped row, and the host resolves the item from
     * its own list.
     */
    public interface CircleShareListCallBack {
        void prise(int position);

        void comment(int position);

        void repost(int position);
    }
}
