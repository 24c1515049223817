/*
 * Shows the details of one accepted mission, opened from a notification. It reads missionNo and
 * missionAccNo from the launching Intent and posts them to the mission info endpoint. From the
 * response it fills the header fields, the two description blocks and one row per step. The
 * missionInfo field is shared state: initData puts the two numbers in it, the success callback
 * replaces it with the parsed accTopDto, and showUI and onClick then read pubUid, nickname and the
 * other fields from that replacement. On create it also marks every locally stored notice of type
 * "700" as viewed.
 */
package com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity;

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
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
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
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MissionSuccessedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created and shown in initView before the request starts. Each exit from getMissionInfo and
     * its callbacks dismisses it: empty missionNo, success and failure.
     */
    private LoadingDialog loadingDialog;
    /**
     * One placeholder drawable shared by every step image for the loading, empty-URI and failure
     * states. It is loaded once in initView, before AddMoreLayout can run.
     */
    private Drawable loadingDrawable;
    private TextView mTvTitle;//标题
    private CircleImageView mCiInfoHead;//头像
    private TextView mTvInfoTitle;//标题
    private TextView mTvInfoAlreadyNum;//已赚人数
    private TextView mTvInfoRemainingNum;//剩余数量
    private TextView mTvInfoAccNum;//接单人数
    private TextView mTvInfoMoney;//奖励金额
    private TextView mTvInfoTime;//发布时间
    private TextView mTvInfoStatus;//当前状态
    private TextView mTvInfoFailReason;//失败原因
    private TextView mTvContactMe;//联系我

    private HighLightTextView mTvMissionDesc;//任务描述
    private LinearLayout mLayoutMissionDesc;
    private TextView mTvMissionCompleteDesc;//完成描述
    private LinearLayout mLayoutMissionCompleteDesc;
    /**
     * Stays in its layout state until a response yields a non-empty accTopDto; the success path
     * then sets it VISIBLE just before showUI.
     */
    private LinearLayout mLayout;//将整个内容填充进来

    /**
     * Starts as an empty bean that holds only the two numbers from the Intent. A successful
     * response swaps in a new instance, so listeners should read this field when they fire, not
     * keep an earlier reference.
     */
    private MissionBean missionInfo = new MissionBean();

    //添加 我的提交 和示例图
    private LinearLayout mLlAddMoreStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_successed);
        // The support action bar is hidden; the screen title is set on layout_actionbar_title in
        // initView instead.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initData must run first: the empty-missionNo check and the request parameters in
        // getMissionInfo both read the numbers it stores.
        initData();
        // initView has to come before getMissionInfo, because getMissionInfo dismisses
        // loadingDialog and its success path writes to views this method looks up.
        initView();
        getMissionInfo();

        // Runs right after the request has been started, without waiting for its callback, so
        // notices are marked viewed even if loading then fails.
        UpdateLocalDataStatus();
    }

    private void initData() {
        // Either extra may be absent, which stores null. An empty or missing missionNo is caught
        // in getMissionInfo, while missionAccNo is passed to the request as it is.
        String missionNo = getIntent().getStringExtra("missionNo");
        missionInfo.setMissionNo(missionNo);
        missionInfo.setMissionAccNo(getIntent().getStringExtra("missionAccNo"));
    }

    private void initView() {
        // Shown before any view lookup, so it covers the screen for the whole request.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);

        mLayoutMissionDesc = (LinearLayout) findViewById(R.id.mission_desc_layout);
        mLayoutMissionCompleteDesc = (LinearLayout) findViewById(R.id.complete_desc_layout);
        mTvMissionDesc = (HighLightTextView) findViewById(R.id.mission_desc);
        mTvMissionCompleteDesc = (TextView) findViewById(R.id.mission_complete_desc);
        mLayout = (LinearLayout) findViewById(R.id.layout);

        mTvContactMe = (TextView) findViewById(R.id.layout_mission_info_contact_me);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mCiInfoHead = (CircleImageView) findViewById(R.id.layout_mission_info_head);
        mTvInfoTitle = (TextView) findViewById(R.id.layout_mission_info_title);
        mTvInfoAlreadyNum = (TextView) findViewById(R.id.layout_mission_info_already_get_num);
        mTvInfoRemainingNum = (TextView) findViewById(R.id.layout_mission_info_remaining_num);
        mTvInfoAccNum = (TextView) findViewById(R.id.layout_mission_info_acc_num);
        mTvInfoMoney = (TextView) findViewById(R.id.layout_mission_info_money);
        mTvInfoTime = (TextView) findViewById(R.id.layout_mission_info_time);
        mTvInfoStatus = (TextView) findViewById(R.id.layout_mission_info_status);
        mTvInfoFailReason = (TextView) findViewById(R.id.layout_mission_info_fail_reason);

        mLlAddMoreStep = (LinearLayout) findViewById(R.id.add_more_step);
        mTvTitle.setText("任务详情");

        // At this point only missionNo and missionAccNo have been set on missionInfo. showUI runs
        // this same check again once the response has replaced missionInfo.
        if (!TextUtils.isEmpty(missionInfo.getPubUid()) && !TextUtils.isEmpty(missionInfo.getNickname())) {
            mTvContactMe.setVisibility(View.VISIBLE);
        } else {
            mTvContactMe.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every CustomNotice whose NoticeType equals "700", sets isView to "yes" and updates
     * each row one by one. Event 269043 is posted only when at least one row matched, so an empty
     * query changes nothing and posts no event.
     */
    private void UpdateLocalDataStatus() {
        CustomNoticeDao customNoticeDao =
                AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> qb = customNoticeDao.queryBuilder();
        qb.where(CustomNoticeDao.Properties.NoticeType.eq("700"));
        List<CustomNotice> localData = qb.list();
        if (localData != null && !localData.isEmpty()) {
            for (int i = 0; i < localData.size(); i++) {
                CustomNotice data = localData.get(i);
                data.setIsView("yes");
                customNoticeDao.update(data);
            }
            EventManager.post(269043, new PostEvent());
        }
    }

    /**
     * Sends missionNo and missionAccNo by POST to the mission info URL. Every outcome goes to the
     * user: a warning on failure or empty data, or the filled layout on success.
     */
    private void getMissionInfo() {

        // An empty missionNo would make the request meaningless. The dialog is dismissed here
        // because no callback will arrive to close it.
        if (TextUtils.isEmpty(missionInfo.getMissionNo())) {
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(this, "获取数据失败");
            return;
        }
        VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.missionInform
                , Params.missionInform(missionInfo.getMissionNo(), missionInfo.getMissionAccNo())
                , new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                loadingDialog.dismiss();
                // The body is parsed in layers. Result carries code, msg and data. data is parsed
                // into a MissionBean, and its accTopDto string is parsed again into the
                // MissionBean that fills the header.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // A 200 response with empty data shows "no data" and leaves mLayout in its
                    // initial state.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(MissionSuccessedActivity.this, "暂无数据");
                    } else {
                        MissionBean missionBean = JSON.parseObject(response.getData(), MissionBean.class);
                        if (missionBean == null) {
                            WarnMessage.ShowMessage(MissionSuccessedActivity.this, "获取数据失败");
                        } else if (TextUtils.isEmpty(missionBean.getAccTopDto())) {
                            WarnMessage.ShowMessage(MissionSuccessedActivity.this, "获取数据失败");
                        } else {
                            // Replaces missionInfo outright, so the two numbers set by initData
                            // remain only if accTopDto contains them too.
                            missionInfo = JSON.parseObject(missionBean.getAccTopDto(), MissionBean.class);
                            mLayout.setVisibility(View.VISIBLE);
                            // showUI runs before the step arrays are checked. The header and
                            // descriptions therefore appear even when the step data is missing and
                            // a warning is shown.
                            showUI();

                            JSONArray acceptedDto = missionBean.getAcceptedDto();
                            JSONArray missionDto = missionBean.getMissionDto();
                            // Both arrays are needed because AddMoreLayout pairs their entries by
                            // index. If either one is null or empty, no step rows are built.
                            if (acceptedDto == null || acceptedDto.isEmpty()) {
                                WarnMessage.ShowMessage(MissionSuccessedActivity.this, "获取示例图失败");
                            } else if (missionDto == null || missionDto.isEmpty()) {
                                WarnMessage.ShowMessage(MissionSuccessedActivity.this, "获取示例图失败");
                            } else {
                                // Copies the arrays onto the freshly parsed missionInfo, since
                                // accTopDto did not carry them.
                                missionInfo.setAcceptedDto(acceptedDto);
                                missionInfo.setMissionDto(missionDto);
                                AddMoreLayout(missionDto, acceptedDto);
                            }
                        }
                    }
                } else {
                    // Non-200 responses show the server's msg when it has text, and a generic
                    // failure message otherwise.
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(MissionSuccessedActivity.this, "获取数据失败");
                    } else {
                        WarnMessage.ShowMessage(MissionSuccessedActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                // An empty error message from the network layer falls back to the generic failure
                // text.
                if (TextUtils.isEmpty(error_message)) {
                    WarnMessage.ShowMessage(MissionSuccessedActivity.this, "获取数据失败");
                } else {
                    WarnMessage.ShowMessage(MissionSuccessedActivity.this, error_message);
                }
            }
        });
        // The request starts only after the callback is attached. Its results arrive later through
        // Success or Fail.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();


    }

    /**
     * Fills the header and both description blocks from the replaced missionInfo. The failure
     * reason is always hidden on this screen.
     */
    private void showUI() {
        mTvInfoFailReason.setVisibility(View.GONE);
        // The contact link needs both pubUid and nickname, the same pair that onClick passes to
        // the chat session.
        if (!TextUtils.isEmpty(missionInfo.getPubUid()) && !TextUtils.isEmpty(missionInfo.getNickname())) {
            mTvContactMe.setVisibility(View.VISIBLE);
        } else {
            mTvContactMe.setVisibility(View.GONE);
        }
        // The default avatar stands in while loading, when the URL is empty and when loading
        // fails, so the head view never stays blank.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))    //加载图片时的图片
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))  //没有图片资源时的默认图片
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))       //加载失败时的图片
                .build();
        ImageLoader.getInstance().displayImage(missionInfo.getAvater(), mCiInfoHead, options);

        if (TextUtils.isEmpty(missionInfo.getContent())) {
            mLayoutMissionDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionDesc.setVisibility(View.VISIBLE);
            mTvMissionDesc.setText(missionInfo.getContent());
        }
        // Copies the full content string, not the highlighted text shown, using the text-package
        // clipboard's setText.
        mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) MissionSuccessedActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(missionInfo.getContent());
                WarnMessage.ShowMessage(MissionSuccessedActivity.this, "已复制到粘贴板");
                return true;
            }
        });
        // Only link taps do anything: a non-empty URL is opened with an ACTION_VIEW intent. Taps
        // on @ mentions and topics are ignored.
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
            public void onAtClick(String string) {
            }

            @Override
            public void onTopicClick(String string) {
            }
        });
        // The completion description block is hidden when subContent is empty, just as the mission
        // description is.
        if (TextUtils.isEmpty(missionInfo.getSubContent())) {
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionCompleteDesc.setVisibility(View.VISIBLE);
            mTvMissionCompleteDesc.setText(missionInfo.getSubContent());
        }

        if (TextUtils.isEmpty(missionInfo.getTitle())) {
            mTvInfoTitle.setText("任务");
        } else {
            mTvInfoTitle.setText(missionInfo.getTitle());
        }
        // An empty count and "0" give the same text. For example, an empty value gives "赚0人" and
        // "5" gives "赚5人". The same pattern applies to the remaining and accepted counts below.
        if (TextUtils.isEmpty(missionInfo.getEarned()) || "0".equals(missionInfo.getEarned())) {
            mTvInfoAlreadyNum.setText("赚0人");
        } else {
            mTvInfoAlreadyNum.setText("赚" + missionInfo.getEarned() + "人");
        }
        if (TextUtils.isEmpty(missionInfo.getLeft()) || "0".equals(missionInfo.getLeft())) {
            mTvInfoRemainingNum.setText("剩0个");
        } else {
            mTvInfoRemainingNum.setText("剩" + missionInfo.getLeft() + "个");
        }
        if (TextUtils.isEmpty(missionInfo.getAccNum()) || "0".equals(missionInfo.getAccNum())) {
            mTvInfoAccNum.setText("接0人");
        } else {
            mTvInfoAccNum.setText("接" + missionInfo.getAccNum() + "人");
        }

        // A zero or empty price shows "赏0元". Any other price shows with a leading space in place
        // of the prefix, for example "12" becomes " 12元". Both branches use the same red color.
        if (TextUtils.isEmpty(missionInfo.getUnitPrice()) || "0".equals(missionInfo.getUnitPrice())) {
            mTvInfoMoney.setText("赏0元");
            mTvInfoMoney.setTextColor(this.getResources().getColor(R.color.color_red_ccfa3c55));
        } else {
            mTvInfoMoney.setText(" " + missionInfo.getUnitPrice() + "元");
            mTvInfoMoney.setTextColor(this.getResources().getColor(R.color.color_red_ccfa3c55));
        }

        // An empty createDate shows "00:00". A non-numeric value throws NumberFormatException,
        // which the catch turns into hiding the time view.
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

        // Only "3" (completed) and "2" (under review) produce text. Those branches don't change
        // visibility, so the status shows only if the view is visible from the layout. Empty or
        // any other value hides it.
        if (TextUtils.isEmpty(missionInfo.getIsAccept())) {
            mTvInfoStatus.setVisibility(View.GONE);
        } else if ("3".equals(missionInfo.getIsAccept())) {
            mTvInfoStatus.setText("当前状态：已完成任务");
            mTvInfoStatus.setTextColor(this.getResources().getColor(R.color.color_red_ccfa3c55));
        } else if ("2".equals(missionInfo.getIsAccept())) {
            mTvInfoStatus.setText("当前状态：正在审核中");
            mTvInfoStatus.setTextColor(this.getResources().getColor(R.color.color_red_ccfa3c55));
        } else {
            mTvInfoStatus.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one row per step by pairing missionDto[i], the example image and description, with
     * acceptedDto[i], the submitted image. Rows are appended to mLlAddMoreStep, never cleared.
     */
    private void AddMoreLayout(JSONArray missionDto, JSONArray acceptedDto) {
        if (missionDto == null || missionDto.isEmpty()) {
            return;
        }
        if (acceptedDto == null || acceptedDto.isEmpty()) {
            return;
        }
        // A length mismatch would misalign the pairs, so it only shows a warning and adds no rows.
        // For example, 3 example steps against 2 submissions gives no rows at all.
        if (missionDto.size() != acceptedDto.size()) {
            WarnMessage.ShowMessage(this, "任务数据异常，请重试");
        } else {
            for (int i = 0; i < missionDto.size(); i++) {
                JSONObject img_single = missionDto.getJSONObject(i);
                JSONObject mission_single = acceptedDto.getJSONObject(i);
                // A null entry ends the loop at once. Rows already added for earlier indexes stay
                // in place.
                if (img_single == null || mission_single == null) {
                    return;
                }
                final MissionBean single = JSON.parseObject(img_single.toString(), MissionBean.class);
                final MissionBean mission = JSON.parseObject(mission_single.toString(), MissionBean.class);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step, null);
                TextView layout_mission_step_num
                        = (TextView) view.findViewById(R.id.layout_mission_step_num);

                final HighLightTextView layout_mission_step_desc
                        = (HighLightTextView) view.findViewById(R.id.layout_mission_step_desc);

                final ImageView layout_mission_step_example_pic
                        = (ImageView) view.findViewById(R.id.layout_mission_step_example_pic);
                final ImageView layout_mission_step_mission_pic
                        = (ImageView) view.findViewById(R.id.layout_mission_step_mission_pic);
                ImageView layout_mission_step_delete_pic
                        = (ImageView) view.findViewById(R.id.layout_mission_step_delete_pic);
                ImageView layout_mission_step_add_pic
                        = (ImageView) view.findViewById(R.id.layout_mission_step_add_pic);
                // The delete and add controls are hidden because these rows only display submitted
                // steps.
                layout_mission_step_delete_pic.setVisibility(View.GONE);
                layout_mission_step_add_pic.setVisibility(View.GONE);

                // Numbering starts at 1, so the third step (i = 2) is labelled "3.".
                layout_mission_step_num.setText((i + 1) + ".");
                // The placeholder text is shown only when descr is empty. The long-press copy
                // below still copies the real descr.
                if (TextUtils.isEmpty(single.getDescr())) {
                    layout_mission_step_desc.setText("如图所示：");
                } else {
                    layout_mission_step_desc.setText(single.getDescr());
                }

                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(loadingDrawable)    //加载图片时的图片
                        .showImageForEmptyUri(loadingDrawable)  //没有图片资源时的默认图片
                        .showImageOnFail(loadingDrawable)       //加载失败时的图片
                        .build();
                // The example image comes from the mission entry and the submitted image from the
                // accepted entry at the same index.
                ImageLoader.getInstance().displayImage(single.getImg(), layout_mission_step_example_pic, options);

                DisplayImageOptions options2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(loadingDrawable)    //加载图片时的图片
                        .showImageForEmptyUri(loadingDrawable)  //没有图片资源时的默认图片
                        .showImageOnFail(loadingDrawable)       //加载失败时的图片
                        .build();
                ImageLoader.getInstance().displayImage(mission.getImg(), layout_mission_step_mission_pic, options2);

                // An image view is hidden when its URL is empty, even though the loader was
                // already given the empty-URI placeholder.
                if (TextUtils.isEmpty(single.getImg())) {
                    layout_mission_step_example_pic.setVisibility(View.GONE);
                } else {
                    layout_mission_step_example_pic.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mission.getImg())) {
                    layout_mission_step_mission_pic.setVisibility(View.GONE);
                } else {
                    layout_mission_step_mission_pic.setVisibility(View.VISIBLE);
                }

                layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(single.getImg())) {
                            // Opens the big-picture viewer at index 0 with the same URL passed as
                            // both image arguments. Nothing opens when the URL is empty.
                            Intent2LookBigPic.toLookBigPic(MissionSuccessedActivity.this, layout_mission_step_example_pic,
                                    0, single.getImg(), single.getImg());
                        }
                    }
                });
                layout_mission_step_mission_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mission.getImg())) {
                            Intent2LookBigPic.toLookBigPic(MissionSuccessedActivity.this, layout_mission_step_mission_pic,
                                    0, mission.getImg(), mission.getImg());
                        }
                    }
                });
                // Uses the final single captured for this iteration, so each row copies its own
                // step description.
                layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager copy = (ClipboardManager) MissionSuccessedActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(single.getDescr());
                        WarnMessage.ShowMessage(MissionSuccessedActivity.this, "已复制到粘贴板");
                        return true;

                    }
                });
                // As in showUI, link taps open the URL with ACTION_VIEW, and @ and topic taps do
                // nothing.
                layout_mission_step_desc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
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
                    public void onAtClick(String string) {
                    }

                    @Override
                    public void onTopicClick(String string) {
                    }
                });

                // Adds the row at the end of the container, so rows appear in array order.
                mLlAddMoreStep.addView(view);
            }
        }
    }

    /**
     * Reads missionInfo when the click happens, so both the head and contact actions act only once
     * a response has filled pubUid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_mission_info_head: {
                if (!TextUtils.isEmpty(missionInfo.getPubUid())) {
                    // If the publisher is the current user, that user's own profile screen opens.
                    // Any other publisher opens the other-user profile with the uid passed as
                    // "accid".
                    if (missionInfo.getPubUid().equals(UserMessage.getInstance().GetId())) {
                        Intent intent2 = new Intent(this, MyInformationsActivity.class);
                        startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(this, OnesInformationActivity3.class);
                        intent2.putExtra("accid", missionInfo.getPubUid());
                        startActivity(intent2);
                    }
                }
            }
            break;
            case R.id.layout_mission_info_contact_me: {
                if (!TextUtils.isEmpty(missionInfo.getPubUid())
                        && !TextUtils.isEmpty(missionInfo.getNickname())) {
                    // Starts a one-to-one chat with the publisher. Nothing happens unless both
                    // pubUid and nickname have text.
                    SessionHelper.startP2PSession(this, missionInfo.getPubUid(), missionInfo.getNickname());
                }
            }
            break;
        }
    }

}
