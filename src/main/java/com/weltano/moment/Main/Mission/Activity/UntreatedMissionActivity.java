/*
 * Shows one accepted but unfinished mission and lets the user submit proof for it. On creation it
 * reads the mission and its list position from the launching intent, loads the mission detail by
 * mission number, fills a summary panel, and inflates one row per step from the returned step
 * array. A step that needs a reply photo lets the user pick a local image, and that row keeps the
 * path in a hidden TextView. On submit the rows are checked against examplePicPathList and their
 * paths are copied into localPicPathList; each real path is then uploaded to object storage one at
 * a time, and the remote paths are collected in aLiYunPicPathList in step order. The Handler
 * builds the step payload from those remote paths and posts it with the typed completion text. On
 * success it posts a MissionEvent carrying the position and closes the activity.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class UntreatedMissionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Step row whose add-picture button was tapped last; onActivityResult writes the picked image
     * into this row, so only one pick can be in flight at a time.
     */
    private View tempView;

    //相册选择参数
    private List<LocalMedia> selectMedia = new ArrayList<>();
    // 权限请求码
    private static final int PERMISSION_REQUEST_CODE = 1;
    // 所需的全部权限
    private String[] Permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,};
    private PermissionsChecker permissionsChecker;
    /**
     * Cleared when a permission request is denied, so that the next onResume only re-arms the flag
     * instead of opening the picker.
     */
    private boolean isRequireCheck = true;
    /**
     * Set only after every requested permission is granted; onResume then opens the picker once
     * and clears it.
     */
    private boolean isCanChooseStepPic = false;
    //任务描述面板
    private LinearLayout mLayoutMissionDesc;
    private LinearLayout mLayoutMissionCompleteDesc;
    private HighLightTextView mTvMissionDesc;
    private TextView mTvMissionCompleteDesc;

    private LinearLayout mLayout;
    private TextView mTvTitle;
    //任务信息面板
    private CircleImageView  mCiInfoHead;
    private TextView mTvInfoTitle;
    private TextView mTvInfoAlreadyNum;
    private TextView mTvInfoRemainingNum;
    private TextView mTvInfoAccNum;
    private TextView mTvInfoMoney;
    private TextView mTvInfoTime;
    private TextView mTvInfoStatus;
    private TextView mTvInfoFailReason;

    //添加步骤
    private LinearLayout mLlAddMoreStep;
    /**
     * One inflated step row per valid step object, in server order, so index i here matches index
     * i in examplePicPathList and localPicPathList.
     */
    private List<View> stepViewList = new ArrayList<>();

    /**
     * Per step, the example image URL when the step requires a reply photo, otherwise NO_HAVE_PIC;
     * submit demands a picked photo exactly for the non-sentinel entries.
     */
    private List<String> examplePicPathList = new ArrayList<>();
    /**
     * Rebuilt on each submit with one entry per row: the picked local path, or NO_HAVE_PIC when
     * the row has none.
     */
    private List<String> localPicPathList = new ArrayList<>();
    /**
     * Filled in upload order with one entry per local entry: the remote path, or NO_HAVE_PIC for
     * skipped rows, so it stays index-aligned with the steps.
     */
    private List<String> aLiYunPicPathList = new ArrayList<>();
    /**
     * Position of the next entry in localPicPathList to upload; it is advanced by the upload chain
     * and reset to 0 by submit.
     */
    private int uploadIndex = 0;
    /**
     * Marker stored in the path lists for a step with no required or picked image, so that every
     * step still takes one slot.
     */
    private final String NO_HAVE_PIC = "NOTHING";
    private EditText mEtAddMissionDesc;
    private TextView mTvSubmit;
    /**
     * Replaced by the intent extra in initData, and again by the parsed summary once the detail
     * request succeeds.
     */
    private MissionBean missionInfo = new MissionBean();
    /**
     * List position supplied by the caller, -1 when absent; it is only echoed back in the
     * MissionEvent after a successful submit.
     */
    private int position = -1;
    /**
     * Placeholder drawable shown while example images load, and also when they are empty or fail
     * to load.
     */
    private Drawable loadingDrawable;
    /**
     * First shows the initial load; submit replaces it with a new dialog, and the callbacks
     * dismiss whichever one is current.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_untreated_mission);
        // The layout carries its own title bar (layout_actionbar_title), so the support action bar
        // is hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        // initData must run before getMissionInfo, which reads the mission number, and initView
        // must run before it because it dismisses the loading dialog and fills the views.
        initData();
        initView();
        getMissionInfo();
    }

    /**
     * 权限授予后返回时，重新尝试打开图片选择
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The permission result is delivered before the activity resumes, so the flags set in
        // onRequestPermissionsResult are already in place here.
        if (isRequireCheck) {
            if (isCanChooseStepPic) {
                // Checks again in case not every permission actually stuck; if one is still
                // missing, the flag stays set for a later resume.
                if (!permissionsChecker.lacksPermissions(Permissions)) {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(UntreatedMissionActivity.this, PictureMimeType.ofImage(), true, selectMedia);
                    isCanChooseStepPic = false;
                }
            }
        } else {
            // After a denial the picker is skipped once and checking is re-enabled for later
            // resumes.
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void requestPermission() {
        // Runtime permission requests exist only from API 23; on older versions nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // All permissions must be granted; if any one is refused, the whole request counts as
            // denied.
            if (permissionsChecker.hasAllPermission(grantResults)) {
                isRequireCheck = true;
                isCanChooseStepPic = true;
            } else {
                isRequireCheck = false;
            }
        }
    }

    private void ChooseStepPic(){
        // Clears any leftover grant flag so that a later resume doesn't reopen the picker unasked.
        isCanChooseStepPic = false;
        if (permissionsChecker.lacksPermissions(Permissions)) {
            requestPermission();
        } else {
            ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(UntreatedMissionActivity.this, PictureMimeType.ofImage(), true, selectMedia);
        }

    }

    private void initData(){
        // The caller must supply the mission under the key "missionInfo"; its mission number
        // drives the detail request.
        missionInfo = (MissionBean) getIntent().getSerializableExtra("missionInfo");
        position = getIntent().getIntExtra("position",-1);
    }

    private void initView(){
        // The dialog is shown here and dismissed by getMissionInfo on every exit path.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);
        mLayoutMissionDesc = (LinearLayout)findViewById(R.id.mission_desc_layout);
        mLayoutMissionCompleteDesc = (LinearLayout)findViewById(R.id.complete_desc_layout);
        mTvMissionDesc = (HighLightTextView) findViewById(R.id.mission_desc);
        mTvMissionCompleteDesc = (TextView)findViewById(R.id.mission_complete_desc);

        mLayout = (LinearLayout)findViewById(R.id.layout);
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mCiInfoHead = (CircleImageView)findViewById(R.id.layout_mission_info_head);
        mTvInfoTitle = (TextView) findViewById(R.id.layout_mission_info_title);
        mTvInfoAlreadyNum = (TextView) findViewById(R.id.layout_mission_info_already_get_num);
        mTvInfoRemainingNum = (TextView) findViewById(R.id.layout_mission_info_remaining_num);
        mTvInfoAccNum = (TextView) findViewById(R.id.layout_mission_info_acc_num);
        mTvInfoMoney = (TextView) findViewById(R.id.layout_mission_info_money);
        mTvInfoTime = (TextView) findViewById(R.id.layout_mission_info_time);
        mTvInfoStatus = (TextView) findViewById(R.id.layout_mission_info_status);
        mTvInfoFailReason = (TextView) findViewById(R.id.layout_mission_info_fail_reason);

        mLlAddMoreStep = (LinearLayout) findViewById(R.id.add_more_step);
        mEtAddMissionDesc = (EditText) findViewById(R.id.add_mission_desc);
        mTvSubmit = (TextView) findViewById(R.id.submit);
        mTvTitle.setText("任务详情");
    }

    //获取任务信息并更新UI
    private void getMissionInfo(){
        // Without a mission number there is nothing to query, so the dialog is closed and the load
        // stops before any request.
        if (TextUtils.isEmpty(missionInfo.getMissionNo())){
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(UntreatedMissionActivity.this, "获取数据失败");
            return;
        }
        // POSTs the mission number; the reply is a Result whose data holds a summary JSON string
        // (accTopDto) and a step array (missionDto).
        VolleyResult volleyResult = new VolleyResult(UntreatedMissionActivity.this, Urls.MissionUrl + Urls.getAlreadyAcceptedMissionDetail, Params.searchMissionInfo(missionInfo.getMissionNo()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // A code of 200 means success; any other code shows the server message or a
                // generic failure text.
                if (200==response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())){
                        WarnMessage.ShowMessage(UntreatedMissionActivity.this, "暂无数据");
                    } else {
                        MissionBean missionBean = JSON.parseObject(response.getData(), MissionBean.class);
                        if (missionBean == null) {
                            WarnMessage.ShowMessage(UntreatedMissionActivity.this, "获取数据失败");
                            return;
                        }
                        // Without the nested summary the screen can't be filled, so the load stops
                        // before the layout becomes visible.
                        if (TextUtils.isEmpty(missionBean.getAccTopDto())){
                            WarnMessage.ShowMessage(UntreatedMissionActivity.this, "获取数据失败");
                            return;
                        }
                        // From here on missionInfo is the server summary rather than the intent
                        // bean; later reads of ids, title and publisher use these values.
                        missionInfo = JSON.parseObject(missionBean.getAccTopDto(), MissionBean.class);
                        // The content layout is made visible only after a valid summary has been
                        // parsed.
                        mLayout.setVisibility(View.VISIBLE);
                        showUI();
                        JSONArray missionDto = missionBean.getMissionDto();
                        if (missionDto != null && !missionDto.isEmpty()){
                            //显示示例图
                            missionInfo.setMissionDto(missionDto);
                            AddMoreLayout(missionDto);
                        } else {
                            WarnMessage.ShowMessage(UntreatedMissionActivity.this,"获取示例图失败");
                            return;
                        }
                    }
                    
                }  else {
                    // The dialog was already dismissed at the top of Success; dismissing again
                    // only keeps this branch self-contained.
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(UntreatedMissionActivity.this, "获取数据失败");
                    } else {
                        WarnMessage.ShowMessage(UntreatedMissionActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(error_message)){
                    WarnMessage.ShowMessage(UntreatedMissionActivity.this, "获取数据失败");
                } else {
                    WarnMessage.ShowMessage(UntreatedMissionActivity.this, error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    //更新UI
    private void showUI(){

        mTvInfoFailReason.setVisibility(View.GONE);
        // An empty count and "0" both show a zero count, for example "赚0人"; any other value is
        // shown as given.
        if (!TextUtils.isEmpty(missionInfo.getEarned()) && !"0".equals(missionInfo.getEarned())) {
            mTvInfoAlreadyNum.setText("赚" + missionInfo.getEarned() + "人");
        } else {
            mTvInfoAlreadyNum.setText("赚0人");
        }
        if (!TextUtils.isEmpty(missionInfo.getLeft()) && !"0".equals(missionInfo.getLeft())) {
            mTvInfoRemainingNum.setText("剩" + missionInfo.getLeft() + "个");
        } else {
            mTvInfoRemainingNum.setText("剩0个");
        }
        if (!TextUtils.isEmpty(missionInfo.getAccNum()) && !"0".equals(missionInfo.getAccNum())) {
            mTvInfoAccNum.setText("接" + missionInfo.getAccNum() + "人");
        } else {
            mTvInfoAccNum.setText("接0人");
        }
        if (TextUtils.isEmpty(missionInfo.getContent())) {
            mLayoutMissionDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionDesc.setVisibility(View.VISIBLE);
            mTvMissionDesc.setText(missionInfo.getContent());
        }
        // A long press copies the full description text to the clipboard through the older
        // android.text ClipboardManager API.
        mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                android.text.ClipboardManager copy;
                copy = (android.text.ClipboardManager) UntreatedMissionActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(missionInfo.getContent());
                WarnMessage.ShowMessage(UntreatedMissionActivity.this, "已复制到粘贴板");
                return true;
            }
        });

        // Only URL links react: a tapped URL opens in whatever app handles ACTION_VIEW, while
        // topic and @ links do nothing.
        mTvMissionDesc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override public void onTopicClick(final String topic) {

            }
            @Override public void onAtClick(final String at) {

            }
            @Override public void onUrlClick(final String url) {
                if (!TextUtils.isEmpty(url)){
                    Intent intent= new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        if (TextUtils.isEmpty(missionInfo.getSubContent())) {
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
        } else {
            mLayoutMissionCompleteDesc.setVisibility(View.VISIBLE);
            mTvMissionCompleteDesc.setText(missionInfo.getSubContent());
        }
        // The avatar uses a default avatar image while loading, for an empty URL and on failure,
        // and is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(missionInfo.getAvater(), mCiInfoHead, options);
        if (TextUtils.isEmpty(missionInfo.getTitle())){
            mTvInfoTitle.setText("任务");
        } else {
            mTvInfoTitle.setText(missionInfo.getTitle());
        }

        // Both branches use the same red color; only the amount text differs, with " 0元" shown for
        // an empty or zero price.
        if (!TextUtils.isEmpty(missionInfo.getUnitPrice()) && !"0".equals(missionInfo.getUnitPrice())){
            mTvInfoMoney.setText(" " + missionInfo.getUnitPrice() + "元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        } else {
            mTvInfoMoney.setText(" 0元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }


        // With no remaining-time value, a zeroed "00:00" placeholder is shown.
        if (TextUtils.isEmpty(missionInfo.getSurplusDate())) {
            mTvInfoTime.setText("00:00");
        } else {
            try {
                // A result of "0" from TimeUtil means no time is left; otherwise the formatted
                // remainder follows "剩余".
                if ("0".equals(TimeUtil.getRemainingTime(missionInfo.getSurplusDate()))){
                    mTvInfoTime.setText("已过期");
                } else {
                    mTvInfoTime.setText("剩余" + TimeUtil.getRemainingTime(missionInfo.getSurplusDate()));
                    mTvInfoTime.setVisibility(View.VISIBLE);
                    // 剩余不足半小时时标红
                    if (Constant.min_30 >= Long.parseLong(missionInfo.getSurplusDate())){
                        mTvInfoTime.setTextColor(getResources().getColor(R.color.color_f35d5e));
                    } else {
                        mTvInfoTime.setTextColor(getResources().getColor(R.color.color_202122));
                    }

                }
            } catch (Exception e) {
                mTvInfoTime.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(missionInfo.getIsAccept())) {
            mTvInfoStatus.setVisibility(View.GONE);
        } else {
            // Only status "1" is shown, as not yet completed; every other value hides the status
            // line.
            if ("1".equals(missionInfo.getIsAccept())) {
                mTvInfoStatus.setText("当前状态：尚未完成任务");
                mTvInfoStatus.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            } else {
                mTvInfoStatus.setVisibility(View.GONE);
            }
        }

    }
    
    //添加步骤
    private void AddMoreLayout(JSONArray array){
        // Also guards direct calls, even though getMissionInfo only passes a non-empty array.
        if (array == null || array.isEmpty()) {
            WarnMessage.ShowMessage(this, "暂无数据");
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // An empty or null step object stops the loop, and rows already added stay on screen.
            if (jsonObject == null || jsonObject.isEmpty()) {
                WarnMessage.ShowMessage(UntreatedMissionActivity.this, "获取示例图失败");
                return;
            } else {
                // The submit button appears once at least one valid step row exists.
                mTvSubmit.setVisibility(View.VISIBLE);
            }
            final MissionBean missionBean = JSON.parseObject(jsonObject.toString(), MissionBean.class);
            // Inflated without a parent; addView at the end attaches it to mLlAddMoreStep.
            final View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step, null);
            TextView layout_mission_step_num = ((TextView) view.findViewById(R.id.layout_mission_step_num));
            final HighLightTextView layout_mission_step_desc = ((HighLightTextView) view.findViewById(R.id.layout_mission_step_desc));
            //隐藏，保存所选图片的本地路径
            final TextView layout_mission_pic_path_tv = ((TextView) view.findViewById(R.id.layout_mission_step_pic_path));
            final TextView example_pic_desc_tv = ((TextView) view.findViewById(R.id.layout_mission_step_example_pic_desc));
            final TextView pic_desc_tv = ((TextView) view.findViewById(R.id.layout_mission_step_pic_desc));
            final ImageView layout_mission_step_example_pic = ((ImageView) view.findViewById(R.id.layout_mission_step_example_pic));
            final ImageView layout_mission_step_mission_pic = ((ImageView) view.findViewById(R.id.layout_mission_step_mission_pic));
            final ImageView layout_mission_step_delete_pic = ((ImageView) view.findViewById(R.id.layout_mission_step_delete_pic));
            final ImageView layout_mission_step_add_pic = ((ImageView) view.findViewById(R.id.layout_mission_step_add_pic));
            // Steps are numbered from 1, for example index 0 shows "1.".
            layout_mission_step_num.setText((i + 1) + ".");
            if (TextUtils.isEmpty(missionBean.getDescr())) {
                layout_mission_step_desc.setText("如图所示：");
            } else {
                layout_mission_step_desc.setText(missionBean.getDescr());
            }
            // A row takes one of three states. With no example image only the text shows. With an
            // example image but needReply other than "1" the example shows without an add button.
            // With needReply "1" both the example and an add button show, and only this state
            // records the URL so that submit demands a photo.
            if (TextUtils.isEmpty(missionBean.getImg())) {
                examplePicPathList.add(NO_HAVE_PIC);
                example_pic_desc_tv.setVisibility(View.GONE);
                pic_desc_tv.setVisibility(View.GONE);
                layout_mission_step_example_pic.setVisibility(View.GONE);
                layout_mission_step_mission_pic.setVisibility(View.GONE);
                layout_mission_step_delete_pic.setVisibility(View.GONE);
                layout_mission_step_add_pic.setVisibility(View.GONE);
            } else {
                // Every branch adds exactly one entry to examplePicPathList, which keeps it
                // index-aligned with stepViewList.
                if (!"1".equals(missionBean.getNeedReply())) {
                    examplePicPathList.add(NO_HAVE_PIC);
                    example_pic_desc_tv.setVisibility(View.VISIBLE);
                    pic_desc_tv.setVisibility(View.GONE);
                    layout_mission_step_example_pic.setVisibility(View.VISIBLE);
                    layout_mission_step_add_pic.setVisibility(View.GONE);
                    layout_mission_step_mission_pic.setVisibility(View.GONE);
                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(loadingDrawable)
                            .showImageForEmptyUri(loadingDrawable)
                            .showImageOnFail(loadingDrawable)
                            .build();
                    ImageLoader.getInstance().displayImage(missionBean.getImg(), layout_mission_step_example_pic, options);

                } else {
                    examplePicPathList.add(missionBean.getImg());
                    example_pic_desc_tv.setVisibility(View.VISIBLE);
                    pic_desc_tv.setVisibility(View.VISIBLE);
                    layout_mission_step_example_pic.setVisibility(View.VISIBLE);
                    layout_mission_step_add_pic.setVisibility(View.VISIBLE);
                    layout_mission_step_mission_pic.setVisibility(View.GONE);
                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(loadingDrawable)
                            .showImageForEmptyUri(loadingDrawable)
                            .showImageOnFail(loadingDrawable)
                            .build();
                    ImageLoader.getInstance().displayImage(missionBean.getImg(), layout_mission_step_example_pic, options);
                }
            }
            layout_mission_step_add_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers this row before the picker opens, because the picker result comes
                    // back in onActivityResult with no reference to the row.
                    tempView = view;
                    ChooseStepPic();
                }
            });
            layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the example image full screen, passing the same URL as both image
                    // arguments.
                    String imageUrl = missionBean.getImg();
                    if (!TextUtils.isEmpty(imageUrl)){
                        Intent2LookBigPic.toLookBigPic(UntreatedMissionActivity.this, layout_mission_step_example_pic, 0, imageUrl, imageUrl);
                    }
                }
            });
            layout_mission_step_mission_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Previews the picked local file held in the row's hidden path TextView; an
                    // empty path means nothing was picked, so nothing opens.
                    String imageUrl = layout_mission_pic_path_tv.getText().toString().trim();
                    if (!TextUtils.isEmpty(imageUrl)){
                        List<LocalMedia> localMedias = new ArrayList<>();
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(imageUrl);
                        localMedias.add(localMedia);
                        PictureSelector.create(UntreatedMissionActivity.this).externalPicturePreview(0,localMedias);
                    }

                }
            });
            //删除图片
            layout_mission_step_delete_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns the row to its "add picture" state and clears the stored path, so
                    // submit will again treat this step as lacking its photo.
                    layout_mission_step_mission_pic.setVisibility(View.GONE);
                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                    pic_desc_tv.setVisibility(View.VISIBLE);
                    layout_mission_step_add_pic.setVisibility(View.VISIBLE);
                    layout_mission_pic_path_tv.setText("");
                }
            });
            //长按复制
            layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    android.text.ClipboardManager copy;
                    copy = (android.text.ClipboardManager) UntreatedMissionActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the step's raw description rather than the displayed text, which
                    // falls back to "如图所示：" when the description is empty.
                    copy.setText(missionBean.getDescr());
                    WarnMessage.ShowMessage(UntreatedMissionActivity.this, "已复制到粘贴板");
                    return true;
                }
            });

            layout_mission_step_desc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                @Override public void onTopicClick(final String topic) {

                }
                @Override public void onAtClick(final String at) {

                }
                @Override public void onUrlClick(final String url) {
                    if (!TextUtils.isEmpty(url)){
                        Intent intent= new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            // The row is added to the list and the layout in the same order, so the list index
            // matches the on-screen step number minus one.
            stepViewList.add(view);
            mLlAddMoreStep.addView(view);
        }
    }

    //开始提交图片到阿里云
    private void SubmitMissionPic2ALiYun(){
        // Both lists hold one entry per row, so this only trips when fewer paths than steps were
        // collected.
        if (localPicPathList.size() < examplePicPathList.size()) {
            WarnMessage.ShowMessage(this, "请先完善任务效果图");
        } else {
            // A new dialog replaces the load dialog; the Handler and the submit callbacks dismiss
            // this one.
            loadingDialog = new LoadingDialog(this, "正在提交");
            loadingDialog.show();
            // With no steps there is nothing to upload, so the Handler builds and sends the
            // mission directly.
            if (examplePicPathList.isEmpty()) {
                handler.sendEmptyMessage(1);
            } else {
                StartUploadMissionPic();
            }
        }
    }

    //开始检测以及上传任务图片
    private void StartUploadMissionPic(){
        // Uploads run one after another: each finished step appends exactly one entry to
        // aLiYunPicPathList and then recurses on the next index. For example, with local [NOTHING,
        // /a.jpg, NOTHING] the remote list becomes [NOTHING, remotePath, NOTHING] before message 1
        // is sent.
        if (TextUtils.isEmpty(localPicPathList.get(uploadIndex))||NO_HAVE_PIC.equals(localPicPathList.get(uploadIndex))){
            uploadIndex ++;
            // A skipped row still gets a sentinel slot, so the remote list stays index-aligned
            // with the steps.
            aLiYunPicPathList.add(NO_HAVE_PIC);
            if (uploadIndex < localPicPathList.size()) {
                //提交上传下一个
                StartUploadMissionPic();
            } else {
                //全部上传完成，提交任务
                handler.sendEmptyMessage(1);
            }
        } else {
            // uploadIndex is passed as the position so the callback belongs to this step.
            ALiYunOssConfig.getInstance(this).UploadMissionFile(GetOSSObjectKey.getMissionObjectKey(ALiYunOssConfig.MISSION_MAX_PIC), localPicPathList.get(uploadIndex), uploadIndex, new ALiYunOssConfig.UploadFileCallBack() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, int position) {
                    // An upload that reports success with no remote path ends the chain with
                    // message 3, and later steps are not uploaded.
                    if (TextUtils.isEmpty(path)){
                        handler.sendEmptyMessage(3);
                    } else {
                        uploadIndex ++;
                        aLiYunPicPathList.add(path);
                        if (uploadIndex < localPicPathList.size()) {
                            //提交上传下一个
                            StartUploadMissionPic();
                        } else {
                            //全部上传完成，提交任务
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
                @Override
                public void onFail(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException, String path) {
                    // Any failure ends the whole chain; uploadIndex is left where it stopped until
                    // the next submit resets it.
                    handler.sendEmptyMessage(2);
                }
            });
        }

    }

    /**
     * Created on the main thread, so messages from the upload callbacks are handled there. Code 1
     * means all uploads are done, 2 means an upload failed and 3 means an upload returned no path.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    //图片上传完成，组装任务数据并提交
                    try {
                        JSONArray arr = new JSONArray();
                        MissionBean mission = new MissionBean();
                        String missionAccNo = "";
                        String missionNo = "";
                        String pubUid = "";
                        // Ids default to empty strings when there is no summary bean; the title
                        // read below still needs missionInfo, and any exception lands in the
                        // catch.
                        if (missionInfo != null) {
                            missionAccNo = missionInfo.getMissionAccNo();
                            missionNo = missionInfo.getMissionNo();
                            pubUid = missionInfo.getPubUid();
                        }
                        mission.setPubUid(pubUid);
                        mission.setMissionNo(missionNo);
                        mission.setMissionAccNo(missionAccNo);
                        mission.setTitle(missionInfo.getTitle());
                        JSONArray array = missionInfo.getMissionDto();
                        if (array != null && !array.isEmpty()){
                            // Index i is used both for the step array and for aLiYunPicPathList,
                            // which relies on both being in the same step order.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                MissionBean mb1 = JSON.parseObject(obj.toString(), MissionBean.class);
                                MissionBean mb2 = new MissionBean();
                                if (mb1 != null) {
                                    // Only steps with a real remote path become payload entries,
                                    // each carrying the image, needReply and indexNo; steps with
                                    // the sentinel are left out.
                                    if (!TextUtils.isEmpty(aLiYunPicPathList.get(i))&&!NO_HAVE_PIC.equals(aLiYunPicPathList.get(i))){
                                        mb2.setImg(aLiYunPicPathList.get(i));
                                        mb2.setNeedReply(mb1.getNeedReply());
                                        mb2.setIndexNo(mb1.getIndexNo());
                                        arr.add(mb2);
                                    }
                                }
                            }
                            // The steps field is set only when at least one image was uploaded;
                            // otherwise the mission goes out without steps.
                            if (arr != null && !arr.isEmpty()) {
                                mission.setSteps(arr);
                            }
                            SubmitMission(mission);
                        } else {
                            SubmitMission(mission);
                        }
                    } catch (Exception e) {
                        // Any exception while building the payload closes the dialog and asks the
                        // user to re-enter, without sending anything.
                        if (loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        WarnMessage.ShowMessage(UntreatedMissionActivity.this, "数据异常，请重新输入任务信息");
                    }
                    break;
                case 2:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(UntreatedMissionActivity.this, "上传图片失败");
                    break;
                case 3:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(UntreatedMissionActivity.this, "上传图片失败,无效的图片");
                    break;
            }
        }
    };

    private void SubmitMission(MissionBean mission){
        // A null mission is refused before any request, with the dialog closed.
        if (mission == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            WarnMessage.ShowMessage(UntreatedMissionActivity.this, "提交的任务数据异常,请重新提交");
            return;
        }
        // onClick has already checked this text is non-empty, so it is sent trimmed as the
        // completion description.
        final String subContent = mEtAddMissionDesc.getText().toString().trim();
        mission.setSubContent(subContent);
        // The whole bean, with ids, title, steps and subContent, is serialized to JSON and sent as
        // the request payload.
        String missionStr = JSON.toJSONString(mission);
        VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.submitMission, missionStr, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Result response = JSON.parseObject(result, Result.class);
                // On code 200 the event carries the caller's list position and the mission number,
                // and the screen closes; other codes keep the screen open with the server message
                // or a generic text.
                if (200==response.getCode()) {
                    WarnMessage.ShowMessage(UntreatedMissionActivity.this, "提交任务成功,正在等待审核");
                    MissionEvent missionEvent = new MissionEvent();
                    missionEvent.setPosition(position);
                    missionEvent.setMissionNo(missionInfo.getMissionNo());
                    // The event is posted under this fixed numeric key.
                    EventManager.post(269044, missionEvent);
                    finish();
                }  else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(UntreatedMissionActivity.this, "提交任务失败");
                    } else {
                        WarnMessage.ShowMessage(UntreatedMissionActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // The raw error text is shown as given, even when it is empty.
                WarnMessage.ShowMessage(UntreatedMissionActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回
            case R.id.back:
                finish();
                break;
            case R.id.add_mission_desc_layout:
                // Toggles the soft keyboard and moves focus into the completion text, so a tap
                // anywhere on the row starts typing.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEtAddMissionDesc.setFocusable(true);
                mEtAddMissionDesc.requestFocus();
                break;
            case R.id.submit:
                // The completion description is required before any photo check or upload.
                if (TextUtils.isEmpty(mEtAddMissionDesc.getText().toString().trim())) {
                    WarnMessage.ShowMessage(this, "请填写任务完成情况的描述");
                } else {
                    //提交
                    for (int i = 0; i < stepViewList.size(); i++) {
                        final TextView mTvImgPath = ((TextView) stepViewList.get(i).findViewById(R.id.layout_mission_step_pic_path));
                        String moreStepPicPath = mTvImgPath.getText().toString();
                        // A row whose example entry is a real URL must have a picked path; the
                        // first missing one stops the submit with a message.
                        if (!TextUtils.isEmpty(examplePicPathList.get(i)) && !NO_HAVE_PIC.equals(examplePicPathList.get(i))) {
                            if (TextUtils.isEmpty(moreStepPicPath)) {
                                WarnMessage.ShowMessage(this, "请上传任务效果图");
                                return;
                            }
                        }
                    }
                    // The upload appends to these lists and advances uploadIndex, so they are cleared and
                    // rebuilt from the rows on every submit.
                    uploadIndex = 0;
                    localPicPathList.clear();
                    aLiYunPicPathList.clear();
                    // Every row adds exactly one entry, so localPicPathList ends up the same
                    // length as stepViewList and examplePicPathList.
                    for (int i = 0; i < stepViewList.size(); i++) {
                        final TextView mTvImgPath = ((TextView) stepViewList.get(i).findViewById(R.id.layout_mission_step_pic_path));
                        String moreStepPicPath = mTvImgPath.getText().toString();
                        if (TextUtils.isEmpty(moreStepPicPath)) {
                            localPicPathList.add(NO_HAVE_PIC);
                        } else {
                            localPicPathList.add(moreStepPicPath);
                        }
                    }
                    //上传图片到阿里云服务器
                    SubmitMissionPic2ALiYun();
                }

                break;
            case R.id.layout_mission_info_head:
                // Without a publisher id the tap does nothing.
                if (TextUtils.isEmpty(missionInfo.getPubUid())){

                } else {
                    // Your own id opens your own profile; any other id opens that user's profile,
                    // passed as "accid".
                    if (missionInfo.getPubUid().equals(UserMessage.getInstance().GetId())) {
                        Intent intent = new Intent(UntreatedMissionActivity.this, MyInformationsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(UntreatedMissionActivity.this, OnesInformationActivity3.class);
                        intent.putExtra("accid", missionInfo.getPubUid());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout_mission_info_contact_me:
                //跳转到聊天页面
                if (!TextUtils.isEmpty(missionInfo.getPubUid()) && !TextUtils.isEmpty(missionInfo.getNickname())) {
                    SessionHelper.startP2PSession(UntreatedMissionActivity.this, missionInfo.getPubUid(),missionInfo.getNickname());
                }
                break;
            
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the picker result is handled; other request codes are ignored.
            case PictureConfig.CHOOSE_REQUEST:
                selectMedia.clear();
                // The list is replaced by the picker's result, and only its first item is used.
                selectMedia = PictureSelector.obtainMultipleResult(data);
                if (!selectMedia.isEmpty()) {
                    LocalMedia media = selectMedia.get(0);
                    if (media == null || TextUtils.isEmpty(media.getPath())) {
                        WarnMessage.ShowMessage(this, "选择图片失败，请重新选择");
                        return;
                    }
                    String path;
                    // A compressed path wins whenever compression was done, a cut path is used
                    // only for a cut image that wasn't compressed, and otherwise the original path
                    // is used. For example, cut true with compressed false gives getCutPath.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = media.getPath();
                    }
                    // Here the row is switched to its preview state. The path is also
                    // stored in the hidden TextView, where submit reads it.
                    if (!TextUtils.isEmpty(path)) {
                        // With no remembered row the picked image is dropped, since there is no
                        // row to write it into.
                        if (tempView != null) {
                            final TextView layout_mission_pic_path_tv = ((TextView) tempView.findViewById(R.id.layout_mission_step_pic_path));
                            final ImageView layout_mission_step_mission_pic = ((ImageView) tempView.findViewById(R.id.layout_mission_step_mission_pic));
                            final ImageView layout_mission_step_delete_pic = ((ImageView) tempView.findViewById(R.id.layout_mission_step_delete_pic));
                            final ImageView layout_mission_step_add_pic = ((ImageView) tempView.findViewById(R.id.layout_mission_step_add_pic));
                            final TextView pic_desc_tv = ((TextView) tempView.findViewById(R.id.layout_mission_step_pic_desc));
                            layout_mission_step_mission_pic.setVisibility(View.VISIBLE);
                            layout_mission_step_add_pic.setVisibility(View.GONE);
                            layout_mission_step_delete_pic.setVisibility(View.VISIBLE);
                            pic_desc_tv.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage("file://" + path, layout_mission_step_mission_pic);
                            layout_mission_pic_path_tv.setText(path);
                        }
                    }
                }
                break;
        }

    }

}
