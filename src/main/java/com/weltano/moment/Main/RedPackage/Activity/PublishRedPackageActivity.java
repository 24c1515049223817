/*
 * A form for sending a red packet: a count, a total amount and an optional message. Text watchers
 * on count and amount make the submit button active and red only when both fields have text, and
 * copy the amount into a second label. A submit click checks the input against a per-packet
 * minimum taken from UserMessage and against the wallet balance, offers a recharge dialog when the
 * balance is short, and stores the checked values in fields that SubmitRedPackage sends. On
 * success it posts EventManager event 814 and closes. Both the back view and the back key ask for
 * confirmation before leaving.
 */
package com.weltano.moment.Main.RedPackage.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class PublishRedPackageActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mTvTitle , mTvSubmit;
    private EditText mEditTextRedPackCount ,mEditTextRedPackAmount , mEditTextRedPackContent;
    private TextView mTvRedPackAmount2;
    /**
     * These three hold the checked values; each submit click resets them, and SubmitRedPackage
     * reads them, so they must be set before it runs.
     */
    private int redEnvelopeCount = 0;
    private double redEnvelopeMoney = 0d;
    private String redEnvelopeContent = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_red_package);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("发红包");
        mEditTextRedPackAmount = (EditText) findViewById(R.id.publish_red_package_amount);
        mTvRedPackAmount2 = (TextView) findViewById(R.id.publish_red_package_amount2);
        mEditTextRedPackCount = (EditText) findViewById(R.id.publish_red_package_count);
        mEditTextRedPackContent = (EditText) findViewById(R.id.publish_red_package_content);
        mTvSubmit = (TextView) findViewById(R.id.publish_red_package_submit);

        mEditTextRedPackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Both watchers test their own new text and the other field's current text, so the
                // button turns on only when both are filled, whichever field changed last.
                if(!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(mEditTextRedPackAmount.getText().toString().trim())){
                    mTvSubmit.setBackground(getResources().getDrawable(R.drawable.color_de3121_corners));
                    mTvSubmit.setClickable(true);
                }else {
                    mTvSubmit.setBackground(getResources().getDrawable(R.drawable.pink_corners));
                    mTvSubmit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditTextRedPackAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The label mirrors the raw amount text and shows 0.00 when the field is empty.
                if(TextUtils.isEmpty(charSequence)){
                    mTvRedPackAmount2.setText("0.00");
                }else {
                    mTvRedPackAmount2.setText(charSequence);
                }

                if(!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(mEditTextRedPackCount.getText().toString().trim())){
                    mTvSubmit.setBackground(getResources().getDrawable(R.drawable.color_de3121_corners));
                    mTvSubmit.setClickable(true);
                }else {
                    mTvSubmit.setBackground(getResources().getDrawable(R.drawable.pink_corners));
                    mTvSubmit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Asks whether to top up: the positive button opens WalletActivity with this form kept below
     * it, and the negative one only closes the dialog.
     */
    private void isToRecharge() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("余额不足，是否去充值？");
        builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PublishRedPackageActivity.this , WalletActivity.class);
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

    /**
     * Sends the stored amount, count and message with its own local dialog, which both callbacks
     * dismiss. A 200 reply shows a success message, posts event 814 with an empty PostEvent and
     * closes the form; any other reply keeps the form open so the user can try again.
     */
    private void SubmitRedPackage (){
        final LoadingDialog loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.publishPacket,
                Params.publishRedPacket(redEnvelopeMoney, redEnvelopeCount, redEnvelopeContent),
                new VolleyResultCallBack(){
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result,Result.class);
                        if(200 == response.getCode()){
                            WarnMessage.ShowMessage(PublishRedPackageActivity.this, "发布成功");
                            EventManager.post(814, new PostEvent());
                            finish();
                        }else {
                            if(TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(PublishRedPackageActivity.this , "发布失败");
                            }else {
                                WarnMessage.ShowMessage(PublishRedPackageActivity.this , response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(PublishRedPackageActivity.this ,error_message );
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                showFinishDialog();
                break;
            case R.id.publish_red_package_submit:
                // Resetting first stops values from an earlier attempt from being sent when this
                // attempt fails a check.
                redEnvelopeCount = 0;
                redEnvelopeMoney = 0d;
                redEnvelopeContent ="";
                String strCount = mEditTextRedPackCount.getText().toString().trim();
                String strMoney = mEditTextRedPackAmount.getText().toString().trim();
                redEnvelopeContent = mEditTextRedPackContent.getText().toString().trim();
                // An empty message is replaced by a default text.
                if(TextUtils.isEmpty(redEnvelopeContent)){
                    redEnvelopeContent = "我在这里发了红包，大家快来抢吧!";
                }
                // If exactly one field is empty, the user is asked to fill it; if both are empty,
                // the values stay zero and the zero check below rejects them.
                if (TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount)) {
                    WarnMessage.ShowMessage(this, "请输入红包金额");
                }else if(!TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount)){
                    WarnMessage.ShowMessage(this, "请输入红包个数");
                }else if(TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount)){
                    redEnvelopeCount = 0;
                    redEnvelopeMoney = 0d;
                }else if(!TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount)){
                    double money;
                    int count;
                    // Text that is not a number shows an error and stops here without changing the
                    // fields.
                    try {
                        money = Double.parseDouble(strMoney);
                        count = Integer.parseInt(strCount);
                    } catch (NumberFormatException e) {
                        WarnMessage.ShowMessage(this, "请输入正确的红包金额和个数");
                        return;
                    }
                    // The least allowed total is the per-packet minimum times the count. For
                    // example, a minimum of 0.01 with count 5 gives 0.05: an amount of 0.03 is
                    // rejected and 0.05 passes, because compareTo returns 0 when the values are
                    // equal.
                    BigDecimal minTotal = new BigDecimal(String.valueOf(UserMessage.getInstance().getPublishRedPackageAmount())).multiply(BigDecimal.valueOf(count));
                    if(BigDecimal.valueOf(money).compareTo(minTotal) < 0){
                        WarnMessage.ShowMessage(this, "每个红包金额不得低于"+ UserMessage.getInstance().getPublishRedPackageAmount()+"元");
                        return;
                    }else if(money > Double.parseDouble(UserMessage.getInstance().getWalletBalance())){
                        isToRecharge();
                        return;
                    }else {
                        redEnvelopeCount = count;
                        redEnvelopeMoney = money;
                    }
                }else {
                    redEnvelopeCount = 0;
                    redEnvelopeMoney = 0d;
                }
                // This catches inputs that pass the checks above but mean nothing. For example, a
                // count of 0 gives a least total of 0, so an amount of 5 passes both checks and is
                // rejected here.
                if(redEnvelopeCount == 0 || redEnvelopeMoney == 0d){
                    WarnMessage.ShowMessage(PublishRedPackageActivity.this , "红包数据不能为空");
                }else {
                    if(TextUtils.isEmpty(redEnvelopeContent)){
                        redEnvelopeContent = "我在这里发了红包，大家快来抢吧!";
                    }
                    SubmitRedPackage();
                }
                break;
        }
    }

    /**
     * Asks whether to stop sending the packet: yes closes the screen and no only closes the
     * dialog.
     */
    private void showFinishDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否取消发布红包");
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes through the confirmation dialog; other keys get the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showFinishDialog();
            // consume the key so the activity waits for the dialog's answer
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
