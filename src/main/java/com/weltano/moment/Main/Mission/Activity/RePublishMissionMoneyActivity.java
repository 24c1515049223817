/*
 * This screen lets the user set a per-person reward and a head count for a mission passed in
 * through the intent, shows a live total, and republishes the mission. On the publish click it
 * checks the inputs and the wallet balance, then walks the mission's steps one at a time. Each
 * step with a local image is uploaded to OSS, and the result is recorded in a list that lines up
 * by index with the steps: the returned object key, an existing OSS URL, or a placeholder. When
 * the walk finishes, handler message 1 rebuilds the steps from that list and posts the mission as
 * JSON to the server. Messages 2 and 3 report upload failures.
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
import android.view.View;
import android.widget.EditText;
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
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 重新发布悬赏-填写赏金
 */
public class RePublishMissionMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the intent, given the edited price and count on publish, and read again by both
     * the upload walk and the rebuild in the handler.
     */
    private MissionBean mission;
    private TextView mTvTitle;
    private EditText mEditTextUnitMoney, mEditTextTotalPeopleNum;
    private TextView mTvTotalMoney;
    private LoadingDialog loadingDialog;
    /**
     * Holds one entry per step, either the step's image path or NO_HAVE_PIC; aLiYunPicPathList is
     * appended in the same order, so index i in both lists refers to step i.
     */
    private List<String> localPicPathList = new ArrayList<>();
    private List<String> aLiYunPicPathList = new ArrayList<>();
    /**
     * Position in localPicPathList of the image currently being handled by the sequential upload
     * chain; reset to 0 before each publish attempt.
     */
    private int uploadIndex = 0;
    /**
     * Marks a step with no usable image; it is compared with equals and is replaced by an empty
     * img before anything is sent.
     */
    private final String NO_HAVE_PIC = "NOTHING";

    /*handler*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /*任务数据准备好了*/
                case 1:
                    try {
                        JSONArray array = mission.getSteps();
                        JSONArray arr = new JSONArray();
                        // With steps present, each step is rebuilt as a fresh bean carrying only
                        // img, needReply and descr; with no steps the mission is sent as it is.
                        if (array != null && !array.isEmpty()) {
                            for (int i = 0; i < array.size(); i++) {
                                MissionBean mb1 = (MissionBean) array.get(i);
                                MissionBean mb2 = new MissionBean();

                                // Needs an aLiYunPicPathList entry for each step index. An entry
                                // is used as img only if it is non-empty and not the marker. For
                                // example, steps [A with a photo, B without] give the list [key1,
                                // NOTHING], so the sent steps get img key1 and "".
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


                            // Only category, title, content, unit price, total number, a non-empty
                            // keyword and the rebuilt steps are copied; any other field of mission
                            // is not sent on this path.
                            MissionBean missionBean = new MissionBean();
                            missionBean.setCatgId(mission.getCatgId());
                            missionBean.setTitle(mission.getTitle());
                            missionBean.setContent(mission.getContent());
                            missionBean.setUnitPrice(mission.getUnitPrice());
                            missionBean.setTotalNum(mission.getTotalNum());
                            if (!TextUtils.isEmpty(mission.getKeyWord())) {
                                missionBean.setKeyWord(mission.getKeyWord());
                            }
                            missionBean.setSteps(arr);
                            PublishMission(missionBean);
                        } else {
                            PublishMission(mission);
                        }
                    } catch (Exception e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        WarnMessage.ShowMessage(RePublishMissionMoneyActivity.this, "数据异常，请重新输入任务信息");
                    }

                    break;
                /*上传图片失败*/
                case 2:
                    // Sent by onFail; the upload chain has stopped, so only the dialog and a
                    // message are left to handle.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(RePublishMissionMoneyActivity.this, "上传图片失败");
                    break;
                /*上传图片失败，无效的图片*/
                case 3:
                    // Sent when an upload reports success but returns an empty object key.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(RePublishMissionMoneyActivity.this, "上传图片失败,无效的图片");
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, which reads mission, and initViews must run before
        // initListener, which attaches to the fields it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission_money);
        getSupportActionBar().hide();
        // Registers this screen in the application's activity list.
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTotalMoney = (TextView) findViewById(R.id.mission_total_money);
        mEditTextUnitMoney = (EditText) findViewById(R.id.mission_unit_money);
        mEditTextTotalPeopleNum = (EditText) findViewById(R.id.mission_total_people_num);

        mTvTitle.setText("发布任务");
        // The watchers are not attached yet, so these setText calls do not recompute the total; it
        // is computed once, just below.
        mEditTextUnitMoney.setText(mission.getUnitPrice());
        mEditTextTotalPeopleNum.setText(mission.getTotalNum());
        if(!TextUtils.isEmpty(mission.getUnitPrice())&&!TextUtils.isEmpty(mission.getTotalNum())){
            try {
                // Total is head count times unit price, rounded half-up to two decimals and shown
                // through double-to-string. For example, "4" and "2.5" give 10.0, shown as "10.0".
                // A non-integer count, a bad number or a non-positive product leaves the total
                // blank.
                double totalMoney = Integer.parseInt(mission.getTotalNum()) * Double.parseDouble(mission.getUnitPrice());
                if (totalMoney > 0) {
                    double money = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    mTvTotalMoney.setText(money+"");
                }else{
                    mTvTotalMoney.setText("");
                }
            } catch (Exception e) {
                mTvTotalMoney.setText("");
            }
        }else{
            mTvTotalMoney.setText("");
        }
    }

    /**
     * 接收Activity传递过来的参数
     */
    private void initData() {
        // Expects a Serializable MissionBean under the key "mission".
        mission = (MissionBean) getIntent().getSerializableExtra("mission");
    }

    /**
     * 设置事件监听
     */
    private void initListener() {
        //设置编辑框的文字监听
        mEditTextUnitMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mEditTextTotalPeopleNum.getText().toString().trim())) {
                    try {
                        double totalMoney = Double.parseDouble(s.toString()) * Integer.parseInt(mEditTextTotalPeopleNum.getText().toString().trim());
                        if (totalMoney > 0) {
                            double money = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            mTvTotalMoney.setText(money+"");
                        }else{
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

        //设置编辑框的文字监听
        mEditTextTotalPeopleNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mEditTextUnitMoney.getText().toString().trim())) {
                    try {
                        double totalMoney = Integer.parseInt(s.toString()) * Double.parseDouble(mEditTextUnitMoney.getText().toString().trim());
                        if (totalMoney > 0) {
                            double money = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            mTvTotalMoney.setText(money+"");
                        }else{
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
     * 将任务步骤中的图片提交到阿里云上面
     */
    private void SubmitMissionPic2ALiYun() {
        // Clears the state of any earlier attempt so indexes start from the first step again.
        uploadIndex = 0;
        localPicPathList.clear();
        aLiYunPicPathList.clear();
        JSONArray array = mission.getSteps();
        // With no steps there is nothing to upload, so control goes straight to message 1, which
        // publishes mission unchanged.
        if (array == null || array.isEmpty()) {
            handler.sendEmptyMessage(1);
            return;
        }
        // Adds exactly one entry per step, using the marker for steps without an image, so
        // positions stay aligned with the steps.
        for (int i = 0; i < array.size(); i++) {
            MissionBean missionBean = (MissionBean) array.get(i);
            if (missionBean != null && !TextUtils.isEmpty(missionBean.getImg())) {
                localPicPathList.add(missionBean.getImg());
            } else {
                localPicPathList.add(NO_HAVE_PIC);
            }
        }
        StartUploadMissionPic();
    }

    /**
     * 开始上传图片,确保顺序
     */
    private void StartUploadMissionPic() {
        String flagUrl = ALiYunOssConfig.OSS_ENDPOINT;
        // Uploads when the entry is non-empty, is not the marker, and is either not an http(s)
        // address or does not contain the OSS endpoint. So local files and links to other hosts
        // are uploaded, and an http(s) link that already contains the endpoint is reused as is.
        if (!TextUtils.isEmpty(localPicPathList.get(uploadIndex)) && !NO_HAVE_PIC.equals(localPicPathList.get(uploadIndex)) && (!localPicPathList.get(uploadIndex).startsWith("http://") && !localPicPathList.get(uploadIndex).startsWith("https://") || !localPicPathList.get(uploadIndex).contains(flagUrl))) {

            //开始上传
            ALiYunOssConfig.getInstance(this).UploadMissionFile(GetOSSObjectKey.getMissionObjectKey(ALiYunOssConfig.MISSION_MAX_PIC), localPicPathList.get(uploadIndex), uploadIndex, new ALiYunOssConfig.UploadFileCallBack() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, int check) {
                    // An empty key stops the chain here: uploadIndex does not advance and message
                    // 3 is sent.
                    if (TextUtils.isEmpty(objectKey)) {
                        handler.sendEmptyMessage(3);
                    } else {
                        // The next upload starts only from this callback, so uploads run strictly
                        // one after another and keys are appended in step order before message 1
                        // is sent.
                        uploadIndex++;
                        aLiYunPicPathList.add(objectKey);
                        if (uploadIndex < localPicPathList.size()) {
                            StartUploadMissionPic();
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }

                @Override
                public void onFail(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String objectKey) {
                    // A failure ends the chain and leaves aLiYunPicPathList holding only the
                    // entries done so far.
                    handler.sendEmptyMessage(2);
                }
            });
        } else {
            // A link that already points at the OSS endpoint is kept. Empty entries and marker
            // entries get the marker, so the list keeps one entry per step.
            if ((localPicPathList.get(uploadIndex).startsWith("http://") || localPicPathList.get(uploadIndex).startsWith("https://")) && localPicPathList.get(uploadIndex).contains(flagUrl)) {
                aLiYunPicPathList.add(localPicPathList.get(uploadIndex));
            } else {
                aLiYunPicPathList.add(NO_HAVE_PIC);
            }
            // Same advance-or-finish step as the success callback; for steps skipped here, the
            // recursion continues on the current thread.
            uploadIndex++;
            if (uploadIndex < localPicPathList.size()) {
                StartUploadMissionPic();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 传输数据到服务端,发布任务
     */
    private void PublishMission(MissionBean missionBean) {
        // A null bean closes the loading dialog and stops before any request is made.
        if (missionBean == null) {
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            WarnMessage.ShowMessage(this,"任务数据异常");
            return;
        }
        // The bean is serialized with fastjson and sent as the request body.
        String missionStr = JSON.toJSONString(missionBean);
        final VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.publishMission, missionStr, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A response code of 200 counts as success; any other code shows the server's
                // message, or a generic failure text when the server sends no message.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // On success, posts three events with fixed ids, shows a notice, then closes
                    // this screen.
                    EventManager.post(26901, new PostEvent());
                    EventManager.post(26904, new PostEvent());
                    //提示用户发布成功
                    WarnMessage.ShowMessage(RePublishMissionMoneyActivity.this, "发布任务成功");
                    EventManager.post(80908, new PostEvent());
                    finish();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(RePublishMissionMoneyActivity.this, "发布任务失败");
                    } else {
                        WarnMessage.ShowMessage(RePublishMissionMoneyActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(RePublishMissionMoneyActivity.this, error_message);
            }
        });
        // Starts the request; the outcome returns through the Success or Fail callback defined
        // above, and both close the loading dialog.
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 提示余额不足充值
     */
    private void alertToRecharge() {
        //显示一个AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Asks whether to recharge; the negative button only dismisses the dialog.
        builder.setTitle("温馨提示");
        builder.setMessage("余额不足，是否去充值？");
        builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转去充值
                Intent intent = new Intent(RePublishMissionMoneyActivity.this, WalletActivity.class);
                // Opens the wallet screen on top of this one, so the user can return here and
                // publish again.
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        //创建并显示Dialog
        builder.create();
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: back closes the screen, publish runs validation and
        // then the upload chain.
        switch (v.getId()) {
            /*返回*/
            case R.id.back:
                finish();
                break;
            /*发布任务*/
            case R.id.publish_mission:
                String unitMoney = mEditTextUnitMoney.getText().toString().trim();
                String totalPeopleNum = mEditTextTotalPeopleNum.getText().toString().trim();
                // The total is read from the display, which is blank whenever the inputs give no
                // positive product; parsing a blank value throws and leads to the recharge prompt.
                String totalMoney = mTvTotalMoney.getText().toString().trim();
                if (TextUtils.isEmpty(unitMoney)) {
                    WarnMessage.ShowMessage(this, "请输入悬赏单价");
                    return;
                }
                if (TextUtils.isEmpty(totalPeopleNum)) {
                    WarnMessage.ShowMessage(this, "请输入悬赏总人数");
                    return;
                }
                try {
                    // Publishing goes on only when the balance is positive, the total is positive,
                    // and the balance covers the total. For example, a balance of 10 with a total
                    // of 10.0 passes, while a total of 10.5 prompts a recharge. A non-numeric
                    // balance also ends in the prompt through the catch.
                    if (!(Double.parseDouble(UserMessage.getInstance().getWalletBalance()) > 0 && Double.parseDouble(totalMoney) > 0 && Double.parseDouble(UserMessage.getInstance().getWalletBalance()) >= Double.parseDouble(totalMoney))) {
                        alertToRecharge();
                        return;
                    }
                    // The edited values are written back into mission before the upload, so both
                    // the rebuilt bean and the unchanged-mission path send them.
                    mission.setTotalNum(totalPeopleNum);
                    mission.setUnitPrice(unitMoney);
                    // The dialog is closed later by the handler's result and error paths or by the
                    // request callbacks.
                    loadingDialog = new LoadingDialog(this, "正在提交");
                    loadingDialog.show();
                } catch (Exception e) {
                    alertToRecharge();
                    return;
                }

                //提交图片到阿里云，获取Key,然后传送给服务端,提交任务
                SubmitMissionPic2ALiYun();
                // The upload walk and the publish request continue asynchronously after this click
                // returns.
                break;
            default:
                break;
        }
    }
}
