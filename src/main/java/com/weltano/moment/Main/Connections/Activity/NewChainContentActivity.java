/*
 * Shows one incoming notice from another account, passed in the launching intent, together with
 * that account's avatar, name, gender and mobile, and offers to accept it, send a friend request
 * or block the account. onCreate reads the intent extras before building the views, because the
 * view setup decides from the notice which action buttons to show. Each server action shows the
 * shared loading dialog and posts through VolleyResult. Its callback then returns the list
 * position and a status string through setResult and finishes the screen, so the calling screen
 * can update the matching row.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

/**
 * Detail screen for a single notice; it doubles as the click listener for its own buttons,
 * dispatching on view id in onClick.
 */
public class NewChainContentActivity extends AppCompatActivity implements View.OnClickListener {

    private CustomNotice customNotice;
    private TextView mTvTitle;
    private TextView mTvContent, mTvAccept, mTvAddFriend, mTvAddBlackList;
    private TextView mTvName, mTvMobile, mTvMessage;
    private HeadImageView mImgHead;
    private ImageView mImgSex;
    private LoadingDialog loadingDialog;

    /**
     * Result code passed to setResult by every server callback, so the calling screen must compare
     * against 999 rather than RESULT_OK.
     */
    private int RESULT_CODE = 999;
    /**
     * Row index taken from the intent (0 when absent) and echoed back unchanged in the result.
     */
    private int position;
    /**
     * Written only inside the network callbacks, right before it is put into the result intent:
     * "20" after an accepted code 200, "40" after any failed accept, "30" after a block attempt.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chain_content);
        // The layout supplies its own title bar (layout_actionbar_title), so the system action bar
        // is hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run before initViews, since initViews reads customNotice; reversed, the
        // notice would still be null and every view would keep its layout default.
        initData();
        initViews();
    }

    private void initViews() {
        // This one dialog is shared by all three server actions, and it exists before any button
        // can be clicked.
        loadingDialog = new LoadingDialog(this, "正在提交");

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("新的粉丝");
        mTvName = (TextView) findViewById(R.id.new_chain_user_name);
        mTvMobile = (TextView) findViewById(R.id.new_chain_user_mobile);
        mTvContent = (TextView) findViewById(R.id.new_chain_content);
        mTvMessage = (TextView) findViewById(R.id.new_chain_message);
        mTvAccept = (TextView) findViewById(R.id.accept_apply);
        mTvAddFriend = (TextView) findViewById(R.id.add_friend);
        mTvAddBlackList = (TextView) findViewById(R.id.add_black_list);
        mImgHead = (HeadImageView) findViewById(R.id.new_chain_user_head);
        mImgSex = (ImageView) findViewById(R.id.new_chain_user_sex);
        // Without a notice extra, nothing below runs and the screen shows only the layout defaults
        // plus the title.
        if (customNotice != null) {
            // Notice type "4" and type "2" each get their own accept label; any other type keeps
            // the label text from the layout.
            if ("4".equals(customNotice.getNoticeType())) {
                mTvAccept.setText("接受他成为你的推荐人");
            } else if ("2".equals(customNotice.getNoticeType())) {
                mTvAccept.setText("接受他成为你的粉丝");
            }
            // Action buttons appear only for an unhandled notice (status "0") of type "2" or "4";
            // for example, status "20" with type "4" hides all three.
            if ("0".equals(customNotice.getStatus()) && ("2".equals(customNotice.getNoticeType()) || "4".equals(customNotice.getNoticeType()))) {
                mTvAccept.setVisibility(View.VISIBLE);
                mTvAddBlackList.setVisibility(View.VISIBLE);
                mTvAddFriend.setVisibility(View.VISIBLE);
                // Among the shown buttons, add-friend is hidden when the local NIM friend list
                // already contains the account, and block is hidden when the account is already
                // blacklisted.
                if (NIMClient.getService(FriendService.class).isMyFriend(customNotice.getAccount())) {
                    mTvAddFriend.setVisibility(View.GONE);
                } else {
                    mTvAddFriend.setVisibility(View.VISIBLE);
                }
                if (NIMClient.getService(FriendService.class).isInBlackList(customNotice.getAccount())) {
                    mTvAddBlackList.setVisibility(View.GONE);
                } else {
                    mTvAddBlackList.setVisibility(View.VISIBLE);
                }
            } else {
                mTvAccept.setVisibility(View.GONE);
                mTvAddBlackList.setVisibility(View.GONE);
                mTvAddFriend.setVisibility(View.GONE);
            }

            // Avatar and display name are both looked up by the notice's account ID through the
            // NIM UI kit.
            mImgHead.loadBuddyAvatar(customNotice.getAccount());
            mTvName.setText(NimUserInfoCache.getInstance().getUserName(customNotice.getAccount()));
            NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(customNotice.getAccount());
            // When the user is not in the local cache, the gender and mobile views are left
            // unset.
            if (userInfo != null) {
                // A gender other than male or female falls back to the same boy icon as male, so
                // the sex icon is always made visible once user info exists.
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
                if (!TextUtils.isEmpty(userInfo.getMobile())) {
                    mTvMobile.setVisibility(View.VISIBLE);
                    mTvMobile.setText(userInfo.getMobile());
                } else {
                    mTvMobile.setVisibility(View.GONE);
                }
            }

            // Content and message only overwrite the layout text when non-empty, so an empty field
            // leaves the layout's placeholder in place.
            if (!TextUtils.isEmpty(customNotice.getContent())) {
                mTvContent.setText(customNotice.getContent());
            }
            if (!TextUtils.isEmpty(customNotice.getMsg())) {
                mTvMessage.setText(customNotice.getMsg());
            }
        }
    }


    private void initData() {
        // The extra must hold a Serializable CustomNotice under "custom_notice"; a wrong type here
        // would throw at the cast.
        customNotice = (CustomNotice) getIntent().getSerializableExtra("custom_notice");
        position = getIntent().getIntExtra("position", 0);
    }

    /**
     * Used for type "4" notices: posts the decision "20" with the sender's account and group ID to
     * the invite endpoint, then reports the outcome to the caller.
     */
    private void AcceptInvite() {
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.acceptOrRefuseInvite, Params.acceptOrRefuseInvite(customNotice.getAccount(), "20", customNotice.getGroupId()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // A response code of 200 counts as accepted; any other code shows the server's
                // message, or a generic failure text when it is empty, and reports status "40".
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(NewChainContentActivity.this, "操作成功，您已成为其推荐人");
                    status = "20";
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(NewChainContentActivity.this, "操作失败");
                    } else {
                        WarnMessage.ShowMessage(NewChainContentActivity.this, response.getMsg());
                    }
                    status = "40";
                }
                // The result is sent whether or not the accept succeeded, and the screen closes
                // either way, so the caller always learns the row's new status.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                setResult(RESULT_CODE, intent);
                finish();
            }

            @Override
            public void Fail(String error_message) {
                // A transport failure is treated like a rejected accept: the error text is shown
                // and "40" is returned.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(NewChainContentActivity.this, error_message);
                status = "40";
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Used for type "2" notices; same flow and status values as AcceptInvite, but posting to the
     * recommend endpoint and showing a different success text.
     */
    private void AcceptRecommend() {
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.acceptOrRefuseRecommend, Params.acceptOrRefuseRecommend(customNotice.getAccount(), "20", customNotice.getGroupId()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(NewChainContentActivity.this, "操作成功，您已成为其人脉");
                    status = "20";
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(NewChainContentActivity.this, "操作失败");
                    } else {
                        WarnMessage.ShowMessage(NewChainContentActivity.this, response.getMsg());
                    }
                    status = "40";
                }
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                setResult(RESULT_CODE, intent);
                finish();
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(NewChainContentActivity.this, error_message);
                status = "40";
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Posts the account with two "1" flags to the black-list endpoint, a different request shape
     * from the two accept calls.
     */
    private void AddBlackList() {
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.blackListOrMsgNotice2, Params.blackListOrMsgNotice(customNotice.getAccount(), "1", "1"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(NewChainContentActivity.this, "加入黑名单成功");
                } else {
                    WarnMessage.ShowMessage(NewChainContentActivity.this, "加入黑名单失败");
                }
                // "30" is returned even when the server rejected the block, so the caller cannot
                // tell success from failure by status alone.
                status = "30";
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                setResult(RESULT_CODE, intent);
                finish();
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(NewChainContentActivity.this, error_message);
                // A network failure also returns "30", matching the server-rejection path above.
                status = "30";
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        // The back button finishes without setResult, so the caller receives RESULT_CANCELED and
        // no position or status.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.accept_apply:
                // A notice type other than "4" or "2" makes this button do nothing.
                if ("4".equals(customNotice.getNoticeType())) {//接受推荐人邀请
                    AcceptInvite();
                } else if ("2".equals(customNotice.getNoticeType())) {//接受关注
                    AcceptRecommend();
                }
                break;
            case R.id.add_friend: {
                // Hands the account over as "accid" to the friend-request screen and closes this
                // one without a result, so the notice row stays unchanged in the caller.
                Intent intent = new Intent(this, AddFriendSendVerifyActivity.class);
                intent.putExtra("accid", customNotice.getAccount());
                startActivity(intent);
                finish();
            }
            break;
            case R.id.add_black_list:
                AddBlackList();
                break;
            default:
                break;
        }
    }
}
