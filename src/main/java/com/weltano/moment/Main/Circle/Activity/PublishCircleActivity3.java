/*
 * Lets the user compose and publish a circle post made of text, up to Constant.maxSelectNum
 * pictures, an optional chosen product, an optional red envelope (total amount and count) and a
 * recruit-agent switch. Pictures come from PictureConfig's picker after a runtime permission
 * check; when the grant arrives asynchronously, onResume opens the picker. On publish, onClick
 * validates the input and shows a loading dialog. It then either posts straight to the server, or
 * uploads every compressed image and then every thumbnail to OSS one at a time, each success
 * callback starting the next upload. When the last upload finishes, the handler joins the returned
 * keys with semicolons and posts the JSON. sharePathList and shareCompressList are kept
 * index-aligned throughout, and mData and ALiPathList hold all originals followed by all
 * thumbnails.
 */
package com.weltano.moment.Main.Circle.Activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.KeyboardUtils;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Adapter.GridImageAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Me.Activity.GoodsBankActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.FullyGridLayoutManager;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureUtil;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NoScrollRecyclerView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener, so the cancel, submit, content-area and choose-goods clicks are
 * all routed to onClick below by view id.
 */
public class PublishCircleActivity3 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Screen coordinates of the last ACTION_DOWN on the content layout; the long-click callback
     * gets no coordinates, so the touch listener stores them here for the paste popup.
     */
    private int rawX = 0;
    private int rawY = 0;
    private ImageView mImgGoods; //商品小图
    private TextView mTvTitle,mTvGoodsName;
    private EditText mEditTextShareContent,mEditTextShareRedEnvelopeMoney,mEditTextShareRedEnvelopeCount; //朋友圈的文字内容
    private String productId; // 发布的商品id
    /**
     * Copied from the switch on each publish and sent as-is in the JSON body.
     */
    private String proxy = "2"; //招募代理 1：招募，2：不招募
    private String shareContent; //朋友圈的文字内容
    /**
     * Both red-envelope fields are written only after onClick's checks pass; zero in either means
     * no red packet is attached to the request.
     */
    private int redEnvelopeCount = 0; //红包个数
    private double redEnvelopeMoney = 0; //红包总金额
    /**
     * Entry i here and entry i in shareCompressList describe the same picture, so additions and
     * removals must touch both lists at the same index.
     */
    private List<String> sharePathList = new ArrayList<>();  //朋友圈图片的完整路径
    private List<String> shareCompressList = new ArrayList<>();  //朋友圈图片的压缩路径
    /**
     * Rebuilt on each submission as all originals followed by all thumbnails, e.g. two pictures
     * give [orig0, orig1, thumb0, thumb1].
     */
    private List<String> mData = new ArrayList<>();  //上传阿里云之前的所有的图片路径
    /**
     * Object keys returned by OSS, in the same order as mData, because uploads run strictly one
     * after another.
     */
    private List<String> ALiPathList = new ArrayList<>();  //上传阿里之后的所有的图片路径
    /**
     * Index into mData of the next file to upload, which is also the count of uploads that have
     * succeeded so far.
     */
    private int flag = 0; //图片视频上传标志
    private StringBuilder sbSharePath,sbShareCompressPath; //阿里云服务器上面的地址，一个原始地址，一个压缩地址
    private LoadingDialog loadingDialog;
    private LinearLayout mLayoutCircleContent,productLayout; //分享内容布局，选中的商品布局
    private SwitchButton mSwitchRecruitmentAgent; //招募代理
    private FunctionOptions options;
    private GridImageAdapter adapter;
    private NoScrollRecyclerView recyclerView;
    /**
     * Shared with the adapter and handed to the picker options so the picker starts with the
     * current selection.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private PermissionsChecker permissionsChecker; // 权限检测器
    private static final  int PERMISSION_REQUEST_CODE = 1; // 权限请求码
    // 所需的全部权限
    private String[] Permissions = {WRITE_EXTERNAL_STORAGE, CAMERA};
    /**
     * When false, the next onResume skips opening the picker once and resets this to true; it is
     * set false after a denied permission request.
     */
    private boolean isRequireCheck = true; //是否需要系统权限检测
    /**
     * Set by a successful permission grant and consumed by onResume, so the picker opens exactly
     * once after the permission dialog closes.
     */
    private boolean isCanChoosePic = false; //是否可以选择图片
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle3);
        // The built-in action bar is hidden because the layout supplies its own title view.
        getSupportActionBar().hide();
        // Registers this screen with the application's activity list.
        AppApplication.getInstances().addActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        initViews();
        initListener();
        // Must run after initViews; it wires the picture grid and its click handlers.
        ChoosePic(); //选择图片
    }

    private void initListener() {
        // Shows the paste popup at the last touch-down point; returning false leaves the long
        // click unconsumed.
        mLayoutCircleContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShowPopWindow(rawX,rawY);
                return false;
            }
        });
        // Touch events reach this listener before the long click fires, so rawX and rawY are
        // current when the popup opens; returning false lets the view still detect the long press.
        mLayoutCircleContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        rawX = (int)event.getRawX();
                        rawY = (int)event.getRawY();
                        break;
                }
                return false;
            }
        });
        //编辑框只能输入1500个字
        mEditTextShareContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Truncates to the first 1500 characters, e.g. pasting into 1400 existing
                // characters to reach 1700 deletes the last 200. The delete re-enters this
                // callback, but the length is then 1500, so it stops.
                if(editable.length()>1500){
                    Toast.makeText(PublishCircleActivity3.this, "最多输入1500个字",Toast.LENGTH_SHORT).show();
                    editable.delete(1500, editable.length());
                }
            }
        });
        mEditTextShareContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Keeps the parent from intercepting down and move gestures so the EditText can
                // scroll its own text; the parent may intercept again after the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((event.getAction() == MotionEvent.ACTION_UP)) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    private void ShowPopWindow(int x,int y) {
        // A new popup is built on every long press; the field keeps only the latest one, which the
        // click handler dismisses.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(10,10,10,10);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); //调用系统的粘贴板
                // Read before inserting, because setSelection below moves the cursor to the end.
                int index = mEditTextShareContent.getSelectionStart(); //获取当前光标位置
                //粘贴板有内容才能增加到编辑框里面
                if (copy != null && !TextUtils.isEmpty(copy.getText())) {
                    String text = copy.getText().toString(); //粘贴板的内容
                    Editable edit = mEditTextShareContent.getEditableText();//获取EditText的文字
                    // Inserts inside the text when the cursor lies before its end; a cursor at the
                    // end, or -1 when there is no selection, falls through to append.
                    if (index >= 0 && index < edit.length()) {
                        edit.insert(index, text);//光标所在位置插入文字
                    } else {
                        edit.append(text);
                    }
                    // Puts the cursor after all the text, not after the pasted part, whatever the
                    // insert position was.
                    mEditTextShareContent.setSelection(mEditTextShareContent.getText().length());
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(tv);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
        popupWindow.setFocusable(true);
        // 设置可触摸
        popupWindow.setTouchable(true);
        // 设置点击外边可以使popupwindow消失
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ColorDrawable dw = new ColorDrawable(0);
        // Also makes the popup background transparent, so only the TextView's rounded drawable
        // shows.
        popupWindow.setBackgroundDrawable(dw);
        // With NO_GRAVITY, x and y are offsets from the screen's top-left corner, so the popup
        // appears at the raw touch point.
        popupWindow.showAtLocation(mLayoutCircleContent, Gravity.NO_GRAVITY,x,y);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 权限获取后打开图片选择
        if (isRequireCheck) {
            if (isCanChoosePic) {
                // The permissions are checked again here; the picker opens only if none is still
                // missing.
                if (!permissionsChecker.lacksPermissions(Permissions)) {
                    if (Constant.mode){//如果有拍照功能，点击事件执行默认拍照
                        PictureConfig.getInstance().init(options).startOpenCamera(this, resultCallback);
                    } else { //没有拍照功能，点击事件item，跳转到图片界面
                        PictureConfig.getInstance().init(options).openPhoto(this, resultCallback);
                    }
                    // Cleared so later resumes, such as returning from the picker itself, do not
                    // reopen it.
                    isCanChoosePic = false;
                }
            }
        } else {
            // Consumes the denial once so the next resume checks normally again.
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any soft keyboard still shown for this activity.
        KeyboardUtils.hideSoftInput(this); //隐藏键盘
    }

    private void requestPermission() { //请求系统权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests both the storage and camera permissions together; the outcome arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Every requested permission must be granted; a partial grant counts as a denial.
            if (permissionsChecker.hasAllPermission(grantResults)) {
                isRequireCheck = true;
                isCanChoosePic = true; //系统权限获取到了，可以选择图片
            } else {
                isRequireCheck = false;
            }
        }
    }

    //视图初始化
    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.publish_circle_title);
        mTvGoodsName = (TextView) findViewById(R.id.publish_circle_goods_name); //选中的商品名称
        mImgGoods = (ImageView) findViewById(R.id.publish_circle_goods_img); //选中的商品图片
        mLayoutCircleContent = (LinearLayout) findViewById(R.id.circle_share_content_layout); //分享内容布局
        productLayout = (LinearLayout) findViewById(R.id.circle_share_product_layout); //选中的商品布局
        mEditTextShareContent = (EditText) findViewById(R.id.circle_share_content); //输入的内容
        mEditTextShareRedEnvelopeMoney = (EditText) findViewById(R.id.publish_circle_red_envelope_money); //红包金额
        mEditTextShareRedEnvelopeCount = (EditText) findViewById(R.id.publish_circle_red_envelope_count); //红包个数
        mSwitchRecruitmentAgent = (SwitchButton) findViewById(R.id.circle_goods_recruitment_agent); //招募代理

        mTvTitle.setText("发分享圈");
    }

    //选择图片
    private void ChoosePic() {
        recyclerView = (NoScrollRecyclerView) findViewById(R.id.recycler);
        // Grid of four columns, laid out by FullyGridLayoutManager inside a NoScrollRecyclerView.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false); //4个图片为一行
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectMedia);
        // The adapter is told the same maximum that the picker options use.
        adapter.setSelectMax(Constant.maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Constant.selectType picks the preview kind: 1 for pictures, 2 for video; other
                // values do nothing.
                switch (Constant.selectType) {
                    case 1:
                        // 预览图片
                        PictureConfig.getInstance().externalPicturePreview(PublishCircleActivity3.this, position, selectMedia);
                        break;
                    case 2:
                        // 预览视频
                        if (selectMedia.size() > 0) {
                            PictureConfig.getInstance().externalPictureVideo(PublishCircleActivity3.this, selectMedia.get(position).getPath());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Resets upload state on every submission, so a retry after a failed upload starts again from
     * the first file.
     */
    private void SubmitSharePic2ALiYun() {
        //将本地的原图压缩图添加进集合
        mData.clear();
        ALiPathList.clear();
        flag = 0; //初始为0，调用提交数据到服务，最后flag的值应该是原图以及压缩图的总数
        for (int i = 0; i < sharePathList.size(); i++) {
            mData.add(sharePathList.get(i));
        }
        for (int i = 0; i < shareCompressList.size(); i++) {
            mData.add(shareCompressList.get(i));
        }
        // With nothing to upload, the post is sent with empty picture fields, which
        // SubmitShareContent2Server leaves out.
        if (mData.isEmpty()) {
            SubmitShareContent2Server("","");
        } else {
            UploadSharePathPic(); //递归上传图片，然后返回它的ALI地址
        }
    }

    /**
     * 上传朋友圈图片
     */
    private void UploadSharePathPic() {
        // Picks the OSS key kind from the position: with two pictures, flag 0 and 1 use
        // MOMENT_MAX_PIC and flag 2 and 3 use MOMENT_MIN_PIC.
        String type = null;
        if (flag < sharePathList.size()) {
            type = ALiYunOssConfig.MOMENT_MAX_PIC;
        } else if (flag >= sharePathList.size() && flag < (sharePathList.size() + shareCompressList.size())) {
            type = ALiYunOssConfig.MOMENT_MIN_PIC;
        }

        // Uploads mData[flag] under a freshly generated key; the callback's flag parameter shadows
        // the field, so the field is reached through PublishCircleActivity3.this.
        ALiYunOssConfig.getInstance(this).UploadFile(GetOSSObjectKey.getShareObjectKey(type), mData.get(flag),
                flag, new ALiYunOssConfig.UploadFileCallBack() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String ALiYunObjectKey, int flag) {
                        // Each success starts the next upload, so files go up strictly in sequence
                        // and ALiPathList keeps mData's order; the final step is handed to the
                        // handler.
                        if (!TextUtils.isEmpty(ALiYunObjectKey)) { //ALiYunObjectKey不为空
                            PublishCircleActivity3.this.flag++; //阿里云图片上传标志加1
                            ALiPathList.add(ALiYunObjectKey); //将上传后返回的图片地址存进List集合里面
                            if (PublishCircleActivity3.this.flag < mData.size()) {
                                UploadSharePathPic(); //继续递归上传图片
                            } else {
                                handler.sendEmptyMessage(1); //图片上传完毕，提交数据
                            }
                        } else {
                            // An empty key stops the chain; nothing further is uploaded or posted.
                            handler.sendEmptyMessage(3);
                        }
                    }
                    @Override
                    public void onFail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String path) {
                        // A failed upload also stops the chain; the keys gathered so far are
                        // discarded at the next submission.
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * 提交朋友圈内容到服务器
     */
    private void SubmitShareContent2Server(String sharePath, String shareCompressPath) {
        // circleShare is the request body; cs is used only to build the nested red-packet object.
        CircleShare circleShare = new CircleShare();
        CircleShare cs = new CircleShare();
        // Amount and count become strings, e.g. 10.5 and 3 give "10.5" and "3"; a whole amount
        // such as 10 is written as "10.0".
        if (redEnvelopeMoney != 0&&redEnvelopeCount!=0){
            cs.setAmount(redEnvelopeMoney+"");//红包金额
            cs.setCount(redEnvelopeCount+""); //红包个数
            circleShare.setRedPacketDto((JSONObject) JSON.toJSON(cs));
        }

        // Empty paths leave the field unset, and fastjson omits null fields by default, so a post
        // without pictures carries no picture keys.
        if (!TextUtils.isEmpty(sharePath))
            circleShare.setPic(sharePath); //原图地址
        if (!TextUtils.isEmpty(shareCompressPath))
            circleShare.setScalePic(shareCompressPath); //缩略图地址
        if (!TextUtils.isEmpty(productId))
            circleShare.setProductId(productId);//发布的商品id
        circleShare.setContent(shareContent); //商品文案内容
        circleShare.setProxy(proxy);//是否招聘代理
        String str = JSON.toJSONString(circleShare);
        // Posts the JSON string to the publish endpoint using the HTTP-Basic request variant.
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.publishMoment3, str, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The loading dialog is dismissed in both the success and failure callbacks, since
                // either one ends the submission.
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 counts as published; any other code keeps the screen open with the
                // server message, or a generic one if that message is empty.
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(PublishCircleActivity3.this,"发布成功");
                    // The publish counter and last-publish time are kept in UserMessage for use
                    // elsewhere.
                    int requestTimes = UserMessage.getInstance().getAlreadyPublishCircleTimes();
                    requestTimes++;
                    UserMessage.getInstance().setAlreadyPublishCircleTimes(requestTimes);//已经访问次数加1
                    UserMessage.getInstance().setPublishCircleLastTime(TimeUtil.GetNowTime());//最后一次访问时间
                    // The refreshed values are written only to UserMessage, including the wallet
                    // balance that the red-envelope check reads.
                    getUserSomeInfo(); //重新获取用户提现的一些信息
                    Intent intent = new Intent();
                    // The result code lets the caller see that a post was published.
                    PublishCircleActivity3.this.setResult(Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE,intent);
                    PublishCircleActivity3.this.finish();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(PublishCircleActivity3.this, "发布失败");
                    } else {
                        WarnMessage.ShowMessage(PublishCircleActivity3.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(PublishCircleActivity3.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_circle_cancel: //取消
                showFinishDialog();
                break;
            case R.id.publish_circle_submit: //发布
                // isChoose() true means recruit agents ("1"); otherwise "2".
                if (mSwitchRecruitmentAgent.isChoose())
                    proxy = "1";
                else
                    proxy = "2";
                shareContent = mEditTextShareContent.getText().toString(); //朋友圈分享内容
                String strCount = mEditTextShareRedEnvelopeCount.getText().toString().trim(); //获取个数
                String strMoney = mEditTextShareRedEnvelopeMoney.getText().toString().trim(); //获取金额
                // Text is required even when pictures or a red envelope are present.
                if(TextUtils.isEmpty(shareContent)){
                        WarnMessage.ShowMessage(this, "请填写分享内容");
                        return;
                    }
                // Amount and count must be both empty or both filled; one without the other is
                // rejected with a message naming the missing field.
                if(TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount)){
                    WarnMessage.ShowMessage(this, "请输入红包金额");
                    return;
                }else if(!TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount)){
                    WarnMessage.ShowMessage(this, "请输入红包个数");
                    return;
                }else if(TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount)){
                    // Both empty means no red envelope; zeroing clears values left from an earlier
                    // publish attempt.
                    redEnvelopeCount = 0;
                    redEnvelopeMoney = 0;
                }else if(!TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount)){
                    // Both values are parsed once only to validate them; any non-numeric text ends
                    // the submit here.
                    try{
                        Double.parseDouble(strMoney);
                        Integer.parseInt(strCount);
                    }catch (NumberFormatException e){
                        WarnMessage.ShowMessage(this, "请输入正确的红包金额和个数");
                        return;
                    }
                    // A count of 0 with a positive amount is rejected; 0 and 0 passes every later
                    // check and ends up sending no red packet.
                    if(Integer.parseInt(strCount) == 0 && Double.parseDouble(strMoney) > 0){
                        WarnMessage.ShowMessage(this, "请输入红包个数");
                        return;
                    }
                    // Minimum total = per-envelope minimum × count, computed in BigDecimal from
                    // the string form, e.g. a minimum of 0.01 and count 5 give 0.05, so an amount
                    // of 0.04 is refused.
                    BigDecimal minMoney = new BigDecimal(String.valueOf(UserMessage.getInstance().getPublishCircleMinRedEnvelopeMoney())).multiply(BigDecimal.valueOf(Integer.parseInt(strCount)));
                    if(BigDecimal.valueOf(Double.parseDouble(strMoney)).compareTo(minMoney) < 0){
                        WarnMessage.ShowMessage(this, "每个红包金额不得低于"+UserMessage.getInstance().getPublishCircleMinRedEnvelopeMoney()+"元");
                        return;
                    }
                    //如果红包金额大于余额
                    double balance = 0;
                    // A missing or non-numeric stored balance, including null, leaves balance at
                    // 0, so any positive amount then fails as insufficient.
                    try{
                        balance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
                    }catch (Exception e){

                    }
                    if(Double.parseDouble(strMoney) > balance){
                        WarnMessage.ShowMessage(this, "余额不足");
                        return;
                    }
                    // The fields are written only after every check passes, so a rejected attempt
                    // keeps the previous values.
                    redEnvelopeCount = Integer.parseInt(strCount);
                    redEnvelopeMoney = Double.parseDouble(strMoney);
                }else{
                    redEnvelopeCount = 0;
                    redEnvelopeMoney = 0;
                }
                // A new dialog is created on each submit; the server callbacks or handler cases 2
                // and 3 dismiss it.
                loadingDialog = new LoadingDialog(this, "正在提交");
                loadingDialog.show();
                //如果没有添加图片
                if (sharePathList.isEmpty()) { //如果没有选择图片,直接提交数据
                    SubmitShareContent2Server("", "");
                } else {
                    SubmitSharePic2ALiYun(); //将选择的图片路径上传到阿里云
                }
                break;
            case R.id.circle_share_content_layout:
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up even though the tap landed on the layout
                // rather than on the editor.
                manager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED); //强制打开软键盘
                mEditTextShareContent.setFocusable(true);//必须是true,否则无法输入
                mEditTextShareContent.requestFocus();//获取焦点
                break;
            case R.id.publish_circle_choose_goods://选取商品
                Intent intent = new Intent(PublishCircleActivity3.this,GoodsBankActivity.class);
                intent.putExtra("type","choose_goods");
                // The chosen product comes back in onActivityResult under the ADD_GOODS request
                // code.
                startActivityForResult(intent,Constant.ADD_GOODS_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * 是否确定退出
     */
    private void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出发布圈");
        // "Yes" finishes without setting a result; "No" only closes the dialog.
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        //设置取消
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so leaving always passes through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the goods chooser's success code is handled, and the code reads its "goods" extra
        // from data.
        if(requestCode == Constant.ADD_GOODS_REQUEST_CODE && resultCode == Constant.ADD_GOODS_RESULT_CODE){
            CircleShare circleShare = (CircleShare) data.getSerializableExtra("goods");
            // A null product hides the product row.
            if(circleShare == null){
                productLayout.setVisibility(View.GONE);
            }else{
                // The product id is later sent with the post; the thumbnail and name are shown in
                // the row.
                productId = circleShare.getId();
                ImageLoader.getInstance().displayImage(circleShare.getProductScalePic(),mImgGoods);
                mTvGoodsName.setText(circleShare.getProductName());
                productLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //发送图片监听
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 comes from the add cell and type 1 from an item's delete button, with
            // position indexing selectMedia.
            switch (type) {
                case 0:
                    // Rebuilt on each add so the picker receives the current selectMedia and the
                    // Constant settings.
                    options = new FunctionOptions.Builder()
                            .setType(Constant.selectType)
                            .setCropMode(Constant.copyMode)
                            .setCompress(Constant.isCompress)
                            .setEnablePixelCompress(true)
                            .setEnableQualityCompress(true)
                            .setMaxSelectNum(Constant.maxSelectNum)
                            .setMinSelectNum(0)
                            .setSelectMode(Constant.selectMode)
                            .setShowCamera(Constant.isShow)
                            .setEnablePreview(Constant.enablePreview)
                            .setEnableCrop(false)
                            .setCircularCut(false)
                            .setGif(false)
                            .setCropW(Constant.cropW)
                            .setCropH(Constant.cropH)
                            .setMaxB(Constant.maxB)
                            .setGrade(3)
                            .setCheckNumMode(Constant.isCheckNumMode)
                            .setCompressQuality(100)
                            .setImageSpanCount(3)
                            .setSelectMedia(selectMedia)
                            .setCompressFlag(Constant.compressFlag)
                            .setCompressW(Constant.compressW)
                            .setCompressH(Constant.compressH)
                            .setNumComplete(false)
                            .setClickVideo(Constant.clickVideo)
                            .create();
                    // Cleared first so a stale grant cannot open the picker; when permission is
                    // missing, the request result plus onResume open it later.
                    isCanChoosePic = false;
                    if (permissionsChecker.lacksPermissions(Permissions)) {
                        requestPermission(); //请求系统权限
                    } else {
                        if (Constant.mode){//如果有拍照功能，点击事件执行默认拍照
                            PictureConfig.getInstance().init(options).startOpenCamera(PublishCircleActivity3.this, resultCallback);
                        } else { //没有拍照功能，点击事件item，跳转到图片界面
                            PictureConfig.getInstance().init(options).openPhoto(PublishCircleActivity3.this, resultCallback);
                        }
                    }
                    break;
                case 1:
                    // 删除图片或视频
                    LocalMedia removed = selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    int index = sharePathList.indexOf(removed.getCompressPath());
                    if (index >= 0) {
                        shareCompressList.remove(index); //删除压缩图的位置
                        sharePathList.remove(index); //删除原图的位置
                    }
                    break;
            }
        }
    };

    //选择图片回调
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker's list replaces the old selection, and both path lists are rebuilt from
            // it.
            selectMedia = resultList;
            shareCompressList.clear(); //压缩图的List清楚，因为图片改变了
            sharePathList.clear();//原图的List清楚，因为图片改变了
            for (int i = 0; i < selectMedia.size(); i++) {
                LocalMedia media = resultList.get(i);
                //只有压缩过的图片才添加进集合
                if (media.isCut() && !media.isCompressed()) {
                    media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    String path = media.getCompressPath();
                    if (!TextUtils.isEmpty(path)) {
                        // The compressed file serves as the full-size upload, and PictureUtil
                        // produces a smaller thumbnail from it.
                        sharePathList.add(path); //原图进行压缩
                        //手动获取缩略图的路径
                        try {
                            String url = PictureUtil.bitmapToPath(path);
                            shareCompressList.add(url); //缩略图进行压缩
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the thumbnail cannot be made, the compressed path is reused so
                            // both lists keep equal length.
                            shareCompressList.add(path);  //缩略图进行压缩
                        }
                    }
                } else {
                    media.getPath();
                }
            }
            if (selectMedia != null) {
                // Points the adapter at the new list object, because selectMedia was replaced
                // rather than modified.
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    /**
     * Created during construction on the main thread, so messages from the upload callbacks are
     * handled on the UI thread. Case 1 means all uploads finished, 2 an upload failed, 3 an empty
     * key came back.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Splits ALiPathList at sharePathList.size(): with keys [a,b,c,d] and two
                    // pictures, originals become "a;b" and thumbnails "c;d".
                    sbSharePath = new StringBuilder();
                    sbShareCompressPath = new StringBuilder();
                    //上传完成，提交数据到服务器
                    for (int i = 0; i < sharePathList.size(); i++) {
                        sbSharePath.append(ALiPathList.get(i)).append(";");
                    }
                    for (int i = sharePathList.size(); i < (sharePathList.size() + shareCompressList.size()); i++) {
                        sbShareCompressPath.append(ALiPathList.get(i)).append(";");
                    }
                    // Drops the trailing separator left by the join loop.
                    if (sbSharePath.length() > 0) {
                        if (sbSharePath.toString().endsWith(";"))
                            sbSharePath = sbSharePath.deleteCharAt(sbSharePath.length() - 1);
                    }
                    if (sbShareCompressPath.length() > 0) {
                        if (sbShareCompressPath.toString().endsWith(";"))
                            sbShareCompressPath = sbShareCompressPath.deleteCharAt(sbShareCompressPath.length() - 1);
                    }
                    SubmitShareContent2Server(sbSharePath.toString(), sbShareCompressPath.toString());
                    break;
                case 2:
                    // Null-checked because the dialog is created only inside onClick.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishCircleActivity3.this, "上传图片失败");
                    break;
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishCircleActivity3.this, "上传图片失败,无效的图片");
            }
        }
    };

    /**
     * 重新获取用户提现的一些信息
     */
    private void getUserSomeInfo(){
        // Fetches the current user's profile; a failure is ignored and the cached values stay as
        // they were.
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserSomeInfo2, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if(!TextUtils.isEmpty(response.getData())){
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if(user != null){
                            // An empty or non-"1" VIP flag stores "0" for the flag and both dates;
                            // only "1" copies the server's dates.
                            if (TextUtils.isEmpty(user.getIsVip())) {
                                //是否VIP
                                UserMessage.getInstance().setVIP("0");
                                //VIP结束日期
                                UserMessage.getInstance().setVIPEndDate("0");
                                //VIP开始日期
                                UserMessage.getInstance().setVIPStartDate("0");
                            } else {
                                //是否VIP
                                if ("1".equals(user.getIsVip())) {
                                    //是否VIP
                                    UserMessage.getInstance().setVIP("1");
                                    //VIP结束日期
                                    UserMessage.getInstance().setVIPEndDate(user.getEndDate());
                                    //VIP开始日期
                                    UserMessage.getInstance().setVIPStartDate(user.getStartDate());
                                } else {
                                    //是否VIP
                                    UserMessage.getInstance().setVIP("0");
                                    //VIP结束日期
                                    UserMessage.getInstance().setVIPEndDate("0");
                                    //VIP开始日期
                                    UserMessage.getInstance().setVIPStartDate("0");
                                }
                            }
                            String isRealName;
                            String status = user.getStatus();
                            // Status "2" is stored as real-name verified ("1"), and any other
                            // status as "0"; the raw status is saved as well.
                            if("2".equals(user.getStatus())){
                                isRealName = "1"; //1：已经实名
                            }else{
                                isRealName = "0"; //0：没有实名
                            }
                            UserMessage.getInstance().setRealName(isRealName);
                            UserMessage.getInstance().setRealNameStatus(status);
                            // An empty balance is stored as "0", which the red-envelope balance
                            // check later parses.
                            if(TextUtils.isEmpty(user.getNowMoney())){
                                UserMessage.getInstance().setWalletBalance("0");
                            }else{
                                UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                            }
                            //算力提现额度
                            if (TextUtils.isEmpty(user.getProfitCashLimit())) {
                                UserMessage.getInstance().setProfitCashLimit("0.00");
                            } else {
                                UserMessage.getInstance().setProfitCashLimit(user.getProfitCashLimit());
                            }
                            //算力非VIP提现额度
                            if (TextUtils.isEmpty(user.getProfitNoVipCashLimit())) {
                                UserMessage.getInstance().setProfitNoVIPCashLimit("0.00");
                            } else {
                                UserMessage.getInstance().setProfitNoVIPCashLimit(user.getProfitNoVipCashLimit());
                            }
                            //算力VIP倍数
                            if (TextUtils.isEmpty(user.getProfitVipLimit())) {
                                UserMessage.getInstance().setProfitVipLimit("1");
                            } else {
                                UserMessage.getInstance().setProfitVipLimit(user.getProfitVipLimit());
                            }

                            //余额提现额度
                            if (TextUtils.isEmpty(user.getWalletCashLimit())) {
                                UserMessage.getInstance().setWalletCashLimit("0.00");
                            } else {
                                UserMessage.getInstance().setWalletCashLimit(user.getWalletCashLimit());
                            }
                            //余额非VIP提现额度
                            if (TextUtils.isEmpty(user.getWalletNoVipCashLimit())) {
                                UserMessage.getInstance().setWalletNoVipCashLimit("0.00");
                            } else {
                                UserMessage.getInstance().setWalletNoVipCashLimit(user.getWalletNoVipCashLimit());
                            }
                            //余额VIP倍数
                            if (TextUtils.isEmpty(user.getWalletVipLimit())) {
                                UserMessage.getInstance().setWalletVipLimit("1");
                            } else {
                                UserMessage.getInstance().setWalletVipLimit(user.getWalletVipLimit());
                            }
                        }
                    }
                }
            }
            @Override
            public void Fail(String error_message) {

            }
        });
        // Sends a POST with no JSON body, unlike the publish request.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
