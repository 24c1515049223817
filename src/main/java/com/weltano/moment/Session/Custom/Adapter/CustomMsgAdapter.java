/*
 * Renders a list of IM messages as system-notice cards in a RecyclerView, each row inflated from
 * one shared item layout. For each row, the bind step turns the message into JSON, reads its
 * remoteExtension property and parses that into a SystemNotice. The notice's type code then picks
 * the title, the content text and colour, and whether the details view and container are shown.
 * The same parsed notice is captured by two click listeners, one on the details view and one on
 * the row layout, which open a screen chosen by the same type code. Rows with a null message, an
 * unreadable extension or an unrecognised code get generic text with both optional views hidden.
 */
package com.weltano.moment.Session.Custom.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.TimeUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weltano.moment.Main.Circle.Activity.AduitCircleFailContentActivity;
import com.weltano.moment.Main.Me.Activity.AuditIdentifyFailActivity;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Main.Mission.Activity.AlreadyPublishMissionContentActivity;
import com.weltano.moment.R;
import com.weltano.moment.Session.Model.SystemNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomMsgAdapter extends RecyclerView.Adapter<CustomMsgAdapter.CustomMsgViewHolder>{

    /**
     * Rows are read from this list by position. The constructor replaces this empty list with the
     * caller's list reference without copying it, so entries the caller adds or removes show up
     * once the RecyclerView is notified.
     */
    private List<IMMessage> mData=new ArrayList<>();
    /**
     * Serves as the inflation context, as the source of colour resources, and as the starter of
     * every detail screen.
     */
    private Activity activity;
    public CustomMsgAdapter(Activity activity,List<IMMessage> data){
        mData=data;
        this.activity=activity;
    }

    @Override
    public CustomMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        CustomMsgViewHolder holder=null;
        // Every row uses the same layout, so viewType plays no part. Passing parent with
        // attachToRoot false gives the view its layout params while leaving the attaching to the
        // RecyclerView.
        view= LayoutInflater.from(activity).inflate(R.layout.item_system_notice,parent,false);
        holder=new CustomMsgViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomMsgViewHolder holder, int position) {
        IMMessage data=mData.get(position);
        SystemNotice notice=null;
        // Holders are recycled, so the content colour is first reset to the layout default stored
        // in the holder. Without this, a red or blue colour from an earlier notice would carry
        // over onto a generic row, since those branches never set a colour.
        holder.content.setTextColor(holder.defaultContentColor);
        // A null list entry is still drawn, as a placeholder row stamped with the current time and
        // with both optional views hidden.
        if(data==null) {
            holder.time.setText(TimeUtils.getNowString());
            holder.title.setText("通知");
            holder.content.setText("通知内容");
            holder.details.setVisibility(View.GONE);
            holder.layout_container.setVisibility(View.GONE);
        }
        else  {
            // Both optional views are shown up front, and every branch below sets them again for
            // its own case.
            holder.details.setVisibility(View.VISIBLE);
            holder.layout_container.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(data.getTime()+""))
                holder.time.setText(TimeUtils.getNowString());
             else
             holder.time.setText(TimeUtils.millis2String(data.getTime()));
            // The message is serialised with fastjson and reread with org.json only to reach its
            // remoteExtension property as a string. getString throws when that key is missing, and
            // the catch below also absorbs a failed parse into SystemNotice; either way the notice
            // stays null.
            try
            {
                String jsonStr= JSON.toJSONString(data);
                JSONObject jsonObj=new JSONObject(jsonStr);
                String remoteExtension=jsonObj.getString("remoteExtension");
                notice =JSON.parseObject(remoteExtension,SystemNotice.class);
            }
            catch(Exception ex)
            {
                notice=null;
            }
            // A null notice at this point means the extension was absent or could not be parsed,
            // so the row falls back to the same generic display as a null message.
            if(notice==null) {
                holder.title.setText("通知");
                holder.content.setText("通知内容");
                holder.details.setVisibility(View.GONE);
                holder.layout_container.setVisibility(View.GONE);
            }
            else { //根据类型现实界面
                // Each code is compared with the literal first, so a null type code fails every
                // test and reaches the final else instead of throwing. Codes 7, 12 and 760 behave
                // alike: they show the reason if one is present, otherwise a fixed fallback text,
                // in red with details visible.
                if("7".equals(notice.getNoticeType())) {
                    holder.title.setText("分享圈记录被屏蔽");
                    if(TextUtils.isEmpty(notice.getReason()))
                        holder.content.setText("分享圈记录被屏蔽");
                    else
                     holder.content.setText(notice.getReason());
                    holder.content.setTextColor(activity.getResources().getColor(R.color.color_red_f04c62));
                    holder.details.setVisibility(View.VISIBLE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else if("8".equals(notice.getNoticeType())) {
                    // For code 8, the reason is appended after a fixed failure sentence rather
                    // than replacing it. The details view is hidden, matching the click handlers,
                    // which have no destination for this code.
                    holder.title.setText("提现失败");
                    if(TextUtils.isEmpty(notice.getReason()))
                        holder.content.setText("很遗憾，您的提现操作失败");
                    else
                        holder.content.setText("很遗憾，您的提现操作失败，原因："+notice.getReason());

                    holder.content.setTextColor(activity.getResources().getColor(R.color.color_red_f04c62));
                    holder.details.setVisibility(View.GONE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else if("9".equals(notice.getNoticeType())) {
                    // Codes 9 and 17 differ only in the wording of the content. Both are shown in
                    // blue with details visible, and both open the wallet screen when tapped.
                    holder.title.setText("提现成功");
                    holder.content.setText("恭喜您，您提现的资金已转入您的钱包，请及时查收");
                    holder.content.setTextColor(activity.getResources().getColor(R.color.blue));
                    holder.details.setVisibility(View.VISIBLE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else if("17".equals(notice.getNoticeType())) {
                    holder.title.setText("提现成功");
                    holder.content.setText("恭喜您，您提现的资金已转入您的支付宝，请及时查收");
                    holder.content.setTextColor(activity.getResources().getColor(R.color.blue));
                    holder.details.setVisibility(View.VISIBLE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else if("10".equals(notice.getNoticeType())) {
                    // Code 10 follows the reason-or-fallback pattern in red. Its tap target
                    // receives the reason as an extra.
                    holder.title.setText("实名认证审核不通过");
                    if(TextUtils.isEmpty(notice.getReason()))
                        holder.content.setText("实名认证审核不通过");
                     else
                     holder.content.setText(notice.getReason());
                    holder.content.setTextColor(activity.getResources().getColor(R.color.color_red_f04c62));
                    holder.details.setVisibility(View.VISIBLE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else if("11".equals(notice.getNoticeType())) {
                    holder.title.setText("实名认证审核通过");
                    holder.content.setText("恭喜您，实名认证审核已通过");
                    holder.content.setTextColor(activity.getResources().getColor(R.color.blue));
                    // Code 11 hides details because no click branch handles it, though the
                    // container stays visible.
                    holder.details.setVisibility(View.GONE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else if("12".equals(notice.getNoticeType())) {
                    holder.title.setText("分享圈被举报");
                    if(TextUtils.isEmpty(notice.getReason()))
                        holder.content.setText("分享圈记录被举报");
                     else
                     holder.content.setText(notice.getReason());
                    holder.content.setTextColor(activity.getResources().getColor(R.color.color_red_f04c62));
                    holder.details.setVisibility(View.VISIBLE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else if("760".equals(notice.getNoticeType())) {
                    holder.title.setText("任务被举报");
                    if(TextUtils.isEmpty(notice.getReason()))
                        holder.content.setText("任务记录被举报");
                     else
                     holder.content.setText(notice.getReason());
                    holder.content.setTextColor(activity.getResources().getColor(R.color.color_red_f04c62));
                    holder.details.setVisibility(View.VISIBLE);
                    holder.layout_container.setVisibility(View.VISIBLE);
                }
                else {
                    // Any unlisted code is shown exactly like an unparsed notice.
                    holder.title.setText("通知");
                    holder.content.setText("通知内容");
                    holder.details.setVisibility(View.GONE);
                    holder.layout_container.setVisibility(View.GONE);
                }
            }
        }

       // The anonymous listeners can only capture an effectively final local, and notice is
       // assigned in several places, so it is copied here. Each bind installs new listeners,
       // replacing those left by the holder's previous row.
       final SystemNotice finalNotice = notice;
        holder.details.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                 // A null notice covers both null messages and failed parses, so a tap on such a
                 // row does nothing.
                 if(finalNotice==null)
                     return;
                // Codes 7 and 12 share one audit-failure screen and pass it the share id and the
                // reason. Codes 8, 11 and any unlisted code have no branch, so tapping them does
                // nothing.
                if("7".equals(finalNotice.getNoticeType())||"12".equals(finalNotice.getNoticeType())){  //分享圈记录被屏蔽或被举报
                    Intent intent=new Intent(activity, AduitCircleFailContentActivity.class);
                    intent.putExtra("shareId",finalNotice.getShareId());
                    intent.putExtra("reason",finalNotice.getReason());
                    activity.startActivity(intent);
                }
                else if("10".equals(finalNotice.getNoticeType())){  //认证失败
                    Intent intent=new Intent(activity, AuditIdentifyFailActivity.class);
                    intent.putExtra("reason",finalNotice.getReason());
                    activity.startActivity(intent);
                }
                else if("9".equals(finalNotice.getNoticeType())){   //提现成功
                    Intent intent=new Intent(activity, WalletActivity.class);
                    activity.startActivity(intent);
                }
                else if("17".equals(finalNotice.getNoticeType())){   //提现成功
                    Intent intent=new Intent(activity, WalletActivity.class);
                    activity.startActivity(intent);
                }
                else if("760".equals(finalNotice.getNoticeType())){  //任务被举报
                    // The mission screen receives only the mission number from the notice, not the
                    // reason.
                    Intent intent=new Intent(activity, AlreadyPublishMissionContentActivity.class);
                    intent.putExtra("missionNo",finalNotice.getMissionNo());
                    activity.startActivity(intent);
                }
            }
        });
        // This listener repeats the details dispatch on the whole row layout, so tapping anywhere
        // on a row reaches the same screen. A new code must be added to both listeners to behave
        // consistently.
        holder.layout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(finalNotice==null)
                    return;
                if("7".equals(finalNotice.getNoticeType())||"12".equals(finalNotice.getNoticeType())){  //分享圈记录被屏蔽或被举报
                    Intent intent=new Intent(activity, AduitCircleFailContentActivity.class);
                    intent.putExtra("shareId",finalNotice.getShareId());
                    intent.putExtra("reason",finalNotice.getReason());
                    activity.startActivity(intent);
                }
                else if("10".equals(finalNotice.getNoticeType())){  //认证失败
                    Intent intent=new Intent(activity, AuditIdentifyFailActivity.class);
                    intent.putExtra("reason",finalNotice.getReason());
                    activity.startActivity(intent);
                }
                else if("9".equals(finalNotice.getNoticeType())){   //提现成功
                    Intent intent=new Intent(activity, WalletActivity.class);
                    activity.startActivity(intent);
                }
                else if("17".equals(finalNotice.getNoticeType())){   //提现成功
                    Intent intent=new Intent(activity, WalletActivity.class);
                    activity.startActivity(intent);
                }
                else if("760".equals(finalNotice.getNoticeType())){  //任务被举报
                    Intent intent=new Intent(activity, AlreadyPublishMissionContentActivity.class);
                    intent.putExtra("missionNo",finalNotice.getMissionNo());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives one row per list entry, null entries included, since those bind as placeholders.
        return mData.size();
    }

    class CustomMsgViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * details is a TextView used as a tap target, layout receives the whole-row clicks, and
         * layout_container is the block hidden for generic notices.
         */
        TextView time,title,content,details;
        LinearLayout layout,layout_container;
        ColorStateList defaultContentColor;
        public CustomMsgViewHolder(View itemView) {
            super(itemView);
            time=itemView.findViewById(R.id.custom_time);
            title=itemView.findViewById(R.id.custom_title);
            content=itemView.findViewById(R.id.custom_content);
            // Read right after lookup, before any bind changes it, so that every later bind can
            // restore the layout's original content colour.
            defaultContentColor=content.getTextColors();
            details=itemView.findViewById(R.id.custom_details);
            layout=itemView.findViewById(R.id.layout);
            layout_container=itemView.findViewById(R.id.layout_container);
        }
    }
}
