/*
 * Sends a friend verification request to another user, tagged with a chosen relationship group.
 * initData reads the "accid" extra and the current user's nickname, then fetches the relationship
 * groups into two parallel lists that back an overlay ListView. initViews prefills the message
 * with "我是" plus the nickname and handles picks from the overlay list. The send action posts the
 * account, message and chosen group ID. On a rejected request it looks up the target's mobile in
 * the NIM user cache and, on a background thread, re-uploads it and refreshes matching rows of the
 * local Mobile table.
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
 * 加陌生人好友请求验证
 */
public class AddConnectionsVerificationActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditTextContent;
    private LoadingDialog loadingDialog;
    private String accid;
    /**
     * Parallel lists: index i of both comes from the same Chain, and the adapter shows only the
     * names, so list positions map straight to IDs.
     */
    private List<String> mListGroupID=new ArrayList<>();
    private List<String> mListGroupName = new ArrayList<>();
    private String NickName;
    private ListView mListView;
    private TextView mTvRelationship;

    /**
     * Tracks whether the relationship overlay is open; toggled by the choose button and cleared by
     * an item click or a tap on the overlay background.
     */
    private boolean isShow=false;
    /**
     * Starts as "1", so a send without picking a group submits group ID "1".
     */
    private String relationship="1";
    private RelationAdapter mAdapter;
    private RelativeLayout mLayoutRelation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_verification);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initData must run first, because initViews builds the prefilled message from NickName.
        initData();
        initViews();



    }

    private void initViews() {
        mTvRelationship = (TextView) findViewById(R.id.verification_relationship);
        mEditTextContent = (EditText) findViewById(R.id.verification_content);
        mEditTextContent.setText("我是"+NickName);
        // Puts the cursor at the end of the prefilled text: for a nickname "Amy" the text "我是Amy"
        // is 5 characters, so the selection is 5.
        mEditTextContent.setSelection(("我是"+NickName).length());
        mListView = (ListView) findViewById(R.id.verify_relation_list);
        mLayoutRelation = (RelativeLayout) findViewById(R.id.verify_relation_layout);
        View v = LayoutInflater.from(AddConnectionsVerificationActivity.this).inflate(R.layout.layout_relation_foot_view, null);
        // With n groups, rows sit at positions 0 to n-1 and this footer at position n, which the
        // click handler skips.
        mListView.addFooterView(v);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击底部视图时不改变已选关系
                if(position==mListGroupName.size()+1||position==mListGroupName.size()){

                }else {
                    // Maps the clicked position to the same index in both lists, storing the ID to
                    // send and showing the name.
                    relationship=mListGroupID.get(position);
                    mTvRelationship.setText("当前选中关系："+mListGroupName.get(position));
                }

                // Any click, footer included, closes the overlay.
                mLayoutRelation.setVisibility(View.GONE);
                isShow=false;
            }
        });
    }

    private void initData() {
        accid = getIntent().getStringExtra("accid");
        NickName = UserMessage.getInstance().GetNickName();

        loadingDialog = new LoadingDialog(this, "正在获取数据");
        VolleyResult volleyResult = new VolleyResult(this, Urls.CommonUrl + Urls.GetRelationshipList, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // When the reply has no data the adapter is never set and both lists stay
                    // empty, so the choose button never opens the overlay.
                    if (!TextUtils.isEmpty(response.getData())){
                        JSONArray array=JSON.parseArray(response.getData());
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Chain chain = JSON.parseObject(jsonObject.toString(),Chain.class);
                            mListGroupID.add(chain.getGroupId());
                            mListGroupName.add(chain.getGroupName());
                        }
                        mAdapter = new RelationAdapter(AddConnectionsVerificationActivity.this, mListGroupName);
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(AddConnectionsVerificationActivity.this,"获取分组关系失败");
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AddConnectionsVerificationActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 申请好友验证
     */
    private void ApplyVerification(String content) {
        // A new dialog replaces the field, so the earlier dialog from initData is no longer
        // referenced.
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        // Sends the target account, the trimmed message and the current relationship group ID.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.AddConnections, Params.AddRecommender(accid, content,relationship), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(AddConnectionsVerificationActivity.this, "验证请求发送成功");
                    finish();
                } else {
                    // On any non-200 code, the target's mobile is read from the NIM cache; the
                    // background upload starts only when a cached user with a non-empty mobile
                    // exists.
                    NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(accid);
                    if (userInfo!=null&&!TextUtils.isEmpty(userInfo.getMobile())) {
                        notifyUserStatus(userInfo.getMobile());
                    }
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(AddConnectionsVerificationActivity.this, "验证请求发送失败");
                    } else {
                        // 702：对方已有推荐人
                        if (702 == response.getCode()) {
                            WarnMessage.ShowMessage(AddConnectionsVerificationActivity.this, "对方已有推荐人");
                        } else {
                            WarnMessage.ShowMessage(AddConnectionsVerificationActivity.this, response.getMsg());
                        }
                    }
                    // The screen closes after a rejected request just as after success; Fail below
                    // also closes it before showing the error.
                    finish();
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                finish();
                WarnMessage.ShowMessage(AddConnectionsVerificationActivity.this,error_message);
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
            case R.id.layout_actionbar_send:
                String content = mEditTextContent.getText().toString().trim();
                // Only a blank group ID blocks sending; the message text itself may be empty.
                if(TextUtils.isEmpty(relationship)) {
                    WarnMessage.ShowMessage(this, "请先选择和他的关系");
                }else {
                    ApplyVerification(content);
                }
                break;
            case R.id.verification_content_layout:
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard and then focuses the message field so typed text lands
                // there.
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
                break;
            case R.id.verification_choose_relationship:
                // The overlay toggles only once groups have loaded into both lists.
                if (!mListGroupID.isEmpty()&&!mListGroupName.isEmpty()) {
                    if(isShow){
                        mLayoutRelation.setVisibility(View.GONE);
                        isShow=false;
                    }else {
                        mLayoutRelation.setVisibility(View.VISIBLE);
                        isShow=true;
                    }
                }
                break;
            case R.id.verify_relation_layout:
                mLayoutRelation.setVisibility(View.GONE);
                isShow=false;
                break;
            default:
                break;
        }
    }
    // 在后台线程上传该号码，并更新本地联系人状态
    private void notifyUserStatus(final String mobile) {
        // The new thread only starts the upload request; updateOrInsert runs in whichever callback
        // thread VolleyResult uses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadOneMobile(mobile);
            }
        }).start();
    }

    private void UploadOneMobile(String mobile) {
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.uploadOneMobile, Params.uploadMobileList(mobile), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // Needs both code 200 and non-empty data; each element of the returned array goes
                // to updateOrInsert.
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    JSONArray array = JSON.parseArray(response.getData());
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        updateOrInsert(obj);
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
     * Only updates an existing row: when no row has the returned mobile, nothing is written.
     */
    private void updateOrInsert(JSONObject object) {
        if (!TextUtils.isEmpty(object.toString())) {
            Mobile mo = JSON.parseObject(object.toString(), Mobile.class);
            String uid = mo.getUid();
            String mobile = mo.getMobile();
            String status = mo.getStatus();
            // Skips entries whose mobile or uid is null, empty or the literal string "null".
            if (mobile != null && !TextUtils.isEmpty(mobile) && !"null".equals(mobile)
                    && uid != null && !TextUtils.isEmpty(uid) && !"null".equals(uid)) {
                MobileDao mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
                QueryBuilder<Mobile> mobileQueryBuilder = mobileDao.queryBuilder();
                // A row matches on the mobile; its uid is then set from the server.
                mobileQueryBuilder.where(MobileDao.Properties.Mobile.eq(mobile));
                List<Mobile> list = mobileQueryBuilder.list();
                // When several rows share the mobile, only the first one found is updated, with
                // the server's status and uid and the current time.
                if (!list.isEmpty()) {
                    Mobile m = list.get(0);
                    m.setStatus(status);
                    m.setUid(uid);
                    m.setUpdateTime(TimeUtil.GetNowTime());
                    mobileDao.update(m);
                }
            }
        }
    }
}
