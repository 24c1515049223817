/*
 * Lets the user edit an already published mission and send it on to be republished. It loads the
 * mission named by the "missionNo" intent extra through GetMissionDetailController, fills the
 * title, keyword, content and step fields from the reply, and lets the user add, remove and
 * re-picture steps. The first step uses fixed layout views, while every further step is an
 * inflated layout_mission_desc view kept both in mLayoutMoreStep and in stepViewList. Picking a
 * step picture goes through a storage and camera permission check, the picture selector and
 * onActivityResult, with isDefaultStep and tempView recording which step the result belongs to.
 * Tapping next validates the fields and passes a MissionBean with the ordered steps to
 * RePublishMissionMoneyActivity.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Mission.Controller.GetMissionDetailController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for editing a mission before republishing it. It handles clicks on its own views through
 * onClick and receives the mission load result through the GetMissionDetailController listener
 * callbacks.
 */
public class RePublishMissionInfoActivity extends AppCompatActivity implements View.OnClickListener, GetMissionDetailController.GetMissionDetailControllerListener {

    /**
     * Placeholder that ImageLoader shows for a server step picture while it loads, when its URL is
     * empty and when loading fails.
     */
    private Drawable loadingDrawable;

    /**
     * Shown in initViews and dismissed by whichever of the three load callbacks runs first.
     */
    private LoadingDialog loadingDialog;
    private ScrollView mScrollView;
    private TextView mTvTitle;//toolbar名称
    private EditText mEditTextMissionTitle;//任务标题
    private EditText mEditTextMissionKeyWord;//任务关键字
    private EditText mEditTextMissionContent;//任务内容
    private EditText mEditTextStepDesc;//任务步骤描述
    private ImageView mImgAddStepPic;//添加步骤图片
    /**
     * Holds the first step's picture path or URL as text, and it is the only place the submit code
     * reads that path from; an empty text means the step has no picture.
     */
    private TextView mTvStepPicPath;//步骤图片的地址
    private ImageView mImgStepPic;//步骤图片
    private ImageView mImgDeleteStepPic;//删除步骤图片
    private LinearLayout mLayoutNeedSubmitPic;//是否需要提交图片
    private CheckBox mCbNeedSubmitPic;//是否需要提交图片
    private LinearLayout mLayoutMoreStep;//更多的任务步骤

    /**
     * Request code that onRequestPermissionsResult matches to recognise its own permission
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private PermissionsChecker permissionsChecker;

    /**
     * Both permissions must be held before the picker opens; they are checked and requested
     * together.
     */
    private String[] Permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };

    /**
     * Limit on the total number of steps, counting the fixed first step.
     */
    private static final int MAX_STEP_NUM = 9;//最大步骤数量
    /**
     * Counts the fixed first step plus every extra step on screen. For example, with 8 extra steps
     * it holds 9 and the add-step button only shows a warning.
     */
    private int alreadyAddStepNum = 1;//默认一个步骤

    /**
     * Extra step views in display order, matching the children added to mLayoutMoreStep. Submit
     * reads steps from this list, so every add and remove updates both the list and the layout.
     */
    private List<View> stepViewList = new ArrayList<View>();


    /**
     * Set to false when a permission request is denied, so the next onResume skips the picker once
     * and then sets it back to true.
     */
    private boolean isRequireCheck = true;
    /**
     * Set only after every requested permission is granted; onResume then opens the picker and
     * clears it.
     */
    private boolean isCanChooseStepPic = false;

    /**
     * Extra step view whose add-picture button was tapped last; onActivityResult writes the chosen
     * picture into it.
     */
    private View tempView;

    /**
     * Passed to the picker as its current selection and replaced by the picker's result in
     * onActivityResult.
     */
    private List<LocalMedia> selectMedia = new ArrayList<LocalMedia>();
    /**
     * True when the picture being picked belongs to the fixed first step, false when it belongs to
     * tempView.
     */
    private boolean isDefaultStep = true;

    /**
     * Category id, total number and unit price are taken from the loaded mission and copied
     * unchanged into the MissionBean built on submit.
     */
    private String mission_tag_id;
    private String totalNum;
    private String unitPrice;

    private String missionNo;
    /**
     * Reports back through the listener methods of this activity, which initData registers before
     * starting the load.
     */
    private GetMissionDetailController controller = new GetMissionDetailController();

    /**
     * Registers with the app-wide activity list and the event bus, then starts the mission load
     * and looks up the views. The load callbacks use mScrollView and the edit fields, so they must
     * arrive after initViews has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_publish_mission_info);
        // The action bar is hidden; the screen title goes into the layout's own title view
        // instead.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Needed so onEventMainThread receives events; it is paired with the unregister call in
        // onDestroy.
        EventManager.register(this);
        permissionsChecker = new PermissionsChecker(this);
        initData();
        initViews();
    }


    /**
     * Second half of the permission flow. After the system permission dialog closes, the activity
     * resumes; if onRequestPermissionsResult has set isCanChooseStepPic and the permissions are
     * now held, the picker opens here and the flag is cleared. After a denial, isRequireCheck is
     * false, so this resume does nothing and only resets it to true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            if (isCanChooseStepPic) {
                // The permissions are checked again here instead of trusting the grant result
                // alone.
                if (!permissionsChecker.lacksPermissions(Permissions)) {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(RePublishMissionInfoActivity.this, PictureMimeType.ofImage(), true, selectMedia);
                    isCanChooseStepPic = false;
                }
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * Unregisters from the event bus so no events reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    /**
     * 请求权限兼容低版本
     */
    private void requestPermission() {
        // 版本判断。当手机系统不低于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 请求权限
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * A full grant arms onResume to open the picker; any denial only suppresses the next onResume
     * check. Results with other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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

    /**
     * Reads the mission number from the intent and starts loading its details. getStringExtra
     * returns null when the extra is absent, and that value is passed on unchanged.
     */
    private void initData() {
        loadingDrawable = getResources().getDrawable(R.mipmap.loading);
        missionNo = getIntent().getStringExtra("missionNo");
        controller.setGetMissionDetailControllerListener(this);
        controller.loadMissionDetail(this, missionNo);
    }

    /**
     * Shows the loading dialog first, then binds the fixed views that ShowUI fills once the
     * mission data arrives.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载重发数据");
        loadingDialog.show();
        mScrollView = (ScrollView) findViewById(R.id.publish_mission_info_scroll_view);
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("发布任务");
        mLayoutMoreStep = (LinearLayout) findViewById(R.id.publish_mission_more_step_layout);
        mEditTextMissionTitle = (EditText) findViewById(R.id.publish_mission_title);
        mEditTextMissionKeyWord = (EditText) findViewById(R.id.publish_mission_key_word);
        mEditTextMissionContent = (EditText) findViewById(R.id.publish_mission_content);
        mEditTextStepDesc = (EditText) findViewById(R.id.publish_mission_step_desc);
        mImgAddStepPic = (ImageView) findViewById(R.id.publish_mission_add_step_pic);
        mImgStepPic = (ImageView) findViewById(R.id.publish_mission_step_pic);
        mImgDeleteStepPic = (ImageView) findViewById(R.id.publish_mission_delete_step_pic);
        mTvStepPicPath = (TextView) findViewById(R.id.publish_mission_step_pic_path);
        mLayoutNeedSubmitPic = (LinearLayout) findViewById(R.id.publish_mission_need_submit_pic_layout);
        mCbNeedSubmitPic = (CheckBox) findViewById(R.id.publish_mission_need_submit_pic_cb);

    }

    /**
     * Entry point for picking a step picture. It clears the pending-pick flag so an earlier grant
     * cannot reopen the picker. If a permission is missing it only requests it, and the picker is
     * opened later from onResume; otherwise it opens the picker at once. On versions below 23,
     * requestPermission does nothing.
     */
    private void ChooseStepPic() {
        isCanChooseStepPic = false;
        if (permissionsChecker.lacksPermissions(Permissions)) {
            requestPermission();
        } else {
            ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(RePublishMissionInfoActivity.this, PictureMimeType.ofImage(), true, selectMedia);
        }
    }

    /**
     * Fills the form from the loaded mission. Step 0 goes into the fixed first-step views, and
     * each later step gets a new inflated view with its own listeners. For example, a mission with
     * 3 steps fills the fixed views and inflates 2 views, raising alreadyAddStepNum from 1 to 3.
     */
    private void ShowUI(MissionBean missionBean) {
        // Stored for submit, because these values have no input field on this screen.
        mission_tag_id = missionBean.getCatgId();
        totalNum = missionBean.getTotalNum();
        unitPrice = missionBean.getUnitPrice();
        mEditTextMissionTitle.setText(missionBean.getTitle());
        mEditTextMissionKeyWord.setText(missionBean.getKeyWord());
        mEditTextMissionContent.setText(missionBean.getContent());
        // Each element is re-parsed from its JSON text into a MissionBean to read its description,
        // image URL and need-reply flag; a null or empty array leaves the fixed step as it is laid
        // out.
        JSONArray array = missionBean.getMissionDto();
        if (array != null && !array.isEmpty()) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MissionBean mb = JSON.parseObject(obj.toString(), MissionBean.class);

                if (i == 0) {
                    mEditTextStepDesc.setText(mb.getDescr());
                    mTvStepPicPath.setText(mb.getImg());
                    // A step without an image shows the add-picture button and hides the picture,
                    // its delete button and the need-submit-picture option.
                    if (TextUtils.isEmpty(mb.getImg())) {
                        mImgStepPic.setVisibility(View.GONE);
                        mImgDeleteStepPic.setVisibility(View.GONE);
                        mImgAddStepPic.setVisibility(View.VISIBLE);
                        mLayoutNeedSubmitPic.setVisibility(View.GONE);
                        mCbNeedSubmitPic.setChecked(false);
                    } else {
                        mImgStepPic.setVisibility(View.VISIBLE);
                        mImgDeleteStepPic.setVisibility(View.VISIBLE);
                        mImgAddStepPic.setVisibility(View.GONE);
                        mLayoutNeedSubmitPic.setVisibility(View.VISIBLE);
                        // Only the value "1" checks the box; any other value, including null,
                        // leaves it unchecked.
                        if ("1".equals(mb.getNeedReply())) {
                            mCbNeedSubmitPic.setChecked(true);
                        } else {
                            mCbNeedSubmitPic.setChecked(false);
                        }
                        // Caches in memory and on disk, and uses loadingDrawable for the loading,
                        // empty-URL and failure states.
                        DisplayImageOptions options;
                        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnLoading(loadingDrawable)
                                .showImageForEmptyUri(loadingDrawable)
                                .showImageOnFail(loadingDrawable)
                                .build();
                        ImageLoader.getInstance().displayImage(mb.getImg(), mImgStepPic, options);
                    }
                } else {
                    // 增加步骤数
                    alreadyAddStepNum++;
                    // Inflated with a null parent; it is attached later by addView on
                    // mLayoutMoreStep.
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_desc, null);
                    ImageView delete_step = (ImageView) view.findViewById(R.id.publish_mission_delete_step);
                    ImageView step_img = (ImageView) view.findViewById(R.id.publish_mission_step_pic);
                    ImageView add_img = (ImageView) view.findViewById(R.id.publish_mission_add_pic);
                    ImageView delete_img = (ImageView) view.findViewById(R.id.publish_mission_step_delete_pic);
                    EditText content_et = (EditText) view.findViewById(R.id.publish_mission_step_content);
                    TextView step_pic_path_tv = (TextView) view.findViewById(R.id.publish_mission_step_pic_path);
                    LinearLayout need_submit_pic_layout = (LinearLayout) view.findViewById(R.id.publish_mission_need_submit_pic_layout);
                    CheckBox need_submit_pic_cb = (CheckBox) view.findViewById(R.id.publish_mission_need_submit_pic_cb);

                    // The step's image URL is also written into its path text, which submit reads
                    // back as the step picture.
                    content_et.setText(mb.getDescr());
                    step_pic_path_tv.setText(mb.getImg());
                    if (TextUtils.isEmpty(mb.getImg())) {
                        step_img.setVisibility(View.GONE);
                        delete_img.setVisibility(View.GONE);
                        add_img.setVisibility(View.VISIBLE);
                        need_submit_pic_layout.setVisibility(View.GONE);
                        need_submit_pic_cb.setChecked(false);
                    } else {
                        step_img.setVisibility(View.VISIBLE);
                        delete_img.setVisibility(View.VISIBLE);
                        add_img.setVisibility(View.GONE);
                        need_submit_pic_layout.setVisibility(View.VISIBLE);
                        if ("1".equals(mb.getNeedReply())) {
                            need_submit_pic_cb.setChecked(true);
                        } else {
                            need_submit_pic_cb.setChecked(false);
                        }

                        DisplayImageOptions options;
                        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnLoading(loadingDrawable)
                                .showImageForEmptyUri(loadingDrawable)
                                .showImageOnFail(loadingDrawable)
                                .build();
                        ImageLoader.getInstance().displayImage(mb.getImg(), step_img, options);
                    }

                    // Removes this step from the layout, the step list and the count, so a new
                    // step can be added in its place.
                    delete_step.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLayoutMoreStep.removeView(view);
                            stepViewList.remove(view);
                            alreadyAddStepNum--;
                        }
                    });

                    // Clearing the path text is what removes the picture from the submitted step;
                    // the visibility changes only restore the add-picture state.
                    delete_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            step_img.setVisibility(View.GONE);
                            delete_img.setVisibility(View.GONE);
                            add_img.setVisibility(View.VISIBLE);
                            need_submit_pic_layout.setVisibility(View.GONE);
                            need_submit_pic_cb.setChecked(false);
                            step_pic_path_tv.setText("");
                        }
                    });


                    // Tapping anywhere on the option row toggles the need-submit-picture checkbox.
                    need_submit_pic_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (need_submit_pic_cb.isChecked()) {
                                need_submit_pic_cb.setChecked(false);
                            } else {
                                need_submit_pic_cb.setChecked(true);
                            }
                        }
                    });

                    // Registering a click listener again replaces the one set above, so the row
                    // keeps a single toggle.
                    need_submit_pic_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (need_submit_pic_cb.isChecked()) {
                                need_submit_pic_cb.setChecked(false);
                            } else {
                                need_submit_pic_cb.setChecked(true);
                            }
                        }
                    });

                    // Records this view as the target before picking, because the picker result
                    // comes back in onActivityResult with no reference to the step.
                    add_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tempView = view;
                            isDefaultStep = false;
                            ChooseStepPic();
                        }
                    });

                    // A path that does not contain the OSS endpoint is treated as a local file
                    // picked on this device and opened in the selector's preview, for example a
                    // path just chosen from the gallery. Otherwise the step's server URL opens in
                    // the big-picture viewer.
                    step_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String imageUrl = step_pic_path_tv.getText().toString().trim();
                            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains(ALiYunOssConfig.OSS_ENDPOINT)) {
                                //本地地址
                                List<LocalMedia> localMedias = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(imageUrl);
                                localMedias.add(localMedia);
                                PictureSelector.create(RePublishMissionInfoActivity.this).externalPicturePreview(0, localMedias);
                            } else {
                                //服务器地址
                                String imgUrl = mb.getImg();
                                if (!TextUtils.isEmpty(imgUrl)) Intent2LookBigPic.toLookBigPic(RePublishMissionInfoActivity.this, step_img, 0, imgUrl, imgUrl);
                            }
                        }
                    });
                    // Added to both collections so that submit and delete-step see the same set of
                    // steps.
                    stepViewList.add(view);
                    mLayoutMoreStep.addView(view);
                }
            }
        }
    }

    /**
     * Reveals the form and fills it from the loaded mission.
     */
    @Override
    public void onLoadMissionDetailSuccess(MissionBean missionBean) {
        if(loadingDialog != null) loadingDialog.dismiss();
        mScrollView.setVisibility(View.VISIBLE);
        ShowUI(missionBean);
    }

    /**
     * Hides the form and shows the server's message, or a default text when the message is empty.
     */
    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if(loadingDialog != null) loadingDialog.dismiss();
        mScrollView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(empty_msg)) {
            WarnMessage.ShowMessage(this, "暂无数据");
        } else {
            WarnMessage.ShowMessage(this, empty_msg);
        }
    }

    /**
     * Same handling as the empty case, with a separate default text for failures.
     */
    @Override
    public void onLoadFail(String error_msg) {
        if(loadingDialog != null) loadingDialog.dismiss();
        mScrollView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(error_msg)) {
            WarnMessage.ShowMessage(this, "获取失败");
        } else {
            WarnMessage.ShowMessage(this, error_msg);
        }
    }

    /**
     * Only the picker's CHOOSE_REQUEST result is handled. The first selected item becomes the
     * picture of the step chosen by isDefaultStep and tempView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                selectMedia.clear();
                // Replaces the selection list with the picker's result, which is passed back in as
                // the preselection on the next pick.
                selectMedia = PictureSelector.obtainMultipleResult(data);
                if (!selectMedia.isEmpty()) {
                    LocalMedia media = selectMedia.get(0); // 图片或者视频
                    // A missing item or an empty path shows a warning and leaves every step
                    // unchanged.
                    if (media == null || TextUtils.isEmpty(media.getPath())) {
                        WarnMessage.ShowMessage(this, "选择图片失败，请重新选择");
                        return;
                    }

                    String path;
                    // The final file is chosen from the crop and compression flags. For example,
                    // cut=true and compressed=false gives the crop path; cut=true and
                    // compressed=true falls to the second branch and gives the compressed path;
                    // neither flag gives the original path.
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
                    if (!TextUtils.isEmpty(path)) {
                        // A true isDefaultStep sends the picture to the fixed first step; false
                        // sends it to the extra step in tempView.
                        if (isDefaultStep) {
                            mImgStepPic.setVisibility(View.VISIBLE);
                            mImgAddStepPic.setVisibility(View.GONE);
                            mImgDeleteStepPic.setVisibility(View.VISIBLE);
                            mLayoutNeedSubmitPic.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage("file://" + path, mImgStepPic);
                            // Stores the local path as the step's picture, and submit reads it
                            // from this text.
                            mTvStepPicPath.setText(path);
                        } else {
                            // With no recorded target view, the picked picture is dropped.
                            if (tempView != null) {
                                TextView img_path_tv = (TextView) tempView.findViewById(R.id.publish_mission_step_pic_path);
                                ImageView step_img = (ImageView) tempView.findViewById(R.id.publish_mission_step_pic);
                                ImageView add_img = (ImageView) tempView.findViewById(R.id.publish_mission_add_pic);
                                ImageView delete_img = (ImageView) tempView.findViewById(R.id.publish_mission_step_delete_pic);
                                LinearLayout need_submit_pic_layout = (LinearLayout) tempView.findViewById(R.id.publish_mission_need_submit_pic_layout);
                                step_img.setVisibility(View.VISIBLE);
                                add_img.setVisibility(View.GONE);
                                delete_img.setVisibility(View.VISIBLE);
                                need_submit_pic_layout.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage("file://" + path, step_img);
                                img_path_tv.setText(path);
                            }
                        }
                    }
                }
                break;
        }
    }

    //EventBus的接收方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {

            // Event code 26901 closes this screen; every other code is ignored.
            case 26901:
                RePublishMissionInfoActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles clicks on the fixed views of the screen, including back, the first step's picture
     * controls, adding a step and going to the next page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back asks for confirmation before leaving, the same as the hardware back key.
                showAlertDialog();
                break;
            case R.id.publish_mission_content_layout://点击内容布局
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, then moves focus to the content field so the cursor
                // appears there.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextMissionContent.setFocusable(true);
                mEditTextMissionContent.requestFocus();//获取焦点 光标出现
                break;
            case R.id.publish_mission_add_step_pic://添加步骤图片
                // Marks the fixed first step as the target of the coming picker result.
                isDefaultStep = true;
                ChooseStepPic();
                break;
            case R.id.publish_mission_step_pic://步骤图片
                // Whatever is in the first step's path text is previewed as a local file; nothing
                // happens when the path is empty.
                String imageUrl = mTvStepPicPath.getText().toString().trim();
                if (!TextUtils.isEmpty(imageUrl)) {
                    //本地地址
                    List<LocalMedia> localMedias = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(imageUrl);
                    localMedias.add(localMedia);
                    PictureSelector.create(RePublishMissionInfoActivity.this).externalPicturePreview(0, localMedias);
                }
                break;
            // Clears the first step's picture and need-submit flag; the empty path text is what
            // submit treats as having no picture.
            case R.id.publish_mission_delete_step_pic://删除任务图片
                mImgStepPic.setVisibility(View.GONE);
                mImgAddStepPic.setVisibility(View.VISIBLE);
                mImgDeleteStepPic.setVisibility(View.GONE);
                mTvStepPicPath.setText("");
                mLayoutNeedSubmitPic.setVisibility(View.GONE);
                mCbNeedSubmitPic.setChecked(false);
                break;
            case R.id.publish_mission_need_submit_pic_layout://是否需要提交图片
                if (mCbNeedSubmitPic.isChecked()) {
                    mCbNeedSubmitPic.setChecked(false);
                } else {
                    mCbNeedSubmitPic.setChecked(true);
                }
                break;
            case R.id.publish_mission_need_submit_pic_cb://是否需要提交图片
                if (mCbNeedSubmitPic.isChecked()) {
                    mCbNeedSubmitPic.setChecked(false);
                } else {
                    mCbNeedSubmitPic.setChecked(true);
                }
                break;
            // Adds an empty extra step unless the total has reached MAX_STEP_NUM. For example, at
            // 8 the count becomes 9 and a view is added; at 9 only the warning appears.
            case R.id.publish_mission_add_step://添加新的步骤
                if (alreadyAddStepNum >= MAX_STEP_NUM) {
                    WarnMessage.ShowMessage(RePublishMissionInfoActivity.this, "最多只能添加9个步骤");
                } else {
                    // 增加步骤数
                    alreadyAddStepNum++;
                    // Same step layout as the loaded steps, but with no content, picture or flag
                    // prefilled.
                    View view = LayoutInflater.from(RePublishMissionInfoActivity.this).inflate(R.layout.layout_mission_desc, null);
                    ImageView delete_step = (ImageView) view.findViewById(R.id.publish_mission_delete_step);
                    ImageView step_img = (ImageView) view.findViewById(R.id.publish_mission_step_pic);
                    ImageView add_img = (ImageView) view.findViewById(R.id.publish_mission_add_pic);
                    ImageView delete_img = (ImageView) view.findViewById(R.id.publish_mission_step_delete_pic);
                    TextView step_pic_path_tv = (TextView) view.findViewById(R.id.publish_mission_step_pic_path);
                    LinearLayout need_submit_pic_layout = (LinearLayout) view.findViewById(R.id.publish_mission_need_submit_pic_layout);
                    CheckBox need_submit_pic_cb = (CheckBox) view.findViewById(R.id.publish_mission_need_submit_pic_cb);

                    // Undoes this step's addition in the layout, the step list and the count.
                    delete_step.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLayoutMoreStep.removeView(view);
                            stepViewList.remove(view);
                            alreadyAddStepNum--;
                        }
                    });

                    // Clearing the path text removes the picture from this step when it is
                    // submitted.
                    delete_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            step_img.setVisibility(View.GONE);
                            delete_img.setVisibility(View.GONE);
                            add_img.setVisibility(View.VISIBLE);
                            need_submit_pic_layout.setVisibility(View.GONE);
                            need_submit_pic_cb.setChecked(false);
                            step_pic_path_tv.setText("");
                        }
                    });

                    need_submit_pic_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (need_submit_pic_cb.isChecked()) {
                                need_submit_pic_cb.setChecked(false);
                            } else {
                                need_submit_pic_cb.setChecked(true);
                            }
                        }
                    });

                    need_submit_pic_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (need_submit_pic_cb.isChecked()) {
                                need_submit_pic_cb.setChecked(false);
                            } else {
                                need_submit_pic_cb.setChecked(true);
                            }
                        }
                    });

                    // Records this step as the picker target before the picture is chosen.
                    add_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tempView = view;
                            isDefaultStep = false;
                            ChooseStepPic();
                        }
                    });

                    // Steps added here only ever hold local paths, so the picture is always
                    // previewed as a local file.
                    step_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String imageUrl = step_pic_path_tv.getText().toString().trim();
                            if (!TextUtils.isEmpty(imageUrl)) {
                                //本地地址
                                List<LocalMedia> localMedias = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(imageUrl);
                                localMedias.add(localMedia);
                                PictureSelector.create(RePublishMissionInfoActivity.this).externalPicturePreview(0, localMedias);
                            }
                        }
                    });
                    stepViewList.add(view);
                    mLayoutMoreStep.addView(view);
                }
                break;
            // Validates the form, then builds the mission with the first step followed by the
            // extra steps, and opens the money page with it.
            case R.id.publish_mission_next://点击下一步
                String title = mEditTextMissionTitle.getText().toString();
                String keyWord = mEditTextMissionKeyWord.getText().toString();
                String content = mEditTextMissionContent.getText().toString();
                String stepDesc = mEditTextStepDesc.getText().toString();
                String stepPicPath = mTvStepPicPath.getText().toString();
                // The title is the only mission-level field that is required.
                if (TextUtils.isEmpty(title)) {
                    WarnMessage.ShowMessage(RePublishMissionInfoActivity.this, "请填写任务标题");
                    return;
                }

                // The first step needs either a description or a picture; having either one is
                // enough.
                if (TextUtils.isEmpty(stepDesc) && TextUtils.isEmpty(stepPicPath)) {
                    WarnMessage.ShowMessage(RePublishMissionInfoActivity.this, "请填写任务步骤信息");
                    return;
                }

                // Stops at the first extra step that has neither a description nor a picture, so
                // nothing is sent until every step has at least one of them.
                int i = 0;
                for (; i < stepViewList.size(); i++) {
                    EditText mEditTextContent = (EditText) stepViewList.get(i).findViewById(R.id.publish_mission_step_content);
                    TextView mTvImgPath = (TextView) stepViewList.get(i).findViewById(R.id.publish_mission_step_pic_path);
                    String moreStepDesc = mEditTextContent.getText().toString();
                    String moreStepPicPath = mTvImgPath.getText().toString();
                    if ((TextUtils.isEmpty(moreStepDesc) && TextUtils.isEmpty(moreStepPicPath))) {
                        WarnMessage.ShowMessage(RePublishMissionInfoActivity.this, "请完善任务步骤信息");
                        return;
                    }
                }
                MissionBean mission = new MissionBean();
                JSONArray stepArray = new JSONArray();
                // Content is copied even when empty, while keyword and category are set only when
                // non-empty.
                mission.setTitle(title);
                mission.setContent(content);
                if (!TextUtils.isEmpty(keyWord)) mission.setKeyWord(keyWord);
                // Unit price and total number are the values loaded with the mission, since this
                // page does not edit them.
                mission.setUnitPrice(unitPrice);
                mission.setTotalNum(totalNum);
                if (!TextUtils.isEmpty(mission_tag_id)) mission.setCatgId(mission_tag_id);
                MissionBean mb = new MissionBean();
                mb.setImg(stepPicPath);
                mb.setDescr(stepDesc);
                // The checkbox becomes the need-reply flag as "1" for checked and "0" for
                // unchecked, matching how ShowUI reads it back.
                if (mCbNeedSubmitPic.isChecked()) {
                    mb.setNeedReply("1");
                } else {
                    mb.setNeedReply("0");
                }
                // The fixed first step is always element 0 of the step array.
                stepArray.add(mb);
                // Extra steps follow in stepViewList order, which is their on-screen order.
                for (i = 0; i < stepViewList.size(); i++) {
                    EditText mEditTextContent = (EditText) stepViewList.get(i).findViewById(R.id.publish_mission_step_content);
                    TextView mTvImgPath = (TextView) stepViewList.get(i).findViewById(R.id.publish_mission_step_pic_path);
                    CheckBox mCbNeedSubmitPic = (CheckBox) stepViewList.get(i).findViewById(R.id.publish_mission_need_submit_pic_cb);
                    String moreStepDesc = mEditTextContent.getText().toString();
                    String moreStepPicPath = mTvImgPath.getText().toString();
                    MissionBean missionBean = new MissionBean();
                    missionBean.setDescr(moreStepDesc);
                    missionBean.setImg(moreStepPicPath);
                    if (mCbNeedSubmitPic.isChecked()) {
                        missionBean.setNeedReply("1");
                    } else {
                        missionBean.setNeedReply("0");
                    }
                    stepArray.add(missionBean);
                }
                mission.setSteps(stepArray);
                Intent intent = new Intent(RePublishMissionInfoActivity.this, RePublishMissionMoneyActivity.class);
                Bundle bundle = new Bundle();
                // The mission is passed as a Serializable extra under the key "mission".
                bundle.putSerializable("mission", mission);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the back key and asks for confirmation instead of closing at once; other keys keep
     * their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showAlertDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示Dialog
     */
    private void showAlertDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认取消发布任务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RePublishMissionInfoActivity.this.finish();
            }
        });
        // An empty handler still closes the dialog, since AlertDialog buttons dismiss it by
        // default.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

}
