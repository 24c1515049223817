/*
 * Binds a list of CircleShare records to list rows, inflating item_my_circle2 only when no
 * recycled view is offered and caching its child views in a ViewHolder stored as the view's tag.
 * getView fills each row from its record: most text fields fall back to placeholder text, the
 * review status decides whether the delete control shows, and semicolon-separated picture URLs
 * feed the nine-grid layout. Row handlers open the product shop screen with the record as a
 * serializable extra, open full-size picture viewing, copy the content on long press, and pass
 * delete taps to the caller's MyShareListCallBack. The constructor keeps the caller's list itself
 * rather than a copy.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Main.Circle.Activity.CircleProductsShopActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

public class MyShareListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The empty list is only a starting value; the constructor replaces it, so getCount and
     * getView read whatever list the caller passed.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Shared field reassigned on every getView call, so the click handlers below must not read it
     * later; they use a per-row copy instead.
     */
    private ViewHolder holder;
    private MyShareListCallBack callBack;

    public MyShareListAdapter(Activity activity,List<CircleShare> listCircleShareBeans,MyShareListCallBack callBack){
        this.activity = activity;
        this.mData = listCircleShareBeans;
        this.callBack = callBack;
    }

    /**
     * Receives the adapter position of the row whose delete control was tapped; the adapter never
     * removes the item itself.
     */
    public interface MyShareListCallBack{
        void delete(int position);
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
        // The position doubles as the id, so an id names a different record once items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CircleShare cs = mData.get(position);
        if(convertView==null){
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_my_circle2, null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.my_circle_head);
            holder.name = (TextView) convertView.findViewById(R.id.my_circle_name);
            holder.time = (TextView) convertView.findViewById(R.id.my_circle_time);
            holder.idea = (TextView) convertView.findViewById(R.id.my_circle_idea);
            holder.ideaLayout = (LinearLayout) convertView.findViewById(R.id.my_circle_idea_layout);
            holder.title = (TextView) convertView.findViewById(R.id.my_circle_title);
            holder.content = (TextView) convertView.findViewById(R.id.my_circle_content);
            holder.status = (TextView) convertView.findViewById(R.id.my_circle_status);
            holder.delete = (TextView) convertView.findViewById(R.id.my_circle_delete);
            holder.from = (TextView) convertView.findViewById(R.id.my_circle_share_from);
            holder.layout = (NineGridTestLayout) convertView.findViewById(R.id.my_circle_nine_grid_layout);
            holder.goodsHead = (ImageView) convertView.findViewById(R.id.my_circle_share_goods_img);
            holder.goodsSource = (TextView) convertView.findViewById(R.id.my_circle_share_goods_source);
            holder.goodsName = (TextView) convertView.findViewById(R.id.my_circle_share_goods_name);
            holder.goodsDesc = (TextView) convertView.findViewById(R.id.my_circle_share_goods_desc);
            holder.productLayout = (LinearLayout) convertView.findViewById(R.id.my_circle_share_product_layout);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // TextUtils.isEmpty treats null and "" alike, so both get the fallback name.
        if(TextUtils.isEmpty(cs.getNickname())){
            holder.name.setText("不知道是谁");
        }else{
            holder.name.setText(cs.getNickname());
        }

        // One default avatar covers loading, an empty URI and a failed load, and results are
        // cached in memory and on disk so scrolling back does not reload them.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head, options);

        // 20通过 30拒绝 10审核中
        if ("20".equals(cs.getStatus())) {
            holder.status.setText("审核通过");
            holder.delete.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else if ("30".equals(cs.getStatus())) {
            holder.status.setText("审核不通过");
            holder.delete.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else if ("10".equals(cs.getStatus())) {
            holder.status.setText("审核中");
            holder.delete.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setText("被屏蔽");
            holder.delete.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
        }

        // Title, time and content share one pattern: on empty input a placeholder is set but the
        // view is hidden, so the placeholder never shows.
        if (TextUtils.isEmpty(cs.getTitle())) {
            holder.title.setText("unknown");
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

        if (TextUtils.isEmpty(cs.getCreateDate())) {
            holder.time.setText("unknown");
            holder.time.setVisibility(View.GONE);
        } else {
            // The stored creation value is a string and is converted by TimeUtil.Millisecond2Date
            // before display.
            holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
            holder.time.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(cs.getContent())) {
            holder.content.setText("unknown");
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setText(cs.getContent());
            holder.content.setVisibility(View.VISIBLE);
        }
        // Only the value "1" shows the label; any other non-empty value sets text but hides it,
        // the same as an empty value.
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
        // Each product field gets its own placeholder, yet the product block is hidden only when
        // all three are empty, so a row with just a name still shows "未知" for source and
        // description.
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
        if (TextUtils.isEmpty(cs.getProductSource())
                && TextUtils.isEmpty(cs.getProductName())
                && TextUtils.isEmpty(cs.getProductDesc())) {
            holder.productLayout.setVisibility(View.GONE);
        } else {
            holder.productLayout.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so a recycled row opens the shop with its current
        // record, not the one it was first built for.
        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        CircleProductsShopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circle_share", cs);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        // Reset before setting URLs because the grid view may be recycled from a row that used a
        // different mode.
        holder.layout.setIsShowAll(false);
        if (TextUtils.isEmpty(cs.getScalePic())) {
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            // picture urls are separated by ';'
            List<String> list = new ArrayList<String>();
            // The regex escapes the semicolon to match it literally; "a.jpg;b.jpg" gives two URLs,
            // a trailing ";" adds nothing because split drops trailing empty strings, but ";;" in
            // the middle yields an empty entry.
            String[] arr = cs.getScalePic().split("\\;");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            holder.layout.setUrlList(list);
        }

        // Captures this row's holder so the handlers point at their own views even after the
        // shared holder field moves on to another row.
        final ViewHolder rowHolder = holder;
        holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos) {
                // pos is the index of the tapped grid cell; the viewer is opened only when both
                // the scaled and the full picture strings are present.
                if (null != cs && !TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic()))
                    Intent2LookBigPic.toLookBigPic(activity, rowHolder.layout, pos, cs.getScalePic(), cs.getPic());
            }
        });
        // A null URI is still passed to the loader rather than skipping the call, so a recycled
        // image view is reset for this row instead of keeping an earlier row's product image.
        if (!TextUtils.isEmpty(mData.get(position).getProductScalePic()))
            ImageLoader.getInstance().displayImage(mData.get(position).getProductScalePic(),
                    holder.goodsHead);
        else
            ImageLoader.getInstance().displayImage(null, holder.goodsHead);
        holder.goodsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product has a single picture, so the viewer always opens at index 0.
                if (null != cs && !TextUtils.isEmpty(cs.getProductScalePic()) && !TextUtils.isEmpty(cs.getProductPic()))
                    Intent2LookBigPic.toLookBigPic(activity, rowHolder.goodsHead, 0, cs.getProductScalePic(), cs.getProductPic());
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value getView was called with for this bind, so after the list
                // changes a stale row can report an outdated index until the list is redrawn.
                callBack.delete(position);
            }
        });

        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(cs.getContent());
                WarnMessage.ShowMessage(activity,"已复制到粘贴板");
                // Returning false does not consume the long press, so other long-press handling on
                // the view still runs after the copy.
                return false;
            }
        });


        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated row; it lives as that row's tag for as long
     * as the view is recycled.
     */
    private class ViewHolder{
        HeadImageView head;
        TextView name;
        TextView time;
        TextView title;
        TextView content;
        NineGridTestLayout layout;
        TextView status;
        TextView delete;
        TextView from;
        LinearLayout productLayout;
        ImageView goodsHead;
        TextView goodsSource;
        TextView goodsName;
        TextView goodsDesc;
        TextView idea;
        LinearLayout ideaLayout;
    }
}
