/*
 * Searches for a user by mobile number and, if no such user exists, offers to invite that number
 * by SMS. onCreate first requests the invitation text, then finds the views and attaches a text
 * watcher, which mirrors the typed text into a search row that is hidden while the field is empty.
 * Tapping that row validates the input and runs the search. A found non-friend opens the profile
 * screen, while a not-found reply opens the invite dialog, which uses the text stored in
 * smsContent by the earlier request.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Activity.UserProfileActivity2;
import com.weltano.moment.Utils.JudgeISMobileNo;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class SearchFriendToAddActivity extends AppCompatActivity implements View.OnClickListener {
    /*****************添加好友**********************/
    private EditText mEditTextContent;
    private TextView mTvContent;
    private LinearLayout mLayoutSearch;
    private String mobile;
    /**
     * Shared by both requests; each request replaces it with a new dialog and dismisses it through
     * this field in its callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Filled from the "introduce" field of the invitation reply and null until a successful reply
     * sets it.
     */
    private String smsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_toadd);
        getSupportActionBar().hide();

        // initListener attaches to mEditTextContent, so it has to run after initViews, which looks
        // that field up.
        initData();
        initViews();
        initListener();
    }

    private void initData() {
        mobile = UserMessage.getInstance().GetUserTel();
        // Requests the invitation text at start with an empty mid and type "1", so it can arrive
        // before any search ends in not found.
        getMessageInfo(this,"","1");
    }

    private void initListener() {
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search row is shown only while the field has text, and it echoes that text.
                if (TextUtils.isEmpty(s)) {
                    mLayoutSearch.setVisibility(View.GONE);
                    mTvContent.setText("");
                } else {
                    mLayoutSearch.setVisibility(View.VISIBLE);
                    mTvContent.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        mEditTextContent = (EditText) findViewById(R.id.add_connections_search_content);
        mLayoutSearch = (LinearLayout) findViewById(R.id.search_layout);
        mTvContent = (TextView) findViewById(R.id.add_connections_search_connections_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_layout:
                // Checks run in order on the trimmed text: empty, the user's own number, then the
                // mobile-number format; only input that passes all three is searched.
                String content = mEditTextContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    WarnMessage.ShowMessage(SearchFriendToAddActivity.this, "搜索内容不能为空");
                } else if (content.equals(mobile)) {
                    WarnMessage.ShowMessage(SearchFriendToAddActivity.this, "不能添加自己为好友");
                } else if (!JudgeISMobileNo.isMobileNO(content)) {
                    WarnMessage.ShowMessage(SearchFriendToAddActivity.this, "搜索内容只能为手机号");
                } else {
                    searchFriend(content);
                }
                break;

        }
    }

    /**
     * 搜索好友
     */
    private void searchFriend(final String content) {
        // A fresh dialog is created for each search, replacing the one from getMessageInfo in the
        // shared field.
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.searchFriend,
                Params.searchFriend(content), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();

                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // 获取用户数据成功
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(SearchFriendToAddActivity.this, "搜索用户失败");
                    } else {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        //判断好友关系
                        if (NIMClient.getService(FriendService.class).isMyFriend(user.getUid())) {
                            WarnMessage.ShowMessage(SearchFriendToAddActivity.this, "你们已经是好友啦");
                        } else {
                            // The profile screen receives the searched number as "mobile" and the
                            // server's uid as "account".
                            Intent intent = new Intent(SearchFriendToAddActivity.this, UserProfileActivity2.class);
                            intent.putExtra("mobile", content);
                            intent.putExtra("account", user.getUid());
                            startActivity(intent);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(SearchFriendToAddActivity.this, "搜索用户失败");
                    } else {
                        // Code 602 with a non-empty message is treated as user not found and leads
                        // to the SMS invite offer instead of a toast.
                        if (602 == response.getCode()) {
                            //搜索的用户不存在，可以发短信
                            isShareForMessage(content);
                        } else {
                            WarnMessage.ShowMessage(SearchFriendToAddActivity.this, response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(SearchFriendToAddActivity.this, error_message);
            }
        });

        // 开始执行网络请求
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void isShareForMessage(final String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchFriendToAddActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage("亲!您搜索的用户不存在!是否短信 邀请他成为你的好友!");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the searched
                // number, with the invitation text prefilled as the message body.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"+content));
                sendIntent.putExtra("sms_body", smsContent);
                startActivity(sendIntent);
            }
        });
        // Choosing no only closes the dialog.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }



    /**
     * 获取短信邀请内容
     * */
    public void getMessageInfo(final Activity context, final String mid, String type) {
        // Takes the activity as a parameter and uses it for the dialog, the request and every
        // message shown.
        loadingDialog = new LoadingDialog(context,"正在加载数据");
        loadingDialog.show();
        // This request goes to the CircleUrl base, unlike the search, which uses Url.
        VolleyResult volleyResult = new VolleyResult(context, Urls.CircleUrl + Urls.getShareUrl2,
                Params.getCircleShareUrl(mid,type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    //获取数据成功
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(context, "获取数据失败");
                    } else {
                        // Only the "introduce" string of the returned object is kept.
                        JSONObject obj = JSON.parseObject(response.getData());
                        smsContent = obj.getString("introduce");
                    }
                } else {
                    // Any non-200 code, and any network failure, shows the same generic failure
                    // text and leaves smsContent as it was.
                    WarnMessage.ShowMessage(context, "获取数据失败");
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(context, "获取数据失败");
            }
        });

        // 开始执行网络请求
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }





}
