/*
 * Screen for sending a friend verification request to the recommended user named by the "accid"
 * extra. On creation it fetches relationship groups into two parallel ID and name lists that back
 * a collapsible list panel; tapping a row sets the relationship ID sent with the request. Sending
 * posts the trimmed message and that ID. Any non-200 reply also re-uploads the target's mobile,
 * read from the NIM user cache, and refreshes the status of matching local Mobile rows. The screen
 * closes after every reply or network failure.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Connections.Adapter.RelationAdapter;
import com.weltano.moment.Model.Chain;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.gen.MobileDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 推荐朋友发送验证的对话框
 */

public class RecommendVerificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRelationship;//关系
    private EditText mEditTextContent;//验证信息输入框
    private ListView mListView;
    private RelativeLayout mLayoutRelation;
    /**
     * Mirrors whether mLayoutRelation is visible; the choose button, the panel container and row
     * taps all keep the two in step.
     */
    private boolean isShow = false;//listview是否展示
    private RelationAdapter mAdapter;
    /**
     * Filled together with mListGroupName from the same Chain objects, so index i in both lists
     * refers to one group; the adapter shows only the names.
     */
    private List<String> mListGroupID = new ArrayList<>();//标签ID
    private List<String> mListGroupName = new ArrayList<>();
    /**
     * Starts as "1", so a request can be sent without opening the panel; the empty check before
     * sending only triggers if a chosen group had a null or empty ID.
     */
    private String relationship = "1";//选择标签ID
    private String accid;
    private String NickName;
    /**
     * Replaced for each request, and the callbacks dismiss whichever dialog is current.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData runs first because initViews pre-fills the text with NickName. The fetch's
        // success callback uses mListView, which initViews assigns, so it relies on the reply
        // arriving after onCreate finishes.
        initData();
        initViews();
    }

    private void initViews() {
        mTvRelationship = (TextView) findViewById(R.id.verification_relationship);
        mEditTextContent = (EditText) findViewById(R.id.verification_content);
        mEditTextContent.setText("我是" + NickName);
        // Puts the cursor after the prefix; for a nickname "Li" the text "我是Li" has length 4, so
        // the cursor sits at 4.
        mEditTextContent.setSelection(("我是" + NickName).length());
        this.mListView = (ListView) findViewById(R.id.verify_relation_list);
        this.mLayoutRelation = (RelativeLayout) findViewById(R.id.verify_relation_layout);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_relation_foot_view, null);
        // The footer's position equals the number of groups, which is why the item handler below
        // compares the position with mListGroupName.size().
        mListView.addFooterView(v);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer row only closes the panel and keeps the current relationship;
                // every group position picks the ID at the same index, so both lists must stay
                // aligned.
                if (position < mListGroupName.size()) {
                    relationship = mListGroupID.get(position);
                    mTvRelationship.setText("当前选中关系：" + mListGroupName.get(position));
                }
                mLayoutRelation.setVisibility(View.GONE);
                isShow = false;
            }
        });
    }

    private void initData() {
        this.accid = getIntent().getStringExtra("accid");
        this.NickName = UserMessage.getInstance().GetNickName();
        loadingDialog = new LoadingDialog(this, "正在获取数据");
        loadingDialog.show();
        // Posts with no parameters; the reply's data is a JSON array of group objects.
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.CommonUrl + Urls.GetRelationshipList, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // With empty data no adapter is set and both lists stay empty, so the
                    // choose-relationship button does nothing and relationship stays "1".
                    if (!TextUtils.isEmpty(response.getData())) {
                        JSONArray array = JSON.parseArray(response.getData());
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Chain chain = JSON.parseObject(json.toString(), Chain.class);
                            mListGroupID.add(chain.getGroupId());
                            mListGroupName.add(chain.getGroupName());
                        }
                        mAdapter = new RelationAdapter(RecommendVerificationActivity.this, mListGroupName);
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(RecommendVerificationActivity.this, "获取分组关系失败");
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(RecommendVerificationActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 验证好友
     */
    private void ApplyVerification(String content) {
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        // relationship is read when the request is built, so the most recent row choice is the one
        // sent.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.AddRecommender, Params.AddRecommender(accid, content, relationship), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                final Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(RecommendVerificationActivity.this, "验证请求发送成功");
                    finish();
                } else {
                    // On any non-200 code the target's mobile status is refreshed in the
                    // background; this is skipped when the user is not in the NIM cache or has no
                    // mobile.
                    final NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(accid);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {
                        notifyUserStatus(userInfo.getMobile());
                    }
                    // Empty msg shows the generic failure text whatever the code. Code 702 with a
                    // non-empty msg shows a fixed text. Any other code shows the server's msg,
                    // e.g. code 500 with msg "busy" shows "busy".
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(RecommendVerificationActivity.this, "验证请求发送失败");
                    } else {
                        if (702 == response.getCode()) {
                            WarnMessage.ShowMessage(RecommendVerificationActivity.this, "无法对其操作");
                        } else {
                            WarnMessage.ShowMessage(RecommendVerificationActivity.this, response.getMsg());
                        }
                    }
                    finish();
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                // The activity finishes before the message is shown, but it is still passed as the
                // message's context.
                finish();
                WarnMessage.ShowMessage(RecommendVerificationActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_actionbar_send: {//发送验证请求
                // Only the relationship is checked before sending; an empty message is sent as it
                // is.
                String content = mEditTextContent.getText().toString().trim();
                if (TextUtils.isEmpty(relationship)) {
                    WarnMessage.ShowMessage(RecommendVerificationActivity.this, "请先选择和他的关系");
                    return;
                }
                ApplyVerification(content);
            }
            break;
            case R.id.verification_content_layout: {//获取焦点，弹出输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown,
                // so repeated taps alternate.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
            }
            break;
            case R.id.verification_choose_relationship:
                // The panel opens only after groups have loaded into both lists; otherwise the tap
                // is ignored.
                if (!mListGroupID.isEmpty() && !mListGroupName.isEmpty()) {
                    if (isShow) {
                        this.mLayoutRelation.setVisibility(View.GONE);
                        isShow = false;
                    } else {
                        this.mLayoutRelation.setVisibility(View.VISIBLE);
                        isShow = true;
                    }
                }
                break;
            // A tap on the panel container outside the rows closes it without changing the
            // selection.
            case R.id.verify_relation_layout:
                this.mLayoutRelation.setVisibility(View.GONE);
                isShow = false;
                break;
        }
    }

    private void notifyUserStatus(final String mobile) {
        // The upload is started from a new thread rather than the caller's, and nothing waits for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadOneMobile(mobile);
            }
        }).start();
    }

    private void UploadOneMobile(String mobile) {
        // Sends a single mobile; the reply's data is an array of objects that are parsed as
        // Mobile.
        VolleyResult volleyResult = new VolleyResult(RecommendVerificationActivity.this, Urls.Url + Urls.uploadOneMobile, Params.uploadMobileList(mobile), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // Non-200 replies and empty data are ignored; only a network failure is logged.
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        JSONArray array = JSON.parseArray(response.getData());
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            updateOrInsert(obj);
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                Log.d("-----轮询电话关系错误-------", error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Only updates rows that already exist for the same mobile. Entries with no stored match are
     * dropped; nothing is inserted.
     */
    private void updateOrInsert(JSONObject object) {
        if (!TextUtils.isEmpty(object.toString())) {
            Mobile mo = JSON.parseObject(object.toString(), Mobile.class);
            String uid = mo.getUid();
            String mobile = mo.getMobile();
            String status = mo.getStatus();
            // Both mobile and uid must be non-empty and not the literal text "null"; e.g.
            // {"mobile":"null","uid":"7"} is skipped.
            if (mobile != null && !TextUtils.isEmpty(mobile) && !"null".equals(mobile) &&
                    uid != null && !TextUtils.isEmpty(uid) && !"null".equals(uid)) {
                MobileDao mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
                QueryBuilder<Mobile> builder = mobileDao.queryBuilder();
                // Rows are matched by mobile alone. If several rows share it, only the first
                // returned is updated.
                builder.where(MobileDao.Properties.Mobile.eq(mobile));
                List<Mobile> list = builder.list();
                if (!list.isEmpty()) {
                    Mobile m = list.get(0);
                    m.setStatus(status);
                    m.setUid(uid);
                    // The uid is overwritten with the server's value and the update time is
                    // stamped alongside the new status.
                    m.setUpdateTime(TimeUtil.GetNowTime());
                    mobileDao.update(m);
                }
            }
        }
    }
}
