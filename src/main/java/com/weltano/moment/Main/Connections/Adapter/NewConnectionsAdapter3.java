/*
 * Binds a list of ChainBean records to the rows of a BaseAdapter list, using one inflated
 * item_new_connections3 layout per row. Rows are recycled through a ViewHolder stored as the view
 * tag. Each row shows the avatar, nickname, a yyyy-MM-dd date built from a millisecond createDate,
 * the Chinese address and up to three tags. It then picks the description, accept button and
 * status label by comparing the current user id with the row's sender and receiver ids and by the
 * row's status and type codes. Taps on the accept button go back to the host by position through
 * NewConnectionsCallBack, so the host must resolve that position against the same list.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewConnectionsAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this initial empty list with the caller's own list reference rather
     * than a copy, so getCount, getItem and getView read whatever that list holds.
     */
    private List<ChainBean> mData = new ArrayList<>();
    /**
     * Reassigned to the current row's holder on every getView call; it only carries state within
     * one call.
     */
    private ViewHolder holder;
    /**
     * Read once when the adapter is created. Every row's role (sender or receiver) and every
     * accept-click check compares against this value, so rows reflect the id present at
     * construction.
     */
    private String uid = UserMessage.getInstance().GetId();;

    /**
     * Row actions reported to the host. acceptRecommend fires for type "20" rows and acceptInvite
     * for type "30" rows, both only when the current user is the row's receiver.
     */
    public interface NewConnectionsCallBack {
        void acceptRecommend(int position);

        void acceptInvite(int position);
    }

    private NewConnectionsCallBack callBack;

    public void setNewConnectionsCallBack(NewConnectionsCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The callback can also be replaced later through setNewConnectionsCallBack; with a null
     * callback, accept taps do nothing.
     */
    public NewConnectionsAdapter3(Context context, List<ChainBean> data, NewConnectionsCallBack callBack) {
        this.context = context;
        this.mData = data;
        this.callBack = callBack;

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
     * Reuses convertView when one is given, otherwise inflates the row and caches its child views.
     * Every field is then set again on each call, including visibility in every branch, because a
     * recycled row still carries the previous row's text and visibility.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChainBean cb = mData.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_connections3, null);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView.findViewById(R.id.item_new_connections_head);
            holder.name = (TextView) convertView.findViewById(R.id.item_new_connections_name);
            holder.address = (TextView) convertView.findViewById(R.id.item_new_connections_address);
            holder.tag = (TextView) convertView.findViewById(R.id.item_new_connections_tags);
            holder.desc = (TextView) convertView.findViewById(R.id.item_new_connections_desc);
            holder.accept = (TextView) convertView.findViewById(R.id.item_new_connections_accept);
            holder.status = (TextView) convertView.findViewById(R.id.item_new_connections_status);
            holder.time = (TextView) convertView.findViewById(R.id.item_new_connections_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Avatar loading caches in memory and on disk, and shows avatar_def while loading, for an
        // empty URI and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(cb.getAvater(), holder.head, options);
        // An empty or null nickname shows a fixed placeholder text instead.
        if (TextUtils.isEmpty(cb.getNickname())) {
            holder.name.setText("没得名字");
        } else {
            holder.name.setText(cb.getNickname());
        }

        // createDate is read as epoch milliseconds held in a string. An empty value, or one that
        // Long.parseLong rejects such as "2020-01-01", hides the time view.
        if (TextUtils.isEmpty(cb.getCreateDate())) {
            holder.time.setVisibility(View.GONE);
            holder.time.setText("00:00");
        } else {
            try {
                holder.time.setVisibility(View.VISIBLE);
                // Formats in the device's default time zone, so the same millisecond value can
                // show as different calendar days on devices in different zones.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                holder.time.setText(TimeUtils.millis2String(Long.parseLong(cb.getCreateDate()), sdf));
            } catch (Exception e) {
                holder.time.setVisibility(View.GONE);
                holder.time.setText("00:00");
            }
        }

        // An empty address hides the view; the placeholder text is set but not visible.
        if (TextUtils.isEmpty(cb.getAddressCn())) {
            holder.address.setText("未知");
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setText(cb.getAddressCn());
            holder.address.setVisibility(View.VISIBLE);
        }

        // Tags are joined with "、" only when there are one to three of them, so ["a","b"] becomes
        // "a、b". Four or more tags, like an empty or null array, hide the tag view.
        if (cb.getTags() != null && !cb.getTags().isEmpty()) {
            JSONArray array = cb.getTags();
            if (array.size() == 1) {
                holder.tag.setText(array.getString(0));
                holder.tag.setVisibility(View.VISIBLE);
            } else if (array.size() == 2) {
                holder.tag.setText(array.getString(0) + "、" + array.get(1));
                holder.tag.setVisibility(View.VISIBLE);
            } else if (array.size() == 3) {
                holder.tag.setText(array.getString(0) + "、" + array.get(1) + "、" + array.get(2));
                holder.tag.setVisibility(View.VISIBLE);
            } else {
                holder.tag.setText("未知");
                holder.tag.setVisibility(View.GONE);
            }
        } else {
            holder.tag.setText("未知");
            holder.tag.setVisibility(View.GONE);
        }

        // 只有接收者才能接受邀请
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on each bind so that a recycled button acts on this row's
                // cb and position. It returns silently when there is no user id, no callback, or
                // the user is the row's sender.
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                if (callBack == null) {
                    return;
                }
                if (uid.equals(cb.getSenderId())) {
                    return;
                }
                // Status is not checked here; the button is only visible on receiver rows with
                // status "10", so hidden buttons on other rows take no taps. Types other than "20"
                // and "30" trigger nothing.
                if (uid.equals(cb.getReceiverId()) && "20".equals(cb.getType())) {
                    callBack.acceptRecommend(position);
                } else if (uid.equals(cb.getReceiverId()) && "30".equals(cb.getType())) {
                    callBack.acceptInvite(position);
                }
            }
        });

        // The branches select a row by the user's role (sender or receiver), by status ("10"
        // awaiting verification, "20" accepted, "90" expired, going by the labels set) and by type
        // ("20" fan wording, "30" referrer wording). The first match wins. Rows matching none,
        // including rows where the user is neither sender nor receiver, fall to the final expired
        // branch.
        if (uid.equals(cb.getSenderId()) && "10".equals(cb.getStatus()) && "20".equals(cb.getType())) {
            holder.accept.setVisibility(View.GONE);
            holder.accept.setText("接受");

            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("等待验证");

            // isRedEnvelopes "1" adds the red-envelope wording; "0" and any other value show the
            // same plain text.
            if ("1".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("红包邀请他成为我的粉丝");
            } else if ("0".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("邀请他成为我的粉丝");
            } else {
                holder.desc.setText("邀请他成为我的粉丝");
            }
        } else if (uid.equals(cb.getSenderId()) && "10".equals(cb.getStatus()) && "30".equals(cb.getType())) {
            holder.desc.setText("邀请他成为我的推荐人");

            holder.accept.setVisibility(View.GONE);
            holder.accept.setText("接受");

            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("等待验证");
        } else if (uid.equals(cb.getReceiverId()) && "10".equals(cb.getStatus()) && "20".equals(cb.getType())) {
            holder.accept.setVisibility(View.VISIBLE);
            holder.accept.setText("接受");

            holder.status.setVisibility(View.GONE);

            if ("1".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("红包邀请我成为他的粉丝");
                holder.accept.setText("接受/领取");
            } else if ("0".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("邀请我成为他的粉丝");
                holder.accept.setText("接受");
            } else {
                holder.desc.setText("邀请我成为他的粉丝");
                holder.accept.setText("接受");
            }
        } else if (uid.equals(cb.getReceiverId()) && "10".equals(cb.getStatus()) && "30".equals(cb.getType())) {
            holder.desc.setText("邀请我成为他的推荐人");
            holder.accept.setText("接受");
            holder.accept.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else if (uid.equals(cb.getSenderId()) && "20".equals(cb.getStatus()) && "20".equals(cb.getType())) {
            holder.accept.setVisibility(View.GONE);
            holder.accept.setText("接受");

            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");

            if ("1".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("红包邀请他成为我的粉丝");
            } else if ("0".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("邀请他成为我的粉丝");
            } else {
                holder.desc.setText("邀请他成为我的粉丝");
            }
        } else if (uid.equals(cb.getSenderId()) && "20".equals(cb.getStatus()) && "30".equals(cb.getType())) {
            holder.desc.setText("邀请他成为我的推荐人");
            holder.accept.setText("接受");

            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");
        } else if (uid.equals(cb.getReceiverId()) && "20".equals(cb.getStatus()) && "20".equals(cb.getType())) {
            holder.accept.setVisibility(View.GONE);
            holder.accept.setText("接受");

            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");

            if ("1".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("红包邀请我成为他的粉丝");
            } else if ("0".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("邀请我成为他的粉丝");
            } else {
                holder.desc.setText("邀请我成为他的粉丝");
            }
        } else if (uid.equals(cb.getReceiverId()) && "20".equals(cb.getStatus()) && "30".equals(cb.getType())) {
            holder.desc.setText("邀请我成为他的推荐人");
            holder.accept.setText("接受");

            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");
        } else if (uid.equals(cb.getSenderId()) && "90".equals(cb.getStatus()) && "20".equals(cb.getType())) {
            holder.accept.setVisibility(View.GONE);
            holder.accept.setText("接受");

            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");

            if ("1".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("红包邀请他成为我的粉丝");
            } else if ("0".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("邀请他成为我的粉丝");
            } else {
                holder.desc.setText("邀请他成为我的粉丝");
            }
        } else if (uid.equals(cb.getSenderId()) && "90".equals(cb.getStatus()) && "30".equals(cb.getType())) {
            holder.desc.setText("邀请他成为我的推荐人");
            holder.accept.setText("接受");

            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");
        } else if (uid.equals(cb.getReceiverId()) && "90".equals(cb.getStatus()) && "20".equals(cb.getType())) {
            holder.accept.setVisibility(View.GONE);
            holder.accept.setText("接受");

            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");

            if ("1".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("红包邀请我成为他的粉丝");
            } else if ("0".equals(cb.getIsRedEnvelopes())) {
                holder.desc.setText("邀请我成为他的粉丝");
            } else {
                holder.desc.setText("邀请我成为他的粉丝");
            }
        } else if (uid.equals(cb.getReceiverId()) && "90".equals(cb.getStatus()) && "30".equals(cb.getType())) {
            holder.desc.setText("邀请我成为他的推荐人");
            holder.accept.setText("接受");

            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");
        } else {
            holder.desc.setText("已过期");
            holder.accept.setText("接受");

            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so recycled rows skip the findViewById lookups; stored as
     * the row view's tag.
     */
    private class ViewHolder {
        CircleImageView head;

        TextView name;

        TextView time;

        TextView tag;

        TextView desc;

        TextView accept;

        TextView address;

        TextView status;
    }
}
