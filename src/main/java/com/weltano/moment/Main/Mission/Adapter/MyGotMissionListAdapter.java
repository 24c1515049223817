/*
 * Binds the missions a user has taken into rows with an avatar, title, creation time, unit price,
 * a VIP mark, a status label and action buttons, for a refreshable list built on
 * BaseRecyclerAdapter. onBindViewHolder derives everything shown from the MissionBean's string
 * fields, chiefly the isAccept status code. That code sets the status text and colour and whether
 * cancel and finish are enabled. Button taps go, with the bound position and bean, to the
 * MyGotMissionListAdapterCallBack given at construction. A tap on the row body goes to the
 * OnItemClickListener set through setOnItemClickListener.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.R;
import com.weltano.moment.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyGotMissionListAdapter extends BaseRecyclerAdapter<MyGotMissionListAdapter.MyGotMissionListViewHolder> {

    /**
     * The constructor replaces this default with the caller's list itself, so getAdapterItemCount
     * follows that list.
     */
    private List<MissionBean> mData = new ArrayList<>();
    private Context context ;
    /**
     * Receives the cancel, share, finish and report taps; the click handlers call it without a
     * null check, so the constructor must be given a non-null callback.
     */
    private MyGotMissionListAdapterCallBack callBack ;

    public MyGotMissionListAdapter(Context context, List<MissionBean> mData, MyGotMissionListAdapterCallBack callBack) {
        this.context = context;
        this.mData = mData;
        this.callBack = callBack ;
    }

    @Override
    public MyGotMissionListViewHolder getViewHolder(View view) {
        // Passing false skips every child view lookup, so all of this holder's fields stay null.
        return new MyGotMissionListViewHolder(view,false);
    }

    @Override
    public MyGotMissionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_got_mission_list,null);
        MyGotMissionListViewHolder holder = new MyGotMissionListViewHolder(view,true);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyGotMissionListViewHolder holder, final int position, boolean isItem) {
        final MissionBean missionBean = mData.get(position);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(missionBean.getAvater(),holder.head,options);

        if (TextUtils.isEmpty(missionBean.getTitle())) {
            holder.content.setText("任务");
        }else {
            holder.content.setText(missionBean.getTitle());
        }
        // An empty date shows "00:00". Otherwise the string is parsed as a long timestamp, and a
        // value such as "abc" throws NumberFormatException, which is caught and hides the time
        // view instead of breaking the bind.
        if (TextUtils.isEmpty(missionBean.getCreateDate())) {
            holder.time.setText("00:00");
            holder.time.setVisibility(View.VISIBLE);
        }else {
            try {
                long time = Long.parseLong(missionBean.getCreateDate());
                holder.time.setText(TimeUtil.getTimeShowString(time,false));
                holder.time.setVisibility(View.VISIBLE);
            }catch (Exception e) {
                holder.time.setVisibility(View.GONE);
            }
        }
        // For example, a unit price of "15" shows " 15元"; a null or empty price hides the field.
        if (TextUtils.isEmpty(missionBean.getUnitPrice())) {
            holder.money.setVisibility(View.GONE);
        } else {
            holder.money.setVisibility(View.VISIBLE);
            holder.money.setText(" " + missionBean.getUnitPrice() + "元");
        }
        // The VIP badge is shown only for the exact string "1".
        if ("1".equals(missionBean.getIsVip())) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }
        // An empty status code hides the status label. Codes "1" to "6" each show a label, and any
        // other code hides it too.
        if (TextUtils.isEmpty(missionBean.getIsAccept())) {
            holder.state.setVisibility(View.GONE);
        }else {
            // Status "1" enables both cancel and finish and turns the label into a remaining-time
            // display based on the surplus date.
            if ("1".equals(missionBean.getIsAccept())) {
                holder.state.setVisibility(View.VISIBLE);
                holder.cancel.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.toFinishMission.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.toFinishMission.setEnabled(true);
                holder.cancel.setEnabled(true);
                // A missing surplus date shows a fixed short remaining time in the alert colour,
                // without calling the time utility.
                if (TextUtils.isEmpty(missionBean.getSurplusDate())) {
                    holder.state.setText("剩余时间：00:01");
                    holder.state.setTextColor(context.getResources().getColor(R.color.color_f2274d));
                }else {
                    // A result of "0" from getRemainingTime marks the mission as expired; any
                    // other result is shown after the prefix in the else branch.
                    if ("0".equals(com.weltano.moment.Utils.TimeUtil.getRemainingTime(missionBean.getSurplusDate()))) {
                        holder.state.setText("已过期");
                        holder.state.setTextColor(context.getResources().getColor(R.color.color_f2274d));
                    } else {
                        holder.state.setText("剩余" + com.weltano.moment.Utils.TimeUtil.getRemainingTime(missionBean.getSurplusDate()));
                        // The surplus value is parsed as a long and compared with 60*30*1000 =
                        // 1,800,000, which is thirty minutes if the value is in milliseconds. For
                        // example, "1200000" is within the limit and gets the warning colour,
                        // while "3600000" keeps the normal dark text.
                        if (Long.parseLong(missionBean.getSurplusDate()) <= (60 * 30 * 1000)) {
                            holder.state.setTextColor(context.getResources().getColor(R.color.color_f35d5e));
                        }else {
                            holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
                        }
                    }
                }
            } else if ("2".equals(missionBean.getIsAccept())) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("审核中");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_f2274d));
                holder.cancel.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setEnabled(false);
                holder.cancel.setEnabled(false);
            } else if ("3".equals(missionBean.getIsAccept())) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("已完成");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.cancel.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setEnabled(false);
                holder.cancel.setEnabled(false);
            } else if ("4".equals(missionBean.getIsAccept())) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("审核失败");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_f2274d));
                holder.cancel.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.toFinishMission.setEnabled(true);
                holder.cancel.setEnabled(false);
            } else if ("5".equals(missionBean.getIsAccept())) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("已过期");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_f2274d));
                holder.cancel.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setEnabled(false);
                holder.cancel.setEnabled(false);
            } else if ("6".equals(missionBean.getIsAccept())) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("已取消报名");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_f2274d));
                holder.cancel.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.toFinishMission.setEnabled(false);
                holder.cancel.setEnabled(false);
            }else {
                holder.state.setVisibility(View.GONE);
            }
        }
        // Reported missions get a greyed label. The report click handler below checks the same
        // flag, so the row does not send a second report.
        if ("1".equals(missionBean.getIsReport())) {
            holder.toTipOffMission.setText("已举报");
            holder.toTipOffMission.setTextColor(context.getResources().getColor(R.color.color_cccccc));
        }else {
            holder.toTipOffMission.setText("去举报");
            holder.toTipOffMission.setTextColor(context.getResources().getColor(R.color.color_202122));
        }
        //超时且审核失败时显示去举报，否则显示去完成
        if ("1".equals(missionBean.getIsExceed()) && "4".equals(missionBean.getIsAccept())) {
            holder.toTipOffMission.setVisibility(View.VISIBLE);
            holder.toFinishMission.setVisibility(View.GONE);
        }else {
            holder.toTipOffMission.setVisibility(View.GONE);
            holder.toFinishMission.setVisibility(View.VISIBLE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before any row body is tapped.
                onItemClickListener.OnItemClick(view,position);
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.cancel(position,missionBean);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.shareToOthers(position,missionBean);
            }
        });
        holder.toFinishMission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.toFinishMission(position,missionBean);
            }
        });
        holder.toTipOffMission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an already reported mission is ignored, matching the greyed label set
                // above.
                if (!"1".equals(missionBean.getIsReport())) {
                    callBack.toTipOffMission(position, missionBean);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public class MyGotMissionListViewHolder extends RecyclerView.ViewHolder{

        CircleImageView head ;
        TextView content ;
        TextView time ;
        TextView money ;
        TextView state ;
        ImageView vip ;
        LinearLayout layout ;
        TextView cancel ;
        ImageView share ;
        TextView toFinishMission ;
        TextView toTipOffMission ;

        public MyGotMissionListViewHolder(View convertView, boolean isItem) {
            super(convertView);
            // Only holders created with true look up their child views; the others keep every
            // field null.
            if (isItem) {
                head = itemView.findViewById(R.id.item_head);
                content = itemView.findViewById(R.id.item_content);
                time = itemView.findViewById(R.id.item_time);
                money = itemView.findViewById(R.id.item_money);
                state = itemView.findViewById(R.id.item_state);
                vip = itemView.findViewById(R.id.vip_pic);
                layout = itemView.findViewById(R.id.item_layout);
                cancel = itemView.findViewById(R.id.item_cancel);
                share = itemView.findViewById(R.id.item_share_to_others);
                toFinishMission = itemView.findViewById(R.id.item_to_finish_mission);
                toTipOffMission = itemView.findViewById(R.id.item_to_tip_off_mission);
            }
        }
    }

    /**
     * Each method receives the bound position and the mission bean of the row whose button was
     * tapped.
     */
    public interface MyGotMissionListAdapterCallBack{
        void cancel(int position,MissionBean missionBean);
        void shareToOthers(int position,MissionBean missionBean);
        void toFinishMission(int position ,MissionBean missionBean);
        void toTipOffMission(int position,MissionBean missionBean);
    }

    /**
     * This listener is set after construction, unlike the callback, and is read only when a row
     * body is tapped.
     */
    private OnItemClickListener onItemClickListener ;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener ;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
