/*
 * Binds a list of CircleShare records into RecyclerView rows that show each share's author, text,
 * picture grid, video thumbnail and product block, plus resend and delete buttons whose visibility
 * depends on the share's status string. The caller supplies the list and a MyShareListCallBack.
 * The adapter never changes the list itself, so resend and delete only report the row position
 * (and, for resend, the share) to the callback, which must update the list and notify the adapter.
 * Row taps go to an optional OnItemClickListener set after construction. Taps on pictures, video,
 * links and products start other screens from the stored Activity.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Main.Circle.Activity.CircleProductsShopActivity;
import com.weltano.moment.Main.Circle.Activity.PlayVideoActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

public class MyShareListAdapter2 extends BaseRecyclerAdapter<MyShareListAdapter2.MyShareViewHolder> {

    /**
     * Holds the caller's list by reference after construction, so whatever the caller adds or
     * removes is what getAdapterItemCount and onBindViewHolder see once the adapter is notified.
     */
    private List<CircleShare> list = new ArrayList<>();

    /**
     * Used to inflate rows, read placeholder drawables, start activities and reach the clipboard
     * service.
     */
    private Activity context;

    /**
     * Stays null until setOnItemClickListener is called; row taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Called without a null check from the resend and delete buttons, so it must be non-null
     * whenever those buttons can be tapped.
     */
    private MyShareListCallBack callBack;

    /**
     * Actions the owner must carry out: the adapter passes only the position the row was bound at,
     * and for resend also the share itself.
     */
    public interface MyShareListCallBack{
        void sendAgain(int position, CircleShare cs0);
        void delete(int position);
    }

    public MyShareListAdapter2(Activity context, List<CircleShare> list, MyShareListCallBack callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }

    /**
     * Passes isItem false, so the holder looks up none of its views and every view field stays
     * null; binding such a holder in onBindViewHolder would fail on its first field access.
     */
    @Override
    public MyShareViewHolder getViewHolder(View view) {
        return new MyShareViewHolder(view, false);
    }

    /**
     * Each regular row inflates item_my_circle2 without attaching it to parent, since the
     * RecyclerView attaches it itself. It passes isItem true so the holder looks up all its child
     * views.
     */
    @Override
    public MyShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_circle2, parent, false);
        MyShareViewHolder holder = new MyShareViewHolder(view, true);
        return holder;
    }

    /**
     * Fills one recycled row. Each optional part sets its text and its visibility in both
     * branches, because a holder keeps whatever the last bound share left on it; dropping either
     * branch would let one share's content or hidden state appear on another. All listeners are
     * replaced on every bind and capture this bind's position and share.
     */
    @Override
    public void onBindViewHolder(final MyShareViewHolder holder, final int position, boolean isItem) {
        // Shown on every bind, so only the status branches below decide which of its buttons
        // appear.
        holder.sendOrDeleteLayout.setVisibility(View.VISIBLE);
        final CircleShare cs = list.get(position);

        if (TextUtils.isEmpty(cs.getNickname())){
            holder.name.setText("不知道是谁");
        }else{
            holder.name.setText(cs.getNickname());
        }

        // The same avatar drawable is used while loading, for an empty URI and on failure, so a
        // recycled row shows the default avatar instead of the previous author's picture until the
        // new one arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head, options);

        // The literal is on the left, so a null status falls to the final else. "20" and "30" show
        // delete and resend, and "10" shows resend but hides delete. Any other value, null
        // included, shows the status label and delete but hides resend. The label text is set in
        // every branch, but the label is visible only in the last.
        if ("20".equals(cs.getStatus())) {
            holder.status.setText("审核通过");
            holder.delete.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.sendAgain.setVisibility(View.VISIBLE);
        } else if ("30".equals(cs.getStatus())) {
            holder.status.setText("审核不通过");
            holder.delete.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.sendAgain.setVisibility(View.VISIBLE);
        } else if ("10".equals(cs.getStatus())) {
            holder.status.setText("审核中");
            holder.delete.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.sendAgain.setVisibility(View.VISIBLE);
        } else{
            holder.status.setText("被屏蔽");
            holder.delete.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.sendAgain.setVisibility(View.GONE);
        }

        // Title, time and content each get placeholder text when empty but are hidden in that case
        // at the same time, so the placeholder is never seen.
        if (TextUtils.isEmpty(cs.getTitle())) {
            holder.title.setText("unknown");
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(cs.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cs.getShareFeeling())){
            holder.ideaLayout.setVisibility(View.GONE);
            holder.idea.setText("暂无分享心得");
        }else {
            holder.ideaLayout.setVisibility(View.VISIBLE);
            holder.idea.setText(cs.getShareFeeling());
        }

        if (TextUtils.isEmpty(cs.getCreateDate())) {
            holder.time.setText("unknown");
            holder.time.setVisibility(View.GONE);
        } else {
            // The creation date is a string passed straight to TimeUtil.Millisecond2Date for
            // formatting.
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

        // The from label is visible only when proxy equals "1"; any other non-empty value, or an
        // empty one, hides it.
        if (TextUtils.isEmpty(cs.getProxy())){
            holder.from.setText("未知");
            holder.from.setVisibility(View.GONE);
        }else{
            if ("1".equals(cs.getProxy()) ){
                holder.from.setText("招募代理中");
                holder.from.setVisibility(View.VISIBLE);
            }else{
                holder.from.setText("不招募代理");
                holder.from.setVisibility(View.GONE);
            }
        }

        // The three product texts fall back to a placeholder when empty. That placeholder is
        // visible only when another product field keeps the block shown.
        if (TextUtils.isEmpty(cs.getProductSource())){
            holder.goodsSource.setText("未知");
        }else{
            holder.goodsSource.setText(cs.getProductSource());
        }

        if (TextUtils.isEmpty(cs.getProductName())){
            holder.goodsName.setText("未知");
        }else{
            holder.goodsName.setText(cs.getProductName());
        }

        if (TextUtils.isEmpty(cs.getProductDesc())){
            holder.goodsDesc.setText("未知");
        }else{
            holder.goodsDesc.setText(cs.getProductDesc());
        }

        // The product block hides only when source, name and description are all empty. For
        // example, a share with only a product name shows the block with that name and
        // placeholders for source and description.
        if (TextUtils.isEmpty(cs.getProductSource()) && TextUtils.isEmpty(cs.getProductName()) &&
                TextUtils.isEmpty(cs.getProductDesc())){
            holder.productLayout.setVisibility(View.GONE);
        }else{
            holder.productLayout.setVisibility(View.VISIBLE);
        }

        // Sends the whole share under the key "circle_share", which requires CircleShare to be
        // Serializable for putSerializable to accept it.
        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleProductsShopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circle_share", cs);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        holder.layout.setIsShowAll(false); // 设置九宫格为折叠模式
        // The scaled-picture field is a semicolon-separated URL list: "a.jpg;b.jpg" yields two
        // grid cells, and because split drops trailing empty strings, "a.jpg;" yields one. The
        // local list declared here shadows the adapter's field only inside this block.
        if (TextUtils.isEmpty(cs.getScalePic())){
            holder.layout.setVisibility(View.GONE);
        }else{
            holder.layout.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<String>();
            String[] arr = cs.getScalePic().split("\\;");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            holder.layout.setUrlList(list);
        }

        // The video block depends only on the frame URL. A share with a frame but no video still
        // shows the thumbnail, and tapping it then shows a warning instead of playing.
        if (TextUtils.isEmpty(cs.getVideoFrame()) ){
            holder.videoLayout.setVisibility(View.GONE);
        }else{
            holder.videoLayout.setVisibility(View.VISIBLE);
            DisplayImageOptions option = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(context.getResources().getDrawable(R.mipmap.loading))
                    .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.loading))
                    .showImageOnFail(context.getResources().getDrawable(R.mipmap.loading)).build();
            ImageLoader.getInstance().displayImage(cs.getVideoFrame(), holder.videoFrameImg, option);
        }

        // The large-picture view opens only when both the full and the scaled picture strings are
        // present. It receives both whole strings and the tapped grid index.
        holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos) {
                if(cs != null && !TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic())){
                    Intent2LookBigPic.toLookBigPic(context, holder.layout, pos, cs.getScalePic(), cs.getPic());
                }
            }
        });

        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(cs.getVideoFrame()) || TextUtils.isEmpty(cs.getVideo())){
                    WarnMessage.ShowMessage(context, "不能播放此视频");
                }else{
                    Intent intent = new Intent(context, PlayVideoActivity.class);
                    intent.putExtra("video", cs.getVideo());
                    intent.putExtra("videoFrame", cs.getVideoFrame());
                    context.startActivity(intent);
                }
            }
        });

        if (!TextUtils.isEmpty(cs.getProductScalePic())) {
            ImageLoader.getInstance().displayImage(cs.getProductScalePic(), holder.goodsHead);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.goodsHead);
        }

        // Opens the product picture at index 0 and only when both the scaled and the full product
        // picture are present.
        holder.goodsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cs != null && !TextUtils.isEmpty(cs.getProductScalePic()) && !TextUtils.isEmpty(cs.getProductPic())){
                    Intent2LookBigPic.toLookBigPic(context, holder.goodsHead, 0,
                            cs.getProductScalePic(), cs.getProductPic());
                }
            }
        });

        // Reports the position this row was bound at; removing the item and notifying the adapter
        // are left to the callback.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.delete(position);
            }
        });

        // Copies the full content text to the clipboard and returns true, which consumes the long
        // press.
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager copy = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(cs.getContent());// 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                WarnMessage.ShowMessage(context,"已复制到粘贴板");
                return true;
            }
        });

        holder.content.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onUrlClick(String url) {
                // Non-empty link URLs open through ACTION_VIEW, so the system picks the handling
                // app; topic and mention taps do nothing.
                if(!TextUtils.isEmpty(url)){
                    Intent intent= new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onTopicClick(String topic) {

            }

            @Override
            public void onAtClick(String at) {

            }
        });

        holder.sendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.sendAgain(position, cs);
            }
        });

        // Reports the bound position and the container view, only if a listener has been set.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.OnItemClick(holder.container, position);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // The count equals the list size; this is the number of regular rows bound through
        // onBindViewHolder.
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Every view field is assigned only when isItem is true; otherwise all of them stay null.
     */
    public class MyShareViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CircleImageView head;
        TextView name;
        TextView time;
        TextView idea;
        TextView title;
        HighLightTextView content;
        TextView status;
        TextView delete;
        NineGridTestLayout layout;
        LinearLayout videoLayout;
        ImageView videoFrameImg;
        TextView from;
        ImageView goodsHead;
        TextView goodsSource;
        TextView goodsName;
        TextView goodsDesc;
        LinearLayout productLayout;
        LinearLayout ideaLayout;
        TextView sendAgain;
        LinearLayout sendOrDeleteLayout;

        public MyShareViewHolder(View convertView, boolean isItem) {
            super(convertView);
            if (isItem) {
                container = (LinearLayout) convertView.findViewById(R.id.layout);
                head = (CircleImageView) convertView.findViewById(R.id.my_circle_head);
                name =(TextView) convertView.findViewById(R.id.my_circle_name);
                time =(TextView) convertView.findViewById(R.id.my_circle_time);
                idea =(TextView) convertView.findViewById(R.id.my_circle_idea);
                ideaLayout = (LinearLayout) convertView.findViewById(R.id.my_circle_idea_layout);
                title = (TextView) convertView.findViewById(R.id.my_circle_title);
                content =(HighLightTextView) convertView.findViewById(R.id.my_circle_content);
                status =(TextView) convertView.findViewById(R.id.my_circle_status);
                delete =(TextView) convertView.findViewById(R.id.my_circle_delete);
                from =(TextView) convertView.findViewById(R.id.my_circle_share_from);
                layout = (NineGridTestLayout) convertView.findViewById(R.id.my_circle_nine_grid_layout);
                videoLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_video_frame_layout);
                videoFrameImg = (ImageView) convertView.findViewById(R.id.circle_share_video_frame_image);
                goodsHead = (ImageView) convertView.findViewById(R.id.my_circle_share_goods_img);
                goodsSource = (TextView) convertView.findViewById(R.id.my_circle_share_goods_source);
                goodsName = (TextView) convertView.findViewById(R.id.my_circle_share_goods_name);
                goodsDesc = (TextView) convertView.findViewById(R.id.my_circle_share_goods_desc);
                productLayout = (LinearLayout) convertView.findViewById(R.id.my_circle_share_product_layout);
                sendAgain = (TextView) convertView.findViewById(R.id.my_circle_send_again);
                sendOrDeleteLayout = (LinearLayout) convertView.findViewById(R.id.my_circle_sendagain_or_delete_layout);
            }
        }
    }
}
