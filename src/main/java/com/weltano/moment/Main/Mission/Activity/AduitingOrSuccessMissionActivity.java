/*
 * Shows one mission's details. The bean passed in the intent supplies the mission number, which is
 * posted to the server, and the reply fills a header card (publisher avatar, title, counts, price,
 * time, status) and a list of numbered steps. onCreate runs in a fixed order: read the intent
 * bean, bind the views and show a loading dialog, then start the request, and each step depends on
 * the ones before it. On success the missionInfo field is replaced by the bean parsed from the
 * reply, so showUI, AddMoreLayout and onClick read server data rather than the intent bean. Every
 * response path closes the loading dialog and reports problems as WarnMessage messages.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.LoadingDialog;

public class AduitingOrSuccessMissionActivity extends AppCompatActivity implements View.OnClickListener {

    private HighLightTextView mTvMissionDesc;
    private TextView mTvMissionCompleteDesc;
    private LinearLayout mLayoutMissionDesc, mLayoutMissionCompleteDesc;
    private TextView mTvInfoTitle, mTvInfoAlreadyNum, mTvInfoRemainingNum, mTvInfoAccNum, mTvInfoMoney, mTvInfoTime, mTvInfoStatus, mTvInfoFailReason, mTvTitle, mTvContactMe;
    private CircleImageView mCiInfoHead;
    /**
     * Holds the intent's bean at first and, after a successful load, the bean parsed from
     * accTopDto; showUI and the click handlers read whichever one is current.
     */
    private MissionBean missionInfo;
    private LoadingDialog loadingDialog;
    private LinearLayout mLayout;
    private LinearLayout mLlAddMoreStep;
    /**
     * Placeholder shared by every step image for loading, an empty URL and failure; it is loaded
     * once in initView, so AddMoreLayout relies on initView having run.
     */
    private Drawable loadingDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aduiting_or_success_mission);
        // The screen's title is set on a view in the layout (layout_actionbar_title), so the
        // support action bar is hidden.
        getSupportActionBar().hide();
        missionInfo = new MissionBean();
        AppApplication.getInstances().addActivity(this);
        // initData must run before initView, which reads missionInfo to decide whether the contact
        // button shows; initView must run before getMissionInfo, whose callbacks dismiss the
        // dialog and fill the views that initView binds.
        initData();
        initView();
        getMissionInfo();
    }

    private void initData() {
        // Replaces the empty bean made in onCreate, and is null when the intent has no
        // "missionInfo" extra; initView and getMissionInfo both handle that null.
        missionInfo = (MissionBean) getIntent().getSerializableExtra("missionInfo");
    }

    private void initView() {
        // The dialog ("正在加载数据", loading data) stays up until the missing-number check, a server
        // reply or a request failure dismisses it.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);
        //mission_desc_layout
        mLayoutMissionDesc = (LinearLayout) findViewById(R.id.mission_desc_layout);
        mLayoutMissionCompleteDesc = (LinearLayout) findViewById(R.id.complete_desc_layout);
        //mission_desc
        mTvMissionDesc = (HighLightTextView) findViewById(R.id.mission_desc);
        mTvMissionCompleteDesc = (TextView) findViewById(R.id.mission_complete_desc);

        mLayout = (LinearLayout) findViewById(R.id.layout);
        //layout_mission_info_contact_me
        mTvContactMe = (TextView) findViewById(R.id.layout_mission_info_contact_me);
        //layout_actionbar_title
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        //layout_mission_info_head
        mCiInfoHead = (CircleImageView) findViewById(R.id.layout_mission_info_head);
        //layout_mission_info_title
        mTvInfoTitle = (TextView) findViewById(R.id.layout_mission_info_title);
        //layout_mission_info_already_get_num
        mTvInfoAlreadyNum = (TextView) findViewById(R.id.layout_mission_info_already_get_num);
        //layout_mission_info_remaining_num
        mTvInfoRemainingNum = (TextView) findViewById(R.id.layout_mission_info_remaining_num);
        //layout_mission_info_acc_num
        mTvInfoAccNum = (TextView) findViewById(R.id.layout_mission_info_acc_num);
        //layout_mission_info_money
        mTvInfoMoney = (TextView) findViewById(R.id.layout_mission_info_money);
        //layout_mission_info_time
        mTvInfoTime = (TextView) findViewById(R.id.layout_mission_info_time);
        //layout_mission_info_status
        mTvInfoStatus = (TextView) findViewById(R.id.layout_mission_info_status);
        //layout_mission_info_fail_reason
        mTvInfoFailReason = (TextView) findViewById(R.id.layout_mission_info_fail_reason);
        //add_more_step
        mLlAddMoreStep = (LinearLayout) findViewById(R.id.add_more_step);
        //actionbar_title
        mTvTitle.setText("任务详情");

        // Contact visibility is decided here from the intent bean only and is not recomputed after
        // the server reply; it needs both a publisher id and a nickname, the same test the click
        // handler repeats.
        if (missionInfo != null) {
            if (!TextUtils.isEmpty(missionInfo.getPubUid()) && !TextUtils.isEmpty(missionInfo.getNickname())) {
                mTvContactMe.setVisibility(View.VISIBLE);
            } else {
                mTvContactMe.setVisibility(View.GONE);
            }
        } else {
            mTvContactMe.setVisibility(View.GONE);
        }
    }

    private void getMissionInfo() {
        // A null bean is swapped for an empty one so the mission-number check below ends in the
        // failure message instead of a null dereference.
        if(missionInfo==null){
            missionInfo=new MissionBean();
        }
        // With no mission number there is nothing to query, so the dialog is closed, "获取数据失败"
        // (failed to get data) is shown and no request is sent.
        if (TextUtils.isEmpty(missionInfo.getMissionNo())) {
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(this, "获取数据失败");
            return;
        }

        // Posts the mission number, wrapped by Params.searchMissionInfo, to the mission detail
        // URL; the callback gets Success with the raw reply text or Fail with an error message.
        final VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.getAlreadyAcceptedMissionDetail, Params.searchMissionInfo(missionInfo.getMissionNo()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);

                // Only code 200 counts as success; any other code shows the server's msg, or the
                // generic failure text when msg is empty.
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "暂无数据");
                    } else {
                        // The data field is itself JSON: accTopDto carries the header mission as a
                        // nested JSON string, while acceptedDto and missionDto are arrays of step
                        // objects.
                        MissionBean tempMissionBean = JSON.parseObject(response.getData(), MissionBean.class);
                        if (tempMissionBean != null) {
                            if (!TextUtils.isEmpty(tempMissionBean.getAccTopDto())) {
                                // missionInfo is replaced before showUI so the header shows server
                                // values; the main layout is made visible only on this path.
                                missionInfo = JSON.parseObject(tempMissionBean.getAccTopDto(), MissionBean.class);
                                mLayout.setVisibility(View.VISIBLE);
                                showUI();
                                JSONArray accArray = tempMissionBean.getAcceptedDto();
                                JSONArray missionArray = tempMissionBean.getMissionDto();
                                // Steps are built only when both arrays are non-empty; if either
                                // is missing, "获取示例图失败" (failed to get example images) is shown
                                // while the header stays on screen.
                                if (accArray!=null&&!accArray.isEmpty()) {
                                    if (missionArray!=null&&!missionArray.isEmpty()) {
                                        // The arrays are stored on the new bean so it carries the
                                        // whole reply.
                                        missionInfo.setAcceptedDto(accArray);
                                        missionInfo.setMissionDto(missionArray);
                                        // Argument order matters: missionArray supplies each
                                        // step's description and example image, accArray the
                                        // submitted image.
                                        AddMoreLayout(missionArray, accArray);
                                    } else {
                                        WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "获取示例图失败");
                                    }
                                } else {
                                    WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "获取示例图失败");
                                }
                            } else {
                                WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "获取数据失败");
                            }
                        } else {
                            WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "获取数据失败");
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "获取数据失败");
                    } else {
                        WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // A request failure shows the given error text, or the generic failure text when
                // it is empty.
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(error_message)) {
                    WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "获取数据失败");
                } else {
                    WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, error_message);
                }
            }
        });
        // Starts the request; results arrive only through the callback above.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Fills the header from the current missionInfo and always hides the fail-reason view. Each
     * count falls back to a zero text when empty or "0": earned "12" shows "赚12人", while earned ""
     * or "0" shows "赚0人"; left and accNum follow the same pattern with "剩…个" and "接…人".
     */
    private void showUI() {
        mTvInfoFailReason.setVisibility(View.GONE);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        // The avatar loads through Universal Image Loader with memory and disk caching; the
        // default avatar shows while loading, for an empty URL and on failure.
        ImageLoader.getInstance().displayImage(missionInfo.getAvater(), mCiInfoHead, options);
        if (TextUtils.isEmpty(missionInfo.getContent())) {
            mLayoutMissionDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionDesc.setVisibility(View.VISIBLE);
            mTvMissionDesc.setText(missionInfo.getContent());
        }
        // A long press copies the full mission content to the clipboard and returns true so the
        // press is consumed.
        mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final ClipboardManager copy = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                copy.setText(missionInfo.getContent());
                WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "已复制到粘贴板");
                return true;
            }
        });
        // Only URL links act, opening through an ACTION_VIEW intent; topic and @ clicks do
        // nothing.
        mTvMissionDesc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onUrlClick(String url) {
                if (!TextUtils.isEmpty(url)) {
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
        // The completion-description block is hidden when subContent is empty and shown with that
        // text otherwise.
        if (TextUtils.isEmpty(missionInfo.getSubContent())) {
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionCompleteDesc.setVisibility(View.VISIBLE);
            mTvMissionCompleteDesc.setText(missionInfo.getSubContent());
        }
        //title
        if (TextUtils.isEmpty(missionInfo.getTitle())) {
            mTvInfoTitle.setText("任务");
        } else {
            mTvInfoTitle.setText(missionInfo.getTitle());
        }
        //already get num
        if (!TextUtils.isEmpty(missionInfo.getEarned()) && !"0".equals(missionInfo.getEarned())) {
            mTvInfoAlreadyNum.setText("赚" + missionInfo.getEarned() + "人");
        } else {
            mTvInfoAlreadyNum.setText("赚0人");
        }
        //remain num
        if (!TextUtils.isEmpty(missionInfo.getLeft()) && !"0".equals(missionInfo.getLeft())) {
            mTvInfoRemainingNum.setText("剩" + missionInfo.getLeft() + "个");
        } else {
            mTvInfoRemainingNum.setText("剩0个");
        }
        //accnum
        if (!TextUtils.isEmpty(missionInfo.getAccNum()) && !"0".equals(missionInfo.getAccNum())) {
            mTvInfoAccNum.setText("接" + missionInfo.getAccNum() + "人");
        } else {
            mTvInfoAccNum.setText("接0人");
        }
        //money
        if (!TextUtils.isEmpty(missionInfo.getUnitPrice()) && !"0".equals(missionInfo.getUnitPrice())) {
            mTvInfoMoney.setText(" " + missionInfo.getUnitPrice() + "元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        } else {
            mTvInfoMoney.setText("赏0元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }
        //time
        if (TextUtils.isEmpty(missionInfo.getCreateDate())) {
            mTvInfoTime.setText("00:00");
        } else {
            try {
                long time = Long.parseLong(missionInfo.getCreateDate());
                mTvInfoTime.setText(TimeUtil.getTimeShowString(time, false));
                mTvInfoTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                mTvInfoTime.setVisibility(View.GONE);
            }
        }
        // layout_mission_info_status
        if (TextUtils.isEmpty(missionInfo.getIsAccept())) {
            mTvInfoStatus.setVisibility(View.GONE);
        } else {
            if ("3".equals(missionInfo.getIsAccept())) {
                mTvInfoStatus.setText("当前状态：已完成任务");
                mTvInfoStatus.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            } else if ("2".equals(missionInfo.getIsAccept())) {
                mTvInfoStatus.setText("当前状态：正在审核中");
                mTvInfoStatus.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            } else if ("6".equals(missionInfo.getIsAccept())) {
                mTvInfoStatus.setText("当前状态：任务已取消");
                mTvInfoStatus.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            } else {
                mTvInfoStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one read-only step view per index, pairing missionArray[i] (description and example
     * image) with accArray[i] (submitted image), and appends each to add_more_step. Arrays of
     * different lengths add no steps and show "任务数据异常，请重试" (mission data error, please retry).
     */
    private void AddMoreLayout(JSONArray missionArray, JSONArray accArray) {
        if (missionArray == null || missionArray.isEmpty() || accArray == null || accArray.isEmpty()) {
            return;
        }
        if (missionArray.size() == accArray.size()) {
            for (int index = 0; index < missionArray.size(); index++) {
                JSONObject missionJsonObject = missionArray.getJSONObject(index);
                JSONObject accJsonObject = accArray.getJSONObject(index);
                // A null element ends the loop, so steps already appended stay while later ones
                // are skipped.
                if (missionJsonObject == null || accJsonObject == null) {
                    return;
                } else {
                    final MissionBean leftMission = JSON.parseObject(missionJsonObject.toString(), MissionBean.class);
                    final MissionBean rightMission = JSON.parseObject(accJsonObject.toString(), MissionBean.class);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step, null);
                    //layout_mission_step_num
                    TextView layout_mission_step_num = (TextView) view.findViewById(R.id.layout_mission_step_num);
                    //layout_mission_step_desc
                    final HighLightTextView layout_mission_step_desc = (HighLightTextView) view.findViewById(R.id.layout_mission_step_desc);
                    //layout_mission_step_example_pic
                    final ImageView layout_mission_step_example_pic = (ImageView) view.findViewById(R.id.layout_mission_step_example_pic);
                    //layout_mission_step_mission_pic
                    final ImageView layout_mission_step_mission_pic = (ImageView) view.findViewById(R.id.layout_mission_step_mission_pic);
                    //layout_mission_step_delete_pic
                    ImageView layout_mission_step_delete_pic = (ImageView) view.findViewById(R.id.layout_mission_step_delete_pic);
                    //layout_mission_step_add_pic
                    ImageView layout_mission_step_add_pic = (ImageView) view.findViewById(R.id.layout_mission_step_add_pic);

                    // The delete and add icons are hidden so the step cannot be edited here.
                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                    layout_mission_step_add_pic.setVisibility(View.GONE);

                    // index starts at zero, so the first step is labelled "1.".
                    layout_mission_step_num.setText(index + 1 + ".");
                    // An empty description falls back to "如图所示：" (as shown in the picture).
                    if (TextUtils.isEmpty(leftMission.getDescr())) {
                        layout_mission_step_desc.setText("如图所示：");
                    } else {
                        layout_mission_step_desc.setText(leftMission.getDescr());
                    }
                    // The load is started even for an empty URL; the visibility checks below then
                    // hide any image view whose URL is empty.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(loadingDrawable)
                            .showImageForEmptyUri(loadingDrawable)
                            .showImageOnFail(loadingDrawable)
                            .build();
                    ImageLoader.getInstance().displayImage(leftMission.getImg(), layout_mission_step_example_pic, options);

                    DisplayImageOptions options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(loadingDrawable)
                            .showImageForEmptyUri(loadingDrawable)
                            .showImageOnFail(loadingDrawable)
                            .build();
                    ImageLoader.getInstance().displayImage(rightMission.getImg(), layout_mission_step_mission_pic, options2);
                    if (TextUtils.isEmpty(leftMission.getImg())) {
                        layout_mission_step_example_pic.setVisibility(View.GONE);
                    } else {
                        layout_mission_step_example_pic.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(rightMission.getImg())) {
                        layout_mission_step_mission_pic.setVisibility(View.GONE);
                    } else {
                        layout_mission_step_mission_pic.setVisibility(View.VISIBLE);
                    }
                    // A tap opens the big-picture viewer, passing the same URL as both image
                    // arguments; a tap does nothing when the URL is empty.
                    layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(leftMission.getImg())) {
                                Intent2LookBigPic.toLookBigPic(AduitingOrSuccessMissionActivity.this, layout_mission_step_example_pic, 0, leftMission.getImg(), leftMission.getImg());
                            }
                        }
                    });
                    layout_mission_step_mission_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(rightMission.getImg())) {
                                Intent2LookBigPic.toLookBigPic(AduitingOrSuccessMissionActivity.this, layout_mission_step_mission_pic, 0, rightMission.getImg(), rightMission.getImg());
                            }
                        }
                    });
                    // The long press copies the step's description as stored, not the "如图所示："
                    // fallback that is shown when it is empty.
                    layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            final ClipboardManager copy = (ClipboardManager) getSystemService(Context
                                    .CLIPBOARD_SERVICE);
                            copy.setText(leftMission.getDescr());

                            WarnMessage.ShowMessage(AduitingOrSuccessMissionActivity.this, "已复制到粘贴板");
                            return true;
                        }
                    });
                    // Same link handling as the header description: URLs open with ACTION_VIEW,
                    // and topic and @ clicks are ignored.
                    layout_mission_step_desc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                        @Override
                        public void onUrlClick(String url) {
                            if (!TextUtils.isEmpty(url)) {
                                //使用系统浏览器打开网页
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
                    // Views are appended in index order, so the steps on screen follow the array
                    // order.
                    mLlAddMoreStep.addView(view);
                }
            }
        } else {
            WarnMessage.ShowMessage(this, "任务数据异常，请重试");
            return;
        }
    }

    /**
     * Dispatches by view id for the back button, the publisher avatar and the contact button; any
     * other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_mission_info_head:
                // The publisher id is compared with the logged-in user's id from UserMessage: a
                // match opens MyInformationsActivity, otherwise OnesInformationActivity3 opens
                // with the id as the "accid" extra; an empty id does nothing.
                if (!TextUtils.isEmpty(missionInfo.getPubUid())) {
                    if (missionInfo.getPubUid().equals(UserMessage.getInstance().GetId())) {
                        Intent intent = new Intent(this, MyInformationsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, OnesInformationActivity3.class);
                        intent.putExtra("accid", missionInfo.getPubUid());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout_mission_info_contact_me:
                // Starts a one-to-one chat through SessionHelper, which needs both the publisher
                // id and the nickname to be non-empty.
                if (!TextUtils.isEmpty(missionInfo.getPubUid()) && !TextUtils.isEmpty(missionInfo.getNickname())) {
                    SessionHelper.startP2PSession(this, missionInfo.getPubUid(), missionInfo.getNickname());
                }
                break;
        }
    }
}
