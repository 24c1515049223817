/*
 * Lets a user compose and publish a share-circle post: text, either pictures or one video, an
 * optional red packet split into a number of packets, an optional chosen product and an agent
 * flag. Picked media arrive in onActivityResult, where compressed pictures fill two parallel path
 * lists, and a chosen video is re-encoded by startCompressVideo, which also saves a frame image.
 * Submitting checks the red packet fields and sends non-VIP users through a popup first. It then
 * uploads media, either pictures one at a time through the OSS helper with results gathered by the
 * Handler, or the frame image followed by the video through the VOD upload client. Successful
 * uploads end in SubmitShareContent2Server, which checks the wallet balance, posts the post as
 * JSON and, on code 200, updates cached publish counters and finishes.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.blankj.utilcode.util.KeyboardUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Adapter.GridImageAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Me.Activity.GoodsBankActivity;
import com.weltano.moment.Main.Me.Activity.RechargeMoneyActivity;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.FullyGridLayoutManager;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.PictureAndVideo.CompressListener;
import com.weltano.moment.Utils.PictureAndVideo.Compressor;
import com.weltano.moment.Utils.PictureAndVideo.InitListener;
import com.weltano.moment.Utils.PictureAndVideo.PictureUtil;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NoScrollRecyclerView;

import java.math.BigDecimal;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener: onClick switches on view ids from this screen's layout, covering
 * cancel, submit, the areas that focus an input and open the keyboard, goods choice and the link
 * to earlier posts.
 */
public class PublishCircleActivity4 extends AppCompatActivity implements View.OnClickListener
{
    private TextView choose_pic_tv,choose_video_tv,choose_cancel_tv;
    private LoadingDialog loadingDialog;
    private RelativeLayout choose_pic_or_video_layout;
    /**
     * choose_pic_or_video_pop is inflated once and reused. popupWindow is replaced by a new paste
     * popup on every long press.
     */
    private PopupWindow choose_pic_or_video_pop,popupWindow;
    private EditText mEditTextShareContent,mEditTextShareRedEnvelopeMoney,mEditTextShareRedEnvelopeCount;
    private LinearLayout mLayoutCircleContent,productLayout,ll_parent;
    private ImageView mImgGoods;
    private TextView mTvGoodsName,mTvTitle;
    private SwitchButton mSwitchRecruitmentAgent;
    /**
     * Each builder holds the uploaded URL for its kind of media. For the video and frame builders,
     * null or empty means not uploaded yet, and SubmitShareContent2Server only sends a field whose
     * builder has text. They are reset to null whenever the chosen media change.
     */
    private StringBuilder sbShareVideoFramePath,sbShareVideoPath,sbSharePath,sbShareCompressPath;
    /**
     * Replaced by a new client on every UploadShareVideo call, so each submit uses fresh state.
     */
    private VODUploadClient uploader;
    private VODUploadCallback callback;

    /**
     * Raw screen coordinates of the last finger-down on the content layout. They are stored by its
     * touch listener and used as the position of the paste popup on long press.
     */
    private int rawX = 0,rawY = 0;
    /**
     * proxy becomes "1" when the recruitment switch is on and "2" otherwise, and is read at submit
     * time. productId is set only by a goods-picker result. shareContent is captured from the
     * input when submit is pressed.
     */
    private String proxy="2",productId,shareContent;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Validated red packet values written by onClick before any upload starts and read by
     * SubmitShareContent2Server. A zero in either one means no red packet is attached.
     */
    private int redEnvelopeCount = 0;
    private double redEnvelopeMoney = 0.00D;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: permissionsChecker is created before any chooser can use it, and
        // initViews must run before initListener and ChoosePic, because both dereference the views
        // it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle4);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        initViews();
        initListener();
        ChoosePic();
    }

    private void initListener()
    {
        // The listener returns false, so the long press is not marked as consumed. The popup is
        // placed at rawX and rawY, which the touch listener below has already filled from the same
        // gesture's finger-down.
        mLayoutCircleContent.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                ShowPopWindow(rawX,rawY);
                return false;
            }
        });
        // Only records where the finger went down. It returns false so the layout still gets its
        // normal touch handling, including the long-press detection above.
        mLayoutCircleContent.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v,MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        break;
                }
                return false;
            }
        });
        mEditTextShareContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence,int start,int count,int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence,int start,int before,int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Caps the content at 1500 characters by cutting off the tail. For example,
                // pasting text that makes the length 1600 runs delete(1500, 1600). That edit calls
                // this watcher again, but the length is now 1500, so the trim does not repeat.
                if ((editable.length()) > 1500)
                {
                    Toast.makeText(PublishCircleActivity4.this,"最多输入1500个字",Toast.LENGTH_SHORT).show();
                    editable.delete(1500,editable.length());
                }
            }
        });
        mEditTextShareContent.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v,MotionEvent event)
            {
                // While the finger is down or moving on the input, the parent is asked not to
                // intercept. This lets the multi-line input scroll its own text instead of the
                // surrounding container taking the gesture. On finger-up, interception is allowed
                // again.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                { // 按下时禁止父控件拦截触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                //当手指松开时，让父控件重新获取onTouch权限
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself for the caret,
                // selection and keyboard.
                return false;
            }
        });
    }

    /**
     * Builds a one-button paste popup from scratch at screen position (x, y). Pressing the button
     * inserts the clipboard text into the content input, and the popup is dismissed whether or not
     * there was text to paste.
     */
    private void ShowPopWindow(int x, int y)
    {
        //设置contentView
        popupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(10,10,10,10);
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // getSelectionStart gives -1 when the input has no selection. That case and a
                // caret at the very end both fall to append. Any other caret position inserts at
                // the caret.
                int index = mEditTextShareContent.getSelectionStart();// 获取光标所在位置
                if (copy != null && !TextUtils.isEmpty(copy.getText()))
                {
                    String text = copy.getText().toString();// 取得剪边下的文字
                    Editable edit = mEditTextShareContent.getEditableText();// 获取EditText的文字
                    if (index < 0 || index >= edit.length())
                    {
                        edit.append(text);
                    } else
                    {
                        edit.insert(index,text);// 光标所在位置插入文字
                    }
                    // The caret is moved to the end of the text after the paste, even when the
                    // text was inserted in the middle.
                    mEditTextShareContent.setSelection(mEditTextShareContent.getText().length());
                    popupWindow.dismiss();
                } else
                {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setContentView(tv);

        //设置宽度和高度
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        //设置可点击
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        //设置点击屏幕其它地方弹出框消失
        popupWindow.setOutsideTouchable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // NO_GRAVITY makes x and y absolute window coordinates, matching the raw coordinates
        // recorded on finger-down.
        popupWindow.showAtLocation(mLayoutCircleContent,Gravity.NO_GRAVITY,x,y);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Finishes a picker launch that was held up by the permission request. After a grant,
        // onRequestPermissionsResult sets both flags to true and this resume opens the picker for
        // the saved selectType. After a denial, isRequireCheck is false, so one resume is skipped
        // and the flag is set back to true.
        if(isRequireCheck)
        {
            if(isCanChoosePic && !permissionsChecker.lacksPermissions(Permissions))
            {
                if(PictureMimeType.ofImage() == selectType)
                {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, selectType, false, selectMedia);//相册选择图片
                }else
                if(PictureMimeType.ofVideo() == selectType)
                {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, selectType, true, selectMedia);//相册选择视频
                }
                // Cleared so the picker opens once per grant and not again on later resumes.
                isCanChoosePic = false;
            }
        }else {
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(this);
    }

    // 申请权限
    private void requestPermission()
    {
        // On platforms below M nothing is requested, so no permission callback arrives and the
        // picker is not opened from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  //安卓6.0及以上适配
        {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_CODE)
        {
            // The picker is not opened here. The flags are only set, and onResume, which runs once
            // the system dialog closes, does the actual launch.
            if(permissionsChecker.hasAllPermission(grantResults))
            {
                isRequireCheck = true;
                isCanChoosePic = true;
            }else {
                isRequireCheck = false;
            }
        }
    }

    private void initViews()
    {
        ll_parent = (LinearLayout) findViewById(R.id.publish_circle_layout);
        mTvTitle = (TextView) findViewById(R.id.publish_circle_title);
        mTvGoodsName = (TextView) findViewById(R.id.publish_circle_goods_name);
        mImgGoods = (ImageView) findViewById(R.id.publish_circle_goods_img);
        mLayoutCircleContent = (LinearLayout) findViewById(R.id.circle_share_content_layout);
        productLayout = (LinearLayout) findViewById(R.id.circle_share_product_layout);
        mEditTextShareContent = (EditText) findViewById(R.id.circle_share_content);
        mEditTextShareRedEnvelopeMoney = (EditText) findViewById(R.id.publish_circle_red_envelope_money);
        mEditTextShareRedEnvelopeCount = (EditText) findViewById(R.id.publish_circle_red_envelope_count);
        mSwitchRecruitmentAgent = (SwitchButton) findViewById(R.id.circle_goods_recruitment_agent);
        mTvTitle.setText("发分享圈");
    }

    /**
     * Sets up a four-column grid whose adapter shows selectMedia with an add tile. The add tile
     * opens the picture-or-video chooser, the delete listener keeps the path lists in step, and
     * tapping an item previews it.
     */
    private void ChoosePic()
    {
        recyclerView = (NoScrollRecyclerView) findViewById(R.id.recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener); //带加号
        adapter.setOnItemDeleteListener(onItemDeleteListener);
        // The adapter gets this list instance. onActivityResult later replaces selectMedia with a
        // new list, so it calls setList again to keep the adapter on the current one.
        adapter.setList(selectMedia);
        adapter.setSelectMax(Constant.maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, View v)
            {
                if (selectMedia.size() > 0)
                {
                    LocalMedia media = selectMedia.get(position);
                    String pictureType = media.getPictureType();
                    // pictureToVideo maps the item's picture type to an int. The case comments
                    // mark 1 as image, 2 as video and 3 as audio; any other value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType)
                    {
                        case 1:
                            // 预览图片
                            PictureSelector.create(PublishCircleActivity4.this).externalPicturePreview(position, selectMedia);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(PublishCircleActivity4.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(PublishCircleActivity4.this).externalPictureAudio(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private  GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            ShowChoosePicOrVideoDialog();
        }
    };

    /**
     * The picture path lists hold only the compressed pictures, so the removed picture's entry is
     * found there by its compressed path. The video lists lose the same index when they hold it.
     * Any uploaded video URLs are dropped, so the next submit uploads again.
     */
    private  GridImageAdapter.OnItemDeleteListener onItemDeleteListener = new GridImageAdapter.OnItemDeleteListener() {
        @Override
        public void onItemDelete(int position) {
            // Stays -1 when nothing was selected or when the removed item's compressed path is not
            // in sharePathList, for example a cut-only or original picture. In that case the
            // picture lists are left as they are.
            int index = -1;
            if(!selectMedia.isEmpty())
            {
                // The item is removed before notifyItemRemoved runs, so the adapter already sees
                // the shorter list. For example, deleting the second of three compressed pictures
                // finds index 1, and entry 1 is dropped from both picture lists so they stay
                // parallel.
                index = sharePathList.indexOf(selectMedia.remove(position).getCompressPath());
            }
            if (adapter!=null)
            {
                adapter.notifyItemRemoved(position);
            }
            if(index >= 0)
            {
                shareCompressList.remove(index);
                sharePathList.remove(index);
            }
            if(!shareVideoPathList.isEmpty())
            {
                shareVideoPathList.remove(position);
            }
            if(position < shareVideoFramePathList.size())
            {
                shareVideoFramePathList.remove(position);
            }
            if(!TextUtils.isEmpty(sbShareVideoFramePath))
            {
                sbShareVideoFramePath = null;
            }
            if(!TextUtils.isEmpty(sbShareVideoPath))
            {
                sbShareVideoPath = null;
            }
        }
    };

    /**
     * Builds the upload queue mData with every original compressed path first, then every smaller
     * copy, and resets the cursor flag and the result list ALiPathList. For example, three
     * pictures give six entries: indices 0 to 2 are uploaded as the large type and 3 to 5 as the
     * small type.
     */
    private void SubmitSharePic2ALiYun()
    {
        mData.clear();
        ALiPathList.clear();
        flag = 0;
        for(int i=0;i<sharePathList.size();i++)
        {
            mData.add(sharePathList.get(i));
        }
        for(int i=0;i<shareCompressList.size();i++)
        {
            mData.add(shareCompressList.get(i));
        }
        if(mData.isEmpty())
        {
            // An empty queue skips the upload and posts the content with no picture URLs.
            SubmitShareContent2Server("","");
        }else {
            UploadSharePathPic();
        }
    }

    /**
     * Uploads mData.get(flag) and chains the next upload from the success callback. Only one file
     * is in flight at a time, so ALiPathList ends up in the same order as mData, which the Handler
     * relies on when it splits the URLs. A failure stops the chain at the current file.
     */
    private void UploadSharePathPic()
    {
        String type = null;
        // The object-key type depends on which half of mData the cursor is in. With two pictures,
        // flags 0 and 1 give MOMENT_MAX_PIC and flags 2 and 3 give MOMENT_MIN_PIC.
        if(flag < sharePathList.size())
        {
            type = ALiYunOssConfig.MOMENT_MAX_PIC;
        }else
        if(flag >= sharePathList.size() && (flag < (sharePathList.size() + shareCompressList.size())))
        {
            type = ALiYunOssConfig.MOMENT_MIN_PIC;
        }
        ALiYunOssConfig.getInstance(PublishCircleActivity4.this).UploadFile(GetOSSObjectKey.getShareObjectKey(type), mData.get(flag), flag, new ALiYunOssConfig.UploadFileCallBack()
        {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize)
            {

            }

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path,int position)
            {
                // The upload callbacks only post Handler messages or upload more. The Handler was
                // created with the activity, so toasts, dialog changes and the final server post
                // run on that thread: 1 means every file is done, 2 means a failed upload and 3
                // means an empty result path.
                if(TextUtils.isEmpty(path))
                {
                    handler.sendEmptyMessage(3);
                }else {
                    // The cursor moves forward only after a URL has been recorded, so flag always
                    // equals ALiPathList.size() while the chain runs.
                    flag++;
                    ALiPathList.add(path);
                    if(flag < mData.size())
                    {
                        UploadSharePathPic();
                    }else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFail(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException, String errorCode)
            {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Creates the VOD callback and a fresh client, then queues the first compressed video. It does
     * not start the upload: the caller must call uploader.start() afterwards.
     */
    private void UploadShareVideo()
    {
        callback = new VODUploadCallback()
        {
            @Override
            public void onUploadSucceed(UploadFileInfo info)
            {
                // The loading dialog is dismissed before the server post begins.
                loadingDialog.dismiss();
                String path = "http://" + info.getBucket() + "." + info.getEndpoint() + "/" + info.getObject();
                sbShareVideoPath = new StringBuilder();
                sbShareVideoPath.append(path);
                SubmitShareContent2Server("","");
            }

            @Override
            public void onUploadFailed(UploadFileInfo info,String code,String message)
            {
                if(loadingDialog!=null)
                {
                    loadingDialog.dismiss();
                }
                Toast.makeText(PublishCircleActivity4.this,"上传失败",Toast.LENGTH_SHORT).show();
                Log.d("---------上传失败-------"," s = " + code + " -- s1 = " + message);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info,long uploadedSize,long totalSize)
            {

            }

            @Override
            public void onUploadTokenExpired()
            {

            }

            @Override
            public void onUploadRetry(String code,String message)
            {

            }

            @Override
            public void onUploadRetryResume()
            {

            }

            @Override
            public void onUploadStarted(UploadFileInfo info)
            {
            }
        };
        // 创建上传客户端
        uploader = new VODUploadClientImpl(this);
        uploader.init(ALiYunOssConfig.ACCESS_ID, ALiYunOssConfig.ACCESS_KEY,callback);
        // 添加单个上传文件
        if(!shareVideoPathList.isEmpty())
        {
            String filePath = shareVideoPathList.get(0);
            Date date = new Date();
            // The object key is the MOMENT_VIDEO prefix followed by the current millisecond count
            // and ".mp4". The same name is used as the VOD title.
            uploader.addFile(filePath, ALiYunOssConfig.OSS_ENDPOINT, ALiYunOssConfig.videoBucketName, ALiYunOssConfig.MOMENT_VIDEO + date.getTime()+".mp4", getVodInfo(date.getTime()+".mp4"));
        }
    }

    /**
     * Returns fixed VOD metadata: a preset description, tag list, category 0, processing on,
     * watermark off and priority 7. Only the title differs between calls.
     */
    private VodInfo getVodInfo(String title)
    {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle(title);
        vodInfo.setDesc("这是视频描述描述");
        vodInfo.setCateId(0);
        vodInfo.setIsProcess(true);
        vodInfo.setCoverUrl("http://media-bucket.example/download/logo.png");
        List<String> tags = new ArrayList<String>();
        tags.add("这是标签");
        vodInfo.setTags(tags);
        vodInfo.setIsShowWaterMark(false);
        vodInfo.setPriority(7);
        return vodInfo;
    }

    /**
     * First step of a video post. It uploads the saved frame image and, once that succeeds, stores
     * its URL and starts the video upload. Because of this order, the frame URL is already set
     * when the video callback posts the content.
     */
    private void SubmitShareVideoFramePic2ALiYun()
    {
        // Always takes entry 0: startCompressVideo leaves at most one frame image in this list.
        ALiYunOssConfig.getInstance(PublishCircleActivity4.this).UploadCircleVideoFrame(GetOSSObjectKey.getShareVideoFrameObjectKey(), shareVideoFramePathList.get(0),new ALiYunOssConfig.UploadFileCallBack()
        {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize)
            {

            }

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path,int position)
            {
                // An empty path is treated the same as a failed upload: a warning is shown, the
                // dialog is closed and the video upload is not attempted.
                if(TextUtils.isEmpty(path))
                {
                    WarnMessage.ShowMessage(PublishCircleActivity4.this,"上传视频失败");
                    if(loadingDialog!=null)
                    {
                        loadingDialog.dismiss();
                    }
                }else {
                    sbShareVideoFramePath = new StringBuilder();
                    sbShareVideoFramePath.append(path);
                    Log.d("======首帧图地址========",sbShareVideoFramePath.toString());
                    UploadShareVideo();
                    if(uploader != null)
                    {
                        uploader.start();
                    }else {
                        if(loadingDialog!=null)
                        {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFail(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException, String errorCode)
            {
                WarnMessage.ShowMessage(PublishCircleActivity4.this,"上传视频失败");
                if(loadingDialog!=null)
                {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The two arguments are ';'-joined picture URLs. They are empty for text-only and video posts,
     * and empty fields are left unset in the request.
     */
    private void SubmitShareContent2Server(String sharePath, String shareCompressPath)
    {
        CircleShare circleShare = new CircleShare();
        CircleShare cs = new CircleShare();
        // A red packet is nested into the post only when both the amount and the count are
        // non-zero. It is converted to a JSONObject so it serialises as a nested object.
        if(redEnvelopeMoney != 0 && redEnvelopeCount != 0)
        {
            cs.setAmount(redEnvelopeMoney+"");
            cs.setCount(redEnvelopeCount+"");
            circleShare.setRedPacketDto((JSONObject) JSON.toJSON(cs));
        }
        double pubAmount = 0;
        // Works out the publishing fee for non-VIP users with a non-zero limit. A fee is charged
        // only while the count of posts already made lies in [max, max + vipNum). For example,
        // with max 3 and vipNum 2, counts 3 and 4 carry getPubAmount and count 5 carries none. A
        // fee that cannot be parsed counts as zero when checking the balance.
        if(!UserMessage.getInstance().isVIP() && UserMessage.getInstance().getPublishCircleMaxTimes()!=0)
        {
            if(UserMessage.getInstance().getAlreadyPublishCircleTimes() >= UserMessage.getInstance().getPublishCircleMaxTimes()
                    && UserMessage.getInstance().getAlreadyPublishCircleTimes() < (UserMessage.getInstance().getPublishCircleMaxTimes() + UserMessage.getInstance().getVipPublishCircleNum()))
            {
                circleShare.setPubAmount(UserMessage.getInstance().getPubAmount());
                try
                {
                    pubAmount = Double.parseDouble(UserMessage.getInstance().getPubAmount());
                }catch (Exception e)
                {

                }
            }
        }

        // A balance that cannot be parsed stays 0. Then any red packet or fee above zero leads to
        // the recharge dialog.
        double balance = 0;
        try
        {
            balance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
        }catch (Exception e)
        {

        }
        // The red packet plus the fee must fit the cached balance. For example, a 5.00 red packet,
        // a 1.00 fee and a 5.50 balance fail, 6.00 > 5.50, so the recharge dialog is shown and
        // nothing is sent.
        if((redEnvelopeMoney + pubAmount) > balance)
        {
            UpdateFriendChainCircleLimitTimes.alertDialogToRechargeWallet(PublishCircleActivity4.this);
        }else
            {
            if(!TextUtils.isEmpty(sharePath))
            {
                circleShare.setPic(sharePath);
            }
            if (!TextUtils.isEmpty(shareCompressPath))
            {
                circleShare.setScalePic(shareCompressPath);
            }
            if(!TextUtils.isEmpty(productId))
            {
                circleShare.setProductId(productId);
            }
            if (!TextUtils.isEmpty(sbShareVideoPath))
            {
                circleShare.setVideoUrl(sbShareVideoPath.toString());
            }
            if (!TextUtils.isEmpty(sbShareVideoFramePath))
            {
                circleShare.setVideoFrameUrl(sbShareVideoFramePath.toString());
            }
            circleShare.setContent(shareContent);
            circleShare.setProxy(proxy);
            String circleShareJson = JSON.toJSONString(circleShare);
            VolleyResult volleyResult = new VolleyResult(PublishCircleActivity4.this, Urls.CircleUrl + Urls.publishMoment3,circleShareJson, new VolleyResultCallBack()
            {
                @Override
                public void Success(String result)
                {
                    loadingDialog.dismiss();
                    Result response = JSON.parseObject(result, Result.class);
                    // Only code 200 counts as published. Any other code shows the server's
                    // message, or a generic failure text when the message is empty.
                    if (200 == (response.getCode()))
                    {
                        WarnMessage.ShowMessage(PublishCircleActivity4.this, "发布成功");
                        // Deletes the local temporary files of this post. The smaller picture
                        // copies take priority, and frame images are deleted only when there are
                        // no picture copies.
                        if(!shareCompressList.isEmpty())
                        {
                            PictureUtil.deleteImgTmp(shareCompressList);
                        } else if(!shareVideoFramePathList.isEmpty())
                        {
                            PictureUtil.deleteImgTmp(shareVideoFramePathList);
                        }
                        // Raises the cached count of posts by one. This count feeds the fee window
                        // checked above on the next publish. It also records the current time in
                        // both of its forms.
                        int requestTimes = UserMessage.getInstance().getAlreadyPublishCircleTimes();
                        requestTimes = requestTimes + 1;
                        UserMessage.getInstance().setAlreadyPublishCircleTimes(requestTimes);
                        UserMessage.getInstance().setPublishCircleLastTime(TimeUtil.GetNowTime());
                        UserMessage.getInstance().setLastPublishTime(System.currentTimeMillis());
                        // The refresh is started, then the event is posted with code 818 and the
                        // screen finishes. The refresh callback only writes to UserMessage, so it
                        // does not need this activity to still be showing.
                        getUserSomeInfo();
                        EventManager.post(818, new PostEvent());
                        finish();
                    } else
                    {
                        if(TextUtils.isEmpty(response.getMsg()))
                        {
                            WarnMessage.ShowMessage(PublishCircleActivity4.this, "发布失败");
                        }else {
                            WarnMessage.ShowMessage(PublishCircleActivity4.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message)
                {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(PublishCircleActivity4.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.publish_circle_cancel:
                // 退出确认
                showFinishDialog();
                break;
            case R.id.publish_circle_submit:
                // isChoose on the recruitment switch decides the proxy value sent with the post:
                // "1" when on, "2" when off.
                if (mSwitchRecruitmentAgent.isChoose())
                {
                    proxy = "1";
                } else
                {
                    proxy = "2";
                }
                shareContent = mEditTextShareContent.getText().toString();
                String strCount = mEditTextShareRedEnvelopeCount.getText().toString().trim();
                String strMoney = mEditTextShareRedEnvelopeMoney.getText().toString().trim();
                // Only plain spaces are stripped for this emptiness check. The content itself is
                // sent as typed, spaces included.
                String tempShareContent = shareContent.replaceAll(" ","");
                if(TextUtils.isEmpty(tempShareContent))
                {
                    WarnMessage.ShowMessage(this,"请填写分享内容");
                    break;
                }
                // Money and count must be entered together. Exactly one of them filled stops the
                // submit with a prompt for the other.
                if(TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount))
                {
                    WarnMessage.ShowMessage(this,"请输入红包金额");
                    break;
                }
                if(!TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount))
                {
                    WarnMessage.ShowMessage(this,"请输入红包个数");
                    break;
                }
                if(TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount))
                {
                    redEnvelopeCount = 0;
                    redEnvelopeMoney = 0.00D;
                }else
                    if(!TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount))
                {
                    double money;
                    int count;
                    try
                    {
                        money = Double.parseDouble(strMoney);
                        count = Integer.parseInt(strCount);
                    }catch (NumberFormatException e)
                    {
                        WarnMessage.ShowMessage(this,"请输入正确的红包金额和个数");
                        break;
                    }
                    // A count of zero is rejected only with a positive amount. "0" and "0" pass
                    // the next check, since 0 is not below minimum × 0, and end up as no red
                    // packet.
                    if(count == 0 && money > 0)
                    {
                        WarnMessage.ShowMessage(this,"请输入红包个数");
                        break;
                    }
                    // The total must be at least the per-packet minimum times the count. For
                    // example, with a minimum of 0.01 and a count of 10 the total must be at least
                    // 0.10, so 0.05 is rejected. Both values go through their decimal string
                    // forms, so the comparison is exact decimal arithmetic and not double
                    // arithmetic.
                    if(BigDecimal.valueOf(money).compareTo(new BigDecimal(String.valueOf(UserMessage.getInstance().getPublishCircleMinRedEnvelopeMoney())).multiply(BigDecimal.valueOf(count))) < 0)
                    {
                        WarnMessage.ShowMessage(this,"每个红包金额不得低于" + UserMessage.getInstance().getPublishCircleMinRedEnvelopeMoney() + "元");
                        break;
                    }
                    double balance = 0;
                    try
                    {
                        balance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
                    }catch (Exception e)
                    {

                    }
                    // This check covers only the red packet. The publishing fee is added on top
                    // later, in SubmitShareContent2Server.
                    if(money > balance)
                    {
                        isToRecharge();
                        break;
                    }
                    redEnvelopeCount = count;
                    redEnvelopeMoney = money;
                }else {
                    redEnvelopeCount = 0;
                    redEnvelopeMoney = 0.00D;
                }
                Log.i("-=-=-=-=-",""+UserMessage.getInstance().isVIP());
                // Non-VIP users get the VIP popup, whose submit button runs the same upload branch
                // as below. VIP users go straight to uploading.
                if(!UserMessage.getInstance().isVIP())
                {
                    ShowPopWindowToVIP();
                }else {
                    loadingDialog = new LoadingDialog(this,"正在提交");
                    loadingDialog.show();
                    //点击提交，上传图片到阿里云
                    if (!shareVideoPathList.isEmpty() && !shareVideoFramePathList.isEmpty())
                    {
                        SubmitShareVideoFramePic2ALiYun();
                    } else {
                        if(sharePathList.isEmpty() || shareCompressList.isEmpty())
                        {
                            SubmitShareContent2Server("","");
                        }else {
                            SubmitSharePic2ALiYun();
                        }
                    }
                }
                break;
            case R.id.circle_share_content_layout:
                //点击布局自动弹出键盘,获取焦点
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
                // The content input is then focused so typing goes into it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextShareContent.setFocusable(true);
                mEditTextShareContent.requestFocus();
                break;
            case R.id.publish_circle_choose_goods:
                Intent intent = new Intent(this, GoodsBankActivity.class);
                intent.putExtra("type", "choose_goods");
                // The chosen goods come back through onActivityResult with ADD_GOODS_REQUEST_CODE
                // and fill productId and the product preview.
                startActivityForResult(intent, Constant.ADD_GOODS_REQUEST_CODE);
                break;
            case R.id.choose_already_publishing_circle:
                Intent to_my_circle_list_intent = new Intent(this, MyCircleListActivity2.class);
                to_my_circle_list_intent.putExtra("comeFrom","PublishCircleActivity4");
                startActivity(to_my_circle_list_intent);
                // This screen finishes after opening the post list, so the draft is dropped.
                finish();
                break;
            case R.id.publish_circle_input_red_envelope_money_layout:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextShareRedEnvelopeMoney.setFocusable(true);
                mEditTextShareRedEnvelopeMoney.requestFocus();
                break;
            case R.id.publish_circle_input_red_envelope_count_layout:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextShareRedEnvelopeCount.setFocusable(true);
                mEditTextShareRedEnvelopeCount.requestFocus();
                break;
            default:
                break;
        }
    }
    /**
     * Offers a jump to the recharge screen. This screen stays open underneath, so the user can
     * return and submit again.
     */
    private void isToRecharge()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("余额不足，是否去充值？");
        builder.setPositiveButton("立即充值",new AlertDialog.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog,int which)
            {
                Intent intent = new Intent(PublishCircleActivity4.this, RechargeMoneyActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去",new AlertDialog.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,int which)
            {
            }
        });
        // show() builds and displays the dialog itself.
        builder.create();
        builder.show();
    }

    /**
     * Asks before leaving. Only the positive button finishes the activity, and the draft is
     * dropped without saving.
     */
    private void showFinishDialog()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出发布圈");
        builder.setPositiveButton("是",new android.support.v7.app.AlertDialog.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog,int which)
            {
                finish();
            }
        });
        builder.setNegativeButton("否",new android.support.v7.app.AlertDialog.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,int which)
            {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * For the back key the exit dialog is shown and the key is consumed. Other keys are passed on
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            showFinishDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads user details after a post and writes them into the UserMessage cache. Missing values
     * become placeholders: VIP flag and both dates become "0" unless isVip is "1", balance "0" and
     * crowd VIP "3". Failures are ignored.
     */
    private void getUserSomeInfo()
    {
        VolleyResult volleyResult = new VolleyResult(PublishCircleActivity4.this,Urls.UserInfoUrl + Urls.getUserSomeInfo2, new VolleyResultCallBack()
        {
            @Override
            public void Success(String result)
            {
                Result response = JSON.parseObject(result,Result.class);
                if (200 == (response.getCode()))
                {
                    if(!TextUtils.isEmpty(response.getData()))
                    {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if(user != null)
                        {
                            if(TextUtils.isEmpty(user.getIsVip()))
                            {
                                UserMessage.getInstance().setVIP("0");
                                UserMessage.getInstance().setVIPEndDate("0");
                                UserMessage.getInstance().setVIPStartDate("0");
                            }else
                            {
                                if("1".equals(user.getIsVip()))
                                {
                                    UserMessage.getInstance().setVIP("1");
                                    UserMessage.getInstance().setVIPEndDate(user.getEndDate());
                                    UserMessage.getInstance().setVIPStartDate(user.getStartDate());
                                }else
                                {
                                    UserMessage.getInstance().setVIP("0");
                                    UserMessage.getInstance().setVIPEndDate("0");
                                    UserMessage.getInstance().setVIPStartDate("0");
                                }
                            }
                            String isRealName = "0";
                            String status = user.getStatus();
                            // Real-name state is derived, not copied: status "2" gives "1", any
                            // other status gives "0". The raw status is stored as well.
                            if("2".equals(user.getStatus()))
                            {
                                isRealName = "1";
                            }
                            UserMessage.getInstance().setRealName(isRealName);
                            UserMessage.getInstance().setRealNameStatus(status);
                            //余额
                            if(TextUtils.isEmpty(user.getNowMoney()))
                            {
                                UserMessage.getInstance().setWalletBalance("0");
                            }else {
                                UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                            }
                            if(TextUtils.isEmpty(user.getCrowdEndDate()))
                            {
                                UserMessage.getInstance().setCrowdVIPEndDate("0");
                            }else {
                                UserMessage.getInstance().setCrowdVIPEndDate(user.getCrowdEndDate());
                            }
                            if(TextUtils.isEmpty(user.getIsCrowdVip()))
                            {
                                UserMessage.getInstance().setIsCrowdVip("3");
                            }else {
                                UserMessage.getInstance().setIsCrowdVip(user.getIsCrowdVip());
                            }
                        }
                    }
                }
            }
            @Override
            public void Fail(String error_message)
            {
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Shows a full-screen sheet for choosing pictures or a video. The view is inflated only on the
     * first call, and its click listeners are set again on every call. Both choices record
     * selectType first, so that after a permission grant onResume opens the right picker.
     */
    private void ShowChoosePicOrVideoDialog()
    {
        if (choose_pic_or_video_pop == null)
        {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_choose_pic_or_video,null);
            choose_pic_tv = (TextView) view.findViewById(R.id.choose_pic);
            choose_video_tv = (TextView) view.findViewById(R.id.choose_video);
            choose_cancel_tv = (TextView) view.findViewById(R.id.choose_cancel);
            choose_pic_or_video_layout = (RelativeLayout) view.findViewById(R.id.choose_pic_or_video_layout);
            choose_pic_or_video_pop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
        }
        choose_pic_or_video_pop.setFocusable(true);
        choose_pic_or_video_pop.setOutsideTouchable(false);
        // An empty BitmapDrawable is set as the background. Outside touches are off, so taps on
        // the dimmed area reach choose_pic_or_video_layout, whose listener closes the sheet.
        choose_pic_or_video_pop.setBackgroundDrawable(new BitmapDrawable());
        choose_pic_or_video_pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        choose_pic_or_video_pop.showAtLocation(ll_parent,Gravity.BOTTOM,0,0);
        //选择图片
        choose_pic_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectType = PictureMimeType.ofImage();
                // Cleared so that an earlier grant does not reopen the picker. Only a new
                // permission grant sets it again.
                isCanChoosePic = false;
                if (permissionsChecker.lacksPermissions(Permissions)) {
                    requestPermission();
                } else {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(PublishCircleActivity4.this, selectType, false, selectMedia);//相册选择图片
                }
                choose_pic_or_video_pop.dismiss();
            }
        });
        //选择视频
        choose_video_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectType = PictureMimeType.ofVideo();
                isCanChoosePic = false;
                if (permissionsChecker.lacksPermissions(Permissions)) {
                    requestPermission();
                } else {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(PublishCircleActivity4.this, selectType, true, selectMedia);//相册选择视频
                }
                choose_pic_or_video_pop.dismiss();
            }
        });
        choose_cancel_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                choose_pic_or_video_pop.dismiss();
            }
        });
        choose_pic_or_video_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                choose_pic_or_video_pop.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results need RESULT_OK. The goods picker returns its own ADD_GOODS_RESULT_CODE,
        // so it is handled in the else branch, which is only reached when the result code is not
        // RESULT_OK.
        if(resultCode==RESULT_OK)
        {
            switch (requestCode)
            {
                case PictureConfig.CHOOSE_REQUEST:     // 图片选择结果回调
                    // The old list, which the adapter still holds, is emptied before the new
                    // result replaces it. setList below points the adapter at the new list.
                    selectMedia.clear();
                    selectMedia = PictureSelector.obtainMultipleResult(data);
                    if (PictureMimeType.ofImage() == selectType)  //选择的是图片
                    {
                        adapter.setSelectMax(Constant.maxSelectNum);
                        adapter.notifyDataSetChanged();
                        // A new picture pick replaces the whole previous selection, whether
                        // pictures or video. All path lists and uploaded URLs are reset so nothing
                        // from the earlier choice is uploaded.
                        shareCompressList.clear();
                        sharePathList.clear();
                        shareVideoPathList.clear();
                        String path = null;
                        if(!TextUtils.isEmpty(sbShareVideoFramePath))
                        {
                            sbShareVideoFramePath = null;
                        }
                        if(!TextUtils.isEmpty(sbShareVideoPath))
                        {
                            sbShareVideoPath = null;
                        }
                        // 例如 LocalMedia 里面返回三种path
                        // 1.media.getPath(); 为原图path
                        // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                        // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                        // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                        for (int i = 0; i < selectMedia.size(); i++)
                        {
                            LocalMedia media = selectMedia.get(i);
                            if (media.isCut() && !media.isCompressed())
                            {
                                // 裁剪过
                                path = media.getCutPath();                                 //图片路径
                            } else if (media.isCompressed() || (media.isCut() && media.isCompressed()))
                            {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                path = media.getCompressPath();                             //压缩后的图片路径
                                if (!TextUtils.isEmpty(path))
                                {
                                    // The compressed path goes to sharePathList and a second file
                                    // made from it by bitmapToPath goes to shareCompressList. If
                                    // bitmapToPath throws, path still holds the compressed path,
                                    // because the assignment never happened, so that same path is
                                    // added. Both lists therefore always get one entry per
                                    // compressed picture.
                                    sharePathList.add(path);
                                    try
                                    {
                                        path = PictureUtil.bitmapToPath(path);
                                        shareCompressList.add(path);
                                    } catch (IOException e)
                                    {
                                        e.printStackTrace();
                                        shareCompressList.add(path);
                                    }
                                }
                            } else
                            {
                                // 原图
                                path = media.getPath();                                   //图片路径
                            }
                        }
                        if (selectMedia != null)
                        {
                            adapter.setList(selectMedia);
                            adapter.notifyDataSetChanged();
                        }
                    } else if(PictureMimeType.ofVideo() == selectType)        //选择的是视频
                    {
                        // The video branch uses the video selection limit and compresses only the
                        // first picked item. Its result reaches the path lists asynchronously, in
                        // startCompressVideo.
                        adapter.setSelectMax(Constant.maxSelectNumVideo);
                        adapter.notifyDataSetChanged();
                        shareCompressList.clear();
                        sharePathList.clear();
                        shareVideoPathList.clear();
                        if(!TextUtils.isEmpty(sbShareVideoFramePath))
                        {
                            sbShareVideoFramePath = null;
                        }
                        if(!TextUtils.isEmpty(sbShareVideoPath))
                        {
                            sbShareVideoPath = null;
                        }
                        String path = null;
                        if(selectMedia!=null && !selectMedia.isEmpty())
                        {
                            path = selectMedia.get(0).getPath();
                            startCompressVideo(path);                                   //压缩视频
                        }
                    }
                    break;
                default:
                    break;
            }
        }else if(Constant.ADD_GOODS_REQUEST_CODE == requestCode)
        {
            if (Constant.ADD_GOODS_RESULT_CODE == resultCode)
            {
                // A null goods extra hides the product preview. productId is left as it was.
                CircleShare circleShare = (CircleShare) data.getSerializableExtra("goods");
                if(circleShare==null)
                {
                    productLayout.setVisibility(View.GONE);
                }else {
                    productId = circleShare.getId();
                    ImageLoader.getInstance().displayImage(circleShare.getProductScalePic(), mImgGoods);
                    mTvGoodsName.setText(circleShare.getProductName());
                    productLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The output goes to /com.weltano.moment/video/<millis>.mp4 under external storage. The command
     * re-encodes with libx264 (ultrafast preset, CRF 32) and AAC audio at 44100 Hz, 2 channels,
     * 96k. -y lets the output overwrite an existing file.
     */
    private void startCompressVideo(final String path)
    {
        // The dialog stays up until the command ends with success or failure, or the binary fails
        // to load.
        final LoadingDialog dialog = new LoadingDialog(PublishCircleActivity4.this,"正在处理视频");
        dialog.show();
        String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        Date date = new Date();
        long currentTime = date.getTime();
        final String outputPath = sdcardDir + "/com.weltano.moment/video/"+ currentTime + ".mp4";
        String[] cmd = {"-y", "-i", path, "-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", "32", "-acodec", "aac", "-ar", "44100", "-ac", "2", "-b:a", "96k", outputPath};
        Compressor mCompressor = new Compressor(this);
        mCompressor.loadBinary(new InitListener()
        {
            @Override
            public void onLoadSuccess()
            {

            }

            @Override
            public void onLoadFail(String reason)
            {
                dialog.dismiss();
                WarnMessage.ShowMessage(PublishCircleActivity4.this,"选择视频失败,请重新选择");
            }
        });
        // Deletes any older file at the output path before the command runs.
        File mFile = new File(outputPath);
        if(mFile.exists())
        {
            mFile.delete();
        }
        // execCommand is called right after loadBinary, without waiting for onLoadSuccess.
        mCompressor.execCommand(cmd, new CompressListener()
        {
            @Override
            public void onExecSuccess(String message)
            {
                dialog.dismiss();
                // The frame is read from the source file, not from the re-encoded output, and
                // saved as an image to use as the video's cover.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(path);
                Bitmap bitmap = mmr.getFrameAtTime();
                try
                {
                    mmr.release();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                String imagePath = PictureUtil.saveFile(bitmap);
                // saveFile returning an empty path counts as failure: the lists are left alone and
                // the user is asked to pick again.
                if(!TextUtils.isEmpty(imagePath))
                {
                    // After success, each video list holds exactly one entry, the new output and
                    // its frame. Old upload URLs are dropped so the next submit uploads this
                    // video.
                    shareVideoPathList.clear();
                    shareVideoFramePathList.clear();
                    if(!TextUtils.isEmpty(sbShareVideoFramePath))
                    {
                        sbShareVideoFramePath = null;
                    }
                    if(!TextUtils.isEmpty(sbShareVideoPath))
                    {
                        sbShareVideoPath = null;
                    }
                    shareVideoPathList.add(outputPath);
                    shareVideoFramePathList.add(imagePath);
                    adapter.setList(selectMedia);
                    adapter.notifyDataSetChanged();
                }else {
                    WarnMessage.ShowMessage(PublishCircleActivity4.this,"选择视频失败,请重新选择");
                }
            }
            @Override
            public void onExecFail(String reason)
            {
                dialog.dismiss();
                WarnMessage.ShowMessage(PublishCircleActivity4.this,"选择视频失败,请重新选择");
            }
            @Override
            public void onExecProgress(String message)
            {
                Log.i("----------------", "progress " + message);
            }
        });
    }
    private GridImageAdapter adapter;
    /**
     * Current selection shown in the grid. It is replaced, not refilled, by each picker result.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>(); //选择的视频、图片
    private PermissionsChecker permissionsChecker;
    private String[] Permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * isRequireCheck goes false after a permission denial and back to true on the next onResume.
     * isCanChoosePic is true only between a grant and the onResume that opens the picker.
     */
    private boolean isRequireCheck = true,isCanChoosePic = false;  //是否权限检测
    private NoScrollRecyclerView recyclerView;
    /**
     * The picker type used for the next launch. It is overwritten when the user picks pictures or
     * video in the chooser sheet.
     */
    private int selectType = Constant.selectType;
    /**
     * Compressed video output path and its frame image path, each holding at most one entry. They
     * are filled only when compression succeeds.
     */
    private List<String> shareVideoPathList = new ArrayList<>();
    private List<String> shareVideoFramePathList = new ArrayList<>();

    /**
     * Parallel lists: entry i of sharePathList is a compressed picture path, and entry i of
     * shareCompressList is the file made from it by bitmapToPath.
     */
    private List<String> sharePathList = new ArrayList<>();
    private List<String> shareCompressList = new ArrayList<>();
    /**
     * mData is the upload queue and ALiPathList collects the resulting URLs in the same order.
     * flag is the index of the file being uploaded.
     */
    private List<String> mData = new ArrayList<>();
    private List<String> ALiPathList = new ArrayList<>();
    private int flag = 0;
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Splits the URLs by position. The first sharePathList.size() URLs are the large
                // pictures and the rest are the small copies. For example, two pictures yield URLs
                // a, b, c, d, which become "a;b" for pic and "c;d" for scalePic after the trailing
                // ';' is cut.
                case 1:  //上传图片到阿里云成功
                    sbSharePath = new StringBuilder();
                    sbShareCompressPath = new StringBuilder();
                    for(int i=0;i<sharePathList.size();i++)
                    {
                        sbSharePath.append(ALiPathList.get(i)).append(";");
                    }
                    for(int i=sharePathList.size();i < (sharePathList.size() + shareCompressList.size());i++)
                    {
                        sbShareCompressPath.append(ALiPathList.get(i)).append(";");
                    }
                    if(sbSharePath.length() > 0 && sbSharePath.toString().endsWith(";"))
                    {
                        sbSharePath = sbSharePath.deleteCharAt(sbSharePath.length() - 1);
                    }
                    if(sbShareCompressPath.length() > 0 && sbShareCompressPath.toString().endsWith(";"))
                    {
                        sbShareCompressPath = sbShareCompressPath.deleteCharAt(sbShareCompressPath.length() - 1);
                    }
                    SubmitShareContent2Server(sbSharePath.toString(),sbShareCompressPath.toString());
                    break;
                case 2:  //上传图片到阿里云失败
                    if(loadingDialog!=null)
                    {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishCircleActivity4.this,"上传图片失败");
                    break;
                // Sent when an upload reports success but returns an empty URL. The chain stops
                // there and the post is not sent.
                case 3:
                    if(loadingDialog!=null)
                    {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishCircleActivity4.this,"上传图片失败,无效的图片");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new full-screen popup each time for non-VIP users. One button submits anyway, one
     * opens the VIP screen and the close icon only dismisses it.
     */
    private void ShowPopWindowToVIP()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.show_popwindow_to_vip,null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.point_out_cha);
        final TextView tvSubmit = (TextView) view.findViewById(R.id.point_out_to_submit);
        TextView tvToVip = (TextView) view.findViewById(R.id.point_out_to_vip);
        final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(ll_parent,Gravity.BOTTOM,0,0);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Runs the same upload branch as the VIP path in onClick, using the red packet
                // values that were already checked.
                loadingDialog = new LoadingDialog(PublishCircleActivity4.this,"正在提交");
                loadingDialog.show();
                popupWindow.dismiss();
                //点击提交，上传图片到阿里云
                if (!shareVideoPathList.isEmpty() && !shareVideoFramePathList.isEmpty())
                {
                    SubmitShareVideoFramePic2ALiYun();
                } else {
                    if(sharePathList.isEmpty() || shareCompressList.isEmpty())
                    {
                        SubmitShareContent2Server("","");
                    }else {
                        SubmitSharePic2ALiYun();
                    }
                }
            }
        });
        tvToVip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                // Leaves the draft on this screen unsent. The VIP screen is opened on top of it.
                startActivity(new Intent(PublishCircleActivity4.this,VipActivity.class));
            }
        });
    }
}
