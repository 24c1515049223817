/*
 * Lets the user compose and publish a circle share from typed or pasted text, pictures picked
 * through PictureConfig, an optional product from GoodsBankActivity and a recruitment-agent switch
 * that sets the proxy value. Picked media that the picker compressed fill two parallel path lists,
 * which the grid's delete handler keeps aligned. On submit those files upload to Aliyun OSS one at
 * a time, each success starting the next. The handler then joins the returned paths with
 * semicolons and posts them as JSON with the text, product id and proxy. A 200 reply updates the
 * stored publish count and time, sets a result code and finishes.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.Manifest;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * onClick below dispatches by view id for the cancel, submit, content-area and choose-goods views.
 */
public class PublishCircleActivity2 extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle,mTvGoodsName;
    private LinearLayout mLayoutCircleContent,productLayout;
    private ImageView mImgGoods;
    private EditText mEditTextShareContent;
    /**
     * Screen coordinates of the last ACTION_DOWN on the content layout; the long-click handler
     * reads them to place the paste popup where the finger pressed.
     */
    private int rawX = 0, rawY = 0;
    private PopupWindow popupWindow;
    private SwitchButton mSwitchRecruitmentAgent;

    /**
     * Rebuilt in the handler each time an upload batch completes; each holds semicolon-joined OSS
     * paths with no trailing separator.
     */
    private StringBuilder sbSharePath, sbShareCompressPath;
    /**
     * Sent as the proxy field: "1" when the recruitment-agent switch is on, "2" otherwise; onClick
     * reassigns it before every submit.
     */
    private String proxy = "2";
    /**
     * Holds one entry per picked item that is compressed and has a non-empty compress path, in
     * grid order; shareCompressList always has the same length and order, which pathListIndex and
     * the upload split both rely on.
     */
    private List<String> sharePathList = new ArrayList<>();                           //选择图片后取出的路径
    private List<String> shareCompressList = new ArrayList<>();                    //压缩图片
    /**
     * Upload queue: all of sharePathList followed by all of shareCompressList, so the first
     * sharePathList.size() entries are full pictures and the rest are their compressed copies.
     */
    private List<String> mData = new ArrayList<>();                                 //待上传到阿里云的图片路径
    /**
     * Filled strictly in mData order because each upload starts only after the previous one
     * succeeds, so entry i here is the OSS path for mData entry i.
     */
    private List<String> ALiPathList = new ArrayList<>();                            //走阿里云接口之后返回的图片路径

    private String shareContent;

    /**
     * Index of the next mData entry to upload and, after each success, the count of finished
     * uploads; reset to 0 before each batch.
     */
    private int flag = 0;                                                      //阿里云上传之后返回图片路径的个数

    private LoadingDialog loadingDialog;

    private NoScrollRecyclerView recyclerView;                              //显示图片的列表控件
    /**
     * Null until the add-picture cell is first tapped; onResume opens the picker only after a
     * permission grant that follows such a tap, so it is set by then.
     */
    private FunctionOptions options;                                           //设置处理图片大小的类
    private GridImageAdapter adapter;                                             //显示图片的列表适配器
    /**
     * Replaced wholesale by the picker's result list, which is why onSelectSuccess hands the
     * adapter the new reference through setList; deletion removes from it in place.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();                     //返回的图片

    private static final int PERMISSION_REQUEST_CODE = 0x01;                  //检测权限的请求码 1
    private PermissionsChecker permissionsChecker;                            //用于相机安全检测
    private String[] Permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * These two flags carry a picker request across the permission dialog: a grant sets both true
     * so the next onResume opens the picker once, while a denial clears isRequireCheck so the next
     * onResume only restores it.
     */
    private boolean isRequireCheck = true;
    private boolean isCanChoosePic = false;

    /**
     * Set only from the goods picker result; included in the share only when non-empty.
     */
    private String productId;                                                  //商品的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initListener because the listeners attach to the views it
        // looks up; ChoosePic then builds the picture grid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle2);
        getSupportActionBar().hide();                                            //隐藏标题栏
        AppApplication.getInstances().addActivity(this);                   //添加到Activity堆栈容器
        permissionsChecker = new PermissionsChecker(this);                 //实例化用于安全检查的对象(预先验证/动态申请相机权限)

        initViews();
        initListener();
        ChoosePic();
    }

    private void initListener() {
        // The popup is placed at the coordinates the touch listener saved from the preceding
        // ACTION_DOWN; returning false leaves the long click unconsumed.
        mLayoutCircleContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShowPopWindow(rawX, rawY);
                return false;
            }
        });

        mLayoutCircleContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is recorded; returning false lets the layout's own click and
                // long-click handling still receive the event.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        mEditTextShareContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the text at 1500 characters by deleting everything past index 1500; a paste
                // that brings the length to 1520 loses its last 20. The delete re-enters this
                // watcher, which then sees 1500 and does nothing.
                if (editable.length() > 1500) {
                    Toast.makeText(PublishCircleActivity2.this, "最多输入300个字", Toast.LENGTH_SHORT).show();
                    editable.delete(1500, editable.length());
                }
            }
        });
        mEditTextShareContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving on the edit box, the parent is told not to
                // intercept, so drags scroll the text rather than the enclosing view; ACTION_UP
                // allows interception again, and returning false keeps normal EditText handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * Builds a new one-item paste popup on each long click and shows it at screen offset (x, y) in
     * the content layout's window.
     */
    private void ShowPopWindow(int x, int y) {
        popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(10, 10, 10, 10);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The cursor position is read before the clipboard check; an empty or missing
                // clipboard just closes the popup.
                int index = mEditTextShareContent.getSelectionStart();// 获取光标所在位置
                if ((copy == null) || TextUtils.isEmpty(copy.getText())) {
                    popupWindow.dismiss();
                    return;
                }
                String text = copy.getText().toString();
                Editable edit = mEditTextShareContent.getEditableText();// 获取EditText的文字
                // Inserts only when the cursor lies strictly inside the text; a cursor at the end
                // (index equal to length) or at -1 takes the append branch, which for the end case
                // gives the same text. The cursor then moves to the end of the whole text, not the
                // end of the pasted part.
                if (index >= 0 && index < edit.length()) {
                    edit.insert(index, text);// 光标所在位置插入文字
                } else {
                    edit.append(text);
                }
                mEditTextShareContent.setSelection(mEditTextShareContent.getText().length());
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(tv);                                         // 设置包含视图
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background let a touch outside the popup
        // or the back key dismiss it.
        popupWindow.setFocusable(true);                                        // 使其聚集
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);                                 // 设置允许在外点击消失
        ColorDrawable dw = new ColorDrawable(0);                            // 实例化一个透明的ColorDrawable
        popupWindow.setBackgroundDrawable(dw);                                 //设置弹出窗体的背景
        popupWindow.showAtLocation(mLayoutCircleContent, Gravity.NO_GRAVITY, x, y);
    }

    //重写该方法，做权限判断
    @Override
    protected void onResume() {
        // Runs on every resume, including the one after the permission dialog closes. The picker
        // opens here only when a grant set isCanChoosePic and the permissions now check out;
        // clearing the flag makes this one-shot, so returning from the picker does not reopen it.
        super.onResume();
        if (isRequireCheck) {
            if (isCanChoosePic) {
                if (!permissionsChecker.lacksPermissions(Permissions)) {
                    // 判断模式
                    if (Constant.mode) {
                        PictureConfig.getInstance().init(options).startOpenCamera(PublishCircleActivity2.this, resultCallback);
                    } else {
                        PictureConfig.getInstance().init(options).openPhoto(PublishCircleActivity2.this, resultCallback);
                    }
                    isCanChoosePic = false;
                }
            }
        } else {
            // A denial cleared isRequireCheck; this resume only restores it so later resumes check
            // again.
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the activity is torn down.
        KeyboardUtils.hideSoftInput(this);
    }

    // 请求动态权限
    private void requestPermission() {
        // Below Android M nothing is requested; the add handler calls this only when
        // permissionsChecker reports missing permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hasAllPermission decides from grantResults; the actual picker launch is left to the
        // following onResume.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissionsChecker.hasAllPermission(grantResults)) {
                isRequireCheck = true;
                isCanChoosePic = true;
            } else {
                isRequireCheck = false;
            }
        }
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.publish_circle_title);
        mTvGoodsName = (TextView) findViewById(R.id.publish_circle_goods_name);
        mImgGoods = (ImageView) findViewById(R.id.publish_circle_goods_img);
        mLayoutCircleContent = (LinearLayout) findViewById(R.id.circle_share_content_layout);
        productLayout = (LinearLayout) findViewById(R.id.circle_share_product_layout);
        mEditTextShareContent = (EditText) findViewById(R.id.circle_share_content);
        mSwitchRecruitmentAgent = (SwitchButton) findViewById(R.id.circle_goods_recruitment_agent);

        mTvTitle.setText("发分享圈");
    }

    private void ChoosePic() {

        recyclerView = (NoScrollRecyclerView) findViewById(R.id.recycler);
        // Four columns laid out vertically; setSelectMax below limits the grid to
        // Constant.maxSelectNum items.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new GridImageAdapter(this, onAddPicClickListener);                                                   //调用我们的自定义的动态添加图片的适配器

        adapter.setList(selectMedia);
        adapter.setSelectMax(Constant.maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Constant.selectType picks the preview: 1 shows the image preview starting at the
                // tapped item, 2 plays that item's video, and other values do nothing.
                switch (Constant.selectType) {
                    case 1:
                        // 预览图片
                        PictureConfig.getInstance().externalPicturePreview(PublishCircleActivity2.this, position, selectMedia);
                        break;
                    case 2:
                        // 预览视频
                        if (selectMedia.size() > 0) {
                            PictureConfig.getInstance().externalPictureVideo(PublishCircleActivity2.this, selectMedia.get(position).getPath());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Picker callback for a multi-item result; it rebuilds sharePathList and shareCompressList
     * from scratch so they describe only the latest selection.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia = resultList;
            shareCompressList.clear();
            sharePathList.clear();
            for (int i = 0; i < selectMedia.size(); i++) {
                LocalMedia media = resultList.get(i);
                String picPath = null;
                String picPathCompressed;

                // Only the compressed branch adds to the lists: a cut-only or original item sets
                // picPath but adds nothing to the upload queue, though it still shows in the grid.
                // The else-if condition is true exactly when media.isCompressed() is.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    picPath = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    picPath = media.getCompressPath();
                    if (!TextUtils.isEmpty(picPath)) {
                        sharePathList.add(picPath);
                        try {
                            // The compress path goes to sharePathList and
                            // PictureUtil.bitmapToPath's output to shareCompressList; on
                            // IOException the compress path itself is added instead, so the two
                            // lists always grow together.
                            picPathCompressed = PictureUtil.bitmapToPath(picPath);
                            shareCompressList.add(picPathCompressed);
                        } catch (IOException e) {
                            e.printStackTrace();
                            shareCompressList.add(picPath);
                        }
                    }
                } else {
                    // 原图
                    picPath = media.getPath();
                }
            }
            // The adapter is handed the new list object because selectMedia was reassigned at the
            // top of this method.
            if (null != selectMedia) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    //点击增加图片后触发该方法
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {//type==0:点击加号添加图片 type==1:删除position位置的图片
            switch (type) {
                // Options are rebuilt on every add tap and carry the current selectMedia;
                // isCanChoosePic is cleared first so an earlier grant cannot reopen the picker
                // from onResume.
                case 0:
                    //打开选择
                    options = new FunctionOptions.Builder()
                            .setType(Constant.selectType)
                            .setCropMode(Constant.copyMode)
                            .setCompress(Constant.isCompress)
                            .setEnablePixelCompress(true)                   //是否压缩像素
                            .setEnableQualityCompress(true)
                            .setMaxSelectNum(Constant.maxSelectNum)
                            .setMinSelectNum(0)
                            .setSelectMode(Constant.selectMode)
                            .setShowCamera(Constant.isShow)
                            .setEnablePreview(Constant.enablePreview)
                            .setEnableCrop(false)                           //是否可以裁剪
                            .setCircularCut(false)                          //是否圆形裁剪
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
                            .setClickVideo(Constant.clickVideo).create();
                    isCanChoosePic = false;
                    // With permissions missing, the picker waits for the grant and onResume;
                    // otherwise Constant.mode chooses camera capture over the photo picker.
                    if (permissionsChecker.lacksPermissions(Permissions)) {
                        requestPermission();
                    } else {
                        if (Constant.mode) {
                            PictureConfig.getInstance().init(options).startOpenCamera(PublishCircleActivity2.this, resultCallback);
                        } else {
                            PictureConfig.getInstance().init(options).openPhoto(PublishCircleActivity2.this, resultCallback);
                        }
                    }
                    break;
                // pathListIndex must run before selectMedia.remove because it reads the item at
                // position and the items before it; a -1 result means the item has no list entry,
                // so both lists stay untouched.
                case 1:
                    // 删除图片
                    int pathIndex = pathListIndex(position);
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    if (pathIndex >= 0) {
                        shareCompressList.remove(pathIndex);
                        sharePathList.remove(pathIndex);
                    }
                    break;
            }
        }

    };

    /**
     * Index in sharePathList and shareCompressList of the media at this grid position, or -1 if
     * that media was not added to them.
     */
    private int pathListIndex(int position) {
        LocalMedia target = selectMedia.get(position);
        // onSelectSuccess added only compressed items with a non-empty compress path, so any other
        // item has no entry.
        if (!target.isCompressed() || TextUtils.isEmpty(target.getCompressPath())) {
            return -1;
        }
        // Counting qualifying items before position gives the list index. Example: grid [A
        // compressed, B original, C compressed]; for C at position 2 the loop counts only A and
        // returns 1, while B returns -1.
        int index = 0;
        for (int i = 0; i < position; i++) {
            LocalMedia media = selectMedia.get(i);
            if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                index++;
            }
        }
        return index;
    }

    /**
     * 提交图片到阿里云,返回阿里云隐射地址
     */
    private void SubmitSharePic2ALiYun() {
        // Clears the results of any earlier attempt, so a retry after a failed upload starts again
        // from the first file.
        mData.clear();
        ALiPathList.clear();
        flag = 0;
        // Example: two pictures give mData [p0, p1, c0, c1], four uploads, with the first two
        // results later becoming the pic field.
        for (int i = 0; i < sharePathList.size(); i++)
            mData.add(sharePathList.get(i));
        for (int i = 0; i < shareCompressList.size(); i++)
            mData.add(shareCompressList.get(i));
        // With nothing queued the share is posted without pictures; otherwise the first upload
        // starts and its callback drives the rest.
        if (mData.isEmpty()) {
            SubmitShareContent2Server("", "");
        } else {
            UploadSharePathPic();
        }
    }

    /**
     * Uploads mData at index flag and, on success, calls itself for the next index, so uploads run
     * strictly one after another.
     */
    private void UploadSharePathPic() {
        String type = null;
        // The object-key type follows the index range: flag below sharePathList.size() gets
        // MOMENT_MAX_PIC, and the rest up to the combined size get MOMENT_MIN_PIC. With two
        // pictures, flags 0 and 1 are MAX and 2 and 3 are MIN.
        if (flag < sharePathList.size()) {
            type = ALiYunOssConfig.MOMENT_MAX_PIC;
        } else if (flag >= sharePathList.size() && flag < (sharePathList.size() + shareCompressList.size())) {
            type = ALiYunOssConfig.MOMENT_MIN_PIC;
        }

        ALiYunOssConfig.getInstance(this).UploadFile(GetOSSObjectKey.getShareObjectKey(type), mData.get(flag), flag, new ALiYunOssConfig.UploadFileCallBack() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }

            //oss上传数据成功之后的接口回调
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, int alupload_number) {

                // An empty returned path stops the chain with message 3 without advancing flag; a
                // non-empty one is recorded and either starts the next upload or, after the last,
                // sends message 1.
                if (TextUtils.isEmpty(path)) {
                    handler.sendEmptyMessage(3);
                } else {
                    flag++;
                    ALiPathList.add(path);                                             //将阿里云上传后路径添加到ArrayList<String> ALiPathList中
                    if (flag < mData.size()) {
                        UploadSharePathPic();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            //oss上传数据失败之后的接口回调
            @Override
            public void onFail(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String message) {
                // Any failure stops the chain; the next submit clears ALiPathList and restarts
                // from index 0.
                handler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * Created during activity construction on the main thread, so this no-argument Handler runs
     * handleMessage on the main looper whatever thread sends to it. Message 1 completes the batch,
     * 2 reports an upload failure and 3 an empty returned path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sbSharePath = new StringBuilder();
                    sbShareCompressPath = new StringBuilder();
                    // Splits ALiPathList at sharePathList.size(): the leading entries are
                    // full-picture paths and the rest compressed ones, matching mData's order.
                    // With two pictures, entries 0 and 1 join to "a;b" for pic and entries 2 and 3
                    // to "c;d" for scalePic.
                    for (int i = 0; i < sharePathList.size(); i++) {
                        sbSharePath.append(ALiPathList.get(i)).append(";");
                    }
                    for (int i = sharePathList.size(); i < sharePathList.size() + shareCompressList.size(); i++) {
                        sbShareCompressPath.append(ALiPathList.get(i)).append(";");
                    }
                    // Drops the trailing semicolon the loops leave; an empty builder stays empty.
                    if (sbSharePath.length() > 0 && sbSharePath.toString().endsWith(";")) {
                        sbSharePath = sbSharePath.deleteCharAt(sbSharePath.length() - 1);
                    }
                    if (sbShareCompressPath.length() > 0 && sbShareCompressPath.toString().endsWith(";")) {
                        sbShareCompressPath = sbShareCompressPath.deleteCharAt(sbShareCompressPath.length() - 1);
                    }
                    SubmitShareContent2Server(sbSharePath.toString(), sbShareCompressPath.toString());
                    break;
                case 2:
                    // Only the dialog is dismissed; the selection and path lists are kept, so
                    // submitting again retries the whole upload.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishCircleActivity2.this, "上传图片失败");
                    break;
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishCircleActivity2.this, "上传图片失败,无效的图片");
                    break;
            }
        }
    };

    /**
     * Builds the request body: pic, scalePic and productId are set only when non-empty, while
     * content and proxy are always set from what onClick stored.
     */
    private void SubmitShareContent2Server(String sharePath, String shareCompressPath) {
        CircleShare circleShare = new CircleShare();
        if (!TextUtils.isEmpty(sharePath)) {
            circleShare.setPic(sharePath);
        }
        if (!TextUtils.isEmpty(shareCompressPath)) {
            circleShare.setScalePic(shareCompressPath);
        }
        if (!TextUtils.isEmpty(productId)) {
            circleShare.setProductId(productId);
        }
        circleShare.setContent(shareContent);
        circleShare.setProxy(proxy);

        String mParams = JSON.toJSONString(circleShare);

        VolleyResult mVolleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.publishMoment2, mParams, new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                // loadingDialog was created in onClick before either submit path, so it is present
                // here.
                loadingDialog.dismiss();
                // Only code 200 counts as published: the stored publish count goes up by one, the
                // last-publish time becomes now, and the caller receives
                // CIRCLE_SHARE_PUBLISH_RESULT_CODE before the activity finishes.
                Result message = JSON.parseObject(result, Result.class);
                // 发布成功后已发布次数+1
                if (200 == message.getCode()) {
                    WarnMessage.ShowMessage(PublishCircleActivity2.this, "发布成功");
                    int requestTimes = UserMessage.getInstance().getAlreadyPublishCircleTimes();
                    requestTimes++;
                    UserMessage.getInstance().setAlreadyPublishCircleTimes(requestTimes);
                    UserMessage.getInstance().setPublishCircleLastTime(TimeUtil.GetNowTime());
                    Intent intent = new Intent();
                    setResult(Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE, intent);
                    finish();
                } else {
                    // Other codes keep the form open and show the server message, or a generic
                    // failure text when that message is empty.
                    if(TextUtils.isEmpty(message.getMsg())){
                        WarnMessage.ShowMessage(PublishCircleActivity2.this, "发布失败");
                    }else{
                        WarnMessage.ShowMessage(PublishCircleActivity2.this,message.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // A request failure shows the error text and leaves the form intact for another
                // try.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(PublishCircleActivity2.this, error_message);
            }
        });
        // Sends mParams as a JSON POST body to the circle base URL plus the publish path.
        mVolleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_circle_cancel:
                showFinishDialog();
                break;
            case R.id.publish_circle_submit:
                // The switch is read at submit time, so toggling it after a failed attempt takes
                // effect on the next one.
                if (mSwitchRecruitmentAgent.isChoose()) {
                    proxy = "1";
                } else {
                    proxy = "2";
                }
                shareContent = mEditTextShareContent.getText().toString();
                // Empty text stops here, before the loading dialog is created, so no dialog is
                // left showing.
                if (TextUtils.isEmpty(shareContent)) {
                    WarnMessage.ShowMessage(this, "请填写分享内容");
                    return;
                }
                loadingDialog = new LoadingDialog(this, "正在提交");
                loadingDialog.show();
                // Only sharePathList is tested; shareCompressList always has the same size, so a
                // non-empty selection queues twice as many files as pictures.
                if (sharePathList.isEmpty()) {
                    SubmitShareContent2Server("", "");
                } else {
                    SubmitSharePic2ALiYun();
                }
                break;
            case R.id.circle_share_content_layout:       //点击空白区域，打开软键盘。
                // Tapping the area around the text toggles the soft keyboard and moves focus into
                // the edit box.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextShareContent.setFocusable(true);
                mEditTextShareContent.requestFocus();
                break;
            case R.id.publish_circle_choose_goods:
                // The type extra asks GoodsBankActivity for its choose-goods use; the chosen
                // product returns through onActivityResult.
                Intent intent = new Intent(PublishCircleActivity2.this, GoodsBankActivity.class);
                intent.putExtra("type", "choose_goods");
                startActivityForResult(intent, Constant.ADD_GOODS_REQUEST_CODE);
                break;
        }
    }

    /**
     * Confirms before leaving: the positive button finishes without keeping the draft, and the
     * negative button only closes the dialog.
     */
    private void showFinishDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否退出发布圈");
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so only the dialog's positive button finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog();
            // 由确认对话框决定是否退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. A null goods extra hides the product row and leaves productId as
        // it was.
        if (requestCode == Constant.ADD_GOODS_REQUEST_CODE && resultCode == Constant.ADD_GOODS_RESULT_CODE) {
            CircleShare circleShare = (CircleShare) data.getSerializableExtra("goods");
            if(circleShare==null){
                productLayout.setVisibility(View.GONE);
            }else{
                // productId is what the submit sends; the image and name are only displayed.
                productId = circleShare.getId();
                ImageLoader.getInstance().displayImage(circleShare.getProductScalePic(), mImgGoods);
                mTvGoodsName.setText(circleShare.getProductName());
                productLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
