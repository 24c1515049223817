/*
 * Final step of publishing a mission: the user enters a unit price and a number of people, the
 * product is shown as the total, and a publish click checks it against a lowest price and the
 * wallet balance. A passing click runs a chain: onClick, then SubmitMissionPic2ALiYun, then the
 * controller's watermark callback, then StartUploadMissionPic uploading one step picture per
 * callback, then handler message 1, then PublishMission, and on success AlertDialogShare. The path
 * lists, uploadIndex and loadingDialog are shared along this chain. Failures arrive as handler
 * messages 2 or 3, which dismiss the loading dialog and show a warning.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Main.Mission.Controller.PublishMissionController;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.PictureAndVideo.PictureUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PublishMissionMoneyActivity extends AppCompatActivity implements View.OnClickListener, PublishMissionController.PublishMissionControllerListener {

    private TextView mTvTitle;
    private TextView mTvTotalMoney;
    private TextView mTvLowestMoney;
    private EditText mEditTextUnitMoney;
    private EditText mEditTextTotalPeopleNum;
    /**
     * Read from the "mission" intent extra in initData; null when the extra is missing, which
     * initViews guards against.
     */
    private MissionBean mission;
    /**
     * One entry per mission step in step order, holding an image path or the NO_HAVE_PIC marker;
     * replaced by the watermarked paths before uploading.
     */
    private List<String> localPicPathList = new ArrayList<>();
    /**
     * Remote paths filled in step order during upload, so entry i belongs to step i when handler
     * message 1 rebuilds the steps.
     */
    private List<String> aLiYunPicPathList = new ArrayList<>();
    /**
     * Index of the next entry of localPicPathList to upload; reset to 0 on every publish attempt.
     */
    private int uploadIndex = 0;
    /**
     * Marker for a step without a picture, used in both path lists so their indexes stay aligned.
     */
    private final String NO_HAVE_PIC = "NOTHING";
    /**
     * Created only when the publish checks pass; each failure or finish path dismisses it if it
     * exists.
     */
    private LoadingDialog loadingDialog;
    /**
     * Stays 0 when the mission has no lowest price or the value does not parse, so then any unit
     * price that is not negative passes the check in onClick.
     */
    private double lowestPrice = 0;
    /**
     * Does the watermarking and reports back through OnAddWatermarkSuccess or OnFailed, once
     * initListener has registered this activity.
     */
    private PublishMissionController controller = new PublishMissionController();
    private TextView mTvReviewExpireTime;
    private TextView mTvSubExpireTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission_money);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run first because initViews reads mission, and initListener must follow
        // initViews because it attaches watchers to the views found there.
        initData();
        initViews();
        initListener();
    }

    private void initViews() {
        mTvTitle = findViewById(R.id.layout_actionbar_title);
        mTvTotalMoney = findViewById(R.id.mission_total_money);
        mTvLowestMoney = findViewById(R.id.publish_mission_lowest_price);
        mTvSubExpireTime = findViewById(R.id.sub_mission_expire_time);
        mTvReviewExpireTime = findViewById(R.id.review_mission_expire_time);
        mEditTextUnitMoney = findViewById(R.id.mission_unit_money);
        mEditTextTotalPeopleNum = findViewById(R.id.mission_total_people_num);
        mTvTitle.setText("发布任务");
        // Price and expiry fields arrive as strings; each is shown only when present.
        if (mission != null && !TextUtils.isEmpty(mission.getMissionRp())) {
            mEditTextUnitMoney.setHint("建议" + mission.getMissionRp() + "元起步");
        }
        if (mission != null && !TextUtils.isEmpty(mission.getLowestPrice())) {
            mTvLowestMoney.setText("任务最低单价" + mission.getLowestPrice() + "元");
            mTvLowestMoney.setVisibility(View.VISIBLE);
            try {
                // If parsing fails the label is still shown, but lowestPrice keeps its previous
                // value of 0.
                lowestPrice = Double.parseDouble(mission.getLowestPrice());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (mission != null && !TextUtils.isEmpty(mission.getReviewExpireDate())) {
            // An expiry of "0" hours hides the notice instead of showing a zero-hour rule.
            if ("0".equals(mission.getReviewExpireDate())) {
                mTvReviewExpireTime.setVisibility(View.GONE);
            } else {
                mTvReviewExpireTime.setVisibility(View.VISIBLE);
                mTvReviewExpireTime.setText("用户提交任务审核后，" + mission.getReviewExpireDate() + "小时后您未审核，将自动审核通过;");
            }
        } else {
            mTvReviewExpireTime.setVisibility(View.GONE);
        }
        if (mission != null && !TextUtils.isEmpty(mission.getSubExpireDate())) {
            if ("0".equals(mission.getSubExpireDate())) {
                mTvSubExpireTime.setVisibility(View.GONE);
            }else {
                mTvSubExpireTime.setVisibility(View.VISIBLE);
                mTvSubExpireTime.setText("用户接任务后，" + mission.getSubExpireDate() + "小时后未提交审核，将退回名额;");
            }
        }else {
            mTvSubExpireTime.setVisibility(View.GONE);
        }
        // Hides the lowest price label whenever no lowest price was given, whatever visibility the
        // layout starts with.
        if (mission == null || TextUtils.isEmpty(mission.getLowestPrice())) {
            mTvLowestMoney.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mission = (MissionBean) getIntent().getSerializableExtra("mission");
    }

    private void initListener() {
        controller.setPublishMissionControllerListener(this);
        mEditTextUnitMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the total whenever the unit price changes, using the new text s and
                // the current people count. Example: "2.5" and "3" give 7.5, shown as "7.5". A
                // count that is not a whole number, such as "2.5", throws and clears the total. A
                // total of zero or below also clears it.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mEditTextTotalPeopleNum.getText().toString().trim())) {
                    try {
                        double totalMoney = Double.parseDouble(s.toString()) * Integer.parseInt(mEditTextTotalPeopleNum.getText().toString().trim());
                        if (totalMoney > 0) {
                            // Rounds to two places, half up, to hide binary floating point error:
                            // 0.1 times 3 is 0.30000000000000004, which becomes 0.3 and is shown
                            // as "0.3".
                            double money = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            mTvTotalMoney.setText("" + money);
                        } else {
                            mTvTotalMoney.setText("");
                        }
                    } catch (Exception e) {
                        mTvTotalMoney.setText("");
                    }
                } else {
                    mTvTotalMoney.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextTotalPeopleNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the unit price watcher, with s now the new people count. Both watchers
                // write the same field, so the total shown always comes from the latest edit to
                // either field.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mEditTextUnitMoney.getText().toString().trim())) {
                    try {
                        double totalMoney = Integer.parseInt(s.toString()) * Double.parseDouble(mEditTextUnitMoney.getText().toString().trim());
                        if (totalMoney > 0) {
                            double money = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            mTvTotalMoney.setText("" + money);
                        } else {
                            mTvTotalMoney.setText("");
                        }
                    } catch (Exception e) {
                        mTvTotalMoney.setText("");
                    }
                } else {
                    mTvTotalMoney.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 上传图片，提交数据，添加水印
     */
    private void SubmitMissionPic2ALiYun() {
        // Clears the state left by an earlier attempt, so a retry after a failed upload starts
        // again from the first step.
        uploadIndex = 0;
        localPicPathList.clear();
        aLiYunPicPathList.clear();
        // Each element of the steps array is cast to MissionBean. A step with no image still adds
        // NO_HAVE_PIC, so the list has exactly one entry per step.
        JSONArray array = mission.getSteps();
        if (array != null && !array.isEmpty()) {
            for (int i = 0; i < array.size(); i++) {
                MissionBean missionBean = (MissionBean) array.get(i);
                if (missionBean != null && !TextUtils.isEmpty(missionBean.getImg())) {
                    localPicPathList.add(missionBean.getImg());
                } else {
                    localPicPathList.add(NO_HAVE_PIC);
                }
            }
            // Asynchronous; the flow resumes in OnAddWatermarkSuccess or OnFailed.
            controller.addWatermark(localPicPathList);
        } else {
            // With no steps there is nothing to upload, so message 1 publishes the mission as it
            // is.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * aLiYun文件上传
     */
    private void StartUploadMissionPic() {
        // Uploads one step picture at a time, with uploadIndex as the index into localPicPathList. Every
        // step adds exactly one entry to aLiYunPicPathList, in the same order, so the handler can
        // read entry i for step i. Blank or NO_HAVE_PIC entries add NO_HAVE_PIC without uploading
        // and move straight on to the next index.
        if (TextUtils.isEmpty(localPicPathList.get(uploadIndex)) || NO_HAVE_PIC.equals(localPicPathList.get(uploadIndex))) {
            uploadIndex++;
            aLiYunPicPathList.add(NO_HAVE_PIC);
            if (uploadIndex < localPicPathList.size()) {
                StartUploadMissionPic();
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            // Each upload gets a new object key and passes uploadIndex as its position. The next
            // upload starts only from this callback, so uploads run one after another and never in
            // parallel.
            ALiYunOssConfig.getInstance(this).UploadMissionFile(GetOSSObjectKey.getMissionObjectKey(ALiYunOssConfig.MISSION_MAX_PIC), localPicPathList.get(uploadIndex), uploadIndex, new ALiYunOssConfig.UploadFileCallBack() {
                @Override
                public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

                }

                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, int position) {
                    // An empty remote path stops the chain with message 3. uploadIndex is not advanced
                    // and no further pictures are uploaded.
                    if (TextUtils.isEmpty(path)) {
                        handler.sendEmptyMessage(3);
                    } else {
                        uploadIndex++;
                        aLiYunPicPathList.add(path);
                        if (uploadIndex < localPicPathList.size()) {
                            StartUploadMissionPic();
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }

                @Override
                public void onFail(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1, String path) {
                        // Any client or service failure ends the chain. No later pictures are
                        // uploaded and the user sees the timeout or invalid picture warning.
                        handler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * Created during activity construction on the main thread, so messages sent from upload
     * callbacks are handled on the UI thread, where the dialogs and toasts can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Without steps the original mission is published. Otherwise each step is
                        // rebuilt with its remote path, or with an empty image when the step had
                        // no picture, keeping needReply and descr.
                        JSONArray array = mission.getSteps();
                        JSONArray arr = new JSONArray();
                        if (array == null || array.isEmpty()) {
                            PublishMission(mission);
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                MissionBean mb1 = (MissionBean) array.get(i);
                                MissionBean mb2 = new MissionBean();
                                // Indexing aLiYunPicPathList by i depends on the upload chain
                                // having added one entry per step. Message 1 is sent only after
                                // the last index has been handled, so the two lists have the same
                                // length.
                                if (mb1 != null && !TextUtils.isEmpty(aLiYunPicPathList.get(i)) && !NO_HAVE_PIC.equals(aLiYunPicPathList.get(i))) {
                                    mb2.setImg(aLiYunPicPathList.get(i));
                                    mb2.setNeedReply(mb1.getNeedReply());
                                } else {
                                    mb2.setImg("");
                                    mb2.setNeedReply(mb1.getNeedReply());
                                }
                                mb2.setDescr(mb1.getDescr());
                                arr.add(mb2);
                            }
                            // Only title, category id, content, unit price, total number, keyword
                            // and the rebuilt steps are copied into the request. Other fields of
                            // mission are not sent on this path, and the keyword is set only when
                            // it is not empty.
                            MissionBean missionBean = new MissionBean();
                            missionBean.setTitle(mission.getTitle());
                            missionBean.setCatgId(mission.getCatgId());
                            missionBean.setContent(mission.getContent());
                            missionBean.setUnitPrice(mission.getUnitPrice());
                            missionBean.setTotalNum(mission.getTotalNum());
                            if (!TextUtils.isEmpty(mission.getKeyWord()))
                                missionBean.setKeyWord(mission.getKeyWord());
                            missionBean.setSteps(arr);
                            PublishMission(missionBean);
                        }
                    } catch (Exception e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        WarnMessage.ShowMessage(PublishMissionMoneyActivity.this, "数据异常，请重新输入任务信息");
                    }
                    break;
                // Sent by a watermark failure (OnFailed) or an upload failure (onFail).
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishMissionMoneyActivity.this, "请求超时或上传的图片无效");
                    break;
                // Sent when an upload reports success but returns an empty remote path.
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishMissionMoneyActivity.this, "上传图片失败,无效的图片");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上传发布任务
     *
     * @param missionBean
     */
    private void PublishMission(MissionBean missionBean) {
        if (missionBean == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            WarnMessage.ShowMessage(this, "任务数据异常");
        } else {
            // Deletes the local files named in localPicPathList before sending the request. On the
            // steps path these are the watermarked copies; on the no-steps path the list was
            // cleared, so nothing is deleted.
            if (localPicPathList != null && !localPicPathList.isEmpty())
                PictureUtil.deleteImgTmp(localPicPathList);
            String missionStr = JSON.toJSONString(missionBean);
            // Posts the mission as a JSON body. Both callbacks dismiss the loading dialog before
            // handling the response.
            VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.publishMission, missionStr, new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Result response = JSON.parseObject(result, Result.class);
                    // Only code 200 counts as success. On success two app events are posted and
                    // the local publish counters are updated before the share dialog opens.
                    if (200 == response.getCode()) {
                        EventManager.post(26901, new PostEvent());
                        EventManager.post(26904, new PostEvent());
                        WarnMessage.ShowMessage(PublishMissionMoneyActivity.this, "发布任务成功");
                        //检测发布任务的周期
                        long spaceTime = System.currentTimeMillis() - UserMessage.getInstance().getLastPublishMissionTime();
                        if (spaceTime >= UserMessage.getInstance().getPublishMissionLimitTime()) {
                            UserMessage.getInstance().setLastPublishMissionTime(System.currentTimeMillis());
                            UserMessage.getInstance().setAlreadyPublishMissionTimes(1);
                        } else {
                            UserMessage.getInstance().setAlreadyPublishMissionTimes(UserMessage.getInstance().getAlreadyPublishMissionTimes() + 1);
                        }
                        //提示分享
                        AlertDialogShare();
                    } else if (!TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(PublishMissionMoneyActivity.this, response.getMsg());
                    } else {
                        WarnMessage.ShowMessage(PublishMissionMoneyActivity.this, "发布任务失败");
                    }
                }

                @Override
                public void Fail(String error_message) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(PublishMissionMoneyActivity.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * Shown when the balance check fails or any of its values cannot be parsed. The positive
     * button opens WalletActivity without closing this screen, and the negative button only closes
     * the dialog.
     */
    private void alertToRecharge(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("余额不足，是否去充值？");
        builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PublishMissionMoneyActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.publish_mission:
                // The total is read from the text shown by the watchers rather than recomputed, so
                // it is the rounded value, or empty when the inputs were invalid.
                String unitMoney = mEditTextUnitMoney.getText().toString().trim();
                String totalPeopleNum = mEditTextTotalPeopleNum.getText().toString().trim();
                String totalMoney = mTvTotalMoney.getText().toString().trim();
                if (TextUtils.isEmpty(unitMoney)) {
                    WarnMessage.ShowMessage(this, "请输入悬赏单价");
                } else if (TextUtils.isEmpty(totalPeopleNum)) {
                    WarnMessage.ShowMessage(this, "请输入悬赏总人数");
                } else {
                    // A unit price that cannot be parsed is treated as 0. It then passes the
                    // minimum check only when lowestPrice is also 0.
                    double inputMoney = 0;
                    try {
                        inputMoney = Double.parseDouble(unitMoney);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (inputMoney < lowestPrice) {
                        WarnMessage.ShowMessage(this, "任务单价不得低于" + lowestPrice + "元");
                    } else {
                        try {
                            // Requires a positive balance, a positive total and a balance at least
                            // as large as the total. Example: balance "10" and total "7.5" pass,
                            // while an empty total throws and shows the recharge prompt.
                            if (Double.parseDouble(UserMessage.getInstance().getWalletBalance()) > 0 && Double.parseDouble(totalMoney) > 0
                                    && Double.parseDouble(UserMessage.getInstance().getWalletBalance()) >= Double.parseDouble(totalMoney)) {
                                // The raw input strings are stored on mission, and handler message
                                // 1 copies them into the published bean.
                                mission.setTotalNum(totalPeopleNum);
                                mission.setUnitPrice(unitMoney);
                                loadingDialog = new LoadingDialog(this, "正在提交");
                                loadingDialog.show();
                            } else {
                                alertToRecharge();
                                // break leaves the switch, so the upload on the later line is
                                // skipped whenever the recharge prompt is shown.
                                break;
                            }
                        }catch (Exception e){
                            alertToRecharge();
                            break;
                        }
                        // Reached only when every check passed and the loading dialog is showing.
                        SubmitMissionPic2ALiYun();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the version info layout as a two-line notice. The dialog cannot be cancelled, so the
     * user must press one of its two buttons. Both buttons dismiss it, open
     * AlreadyPublishMissionActivity2 and finish this screen; the share button also adds the
     * "to_share" extra.
     */
    private void AlertDialogShare() {
        final List<String> list = new ArrayList<>();
        list.add("1.分享到第三方平台可以让更多人来帮你做任务");
        list.add("2.分享链接可以帮你导入更多粉丝(徒弟)");
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_version_info, null);
        ListView listView = view.findViewById(R.id.version_info_list);
        TextView tvVersionName = view.findViewById(R.id.version_info_name);
        TextView tvNow = view.findViewById(R.id.version_info_now);
        TextView tvEditOrWait = view.findViewById(R.id.version_info_edit);
        tvVersionName.setText("温馨提示");
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Builds a new TextView for every row and ignores the recycled view, which is
                // enough for the two fixed lines.
                TextView tv = new TextView(PublishMissionMoneyActivity.this);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setPadding(10, 5, 10, 5);
                tv.setText(list.get(i));
                tv.setLayoutParams(params);
                return tv;
            }
        });
        tvEditOrWait.setVisibility(View.VISIBLE);
        tvNow.setVisibility(View.VISIBLE);
        tvEditOrWait.setText("朕知道啦");
        tvNow.setText("去分享");
        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(PublishMissionMoneyActivity.this, AlreadyPublishMissionActivity2.class);
                intent.putExtra("to_share", "to_share");
                startActivity(intent);
                finish();
            }
        });
        tvEditOrWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(PublishMissionMoneyActivity.this, AlreadyPublishMissionActivity2.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void OnAddWatermarkSuccess(List<String> picPathList) {
        // The watermarked paths replace the original ones. uploadIndex was already reset to 0 before the
        // watermark call, so uploading begins at the first step.
        localPicPathList.clear();
        localPicPathList.addAll(picPathList);
        StartUploadMissionPic();
    }

    @Override
    public void OnFailed() {
        // A watermark failure reuses the upload failure message, so the user sees the same warning
        // for both.
        handler.sendEmptyMessage(2);
    }
}
