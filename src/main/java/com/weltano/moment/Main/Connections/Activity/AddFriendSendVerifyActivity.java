/*
 * Sends a friend request with an editable greeting to the account passed in the "accid" extra. The
 * greeting is prefilled from the current user's nickname. On send, onClick compares the locally
 * stored count of sent requests with the stored maximum and either shows a limit notice or calls
 * doAddFriend. doAddFriend checks the network and rejects the user's own account before posting,
 * and on success increments the stored count and records the send time.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class AddFriendSendVerifyActivity extends BaseActivity implements View.OnClickListener{
    private String account;
    private LoadingDialog loadingDialog;
    private EditText mTvVerifyContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_verify);
        this.getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initDta();
        initViews();
    }
    private void initViews() {
        loadingDialog = new LoadingDialog(this,"正在提交");
        mTvVerifyContent = (EditText)findViewById(R.id.add_friend_verify_content);
        mTvVerifyContent.setText("我是"+UserMessage.getInstance().GetNickName());
        // Puts the cursor after the prefilled "我是" plus nickname, so typing appends to it.
        mTvVerifyContent.setSelection(("我是"+UserMessage.getInstance().GetNickName()).length());
    }
    private void initDta() {
        account = this.getIntent().getStringExtra("accid");
    }
    /**
     * 添加好友
     */
    private void doAddFriend(String message) {
        // Checks run in order: no network first, then a request to oneself; either case shows a
        // toast and sends nothing.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else if(!TextUtils.isEmpty(account)&&account.equals(DemoCache.getAccount())){
            Toast.makeText(this, "不能加自己为好友", Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show();
            VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.addFriend2,
                    Params.addFriend(account,message), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    Result result1 = JSON.parseObject(result, Result.class);
                    int code = result1.getCode();
                    // Only code 200 counts toward the limit: the stored total goes up by one and
                    // the current time is saved, and the check in onClick reads that total on the
                    // next send.
                    if (200 == code) {
                        WarnMessage.ShowMessage(AddFriendSendVerifyActivity.this,"添加好友请求发送成功");
                        int total = UserMessage.getInstance().getAddFriendAlreadySendTimes();
                        total = total+1;
                        UserMessage.getInstance().setAddFriendAlreadySendTimes(total);
                        UserMessage.getInstance().setAddFriendLastTime(TimeUtil.GetNowTime());
                        finish();
                    } else {
                        if(TextUtils.isEmpty(result1.getMsg())){
                            WarnMessage.ShowMessage(AddFriendSendVerifyActivity.this,"添加好友请求发送失败");
                        }else{
                            WarnMessage.ShowMessage(AddFriendSendVerifyActivity.this, result1.getMsg());
                        }
                        // Every outcome, whether success, server error or request failure,
                        // finishes the screen after its message is triggered.
                        finish();
                    }
                }
                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    finish();
                    WarnMessage.ShowMessage(AddFriendSendVerifyActivity.this,error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send_recommend_verify:
                UpdateFriendChainCircleLimitTimes.getUserLimitInfo(this);
                String message = mTvVerifyContent.getText().toString().trim();
                int total = UserMessage.getInstance().getAddFriendAlreadySendTimes();
                // A maximum of 0 means no limit. Otherwise, with a maximum of 5, a total of 5 or
                // more pops the "friend" notice dialog, while a total of 4 still sends.
                if ((0!=UserMessage.getInstance().getAddFriendMaxSendTimes()) && (total >= UserMessage.getInstance().getAddFriendMaxSendTimes())) {
                    UpdateFriendChainCircleLimitTimes.popNoticeDialog(this,"friend");
                }else{
                    doAddFriend(message);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.verify_content_layout:
                // Tapping the area around the greeting toggles the soft keyboard and moves focus
                // to the greeting field.
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mTvVerifyContent.setFocusable(true);
                mTvVerifyContent.requestFocus();
                break;
        }
    }
}
