/*
 * Shows another user's profile and offers a way on to a red-envelope invitation for that user.
 * onCreate reads the intent extras, binds the views (which also creates and shows the loading
 * dialog), then posts the account to the user-info endpoint. A successful reply is parsed into a
 * UserBean and updateUserInfo fills the views from it, with fallback texts for empty fields.
 * onClick dispatches on view id: back closes the screen, the WeChat row offers to copy the shown
 * ID to the clipboard, and submit opens RedEnvelopeInvitationActivity with the same account.
 * initData and initViews must both run before getUserInfo, which needs account and loadingDialog.
 */
package com.weltano.moment.Main.Connections.Activity;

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
 * 别人的信息
 */
public class AddConnectionsInfoActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView mImgHead;
    private ImageView mImgVip;
    private ImageView mImgRedDiamond;
    private ImageView mImgUserSex;
    private TextView mTvName;
    private TextView mTvMobile;
    private TextView mTvAddress;
    private TextView mTvSignature;
    private ImageView mImgSelfVerify;
    private LinearLayout mLayoutMobile;
    private LinearLayout mLayoutAddress;
    private LinearLayout mLayoutSignature;
    private LinearLayout mLayoutName;
    private TextView mTvIndustry1;
    private TextView mTvIndustry2;
    private TextView mTvIndustry3;
    private TextView mTvWx;
    private LinearLayout mLayoutIndustry;
    /**
     * Container of the profile views; updateUserInfo makes it visible only once a non-null user
     * arrives.
     */
    private LinearLayout layout;
    /**
     * Account ID from the "accid" extra; it is both the lookup key for the profile request and the
     * extra passed on to the invitation screen.
     */
    private String account;
    private String mobile;
    private LoadingDialog loadingDialog;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_recommender_info);
        AppApplication.getInstances().addActivity(this);

        getSupportActionBar().hide();

        // Order matters: initData sets account, and initViews creates loadingDialog; getUserInfo
        // uses both.
        initData();
        initViews();
        getUserInfo();
    }

    private void initData() {
        account = getIntent().getStringExtra("accid");
        mobile = getIntent().getStringExtra("mobile");
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("他的资料");
        layout = (LinearLayout) findViewById(R.id.information_layout);
        mImgHead = (CircleImageView) findViewById(R.id.information_user_head);
        mImgSelfVerify = (ImageView) findViewById(R.id.information_user_self_verify);
        mImgVip = (ImageView) findViewById(R.id.information_user_vip);
        mImgRedDiamond = (ImageView) findViewById(R.id.information_user_red_diamond);
        mImgUserSex = (ImageView) findViewById(R.id.information_user_sex);
        mTvName = (TextView) findViewById(R.id.information_user_name);
        mTvMobile = (TextView) findViewById(R.id.information_user_mobile);
        mTvWx = (TextView) findViewById(R.id.information_user_wx);
        mTvAddress = (TextView) findViewById(R.id.information_user_address);
        mTvSignature = (TextView) findViewById(R.id.information_user_sign);
        mTvIndustry1 = (TextView) findViewById(R.id.information_user_industry1);
        mTvIndustry2 = (TextView) findViewById(R.id.information_user_industry2);
        mTvIndustry3 = (TextView) findViewById(R.id.information_user_industry3);
        mLayoutIndustry = (LinearLayout) findViewById(R.id.information_user_industry_layout);
    }

    // 獲取用戶詳細數據
    private void getUserInfo() {
        loadingDialog.show();
        // Posts the account to the profile endpoint; the loading dialog is dismissed first in both
        // callbacks, so it closes on every outcome.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.searchUserInfo2, Params.searchUserInfo2(account), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                int code = response.getCode();
                // A 200 with empty data only shows a warning and returns, so the profile layout
                // keeps whatever visibility it had.
                if (200 == code) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(AddConnectionsInfoActivity.this, "用户资料为空");
                        return;
                    }
                    UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                    updateUserInfo(user);
                } else {
                    String message = response.getMsg();
                    // A non-200 reply without a message falls back to a generic failure text.
                    if (TextUtils.isEmpty(message)) {
                        WarnMessage.ShowMessage(AddConnectionsInfoActivity.this, "加载用户资料失败");
                    } else {
                        WarnMessage.ShowMessage(AddConnectionsInfoActivity.this, message);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AddConnectionsInfoActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Every field falls back to a placeholder text or a hidden view when empty, so a sparse
     * profile still renders; a null user leaves the screen untouched.
     */
    private void updateUserInfo(final UserBean user) {
        if (user != null) {
            layout.setVisibility(View.VISIBLE);
            // The default avatar stands in while loading, for an empty URL and on failure, and
            // images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(user.getAvater(), mImgHead, options);

            if (TextUtils.isEmpty(user.getNickname())) {
                mTvName.setText("这个家伙没有留下名字");
            } else {
                mTvName.setText(user.getNickname());
            }
            if (TextUtils.isEmpty(user.getMobile())) {
                mTvMobile.setText("这个家伙没有留下联系方式");
            } else {
                // Masks the middle of the number: replace(3, 7, "****") overwrites indexes 3 to 6,
                // so "13812345678" shows as "138****5678". A shorter value such as "12345" becomes
                // "123****", because the end index is clamped to the length.
                try {
                    StringBuilder sb = new StringBuilder(user.getMobile());
                    sb.replace(3, 7, "****");
                    mTvMobile.setText(sb.toString());
                } catch (Exception e) {
                    mTvMobile.setText(user.getMobile());
                }
            }
            if (TextUtils.isEmpty(user.getAddressCn())) {
                mTvAddress.setText("这个家伙没有留下地址");
            } else {
                mTvAddress.setText(user.getAddressCn());
            }
            // An empty WeChat ID leaves the label as it is; onClick offers copying only when this
            // label has non-blank text.
            if (!TextUtils.isEmpty(user.getWechat())) {
                mTvWx.setText(user.getWechat());
            }
            // Either "男" or "1" selects the male icon; any other value, null included, gets the
            // female icon.
            if ("男".equals(user.getSex()) || "1".equals(user.getSex())) {
                mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
            } else {
                mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
            }
            if (TextUtils.isEmpty(user.getAutograph())) {
                mTvSignature.setText("这个家伙很懒，什么也没留下");
            } else {
                mTvSignature.setText(user.getAutograph());
            }

            // The VIP badge, like the diamond and verification badges below, shows only for the
            // exact string "1".
            if (!TextUtils.isEmpty(user.getIsVip()) && "1".equals(user.getIsVip())) {
                mImgVip.setVisibility(View.VISIBLE);
            } else {
                mImgVip.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getIsDiamond()) && "1".equals(user.getIsDiamond())) {
                mImgRedDiamond.setVisibility(View.VISIBLE);
            } else {
                mImgRedDiamond.setVisibility(View.GONE);
            }


            if ("1".equals(user.getIsIdcardAuth())) {
                mImgSelfVerify.setVisibility(View.VISIBLE);
            } else {
                mImgSelfVerify.setVisibility(View.GONE);
            }

            // One to three tags fill that many industry labels in order and hide the rest:
            // ["IT","Finance"] shows labels 1 and 2 and hides 3. Zero tags or more than three hide
            // the whole row, and null tags leave these views unchanged.
            JSONArray array = user.getTags();
            if (array != null) {
                if (array.size() == 1) {
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.GONE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mTvIndustry1.setText(array.getString(0));
                } else if (array.size() == 2) {
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.VISIBLE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mTvIndustry1.setText(array.getString(0));
                    mTvIndustry2.setText(array.getString(1));
                } else if (array.size() == 3) {
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.VISIBLE);
                    mTvIndustry3.setVisibility(View.VISIBLE);
                    mTvIndustry1.setText(array.getString(0));
                    mTvIndustry2.setText(array.getString(1));
                    mTvIndustry3.setText(array.getString(2));
                } else {
                    mTvIndustry1.setVisibility(View.GONE);
                    mTvIndustry2.setVisibility(View.GONE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mLayoutIndustry.setVisibility(View.GONE);
                }
            }

            // Tapping the avatar opens the large-picture viewer at index 0, passing the same URL
            // twice, only when an avatar URL exists.
            mImgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(user.getAvater())) {
                        Intent2LookBigPic.toLookBigPic(AddConnectionsInfoActivity.this, mImgHead, 0, user.getAvater(), user.getAvater());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.information_user_wx_layout:
                // The ID shown and copied is the trimmed text set by updateUserInfo; a blank label
                // does nothing.
                if (!TextUtils.isEmpty(mTvWx.getText().toString().trim())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("是否复制微信号：" + mTvWx.getText().toString().trim());
                    // The cancel button only needs to close the dialog, which AlertDialog buttons
                    // do on their own.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager copy;
                            // Uses the text-only android.text.ClipboardManager, so just the plain
                            // ID string is placed on the clipboard.
                            copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            copy.setText(mTvWx.getText().toString().trim());
                            WarnMessage.ShowMessage(AddConnectionsInfoActivity.this, "已复制到粘贴板");
                        }
                    });
                    builder.create();
                    builder.show();
                }

                break;
            case R.id.add_recommend_info_submit:
                //跳转到发红包邀请
                Intent intent = new Intent(this, RedEnvelopeInvitationActivity.class);
                // The invitation screen gets the same "accid" that this profile was loaded for.
                intent.putExtra("accid", account);
                startActivity(intent);
                // Closing this screen means returning from the invitation does not come back to
                // the profile.
                finish();
                break;
            default:
                break;
        }
    }
}
