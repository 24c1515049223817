/*
 * Lets the user edit one profile field (nickname, signature or WeChat ID), chosen by the "type"
 * extra on the launching Intent. onClick rejects empty text and sends it to the matching Change
 * method. That method shows a loading dialog and posts a UserBean with only that field set to the
 * change-user-info URL. On a 200 code it updates the cached UserMessage, usually returns result
 * 222 with the new value under "user_message", and finishes. The three Change methods share
 * loadingDialog and read info_type from inside their callbacks.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class ModifyUserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvDesc;
    private EditText mEditText;
    private LoadingDialog loadingDialog;
    /**
     * Holds "name", "sign" or "wx" from the Intent; any other value (or null) leaves the input
     * without a length limit, and submit then does nothing after the empty check.
     */
    private String type;
    /**
     * When this equals "circle", the nickname and WeChat changes finish without calling setResult,
     * so the caller gets the default cancelled result; the signature change ignores it.
     */
    private String info_type;
    private String name;
    private String signature;
    private String wxNum;
    /**
     * Raw, untrimmed submit text, so input of only spaces passes the empty check and is sent as
     * is.
     */
    private String editTextInputString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData has to run first because initViews branches on type to pick the length limit
        // and hint.
        initData();
        initViews();
    }

    private void initViews() {
        mTvTitle = findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("修改资料");
        mEditText = findViewById(R.id.modify_user_info);
        mTvDesc = findViewById(R.id.user_info_desc);
        if ("name".equals(type)) {//修改名称
            // LengthFilter caps the text at 10 char units as it is typed or pasted; the other
            // branches use 20 and 32 the same way.
            InputFilter[] filters = {new InputFilter.LengthFilter(10)};
            mEditText.setFilters(filters);
            mTvDesc.setText("一个好的名称让朋友更容易记住,帮你拓展粉丝");
        } else if ("sign".equals(type)) {
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            mEditText.setFilters(filters);
            mTvDesc.setText("一个好的签名让朋友更了解你,帮你开拓事业");
        } else if ("wx".equals(type)) {
            InputFilter[] filters = {new InputFilter.LengthFilter(32)};
            mEditText.setFilters(filters);
            mTvDesc.setText("填写您的微信号让圈用户能直接添加您微信哟");
        }

    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        signature = getIntent().getStringExtra("sign");
        wxNum = getIntent().getStringExtra("wx");
        info_type = getIntent().getStringExtra("info_type");
    }

    private void ChangeUserNickName(final String name) {
        // Any nickname containing the substring is refused locally; for example "my_new_user1" is
        // blocked as well as "new_user".
        if (!TextUtils.isEmpty(name) && name.contains("new_user")) {
            WarnMessage.ShowMessage(this, "不能使用此昵称");
        } else {
            // Resubmitting the current cached nickname is refused before any request is made, so
            // the server never sees a no-op rename.
            if (UserMessage.getInstance().GetNickName().equals(name)) {
                WarnMessage.ShowMessage(this, "不能使用当前昵称");
            } else {
                // The dialog is kept in a field so the async callbacks can dismiss it; each submit
                // creates a new one.
                loadingDialog = new LoadingDialog(this, "正在提交");
                loadingDialog.show();
                UserBean userInfo = new UserBean();
                userInfo.setNickname(name);
                // The request body comes from Params.ChangeUserInfo built on a UserBean where only
                // the nickname is set; the URL is base plus path.
                VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ChangeUserInfo, Params.ChangeUserInfo(userInfo), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        // Only code 200 counts as success; any other code shows the server's msg,
                        // or a fixed failure text when msg is empty.
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(ModifyUserInfoActivity.this, "修改昵称成功");
                            // Event 8143 is posted before the cache is updated and event 22 after
                            // it.
                            EventManager.post(8143, new PostEvent());
                            // The cache changes only after the server confirms, so a failed
                            // request leaves the old nickname in place.
                            UserMessage.getInstance().setNickName(name);
                            EventManager.post(22, new PostEvent());
                            if (!"circle".equals(info_type)) {//在圈中修改昵称则不需要更新返回页面
                                Intent intent = new Intent();
                                intent.putExtra("user_message", name);
                                ModifyUserInfoActivity.this.setResult(222, intent);
                            }
                            finish();
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(ModifyUserInfoActivity.this, "修改昵称失败");
                            } else {
                                WarnMessage.ShowMessage(ModifyUserInfoActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(ModifyUserInfoActivity.this, error_message);
                    }
                });
                // Sends the request asynchronously; this method returns at once and Success or
                // Fail runs later.
                volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
            }
        }
    }

    /**
     * Sends the signature with no checks beyond the non-empty test in onClick; on success it
     * always sets result 222, whatever info_type is, and posts no event.
     */
    private void ChangeUserSignature(final String signature) {
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        UserBean userInfo = new UserBean();
        userInfo.setAutograph(signature);
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ChangeUserInfo, Params.ChangeUserInfo(userInfo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(ModifyUserInfoActivity.this, "修改个性签名成功");
                    // The cached signature is updated before the result Intent is built, both only
                    // on code 200.
                    UserMessage.getInstance().setSignature(signature);
                    Intent intent = new Intent();
                    intent.putExtra("user_message",signature);
                    ModifyUserInfoActivity.this.setResult(222,intent);
                    finish();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(ModifyUserInfoActivity.this, "设置个性签名失败");
                    }else {
                        WarnMessage.ShowMessage(ModifyUserInfoActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(ModifyUserInfoActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * Works like the nickname change without the local name checks: on success it posts event
     * 8144, caches the WeChat ID, and honours info_type.
     */
    private void ChangeUserWx(final String wx) {
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        UserBean userInfo = new UserBean();
        userInfo.setWechat(wx);
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ChangeUserInfo, Params.ChangeUserInfo(userInfo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(ModifyUserInfoActivity.this, "修改微信号成功");
                    EventManager.post(8144, new PostEvent());
                    UserMessage.getInstance().setWxNum(wx);
                    if (!"circle".equals(info_type)) {//在圈中修改微信号则不需要更新返回页面
                        Intent intent = new Intent();
                        intent.putExtra("user_message", wx);
                        ModifyUserInfoActivity.this.setResult(222, intent);
                    }
                    finish();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(ModifyUserInfoActivity.this, "修改微信号失败");
                    } else {
                        WarnMessage.ShowMessage(ModifyUserInfoActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(ModifyUserInfoActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes without setResult, so the caller sees a cancelled result.
                finish();
                break;
            case R.id.modify_user_info_submit:
                editTextInputString = mEditText.getText().toString();//获取edttext上的数据
                if (TextUtils.isEmpty(editTextInputString)) {//提交前先判空操作
                    WarnMessage.ShowMessage(this, "文本不能为空");
                } else {

                    // These type values match those in initViews, so the routing and the length
                    // limit shown always agree.
                    if ("name".equals(type)) {//修改姓名
                        ChangeUserNickName(editTextInputString);
                    } else if ("sign".equals(type)) {//修改签名
                        ChangeUserSignature(editTextInputString);
                    } else if ("wx".equals(type)) {//修改微信号
                        ChangeUserWx(editTextInputString);
                    }
                }
                break;


        }
    }
}
