/*
 * Shows an accepted mission whose review failed and lets the user resubmit it with a new
 * completion text and new step pictures. onCreate reads the mission from the intent, then
 * getMissionInfo posts its number to the server; the reply fills the header through showUI and
 * builds one step view per mission step through AddMoreLayout. Step views, examplePicPathList and
 * the path text kept in each step view stay index-aligned, and the submit click, the upload chain
 * and the handler all read them by step index. Submitting turns each step into a local path or
 * NOTHING, uploads the local files one at a time through StartUploadMissionPic, then the handler's
 * message 1 builds the request for SubmitMission. Picking a picture goes through a
 * runtime-permission round trip in which onRequestPermissionsResult sets flags that onResume acts
 * on.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.Manifest;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 显示审核失败的任务
* */
public class AduitMissionFailActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult; a
     * result with any other code is ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Passed to the picture selector as its current selection and replaced by the selector's
     * result in onActivityResult, where only its first item is used.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private PermissionsChecker permissionsChecker;//权限检查对象
    /**
     * Storage write and camera are requested together, and the picker opens only once neither of
     * them is missing.
     */
    private String[] Permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    //是否需要进行权限检查，当拒绝权限的时候再次访问也不进行权限检查
    private boolean isRequireCheck = true;
    //开启相册选择图片
    private boolean isCanChooseStepPic = false;
    //一个View,代表一个任务步骤
    private List<View> stepViewList = new ArrayList<>();
    //示例图片路径
    private List<String> examplePicPathList = new ArrayList<>();
    //用户上传的图片的路径
    private List<String> localPicPathList = new ArrayList<>();
    //阿里云存储图片的路径
    private List<String> aLiYunPicPathList = new ArrayList<>();
    //统计上传了几张图片了
    private int uploadIndex = 0;
    //没有图片时的占位符
    private final String NO_HAVE_PIC = "NOTHING";
    //显示图片的载入图片
    private Drawable loadingDrawable;

    private LinearLayout mLayoutEditTextContainer;//新增任务描述的容器，点击这里获取焦点，打开键盘
    private LinearLayout mLayoutMissionDesc;//任务描述布局
    private LinearLayout mLayoutMissionCompleteDesc;//提交任务描述布局
    private HighLightTextView mTvMissionDesc;//任务描述
    private TextView mTvMissionCompleteDesc;//提交任务描述
    private LinearLayout mLayout;
    private CircleImageView mCiInfoHead;
    private TextView mTvContactMe;
    private TextView mTvInfoTitle;
    private TextView mTvInfoAlreadyNum;
    private TextView mTvInfoRemainingNum;
    private TextView mTvInfoAccNum;
    private TextView mTvInfoMoney;
    private TextView mTvInfoTime;
    private TextView mTvInfoStatus;
    private TextView mTvInfoFailReason;//任务审核失败的原因
    private TextView mTvTitle;
    /**
     * Step views are added here in step order, the same order as stepViewList and
     * examplePicPathList.
     */
    private LinearLayout mLlAddMoreStep;//多个任务步骤的父容器
    /**
     * Prefilled with the previous completion text by showUI, then read and trimmed both by the
     * submit check and by SubmitMission.
     */
    private EditText mEtAddMissionDesc;//任务完成描述信息
    private TextView mTvSubmit;//提交任务
    private TextView mTvTipOff;//举报任务


    /**
     * Created in initView for loading and created again in SubmitMissionPic2ALiYun for submitting;
     * each callback dismisses whichever instance the field holds at that moment.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced first by the intent extra in initData and then by the parsed accTopDto once the
     * detail request succeeds; the handler and the click actions read the mission ids from here.
     */
    private MissionBean missionInfo = new MissionBean();
    /**
     * Only read at load time; an empty value stops getMissionInfo before any request is sent.
     */
    private String missionNo;//任务的编号
    /**
     * Set to a step's view when that step's add-picture button is tapped, so onActivityResult
     * knows which step the chosen picture belongs to. It keeps the last tapped step until another
     * one is tapped.
     */
    private View tempView;
    /**
     * Passed back in the MissionEvent after a successful submit and handed to the report screen;
     * it is -1 when the intent carries no position.
     */
    private int position = -1;//在列表中的位置

    /**
     * initData has to run before getMissionInfo because the request needs missionNo, and initView
     * has to run before it too, because the request callbacks dismiss the loading dialog and fill
     * the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aduit_mission_fail);
        // The action bar is hidden because the layout has its own title bar, whose text initView
        // sets.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        //注册EventBus
        EventManager.register(this);
        permissionsChecker = new PermissionsChecker(this);
        initData();
        initView();
        getMissionInfo();
    }

    /**
     * Second half of the permission round trip. Once onRequestPermissionsResult has seen every
     * permission granted, the picker opens here when the activity resumes after the system dialog,
     * and isCanChooseStepPic is cleared right away so later resumes do not open it again. After a
     * refusal isRequireCheck is false, so this resume opens nothing and only re-arms the check for
     * the next time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            if (isCanChooseStepPic && !permissionsChecker.lacksPermissions(Permissions)) {
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, PictureMimeType.ofImage(), true, selectMedia);
                isCanChooseStepPic = false;
            }
        } else {
            //重置状态
            isRequireCheck = true;
        }
    }

    /**
     * Unregisters from EventBus, matching the register call in onCreate, so no more events reach
     * this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventManager.unregister(this);
    }

    //请求权限
    private void requestPermission() {
        //Android 6.0 开始的动态权限，这里进行版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android 6.0 nothing is requested, so no result callback comes and the flags
            // stay as ChooseStepPic left them.
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * @param requestCode  请求对话框的标识
     * @param permissions  权限字符串数组,内容为AndroidManifest中声明的权限
     * @param grantResults 返回权限值的一维数组，表示权限的结果
     *                     permissions与grantResults一一对应
     *                     对应的值为成功或失败
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only records the outcome here; the picker itself is opened later by onResume. A full
        // grant sets both flags so the next resume opens the picker, and any refusal clears
        // isRequireCheck so the next resume skips the picker and restores the flag.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //这里是权限请求后的回调方法
        if (requestCode == PERMISSION_REQUEST_CODE) {
            //判断是否全部授权
            if (permissionsChecker.hasAllPermission(grantResults)) {
                // Both flags are needed because onResume opens the picker only when isRequireCheck
                // and isCanChooseStepPic are true and no permission is missing.
                isRequireCheck = true;
                isCanChooseStepPic = true;
            } else {
                //权限需要手动操作
                isRequireCheck = false;
            }
        }
    }

    /**
     * Called by a step's add-picture button after tempView has been set. With the permissions
     * already held the picker opens at once; otherwise a request is made and the picker opens
     * later from onResume. The flag is cleared first so a grant left over from an earlier round
     * cannot reopen the picker.
     */
    private void ChooseStepPic()
    {
        isCanChooseStepPic = false;
        if (permissionsChecker.lacksPermissions(Permissions)) {
            //申请权限
            requestPermission();
        } else {
            // Same call as the one in onResume; the chosen picture comes back through
            // onActivityResult.
            ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, PictureMimeType.ofImage(), true, selectMedia);
        }
    }

    //检查获取初始化数据
    private void initData()
    {
        // The caller has to pass a MissionBean under the key missionInfo; only its number is
        // needed for the detail request, and the rest is replaced once loading succeeds.
        missionInfo = (MissionBean)getIntent().getSerializableExtra("missionInfo");
        missionNo = missionInfo.getMissionNo();
        position = getIntent().getIntExtra("position", -1);
    }

    /**
     * The loading dialog shown here stays up until the empty-number check or a callback of
     * getMissionInfo dismisses it.
     */
    private void initView()
    {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();

        // One placeholder shared by the step images in AddMoreLayout for the loading, empty-URL
        // and failed states.
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);//显示图片的载入图片

        mLayoutEditTextContainer = (LinearLayout) findViewById(R.id.add_mission_desc_layout);//新增任务描述的容器，点击这里获取焦点，打开键盘
        mLayoutMissionDesc = (LinearLayout) findViewById(R.id.mission_desc_layout);//任务描述布局
        mLayoutMissionCompleteDesc = (LinearLayout) findViewById(R.id.complete_desc_layout);//提交任务描述布局
        mTvMissionDesc = (HighLightTextView) findViewById(R.id.mission_desc);//任务描述
        mTvMissionCompleteDesc = (TextView) findViewById(R.id.mission_complete_desc);//提交任务描述
        mLayout = (LinearLayout) findViewById(R.id.layout);
        mTvContactMe = (TextView) findViewById(R.id.layout_mission_info_contact_me);
        mCiInfoHead = (CircleImageView) findViewById(R.id.layout_mission_info_head);
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvInfoTitle = (TextView) findViewById(R.id.layout_mission_info_title);
        mTvInfoAlreadyNum = (TextView) findViewById(R.id.layout_mission_info_already_get_num);
        mTvInfoRemainingNum = (TextView) findViewById(R.id.layout_mission_info_remaining_num);
        mTvInfoAccNum = (TextView) findViewById(R.id.layout_mission_info_acc_num);
        mTvInfoMoney = (TextView) findViewById(R.id.layout_mission_info_money);
        mTvInfoTime = (TextView) findViewById(R.id.layout_mission_info_time);
        mTvInfoStatus = (TextView) findViewById(R.id.layout_mission_info_status);
        mTvInfoFailReason = (TextView) findViewById(R.id.layout_mission_info_fail_reason);
        mLlAddMoreStep = (LinearLayout)findViewById(R.id.add_more_step);
        mEtAddMissionDesc = (EditText)findViewById(R.id.add_mission_desc);
        mTvSubmit = (TextView)findViewById(R.id.submit);
        mTvTipOff = (TextView)findViewById(R.id.tip_off_mission);

        mTvTitle.setText("任务详情");
        // The contact button is always shown; its click only acts when the publisher id and the
        // nickname are both present.
        mTvContactMe.setVisibility(View.VISIBLE);
    }

    //获取用户待审核的任务信息
    private void getMissionInfo()
    {
        // Posts the mission number and unwraps two levels of JSON: the Result envelope's data
        // holds a MissionBean whose accTopDto string is itself a MissionBean for the header, while
        // its missionDto and acceptedDto arrays hold the example steps and the user's earlier step
        // pictures. The step list is built only when both arrays are non-empty; otherwise the
        // header is still shown, with a warning.
        if(TextUtils.isEmpty(missionNo))
        {
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取数据失败");
        }
        else
        {
            VolleyResult volleyResult = new VolleyResult(this , Urls.MissionUrl + Urls.getAlreadyAcceptedMissionDetail ,
                    Params.searchMissionInfo(missionNo) , new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    // Success is decided by the code inside the JSON envelope, not by the HTTP
                    // status; only 200 lets the data be read.
                    Result response = JSON.parseObject(result , Result.class);
                    if(200 == response.getCode())
                    {
                        // An empty data field counts as no data and only shows a notice.
                        if(TextUtils.isEmpty(response.getData()))
                        {
                            WarnMessage.ShowMessage(AduitMissionFailActivity.this, "暂无数据");
                        }
                        else
                        {
                            MissionBean missionBean = JSON.parseObject(response.getData() , MissionBean.class);
                            // A null parse result and an empty accTopDto both end with a warning
                            // only, and the content layout is never made visible.
                            if(null == missionBean)
                            {
                                WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取数据失败");
                            }
                            else if(TextUtils.isEmpty(missionBean.getAccTopDto()))
                            {
                                WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取数据失败");
                            }
                            else
                            {
                                // missionInfo is replaced here, so later ids such as missionAccNo
                                // and pubUid come from the server reply rather than from the
                                // intent extra.
                                missionInfo = JSON.parseObject(missionBean.getAccTopDto() , MissionBean.class);
                                // The content layout is made visible only once the header data has
                                // parsed.
                                mLayout.setVisibility(View.VISIBLE);
                                showUI(missionInfo);//展示UI
                                // acceptedDto becomes the right-hand array and missionDto the
                                // left-hand one in AddMoreLayout; they are paired by index, so
                                // item i of each belongs to step i.
                                JSONArray acceptedDto = missionBean.getAcceptedDto();//用户上传的图片
                                JSONArray missionDto = missionBean.getMissionDto();//任务要求的展示图片
                                if(null == acceptedDto || acceptedDto.isEmpty())
                                {
                                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取示例图失败");
                                }
                                else if(null == missionDto || missionDto.isEmpty())
                                {
                                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取示例图失败");
                                }
                                else
                                {
                                    // Stored back on missionInfo because the handler's message 1
                                    // later walks missionDto from there to build the submitted
                                    // steps.
                                    missionInfo.setAcceptedDto(acceptedDto);
                                    missionInfo.setMissionDto(missionDto);
                                    AddMoreLayout(missionDto, acceptedDto);
                                }
                            }
                        }
                    }

                    else
                    {
                        loadingDialog.dismiss();
                        if(TextUtils.isEmpty(response.getMsg()))
                        {
                            WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取数据失败");
                        }
                        else
                        {
                            WarnMessage.ShowMessage(AduitMissionFailActivity.this, response.getMsg());
                        }
                    }
                }

                // Network or request failure: the dialog is dismissed and the error text shown,
                // with a generic text when the error text is empty.
                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    if(TextUtils.isEmpty(error_message))
                    {
                        WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取数据失败");
                    }
                    else
                    {
                        WarnMessage.ShowMessage(AduitMissionFailActivity.this, error_message);
                    }
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectData();
        }
    }

    /**
     * Fills the header and decides whether the user may resubmit. When isExceed is "1" the edit
     * box and submit button are hidden and the report button takes their place, labelled by
     * isReport, and the server's message or a default one is shown; otherwise the edit box and
     * submit button are shown and reporting is hidden.
     */
    private void showUI(final MissionBean missionBean) {
        if("1".equals(missionBean.getIsExceed()))//提交任务的次数超过限制
        {
            mTvSubmit.setVisibility(View.GONE);
            mEtAddMissionDesc.setVisibility(View.GONE);
            mLayoutEditTextContainer.setVisibility(View.GONE);
            mTvTipOff.setVisibility(View.VISIBLE);
            if("1".equals(missionBean.getIsReport()))
            {
                mTvTipOff.setText("已举报");
            }
            else
            {
                mTvTipOff.setText("举  报");
            }
            if(TextUtils.isEmpty(missionBean.getMessage()))
                WarnMessage.ShowMessage(AduitMissionFailActivity.this, "提交任务的次数超过限制");
            else
                WarnMessage.ShowMessage(AduitMissionFailActivity.this, missionBean.getMessage());
        }
        else
        {
            mEtAddMissionDesc.setVisibility(View.VISIBLE);
            mLayoutEditTextContainer.setVisibility(View.VISIBLE);
            mTvSubmit.setVisibility(View.VISIBLE);
            mTvTipOff.setVisibility(View.GONE);
        }
        // The avatar falls back to the default avatar while loading, for an empty URL and on
        // failure, and is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(missionBean.getAvater() ,  mCiInfoHead , options);
        if(TextUtils.isEmpty(missionBean.getContent()))
        {
            mLayoutMissionDesc.setVisibility(View.GONE);
        }
        else
        {
            mLayoutMissionDesc.setVisibility(View.VISIBLE);
            mTvMissionDesc.setText(missionBean.getContent());
        }
        // A long press copies the mission content to the clipboard; returning true consumes the
        // press so it is not also handled as a click.
        mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                copy.setText(missionBean.getContent());
                WarnMessage.ShowMessage(AduitMissionFailActivity.this , "已复制到粘贴板");
                return true;
            }
        });
        // Only URL taps do anything; @ and topic taps are ignored. A non-empty URL is opened with
        // a VIEW intent, so the system chooses the app that handles it.
        mTvMissionDesc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onAtClick(String at) {

            }

            @Override
            public void onTopicClick(String topic) {

            }

            @Override
            public void onUrlClick(String url) {
                if(!TextUtils.isEmpty(url))
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        if(TextUtils.isEmpty(missionBean.getSubContent()))
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
        else {
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
            mTvMissionCompleteDesc.setText(missionBean.getSubContent());
        }
        // An empty title falls back to a generic label instead of leaving the line blank.
        if(TextUtils.isEmpty(missionBean.getTitle()))
            mTvInfoTitle.setText("任务");
        else
            mTvInfoTitle.setText(missionBean.getTitle());

        // The three counts follow one rule: an empty value or "0" is shown as 0, any other value
        // as it is, e.g. earned "5" shows 5 people earned.
        if(TextUtils.isEmpty(missionBean.getEarned()) || "0".equals(missionBean.getEarned()))
            mTvInfoAlreadyNum.setText("赚0人");
        else
            mTvInfoAlreadyNum.setText("赚" + missionBean.getEarned() + "人");

        if(TextUtils.isEmpty(missionBean.getLeft()) || "0".equals(missionBean.getLeft()))
            mTvInfoRemainingNum.setText("剩0个");
        else
            mTvInfoRemainingNum.setText("剩" + missionBean.getLeft() + "个");

        if(TextUtils.isEmpty(missionBean.getAccNum()) || "0".equals(missionBean.getAccNum()))
            mTvInfoAccNum.setText("接0人");
        else
            mTvInfoAccNum.setText("接" + missionBean.getAccNum() + "人");
        // Both branches use the same red colour; only the amount differs, with an empty value or
        // "0" shown as 0.
        if(TextUtils.isEmpty(missionBean.getUnitPrice()) || "0".equals(missionBean.getUnitPrice()))
        {
            mTvInfoMoney.setText(" 0元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }
        else
        {
            mTvInfoMoney.setText(" " + missionBean.getUnitPrice() + "元");
            mTvInfoMoney.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }
        // surplusDate is read from missionInfo, which is the same object that showUI was called
        // with. It is also parsed as a long below, so a non-numeric value throws and the catch
        // hides the time line.
        if(TextUtils.isEmpty(missionInfo.getSurplusDate()))
        {
            mTvInfoTime.setText("00:00");
        }
        else
        {
            try{
                // A remaining time of "0" is shown as expired; any other result is shown as the
                // time left.
                if("0".equals(TimeUtil.getRemainingTime(missionInfo.getSurplusDate())))
                {
                    mTvInfoTime.setText("已过期");
                }
                else
                {
                    mTvInfoTime.setText("剩余" + TimeUtil.getRemainingTime(missionInfo.getSurplusDate()));
                    mTvInfoTime.setVisibility(View.VISIBLE);
                    // Turns the time red when the raw surplusDate number is at or below
                    // Constant.min_30; the two are compared directly, so they must use the same
                    // unit.
                    if(Constant.min_30 >= Long.parseLong(missionInfo.getSurplusDate()))
                    {
                        mTvInfoTime.setTextColor(getResources().getColor(R.color.color_f35d5e));
                    }
                    else
                    {
                        mTvInfoTime.setTextColor(getResources().getColor(R.color.color_202122));
                    }
                }
            }catch (Exception e)
            {
                mTvInfoTime.setVisibility(View.GONE);
            }
        }
        // Only status "4" produces a line, reading that the mission failed; an empty or any other
        // status hides the line.
        if(TextUtils.isEmpty(missionBean.getIsAccept()))
            mTvInfoStatus.setVisibility(View.GONE);
        else if("4".equals(missionBean.getIsAccept()))
        {
            mTvInfoStatus.setText("当前状态：任务失败");
            mTvInfoStatus.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }
        else
        {
            mTvInfoStatus.setVisibility(View.GONE);
        }

        // Shows the review's failure reason after a prefix, or hides the line when there is no
        // reason.
        if(TextUtils.isEmpty(missionBean.getReason()))
            mTvInfoFailReason.setVisibility(View.GONE);
        else
        {
            mTvInfoFailReason.setVisibility(View.VISIBLE);
            mTvInfoFailReason.setText("失败理由：" + missionBean.getReason());
        }
        // Prefills the edit box with the previous completion text so the user edits it instead of
        // retyping; the submit check later requires this box to be non-empty.
        if(!TextUtils.isEmpty(missionBean.getSubContent()))
            mEtAddMissionDesc.setText(missionBean.getSubContent());
    }

    /*
    * 多少个步骤就要创建多少个显示控件，即添加布局文件，进行绑定 步骤说明和图片
    *
    * @param leftArray 任务要求的步骤（示例图）
    *
    * @param rightArray 用户上传的步骤图片
    * */
    private void AddMoreLayout(JSONArray leftArray, JSONArray rightArray) {
        // Builds one step view per index, but only when both arrays are non-empty and have the
        // same length. For step i the left item supplies the description and example image, the
        // right item the user's earlier picture. examplePicPathList gets exactly one entry per
        // built step: the example URL when a picture reply is required (needReply "1" and an
        // example image present), otherwise NO_HAVE_PIC.
        if(null != leftArray && !leftArray.isEmpty()
                && null != rightArray && !rightArray.isEmpty()
                && leftArray.size() == rightArray.size())
        {
            for (int i = 0; i < leftArray.size(); i++) {
                JSONObject jsonObject = leftArray.getJSONObject(i);
                // A missing or empty item at index i stops the build with a warning; the steps
                // before i that were already added stay on screen and in the lists.
                if(null == jsonObject || jsonObject.isEmpty())
                {
                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取示例图失败");
                    return;
                }
                else
                {
                    JSONObject obj = rightArray.getJSONObject(i);
                    if(null == obj || obj.isEmpty())
                    {
                        WarnMessage.ShowMessage(AduitMissionFailActivity.this, "获取示例图失败");
                        return;
                    }
                    else
                    {
                        // Declared final because the listeners below capture them; the delete
                        // button clears rightMission's image, which the mission-picture click
                        // falls back to.
                        final MissionBean leftMission = JSON.parseObject(jsonObject.toString(), MissionBean.class);
                        final MissionBean rightMission= JSON.parseObject(obj.toString(), MissionBean.class);
                        final View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step, null);

                        TextView layout_mission_step_num = (TextView) view.findViewById(R.id.layout_mission_step_num);
                        final HighLightTextView layout_mission_step_desc = (HighLightTextView) view.findViewById(R.id.layout_mission_step_desc);
                        // This text view stores the step's current picture path: the earlier URL,
                        // a local file path after picking, or empty when there is none. Submit
                        // reads the path from here, not from the image view.
                        final TextView layout_mission_pic_path_tv = (TextView)view.findViewById(R.id.layout_mission_step_pic_path);
                        final ImageView layout_mission_step_example_pic = (ImageView) view.findViewById(R.id.layout_mission_step_example_pic);
                        final ImageView layout_mission_step_mission_pic = (ImageView) view.findViewById(R.id.layout_mission_step_mission_pic);
                        final ImageView layout_mission_step_delete_pic = (ImageView) view.findViewById(R.id.layout_mission_step_delete_pic);
                        final ImageView layout_mission_step_add_pic = (ImageView) view.findViewById(R.id.layout_mission_step_add_pic);

                        // Numbering is 1-based for display, e.g. index 0 is shown as 1.
                        layout_mission_step_num.setText((i+1)+".");
                        if(TextUtils.isEmpty(leftMission.getDescr()))
                        {
                            layout_mission_step_desc.setText("如图所示：");
                        }
                        else
                        {
                            layout_mission_step_desc.setText(leftMission.getDescr());
                        }
                        // Three cases set each step's widgets: no example image hides every
                        // picture control; needReply "1" shows the example plus either the add
                        // button or the earlier picture with its delete button; any other value
                        // shows only the example.
                        if(TextUtils.isEmpty(leftMission.getImg()))//第i个步骤对应的示例图为空
                        {
                            examplePicPathList.add(NO_HAVE_PIC);
                            layout_mission_step_example_pic.setVisibility(View.GONE);//隐藏示例图
                            layout_mission_step_mission_pic.setVisibility(View.GONE);//隐藏显示任务图片的控件
                            layout_mission_step_delete_pic.setVisibility(View.GONE);
                            layout_mission_step_add_pic.setVisibility(View.GONE);//隐藏添加图片的操作
                        }
                        else
                        {
                            if("1".equals(leftMission.getNeedReply()))//1，需要回图，0，不需要回图
                            {
                                examplePicPathList.add(leftMission.getImg());//添加一份示例图URL地址
                                layout_mission_step_example_pic.setVisibility(View.VISIBLE);//显示示例图
                                layout_mission_step_add_pic.setVisibility(View.VISIBLE);//显示添加图片的操作，让用户上传任务的图片
                                layout_mission_step_mission_pic.setVisibility(View.GONE);//隐藏显示任务图片的控件
                                layout_mission_step_delete_pic.setVisibility(View.GONE);

                                // An earlier picture is put into the path text as its URL, so an
                                // unchanged step later counts as already stored in the upload
                                // check, provided the URL contains the OSS endpoint.
                                if(TextUtils.isEmpty(rightMission.getImg()))
                                {
                                    layout_mission_step_add_pic.setVisibility(View.VISIBLE);//显示添加图片的操作
                                    layout_mission_step_mission_pic.setVisibility(View.GONE);//隐藏任务图片
                                    layout_mission_step_delete_pic.setVisibility(View.GONE);
                                }
                                else
                                {
                                    layout_mission_step_add_pic.setVisibility(View.GONE);//隐藏添加图片的操作
                                    layout_mission_step_mission_pic.setVisibility(View.VISIBLE);//显示任务图片
                                    layout_mission_step_delete_pic.setVisibility(View.VISIBLE);
                                    layout_mission_pic_path_tv.setText(rightMission.getImg());
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheInMemory(true)
                                            .cacheOnDisk(true)
                                            .showImageOnLoading(loadingDrawable)
                                            .showImageForEmptyUri(loadingDrawable)
                                            .showImageOnFail(loadingDrawable)
                                            .build();
                                    ImageLoader.getInstance().displayImage(rightMission.getImg() ,  layout_mission_step_mission_pic , options);
                                }

                                // The example image is loaded after the earlier picture, with the
                                // same placeholder for the loading, empty and failed states.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .showImageOnLoading(loadingDrawable)
                                        .showImageForEmptyUri(loadingDrawable)
                                        .showImageOnFail(loadingDrawable)
                                        .build();
                                ImageLoader.getInstance().displayImage(leftMission.getImg() ,  layout_mission_step_example_pic , options);
                            }
                            else//不需要回图
                            {
                                // The example is shown for reference only; NO_HAVE_PIC keeps the
                                // list aligned and tells the submit check that this step needs no
                                // picture.
                                examplePicPathList.add(NO_HAVE_PIC);
                                layout_mission_step_example_pic.setVisibility(View.VISIBLE);//显示示例图
                                layout_mission_step_add_pic.setVisibility(View.GONE);
                                layout_mission_step_mission_pic.setVisibility(View.GONE);//隐藏显示任务图片的控件
                                layout_mission_step_delete_pic.setVisibility(View.GONE);
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .showImageOnLoading(loadingDrawable)
                                        .showImageForEmptyUri(loadingDrawable)
                                        .showImageOnFail(loadingDrawable)
                                        .build();
                                ImageLoader.getInstance().displayImage(leftMission.getImg() ,  layout_mission_step_example_pic , options);
                            }

                        }



                        // Remembers this step in tempView before picking, because the picker
                        // result arrives later in onActivityResult without any step index.
                        layout_mission_step_add_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tempView = view;
                                ChooseStepPic();//上传任务图片
                            }
                        });

                        // Opens the example image in the large-picture viewer when its URL is
                        // non-empty.
                        layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String imageUrl = leftMission.getImg();
                                if(!TextUtils.isEmpty(imageUrl))
                                {
                                    Intent2LookBigPic.toLookBigPic(AduitMissionFailActivity.this, layout_mission_step_example_pic, 0, imageUrl, imageUrl);
                                }
                            }
                        });
                        // A path in the text view is previewed through the picture selector,
                        // whether it is a local file or a URL; only when that text is empty does
                        // the tap fall back to rightMission's image in the large-picture viewer.
                        layout_mission_step_mission_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String imageUrl = layout_mission_pic_path_tv.getText().toString().trim();
                                if(TextUtils.isEmpty(imageUrl))
                                {
                                    String imgUrl = rightMission.getImg();
                                    if(!TextUtils.isEmpty(imgUrl))
                                    {
                                        Intent2LookBigPic.toLookBigPic(AduitMissionFailActivity.this, layout_mission_step_mission_pic, 0, imgUrl, imgUrl);
                                    }
                                }
                                else
                                {
                                    List<LocalMedia> localMedias = new ArrayList<>();
                                    LocalMedia  localMedia = new LocalMedia();
                                    localMedia.setPath(imageUrl);
                                    localMedias.add(localMedia);
                                    PictureSelector.create(AduitMissionFailActivity.this).externalPicturePreview(0, localMedias);
                                }
                            }
                        });
                        // Clearing the path text is what makes the submit check ask for a new
                        // picture for this step; rightMission's image is cleared too, so the
                        // fallback in the click above has nothing to show.
                        layout_mission_step_delete_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                layout_mission_step_mission_pic.setVisibility(View.GONE);
                                layout_mission_step_delete_pic.setVisibility(View.GONE);
                                layout_mission_step_add_pic.setVisibility(View.VISIBLE);
                                layout_mission_pic_path_tv.setText("");
                                rightMission.setImg("");
                            }
                        });
                        // A long press copies this step's description; the link listener below
                        // opens URLs in it the same way as for the mission description.
                        layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipboardManager copy = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                copy.setText(leftMission.getDescr());
                                WarnMessage.ShowMessage(AduitMissionFailActivity.this , "已复制到粘贴板");
                                return true;
                            }
                        });
                        layout_mission_step_desc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                            @Override
                            public void onAtClick(String at) {

                            }

                            @Override
                            public void onTopicClick(String topic) {

                            }

                            @Override
                            public void onUrlClick(String url) {
                                if(!TextUtils.isEmpty(url))
                                {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        });



                        // Added in the same order as examplePicPathList, so index i in both lists
                        // refers to the same step.
                        stepViewList.add(view);//添加到任务步骤View的集合中
                        mLlAddMoreStep.addView(view);//添加到Activity中显示

                    }
                }


            }
        }
        else
        {
            WarnMessage.ShowMessage(AduitMissionFailActivity.this, "暂无数据");
        }
    }


    /*
    * @实现上传图片到阿里云服务器端
    * 1.先将所有的图片文件以本地路径的方式存放到一个列表中
    * 2.再将所有的本地路劲上传到阿里云OSS存储
    * */
    private void SubmitMissionPic2ALiYun()
    {
        // Both lists hold one entry per built step, so they normally have the same size; a shorter
        // local list stops here with a warning and nothing is sent.
        if(localPicPathList.size() < examplePicPathList.size())
        {
            WarnMessage.ShowMessage(AduitMissionFailActivity.this, "请先完善任务效果图");
        }
        else
        {
            // A new dialog replaces the loading one; each way out of the upload chain and of the
            // submit request dismisses it.
            loadingDialog = new LoadingDialog(AduitMissionFailActivity.this, "正在提交");
            loadingDialog.show();
            // With no steps there is nothing to upload, so message 1 is sent at once and the
            // request is built from missionInfo alone.
            if(examplePicPathList.isEmpty())
            {
                handler.sendEmptyMessage(1);//直接提交任务信息，不需要上传图片了
            }
            else
            {
                StartUploadMissionPic();
            }
        }


    }
    //开始上传图片
    private void StartUploadMissionPic() {

        // Uploads are done one at a time: each finished picture calls this method again with uploadIndex
        // moved on by one. The list ends up with exactly one entry per step, in step order,
        // because the submit handler reads it by step index. Example: for local paths [NOTHING,
        // /sdcard/a.jpg], it first adds NOTHING, then uploads a.jpg and adds the returned path.
        final String flagUrl = ALiYunOssConfig.OSS_ENDPOINT;

        //判断图片是否是网络URL而不是本地的路径
        //没有图片，或者是已经上传到阿里云的图片，不需要再次上传
        if(TextUtils.isEmpty(localPicPathList.get(uploadIndex)) || "NOTHING".equals(localPicPathList.get(uploadIndex))
                || (localPicPathList.get(uploadIndex).startsWith("http://") || localPicPathList.get(uploadIndex).startsWith("https://"))
                && localPicPathList.get(uploadIndex).contains(flagUrl) )
        {
            // The outer test has already let this entry skip the upload; this repeats its URL part
            // to decide what to record. Because && binds tighter than ||, the outer test means
            // empty, or NOTHING, or an http or https URL that contains the OSS endpoint. A stored
            // URL is kept as it is, while empty and NOTHING are both recorded as NO_HAVE_PIC.
            if((localPicPathList.get(uploadIndex).startsWith("http://") || localPicPathList.get(uploadIndex).startsWith("https://"))
                    && localPicPathList.get(uploadIndex).contains(flagUrl))
            {
                aLiYunPicPathList.add(localPicPathList.get(uploadIndex));//将阿里云上传后的任务图片的路径进行存放
            }
            else
            {
                aLiYunPicPathList.add(NO_HAVE_PIC);//没有图片，只有任务描述
            }
            // A skipped entry recurses directly without any network call, so a run of skipped
            // steps is handled in one call chain before the next upload or message 1.
            uploadIndex = uploadIndex + 1;
            if(uploadIndex < localPicPathList.size())
            {
                StartUploadMissionPic();
            }
            else
            {
                // Every entry has been handled, so message 1 builds the request from the recorded
                // paths.
                handler.sendEmptyMessage(1);
            }
        }
        else
        {
            // Uploads the local file under a new object key. The step index is passed along and
            // comes back to onSuccess as position, but the callback goes by uploadIndex instead.
            ALiYunOssConfig.getInstance(AduitMissionFailActivity.this).UploadMissionFile(
                    GetOSSObjectKey.getMissionObjectKey(ALiYunOssConfig.MISSION_MAX_PIC),//文件夹的名字
                    localPicPathList.get(uploadIndex),//所需要上传的文件路径
                    uploadIndex,//第几个步骤的提交图片
                    new ALiYunOssConfig.UploadFileCallBack() {
                        @Override
                        public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                        }

                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, int position) {
                            // An empty returned path sends message 3 and stops the chain. uploadIndex is
                            // not moved on; the next submit resets it to 0 anyway.
                            if(TextUtils.isEmpty(path))
                            {
                                //任务图片上传失败
                                handler.sendEmptyMessage(3);
                            }
                            else
                            {
                                // uploadIndex is moved on only after a successful upload. The stored
                                // path's list position therefore matches the step it came from.
                                uploadIndex = uploadIndex + 1;
                                aLiYunPicPathList.add(path);//将阿里云上传后的任务图片的路径进行存放
                                if(uploadIndex < localPicPathList.size())
                                {
                                    StartUploadMissionPic();//继续上传下一张图片
                                }
                                else
                                {
                                    handler.sendEmptyMessage(1);//图片上传完成了，提交任务
                                }
                            }

                        }

                        // Any client or service failure sends message 2; uploadIndex and the lists
                        // stay as they are, and the next submit rebuilds them from the start.
                        @Override
                        public void onFail(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException, String path) {
                            //图片上传失败
                            handler.sendEmptyMessage(2);
                        }
                    });
        }

    }

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper: the
     * upload callbacks can send their results from any thread and the views are touched only here.
     * Message 1 submits, 2 reports a failed upload and 3 an upload that returned no path.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Builds the request body. The ids come from missionInfo, and each missionDto step
                // i whose entry in aLiYunPicPathList is a real path becomes a step with that
                // picture, its needReply and its indexNo. Example: stored paths [NOTHING, an
                // uploaded URL] give one step that carries the second item's indexNo. Steps
                // without a picture are left out, and steps is set only when at least one is left.
                case 1:
                    //循环遍历所有的步骤，取出上面的图片
                    try{
                        //给后台提交的步骤数据是一个JSON数组
                        JSONArray arr = new JSONArray();
                        MissionBean mission = new MissionBean();
                        String missionAccNo = ""; //任务的交易流水号
                        // This local missionNo hides the field of the same name; its value comes
                        // from missionInfo.
                        String missionNo = ""; //任务编号
                        String pubUid = ""; //任务的发布者的UID
                        if(null != missionInfo)
                        {
                            missionAccNo = missionInfo.getMissionAccNo();
                            missionNo = missionInfo.getMissionNo();
                            pubUid = missionInfo.getPubUid();
                        }
                        mission.setPubUid(pubUid);
                        mission.setMissionNo(missionNo);
                        mission.setMissionAccNo(missionAccNo);
                        // missionDto was stored on missionInfo by the load callback; when it is
                        // null or empty the request goes out without steps.
                        JSONArray array = missionInfo.getMissionDto();
                        if(null != array && !array.isEmpty())
                        {
                            for (int i = 0; i < array.size(); i++) {

                                JSONObject obj = array.getJSONObject(i);
                                MissionBean mb1 = JSON.parseObject(obj.toString(), MissionBean.class);
                                MissionBean mb2 = new MissionBean();
                                if (null != mb1) {
                                    // aLiYunPicPathList is read by step index, which holds because
                                    // the upload chain adds one entry per step in order; an index
                                    // past its size throws and ends in the catch below.
                                    if (!TextUtils.isEmpty(aLiYunPicPathList.get(i)) && !NO_HAVE_PIC.equals(aLiYunPicPathList.get(i))) {
                                        mb2.setImg(aLiYunPicPathList.get(i));
                                        mb2.setNeedReply(mb1.getNeedReply());//1，需要回图，0，不需要回图
                                        mb2.setIndexNo(mb1.getIndexNo());//IndexNo表示steps中索引编号
                                        arr.add(mb2);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // With no steps to report, only the ids and the completion text are
                            // sent.
                            SubmitMission(mission);//如果不需要回图的话直接提交任务
                            return;
                        }
                        if(null != arr && !arr.isEmpty()) mission.setSteps(arr);
                        SubmitMission(mission);//任务都上传完成了，开始提交任务
                    }catch (Exception e)
                    {
                        // Any parse or indexing failure ends the submit here with the dialog
                        // closed, and nothing is sent.
                        if(null != loadingDialog)
                        {
                            loadingDialog.dismiss();
                        }
                        WarnMessage.ShowMessage(AduitMissionFailActivity.this, "数据异常，请重新输入任务信息");
                    }
                    break;
                // Upload failure from onFail; the dialog closes and the user can tap submit again,
                // which starts over from the first step.
                case 2:
                    if(null != loadingDialog)
                    {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "上传图片失败");
                    break;
                // The upload reported success but gave back no path.
                case 3:
                    if(null != loadingDialog)
                    {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "上传图片失败,无效的图片");
                    break;
            }
        }
    };

        /*
    * 提交任务
    * */
private void SubmitMission(MissionBean mission)
{
    // Adds the trimmed completion text and posts the bean as a JSON body, using the request form
    // with HTTP basic authentication. On a 200 envelope it posts a MissionEvent with code 269044,
    // carrying the list position and the mission number for subscribers of that code, and then
    // closes the screen.
    if(null == mission)
    {
        if(null != loadingDialog)
        {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(AduitMissionFailActivity.this, "提交的任务数据异常,请重新提交");
    }
    else
    {
        // Read when the request is sent, not when submit was tapped, so an edit made while the
        // uploads ran is included.
        String subContent = mEtAddMissionDesc.getText().toString().trim();
        mission.setSubContent(subContent);
        String missionStr = JSON.toJSONString(mission);//转JSON
        VolleyResult volleyResult = new VolleyResult(AduitMissionFailActivity.this , Urls.MissionUrl + Urls.submitMission ,
                missionStr , new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                if(null != loadingDialog)
                {
                    loadingDialog.dismiss();
                }
                Result response = JSON.parseObject(result , Result.class);
                // On a non-200 envelope the screen stays open with the server's message or a
                // default one, so the user can change the input and submit again.
                if(200 == response.getCode())
                {
                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "提交任务成功,正在等待审核");
                    MissionEvent missionEvent = new MissionEvent();
                    missionEvent.setPosition(position);
                    missionEvent.setMissionNo(missionInfo.getMissionNo());
                    EventManager.post(269044 , missionEvent);
                    finish();
                }
                else
                {
                    if(TextUtils.isEmpty(response.getMsg()))
                    {
                        WarnMessage.ShowMessage(AduitMissionFailActivity.this, "提交任务失败");
                    }
                    else
                    {
                        WarnMessage.ShowMessage(AduitMissionFailActivity.this, response.getMsg());
                    }
                }
            }

            // Network failure closes the dialog and shows the error text; the screen stays open.
            @Override
            public void Fail(String error_message) {
                if(null != loadingDialog)
                {
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(AduitMissionFailActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }


}

    /**
     * Handles taps by view id for the back button, the edit-box container, submit, report, the
     * publisher's avatar and the contact button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
            // A tap on the area around the edit box toggles the soft keyboard and moves focus into
            // the box.
            case R.id.add_mission_desc_layout:
                //让EditText获取焦点，并打开键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEtAddMissionDesc.setFocusable(true);
                mEtAddMissionDesc.requestFocus();
                break;
            // Submit validates in two passes before any list is touched: the text has to be
            // non-empty, and each step whose example entry is a real URL has to have a path. Only
            // then are uploadIndex and both path lists reset and localPicPathList rebuilt with one
            // entry per step view, empty paths as NOTHING. Example: three steps with paths empty,
            // a local file and a stored URL give [NOTHING, the local file, that URL].
            case R.id.submit:
                //要先判断用户是否填写了任务描述
                if(TextUtils.isEmpty(mEtAddMissionDesc.getText().toString().trim()))
                {
                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "请输入详细的任务完成描述");
                    return;
                }
                //循环遍历所有步骤中图片是否上传了
                for (int i = 0; i < stepViewList.size(); i++) {
                    // The path text holds either the earlier URL or the newly picked file path.
                    TextView mTvImgPath = (TextView)stepViewList.get(i).findViewById(R.id.layout_mission_step_pic_path);
                    String moreStepPicPath = mTvImgPath.getText().toString();
                    // Steps marked NO_HAVE_PIC need no picture and are skipped by this check.
                    if(!TextUtils.isEmpty(examplePicPathList.get(i)) && !NO_HAVE_PIC.equals(examplePicPathList.get(i)))
                    {
                        if(TextUtils.isEmpty(moreStepPicPath))
                        {
                            WarnMessage.ShowMessage(AduitMissionFailActivity.this, "请上传任务效果图");
                            return;
                        }
                    }
                }
                // Reset before every attempt so that a retry after a failed upload starts at step
                // 0 with empty lists.
                uploadIndex = 0;
                localPicPathList.clear();
                aLiYunPicPathList.clear();
                for (int i = 0; i < stepViewList.size(); i++) {
                    TextView mTvImgPath = (TextView)stepViewList.get(i).findViewById(R.id.layout_mission_step_pic_path);
                    String moreStepPicPath = mTvImgPath.getText().toString();
                    if(TextUtils.isEmpty(moreStepPicPath))
                    {
                        localPicPathList.add(NO_HAVE_PIC);
                    }
                    else
                    {
                        localPicPathList.add(moreStepPicPath);
                    }
                }
                SubmitMissionPic2ALiYun();//开始上传图片
                break;
            case R.id.tip_off_mission:
                // A mission already reported cannot be reported again; otherwise the report screen
                // gets the mission, its list position and the failed-mission source type.
                if("1".equals(missionInfo.getIsReport()))
                {
                    WarnMessage.ShowMessage(AduitMissionFailActivity.this, "您已举报过此任务,不能重复举报");
                }
                else
                {
                    Intent intent_to_tip_off = new Intent(AduitMissionFailActivity.this ,TipOffMissionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mission", missionInfo);
                    bundle.putInt("position", position);
                    bundle.putInt("FROM_TYPE",Constant.FROM_TYPE_MISSION_FAILED);
                    intent_to_tip_off.putExtras(bundle);
                    startActivity(intent_to_tip_off);
                }
                break;
            case R.id.layout_mission_info_head:
                // The publisher's own id opens the user's own profile; any other id opens the
                // profile of that person, passed as accid.
                if(!TextUtils.isEmpty(missionInfo.getPubUid()))
                {
                    if(missionInfo.getPubUid().equals(UserMessage.getInstance().GetId()))
                    {
                        Intent intent = new Intent(AduitMissionFailActivity.this ,MyInformationsActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(AduitMissionFailActivity.this ,OnesInformationActivity3.class);
                        intent.putExtra("accid" , missionInfo.getPubUid());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout_mission_info_contact_me:
                // A chat is started only when both the id and the nickname are present; otherwise
                // the tap does nothing.
                if(!TextUtils.isEmpty(missionInfo.getPubUid()) && !TextUtils.isEmpty(missionInfo.getNickname()))
                    SessionHelper.startP2PSession(this, missionInfo.getPubUid() , missionInfo.getNickname());
                break;
        }
    }

    /**
     * Receives the picture selector's result, and request code 188 is the only one handled. The
     * first selected item gives the path: the cropped file when it was only cropped, the
     * compressed file whenever it was compressed, otherwise the original. A non-empty path is
     * shown in the step's picture view and stored in its path text, which submit reads later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 188:
                // 图片选择结果回调
                selectMedia.clear();
                // The field is replaced by the new result, so the next picker opens with this
                // selection.
                selectMedia = PictureSelector.obtainMultipleResult(data);
                if(!selectMedia.isEmpty())
                {
                    LocalMedia media = selectMedia.get(0);
                    if(null == media && !TextUtils.isEmpty(media.getPath()))
                    {
                        WarnMessage.ShowMessage(AduitMissionFailActivity.this, "选择图片失败，请重新选择");
                        return;
                    }
                    String path;
                    //判断是否进行了压缩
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
                    // The picked result updates the step. It is written into the view that
                    // tempView points to.
                    if(!TextUtils.isEmpty(path))
                    {
                        if(null != tempView)
                        {
                            final TextView layout_mission_pic_path_tv = (TextView)tempView.findViewById(R.id.layout_mission_step_pic_path);
                            final ImageView layout_mission_step_mission_pic = (ImageView) tempView.findViewById(R.id.layout_mission_step_mission_pic);
                            final ImageView layout_mission_step_delete_pic = (ImageView) tempView.findViewById(R.id.layout_mission_step_delete_pic);
                            final ImageView layout_mission_step_add_pic = (ImageView) tempView.findViewById(R.id.layout_mission_step_add_pic);
                            layout_mission_step_mission_pic.setVisibility(View.VISIBLE);//显示任务图片的控件
                            layout_mission_step_add_pic.setVisibility(View.GONE);//隐藏添加板块
                            layout_mission_step_delete_pic.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage("file://" + path ,  layout_mission_step_mission_pic);
                            // A bare local path, which does not start with http, makes
                            // StartUploadMissionPic upload this step's file on the next submit.
                            layout_mission_pic_path_tv.setText(path);
                        }
                    }
                }
                break;
        }
    }

    /**
     * EventBus的回调，运行在主线程，根据返回码进行不同的处理
     * @param event 回调的返回值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        // Only code 261017 closes this screen; any other code falls through and does nothing.
        switch (event.what) {
            case 261017:
                finish();
                break;
        }


    }

}
