/*
 * Shows the details of one mission fetched from the server by the mission number in the launching
 * intent, and lets the user accept it, report it, open the publisher's profile or start a chat.
 * onCreate reads the intent extras, binds the views and shows a loading dialog, then posts a
 * detail request. The success callback unwraps a nested JSON reply into missionBean, fills the
 * header through showUI and adds one row per step through AddMoreLayout. missionBean, pubUid and
 * title are assigned only in that callback, and the click handlers read them later, so the buttons
 * rely on the fetch having succeeded. Accepting a mission posts an EventBus event and closes the
 * screen; a matching event from elsewhere also closes it.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Params.Constant;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for its own views; onClick tells them apart by view id.
 */
public class MissionInfoActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * joinNow replaces this with a new dialog, so the network callbacks always dismiss whichever
     * dialog was created last.
     */
    private LoadingDialog loadingDialog;
    /**
     * pubUid and title are copied from the fetched mission and sent with the accept request;
     * missionNo comes from the intent.
     */
    private String title,pubUid,missionNo;
    private LinearLayout mLlAddMoreStep,mLayout,mLayoutMissionDesc,mLayoutMissionCompleteDesc;
    private TextView mTvInfoStatus,mTvSubmit,mTvTipOff,mTvInfoFailReason,mTvMissionCompleteDesc,mTvTitle;
    private HighLightTextView mTvMissionDesc;
    private TextView mTvInfoTitle,mTvInfoAlreadyNum,mTvInfoRemainingNum,mTvInfoAccNum,mTvInfoMoney,mTvInfoTime;
    private CircleImageView mCiInfoHead;
    private MissionBean missionBean;
    /**
     * Loaded once in initView so every step row can share it as the placeholder for loading, empty
     * and failed images.
     */
    private Drawable loadingDrawable;
    /**
     * The list index passed in by the caller, or -1 when the extra is absent; it is sent back
     * unchanged inside the MissionEvent after a successful accept.
     */
    private int position = -1;
    /**
     * Because the limit is 0, a reportNum of 1 or more makes submit show the warning dialog before
     * accepting.
     */
    private int MAX_REPORT_NUM = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_info);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // This order matters: initData must set missionNo before getMissionInfo reads it, and
        // initView must create loadingDialog before the request callbacks dismiss it.
        initData();
        initView();
        getMissionInfo();
        // Registers for PostEvent delivery; the matching unregister in onDestroy stops EventBus
        // from keeping a reference to the destroyed activity.
        EventManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initData(){
        // May be null when the extra is missing; getMissionInfo checks for this before sending
        // anything.
        missionNo = getIntent().getStringExtra("missionNo");
        position = getIntent().getIntExtra("position",-1);
    }

    private void initView(){
        loadingDialog = new LoadingDialog(this,"正在加载数据");
        // Shown here and dismissed on every branch of getMissionInfo, including the early return
        // for an empty mission number.
        loadingDialog.show();
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);
        mLayoutMissionDesc = (LinearLayout) findViewById(R.id.mission_desc_layout);
        mLayoutMissionCompleteDesc = (LinearLayout) findViewById(R.id.complete_desc_layout);
        mTvMissionDesc = (HighLightTextView) findViewById(R.id.mission_desc);
        mTvMissionCompleteDesc = (TextView) findViewById(R.id.mission_complete_desc);
        mLayout = (LinearLayout) findViewById(R.id.layout);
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
        mTvSubmit = (TextView) findViewById(R.id.submit);
        mTvTipOff = (TextView) findViewById(R.id.tip_off_mission);

        // The action bar is hidden in onCreate, so the title is set on a view inside the custom
        // layout instead.
        mTvTitle.setText("任务详情");
    }
    /**
     * Fetches the mission and fills the screen. With no mission number it only shows an error.
     * Otherwise it posts the request, and on failure or a non-200 code it hides the submit and
     * report buttons so they cannot act on missing data.
     */
    private void getMissionInfo() {
        if (TextUtils.isEmpty(missionNo)) {
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(this,"获取数据失败");
        } else {
            // POSTs to the detail endpoint with the mission number; the request is only sent by
            // the Start call after the callback is defined.
            VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.getMissionDetail, Params.searchMissionInfo(missionNo), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    // The reply is an envelope whose data field is itself a JSON string, so it has
                    // to be parsed again below.
                    final Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        if (TextUtils.isEmpty(response.getData())) {
                            WarnMessage.ShowMessage(MissionInfoActivity.this, "暂无数据");
                        } else {
                            // This outer bean works as a wrapper: accTopDto holds yet another JSON
                            // string with the mission itself, while reportNum and missionDto sit
                            // at this level.
                            MissionBean mb = JSON.parseObject(response.getData(), MissionBean.class);
                            if (mb == null) {
                                WarnMessage.ShowMessage(MissionInfoActivity.this, "获取数据失败");
                            } else {
                                if (TextUtils.isEmpty(mb.getAccTopDto())) {
                                    WarnMessage.ShowMessage(MissionInfoActivity.this, "获取数据失败");
                                } else {
                                    missionBean = JSON.parseObject(mb.getAccTopDto(), MissionBean.class);
                                    if (missionBean == null) {
                                        WarnMessage.ShowMessage(MissionInfoActivity.this, "获取数据失败");
                                    } else {
                                        pubUid = missionBean.getPubUid();
                                        title = missionBean.getTitle();
                                        // Copies the report count from the wrapper onto the inner
                                        // bean, so onClick and the warning dialog can read
                                        // everything from missionBean alone.
                                        missionBean.setReportNum(mb.getReportNum());
                                        // The main layout is made visible only here, after a
                                        // mission has been parsed; every failure branch leaves it
                                        // untouched.
                                        mLayout.setVisibility(View.VISIBLE);
                                        showUI(missionBean);
                                        // Steps are handled after showUI, so a missing step list
                                        // still leaves the header filled and only adds a warning
                                        // toast.
                                        JSONArray missionDto = mb.getMissionDto();
                                        if (missionDto == null || missionDto.isEmpty()) {
                                            WarnMessage.ShowMessage(MissionInfoActivity.this, "获取示例图失败");
                                        } else {
                                            // Storing the steps on the bean means they travel with
                                            // it when it is put into the report intent as a
                                            // Serializable.
                                            missionBean.setMissionDto(missionDto);
                                            AddMoreLayout(missionDto);
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        // For a non-200 code the server's message is preferred over the generic
                        // text, and the action buttons are hidden in both cases.
                        loadingDialog.dismiss();
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(MissionInfoActivity.this, "获取数据失败");
                            mTvSubmit.setVisibility(View.GONE);
                            mTvTipOff.setVisibility(View.GONE);
                        }else {
                            WarnMessage.ShowMessage(MissionInfoActivity.this, response.getMsg());
                            mTvSubmit.setVisibility(View.GONE);
                            mTvTipOff.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    // A network or request failure is treated like a non-200 reply: it shows the
                    // error text if any and hides both action buttons.
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(error_message)) {
                        WarnMessage.ShowMessage(MissionInfoActivity.this, "获取数据失败");
                        mTvSubmit.setVisibility(View.GONE);
                        mTvTipOff.setVisibility(View.GONE);
                    }else {
                        WarnMessage.ShowMessage(MissionInfoActivity.this, error_message);
                        mTvSubmit.setVisibility(View.GONE);
                        mTvTipOff.setVisibility(View.GONE);
                    }
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectData();
        }
    }

    /**
     * Fills the header views from the bean. Empty or missing fields fall back to default text such
     * as zero counts or a generic title, so no view is left showing stale layout text.
     */
    private void showUI(final MissionBean missionBean) {
        mTvInfoFailReason.setVisibility(View.GONE);
        mTvInfoStatus.setVisibility(View.GONE);

        // The default avatar covers loading, an empty URL and a failed load, and the image is
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(getResources().getDrawable((R.mipmap.avatar_def))).showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def)).showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(missionBean.getAvater(), mCiInfoHead, options);
        if (TextUtils.isEmpty(missionBean.getContent())) {
            mLayoutMissionDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionDesc.setVisibility(View.VISIBLE);
            mTvMissionDesc.setText(missionBean.getContent());
        }
        // A long press copies the raw content string rather than the rendered, highlighted text.
        mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager)getSystemService(MissionInfoActivity.this.CLIPBOARD_SERVICE);
                copy.setText(missionBean.getContent());
                WarnMessage.ShowMessage(MissionInfoActivity.this,"已复制到粘贴板");
                return true;
            }
        });
        // Only URL clicks are handled; topic and @ clicks are ignored. A non-empty URL is opened
        // with ACTION_VIEW.
        mTvMissionDesc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onTopicClick(String topic) {

            }

            @Override
            public void onAtClick(String at) {

            }

            @Override
            public void onUrlClick(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent= new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        if (TextUtils.isEmpty(missionBean.getSubContent())) {
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionCompleteDesc.setVisibility(View.VISIBLE);
            mTvMissionCompleteDesc.setText(missionBean.getSubContent());
        }
        if (TextUtils.isEmpty(missionBean.getTitle()))
            mTvInfoTitle.setText("任务");
        else
            mTvInfoTitle.setText(missionBean.getTitle());
        // An empty value and "0" both show zero. For example, earned "12" gives the prefix, 12 and
        // the suffix, while earned "" shows the zero form.
        if (TextUtils.isEmpty(missionBean.getEarned()) || "0".equals(missionBean.getEarned()))
            mTvInfoAlreadyNum.setText("赚0人");
        else
            mTvInfoAlreadyNum.setText("赚" + missionBean.getEarned() + "人");
        if (TextUtils.isEmpty(missionBean.getLeft()) || "0".equals(missionBean.getLeft()))
            mTvInfoRemainingNum.setText("剩0个");
        else
            mTvInfoRemainingNum.setText("剩" + missionBean.getLeft() + "个");
        if (TextUtils.isEmpty(missionBean.getAccNum()) || "0".equals(missionBean.getAccNum()))
            mTvInfoAccNum.setText("接0人");
        else
            mTvInfoAccNum.setText("接" + missionBean.getAccNum() + "人");
        // Only the exact string "0" hides submit and restyles the report button; an empty left
        // value shows the zero count but keeps submit visible.
        if ("0".equals(missionBean.getLeft())) {
            mTvSubmit.setVisibility(View.GONE);
            mTvTipOff.setBackground(getResources().getDrawable(R.drawable.blue_stroke_corners));
        }
        // isReport "1" marks a mission the user already reported, and onClick uses the same check
        // to block a second report.
        if ("1".equals(missionBean.getIsReport())) {
            mTvTipOff.setText("已举报");
        }else {
            mTvTipOff.setText("举  报");
        }
        // The price gets a leading space and the currency suffix, and the same red color is
        // applied whether or not it is zero.
        if (TextUtils.isEmpty(missionBean.getUnitPrice()) || "0".equals(missionBean.getUnitPrice())) {
            mTvInfoMoney.setText(" 0元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        } else {
            mTvInfoMoney.setText(" " + missionBean.getUnitPrice() + "元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }
        // An empty date shows a fixed placeholder. A non-numeric value makes parseLong throw,
        // which hides the time view instead of crashing.
        if (TextUtils.isEmpty(missionBean.getCreateDate()))
            mTvInfoTime.setText("00:00");
        else {
            try {
                long time = Long.parseLong(missionBean.getCreateDate());
                mTvInfoTime.setText(TimeUtil.getTimeShowString(time, false));
                mTvInfoTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                mTvInfoTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one inflated row per step to mLlAddMoreStep, numbered from 1. It stops at the first
     * null or empty element and keeps rows already added. For example, with three elements where
     * the second is empty, only row 1 appears, followed by a toast.
     */
    private void AddMoreLayout(JSONArray array){
        if(array == null || array.isEmpty()){
            WarnMessage.ShowMessage(this,"暂无数据");
            return;
        }
        for (int i = 0;i < array.size(); i++){
            JSONObject jsonObject = array.getJSONObject(i);
            if(jsonObject == null || jsonObject.isEmpty()){
                WarnMessage.ShowMessage(this,"获取示例图失败");
                return;
            }
            // Each element is serialized back to text and parsed as a MissionBean, which gives
            // access to getDescr and getImg.
            final MissionBean mb = JSON.parseObject(jsonObject.toString(), MissionBean.class);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step_big_pic,null);
            TextView layout_mission_step_num = (TextView) view.findViewById(R.id.layout_mission_step_num);
            final HighLightTextView layout_mission_step_desc = (HighLightTextView) view.findViewById(R.id.layout_mission_step_desc);
            final ImageView layout_mission_step_example_pic = (ImageView) view.findViewById(R.id.layout_mission_step_example_pic);

            // Evaluated left to right, so i + 1 is added as integers before the concatenation: i =
            // 0 gives "1." and not "01.".
            layout_mission_step_num.setText(i + 1 + ".");
            if(TextUtils.isEmpty(mb.getDescr()))
                layout_mission_step_desc.setText("如图所示：");
            else
                layout_mission_step_desc.setText(mb.getDescr());
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(loadingDrawable)
                    .showImageForEmptyUri(loadingDrawable)
                    .showImageOnFail(loadingDrawable).build();
            // The load is started even for an empty URL; the view is then hidden below, so the
            // placeholder never shows for steps with no image.
            ImageLoader.getInstance().displayImage(mb.getImg(), layout_mission_step_example_pic, options);
            if (TextUtils.isEmpty(mb.getImg())) {
                layout_mission_step_example_pic.setVisibility(View.GONE);
            }
            // The listener is set whatever the visibility, so the URL is checked again before
            // opening the viewer.
            layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(mb.getImg())) {
                        Intent2LookBigPic.toLookBigPic(MissionInfoActivity.this, layout_mission_step_example_pic, 0, mb.getImg(), mb.getImg());
                    }
                }
            });
            // Copies mb.getDescr() and not the fallback label that is shown when the description
            // is empty.
            layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager copy = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    copy.setText(mb.getDescr());
                    WarnMessage.ShowMessage(MissionInfoActivity.this,"已复制到粘贴板");
                    return true;
                }
            });
            layout_mission_step_desc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                @Override
                public void onTopicClick(String topic) {

                }

                @Override
                public void onAtClick(String at) {

                }

                @Override
                public void onUrlClick(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent= new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            // Rows are appended in array order, so their on-screen order matches the numbering.
            mLlAddMoreStep.addView(view);
        }
    }

    /**
     * Replaces loadingDialog with a new processing dialog, then posts the accept request. The
     * caller must make sure missionNo, pubUid and title are non-empty, which onClick checks.
     */
    private void joinNow(){
        loadingDialog = new LoadingDialog(this,"正在处理");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.acceptMission, Params.getToJoinNow(missionNo, pubUid, title), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                final Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(MissionInfoActivity.this,"已成功接受此任务，快去完成吧~");
                    // On success the accepted-missions screen is opened, an event is posted, and
                    // this screen finishes.
                    Intent intent = new Intent(MissionInfoActivity.this,AlreadyGetMissionActivity.class);
                    startActivity(intent);
                    MissionEvent missionEvent = new MissionEvent();
                    missionEvent.setPosition(position);
                    missionEvent.setMissionNo(missionNo);
                    // Event code 269044 carries the caller's list position and the mission number.
                    EventManager.post(269044,missionEvent);
                    finish();
                } else{
                    // The server message is shown when present, otherwise a generic failure text;
                    // the screen stays open so the user can try again.
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(MissionInfoActivity.this, "获取数据失败");
                    }else {
                        WarnMessage.ShowMessage(MissionInfoActivity.this, response.getMsg());
                    }
                }
            }
            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(error_message)) {
                    WarnMessage.ShowMessage(MissionInfoActivity.this, "获取数据失败");
                }else {
                    WarnMessage.ShowMessage(MissionInfoActivity.this, error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Warns that the user has reported this publisher reportNum times. The negative button closes
     * the whole screen, and the positive button goes on to joinNow.
     */
    private void AlertDialogToWarnReportNum(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示!");
        builder.setMessage("您已举报此人"+ missionBean.getReportNum() + "次,是否继续接受他发布的任务?");
        builder.setNegativeButton("果断拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                MissionInfoActivity.this.finish();
            }
        });
        builder.setPositiveButton("不管,继续接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                joinNow();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // All three values are set together in the fetch callback, so an empty one means
                // the details never loaded.
                if (!TextUtils.isEmpty(missionNo) && !TextUtils.isEmpty(pubUid) && !TextUtils.isEmpty(title)) {
                    // An isForbid value of "0" blocks accepting with a message; any other value,
                    // null included, lets the flow continue.
                    if ("0".equals(missionBean.getIsForbid())) {
                        WarnMessage.ShowMessage(MissionInfoActivity.this,"您已经被禁止接受此用户的任务");
                    }else {
                        // A count above MAX_REPORT_NUM asks for confirmation first; otherwise the
                        // mission is accepted at once.
                        if (missionBean.getReportNum() > MAX_REPORT_NUM) {
                            AlertDialogToWarnReportNum();
                        } else {
                            joinNow();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(this,"获取数据失败");
                }
                break;
            case R.id.tip_off_mission:
                // isReport "1" blocks a second report; otherwise the report screen opens.
                if ("1".equals(missionBean.getIsReport())) {
                    WarnMessage.ShowMessage(MissionInfoActivity.this,"您已举报过此任务,不能重复举报");
                }else {
                    Intent intent_to_tip_off = new Intent(this, TipOffMissionActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the whole bean, including the step list stored earlier, and tags the
                    // request with FROM_TYPE_MISSION_INFO.
                    bundle.putSerializable("mission", missionBean);
                    bundle.putInt("FROM_TYPE", Constant.FROM_TYPE_MISSION_INFO);
                    intent_to_tip_off.putExtras(bundle);
                    startActivity(intent_to_tip_off);
                }
                break;
            case R.id.layout_mission_info_head:
                if (!TextUtils.isEmpty(pubUid)) {
                    // Tapping the publisher's avatar opens the user's own profile screen when the
                    // ids match; otherwise it opens the other user's screen with the publisher id
                    // as accid.
                    if (pubUid.equals(UserMessage.getInstance().GetId())) {
                        Intent intent = new Intent(this, MyInformationsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, OnesInformationActivity3.class);
                        intent.putExtra("accid", pubUid);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout_mission_info_contact_me:
                // A chat session is started only when both the publisher id and the nickname are
                // present.
                if(!TextUtils.isEmpty(missionBean.getPubUid()) && !TextUtils.isEmpty(missionBean.getNickname())){
                    SessionHelper.startP2PSession(this, missionBean.getPubUid(),missionBean.getNickname());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread. Only event code 261017 acts, by closing this screen; all other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 261017:
                finish();
                break;
            default:
                break;
        }
    }
}
