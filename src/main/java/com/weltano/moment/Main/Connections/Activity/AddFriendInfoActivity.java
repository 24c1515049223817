/*
 * Shows another user's profile fetched from the server and lets the viewer copy their WeChat ID or
 * go on to send a friend request. onCreate reads the target account from the launching Intent,
 * binds the views, then posts a lookup. The lookup's callback parses a Result envelope and, on
 * code 200 with data, a UserBean that updateUserInfo renders. Empty profile fields fall back to
 * fixed placeholder texts, the phone number is partly masked, and badges and up to three tag
 * labels are shown or hidden from string flags. Clicks routed to onClick close the screen, open a
 * copy-to-clipboard dialog, or hand the same account to AddFriendSendVerifyActivity.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

/**
 * The view fields are bound once in initViews and afterwards changed only by updateUserInfo and
 * the avatar click handler it installs.
 */
public class AddFriendInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTvTitle;
    private LoadingDialog loadingDialog;
    private LinearLayout layout;

    //用户
    private LinearLayout mLayoutName;
    private LinearLayout mLayoutSignature;
    private LinearLayout mLayoutMobile;
    private LinearLayout mLayoutAddress;
    private LinearLayout mLayoutIndustry;
    private TextView mTvName;
    private TextView mTvSignature;
    private TextView mTvMobile;
    private TextView mTvWx;
    private TextView mTvAddress;
    private ImageView mImgSelfVerify;
    private ImageView mImgVip;//VIP
    private CircleImageView mImgHead;
    private ImageView mImgUserSex;//用户性别
    private ImageView mImgRedDiamond;//红钻
    private TextView  mTvIndustry1;
    private TextView  mTvIndustry2;
    private TextView  mTvIndustry3;

    /**
     * Target account taken from the "accid" extra; it keys the profile lookup and is forwarded
     * unchanged when the user submits a friend request.
     */
    private String account;
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_friend_info);
        AppApplication.getInstances().addActivity(this);
        this.getSupportActionBar().hide();
        // Order matters: getUserInfo needs account from initData and loadingDialog from initViews,
        // so swapping these calls would send a null account or dereference a null dialog.
        initData();
        initViews();
        getUserInfo();
    }
    private void initData() {
        account = this.getIntent().getStringExtra("accid");
        mobile  = this.getIntent().getStringExtra("mobile");
    }
    private void initViews() {
        // The dialog is shown here and again in getUserInfo; both the Success and Fail callbacks
        // of the request dismiss it.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("他的资料");

        // Profile container; updateUserInfo makes it visible only once a non-null UserBean has
        // been parsed.
        layout = (LinearLayout)findViewById(R.id.information_layout);

        mImgHead  = (CircleImageView) findViewById(R.id.information_user_head);
        mImgSelfVerify = (ImageView)findViewById(R.id.information_user_self_verify);
        mImgVip = (ImageView)findViewById(R.id.information_user_vip);
        mImgRedDiamond = (ImageView)findViewById(R.id.information_user_red_diamond);
        mImgUserSex = (ImageView)findViewById(R.id.information_user_sex);
        mTvName = (TextView)findViewById(R.id.information_user_name);
        mTvMobile = (TextView)findViewById(R.id.information_user_mobile);
        mTvWx = (TextView)findViewById(R.id.information_user_wx);
        mTvAddress = (TextView)findViewById(R.id.information_user_address);
        mTvSignature = (TextView)findViewById(R.id.information_user_sign);
        mTvIndustry1 = (TextView)findViewById(R.id.information_user_industry1);
        mTvIndustry2 = (TextView)findViewById(R.id.information_user_industry2);
        mTvIndustry3 = (TextView)findViewById(R.id.information_user_industry3);
        mLayoutIndustry = (LinearLayout)findViewById(R.id.information_user_industry_layout);
    }
    /***********获取他人用户信息************/
    private void getUserInfo() {
        loadingDialog.show();
        // Posts the account to the search endpoint; the callback then chooses between rendering
        // the profile, showing a server message, or showing a fixed fallback text.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.searchUserInfo2, Params.searchUserInfo2(account),
               new VolleyResultCallBack() {
                   @Override
                   public void Success(String result) {
                       loadingDialog.dismiss();
                       // The body is first read as a Result envelope: its code and msg drive the
                       // branches below, and its data string holds the user JSON.
                       Result result1 = JSON.parseObject(result, Result.class);
                       int code = result1.getCode();
                       if(200 == code){
                           // Code 200 with empty data is reported as an empty profile rather than
                           // parsed, so updateUserInfo is not called in that case.
                           if(TextUtils.isEmpty(result1.getData())){
                               WarnMessage.ShowMessage(AddFriendInfoActivity.this,"用户资料为空");
                           }else{
                               UserBean userBean = JSON.parseObject(result1.getData(),UserBean.class);
                               updateUserInfo(userBean);
                           }
                       }else{
                           // Non-200 replies show the server's msg when present, otherwise a
                           // generic load-failure text.
                           String message = result1.getMsg();
                           if(TextUtils.isEmpty(message)){
                               WarnMessage.ShowMessage(AddFriendInfoActivity.this,"加载用户资料失败");
                           }else{
                               WarnMessage.ShowMessage(AddFriendInfoActivity.this,message);
                           }
                       }
                   }

                   @Override
                   public void Fail(String error_message) {
                       loadingDialog.dismiss();
                       // Request failures show the message passed to Fail as it is.
                       WarnMessage.ShowMessage(AddFriendInfoActivity.this,error_message);
                   }
               }
       );
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * 更新用户信息
     * @param userBean
     */
    private void updateUserInfo(final UserBean userBean) {
        // A null bean leaves the screen as initViews left it, with no click handler on the avatar.
        if(null != userBean) {
            layout.setVisibility(View.VISIBLE);
            // Avatar options cache in memory and on disk and show the default avatar while
            // loading, for an empty URL and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(userBean.getAvater(),mImgHead,options);

            if(TextUtils.isEmpty(userBean.getNickname())){
                mTvName.setText("这个家伙没有留下名字");
            }else{
                mTvName.setText(userBean.getNickname());
            }
            if (TextUtils.isEmpty(userBean.getMobile())) {
                mTvMobile.setText("这个家伙没有留下联系方式");
            } else {
                try {
                    // Masks positions 3 to 6: "13812345678" becomes "138****5678".
                    // StringBuilder.replace clamps an end past the length, so "12345" becomes
                    // "123****"; a value shorter than 3 characters throws, and the catch then
                    // shows it unmasked.
                    StringBuilder stringBuilder  = new StringBuilder(userBean.getMobile());
                    stringBuilder.replace(3, 7, "****");
                    mTvMobile.setText(stringBuilder.toString());
                } catch (Exception e) {
                    mTvMobile.setText(userBean.getMobile());
                }
            }
            // Without a WeChat value the text view keeps whatever text it already had; onClick
            // reads this text to decide whether the copy dialog opens.
            if(!TextUtils.isEmpty(userBean.getWechat())){
                mTvWx.setText(userBean.getWechat());
            }
           if(TextUtils.isEmpty(userBean.getAddressCn())){
                mTvAddress.setText("这个家伙没有留下地址");
            }else{
                mTvAddress.setText(userBean.getAddressCn());
            }

            // Only "男" or "1" selects the boy icon; every other value, including null, selects the
            // girl icon.
            if("男".equals(userBean.getSex())||"1".equals(userBean.getSex())){
                mImgUserSex.setImageDrawable(this.getResources().getDrawable(R.mipmap.sex_boy));
            }else{//女生
                mImgUserSex.setImageDrawable(this.getResources().getDrawable(R.mipmap.sex_girl));
            }
          if(TextUtils.isEmpty(userBean.getAutograph())){
                mTvSignature.setText("这个家伙很懒，什么也没留下");
            }else{
                mTvSignature.setText(userBean.getAutograph());
            }
            // The VIP and red-diamond badges show only when their flag is exactly "1"; empty, null
            // or any other value hides them.
            if(TextUtils.isEmpty(userBean.getIsVip())|| !"1".equals(userBean.getIsVip())){
                mImgVip.setVisibility(View.GONE);
            }else{
                mImgVip.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(userBean.getIsDiamond())|| !"1".equals(userBean.getIsDiamond())){
                mImgRedDiamond.setVisibility(View.GONE);
            }else{
                mImgRedDiamond.setVisibility(View.VISIBLE);
            }
            // The verification badge follows the same exactly-"1" rule.
            if("1".equals(userBean.getIsIdcardAuth())){
                mImgSelfVerify.setVisibility(View.VISIBLE);
            }else{
                mImgSelfVerify.setVisibility(View.GONE);
            }
          // Tags fill up to three labels in order: 1 tag shows one label, 2 show two, 3 show all
          // three. An empty list or more than three hides the whole row, and a null array leaves
          // the row as it was.
          JSONArray array = userBean.getTags();
            if(null != array){
                if(array.size()==1){
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.GONE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mTvIndustry1.setText(array.getString(0));
                }else if(array.size()==2){
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.VISIBLE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mTvIndustry1.setText(array.getString(0));
                    mTvIndustry2.setText(array.getString(1));
                }else if(array.size()==3){
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.VISIBLE);
                    mTvIndustry3.setVisibility(View.VISIBLE);
                    mTvIndustry1.setText(array.getString(0));
                    mTvIndustry2.setText(array.getString(1));
                    mTvIndustry3.setText(array.getString(2));
                }else{
                    mTvIndustry1.setVisibility(View.GONE);
                    mTvIndustry2.setVisibility(View.GONE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mLayoutIndustry.setVisibility(View.GONE);
                }
            }
            // The avatar click is bound only after data arrives and opens the large view only when
            // the avatar URL is non-empty, passing that URL as both arguments with index 0.
            mImgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(userBean.getAvater())) {
                        Intent2LookBigPic.toLookBigPic(AddFriendInfoActivity.this, mImgHead, 0, userBean.getAvater(), userBean.getAvater());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; ids not listed here do nothing.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.information_user_wx_layout:
                // The dialog opens only if the trimmed WeChat text is non-empty; the same trimmed
                // text is shown in the prompt and placed on the clipboard.
                if(!TextUtils.isEmpty(mTvWx.getText().toString().trim())){
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(AddFriendInfoActivity.this);
                    builder2.setTitle("温馨提示");
                    builder2.setMessage("是否复制微信号："+mTvWx.getText().toString().trim());
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder2.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Uses android.text.ClipboardManager, which stores plain text via
                            // setText.
                            cm.setText(mTvWx.getText().toString().trim());
                            WarnMessage.ShowMessage(AddFriendInfoActivity.this,"已复制到粘贴板");
                        }
                    });
                    builder2.create();// 创建对话框
                    builder2.show();// 显示对话框
                }
                break;
            case R.id.add_recommend_info_submit:
                // Forwards the same "accid" key read in initData and then finishes this screen, so
                // it is no longer in the back stack under the request screen.
                Intent intent = new Intent(this, AddFriendSendVerifyActivity.class);
                intent.putExtra("accid",account);
                startActivity(intent);
                finish();
                break;
        }
    }
}
