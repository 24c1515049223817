/*
 * Shows the detail of a mission whose submission failed and lets the user attach one proof image
 * per step plus a completion text, then submit again. onCreate reads the mission keys from the
 * intent and fetches the detail by POST. showUI fills the header, and AddMoreLayout inflates one
 * row per step, keeping each row's chosen image path as the text of its
 * layout_mission_step_pic_path view. stepViewList, examplePicPathList and the server's missionDto
 * array are indexed in parallel, so index i is the same step everywhere. On submit, row paths go
 * into localPicPathList and StartUploadMissionPic uploads them to OSS one at a time. The handler's
 * case 1 then builds the steps payload from aLiYunPicPathList, and SubmitMission posts it.
 */
package com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity;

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
import android.text.ClipboardManager;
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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.weltano.moment.Main.Mission.Activity.TipOffMissionActivity;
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
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class MissionFailedActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout mLayout;
    private CircleImageView mCiInfoHead;
    private TextView mTvTitle;
    private TextView mTvInfoTitle;
    private TextView mTvInfoAlreadyNum;
    private TextView mTvInfoRemainingNum;
    private TextView mTvInfoAccNum;
    private TextView mTvInfoMoney;
    private TextView mTvInfoTime;
    private TextView mTvInfoStatus;
    private TextView mTvInfoFailReason;
    private LinearLayout mLlAddMoreStep;
    private EditText mEtAddMissionDesc;
    private TextView mTvTipOff;
    private TextView mTvSubmit;
    private LinearLayout mLayoutMissionDesc;
    private LinearLayout mLayoutMissionCompleteDesc;
    private HighLightTextView mTvMissionDesc;
    private TextView mTvMissionCompleteDesc;
    /**
     * Media returned by the picker; replaced as a whole on every picker result and passed back
     * into the picker as its preselection.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private TextView mTvContactMe;
    /**
     * Storage and camera are checked and requested together; the picker opens only when none of
     * them is missing.
     */
    private String[] Permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Set only when every requested permission was granted; onResume then opens the picker once
     * and clears it again.
     */
    private boolean isCanChooseStepPic = false;
    /**
     * Inflated step rows in display order; row i matches examplePicPathList entry i and missionDto
     * entry i.
     */
    private  List<View> stepViewList = new ArrayList<>();
    /**
     * Per step, the example image URL when the step requires a reply image, otherwise NO_HAVE_PIC;
     * onClick uses it to decide which rows must carry a proof image.
     */
    private List<String> examplePicPathList = new ArrayList<>();
    /**
     * Rebuilt on each submit from the rows' path views. Each entry is a local file path, a remote
     * URL preloaded from the previous submission, or NO_HAVE_PIC for an empty row.
     */
    private List<String> localPicPathList = new ArrayList<>();
    /**
     * Filled by the upload chain with one entry per step: the OSS object key of a fresh upload, an
     * OSS URL carried over unchanged, or NO_HAVE_PIC.
     */
    private List<String> aLiYunPicPathList = new ArrayList<>();
    /**
     * Row whose add button was tapped last; onActivityResult writes the picked image into this
     * row, so it must be set before the picker opens.
     */
    private View temView;
    /**
     * uploadIndex is the step index of the upload chain. It only moves forward, and onClick sets it back
     * to 0 before each submit.
     */
    private int uploadIndex = 0;
    /**
     * Placeholder used by every step image while loading, for an empty URI and on failure.
     */
    private Drawable loadingDrawable;
    private LinearLayout mLayoutEditTextContainer;
    /**
     * Sentinel for "no image" shared by all three path lists, so each list keeps exactly one entry
     * per step even where a step has no picture.
     */
    private final String NO_HAVE_PIC = "NOTHING";

    /**
     * First the load dialog from initView; SubmitMissionPic2ALiYun replaces it with a submit
     * dialog that the handler or SubmitMission dismisses.
     */
    private LoadingDialog loadingDialog;
    private PermissionsChecker permissionsChecker; // 权限检测器
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Cleared when a permission is denied, so the next onResume skips the picker logic once and
     * just sets it back to true.
     */
    private boolean isRequireCheck = true; // 是否需要系统权限检测

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: initData stores the mission keys that
        // getMissionInfo sends, and initView creates the loadingDialog that getMissionInfo
        // dismisses. Registering with EventManager lets onEventMainThread receive events;
        // onDestroy unregisters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aduit_mission_fail);
        // The system action bar is hidden because the layout carries its own title view, set in
        // initView.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        initData();
        initView();
        getMissionInfo();
        UpdateLocalDataStatus();
        EventManager.register(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click handled by this activity by view id; step-row buttons have their
        // own listeners set in AddMoreLayout.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The completion text is required even when no step needs an image.
                if (TextUtils.isEmpty(mEtAddMissionDesc.getText().toString().trim())){
                    WarnMessage.ShowMessage(this,"请输入详细的任务完成描述");
                    return;
                }
                // A row must carry a path only when its example entry is a real image. Example:
                // examplePicPathList ["url", NO_HAVE_PIC] with both rows empty stops at row 0 with
                // the warning, while row 1 may stay empty. AddMoreLayout adds one example entry
                // per row, so get(i) stays in range.
                for (int i=0;i<stepViewList.size();i++){
                    TextView mTvImgPath = stepViewList.get(i).findViewById(R.id.layout_mission_step_pic_path);
                    String moreStepPicPath = mTvImgPath.getText().toString();
                    if (!TextUtils.isEmpty(examplePicPathList.get(i)) && !NO_HAVE_PIC.equals(examplePicPathList.get(i))){
                        if (TextUtils.isEmpty(moreStepPicPath)){
                            WarnMessage.ShowMessage(this,"请上传任务效果图");
                            return;
                        }
                    }
                }
                // Upload state is reset before each attempt; leftovers from a failed earlier chain
                // would otherwise shift the indexes that handler case 1 reads.
                uploadIndex = 0;
                localPicPathList.clear();
                aLiYunPicPathList.clear();
                String moreStepPicPath;
                // One entry per row, with empty rows stored as NO_HAVE_PIC, so localPicPathList
                // ends up the same size as stepViewList.
                for (int i=0;i<stepViewList.size();i++){
                    TextView mTvImgPath = stepViewList.get(i).findViewById(R.id.layout_mission_step_pic_path);
                    moreStepPicPath = mTvImgPath.getText().toString();
                    if (TextUtils.isEmpty(moreStepPicPath)){
                        localPicPathList.add(NO_HAVE_PIC);
                    }else {
                        localPicPathList.add(moreStepPicPath);
                    }
                }
                SubmitMissionPic2ALiYun();
                break;
            case R.id.tip_off_mission:
                // An isReport of "1" blocks a second report; otherwise the current missionInfo is
                // passed serialized together with FROM_TYPE so the report screen knows which
                // screen opened it.
                if ("1".equals(missionInfo.getIsReport())){
                    WarnMessage.ShowMessage(this,"您已举报过此任务,不能重复举报");
                    return;
                }
                Intent intent_to_tip_off = new Intent(this,TipOffMissionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mission",missionInfo);
                bundle.putInt("FROM_TYPE",Constant.FROM_TYPE_MISSION_FAILED);
                intent_to_tip_off.putExtras(bundle);
                startActivity(intent_to_tip_off);
                break;
            case R.id.add_mission_desc_layout:
                // toggleSoftInput shows the keyboard when hidden and hides it when shown; focus
                // then goes to the completion text box.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEtAddMissionDesc.setFocusable(true);
                mEtAddMissionDesc.requestFocus();
                break;
            case R.id.layout_mission_info_head:
                if (!TextUtils.isEmpty(missionInfo.getPubUid())){
                    // Tapping the publisher's avatar opens the user's own profile when pubUid
                    // equals the logged-in id, and otherwise the publisher's profile keyed by
                    // accid.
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
                // A chat with the publisher starts only when both the uid and the nickname are
                // known.
                if (!TextUtils.isEmpty(missionInfo.getPubUid()) && !TextUtils.isEmpty(missionInfo.getNickname())){
                    SessionHelper.startP2PSession(this, missionInfo.getPubUid(), missionInfo.getNickname());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 188 carries the image picker's result. Only the first selected item is
        // used, and the image goes into the row held in temView.
        switch (requestCode) {
            case 188:
                // 图片、视频、音频选择结果回调
                selectMedia.clear();
                selectMedia = PictureSelector.obtainMultipleResult(data);
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                if (!selectMedia.isEmpty()) {
                    LocalMedia media = selectMedia.get(0);
                    if (media==null && !TextUtils.isEmpty(media.getPath())){
                        WarnMessage.ShowMessage(this,"选择图片失败，请重新选择");
                        return;
                    }
                    String path;
                    // Example: isCut true and isCompressed false gives the cut path; isCompressed
                    // true, with or without a cut, gives the compressed path; neither flag gives
                    // the original path.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = media.getPath();
                    }
                    // The compressed, cut-only or original path is written into the step held by
                    // temView.
                    if (!TextUtils.isEmpty(path) && temView!=null) {
                        TextView layout_mission_pic_path_tv = temView.findViewById(R.id.layout_mission_step_pic_path);
                        ImageView layout_mission_step_mission_pic = temView.findViewById(R.id.layout_mission_step_mission_pic);
                        ImageView layout_mission_step_delete_pic = temView.findViewById(R.id.layout_mission_step_delete_pic);
                        ImageView layout_mission_step_add_pic = temView.findViewById(R.id.layout_mission_step_add_pic);
                        layout_mission_step_mission_pic.setVisibility(View.VISIBLE);
                        layout_mission_step_add_pic.setVisibility(View.GONE);
                        layout_mission_step_delete_pic.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("file://" + path,layout_mission_step_mission_pic);
                        layout_mission_pic_path_tv.setText(path);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Resumes the picking flow after a permission request. If the grant set isCanChooseStepPic
        // and the permissions are still held, the picker opens and the flag is cleared so it opens
        // only once. After a denial, this resume only sets isRequireCheck back to true.
        super.onResume();
        if (isRequireCheck) {
            if (isCanChooseStepPic && !permissionsChecker.lacksPermissions(Permissions)){
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, PictureMimeType.ofImage(),true,selectMedia);
                isCanChooseStepPic = false;
            }
        } else {
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching a destroyed activity.
        EventManager.unregister(this);
    }

    private void requestPermission() {
        // Runtime permission requests exist only from Android 6.0 (API 23); the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only flags are set here; the picker itself is opened from onResume.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissionsChecker.hasAllPermission(grantResults)) {
                isRequireCheck = true;
                isCanChooseStepPic = true;
            } else {
                isRequireCheck = false;
            }
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event){
        // Event 261017 closes this screen; other event codes are ignored. The handler runs on the
        // main thread, so finish() may be called directly.
        switch (event.what){
            case 261017:
                finish();
                break;
        }
    }

    private void UpdateLocalDataStatus(){
        // Marks every locally stored notice of type "710" as viewed and writes each one back
        // through the DAO. Event 269043 is posted only when at least one notice was updated.
        CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> queryBuilder1 = customNoticeDao.queryBuilder();
        queryBuilder1.where(CustomNoticeDao.Properties.NoticeType.eq("710"));
        List<CustomNotice> list_updated = queryBuilder1.list();
        if (list_updated != null && !list_updated.isEmpty()) {
            for (int i = 0; i < list_updated.size(); i++) {
                CustomNotice n = list_updated.get(i);
                n.setIsView("yes");
                customNoticeDao.update(n);
            }
            EventManager.post(269043, new PostEvent());
        }
    }

    private void ChooseStepPic(){
        // The flag is cleared first so a stale grant cannot reopen the picker. With a permission
        // missing the request is made and the picker opens later from onResume; with all held it
        // opens at once.
        isCanChooseStepPic = false;
        if (permissionsChecker.lacksPermissions(Permissions)) {
            requestPermission();
        }else {
            ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, PictureMimeType.ofImage(),true,selectMedia);
        }
    }

    private String missionNo;
    private void initData() {
        // A missing missionNo extra leaves this field null, which getMissionInfo reports as a load
        // failure without sending a request.
        missionNo = getIntent().getStringExtra("missionNo");
        // The keys go onto the initial missionInfo because getMissionInfo reads them from that
        // object when building its parameters.
        missionInfo.setMissionNo(missionNo);
        missionInfo.setMissionAccNo(getIntent().getStringExtra("missionAccNo"));
    }

    private void initView() {
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        // Shown here and dismissed by getMissionInfo on every path, including the early return for
        // a missing missionNo.
        loadingDialog.show();
        mLayoutEditTextContainer = findViewById(R.id.add_mission_desc_layout);
        mLayoutMissionDesc = findViewById(R.id.mission_desc_layout);
        mLayoutMissionCompleteDesc = findViewById(R.id.complete_desc_layout);
        mTvMissionDesc = findViewById(R.id.mission_desc);
        mTvMissionCompleteDesc = findViewById(R.id.mission_complete_desc);
        mLayout = findViewById(R.id.layout);
        mTvContactMe = findViewById(R.id.layout_mission_info_contact_me);
        mCiInfoHead = findViewById(R.id.layout_mission_info_head);
        mTvTitle = findViewById(R.id.layout_actionbar_title);
        mTvInfoTitle = findViewById(R.id.layout_mission_info_title);
        mTvInfoAlreadyNum = findViewById(R.id.layout_mission_info_already_get_num);
        mTvInfoRemainingNum = findViewById(R.id.layout_mission_info_remaining_num);
        mTvInfoAccNum = findViewById(R.id.layout_mission_info_acc_num);
        mTvInfoMoney = findViewById(R.id.layout_mission_info_money);
        mTvInfoTime = findViewById(R.id.layout_mission_info_time);
        mTvInfoStatus = findViewById(R.id.layout_mission_info_status);
        mTvInfoFailReason = findViewById(R.id.layout_mission_info_fail_reason);
        mLlAddMoreStep = findViewById(R.id.add_more_step);
        mEtAddMissionDesc = findViewById(R.id.add_mission_desc);
        mTvSubmit = findViewById(R.id.submit);
        mTvTipOff = findViewById(R.id.tip_off_mission);
        mTvTitle.setText("任务详情");
        // The contact button is always shown on this screen; onClick checks the publisher's uid
        // and nickname before opening a chat.
        mTvContactMe.setVisibility(View.VISIBLE);
    }

    /**
     * Holds only the intent keys until the detail loads, then is replaced by the parsed accTopDto,
     * which also receives both step arrays. onClick reads it for reporting and profile actions, so
     * taps made before loading finishes see the initial bean.
     */
    private MissionBean missionInfo = new MissionBean();
    /**
     * Sends missionNo and missionAccNo by POST and unpacks a nested reply. Result.data parses to a
     * MissionBean whose accTopDto string is parsed again as the header bean, while its acceptedDto
     * and missionDto arrays describe the steps. Each level that is empty or fails to parse shows
     * its own message and stops there.
     */
    private void getMissionInfo(){
        if (TextUtils.isEmpty(missionNo)){
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(this,"获取数据失败");
        }else{
            VolleyResult mVolleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.missionInform, Params.missionInform(missionInfo.getMissionNo(),missionInfo.getMissionAccNo()), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    Result r = JSON.parseObject(result, Result.class);
                    if (200 == r.getCode()) {
                        if (TextUtils.isEmpty(r.getData())) {
                            WarnMessage.ShowMessage(MissionFailedActivity.this, "暂无数据");
                        } else {
                            MissionBean missionBean = JSON.parseObject(r.getData(), MissionBean.class);
                            if (missionBean == null) {
                                WarnMessage.ShowMessage(MissionFailedActivity.this, "获取数据失败");
                            } else {
                                if (TextUtils.isEmpty(missionBean.getAccTopDto())) {
                                    WarnMessage.ShowMessage(MissionFailedActivity.this, "获取数据失败");
                                } else {
                                    missionInfo = JSON.parseObject(missionBean.getAccTopDto(),MissionBean.class);
                                    // The content layout becomes visible only once a header bean
                                    // has been parsed.
                                    mLayout.setVisibility(View.VISIBLE);
                                    showUI(missionInfo);
                                    JSONArray acceptedDto = missionBean.getAcceptedDto();
                                    JSONArray missionDto = missionBean.getMissionDto();
                                    // Both arrays must be non-empty before any row is built.
                                    // missionDto supplies each step's description and example
                                    // (left), and acceptedDto the previous submission (right).
                                    if (acceptedDto == null || acceptedDto.isEmpty()) {
                                        WarnMessage.ShowMessage(MissionFailedActivity.this, "获取示例图失败");
                                    }else if (missionDto == null || missionDto.isEmpty()) {
                                        WarnMessage.ShowMessage(MissionFailedActivity.this, "获取示例图失败");
                                    } else {
                                        // Stored on missionInfo because handler case 1 later reads
                                        // missionDto from it to build the submitted steps.
                                        missionInfo.setAcceptedDto(acceptedDto);
                                        missionInfo.setMissionDto(missionDto);
                                        AddMoreLayout(missionDto,acceptedDto);
                                    }
                                }
                            }
                        }
                    } else {
                        loadingDialog.dismiss();
                        if (TextUtils.isEmpty(r.getMsg())) {
                            WarnMessage.ShowMessage(MissionFailedActivity.this, "获取数据失败");
                        } else {
                            WarnMessage.ShowMessage(MissionFailedActivity.this, r.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(error_message)) {
                        WarnMessage.ShowMessage(MissionFailedActivity.this, "获取数据失败");
                    } else {
                        WarnMessage.ShowMessage(MissionFailedActivity.this, error_message);
                    }
                }
            });
            mVolleyResult.StartUsePostMethodToAchieveJsonObjectData();
        }
    }

    private void showUI(final MissionBean missionBean){
        if (missionBean != null){
            // An isExceed of "1" switches to report-only mode: the submit button and text box are
            // hidden and the report button is labelled by isReport. Any other value shows the
            // submit controls and hides the report button.
            if ("1".equals(missionBean.getIsExceed())){
                mTvSubmit.setVisibility(View.GONE);
                mEtAddMissionDesc.setVisibility(View.GONE);
                mLayoutEditTextContainer.setVisibility(View.GONE);
                mTvTipOff.setVisibility(View.VISIBLE);
                if ("1".equals(missionBean.getIsReport())){
                    mTvTipOff.setText("已举报");
                }else{
                    mTvTipOff.setText("举  报");
                }
                if (TextUtils.isEmpty(missionBean.getMessage())){
                    WarnMessage.ShowMessage(this,"提交任务的次数超过限制");
                }else{
                    WarnMessage.ShowMessage(this,missionBean.getMessage());
                }
            }else {
                mTvTipOff.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.VISIBLE);
                mEtAddMissionDesc.setVisibility(View.VISIBLE);
                mLayoutEditTextContainer.setVisibility(View.VISIBLE);
            }
            // The default avatar is shown while loading, for an empty URL and on failure.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(missionBean.getAvater(), mCiInfoHead,displayImageOptions);
            if (TextUtils.isEmpty(missionBean.getContent())){
                mLayoutMissionDesc.setVisibility(View.GONE);
            }else{
                mLayoutMissionDesc.setVisibility(View.VISIBLE);
                mTvMissionDesc.setText(missionBean.getContent());
            }
            // A long press copies the full mission description to the clipboard through the older
            // android.text.ClipboardManager API.
            mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setText(missionBean.getContent());
                    WarnMessage.ShowMessage(MissionFailedActivity.this, "已复制到粘贴板");
                    return true;
                }
            });
            // Links in the description open through an ACTION_VIEW intent; topic and @ clicks are
            // ignored.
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
            if (TextUtils.isEmpty(missionBean.getSubContent())){
                mLayoutMissionCompleteDesc.setVisibility(View.GONE);
            }else{
                mLayoutMissionCompleteDesc.setVisibility(View.GONE);
                mTvMissionCompleteDesc.setText(missionBean.getSubContent());
            }
            if (TextUtils.isEmpty(missionBean.getTitle())) {
                mTvInfoTitle.setText("任务");
            } else {
                mTvInfoTitle.setText(missionBean.getTitle());
            }

            // Empty and "0" counters print the same way: a null earned value shows "赚0人", while
            // "12" shows "赚12人".
            if (TextUtils.isEmpty(missionBean.getEarned()) || "0".equals(missionBean.getEarned())) {
                mTvInfoAlreadyNum.setText("赚0人");
            } else {
                mTvInfoAlreadyNum.setText("赚" + missionBean.getEarned() + "人");
            }
            if (TextUtils.isEmpty(missionBean.getLeft()) || "0".equals(missionBean.getLeft())) {
                mTvInfoRemainingNum.setText("剩0个");
            } else {
                mTvInfoRemainingNum.setText("剩" + missionBean.getLeft() + "个");
            }
            if (TextUtils.isEmpty(missionBean.getAccNum()) || "0".equals(missionBean.getAccNum())) {
                mTvInfoAccNum.setText("接0人");
            } else {
                mTvInfoAccNum.setText("接" + missionBean.getAccNum() + "人");
            }
            if (TextUtils.isEmpty(missionBean.getUnitPrice()) || "0".equals(missionBean.getUnitPrice())) {
                mTvInfoMoney.setText(" 0元");
                mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            } else {
                mTvInfoMoney.setText(" " + missionBean.getUnitPrice() + "元");
                mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            }

            // Reads missionInfo rather than the parameter; the only call, in getMissionInfo,
            // passes missionInfo itself, so both are the same object.
            if (TextUtils.isEmpty(missionInfo.getSurplusDate())){
                mTvInfoTime.setText("00:00");
            }else{
                try {
                    // A result of "0" from TimeUtil.getRemainingTime shows the expired label; any
                    // other result is shown after "剩余". The text turns red when surplusDate,
                    // parsed as a long, is at most Constant.min_30. A value that fails to parse
                    // lands in the catch and hides the time view.
                    if ("0".equals(TimeUtil.getRemainingTime(missionInfo.getSurplusDate()))){
                        mTvInfoTime.setText("已过期");
                    }else {
                        mTvInfoTime.setText("剩余" + TimeUtil.getRemainingTime(missionInfo.getSurplusDate()));
                        mTvInfoTime.setVisibility(View.VISIBLE);
                        // 剩余不足30分钟时标红
                        if (Constant.min_30 >= Long.parseLong(missionInfo.getSurplusDate())){
                            mTvInfoTime.setTextColor(getResources().getColor(R.color.color_f35d5e));
                        }else {
                            mTvInfoTime.setTextColor(getResources().getColor(R.color.color_202122));
                        }
                    }
                }catch (Exception e){
                    mTvInfoTime.setVisibility(View.GONE);
                }
            }
            // Only an isAccept of "4" shows the failed status; empty or any other value hides the
            // status line.
            if (TextUtils.isEmpty(missionBean.getIsAccept())) {
                mTvInfoStatus.setVisibility(View.GONE);
            } else if ("4".equals(missionBean.getIsAccept())) {
                mTvInfoStatus.setText("当前状态：任务失败");
                mTvInfoStatus.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            } else {
                mTvInfoStatus.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(missionBean.getReason())) {
                mTvInfoFailReason.setVisibility(View.GONE);
            } else {
                mTvInfoFailReason.setVisibility(View.VISIBLE);
                mTvInfoFailReason.setText("失败理由：" + missionBean.getReason());
            }
            // The previous completion text is prefilled so the user edits it instead of typing it
            // again.
            if (!TextUtils.isEmpty(missionBean.getSubContent())) {
                mEtAddMissionDesc.setText(missionBean.getSubContent());
            }
        }
    }

    private void AddMoreLayout(final JSONArray leftArray, JSONArray rightArray){
        // Rows are built only when both arrays are non-empty and equal in size. A null or empty
        // object at index i stops the loop with a warning, leaving rows 0..i-1 in place;
        // stepViewList and examplePicPathList then both hold i entries and stay aligned.
        if (leftArray != null && !leftArray.isEmpty() && rightArray != null && !rightArray.isEmpty() && leftArray.size() == rightArray.size()){
            for (int i=0;i<leftArray.size();i++){
                JSONObject jsonObject = leftArray.getJSONObject(i);
                if (jsonObject == null || jsonObject.isEmpty()){
                    WarnMessage.ShowMessage(this, "获取示例图失败");
                    return;
                }
                JSONObject obj = rightArray.getJSONObject(i);
                if (obj == null || obj.isEmpty()){
                    WarnMessage.ShowMessage(this, "获取示例图失败");
                    return;
                }
                final MissionBean leftMission = JSON.parseObject(jsonObject.toString(), MissionBean.class);
                final MissionBean rightMission = JSON.parseObject(obj.toString(), MissionBean.class);
                final View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step,null);
                final TextView layout_mission_step_num = view.findViewById(R.id.layout_mission_step_num);
                final HighLightTextView layout_mission_step_desc = view.findViewById(R.id.layout_mission_step_desc);
                final TextView layout_mission_pic_path_tv = view.findViewById(R.id.layout_mission_step_pic_path);
                final ImageView layout_mission_step_example_pic = view.findViewById(R.id.layout_mission_step_example_pic);
                final ImageView layout_mission_step_mission_pic = view.findViewById(R.id.layout_mission_step_mission_pic);
                final ImageView layout_mission_step_delete_pic = view.findViewById(R.id.layout_mission_step_delete_pic);
                final ImageView layout_mission_step_add_pic = view.findViewById(R.id.layout_mission_step_add_pic);
                // Steps are numbered from 1 in display order.
                layout_mission_step_num.setText((i+1)+".");
                if (TextUtils.isEmpty(leftMission.getDescr())){
                    layout_mission_step_desc.setText("如图所示：");
                }else{
                    layout_mission_step_desc.setText(leftMission.getDescr());
                }

                // Three cases: with no example image, NO_HAVE_PIC is recorded and every image view
                // is hidden. With an example but needReply not "1", NO_HAVE_PIC is recorded and
                // only the example is shown. With needReply "1", the example URL is recorded, so
                // onClick requires a proof image for this row.
                if (TextUtils.isEmpty(leftMission.getImg())){
                    examplePicPathList.add(NO_HAVE_PIC);
                    layout_mission_step_example_pic.setVisibility(View.GONE);
                    layout_mission_step_mission_pic.setVisibility(View.GONE);
                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                    layout_mission_step_add_pic.setVisibility(View.GONE);
                }else if (!"1".equals(leftMission.getNeedReply())){
                    examplePicPathList.add(NO_HAVE_PIC);
                    layout_mission_step_example_pic.setVisibility(View.VISIBLE);
                    layout_mission_step_add_pic.setVisibility(View.GONE);
                    layout_mission_step_mission_pic.setVisibility(View.GONE);
                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                    DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(loadingDrawable)
                            .showImageForEmptyUri(loadingDrawable)
                            .showImageOnFail(loadingDrawable)
                            .build();
                    ImageLoader.getInstance().displayImage(leftMission.getImg(),layout_mission_step_example_pic,options1);
                }else{
                    examplePicPathList.add(leftMission.getImg());
                    layout_mission_step_example_pic.setVisibility(View.VISIBLE);
                    layout_mission_step_add_pic.setVisibility(View.VISIBLE);
                    layout_mission_step_mission_pic.setVisibility(View.GONE);
                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                    // With a previous submission image, the row opens in its "has image" state;
                    // otherwise the add button is offered.
                    if (TextUtils.isEmpty(rightMission.getImg())) {
                        layout_mission_step_add_pic.setVisibility(View.VISIBLE);
                        layout_mission_step_mission_pic.setVisibility(View.GONE);
                        layout_mission_step_delete_pic.setVisibility(View.GONE);
                    }else{
                        layout_mission_step_add_pic.setVisibility(View.GONE);
                        layout_mission_step_mission_pic.setVisibility(View.VISIBLE);
                        layout_mission_step_delete_pic.setVisibility(View.VISIBLE);
                        // Putting the remote URL into the path view makes the unchanged prior
                        // image count as filled at submit. StartUploadMissionPic passes it through
                        // without a new upload when it contains the OSS endpoint.
                        layout_mission_pic_path_tv.setText(rightMission.getImg());
                        DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnLoading(loadingDrawable)
                                .showImageForEmptyUri(loadingDrawable)
                                .showImageOnFail(loadingDrawable)
                                .build();
                        ImageLoader.getInstance().displayImage(rightMission.getImg(),layout_mission_step_mission_pic,options2);
                    }
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(loadingDrawable)
                            .showImageForEmptyUri(loadingDrawable)
                            .showImageOnFail(loadingDrawable)
                            .build();
                    ImageLoader.getInstance().displayImage(leftMission.getImg(),layout_mission_step_example_pic,options);
                }
                layout_mission_step_add_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers this row so onActivityResult knows where the picked image
                        // belongs.
                        temView = view;
                        ChooseStepPic();
                    }
                });
                layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String imageUrl = leftMission.getImg();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Intent2LookBigPic.toLookBigPic(MissionFailedActivity.this, layout_mission_step_example_pic, 0, imageUrl, imageUrl);
                        }
                    }
                });
                layout_mission_step_mission_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty path view falls back to the previous submission's URL for the
                        // full-size viewer. Otherwise the stored path, local or remote, is
                        // previewed through PictureSelector.
                        String imageUrl = layout_mission_pic_path_tv.getText().toString().trim();
                        if (TextUtils.isEmpty(imageUrl)){
                            String imgUrl = rightMission.getImg();
                            if (!TextUtils.isEmpty(imgUrl)){
                                Intent2LookBigPic.toLookBigPic(MissionFailedActivity.this, layout_mission_step_mission_pic, 0, imgUrl, imgUrl);
                            }
                        }else {
                            List<LocalMedia> localMedias = new ArrayList<>();
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(imageUrl);
                            localMedias.add(localMedia);
                            PictureSelector.create(MissionFailedActivity.this).externalPicturePreview(0, localMedias);
                        }
                    }
                });
                layout_mission_step_delete_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing both the path view and rightMission's image makes submit
                        // validation and the preview listener treat the row as empty again.
                        layout_mission_step_mission_pic.setVisibility(View.GONE);
                        layout_mission_step_delete_pic.setVisibility(View.GONE);
                        layout_mission_step_add_pic.setVisibility(View.VISIBLE);
                        layout_mission_pic_path_tv.setText("");
                        rightMission.setImg("");
                    }
                });
                // Copies this step's description, matching the header's long-press behaviour.
                layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(leftMission.getDescr());
                        WarnMessage.ShowMessage(MissionFailedActivity.this, "已复制到粘贴板");
                        return true;
                    }
                });
                // Links in the step description open through ACTION_VIEW; topic and @ clicks are
                // ignored.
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
                // The row is added in the same iteration as its examplePicPathList entry, which
                // keeps both lists on the same indexes.
                stepViewList.add(view);
                mLlAddMoreStep.addView(view);
            }
        }else {
            // Arrays that are missing, empty or of different sizes produce no rows at all.
            WarnMessage.ShowMessage(this, "暂无数据");
        }
    }

    /**
     * 提交任务--开始上传图片
     */
    private void SubmitMissionPic2ALiYun() {
        // Fewer path entries than example entries means rows are missing. With no example entries
        // at all, handler case 1 runs at once and only the completion text is submitted. Since
        // onClick only calls this when examplePicPathList is non-empty, localPicPathList then has
        // an entry at index 0 for StartUploadMissionPic.
        if (localPicPathList.size() < examplePicPathList.size()){
            WarnMessage.ShowMessage(this, "请先完善任务效果图");
        }else{
            // A fresh dialog replaces the field's reference; handler cases 2 and 3 or
            // SubmitMission dismiss it.
            loadingDialog = new LoadingDialog(this, "正在提交");
            loadingDialog.show();
            if (examplePicPathList.isEmpty()){
                handler.sendEmptyMessage(1);
            }else{
                StartUploadMissionPic();
            }
        }
    }

    /**
     * Uploads one step image per call and calls itself again from the callback, so uploads run
     * strictly one after another and uploadIndex always points at the step being handled.
     * aLiYunPicPathList gets exactly one entry per step, in step order, which handler case 1 later
     * reads by the same index.
     */
    private void StartUploadMissionPic() {
        // Entries that are empty, NO_HAVE_PIC, or http(s) URLs containing the OSS endpoint are not
        // uploaded. Trace for [NO_HAVE_PIC, an endpoint URL, a local path]: index 0 adds
        // NO_HAVE_PIC, index 1 adds the URL unchanged, and index 2 uploads and adds the returned
        // key. After the last step, case 1 runs.
        String flagUrl = ALiYunOssConfig.OSS_ENDPOINT;
        // 无图或已是OSS上的地址则不再上传
        if (TextUtils.isEmpty(localPicPathList.get(uploadIndex)) || NO_HAVE_PIC.equals(localPicPathList.get(uploadIndex))
                || ((localPicPathList.get(uploadIndex).startsWith("http://") || localPicPathList.get(uploadIndex).startsWith("https://")) && localPicPathList.get(uploadIndex).contains(flagUrl))){
            if ((localPicPathList.get(uploadIndex).startsWith("http://") || localPicPathList.get(uploadIndex).startsWith("https://")) && localPicPathList.get(uploadIndex).contains(flagUrl)){
                aLiYunPicPathList.add(localPicPathList.get(uploadIndex));
            }else{
                aLiYunPicPathList.add(NO_HAVE_PIC);
            }
            // Skipped entries recurse directly, so a run of skipped steps nests one call per step.
            uploadIndex++;
            if (uploadIndex < localPicPathList.size()){
                StartUploadMissionPic();
            }else{
                handler.sendEmptyMessage(1);
            }
        }else{
            // The object key comes from GetOSSObjectKey with MISSION_MAX_PIC. The position
            // argument is the current index, but onSuccess advances the uploadIndex field itself.
            ALiYunOssConfig.getInstance(this).UploadMissionFile(GetOSSObjectKey.getMissionObjectKey(ALiYunOssConfig.MISSION_MAX_PIC), localPicPathList.get(uploadIndex), uploadIndex, new ALiYunOssConfig.UploadFileCallBack() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey,int position) {
                    // An empty object key is treated as an invalid image: case 3 ends the chain
                    // without adding an entry.
                    if (!TextUtils.isEmpty(objectKey)){
                        uploadIndex++;
                        aLiYunPicPathList.add(objectKey);
                        if (uploadIndex < localPicPathList.size()){
                            StartUploadMissionPic();
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }else{
                        handler.sendEmptyMessage(3);
                    }
                }
                @Override
                public void onFail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException,final String localFile) {
                    // A failure stops the chain at the current uploadIndex. The next submit clears both
                    // lists and restarts from step 0.
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * Built while the activity is constructed, so it uses the main looper and handleMessage runs
     * on the main thread even when posted from OSS callbacks. Case 1 builds and submits, case 2
     * reports a failed upload, and case 3 reports an empty object key.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // The submitted bean carries the publisher's uid and both mission keys
                        // taken from missionInfo, plus a steps array.
                        JSONArray arr = new JSONArray();
                        MissionBean mission = new MissionBean();
                        String missionAccNo = "";
                        String missionNo = "";
                        String pubUid = "";
                        if (missionInfo != null){
                            missionAccNo = missionInfo.getMissionAccNo();
                            missionNo = missionInfo.getMissionNo();
                            pubUid = missionInfo.getPubUid();
                        }
                        mission.setPubUid(pubUid);
                        mission.setMissionNo(missionNo);
                        mission.setMissionAccNo(missionAccNo);
                        JSONArray array = missionInfo.getMissionDto();
                        if (array != null && !array.isEmpty()){
                            // Step i is included only when aLiYunPicPathList entry i is a real key
                            // or URL, keeping that step's needReply and indexNo. Example:
                            // [NO_HAVE_PIC, "key1"] yields one step with img key1 and step 2's
                            // indexNo. An index missing from aLiYunPicPathList throws into the
                            // catch below.
                            for (int i=0;i<array.size();i++){
                                JSONObject obj = array.getJSONObject(i);
                                MissionBean mb1 = JSON.parseObject(obj.toString(),MissionBean.class);
                                MissionBean mb2 = new MissionBean();
                                if (mb1 != null && (!TextUtils.isEmpty(aLiYunPicPathList.get(i)) && !NO_HAVE_PIC.equals(aLiYunPicPathList.get(i)))){
                                    mb2.setImg(aLiYunPicPathList.get(i));
                                    mb2.setNeedReply(mb1.getNeedReply());
                                    mb2.setIndexNo(mb1.getIndexNo());
                                    arr.add(mb2);
                                }
                            }
                        }
                        // Steps are set only when at least one image exists; otherwise the field
                        // stays unset on the bean.
                        if (arr != null && !arr.isEmpty()){
                            mission.setSteps(arr);
                        }
                        SubmitMission(mission);
                    }catch (Exception e){
                        // Any failure while building the payload ends the submit with the dialog
                        // dismissed and a message asking for the data again.
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        WarnMessage.ShowMessage(MissionFailedActivity.this,"数据异常，请重新输入任务信息");
                    }
                    break;
                case 2:
                    // Upload failure leaves the lists as they are; the next submit clears them and
                    // starts again from step 0.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(MissionFailedActivity.this, "上传图片失败");
                    break;
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(MissionFailedActivity.this, "上传图片失败,无效的图片");
                    break;
            }
        }
    };

    private void SubmitMission(MissionBean missionBean) {
        // With a null bean the dialog opened for the submit is dismissed before the message is
        // shown.
        if (missionBean == null){
            if (loadingDialog!=null){
                loadingDialog.dismiss();
            }
            WarnMessage.ShowMessage(MissionFailedActivity.this,"提交的任务数据异常,请重新提交");
            return;
        }
        // The trimmed completion text is added as subContent, and the whole bean is serialized
        // with fastjson as the request body.
        String content = mEtAddMissionDesc.getText().toString().trim();
        missionBean.setSubContent(content);
        String param = JSON.toJSONString(missionBean);
        VolleyResult mVolleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.submitMission, param, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Result r = JSON.parseObject(result, Result.class);
                // Code 200 shows the waiting-for-review message and closes the screen; any other
                // code shows the server message or a default one.
                if (200 == r.getCode()) {
                    WarnMessage.ShowMessage(MissionFailedActivity.this, "提交任务成功,正在等待审核");
                    finish();
                } else {
                    if (TextUtils.isEmpty(r.getMsg())) {
                        WarnMessage.ShowMessage(MissionFailedActivity.this, "提交任务失败");
                    } else {
                        WarnMessage.ShowMessage(MissionFailedActivity.this, r.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The error text is shown as given, even when it is empty.
                WarnMessage.ShowMessage(MissionFailedActivity.this, error_message);
            }
        });
        mVolleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }
}
