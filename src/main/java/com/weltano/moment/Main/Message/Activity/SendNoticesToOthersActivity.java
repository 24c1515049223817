/*
 * Lets the user write a notice, pick recipient accounts and attach compressed images, then sends
 * the notice as a NIM custom notification to each recipient. On submit, the text and recipients
 * are checked. With no images, SendNotices runs at once. Otherwise SubmitNoticePic2ALiYun queues
 * every original path followed by every compressed path in mData, and UploadNoticePathPic uploads
 * them one at a time to OSS, using flag as the index and collecting object keys in ALiPathList.
 * The last success or any failure is posted to handler, which either joins the keys into two
 * semicolon-separated strings for SendNotices or dismisses the dialog and reports failure.
 * onActivityResult fills the recipient and image lists.
 */
package com.weltano.moment.Main.Message.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.weltano.moment.Adapter.GridImageAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.FullyGridLayoutManager;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.PictureAndVideo.PictureUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送自定义通知页面
 */
public class SendNoticesToOthersActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditTextContent;
    private LinearLayout mLayoutUserHead;
    private RecyclerView recyclerView;
    /**
     * Filled in onActivityResult in step with CompressList, one entry each per compressed image,
     * so both lists always have the same size.
     */
    private List<String> PathList = new ArrayList<>();//作为上传的文件路径
    private List<String> CompressList = new ArrayList<>();//作为压缩的文件集合

    private StringBuilder sbPath;
    private StringBuilder sbCompressPath;
    /**
     * Recipient account ids; onActivityResult only adds ids not already present, so each account
     * receives one notification.
     */
    private List<String> accountList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Upload queue rebuilt on each submit: all PathList entries first, then all CompressList
     * entries, so index n < PathList.size() is an original and the rest are compressed copies.
     */
    private List<String> mData = new ArrayList<>();
    private static final int CHOOSE_CONTACTS_REQUEST_CODE = 1;
    private View view;
    private GridImageAdapter adapter;
    /**
     * OSS object keys in the same order as mData, because each upload starts only after the
     * previous one succeeded.
     */
    private List<String> ALiPathList = new ArrayList<>();
    /**
     * Index into mData of the upload in progress; reset to 0 before each upload run and advanced
     * only on success.
     */
    private int flag = 0;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Notice text captured when the submit button is pressed and read later by SendNotices, after
     * any uploads finish.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_messages_to_others);
        // getSupportActionBar() can return null if the theme provides no action bar, so this line
        // relies on the layout's theme having one.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        ChoosePic();
    }

    private void initViews() {
        mEditTextContent = findViewById(R.id.send_notice_content);
        mLayoutUserHead = findViewById(R.id.submit_notice_user_head_layout);
    }

    private void ChoosePic() {
        recyclerView = findViewById(R.id.recycler);
        // Three-column grid; the adapter is given the selectMedia list object itself, so the grid
        // shows whatever that list holds until onActivityResult swaps in a new list.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectMedia);
        adapter.setSelectMax(Constant.maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectMedia.size() > 0) {
                    LocalMedia media = selectMedia.get(position);
                    String pictureType = media.getPictureType();
                    // The existing comments below treat 1 as image, 2 as video and 3 as audio; any
                    // other value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(SendNoticesToOthersActivity.this).externalPicturePreview(position, selectMedia);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(SendNoticesToOthersActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(SendNoticesToOthersActivity.this).externalPictureAudio(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Reads the selectMedia field when the click happens, so after onActivityResult
            // replaces the list, the picker gets the current selection.
            ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(SendNoticesToOthersActivity.this,
                    PictureMimeType.ofImage(), false, selectMedia);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so requests for the audio service are answered by the application
        // context; every other service name goes through the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Runs on the main thread, either directly from onClick or via handler. It builds one P2P
     * notification per account with identical JSON content and issues each send without waiting
     * for its result. Afterwards, loadingDialog (always created in onClick before any path reaches
     * here) is dismissed and the activity closes.
     */
    private void SendNotices(String PathList, String CompressPathList) {
        for (int i = 0; i < accountList.size(); i++) {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(accountList.get(i));
            notification.setSessionType(SessionTypeEnum.P2P);
            // False means the notification is not restricted to recipients who are online at send
            // time.
            notification.setSendToOnlineUserOnly(false);
            JSONObject json = new JSONObject();
            try {
                json.put("noticeType", "100");
                // Empty strings when no images were attached; otherwise semicolon-separated object
                // keys, e.g. "k1;k2".
                json.put("noticePicPath", PathList);
                json.put("noticePicCompressPath", CompressPathList);
                json.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notification.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
        loadingDialog.dismiss();
        WarnMessage.ShowMessage(SendNoticesToOthersActivity.this, "发送通知成功");
        finish();
    }

    /**
     * 上传图片
     */
    private void SubmitNoticePic2ALiYun() {
        // mData and ALiPathList are cleared and flag is zeroed so a retry after a failed upload
        // starts from the first file rather than appending to the old state.
        mData.clear();
        ALiPathList.clear();
        flag = 0;
        for (int i = 0; i < PathList.size(); i++) {
            mData.add(PathList.get(i));
        }
        for (int i = 0; i < CompressList.size(); i++) {
            mData.add(CompressList.get(i));
        }
        // onClick only calls this when at least one list is non-empty, so this branch guards a
        // direct call with no images.
        if (mData.isEmpty()) {
            SendNotices("", "");
        } else {
            UploadNoticePathPic();
        }
    }

    /**
     * Chooses the OSS key type from flag's position in mData. With two images, mData holds 4
     * paths: flag 0 and 1 get NOTICE_MAX_PIC, and flag 2 and 3 get NOTICE_MIN_PIC. Each success
     * calls this again for the next index, so uploads run strictly one after another.
     */
    private void UploadNoticePathPic() {
        String type = null;
        if (flag < PathList.size()) {
            type = ALiYunOssConfig.NOTICE_MAX_PIC;
        } else if (flag >= PathList.size() && flag < PathList.size() + CompressList.size()) {
            type = ALiYunOssConfig.NOTICE_MIN_PIC;
        }
        ALiYunOssConfig.getInstance(this).UploadFile(GetOSSObjectKey.getNoticeObjectKey
                (type), mData.get(flag), flag, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, int Flag) {
                // An empty key is handled like a failure, so no partial key list ever reaches
                // SendNotices.
                if (TextUtils.isEmpty(objectKey)) {
                    handler.sendEmptyMessage(2);
                } else {
                    flag++;
                    ALiPathList.add(objectKey);
                    // When flag reaches mData.size(), every file has a key, and the join step is
                    // posted to the handler instead of calling SendNotices from the upload
                    // callback.
                    if (flag < mData.size()) {
                        UploadNoticePathPic();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }

            @Override
            public void onFail(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String errorMsg) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sbPath = new StringBuilder();
                    sbCompressPath = new StringBuilder();
                    // The first PathList.size() keys belong to the original images.
                    for (int i = 0; i < PathList.size(); i++) {
                        sbPath.append(ALiPathList.get(i)).append(";");
                    }
                    // Because CompressList.size() equals PathList.size(), this range runs from n
                    // to 2n and picks the keys of the compressed copies. With 2 images, indices 2
                    // and 3 are used.
                    for (int i = CompressList.size(); i < PathList.size() + CompressList.size(); i++) {
                        sbCompressPath.append(ALiPathList.get(i)).append(";");
                    }
                    // Strips the trailing separator, so "k1;k2;" becomes "k1;k2"; with no keys,
                    // the builder stays empty.
                    if (sbPath.length() > 0 && sbPath.toString().endsWith(";")) {
                        sbPath = sbPath.deleteCharAt(sbPath.length() - 1);
                    }
                    if (sbCompressPath.length() > 0 && sbCompressPath.toString().endsWith(";")) {
                        sbCompressPath = sbCompressPath.deleteCharAt(sbCompressPath.length() - 1);
                    }
                    SendNotices(sbPath.toString(), sbCompressPath.toString());
                    break;
                case 2:
                    // The failure path leaves the activity open with its lists intact, so the user
                    // can press submit again.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(SendNoticesToOthersActivity.this, "上传图片失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_notice_content_layout:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opens the keyboard for the content field when its surrounding layout is tapped.
                imm.showSoftInput(mEditTextContent, 0);
                //将焦点定位到输入框
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
                break;
            // Tapping the avatar row or the choose-contacts button opens the same picker; its
            // result is merged into accountList.
            case R.id.submit_notice_user_head_layout:
                Intent intent2 = new Intent(SendNoticesToOthersActivity.this, SendNoticesChooseContactsActivity.class);
                startActivityForResult(intent2, CHOOSE_CONTACTS_REQUEST_CODE);
                break;
            case R.id.send_notice_choose_contacts:
                Intent intent = new Intent(SendNoticesToOthersActivity.this, SendNoticesChooseContactsActivity.class);
                startActivityForResult(intent, CHOOSE_CONTACTS_REQUEST_CODE);
                break;
            case R.id.layout_actionbar_submit://提交通知
                content = mEditTextContent.getText().toString();
                // Validation order: empty text is reported first, then missing recipients; the
                // loading dialog is created only once both checks pass.
                if (TextUtils.isEmpty(content)) {
                    WarnMessage.ShowMessage(SendNoticesToOthersActivity.this, "请填写通知内容");
                } else if (accountList.isEmpty()) {
                    WarnMessage.ShowMessage(SendNoticesToOthersActivity.this, "请选择要通知的联系人");
                } else {
                    loadingDialog = new LoadingDialog(SendNoticesToOthersActivity.this, "正在发送通知");
                    loadingDialog.show();
                    // Images are only in these lists if the picker returned compressed media, so a
                    // selection without compression sends the notice with empty paths.
                    if (PathList.isEmpty() && CompressList.isEmpty()) {
                        SendNotices("", "");
                    } else {
                        SubmitNoticePic2ALiYun();
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data from the contact picker is handled, whatever the resultCode.
        if (CHOOSE_CONTACTS_REQUEST_CODE == requestCode && data != null) {
            List<String> list = data.getStringArrayListExtra("contacts_list");
            if (!list.isEmpty()) {
                // Merges new ids into accountList, skipping ids already present. Picking A,B and
                // then B,C gives A,B,C.
                if (accountList.isEmpty()) {
                    accountList.addAll(list);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (!accountList.contains(list.get(i))) {
                            accountList.add(list.get(i));
                        }
                    }
                }
                // The avatar row is rebuilt from the whole merged list, so earlier picks stay
                // visible.
                mLayoutUserHead.removeAllViews();
                for (int i = 0; i < accountList.size(); i++) {
                    view = LayoutInflater.from(this).inflate(R.layout.layout_user_head, null);
                    HeadImageView headView = view.findViewById(R.id.user_head);
                    headView.loadBuddyAvatar(accountList.get(i));
                    mLayoutUserHead.addView(view);
                }
            }
        } else if ((PictureConfig.CHOOSE_REQUEST == requestCode) && (data != null)) {
            //图片选择结果回调
            selectMedia.clear();
            // The field now refers to a new list, so the adapter still holds the old, cleared one
            // until setList below.
            selectMedia = PictureSelector.obtainMultipleResult(data);
            // Both upload lists are rebuilt from scratch, so each pick replaces the previous image
            // set rather than adding to it.
            PathList.clear();
            CompressList.clear();
            for (int i = 0; i < selectMedia.size(); i++) {
                LocalMedia media = selectMedia.get(i);
                // Only media reporting isCompressed() add entries to the upload lists; the
                // cut-only and original-image branches just read a path.
                if (media.isCut() && !media.isCompressed()) {
                    //裁剪过
                    String path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    String path = media.getCompressPath();
                    // For each compressed image, the compressed path goes to PathList and a
                    // further processed copy goes to CompressList. If processing throws, the same
                    // path is added instead, so the two lists stay equal in length.
                    if (!TextUtils.isEmpty(path)) {
                        PathList.add(path);
                        try {
                            String url = PictureUtil.bitmapToPath(path);
                            CompressList.add(url);
                        } catch (Exception e) {
                            CompressList.add(path);
                        }
                    }
                } else {
                    //原图
                    String path = media.getPath();
                }
            }
            // 更新图片列表
            if (selectMedia != null) {
                // Points the adapter at the newly returned list so the grid and later item clicks
                // use the current selection.
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
