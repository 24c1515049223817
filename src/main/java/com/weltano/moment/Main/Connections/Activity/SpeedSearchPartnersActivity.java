/*
 * Searches for another user by mobile number and opens that user's add-contact screen, or offers
 * an SMS invitation when the server reports that no such user exists. On creation it reads the
 * signed-in user's phone number and fetches share info from the circle service, keeping its
 * "introduce" text as the SMS body. A text watcher mirrors the typed query into a tappable search
 * row. Tapping that row validates the input and calls searchConnections, whose 602 reply leads to
 * isShareForMessage.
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
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.User;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JudgeISMobileNo;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

/*
* 添加人脉
* */
public class SpeedSearchPartnersActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mEditTextContent;
    private LinearLayout mLayoutSearch;
    private TextView mTvContent;
    /**
     * The signed-in user's own number, used to refuse a search for oneself.
     */
    private String mobile;
    /**
     * Shared by getMessageInfo and searchConnections; each call replaces it with a new dialog
     * before showing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only when getMessageInfo succeeds; until then an invitation intent carries a null
     * sms_body.
     */
    private String smsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_search_partners);
        getSupportActionBar().hide();
        initData();
        initViews();
        initListener();
    }

    private void initData() {
        mobile = UserMessage.getInstance().GetUserTel();
        // Fetched once per screen creation with an empty mid and type "1"; the reply only fills
        // smsContent.
        getMessageInfo(this, "", "1");
    }

    private void initListener() {
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The search row is shown only while the field has text, and it echoes that text
                // so the user sees what will be searched.
                if (TextUtils.isEmpty(charSequence)) {
                    mLayoutSearch.setVisibility(View.GONE);
                    mTvContent.setText("");
                } else {
                    mLayoutSearch.setVisibility(View.VISIBLE);
                    mTvContent.setText(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
            case R.id.search_layout:
                // Checks run in order: empty, own number, then mobile format, and only input that
                // passes all three reaches the server. Example: the user's own number stops at the
                // second check even though it is a valid mobile.
                final String content = mEditTextContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    WarnMessage.ShowMessage(this, "搜索内容不能为空");
                } else if (content.equals(mobile)) {
                    WarnMessage.ShowMessage(this, "不能搜索自己");
                } else if (!JudgeISMobileNo.isMobileNO(content)) {
                    WarnMessage.ShowMessage(this, "搜索内容只能为手机号");
                } else {
                    searchConnections(content);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void searchConnections(final String content) {
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.Url + Urls.searchFriend,
                Params.searchFriend(content),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        // A 200 reply with empty data does nothing beyond dismissing the dialog.
                        if (200 == response.getCode()) {
                            if (!TextUtils.isEmpty(response.getData())) {
                                User user = JSON.parseObject(response.getData(),
                                        User.class);
                                // The found user's uid is passed as "accid", together with the
                                // searched number.
                                String account = user.getUid();
                                Intent intent = new Intent(SpeedSearchPartnersActivity.this,
                                        AddConnectionsInfoActivity.class);
                                intent.putExtra("accid", account);
                                intent.putExtra("mobile", content);
                                startActivity(intent);
                            }
                        } else {
                            // Code 602 opens the invitation dialog only when the server also sent
                            // a message; a 602 with an empty message shows the generic failure
                            // text.
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(SpeedSearchPartnersActivity.this, "搜索粉丝失败");
                            } else if (602 == response.getCode()) {
                                isShareForMessage(content);
                            } else {
                                WarnMessage.ShowMessage(SpeedSearchPartnersActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(SpeedSearchPartnersActivity.this,
                                error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void isShareForMessage(final String mobile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("亲!您搜索的用户不存在!是否短信邀请他成为你的人脉!");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_SENDTO with an smsto: URI hands the number and the body to the device's
                // messaging app.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:" + mobile));
                sendIntent.putExtra("sms_body", smsContent);
                startActivity(sendIntent);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Queries Urls.CircleUrl rather than Urls.Url; a failure, empty data or a non-200 code each
     * show the same load-failure text and leave smsContent unchanged.
     */
    public void getMessageInfo(final Activity context, String mid, String type) {
        loadingDialog = new LoadingDialog(context, "正在加载数据");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(context,
                Urls.CircleUrl + Urls.getShareUrl,
                Params.getCircleShareUrl(mid, type),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);

                        if (200 == response.getCode()) {
                            if (TextUtils.isEmpty(response.getData())) {
                                WarnMessage.ShowMessage(context, "数据加载失败");
                            } else {
                                JSONObject obj = JSON.parseObject(response.getData());
                                // Only "introduce" is kept, and it becomes the body of SMS
                                // invitations.
                                smsContent = obj.getString("introduce");
                                obj.getString("url");
                            }
                        } else {
                            WarnMessage.ShowMessage(context, "数据加载失败");
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(context, "数据加载失败");
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
