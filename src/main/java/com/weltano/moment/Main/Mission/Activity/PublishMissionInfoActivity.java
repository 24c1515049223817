/*
 * Collects a new mission's category, title, keywords, content and up to nine steps, checks them,
 * and sends the result to PublishMissionMoneyActivity. Each step has a description, an optional
 * image path and a "needs submitted picture" flag; there is one fixed default step plus any step
 * views the user adds. Category tags arrive as a serialized MissionBean under "tag_list" and fill
 * a single-selection grid. Picking an image may first need a permission request; the grant result
 * sets flags that onResume reads to open the picker. onActivityResult then sends the chosen path
 * to the default step or to tempView, depending on isDefaultStep.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Mission.Adapter.MissionTagAdapter;
import com.weltano.moment.R;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, and onClick dispatches on the clicked view's id. Each added step
 * view gets its own anonymous listeners, and those listeners touch only that step's child widgets.
 */
public class PublishMissionInfoActivity extends AppCompatActivity implements View.OnClickListener {

    // 请求状态码
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Used for two jobs: testing whether any of Permissions is missing, and checking the grant
     * results from the permission callback.
     */
    private PermissionsChecker permissionsChecker;     // 权限检测器

    private TextView mTvTitle;//title
    private TextView mTvTagDesc;//任务分类说明
    private MyGridView myGridView;
    private LinearLayout mLayoutMoreStep;//更多步骤
    private EditText mEditTextMissionTitle;//任务标题
    private EditText mEditTextMissionKeyWord;//关键字
    private EditText mEditTextMissionContent;//任务内容
    private EditText mEditTextStepDesc;//步骤描述
    private ImageView mImgAddStepPic;//添加图片按钮
    private ImageView mImgStepPic;//步骤图片
    private ImageView mImgDeleteStepPic;//删除步骤图片按钮
    private TextView mTvStepPicPath;//步骤图片路径

    private LinearLayout mLayoutNeedSubmitPic;
    private CheckBox mCbNeedSubmitPic;//是否需要提交图片

    /**
     * Holds only the added step views, never the default step. Its order is both the display order
     * and the order in which steps are checked and serialized on publish.
     */
    private List<View> stepViewList = new ArrayList<>();
    /**
     * Passed to the picker as the current selection and replaced with the picker's result list in
     * onActivityResult.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    private MissionTagAdapter mAdapter;

    // 正在选择图片的附加步骤视图
    private View tempView;

    // 所需的全部权限
    private String[] Permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };

    /**
     * Set to false after a denial so that the next onResume opens no picker and simply resets it
     * to true.
     */
    private boolean isRequireCheck = true;             // 是否需要系统权限检测, 防止和系统提示框重叠
    /**
     * Set to true only when the permission callback reports that all permissions were granted;
     * onResume consumes it and clears it once the picker opens.
     */
    private boolean isCanChooseStepPic = false;

    // 最多步骤数
    private static final int MAX_STEP_NUM = 9;

    /**
     * Routes a picked image: true fills the default step's views, false fills the views of
     * tempView.
     */
    private boolean isDefaultStep = true;

    /**
     * Starts at 1 for the default step, goes up when a step is added and down when one is deleted,
     * so at most eight extra step views can exist.
     */
    private int alreadyAddStepNum = 1;//已有步骤数（含默认步骤）
    /**
     * Tag beans taken from the intent. When this list is empty, no grid adapter is set and
     * publishing does not require a category.
     */
    private List<MissionBean> list = new ArrayList<>();
    private MissionBean missionBean;
    /**
     * -1 means no tag is chosen; a tag click sets it to that tag's position.
     */
    private int selectedTagIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission);
        // The screen shows its title in its own layout view (layout_actionbar_title) instead of
        // the action bar.
        getSupportActionBar().hide();
        // Paired with unregister in onDestroy, so onEventMainThread only receives events while the
        // activity exists.
        EventManager.register(this);
        AppApplication.getInstances().addActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        // initData must run before initListener, which reads list, and initViews must run before
        // it too, because the tag listener uses myGridView and mTvTagDesc.
        initData();
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 权限授予后继续选择图片
        if (isRequireCheck) {
            if (isCanChooseStepPic) {
                if (!permissionsChecker.lacksPermissions(Permissions)) {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this,PictureMimeType.ofImage(),true,selectMedia);
                    isCanChooseStepPic = false;
                }
            }
        } else {
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    /**
     * Before Android M no request is made, so on those versions this path opens no picker.
     */
    private void requestPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    // 回调方法, 用于接收运行时权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. On success the picker is not opened here; it opens from
        // onResume, which runs after the permission dialog closes.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissionsChecker.hasAllPermission(grantResults)) {
                isRequireCheck = true;   // 需要系统权限检测
                isCanChooseStepPic = true;
            } else {
                isRequireCheck = false; // 不需要系统权限检测
            }
        }
    }

    private void initData(){
        // If the extra is missing, list stays empty and the publish step skips the category check.
        missionBean = (MissionBean)getIntent().getSerializableExtra("tag_list");
        if(missionBean != null){
            //发布任务分类
            list.addAll(missionBean.getTagList());
        }
    }

    private void initViews() {

        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("发布任务");
        myGridView = (MyGridView)findViewById(R.id.publish_mission_tag_list);//发布任务分类列表
        mTvTagDesc = (TextView)findViewById(R.id.publish_mission_tag_desc);//任务分类说明
        mLayoutMoreStep = (LinearLayout)findViewById(R.id.publish_mission_more_step_layout);//更多步骤
        mEditTextMissionTitle = (EditText)findViewById(R.id.publish_mission_title);//任务标题
        mEditTextMissionKeyWord = (EditText)findViewById(R.id.publish_mission_key_word);//关键字
        mEditTextMissionContent = (EditText)findViewById(R.id.publish_mission_content);//任务内容
        mEditTextStepDesc = (EditText)findViewById(R.id.publish_mission_step_desc);//步骤描述
        mImgAddStepPic = (ImageView)findViewById(R.id.publish_mission_add_step_pic);  //添加图片按钮
        mImgStepPic = (ImageView)findViewById(R.id.publish_mission_step_pic);  //步骤图片
        mImgDeleteStepPic = (ImageView)findViewById(R.id.publish_mission_delete_step_pic); //删除图片按钮
        mTvStepPicPath = (TextView)findViewById(R.id.publish_mission_step_pic_path); //步骤图片路径
        mLayoutNeedSubmitPic = (LinearLayout)findViewById(R.id.publish_mission_need_submit_pic_layout);
        mCbNeedSubmitPic = (CheckBox)findViewById(R.id.publish_mission_need_submit_pic_cb);
    }

    private void initListener(){
        // With no tags, no adapter is attached and selectedTagIndex stays -1.
        if(list.isEmpty()){
            return;
        }
        // Every tag starts unselected so the grid matches selectedTagIndex = -1.
        for(int i = 0;i < list.size();i++){
            list.get(i).setTagIsSelected("0");
        }
        mAdapter = new MissionTagAdapter(PublishMissionInfoActivity.this,list);
        mAdapter.setOnTagClickListener(new MissionTagAdapter.onTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Marks only the tapped tag "1" and every other tag "0", then redraws the grid.
                // For example, tapping position 2 of four tags gives flags 0,0,1,0. The
                // description view shows that tag's description after the "说明：" prefix, or is
                // hidden when the description is empty.
                selectedTagIndex = position;
                for(int i = 0;i < list.size();i++){
                    if(i == position){
                        list.get(i).setTagIsSelected("1");
                        selectedTagIndex = position;
                        if(!TextUtils.isEmpty(list.get(i).getTagDesc())){
                            mTvTagDesc.setVisibility(View.VISIBLE);
                            mTvTagDesc.setText("说明："+list.get(i).getTagDesc());
                        }else{
                            mTvTagDesc.setVisibility(View.GONE);
                        }
                    }else{
                        list.get(i).setTagIsSelected("0");
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        myGridView.setAdapter(mAdapter);
    }

    //选择步骤图片
    private void ChooseStepPic(){
        // Clears any stale grant flag first, so the picker opens again only after a fresh grant in
        // onRequestPermissionsResult.
        isCanChooseStepPic = false;
        if (permissionsChecker.lacksPermissions(Permissions)) {
            requestPermission();
        } else {
            ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this,PictureMimeType.ofImage(),true,selectMedia);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // The on-screen back button asks for confirmation before leaving, the same as the
                // hardware back key.
                showAlertDialog();
                break;
            case R.id.to_look_mission_desc_info://查看任务发布说明
                Intent to_look_mission_desc = new Intent(PublishMissionInfoActivity.this, PublishMissionDescActivity.class);
                startActivity(to_look_mission_desc);
                break;
            case R.id.publish_mission_content_layout:
                // Toggles the soft keyboard and moves focus to the content field, so tapping
                // anywhere in the content area starts editing it.
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextMissionContent.setFocusable(true);
                mEditTextMissionContent.requestFocus();
                break;
            case R.id.publish_mission_add_step_pic://添加步骤图片
                // Must be set before the picker opens so that onActivityResult fills the default
                // step's image views.
                isDefaultStep = true;
                ChooseStepPic();
                break;
            case R.id.publish_mission_step_pic://预览步骤图片
                // The hidden path text view is where the step's image path is stored. When it is
                // empty there is no image, and no preview opens.
                String imageUrl = mTvStepPicPath.getText().toString().trim();
                if(!TextUtils.isEmpty(imageUrl)){
                    List<LocalMedia> localMedias = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(imageUrl);
                    localMedias.add(localMedia);
                    PictureSelector.create(PublishMissionInfoActivity.this)
                            .externalPicturePreview(0,localMedias);
                }
                break;
            case R.id.publish_mission_delete_step_pic://删除步骤图片
                // Restores the add button, clears the stored path, and hides and unchecks the
                // submit-picture flag, so a step without an image sends needReply "0".
                mImgStepPic.setVisibility(View.GONE);
                mImgAddStepPic.setVisibility(View.VISIBLE);
                mImgDeleteStepPic.setVisibility(View.GONE);
                mTvStepPicPath.setText("");
                mLayoutNeedSubmitPic.setVisibility(View.GONE);
                mCbNeedSubmitPic.setChecked(false);
                break;
            case R.id.publish_mission_need_submit_pic_layout://是否需要提交图片
                // Tapping the surrounding row flips the checkbox's state.
                if(mCbNeedSubmitPic.isChecked()){
                    mCbNeedSubmitPic.setChecked(false);
                }else{
                    mCbNeedSubmitPic.setChecked(true);
                }
                break;
            case R.id.publish_mission_need_submit_pic_cb:
                if(mCbNeedSubmitPic.isChecked()){
                    mCbNeedSubmitPic.setChecked(false);
                }else{
                    mCbNeedSubmitPic.setChecked(true);
                }
                break;
            case R.id.publish_mission_add_step://添加更多步骤
                // The count includes the default step. After eight added steps it reaches 9, and
                // the next tap only shows the warning.
                if(alreadyAddStepNum >= MAX_STEP_NUM){
                    WarnMessage.ShowMessage(PublishMissionInfoActivity.this,"最多只能添加9个步骤");
                }else{
                    alreadyAddStepNum ++;
                    // Inflated without a parent and attached to mLayoutMoreStep below. Children
                    // are looked up inside this view, so each step's listeners act on their own
                    // widgets only.
                    View view = LayoutInflater.from(PublishMissionInfoActivity.this).inflate(R.layout.layout_mission_desc,null);
                    final ImageView delete_step = (ImageView)view.findViewById(R.id.publish_mission_delete_step);
                    final ImageView step_img = (ImageView)view.findViewById(R.id.publish_mission_step_pic);
                    final ImageView add_img = (ImageView)view.findViewById(R.id.publish_mission_add_pic);
                    final ImageView delete_img = (ImageView)view.findViewById(R.id.publish_mission_step_delete_pic);
                    final TextView step_pic_path_tv = (TextView)view.findViewById(R.id.publish_mission_step_pic_path);
                    final LinearLayout need_submit_pic_layout = (LinearLayout)view.findViewById(R.id.publish_mission_need_submit_pic_layout);
                    final CheckBox need_submit_pic_cb = (CheckBox)view.findViewById(R.id.publish_mission_need_submit_pic_cb);
                    //删除步骤
                    delete_step.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the step from both the layout and stepViewList, and lowers
                            // the count to free a slot under MAX_STEP_NUM.
                            mLayoutMoreStep.removeView(view);
                            stepViewList.remove(view);
                            alreadyAddStepNum --;
                        }
                    });

                    //删除图片
                    delete_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resets this step to the no-image state, in the same way the default
                            // step's delete button does.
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
                            if(need_submit_pic_cb.isChecked()){
                                need_submit_pic_cb.setChecked(false);
                            }else{
                                need_submit_pic_cb.setChecked(true);
                            }
                        }
                    });
                    //添加步骤图片
                    add_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records which added step asked for an image; with isDefaultStep
                            // false, onActivityResult writes the result into this view.
                            tempView = view;
                            isDefaultStep = false;
                            ChooseStepPic();
                        }
                    });
                    //浏览大图
                    step_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Previews the image path stored in this step's hidden path view, and
                            // only when that path is not empty.
                            String imageUrl = step_pic_path_tv.getText().toString().trim();
                            if(!TextUtils.isEmpty(imageUrl)){
                                List<LocalMedia> localMedias = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(imageUrl);
                                localMedias.add(localMedia);
                                PictureSelector.create(PublishMissionInfoActivity.this)
                                        .externalPicturePreview(0,localMedias);
                            }
                        }
                    });
                    // Appending here keeps stepViewList in the same order as the views in the
                    // layout.
                    stepViewList.add(view);
                    mLayoutMoreStep.addView(view);
                }
                break;
            case R.id.publish_mission_next://发布任务
                String title = mEditTextMissionTitle.getText().toString();
                String keyWord = mEditTextMissionKeyWord.getText().toString();
                String content = mEditTextMissionContent.getText().toString();
                String stepDesc = mEditTextStepDesc.getText().toString();
                String stepPicPath = mTvStepPicPath.getText().toString();
                // A category is required only when tags were supplied; break leaves onClick
                // without publishing.
                if(list!=null && !list.isEmpty()){
                    //判断是否选择发布任务分类
                    if(selectedTagIndex < 0){
                        WarnMessage.ShowMessage(PublishMissionInfoActivity.this,"请先选择发布任务的分类");
                        break;
                    }
                }
                // Only the title is required. Content is set on the bean even when empty, and the
                // keyword only when non-empty.
                if(TextUtils.isEmpty(title)){
                    WarnMessage.ShowMessage(PublishMissionInfoActivity.this,"请填写任务标题");
                }else{
                    // The default step needs a description or an image, or both.
                    if(TextUtils.isEmpty(stepDesc) && TextUtils.isEmpty(stepPicPath)){
                        WarnMessage.ShowMessage(PublishMissionInfoActivity.this,"请填写任务步骤信息");
                        break;
                    }
                    // Every added step also needs a description or an image; return stops the
                    // publish at the first incomplete step.
                    for(int i = 0; i < stepViewList.size();i++){
                        EditText mEditTextContent = (EditText)stepViewList.get(i).findViewById(R.id.publish_mission_step_content);
                        TextView mTvImgPath = (TextView)stepViewList.get(i).findViewById(R.id.publish_mission_step_pic_path);
                        String moreStepDesc = mEditTextContent.getText().toString();
                        String moreStepPicPath = mTvImgPath.getText().toString();
                        if(TextUtils.isEmpty(moreStepDesc) && TextUtils.isEmpty(moreStepPicPath)){
                            WarnMessage.ShowMessage(PublishMissionInfoActivity.this,"请完善任务步骤信息");
                            return;
                        }
                    }
                    final MissionBean mission = new MissionBean();
                    JSONArray stepArray = new JSONArray();
                    mission.setTitle(title);
                    mission.setContent(content);
                    if(!TextUtils.isEmpty(keyWord)){
                        mission.setKeyWord(keyWord);
                    }
                    // Copies the selected tag's category id, missionRp, lowest price and both
                    // expiry dates into the mission. The index is valid here because of the
                    // earlier check.
                    if(!list.isEmpty()){
                        // selectedTagIndex is at least 0 here because of the check above whenever the
                        // list is not empty.
                        mission.setCatgId(list.get(selectedTagIndex).getCatgId());
                        mission.setMissionRp(list.get(selectedTagIndex).getMissionRp());
                        mission.setLowestPrice(list.get(selectedTagIndex).getLowestPrice());
                        mission.setReviewExpireDate(list.get(selectedTagIndex).getReviewExpireDate());
                        mission.setSubExpireDate(list.get(selectedTagIndex).getSubExpireDate());
                    }
                    // The default step always comes first in the steps array, with needReply "1"
                    // if its checkbox is ticked and "0" otherwise.
                    MissionBean mb = new MissionBean();
                    mb.setImg(stepPicPath);
                    mb.setDescr(stepDesc);
                    if(mCbNeedSubmitPic.isChecked()){
                        mb.setNeedReply("1");
                    }else{
                        mb.setNeedReply("0");
                    }
                    stepArray.add(mb);
                    // Added steps follow in stepViewList order. The local mCbNeedSubmitPic
                    // declared below shadows the field, so inside this loop it means the step's
                    // own checkbox.
                    for(int i = 0; i < stepViewList.size();i++){
                        EditText mEditTextContent = (EditText)stepViewList.get(i).findViewById(R.id.publish_mission_step_content);
                        TextView mTvImgPath = (TextView)stepViewList.get(i).findViewById(R.id.publish_mission_step_pic_path);
                        CheckBox mCbNeedSubmitPic = (CheckBox)stepViewList.get(i).findViewById(R.id.publish_mission_need_submit_pic_cb);
                        String moreStepDesc = mEditTextContent.getText().toString();
                        String moreStepPicPath = mTvImgPath.getText().toString();
                        MissionBean missionBean = new MissionBean();
                        missionBean.setDescr(moreStepDesc);
                        missionBean.setImg(moreStepPicPath);
                        if(mCbNeedSubmitPic.isChecked()){
                            missionBean.setNeedReply("1");
                        }else{
                            missionBean.setNeedReply("0");
                        }
                        stepArray.add(missionBean);
                    }
                    mission.setSteps(stepArray);
                    if(stepArray == null || stepArray.isEmpty()){
                        WarnMessage.ShowMessage(PublishMissionInfoActivity.this,"请完善任务步骤信息");
                        break;
                    }
                    // haveImg becomes true once any step has an image path. isNeedReply becomes
                    // true only for a step that has both an image and needReply "1", and the loop
                    // stops at that step. For example, steps (image, "0") and (no image, "1") give
                    // haveImg true and isNeedReply false.
                    boolean haveImg = false;
                    boolean isNeedReply = false;
                    for(int i = 0; i < stepArray.size(); i ++){
                        MissionBean mBean = (MissionBean)stepArray.get(i);
                        if(!TextUtils.isEmpty(mBean.getImg())){
                            haveImg = true;
                            if("1".equals(mBean.getNeedReply())){
                                isNeedReply = true;
                                break;
                            }
                        }
                    }
                    // If no step has an image, or no imaged step asks for a reply, the user must
                    // confirm a warning first; otherwise the mission goes straight to the money
                    // screen.
                    if(!haveImg || !isNeedReply){
                        showAlertDialogToNext(haveImg,mission);
                    }else{
                        Intent intent = new Intent(PublishMissionInfoActivity.this,PublishMissionMoneyActivity.class);
                        Bundle bundle = new Bundle();
                        // The next screen reads the mission from the "mission" key.
                        bundle.putSerializable("mission",mission);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片、视频、音频选择结果回调
        switch (requestCode){
            // Only the picker's request code is handled, and other codes are ignored.
            case PictureConfig.CHOOSE_REQUEST:
                selectMedia.clear();
                // The picker's result list replaces the field, and only its first item is used
                // below.
                selectMedia = PictureSelector.obtainMultipleResult(data);
                if(selectMedia!=null && !selectMedia.isEmpty()){
                    //图片或者视频的显示
                    LocalMedia media = selectMedia.get(0);
                    if(media == null){
                        WarnMessage.ShowMessage(PublishMissionInfoActivity.this,"选择图片失败，请重新选择");
                        return;
                    }
                    String path;
                    // A picture that was cropped but not compressed uses the crop path. A
                    // compressed picture uses the compress path, whether or not it was also
                    // cropped. Otherwise the original path is used. For example, cropped and
                    // compressed gives the compress path.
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
                    // An empty path leaves every view unchanged.
                    if(!TextUtils.isEmpty(path)){
                        if(isDefaultStep){
                            mImgStepPic.setVisibility(View.VISIBLE);
                            mImgAddStepPic.setVisibility(View.GONE);
                            mImgDeleteStepPic.setVisibility(View.VISIBLE);
                            mLayoutNeedSubmitPic.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage("file://"+path,mImgStepPic);
                            mTvStepPicPath.setText(path);
                        }else{
                            // If no added step is recorded in tempView, the picked image is
                            // dropped.
                            if(tempView != null){
                                TextView img_path_tv = (TextView) tempView.findViewById(R.id.publish_mission_step_pic_path);
                                ImageView step_img = (ImageView) tempView.findViewById(R.id.publish_mission_step_pic);
                                ImageView add_img = (ImageView) tempView.findViewById(R.id.publish_mission_add_pic);
                                ImageView delete_img = (ImageView) tempView.findViewById(R.id.publish_mission_step_delete_pic);
                                LinearLayout need_submit_pic_layout = (LinearLayout) tempView.findViewById(R.id.publish_mission_need_submit_pic_layout);
                                step_img.setVisibility(View.VISIBLE);
                                add_img.setVisibility(View.GONE);
                                delete_img.setVisibility(View.VISIBLE);
                                need_submit_pic_layout.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage("file://"+path, step_img);
                                img_path_tv.setText(path);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread. Only event code 26901 is acted on, and it closes this screen; other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 26901:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听返回键 退出
        // The back key opens the cancel confirmation instead of finishing, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回值是true，则已经将该事件完全处理了，如果返回值为false（或者调用父类方法)，那么Android系统将会来继续处理该事件
            showAlertDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出提示框
    private void showAlertDialog(){
        // "是" finishes the activity, and "否" only dismisses the dialog, so the entered data stays
        // on screen.
        AlertDialog.Builder builder=new AlertDialog.Builder(PublishMissionInfoActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认取消发布任务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    private void showAlertDialogToNext(boolean haveImg, final MissionBean mission){
        String message = "";
        // Without any image, the dialog warns that takers may be unable to complete the mission.
        // With images but no reply flag, it warns that takers may be unable to upload a completion
        // screenshot.
        if(!haveImg){
            message = "您没有添加任何任务示例图片,可能导致接任务者无法正常完成任务,是否继续发布任务?";
        }else{
            message = "您没有勾选任务是否需要截图认证,可能导致接任务者无法上传任务完成效果图,是否继续发布任务?";
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(PublishMissionInfoActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming starts the money screen with the same mission bean and leaves this
                // activity on the back stack.
                Intent intent = new Intent(PublishMissionInfoActivity.this,PublishMissionMoneyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mission",mission);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

}
