/*
 * Screen for finding another user by mobile number and opening their details page. Typing shows a
 * search row that echoes the text. A click on that row checks the input and posts a search, and a
 * found user opens AddConnectionsInfoActivity with their uid and number. A ContactListFragment is
 * added below the search box once, guarded by its tag.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Connections.fragment.ContactListFragment;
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

/**
 * 添加粉丝页面
 */
public class AddConnectionsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_connections);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initViews must run before initListener, which attaches to the EditText that initViews
        // looks up. initData then loads the signed-in user's phone number, which is used to block
        // searching for oneself.
        initViews();
        initListener();
        initData();
    }

    private TextView mTvTitle;
    private EditText mEditTextContent;
    private TextView mTvContent;
    private String mobile;
    private LinearLayout mLayoutSearch;
    private LoadingDialog loadingDialog;

    private void initViews() {
        // Created once and reused for every search.
        loadingDialog = new LoadingDialog(this, "正在搜索");
        mTvTitle = findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("添加粉丝");
        mEditTextContent = findViewById(R.id.add_connections_search_content);
        mTvContent = findViewById(R.id.add_connections_search_connections_tv);
        mLayoutSearch = findViewById(R.id.search_layout);
        addUserListFragment();
    }

    private void initData() {
        // Read once at creation, so a later change to the stored number is not seen here.
        mobile = UserMessage.getInstance().GetUserTel();
    }

    private void initListener() {
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The row is hidden when the box is cleared, so there is nothing to tap. The empty
                // check in onClick guards this case again.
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

    private void addUserListFragment() {
        ContactListFragment userListFragment = new ContactListFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the tagged fragment
        // itself. Adding it again would stack a second copy, so this check keeps only one.
        if (supportFragmentManager.findFragmentByTag("contact_list") == null) {
            supportFragmentManager.beginTransaction().add(R.id.add_connections_layout, userListFragment, "contact_list")
                    .show(userListFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_layout:
                // The text is trimmed, so spaces alone count as empty. Checks run in order: empty,
                // own number, then mobile format. If mobile is null, equals returns false and the
                // input moves on to the format test.
                String content = mEditTextContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    WarnMessage.ShowMessage(this, "搜索内容不能为空");
                } else {
                    if (!content.equals(mobile)) {
                        if (JudgeISMobileNo.isMobileNO(content)) {
                            searchConnections(content);
                        } else {
                            WarnMessage.ShowMessage(this, "搜索内容只能为手机号");
                        }

                    } else {
                        WarnMessage.ShowMessage(this, "不能搜索自己");
                    }
                }
                break;
        }
    }

    private void searchConnections(final String content) {
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.searchFriend, Params.searchFriend(content), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // The app navigates only on code 200 with non-empty data. A 200 with empty data
                // just closes the dialog and shows nothing.
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        User user = JSON.parseObject(response.getData(), User.class);

                        String account = user.getUid();

                        Intent intent = new Intent(AddConnectionsActivity.this, AddConnectionsInfoActivity.class);
                        // The found user's uid goes out as "accid", and the searched number goes
                        // out as "mobile".
                        intent.putExtra("accid", account);
                        intent.putExtra("mobile", content);
                        startActivity(intent);
                    }
                } else {
                    // Code 602 is recognised only when msg is non-empty. An empty message always
                    // gives the generic failure text, whatever the code.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(AddConnectionsActivity.this, "搜索粉丝失败");
                    } else {
                        if (602 == response.getCode()) {
                            WarnMessage.ShowMessage(AddConnectionsActivity.this, "搜索的用户不存在");
                        } else {
                            WarnMessage.ShowMessage(AddConnectionsActivity.this, response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // The dialog is dismissed on both callbacks, so it never stays open after a reply.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AddConnectionsActivity.this, error_message);
            }
        });
        // The request is sent only here, and the callbacks above run when it completes.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
