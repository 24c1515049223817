/*
 * Shows the details of a closed mission and lets the user open the republish screen for it. The
 * mission number comes from the launching intent; onCreate reads it, binds the views behind a
 * loading dialog, then posts it to the mission-detail endpoint. A successful reply carries a bean
 * whose accTopDto string is parsed again for the header fields, which showUI renders, and whose
 * missionDto array AddSteps turns into numbered step rows. The publisher id and nickname kept from
 * that reply drive the profile and chat taps in onClick, so those taps do nothing until the
 * request has succeeded.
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

/**
 * 已经关闭状态，也是可以对其进行重新发布的
 * 上个界面传过来的missionNo,就是要展示出来任务的详情。
 */
public class AlreadyCloseMissionContentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shown in initViews before the request starts; every branch of getMissionInfo and its
     * callbacks dismisses it.
     */
    private LoadingDialog loadingDialog;

    private TextView mTvTitle;

    private HighLightTextView mTvMissionDesc;

    private TextView mTvMissionCompleteDesc;

    private LinearLayout mLayoutMissionDesc;

    private LinearLayout mLayoutMissionCompleteDesc;

    /**
     * Sent as the request parameter and forwarded unchanged to the republish screen; null when the
     * launching intent has no "missionNo" extra.
     */
    private String missionNo;

    private CircleImageView mImgHead;

    private TextView mTvMissionTitle;

    private TextView mTvMissionMoney;

    private TextView mTvMissionAlreadyGetNum;

    private TextView mTvMissionRemainingNum;

    private TextView mTvInfoAccNum;

    private TextView mTvMissionTime;

    private TextView mTvMissionStatus;

    private TextView mTvMissionFailReason;

    private LinearLayout container;

    /**
     * Publisher id taken from the parsed accTopDto; it stays null until a successful response,
     * which keeps the head and contact taps inert before then.
     */
    private String pubUid;

    /**
     * Publisher nickname from the same payload, needed together with pubUid to start a chat.
     */
    private String nickname;

    private MissionBean mission_info;

    /**
     * Receives one inflated step row per missionDto entry, appended in array order.
     */
    private LinearLayout layout;

    /**
     * Loaded once and reused as the loading, empty and failure placeholder for every step image.
     */
    private Drawable loadingDrawable;

    private TextView mTvContactMe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_close_mission_content);

        // The layout supplies its own title text view, which initViews fills.
        getSupportActionBar().hide();

        AppApplication.getInstances().addActivity(this);

        // Order matters: initData must set missionNo before getMissionInfo uses it, and initViews
        // must create the dialog and views that the request callbacks dismiss and fill.
        initData();

        initViews();

        getMissionInfo();

    }

    private void initData() {
        missionNo = getIntent().getStringExtra("missionNo");
    }

    private void initViews() {
        // The dialog blocks the screen while the detail request is in flight.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();

        loadingDrawable = getResources().getDrawable(R.mipmap.loading);

        mLayoutMissionDesc = (LinearLayout) findViewById(R.id.mission_desc_layout);
        mLayoutMissionCompleteDesc = (LinearLayout) findViewById(R.id.complete_desc_layout);

        mTvMissionDesc = (HighLightTextView) findViewById(R.id.mission_desc);
        mTvMissionCompleteDesc = (TextView) findViewById(R.id.mission_complete_desc);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);

        mImgHead = (CircleImageView) findViewById(R.id.layout_mission_info_head);
        mTvMissionTitle = (TextView) findViewById(R.id.layout_mission_info_title);
        mTvMissionMoney = (TextView) findViewById(R.id.layout_mission_info_money);
        mTvMissionAlreadyGetNum = (TextView) findViewById(R.id.layout_mission_info_already_get_num);
        mTvMissionRemainingNum = (TextView) findViewById(R.id.layout_mission_info_remaining_num);
        mTvInfoAccNum = (TextView) findViewById(R.id.layout_mission_info_acc_num);
        mTvMissionTime = (TextView) findViewById(R.id.layout_mission_info_time);
        mTvMissionStatus = (TextView) findViewById(R.id.layout_mission_info_status);
        mTvMissionFailReason = (TextView) findViewById(R.id.layout_mission_info_fail_reason);

        container = (LinearLayout) findViewById(R.id.container);

        layout = (LinearLayout) findViewById(R.id.layout);

        mTvContactMe = (TextView) findViewById(R.id.layout_mission_info_contact_me);

        mTvTitle.setText("任务详情");
    }


    private void getMissionInfo() {
        // With no mission number no request is sent; the dialog is closed and a generic failure
        // message is shown.
        if (TextUtils.isEmpty(missionNo)) {
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(this, "获取数据失败");
        } else {
            // POSTs the mission number to the detail endpoint; Success or Fail is called later
            // with the raw reply text or an error message.
            VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.getMissionDetail, Params.searchMissionInfo(missionNo), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    // The reply is an envelope with a code, a message and a data string; only code
                    // 200 counts as success, and data is itself JSON parsed again below.
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        // The content container appears only after a 200 reply, and the status and
                        // fail-reason rows are hidden on this screen.
                        container.setVisibility(View.VISIBLE);
                        mTvMissionStatus.setVisibility(View.GONE);
                        mTvMissionFailReason.setVisibility(View.GONE);

                        MissionBean bean = JSON.parseObject(response.getData(), MissionBean.class);
                        if (bean == null) {
                            WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "获取数据失败");
                        } else {
                            // The header fields live in the accTopDto string, a second level of
                            // JSON; without it nothing is rendered and a failure message appears.
                            if (TextUtils.isEmpty(bean.getAccTopDto())) {
                                WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "获取数据失败");
                            } else {
                                MissionBean missionBean = new MissionBean();
                                missionBean = JSON.parseObject(bean.getAccTopDto(), MissionBean.class);
                                // Stored in fields so onClick can open the publisher's profile or
                                // a chat later.
                                pubUid = missionBean.getPubUid();
                                nickname = missionBean.getNickname();
                                showUI(missionBean);

                                // Steps arrive as a separate array on the outer bean; a missing or
                                // empty array shows a warning but leaves the already rendered
                                // header in place.
                                JSONArray array = bean.getMissionDto();
                                if ((array == null) || (array.isEmpty())) {
                                    WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "获取示例图失败");
                                } else {
                                    missionBean.setMissionDto(array);
                                    AddSteps(array);
                                }
                            }
                        }
                    } else {
                        // Non-200 replies show the server's message when it has one, otherwise the
                        // generic failure text.
                        loadingDialog.dismiss();
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "获取数据失败");
                        } else {
                            WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(error_message)) {
                        WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "获取数据失败");
                    } else {
                        WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, error_message);
                    }
                }
            });
            // The request is only sent here, after the callback is attached.
            volleyResult.StartUsePostMethodToAchieveJsonObjectData();

        }
    }

    /**
     * Fills the header from the inner bean; the count and price fields fall back to a zero text
     * when the value is empty or "0".
     */
    private void showUI(final MissionBean missionBean) {

        // The default avatar stands in while loading, for an empty URL and on failure.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def)).showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def)).showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def)).build();

        ImageLoader.getInstance().displayImage(missionBean.getAvater(), mImgHead, displayImageOptions);

        // The contact button is hidden when there is no publisher id or when the publisher is the
        // signed-in user, e.g. GetId() "u1" and pubUid "u1" gives GONE.
        if (TextUtils.isEmpty(pubUid) || UserMessage.getInstance().GetId().equals(pubUid)) {
            mTvContactMe.setVisibility(View.GONE);
        } else {
            mTvContactMe.setVisibility(View.VISIBLE);
        }

        /**
         * 设置说明
         */
        if (TextUtils.isEmpty(missionBean.getContent())) {
            mLayoutMissionDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionDesc.setVisibility(View.VISIBLE);
            mTvMissionDesc.setText(missionBean.getContent());
        }

        // Long press copies the full description text to the clipboard and confirms with a
        // message.
        mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(missionBean.getContent());
                WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "已复制到粘贴板");
                return true;
            }
        });

        // URLs in the description open through an ACTION_VIEW intent; topic and @ taps are
        // accepted and ignored.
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

        /**
         * 设置完成说明
         */
        if (TextUtils.isEmpty(missionBean.getSubContent())) {
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionCompleteDesc.setVisibility(View.VISIBLE);
            mTvMissionCompleteDesc.setText(missionBean.getSubContent());
        }

        /**
         * 设置标题
         */
        if (TextUtils.isEmpty(missionBean.getTitle())) {
            mTvMissionTitle.setText("任务");
        } else {
            mTvMissionTitle.setText(missionBean.getTitle());
        }

        /**
         * 设置已经赚了多少人，还剩几个，共有多少人接了
         */
        if (TextUtils.isEmpty(missionBean.getEarned()) || "0".equals(missionBean.getEarned())) {
            // For example earned "3" shows "赚3人", while "" or "0" shows "赚0人"; the next two fields
            // follow the same pattern.
            mTvMissionAlreadyGetNum.setText("赚0人");
        } else {
            mTvMissionAlreadyGetNum.setText("赚" + missionBean.getEarned() + "人");
        }

        if (TextUtils.isEmpty(missionBean.getLeft()) || "0".equals(missionBean.getLeft())) {
            mTvMissionRemainingNum.setText("剩0个");
        } else {
            mTvMissionRemainingNum.setText("剩" + missionBean.getLeft() + "个");
        }

        if (TextUtils.isEmpty(missionBean.getAccNum()) || "0".equals(missionBean.getAccNum())) {
            mTvInfoAccNum.setText("接0人");
        } else {
            mTvInfoAccNum.setText("接" + missionBean.getAccNum() + "人");
        }

        /***
         * 设置金额
         */
        if (TextUtils.isEmpty(missionBean.getUnitPrice()) || "0".equals(missionBean.getUnitPrice())) {
            // Both branches use the same text color; only the amount differs, e.g. "12" shows "
            // 12元".
            mTvMissionMoney.setText(" 0元");
            mTvMissionMoney.setTextColor(getResources().getColor(R.color.color_f2274d));
        } else {
            mTvMissionMoney.setText(" " + missionBean.getUnitPrice() + "元");
            mTvMissionMoney.setTextColor(getResources().getColor(R.color.color_f2274d));
        }

        /**
         * 设置发布时间
         */
        if (TextUtils.isEmpty(missionBean.getCreateDate())) {
            // An empty date shows "00:00"; otherwise the value is read as a numeric timestamp for
            // TimeUtil, and non-numeric text hides the time view.
            mTvMissionTime.setText("00:00");
        } else {
            try {
                long time = Long.parseLong(missionBean.getCreateDate());
                mTvMissionTime.setText(TimeUtil.getTimeShowString(time, false));
                mTvMissionTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                mTvMissionTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one step row per array element, each with a 1-based number, a description (default
     * "如图所示：" when empty) and an example image with copy, link and enlarge handlers.
     */
    private void AddSteps(JSONArray array) {
        if ((array == null) || (array.isEmpty())) {
            WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "暂无数据");
        } else {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Each element is re-serialised to text and parsed into a MissionBean to read its
                // descr and img fields.
                MissionBean mb = JSON.parseObject(object.toString(), MissionBean.class);
                // A null or empty element stops the loop with return, so rows already added stay
                // and later elements are skipped.
                if ((object == null) || (object.isEmpty())) {
                    WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "获取示例图失败");
                    return;
                } else {
                    View step_view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step_big_pic, null);
                    TextView layout_mission_step_num = (TextView) step_view.findViewById(R.id.layout_mission_step_num);
                    HighLightTextView layout_mission_step_desc = (HighLightTextView) step_view.findViewById(R.id.layout_mission_step_desc);
                    final ImageView layout_mission_step_example_pic = (ImageView) step_view.findViewById(R.id.layout_mission_step_example_pic);

                    // Numbering starts at 1: index 0 shows "1.", index 2 shows "3.".
                    layout_mission_step_num.setText((i + 1) + ".");

                    if (TextUtils.isEmpty(mb.getDescr())) {
                        layout_mission_step_desc.setText("如图所示：");
                    } else {
                        layout_mission_step_desc.setText(mb.getDescr());
                    }

                    DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(loadingDrawable).showImageForEmptyUri(loadingDrawable).showImageOnFail(loadingDrawable).build();

                    // Image options are built per row but all share the single loadingDrawable
                    // placeholder.
                    ImageLoader.getInstance().displayImage(mb.getImg(), layout_mission_step_example_pic, displayImageOptions);

                    // With no image URL the picture is hidden entirely; the click handler checks
                    // the URL again before opening the viewer.
                    if (TextUtils.isEmpty(mb.getImg())) {
                        layout_mission_step_example_pic.setVisibility(View.GONE);
                    }

                    layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(mb.getImg())) {
                                // Opens the large-picture viewer from this thumbnail, passing
                                // index 0 and the same URL for both URL arguments.
                                Intent2LookBigPic.toLookBigPic(AlreadyCloseMissionContentActivity.this, layout_mission_step_example_pic, 0, mb.getImg(), mb.getImg());
                            }
                        }
                    });

                    // Long press copies only this step's description.
                    layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mb.getDescr());
                            WarnMessage.ShowMessage(AlreadyCloseMissionContentActivity.this, "已复制到粘贴板");
                            return true;
                        }
                    });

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
                        public void onTopicClick(String topic) {

                        }

                        @Override
                        public void onAtClick(String at) {

                        }
                    });

                    // Rows are appended in array order beneath any rows already in the layout.
                    layout.addView(step_view);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles taps by view id; ids not listed fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens the republish screen for the same mission and finishes this one, so back does
            // not return to the closed view.
            case R.id.submit:
                Intent intent = new Intent(this, RePublishMissionInfoActivity.class);
                intent.putExtra("missionNo", missionNo);
                startActivity(intent);
                finish();
                break;
            case R.id.layout_mission_info_head:
                // Tapping the avatar opens the user's own profile when the publisher is the
                // signed-in user, otherwise the other user's profile with pubUid passed as
                // "accid".
                if (!TextUtils.isEmpty(pubUid)) {
                    if (pubUid.equals(UserMessage.getInstance().GetId())) {
                        Intent intent1 = new Intent(this, MyInformationsActivity.class);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, OnesInformationActivity3.class);
                        intent1.putExtra("accid", pubUid);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.layout_mission_info_contact_me:
                // Starting a chat needs both the publisher id and the nickname; if either is empty
                // the tap is ignored.
                if (!TextUtils.isEmpty(pubUid) && !TextUtils.isEmpty(nickname)) {
                    SessionHelper.startP2PSession(this, pubUid, nickname);
                }
                break;
            default:
                break;
        }
    }
}
