/*
 * Lets the user send a connection request to another user, carrying a red-envelope amount and a
 * verification message, then reports the server's answer and closes. The amount comes from one of
 * three fixed buttons (1, 3 or 5) or from a custom field that the fourth button reveals, and four
 * boolean flags track which button is selected. On send, the code checks the limit counters in
 * UserMessage, checks the amount against the wallet balance and the minimum, then posts to the
 * server. A successful request updates the local send counter, while a rejected request may upload
 * the target's mobile in the background and update matching greenDAO Mobile rows. onCreate must
 * call initData before initViews, which uses NickName, and initViews before initListener, which
 * attaches to mEditTextOthers.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Me.Activity.RechargeMoneyActivity;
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
import com.weltano.moment.gen.MobileDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class RedEnvelopeInvitationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Id of the target user, read from the intent extra "accid"; it is sent with the request and
     * used to look up cached user info when the request is rejected.
     */
    private String accid ;
    private String NickName ;
    /**
     * Amount string set by the send click from the selected button or the custom field, then read
     * by ApplyVerification when it builds the request parameters.
     */
    private String money;
    /*内容输入框*/
    private EditText mEditTextMsg ;
    /*红包固定额度按钮*/
    private TextView mTvMoney1,mTvMoney2,mTvMoney3,mTvMoney4;
    /*输入其他金额框*/
    private EditText mEditTextOthers ;
    /*金额按钮是否选中的标记*/
    private boolean isSelectBtn1;
    /**
     * At most one of the four flags is true at a time, because every button click sets its own
     * flag and clears the other three.
     */
    private boolean isSelectBtn2;
    private boolean isSelectBtn3;
    private boolean isSelectBtn4;
    /**
     * Created anew for each submission and dismissed in both the success and failure callbacks.
     */
    private LoadingDialog loadingDialog ;
    //最小金额
    private double minDraw=1;
    /**
     * Clears all four selection flags before initViews selects the first button, so the screen
     * always opens with the amount 1 chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_invitation);
        getSupportActionBar().hide ();
        AppApplication.getInstances().addActivity(this);
        isSelectBtn1 = false;
        isSelectBtn2 = false;
        isSelectBtn3 = false;
        isSelectBtn4 = false;
        initData ();
        initViews ();
        initListener ();
    }

    /**
     * Only warns on each text change whose trimmed text starts with "0"; for example "0.5" shows
     * the warning but stays in the field, and the real lower bound is enforced at send time by
     * minDraw.
     */
    private void initListener() {
        mEditTextOthers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().trim().startsWith("0")){
                    WarnMessage.ShowMessage(RedEnvelopeInvitationActivity.this,"输入金额不能小于1");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 加载Intent传递过来的数据
     */
    private void initData() {
        // Null if the caller passed no "accid" extra; the value is used as is in the request.
        accid = getIntent ().getStringExtra ("accid");
        NickName = UserMessage.getInstance ().GetNickName ();
    }
    /**
     * 初始化界面控件
     */
    private void initViews() {
        mTvMoney1 = (TextView) findViewById(R.id.red_enevlope1);
        mTvMoney2 = (TextView) findViewById(R.id.red_enevlope2);
        mTvMoney3 = (TextView) findViewById(R.id.red_enevlope3);
        mTvMoney4 = (TextView) findViewById(R.id.red_enevlope4);
        mEditTextOthers = (EditText) findViewById(R.id.red_enevlope_others);
        mEditTextMsg = (EditText) findViewById(R.id.verification_content);
        // Prefills the message with the user's nickname; if NickName is null, Java string
        // concatenation puts the literal text "null" after the prefix.
        mEditTextMsg.setText ("我是"+NickName);
        // Places the cursor after the prefilled text so typing appends to it.
        mEditTextMsg.setSelection (("我是"+NickName).length ());
        // Applies the same selected state as a click on the first button, so pressing send without
        // touching any amount sends "1".
        isSelectBtn1 = true;
        mTvMoney1.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_blue_corners));
        mTvMoney1.setTextColor(getResources().getColor(R.color.white));
        isSelectBtn2 = false;
        isSelectBtn3 = false;
        isSelectBtn4 = false;
    KeyboardUtils.hideSoftInput (RedEnvelopeInvitationActivity.this);
    mTvMoney2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
    mTvMoney3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
    mTvMoney4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
    mTvMoney2.setTextColor(getResources().getColor(R.color.color_666666));
    mTvMoney3.setTextColor(getResources().getColor(R.color.color_666666));
    mTvMoney4.setTextColor(getResources().getColor(R.color.color_666666));
    // The custom amount field starts hidden and the fourth button stays in its place until that
    // button is clicked.
    mTvMoney4.setVisibility(View.VISIBLE);
    mEditTextOthers.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        // Hides the soft keyboard in case the custom amount or message field still has it open.
        KeyboardUtils.hideSoftInput (RedEnvelopeInvitationActivity.this);
    }

    /**
     * Handles the back button, the four amount buttons, the send action and the message area;
     * amount clicks only change selection state and styling, and the send case does all
     * validation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Each of the first three amount cases highlights its own button, resets the other
            // three to the outlined style and hides the custom field again.
            case R.id.red_enevlope1:
                isSelectBtn1 = true;
                mTvMoney1.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_blue_corners));
                mTvMoney1.setTextColor(getResources().getColor(R.color.white));
                isSelectBtn2 = false;
                isSelectBtn3 = false;
                isSelectBtn4 = false;
                KeyboardUtils.hideSoftInput (RedEnvelopeInvitationActivity.this);
                mTvMoney2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney2.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney3.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney4.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney4.setVisibility(View.VISIBLE);
                mEditTextOthers.setVisibility(View.GONE);
                break;
            case R.id.red_enevlope2:
                isSelectBtn2 = true;
                mTvMoney2.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_blue_corners));
                mTvMoney2.setTextColor(getResources().getColor(R.color.white));
                isSelectBtn1 = false;
                isSelectBtn3 = false;
                isSelectBtn4 = false;
                KeyboardUtils.hideSoftInput (RedEnvelopeInvitationActivity.this);
                mTvMoney1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney1.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney3.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney4.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney4.setVisibility(View.VISIBLE);
                mEditTextOthers.setVisibility(View.GONE);
                break;
            case R.id.red_enevlope3:
                isSelectBtn3 = true;
                mTvMoney3.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_blue_corners));
                mTvMoney3.setTextColor(getResources().getColor(R.color.white));
                isSelectBtn1 = false;
                isSelectBtn2 = false;
                isSelectBtn4 = false;
                KeyboardUtils.hideSoftInput (RedEnvelopeInvitationActivity.this);
                mTvMoney1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney1.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney2.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney4.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney4.setVisibility(View.VISIBLE);
                mEditTextOthers.setVisibility(View.GONE);
                break;
            // The fourth button swaps itself for the custom field; any text typed earlier stays in
            // the field and becomes the amount on the next send.
            case R.id.red_enevlope4:
                isSelectBtn4 = true;
                mTvMoney4.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_blue_corners));
                mTvMoney4.setTextColor(getResources().getColor(R.color.white));
                isSelectBtn1 = false;
                isSelectBtn2 = false;
                isSelectBtn3 = false;
                mTvMoney1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                mTvMoney1.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney2.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney3.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMoney4.setVisibility(View.GONE);
                mEditTextOthers.setVisibility(View.VISIBLE);
                mEditTextOthers.setTextColor(getResources().getColor(R.color.white));
                //自动弹出输入法框
                mEditTextOthers.setFocusable(true);
                mEditTextOthers.setFocusableInTouchMode(true);
                mEditTextOthers.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mEditTextOthers.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditTextOthers, 0);
                break;
            // Because one flag is always true after initViews, money is reassigned on every send
            // from the current selection.
            case R.id.layout_actionbar_send:
                if (isSelectBtn1){
                    money = "1";
                }else if (isSelectBtn2){
                    money = "3";
                }else if (isSelectBtn3){
                    money = "5";
                }else if (isSelectBtn4){
                    // The custom amount may be empty here; the isEmpty check below rejects it
                    // before any parsing.
                    money = mEditTextOthers.getText().toString().trim();
                }

                //校验连接次数
                UpdateFriendChainCircleLimitTimes.getUserLimitInfo(this);
                //未开通不做判断
                if(UserMessage.getInstance().getAddChainMaxSendTimes()!=0){
                    if(UserMessage.getInstance().getAddChainAlreadySendTimes()>=UserMessage.getInstance().getAddChainMaxSendTimes()){
                        //发起次数达到上限
                        UpdateFriendChainCircleLimitTimes.popNoticeDialog(this,"chain");
                        break;
                    }
                }

                // Reached when the custom field is selected but blank.
                if (TextUtils.isEmpty(money)){
                    WarnMessage.ShowMessage(getApplicationContext(),"请输入红包金额");
                    return;
                }
                //不能以.开头
                if(money.startsWith(".")){
                    WarnMessage.ShowMessage(getApplicationContext(),"输入的金额格式不正确");
                    return;
                }
                // Wallet balance as a string stored in UserMessage; both it and money are parsed
                // inside the try block.
                String price = UserMessage.getInstance().getWalletBalance();
                try{
                    // Example: money "8" with balance "5.00" opens the recharge dialog. If either
                    // string fails to parse, the catch shows the insufficient-balance message and
                    // nothing is sent.
                    if(Double.parseDouble(money)>Double.parseDouble(price)){
                        //不能超过零钱的金额
                        isToRecharge();
                        return;
                    }
                }catch (Exception e){
                    WarnMessage.ShowMessage(getApplicationContext(),"余额不足");
                    return;
                }
                // This parse cannot throw, since the same string already parsed above. Example:
                // "0.5" with balance 10 passes the balance check but stops here, because 0.5 is
                // below minDraw (1).
                if(Double.parseDouble(money)<minDraw){
                    WarnMessage.ShowMessage(getApplicationContext(),"不能小于1元");
                    return;//不能小于1元
                }
                String content = mEditTextMsg.getText().toString().trim();
                // Sends the trimmed message, which may be empty if the user cleared the prefilled
                // text.
                ApplyVerification(content);
                break;
            case R.id.verification_content_layout:
                // Toggles the keyboard and moves focus to the message field when the area around
                // it is tapped.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextMsg.setFocusable(true);
                mEditTextMsg.requestFocus();
                break;
            default:
                break;
        }
    }
    /**
     * 发送好友验证
     */
    private void ApplyVerification(String msg){
        // Posts accid, the message and the current money field through Params.AddConnections, with
        // a loading dialog shown until either callback fires.
        loadingDialog = new LoadingDialog(this,"正在提交");
        loadingDialog.show ();
        VolleyResult volleyResult = new VolleyResult (this,Urls.Url+Urls.AddConnections3,
                Params.AddConnections(accid,msg,money),new VolleyResultCallBack (){
            @Override
            public void Success(String result) {
                loadingDialog.dismiss ();
                Result result_bean = JSON.parseObject (result, Result.class);
                // Code 200 means the request was accepted; the local send counter and last-send
                // time that the send-time limit check reads are updated here before the screen
                // closes.
                if (200 == result_bean.getCode ()){
                    WarnMessage.ShowMessage (RedEnvelopeInvitationActivity.this,"验证请求发送成功");
                    //发起人的已发送次数增加
                    int requestTime =  UserMessage.getInstance().getAddChainAlreadySendTimes();
                    // Example: 2 already sent becomes 3, which blocks the next send when the
                    // maximum is 3.
                    requestTime++;
                    UserMessage.getInstance().setAddChainAlreadySendTimes(requestTime);
                    //定制获取当前时间
                    UserMessage.getInstance().setAddChainLastTime(TimeUtil.GetNowTime());
                    finish ();
                } else{
                    // 有手机号时通知服务器更新该用户的状态
                    NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(accid);
                    if (nimUserInfo!=null&&!TextUtils.isEmpty(nimUserInfo.getMobile())){
                        notifyUserStatus(nimUserInfo.getMobile());
                    }
                    // An empty server message always gives the generic failure text, even for code
                    // 702; the referrer message for 702 is shown only when the server also sent a
                    // message.
                    if (TextUtils.isEmpty(result_bean.getMsg ())){
                        WarnMessage.ShowMessage (RedEnvelopeInvitationActivity.this,"验证请求发送失败");
                    }else{
                        if(702==result_bean.getCode()){
                            WarnMessage.ShowMessage(RedEnvelopeInvitationActivity.this,"对方已有推荐人");
                        }else{
                            WarnMessage.ShowMessage (RedEnvelopeInvitationActivity.this,result_bean.getMsg ());
                        }

                    }
                    // The screen closes in every outcome, so the user must reopen it to retry.
                    finish ();
                }
            }

            @Override
            public void Fail(String error_message) {
                // A network or transport failure also closes the screen and shows the error text
                // from the request layer.
                loadingDialog.dismiss ();
                finish ();
                WarnMessage.ShowMessage (RedEnvelopeInvitationActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic ();
    }

    /**
     * 在子线程中上传手机号以更新好友状态
     */
    private void notifyUserStatus(final String mobile) {
        // Runs the upload on a new thread; the thread only builds and starts the request, and the
        // result is handled in the request's own callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadOneMobile(mobile);
            }
        }).start();
    }
    /**
     * 把服务器返回的信息保存到手机数据库里
     */
    private void UploadOneMobile(String mobile) {
        // Posts one mobile through Params.uploadMobileList. On code 200 with non-empty data, the
        // data is parsed as a JSON array and each element is passed to updateOrInsert. Failures
        // are only logged.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url+Urls.uploadOneMobile,
                Params.uploadMobileList(mobile), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result result_bean = JSON.parseObject(result,Result.class);
                if (200 == result_bean.getCode()&&!TextUtils.isEmpty(result_bean.getData())){
                    JSONArray jsonArray = JSON.parseArray(result_bean.getData());
                    for(int i=0; i<jsonArray.size(); i++){
                        JSONObject js =  jsonArray.getJSONObject(i);
                        updateOrInsert(js);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                Log.d("-----轮询电话关系错误-------",error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * 修改手机数据库里的状态
     */
    private void updateOrInsert(JSONObject jsonObject){
        // Maps one server entry to a Mobile bean and writes its status and uid onto a local row
        // found by mobile number.
        if (!TextUtils.isEmpty(jsonObject.toString())){
            Mobile mo = JSON.parseObject(jsonObject.toString(),Mobile.class);
            String uid = mo.getUid();
            String mobile = mo.getMobile();
            String status = mo.getStatus();
            // Null, empty and the literal text "null" all count as missing, so an entry lacking
            // either mobile or uid is skipped.
            if (mobile != null &&!TextUtils.isEmpty(mobile) && !"null".equals(mobile)
                    && uid != null && !TextUtils.isEmpty(uid) && !"null".equals(uid)){
                // Queries the greenDAO Mobile table by exact mobile match through the session held
                // by the application instance.
                MobileDao mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
                QueryBuilder<Mobile> queryBuilder = mobileDao.queryBuilder();
                queryBuilder.where(MobileDao.Properties.Mobile.eq(mobile));
                List<Mobile> list = queryBuilder.list();
                // Only the first row that matches the mobile is changed. When none match, nothing
                // is written.
                if (!list.isEmpty()){
                    Mobile mo1 = list.get(0);
                    mo1.setStatus(status);
                    mo1.setUid(uid);
                    // The update time is set to the current time whenever the row is updated.
                    mo1.setUpdateTime(TimeUtil.GetNowTime());
                    mobileDao.update(mo1);
                }
            }
        }
    }
    //余额不足，跳转充值页面
    private void isToRecharge() {
        // Asks whether to top up when the amount exceeds the balance; the positive button opens
        // RechargeMoneyActivity and the negative button only dismisses.
        AlertDialog.Builder builder=new AlertDialog.Builder(RedEnvelopeInvitationActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage("余额不足，是否去充值？");
        builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent=new Intent(RedEnvelopeInvitationActivity.this,RechargeMoneyActivity.class);
                // This screen is not finished, so the user can return after recharging and press
                // send again with the same selection.
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // The dialog built by create() is discarded; show() builds and shows its own dialog from
        // the same settings.
        builder .create();
        builder.show();
    }
}
