/*
 * Lets the user pick a recommender, either from cached contacts or by searching a phone number.
 * initData reads Mobile rows with Status 1 from the local greenDAO store and lists them. Tapping a
 * row opens RecommendVerificationActivity with that row's uid as "accid". Text typed into the
 * search field is echoed into a tappable search row. onClick checks the text for that row and, if
 * it passes, posts it with searchRecommender. A found user's uid and the searched number are then
 * passed to AddRecommenderInfoActivity.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Adapter.FriendAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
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
import com.weltano.moment.gen.MobileDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AddRecommendActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvAddConnectionsFromAddress;
    private TextView mEditTextSearchContent;
    private TextView mTvSearchContent;
    private LinearLayout mLayoutSearchLayout;
    private ListView mListViewFriendButCanRecommendMe;
    private LinearLayout mLayoutFriendButCanRecommendMe;

    /**
     * Starts empty and is replaced by the query result in initData. The item-click listener
     * indexes into it by position, so it must stay the same list the adapter was built with.
     */
    private List<Mobile> mData = new ArrayList<>();
    private FriendAdapter friendAdapter;
    /**
     * The logged-in user's own phone number, filled in initData and compared in onClick so the
     * user cannot search for themselves.
     */
    private String mobile;
    private MobileDao mobileDao;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recommend);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initViews must run first, because initData sets visibility and the adapter on views that
        // initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("添加推荐人");
        mTvAddConnectionsFromAddress = (TextView) findViewById(R.id.add_connections_from_address_list);
        mEditTextSearchContent = (TextView) findViewById(R.id.search_recommend_edit_text);
        mTvSearchContent = (TextView) findViewById(R.id.search_recommend_tv);
        mLayoutSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
        mListViewFriendButCanRecommendMe = (ListView) findViewById(R.id.recommend_me_from_friend_list_view);
        mLayoutFriendButCanRecommendMe = (LinearLayout) findViewById(R.id.recommend_me_from_friend_layout);

        mEditTextSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {
                // Empty text hides the search row and clears its label. Otherwise the row shows
                // the current text, so typing "138" makes the row read "138".
                if (TextUtils.isEmpty(s)) {
                    mLayoutSearchLayout.setVisibility(View.GONE);
                    mTvSearchContent.setText("");
                } else {
                    mLayoutSearchLayout.setVisibility(View.VISIBLE);
                    mTvSearchContent.setText(s);
                }
            }

            @Override
            public void afterTextChanged( Editable s) {
            }
        });
    }

    private void initData() {
        mobile = UserMessage.getInstance().GetUserTel();
        //读取手机号缓存
        mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
        QueryBuilder<Mobile> builder =  mobileDao.queryBuilder();
        // Only rows whose Status equals 1 are listed; any other rows in the table are ignored.
        builder.where(MobileDao.Properties.Status.eq(1));
        mData = builder.list();
        // With no matching rows the whole section is hidden, and no adapter or click listener is
        // attached.
        if (mData.isEmpty()){
            mLayoutFriendButCanRecommendMe.setVisibility(View.GONE);
        }else {
            mLayoutFriendButCanRecommendMe.setVisibility(View.VISIBLE);
            friendAdapter = new FriendAdapter(this,mData);
            mListViewFriendButCanRecommendMe.setAdapter(friendAdapter);
            mListViewFriendButCanRecommendMe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent,  View view, int position, long id) {
                    Intent intent = new Intent(AddRecommendActivity.this, RecommendVerificationActivity.class);
                    // The clicked position maps directly into mData, which is the list the adapter
                    // displays.
                    intent.putExtra("accid",mData.get(position).getUid());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Expects content to have already passed the checks in onClick. The loading dialog is shown
     * before the request and is dismissed first in both callbacks, so it closes whatever the
     * outcome.
     */
    private void searchRecommender( final String content) {
        final LoadingDialog loadingDialog = new LoadingDialog(AddRecommendActivity.this, "正在搜索");
        loadingDialog.show();

        VolleyResult volleyResult = new VolleyResult(AddRecommendActivity.this,
                Urls.Url + Urls.searchFriend,
                Params.searchFriend(content),
                new VolleyResultCallBack() {
                    @Override
                    public void Success( String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        // Code 200 with data parses a User and forwards its uid as "accid" plus
                        // the searched number as "mobile". Code 200 with empty data shows a
                        // generic failure. Code 602 means the user does not exist. Any other code
                        // shows the server's msg, or the generic failure text if msg is empty.
                        if (200 == response.getCode()) {
                            if (TextUtils.isEmpty(response.getData())) {
                                WarnMessage.ShowMessage(AddRecommendActivity.this, "搜索推荐人信息失败");
                            } else {
                                User user = JSON.parseObject(response.getData(), User.class);
                                String account = user.getUid();
                                Intent intent = new Intent(AddRecommendActivity.this, AddRecommenderInfoActivity.class);
                                intent.putExtra("accid", account);
                                intent.putExtra("mobile", content);
                                startActivity(intent);
                            }
                        } else if (602 == response.getCode()) {
                            WarnMessage.ShowMessage(AddRecommendActivity.this, "搜索的用户不存在");
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(AddRecommendActivity.this, "搜索推荐人信息失败");
                            } else {
                                WarnMessage.ShowMessage(AddRecommendActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail( String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(AddRecommendActivity.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick( View v) {
        // Dispatches on the clicked view's id; ids not listed do nothing.
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.add_connections_from_address_list:
                startActivity(new Intent(AddRecommendActivity.this,RecommendFromContactActivity.class));
                break;
            case R.id.search_layout:
                // The text is trimmed, so " 13800000000 " is checked as "13800000000". The checks
                // run in order (empty, own number, phone format), and only the first one that
                // fails shows a message. The search runs only when all three pass.
                String content = mEditTextSearchContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    WarnMessage.ShowMessage(AddRecommendActivity.this, "搜索内容不能为空");
                }else if(content.equals(mobile)) {
                    WarnMessage.ShowMessage(this, "不能搜索自己");
                } else if (!JudgeISMobileNo.isMobileNO(content)) {
                    WarnMessage.ShowMessage(AddRecommendActivity.this, "搜索内容只能为手机号");
                } else {
                    searchRecommender(content);
                }
                break;
        }
    }

}
