/*
 * Shows one submitted mission for review: it reads a MissionBean from the fragment arguments and
 * fills a header with the submitter's nickname, the submit time, the review time left and the
 * description. It then builds one step row for each pair of origin and reply entries. onCreateView
 * runs the steps in a fixed order: initData loads the bean, initViews binds the widgets, and then
 * the two UI passes read both, so the bean and the views must exist before either pass runs. The
 * fragment also registers on the event bus, so a later review result for the same mission
 * acceptance number swaps the pass or reject badge without rebuilding the page.
 */
package com.weltano.moment.Main.Mission.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.HighLightTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AduitMissionFragment extends Fragment{

    /**
     * Root view inflated in onCreateView; initViews looks up all header children through it.
     */
    private View view;

    /**
     * Set once from the "mission" argument; the event handler compares incoming acceptance numbers
     * against it.
     */
    private MissionBean missionBean;

    private TextView mTvName,mTvTime,mTvRemainTime;
    private HighLightTextView mTvMissionDesc;
    private LinearLayout mLayoutStepContainer;
    private ImageView mImgMissionStatus;

    /**
     * Loaded once in initViews and shared by every step image as the placeholder for loading,
     * empty URI and failure.
     */
    private Drawable loadingDrawable;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_aduit_mission,null);
        initData();
        initViews();
        UpdateMissionInfoUI();
        UpdateMissionStepUI();
        //注册事件
        EventManager.register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //注销事件
        EventManager.unregister(this);
    }

    private void initData(){
        // Relies on the caller having put a serializable MissionBean under "mission"; with no
        // arguments set, getArguments() returns null and this throws.
        missionBean = (MissionBean) getArguments().getSerializable("mission");
    }

    private void initViews(){
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);
        mTvName = (TextView)view.findViewById(R.id.aduit_mission_user_name);
        mTvTime = (TextView)view.findViewById(R.id.aduit_mission_time);
        mTvRemainTime = (TextView)view.findViewById(R.id.aduit_mission_remaining_time);
        mTvMissionDesc = (HighLightTextView)view.findViewById(R.id.aduit_mission_desc);
        mLayoutStepContainer = (LinearLayout)view.findViewById(R.id.aduit_mission_step_container);
        mImgMissionStatus = (ImageView)view.findViewById(R.id.aduit_mission_status);
        // The literal is on the left of equals, so a null isAccept falls to the else branch and
        // hides the badge; onEventMainThread repeats this same mapping for live updates.
        if ("4".equals(missionBean.getIsAccept())) {//审核拒绝
            mImgMissionStatus.setVisibility(View.VISIBLE);
            mImgMissionStatus.setImageDrawable(getResources().getDrawable(R.mipmap.mission_no_pass));
        } else if ("3".equals(missionBean.getIsAccept())) {//审核通过
            mImgMissionStatus.setVisibility(View.VISIBLE);
            mImgMissionStatus.setImageDrawable(getResources().getDrawable(R.mipmap.mission_pass));
        } else {
            mImgMissionStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Every field is filled from the bean, and the description gets copy and link handlers;
     * nothing is shown when the bean is null.
     */
    private void UpdateMissionInfoUI(){
        if (missionBean!=null){
            mTvName.setText(missionBean.getNickname());

            // submitDate is expected as a numeric timestamp string; null, empty or non-numeric
            // values throw and fall back to "0:00".
            try {
                mTvTime.setText(TimeUtil.getTimeShowString(Long.parseLong(missionBean.getSubmitDate()),false));
            }catch (Exception e){
                mTvTime.setText("0:00");
            }

            // A formatted result of "0" means the review window has closed; otherwise the colour
            // is chosen first and the same formatted text is shown below.
            if ("0".equals(com.weltano.moment.Utils.TimeUtil.getRemainingTime(missionBean.getReviewLeftTime()))){
                mTvRemainTime.setText("已过期");
            }else {
                try {
                    //剩余时间不超过30分钟时标红
                    if (!TextUtils.isEmpty(missionBean.getReviewLeftTime())&&Constant.min_30 >= Long.parseLong(missionBean.getReviewLeftTime())){
                        mTvRemainTime.setTextColor(getResources().getColor(R.color.color_f35d5e));
                    }else {
                        mTvRemainTime.setTextColor(getResources().getColor(R.color.color_202122));
                    }
                }catch (Exception e){
                    Log.d("AduitMissionFragment:",e.toString());
                    mTvRemainTime.setTextColor(getResources().getColor(R.color.color_202122));
                }
                mTvRemainTime.setText(com.weltano.moment.Utils.TimeUtil.getRemainingTime(missionBean.getReviewLeftTime()));
            }

            mTvMissionDesc.setText(missionBean.getSubContent());
            //长按复制
            mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    copy.setText(missionBean.getSubContent());
                    WarnMessage.ShowMessage(getActivity(),"已复制到粘贴板");
                    return true;
                }
            });
            //点击url链接
            mTvMissionDesc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                @Override
                public void onUrlClick(String url) {
                    // Empty URLs are ignored; any other URL is handed to the system as an
                    // ACTION_VIEW intent.
                    if (!TextUtils.isEmpty(url)){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }

                // Topic and mention clicks do nothing in this description.
                @Override
                public void onTopicClick(String topic) {

                }

                @Override
                public void onAtClick(String at) {

                }
            });
        }
    }

    /*
     * 任务步骤
    */
    private void UpdateMissionStepUI(){
        // Origins and replies are matched by index: origins[i] supplies the step text and
        // replys[i] supplies the photo.
        if (missionBean!=null){
            //原图和实物图
            final JSONArray leftArray = missionBean.getOrigins();
            final JSONArray rightArray = missionBean.getReplys();
            List<MissionBean> leftList = new ArrayList<>();
            List<MissionBean> rightList = new ArrayList<>();
            // Each JSON object is turned back into text and parsed into a MissionBean, so both
            // lists hold plain beans.
            for (int i=0;i<leftArray.size();i++){
                JSONObject obj = leftArray.getJSONObject(i);
                MissionBean mb = JSON.parseObject(obj.toString(),MissionBean.class);
                leftList.add(mb);
            }
            for (int i=0;i<rightArray.size();i++){
                JSONObject obj = rightArray.getJSONObject(i);
                MissionBean mb = JSON.parseObject(obj.toString(),MissionBean.class);
                rightList.add(mb);
            }
            // With mismatched counts no rows are built at all; for example, 3 origins and 2
            // replies show only the warning.
            if (leftList.size()!=rightList.size()){
                WarnMessage.ShowMessage(getActivity(),"任务数据异常，请重试");
            }else {
                for (int i=0;i<leftList.size();i++){
                    final MissionBean leftMission = leftList.get(i);
                    final MissionBean rightMission = rightList.get(i);
                    // Rows are appended and the container is never cleared, so running this method
                    // again would add a second set of rows.
                    View stepView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mission_step_big_pic,null);
                    TextView layout_mission_step_num = (TextView)stepView.findViewById(R.id.layout_mission_step_num);
                    HighLightTextView layout_mission_step_desc = (HighLightTextView)stepView.findViewById(R.id.layout_mission_step_desc);
                    TextView stepPicPath = (TextView)stepView.findViewById(R.id.layout_mission_step_pic_path);
                    final ImageView layout_mission_step_example_pic = (ImageView)stepView.findViewById(R.id.layout_mission_step_example_pic);

                    // String concatenation runs left to right, so i+1 is added as numbers first;
                    // for example, i = 0 gives "1.".
                    layout_mission_step_num.setText(i+1+".");
                    //步骤描述
                    if (TextUtils.isEmpty(leftMission.getDescr())){
                        layout_mission_step_desc.setText("");
                    }else {
                        layout_mission_step_desc.setText(leftMission.getDescr());
                    }
                    //实拍图片
                    if (TextUtils.isEmpty(rightMission.getReplyImg())){
                        layout_mission_step_example_pic.setVisibility(View.GONE);
                    }else {
                        layout_mission_step_example_pic.setVisibility(View.VISIBLE);
                        // A new options object is built for each row, with memory and disk caching
                        // on and the shared placeholder in every state.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnLoading(loadingDrawable)
                                .showImageForEmptyUri(loadingDrawable)
                                .showImageOnFail(loadingDrawable)
                                .build();
                        ImageLoader.getInstance().displayImage(rightMission.getReplyImg(),layout_mission_step_example_pic,options);
                    }
                    //点击实拍图查看大图
                    layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String imageUrl = rightMission.getReplyImg();
                            if (!TextUtils.isEmpty(imageUrl)){
                                Intent2LookBigPic.toLookBigPic(getActivity(),layout_mission_step_example_pic,0,imageUrl,imageUrl);
                            }
                        }
                    });
                    //长按复制
                    layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                            // This copies the origin entry's description, the same text shown in
                            // the row.
                            copy.setText(leftMission.getDescr());
                            WarnMessage.ShowMessage(getActivity(),"已复制到粘贴板");
                            return true;
                        }
                    });
                    //点击步骤描述中url链接
                    layout_mission_step_desc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                        @Override
                        public void onUrlClick(String url) {
                            if (!TextUtils.isEmpty(url)){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onTopicClick(String topic) {

                        }

                        @Override
                        public void onAtClick(String at) {

                        }
                    });
                    // Rows are added in list order, so the numbering matches their position in the
                    // container.
                    mLayoutStepContainer.addView(stepView);
                }

            }
        }

    }

    //最终审核状态UI更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        // Delivered on the main thread. Only events with the matching code, whose message equals
        // this mission's acceptance number, change the badge; all other events are ignored.
        switch (event.what) {
            //更新页面最终审核UI
            case 269044:
                // The event payload is cast to MissionEvent; its message carries the acceptance
                // number and its status carries the new review state.
                MissionEvent missionEvent = (MissionEvent) event.object;
                missionEvent.getPosition();
                missionEvent.getMissionNo();
                String missionAccNo = missionEvent.getMessage();
                String status = missionEvent.getStatus();

                // An empty acceptance number is ignored before comparing, so an event missing it
                // never matches this mission.
                if (!TextUtils.isEmpty(missionAccNo)&&missionAccNo.equals(missionBean.getMissionAccNo())){
                    if ("4".equals(status)) {//审核拒绝
                        mImgMissionStatus.setVisibility(View.VISIBLE);
                        mImgMissionStatus.setImageDrawable(getResources().getDrawable(R.mipmap.mission_no_pass));
                    } else if ("3".equals(status)) {//审核通过
                        mImgMissionStatus.setVisibility(View.VISIBLE);
                        mImgMissionStatus.setImageDrawable(getResources().getDrawable(R.mipmap.mission_pass));
                    } else {
                        mImgMissionStatus.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
