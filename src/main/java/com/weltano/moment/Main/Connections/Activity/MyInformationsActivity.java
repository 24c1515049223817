/*
 * Shows the signed-in user's profile screen. onCreate binds the widgets, fills them from the
 * UserMessage singleton, then requests the user's industry tags, in that order, so every view
 * exists before either data step writes to it. initData shows a placeholder text for empty fields
 * and toggles badge icons from boolean flags. getIndustryTags posts a request and passes the
 * parsed tag array, or null on any failure, to updateIndustryTagsUI, which makes the profile
 * layout visible and shows one to three tag labels. onClick finishes the screen or offers to copy
 * the text shown in mTvWx to the clipboard.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.IndustryTag;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

public class MyInformationsActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Created in initViews and replaced in getIndustryTags; both request callbacks dismiss
     * whichever instance the field holds when they run.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout layout;// 资料布局
    private TextView mTvTitle;
    private CircleImageView mImgHead;// 用户头像
    private ImageView mImgUserSex;// 用户性别
    private ImageView mImgSelfVerify;// 是否身份认证
    private ImageView mImgVip;// 是否VIP用户
    private ImageView mImgRedDiamond;// 是否红钻用户
    private TextView mTvName;// 用户名
    private TextView mTvMobile;// 手机号
    private TextView mTvWx;// 微信号
    private TextView mTvAddress;// 所在地
    private TextView mTvSignature;// 个性签名
    private LinearLayout mLayoutName;// 用户真实名字点击
    private LinearLayout mLayoutMobile;// 用户手机号点击
    private LinearLayout mLayoutAddress;// 所在地点击
    private LinearLayout mLayoutSignature;// 个性签名
    private LinearLayout mLayoutIndustry;// 当前登录用户所属行业布局
    private TextView mTvIndustry1;// 当前登录用户所属行业1
    private TextView mTvIndustry2;// 当前登录用户所属行业2
    private TextView mTvIndustry3;// 当前登录用户所属行业3

    private String UserID;// 用户ID

    /**
     * The layout must be set before initViews, because findViewById returns nothing until then.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_informations);
        // The title comes from the layout's own action bar view (layout_actionbar_title), not from
        // the support action bar.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        initData();
        getIndustryTags();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        layout = (LinearLayout) findViewById(R.id.information_layout);
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        // Default title; initData replaces it with the nickname-based title when a nickname
        // exists.
        mTvTitle.setText("个人资料");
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

    /**
     * 初始化数据
     */
    private void initData() {
        UserID = UserMessage.getInstance().GetId();
        // The avatar is cached in memory and on disk, and avatar_def stands in while loading, for
        // an empty URL and when loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(
                UserMessage.getInstance().GetImageUrl(), mImgHead, options);
        // With no nickname, both a placeholder name and the default title from initViews stay in
        // place.
        if (TextUtils.isEmpty(UserMessage.getInstance().GetNickName())) {
            mTvName.setText("这个家伙没有留下名字");
        } else {
            mTvName.setText(UserMessage.getInstance().GetNickName());
            mTvTitle.setText(UserMessage.getInstance().GetNickName() + "的个人资料");
        }

        if (TextUtils.isEmpty(UserMessage.getInstance().GetUserTel())) {
            mTvMobile.setText("这个家伙没有留下联系方式");
        } else {
            // Characters 3 to 6 are masked, so "12345678901" shows as "123****8901"; a 5-character
            // value becomes "123****" because replace clamps the end, and a value shorter than 3
            // characters throws, so the catch shows it unmasked.
            try {
                StringBuilder sb = new StringBuilder(UserMessage.getInstance().GetUserTel());
                sb.replace(3, 7, "****");
                mTvMobile.setText(sb.toString());
            } catch (Exception e) {
                mTvMobile.setText(UserMessage.getInstance().GetUserTel());
            }
        }

        if (TextUtils.isEmpty(UserMessage.getInstance().GetAddress())) {
            mTvAddress.setText("这个家伙没有留下地址");
        } else {
            mTvAddress.setText(UserMessage.getInstance().GetAddress());
        }

        // When empty, mTvWx keeps the text from the layout, and onClick only offers copying if its
        // trimmed text is non-empty.
        if (!TextUtils.isEmpty(UserMessage.getInstance().GetWxNum())) {
            mTvWx.setText(UserMessage.getInstance().GetWxNum());
        }

        // Only "男" or "1" selects the boy icon; any other value, including null or empty, selects
        // the girl icon.
        if ("男".equals(UserMessage.getInstance().GetUserSex()) || "1".equals(UserMessage.getInstance().GetUserSex())) {
            mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
        } else {
            mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
        }
        if (TextUtils.isEmpty(UserMessage.getInstance().GetSignature())) {
            mTvSignature.setText("这个家伙很懒，什么也没留下");
        } else {
            mTvSignature.setText(UserMessage.getInstance().GetSignature());
        }
        // GONE rather than INVISIBLE, so hidden badges leave no gap next to the others.
        if (UserMessage.getInstance().isVIP()) {
            mImgVip.setVisibility(View.VISIBLE);
        } else {
            mImgVip.setVisibility(View.GONE);
        }
        if (UserMessage.getInstance().isRedDiamond()) {
            mImgRedDiamond.setVisibility(View.VISIBLE);
        } else {
            mImgRedDiamond.setVisibility(View.GONE);
        }
        if (UserMessage.getInstance().getRealName()) {
            mImgSelfVerify.setVisibility(View.VISIBLE);
        } else {
            mImgSelfVerify.setVisibility(View.GONE);
        }
        // The viewer is opened only for a non-empty URL, with index 0 and the same URL passed
        // twice.
        mImgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(UserMessage.getInstance().GetImageUrl())) {
                    Intent2LookBigPic.toLookBigPic(MyInformationsActivity.this,
                            mImgHead, 0, UserMessage.getInstance().GetImageUrl(),
                            UserMessage.getInstance().GetImageUrl());
                }
            }
        });
    }

    /**
     * 获取当前用户的行业标签
     */
    private void getIndustryTags() {
        // Replaces the dialog made in initViews, so the callbacks below dismiss this new one.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        String again = "0";
        // The endpoint is UserInfoUrl joined with getUserTags; nothing is sent until the call at
        // the end of this method.
        VolleyResult vr = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserTags, Params.getUserTags(again), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // Only code 200 with non-empty data can reach a non-null update; every other
                // outcome calls updateIndustryTagsUI(null).
                Result mResult = JSON.parseObject(result, Result.class);
                if (200 == mResult.getCode()) {
                    if (TextUtils.isEmpty(mResult.getData())) {
                        updateIndustryTagsUI(null);
                    } else {
                        JSONArray array;
                        // Data that is not a JSON array is handled like no data, and the return
                        // keeps the code below from running on an unassigned array.
                        try {
                            array = JSON.parseArray(mResult.getData());
                        } catch (Exception e) {
                            updateIndustryTagsUI(null);
                            return;
                        }
                        // An empty array is turned into null, so updateIndustryTagsUI never gets
                        // an empty array from here.
                        if (array == null || array.isEmpty()) {
                            updateIndustryTagsUI(null);
                        } else {
                            updateIndustryTagsUI(array);
                        }
                    }
                } else {
                    updateIndustryTagsUI(null);
                }
            }

            @Override
            public void Fail(String error_message) {
                // A failed request still calls updateIndustryTagsUI, so the profile layout becomes
                // visible even without tags.
                updateIndustryTagsUI(null);
                loadingDialog.dismiss();
            }
        });
        vr.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 更新行业内容
     *
     * @param dataArry 行业标签数据，可为null
     */
    private void updateIndustryTagsUI(JSONArray dataArry) {
        // Runs on every path. With null the tag views keep their layout state and the stored tag
        // list in UserMessage is left unchanged.
        layout.setVisibility(View.VISIBLE);
        if (dataArry != null && !dataArry.isEmpty()) {// 如果数据不为空
            // Keeps only the names: each element is parsed as an IndustryTag and its tag name is
            // added, so array has the same size as dataArry.
            JSONArray array = new JSONArray();
            for (int i = 0; i < dataArry.size(); i++) {
                JSONObject obj = dataArry.getJSONObject(i);
                IndustryTag tag = JSON.parseObject(obj.toString(), IndustryTag.class);
                array.add(tag.getTagName());
            }
            // All names are stored, including any beyond the three that can be shown.
            UserMessage.getInstance().setIndustryTag(array);
            // The tag section shows as many labels as there are tags and hides the rest. For
            // example, two tags fill mTvIndustry1 and mTvIndustry2 and hide mTvIndustry3.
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
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The back id finishes the screen and the WeChat-number row
        // (information_user_wx_layout) opens the copy dialog.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.information_user_wx_layout:
                // The trimmed text, not UserMessage, decides whether the dialog appears, and the
                // same trimmed text is shown and copied.
                if (!TextUtils.isEmpty(mTvWx.getText().toString().trim())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("是否复制微信号：" + mTvWx.getText().toString().trim());
                    // Cancel only closes the dialog; nothing is copied.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This is the android.text ClipboardManager imported above, whose
                            // setText places plain text on the clipboard.
                            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(mTvWx.getText().toString().trim());
                            // The toast confirms the copy, and the dialog closes after the button
                            // is pressed.
                            WarnMessage.ShowMessage(MyInformationsActivity.this, "已复制到粘贴板");
                        }
                    });
                    builder.create();
                    // show() displays the dialog built from this builder.
                    builder.show();
                }
                break;
        }
    }
}
