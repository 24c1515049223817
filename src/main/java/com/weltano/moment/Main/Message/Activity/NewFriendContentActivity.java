/*
 * Shows the details of a friend-request system message that arrives in the intent extra
 * "system_message": the sender's avatar, display name, gender icon, mobile number and the message
 * content. onCreate calls initData before initViews, because initViews binds the views and fills
 * them straight from the stored message. The name and user info come from the NIM user-info cache,
 * keyed by the sender's account, so the screen shows whatever that cache holds when the activity
 * is created. The back button finishes the activity.
 */
package com.weltano.moment.Main.Message.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

public class NewFriendContentActivity extends AppCompatActivity implements View.OnClickListener{
    /**界面属性**/
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvMobile;
    private TextView mTvContent;
    private TextView mTvMessage;
    private HeadImageView mImgHead;
    private ImageView mImgSex;

    /**系统消息**/
    private SystemMessage SystemMessage;

    /*****************************************************************生命周期**********************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chain_content);
        getSupportActionBar().hide();//隐藏默认标题
        AppApplication.getInstances().addActivity(this);
        // Must run before initViews, which reads SystemMessage to fill the views.
        initData();
        initViews();
    }
    /*****************************************************************初始化**********************************************************************/
    //初始化控件
    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("新的好友");
        findViewById(R.id.back).setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.new_chain_user_name);
        mTvMobile = (TextView) findViewById(R.id.new_chain_user_mobile);
        mTvContent = (TextView) findViewById(R.id.new_chain_content);
        mTvMessage = (TextView) findViewById(R.id.new_chain_message);
        mImgHead = (HeadImageView) findViewById(R.id.new_chain_user_head);
        mImgSex = (ImageView) findViewById(R.id.new_chain_user_sex);
        if(SystemMessage != null){
            mImgHead.loadBuddyAvatar(SystemMessage.getFromAccount());
            mTvName.setText(NimUserInfoCache.getInstance().getUserName(SystemMessage.getFromAccount()));
            // The user name above is fetched even when this lookup returns null, so a sender
            // missing from the cache can still get a name line.
            NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(SystemMessage.getFromAccount());
            // Gender and mobile are filled only when the cache returns user info.
            if(userInfo != null){
                // Only FEMALE selects the girl icon; MALE and every other value, including
                // unknown, fall to the boy icon. Each of the three branches makes the icon
                // visible.
                if (userInfo.getGenderEnum() == GenderEnum.MALE) {
                    mImgSex.setVisibility(View.VISIBLE);
                    mImgSex.setBackgroundResource(R.mipmap.sex_boy);
                } else if (userInfo.getGenderEnum() == GenderEnum.FEMALE) {
                    mImgSex.setVisibility(View.VISIBLE);
                    mImgSex.setBackgroundResource(R.mipmap.sex_girl);
                } else {
                    mImgSex.setVisibility(View.VISIBLE);
                    mImgSex.setBackgroundResource(R.mipmap.sex_boy);
                }
                // A null or empty number hides the mobile row entirely instead of showing a blank
                // line.
                if(!TextUtils.isEmpty(userInfo.getMobile())){
                    mTvMobile.setVisibility(View.VISIBLE);
                    mTvMobile.setText(userInfo.getMobile());
                }else{
                    mTvMobile.setVisibility(View.GONE);
                }
            }
            // Empty content leaves the content view at its layout text.
            if(!TextUtils.isEmpty(SystemMessage.getContent())){
                mTvContent.setText(SystemMessage.getContent());
            }
        }
    }

    //初始化数据
    private void initData() {
        SystemMessage = (SystemMessage ) getIntent().getSerializableExtra("system_message");
    }
    /*****************************************************************功能**********************************************************************/
    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
