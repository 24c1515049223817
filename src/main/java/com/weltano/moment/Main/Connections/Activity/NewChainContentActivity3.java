/*
 * Shows the profile of the other party in a chain entry passed in by Intent, and lets the current
 * user accept it or open a chat. initData reads the entry and the current user's id, initViews
 * binds the views and shows a loading dialog, and getUserInfo then fetches that user's profile by
 * mobile number and hands it to updateUserInfo to fill the screen. The accept label and status
 * label depend on the entry's status and on whether the current user is its sender. Accepting
 * posts to one of three endpoints, chosen by entry type and red-envelope flag. Every outcome of an
 * accept returns result code 9999 with a "status" of "20" or "90" and the original "position",
 * then finishes the activity.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class NewChainContentActivity3 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced by a new dialog whenever an accept request starts, so each callback dismisses the
     * dialog shown for its own request.
     */
    private LoadingDialog loadingDialog;

    private ImageView mImgSelfVerify, mImgVip, mImgRedDiamond, mImgUserSex;
    private CircleImageView mImgHead;
    private TextView mTvTitle, mTvName, mTvAddress, mTvMobile, mTvIndustry1,
            mTvIndustry2, mTvIndustry3, mTvWx, mTvSignature, mTvAccept;
    private TextView mTvRedEnvelopesMoney, mTvRedEnvelopesStatus;

    private LinearLayout mLayoutName, mLayoutMobile, mLayoutAddress, mLayoutIndustry,
            mLayoutSignature,layout,mLayoutRedEnvelopes;

    /**
     * myUid is compared with the entry's sender and receiver ids; position is only stored so it
     * can be sent back in the result Intent.
     */
    private String myUid, sendId, nickName, mobile, position;

    /**
     * Source of the status, type, sender, receiver, red-envelope flag and amount used by the
     * status labels and by every accept request.
     */
    private ChainBean chainBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chain_content3);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initData must run before initViews because the title is built from nickName, and both
        // must finish before getUserInfo, whose callbacks use mobile, the views and the loading
        // dialog.
        initData();
        initViews();

        getUserInfo();
    }

    private void initData() {

        // The "chain_bean" extra is dereferenced on the next lines, so the caller has to supply
        // it.
        chainBean = (ChainBean) getIntent().getSerializableExtra("chain_bean");
        position = getIntent().getStringExtra("position");

        mobile = chainBean.getMobile();
        nickName = chainBean.getNickname();
        sendId = chainBean.getSenderId();

        myUid = UserMessage.getInstance().GetId();
    }

    private void initViews() {

        // Stays on screen until getUserInfo's Success or Fail callback dismisses it.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mLayoutRedEnvelopes=(LinearLayout)findViewById(R.id.red_envelopes_layout);
        mTvRedEnvelopesMoney=(TextView)findViewById(R.id.red_envelopes_money_tv);
        mTvRedEnvelopesStatus=(TextView)findViewById(R.id.red_envelopes_result_tv);
        mTvAccept=(TextView)findViewById(R.id.red_envelopes_accept_tv);

        // An empty or null nickname falls back to a generic "his profile" title; otherwise the
        // nickname is followed by a "profile" suffix.
        if (TextUtils.isEmpty(nickName)) {
            mTvTitle.setText("他的资料");
        } else {
            mTvTitle.setText(nickName + "的资料");
        }


        // Shown only by updateUserInfo, and only after a non-null user has been parsed.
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

    /**
     * Looks up the profile by the entry's mobile number. A code of 200 with non-empty data is
     * parsed into a UserBean and drawn. A code of 200 with empty data shows a generic load-failure
     * message. Any other code shows the server's msg, or the same generic text if msg is empty.
     * Transport failures show the error text passed to Fail. Both callbacks first dismiss the
     * loading dialog.
     */
    private void getUserInfo() {
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.getUserInfoByMobile,
                Params.getUserInfoByMobile(mobile),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        final Result response = JSON.parseObject(result, Result.class);
                        int code = response.getCode();
                        if (200 == code) {
                            if (TextUtils.isEmpty(response.getData())) {
                                WarnMessage.ShowMessage(NewChainContentActivity3.this,
                                        "加载用户资料失败");
                            } else {
                                final UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                                updateUserInfo(user);
                            }
                        } else {
                            String message = response.getMsg();
                            if (TextUtils.isEmpty(message)) {
                                WarnMessage.ShowMessage(NewChainContentActivity3.this, "加载用户资料失败");
                            } else {
                                WarnMessage.ShowMessage(NewChainContentActivity3.this, message);
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(NewChainContentActivity3.this,
                                error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * A null user leaves the whole profile layout in its initial state. Otherwise this first sets
     * up the red-envelope row from chainBean, then fills avatar, name, mobile, address, WeChat,
     * sex, signature, badges and tags from the user.
     */
    private void updateUserInfo(final UserBean user) {

        if (null != user) {
            layout.setVisibility(View.VISIBLE);

            if(chainBean==null){
                mLayoutRedEnvelopes.setVisibility(View.GONE);
            }else{
                // The amount line needs both a non-empty draw and a red-envelope flag of "1". For
                // example, draw "5" with flag "1" shows the amount followed by the yuan unit, and
                // the button reads "accept and collect". Any other combination hides the amount,
                // and the button reads plain "accept".
                if(!TextUtils.isEmpty(chainBean.getDraw()) && "1".equals(chainBean.getIsRedEnvelopes())){
                    mTvRedEnvelopesMoney.setVisibility(View.VISIBLE);
                    mTvRedEnvelopesMoney.setText("红包邀请金额："+chainBean.getDraw()+"元");
                    mTvAccept.setText("接受并领取");
                }else{
                    mTvRedEnvelopesMoney.setVisibility(View.GONE);
                    mTvAccept.setText("接受");
                }
                // When the current user sent the entry, the accept button is hidden in every
                // branch and only the status text changes. "10" shows "waiting for verification",
                // "20" shows "accepted", and "90" or any other value shows "expired".
                if(myUid.equals(chainBean.getSenderId())) {
                    if ("10".equals(chainBean.getStatus())) {
                        mTvAccept.setVisibility(View.GONE);
                        mTvRedEnvelopesStatus.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setText("等待验证");
                    } else if ("20".equals(chainBean.getStatus())) {
                        mTvAccept.setVisibility(View.GONE);
                        mTvRedEnvelopesStatus.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setText("已接受");
                    } else if ("90".equals(chainBean.getStatus())) {
                        mTvAccept.setVisibility(View.GONE);
                        mTvRedEnvelopesStatus.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setText("已过期");
                    } else {
                        mTvAccept.setVisibility(View.GONE);
                        mTvRedEnvelopesStatus.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setText("已过期");
                    }
                }
                else{
                    // When the current user is not the sender, only status "10" shows the accept
                    // button and hides the status label. "20" shows "accepted", and "90" or any
                    // other value shows "expired" with the button hidden.
                    if ("10".equals(chainBean.getStatus())) {
                        mTvAccept.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setVisibility(View.GONE);
                    } else if ("20".equals(chainBean.getStatus())) {
                        mTvAccept.setVisibility(View.GONE);
                        mTvRedEnvelopesStatus.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setText("已接受");
                    } else if ("90".equals(chainBean.getStatus())) {
                        mTvAccept.setVisibility(View.GONE);
                        mTvRedEnvelopesStatus.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setText("已过期");
                    } else {
                        mTvAccept.setVisibility(View.GONE);
                        mTvRedEnvelopesStatus.setVisibility(View.VISIBLE);
                        mTvRedEnvelopesStatus.setText("已过期");
                    }
                }
            }

            // The default avatar is shown while loading, for an empty URI and on failure. Loaded
            // images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(
                            getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(
                            getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(
                            getResources().getDrawable(R.mipmap.avatar_def))
                    .build();

            ImageLoader.getInstance().displayImage(user.getAvater(),
                    mImgHead, options);

            if (TextUtils.isEmpty(user.getNickname())) {
                mTvName.setText("这个家伙没有留下名字");
            } else {
                mTvName.setText(user.getNickname());
            }

            if (TextUtils.isEmpty(user.getMobile())) {
                mTvMobile.setText("这个家伙没有留下联系方式");
            } else {
                try {
                    // mask the middle digits of the mobile number
                    StringBuilder sb = new StringBuilder(user.getMobile());
                    // StringBuilder.replace clamps the end index to the length, so "13812345678"
                    // becomes "138****5678" and "12345" becomes "123****". A number shorter than 3
                    // characters makes start exceed the length, which throws, so the catch shows
                    // the number unmasked.
                    sb = sb.replace(3, 7, "****");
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

            // With no WeChat id the view keeps whatever text the layout gave it. The copy dialog
            // in onClick only appears when that text is non-empty after trimming.
            if (!TextUtils.isEmpty(user.getWechat())) {
                mTvWx.setText(user.getWechat());
            }

            // Only "男" or "1" select the boy icon; any other value, including null, selects the
            // girl icon.
            if ("男".equals(user.getSex()) || "1".equals(user.getSex())) {
                mImgUserSex.setImageDrawable(getResources().getDrawable(
                        R.mipmap.sex_boy));
            } else {
                mImgUserSex.setImageDrawable(getResources().getDrawable(
                        R.mipmap.sex_girl));
            }

            if (TextUtils.isEmpty(user.getAutograph())) {
                mTvSignature.setText("这个家伙很懒，什么也没留下");
            } else {
                mTvSignature.setText(user.getAutograph());
            }

            // Each badge is visible only when its flag is exactly "1", and is hidden for anything
            // else.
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

            // Between 1 and 3 tags fill that many slots and hide the rest. For example, ["a","b"]
            // shows slots 1 and 2 and hides slot 3. An empty array, or one with more than 3 tags,
            // hides the whole industry row. A null array leaves the row as the layout defined it.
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

            // The listener captures this user, so tapping the avatar always opens the
            // large-picture view for the avatar URL loaded here. Nothing happens when that URL is
            // empty.
            mImgHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!TextUtils.isEmpty(user.getAvater())) {
                        Intent2LookBigPic.toLookBigPic(
                                NewChainContentActivity3.this,
                                mImgHead, 0, user.getAvater(), user.getAvater());
                    }

                }
            });

        }
    }

    /**
     * Dispatches taps by view id; ids not listed here are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.information_user_wx_layout:
                // The text is re-read and trimmed here and again when copying, so the copied value
                // is the one on screen at tap time.
                if(!TextUtils.isEmpty(mTvWx.getText().toString().trim()))
                {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    builder2.setTitle("温馨提示");
                    builder2.setMessage("是否复制微信号："+mTvWx.getText().toString().trim());
                    // The negative button has an empty handler, so it only closes the dialog.
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which){
                        }
                    });
                    builder2.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which){
                            // Uses the android.text.ClipboardManager type, whose setText stores
                            // plain text on the clipboard.
                            ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            copy.setText(mTvWx.getText().toString().trim());
                            WarnMessage.ShowMessage(NewChainContentActivity3.this,"已复制到粘贴板");
                        }
                    });
                    builder2.create();
                    builder2.show();
                }
                break;
            case R.id.red_envelopes_accept_tv:
                // Type "30" accepts an invite and type "20" accepts a recommendation; any other
                // type does nothing.
                if("30".equals(chainBean.getType())){
                    AcceptInvite();
                }else if("20".equals(chainBean.getType())){
                    AcceptRecommend();
                }
                break;
            case R.id.red_envelopes_to_send_message:
                // The chat opens with the other party: the sender when the current user is the
                // receiver, the receiver when the current user is the sender. Both cases pass the
                // entry's nickname as the display name. If the current user is neither, or the
                // other id is empty, no chat opens.
                if(myUid.equals(chainBean.getReceiverId()) && !TextUtils.isEmpty(chainBean.getSenderId())){
                    SessionHelper.startP2PSession(NewChainContentActivity3.this, chainBean.getSenderId(), chainBean.getNickname());
                }else if(myUid.equals(chainBean.getSenderId()) && !TextUtils.isEmpty(chainBean.getReceiverId())){
                    SessionHelper.startP2PSession(NewChainContentActivity3.this, chainBean.getReceiverId(), chainBean.getNickname());
                }
                break;
        }
    }
    /**
     * Sends the sender id, status "20" and the group id. Code 200 returns status "20"; a non-200
     * code or a transport failure returns status "90". Each path sets result 9999 with the
     * position and finishes, so the caller receives exactly one result per tap.
     */
    private void AcceptInvite() {
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();

        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.acceptOrRefuseInvite,
                Params.acceptOrRefuseInvite(chainBean.getSenderId(), "20", chainBean.getGroupId()),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        final Result response = JSON.parseObject(result, Result.class);
                        int code = response.getCode();
                        if (200 == code) {
                            WarnMessage.ShowMessage(NewChainContentActivity3.this,
                                    "操作成功，您已成为其推荐人");
                            Intent intent = new Intent();
                            intent.putExtra("status", "20");
                            intent.putExtra("position", position);
                            // The caller receives 9999 with "status" and "position" extras and can
                            // update the row at that position.
                            setResult(9999, intent);
                            finish();
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(NewChainContentActivity3.this, "操作失败");
                            } else {
                                WarnMessage.ShowMessage(NewChainContentActivity3.this,
                                        response.getMsg());
                            }
                            Intent intent = new Intent();
                            intent.putExtra("status", "90");
                            intent.putExtra("position", position);
                            setResult(9999, intent);
                            finish();
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("status", "90");
                        intent.putExtra("position", position);
                        setResult(9999, intent);
                        finish();
                        // The message is shown after finish() has been called, using the finishing
                        // activity as its context.
                        WarnMessage.ShowMessage(NewChainContentActivity3.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * A red-envelope flag of "1" posts the sender id, "20" and the draw amount to the second
     * recommend endpoint. Any other flag posts the sender id, "20" and "1" to the plain endpoint.
     * Both branches replace the empty map created on the declaration line. Results are reported
     * exactly as in AcceptInvite, with a different success message.
     */
    private void AcceptRecommend() {
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        String destination;
        Map<String, String> paramsMap = new HashMap<String, String>();
        if("1".equals(chainBean.getIsRedEnvelopes())){
            destination = Urls.acceptOrRefuseRecommend2;
            paramsMap = Params.acceptOrRefuseRecommend2(chainBean.getSenderId(), "20", chainBean.getDraw());
        }else{
            destination = Urls.acceptOrRefuseRecommend;
            paramsMap = Params.acceptOrRefuseRecommend(chainBean.getSenderId(), "20", "1");
        }
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + destination,
                paramsMap,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        final Result response = JSON.parseObject(result, Result.class);
                        int code = response.getCode();
                        if (200 == code) {
                            WarnMessage.ShowMessage(NewChainContentActivity3.this,
                                    "操作成功，您已成为其人脉");
                            Intent intent = new Intent();
                            intent.putExtra("status", "20");
                            intent.putExtra("position", position);
                            // Same contract as AcceptInvite: 9999 with status "20" on success, and
                            // "90" on every other outcome.
                            setResult(9999, intent);
                            finish();
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(NewChainContentActivity3.this, "操作失败");
                            } else {
                                WarnMessage.ShowMessage(NewChainContentActivity3.this,
                                        response.getMsg());
                            }
                            Intent intent = new Intent();
                            intent.putExtra("status", "90");
                            intent.putExtra("position", position);
                            setResult(9999, intent);
                            finish();
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("status", "90");
                        intent.putExtra("position", position);
                        setResult(9999, intent);
                        finish();
                        WarnMessage.ShowMessage(NewChainContentActivity3.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
