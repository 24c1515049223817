/*
 * Shows the locally stored connection-chain notices of types 2, 3, 4 and 5, lets the user accept
 * or refuse each invite or recommendation, and keeps the notice table, the list and the row views
 * in step. On start, every notice of those four types is marked viewed, then three queries build
 * one ordered list in mData that the adapter displays. Adapter callbacks post the choice to the
 * server, and every outcome is written back through updateChainVerifyMsgStatus. An accepted or
 * failed outcome also uploads the contact's mobile on a new thread, and the server's reply updates
 * matching local Mobile rows. The detail screen opened from a row reports a new status back
 * through onActivityResult, which applies it the same way.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Connections.Adapter.ChainVerifyMessageAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.gen.CustomNoticeDao;
import com.weltano.moment.gen.MobileDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/*新的人脉链接*/
public class NewConnectionsActivity extends BaseActivity implements View.OnClickListener {


    private ListView mListViewNewConnections;//新的人脉链接
    /**
     * Created only in initData and only when mData is non-empty, so it stays null while there are
     * no notices.
     */
    private ChainVerifyMessageAdapter mAdapter;//人脉链接验证信息 自定义通知
    private CustomNoticeDao customNoticeDao;//自定义通知消息库
    private LoadingDialog loadingDialog;
    /**
     * The single list the adapter shows; every position from a click, an adapter callback or the
     * detail screen's result is an index into it.
     */
    private List<CustomNotice> mData = new ArrayList<>();
    /**
     * Ties the detail screen opened on item click to the branch in onActivityResult that applies
     * its returned status.
     */
    private int REQUEST_CODE = 999;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connections);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initViews must run before initData, because initData attaches the adapter to the
        // ListView that initViews looks up.
        initViews();
        initData();
    }


    /*初始化视图*/
    private void initViews(){
        // Shown while any accept or refuse request is in flight and dismissed in both its Success
        // and Fail callbacks.
        loadingDialog = new LoadingDialog(this, "正在提交");
        mListViewNewConnections = (ListView) findViewById(R.id.new_connections_list_view);
        mListViewNewConnections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(NewConnectionsActivity.this,NewChainContentActivity.class);
                Bundle b = new Bundle();
                // The notice and its index are passed so that the detail screen can return the
                // same "position" extra, which onActivityResult then uses to find the row in
                // mData.
                b.putSerializable("custom_notice",(Serializable) mData.get(position));
                b.putInt("position",position);
                intent.putExtras(b);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
    }

    /*初始化数据*/
    private void initData(){
        // Kept in a field because the status update paths and onActivityResult query and update
        // through the same DAO.
        customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        /*将所有相关通知标记为已读*/
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        // Matches all four notice types with no status filter, so every notice this screen can
        // show is flagged as viewed once the screen opens, whether or not it is still pending.
        builder.where(builder.or(CustomNoticeDao.Properties.NoticeType.eq("4"),
                CustomNoticeDao.Properties.NoticeType.eq("5"),
                CustomNoticeDao.Properties.NoticeType.eq("2"),
                CustomNoticeDao.Properties.NoticeType.eq("3")));
        List<CustomNotice> list = builder.list();
        for(int i = 0 ; i < list.size() ; i++){
            CustomNotice n = list.get(i);
            n.setIsView("yes");
            // Each row gets its own update call, so N matching notices cost N writes.
            customNoticeDao.update(n);
        }

        /*查询数据*/
        QueryBuilder<CustomNotice> builder1 = customNoticeDao.queryBuilder();
        // First group: pending notices (status "0") of types 4 and 2, newest first.
        builder1.where(CustomNoticeDao.Properties.Status.eq("0"),
                builder1.or(CustomNoticeDao.Properties.NoticeType.eq("4"),
                        CustomNoticeDao.Properties.NoticeType.eq("2"))
        ).orderDesc(CustomNoticeDao.Properties.Time);
        List<CustomNotice> list1 = builder1.list();

        QueryBuilder<CustomNotice> builder2 = customNoticeDao.queryBuilder();
        // Second group: all notices of types 3 and 5, whatever their status, newest first.
        builder2.where(builder2.or(
                CustomNoticeDao.Properties.NoticeType.eq("3"),
                CustomNoticeDao.Properties.NoticeType.eq("5")
        ));
        builder2.orderDesc(CustomNoticeDao.Properties.Time);

        List<CustomNotice> list2 = builder2.list();

        QueryBuilder<CustomNotice> builder3 = customNoticeDao.queryBuilder();
        // Third group: handled notices of types 4 and 2 (any status except "0"), newest first.
        // Together with the first group it covers every type 4 and 2 notice exactly once.
        builder3.where(CustomNoticeDao.Properties.Status.notEq("0"),
                builder3.or(CustomNoticeDao.Properties.NoticeType.eq("4"),
                        CustomNoticeDao.Properties.NoticeType.eq("2"))
        ).orderDesc(CustomNoticeDao.Properties.Time);
        List<CustomNotice> list3 = builder3.list();

        // The groups are concatenated rather than sorted together. For example, A (type 4, status
        // "0", time 10), B (type 5, time 20) and C (type 2, status "20", time 30) end up in the
        // order A, B, C.
        mData.addAll(list1);
        mData.addAll(list2);
        mData.addAll(list3);


        // With no notices the ListView gets no adapter at all and shows nothing.
        if(!mData.isEmpty()){
            mAdapter = new ChainVerifyMessageAdapter(this,mData,callBack);
            mListViewNewConnections.setAdapter(mAdapter);
        }
    }



    /*人脉链接验证回调*/
    private ChainVerifyMessageAdapter.ChainVerifyCallBack callBack = new ChainVerifyMessageAdapter.ChainVerifyCallBack() {
        // The callback field is built by its initializer when the activity is constructed, so it
        // already exists when initData hands it to the adapter. Its four handlers differ only in
        // the endpoint (invite or recommend) and the decision code sent: "20" to accept, "30" to
        // refuse.
        @Override
        public void AcceptInvite(final int position , final LinearLayout layout , final TextView status) {
            loadingDialog.show();
            // The request carries the notice's account, the decision "20" and the notice's group
            // id, all read from mData at the clicked position.
            VolleyResult volleyResult = new VolleyResult(NewConnectionsActivity.this, Urls.Url + Urls.acceptOrRefuseInvite, Params.acceptOrRefuseInvite(
                    mData.get(position).getAccount(),
                    "20",
                    mData.get(position).getGroupId()
                    ), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    Result response = JSON.parseObject(result,Result.class);
                    // Only code 200 records the decision. Any other code shows the server's
                    // message, or a generic failure text when it is empty, and marks the notice
                    // "40", which the row then shows as expired.
                    if(200 == response.getCode()){
                        WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作成功，您已成为其推荐人");
                        updateChainVerifyMsgStatus(position,"20",layout,status);
                    }else {
                        if(TextUtils.isEmpty(response.getMsg())){
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作失败");
                        }else {
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,response.getMsg());
                        }
                        updateChainVerifyMsgStatus(position,"40",layout,status);
                    }

                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(NewConnectionsActivity.this,error_message);
                    // A network failure is treated like a rejected request: the notice is stored
                    // as "40" and the row switches to the expired label.
                    updateChainVerifyMsgStatus(position,"40",layout,status);
                }
            });

            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }

        @Override
        public void AcceptRecommend(final int position, final LinearLayout layout, final TextView status) {
            loadingDialog.show();
            // Same flow as AcceptInvite, but against the recommend endpoint; success means the
            // user has joined the other person's connections.
            VolleyResult volleyResult = new VolleyResult(NewConnectionsActivity.this, Urls.Url + Urls.acceptOrRefuseRecommend, Params.acceptOrRefuseRecommend(
                    mData.get(position).getAccount(),
                    "20",
                    mData.get(position).getGroupId()
            ), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    Result response = JSON.parseObject(result,Result.class);
                    if(200 == response.getCode()){
                        WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作成功，您已成为其人脉");
                        updateChainVerifyMsgStatus(position,"20",layout,status);
                    }else{
                        if(TextUtils.isEmpty(response.getMsg())){
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作失败");
                        }else {
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,response.getMsg());
                        }
                        updateChainVerifyMsgStatus(position,"40",layout,status);
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(NewConnectionsActivity.this,error_message);
                    updateChainVerifyMsgStatus(position,"40",layout,status);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }

        @Override
        public void RefuseInvite(final int position,final LinearLayout layout , final TextView status) {
            loadingDialog.show();
            // Refusal sends "30" to the invite endpoint; only a 200 reply stores "30", and every
            // other outcome stores "40".
            VolleyResult volleyResult = new VolleyResult(NewConnectionsActivity.this, Urls.Url + Urls.acceptOrRefuseInvite, Params.acceptOrRefuseInvite(
                    mData.get(position).getAccount(),
                    "30",
                    mData.get(position).getGroupId()), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    Result response = JSON.parseObject(result,Result.class);
                    if(200 == response.getCode()){
                        WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作成功，您已拒绝成为其推荐人");
                        updateChainVerifyMsgStatus(position,"30",layout,status);
                    }else {
                        if(TextUtils.isEmpty(response.getMsg())){
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作失败");
                        }else {
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,response.getMsg());
                        }
                        updateChainVerifyMsgStatus(position,"40",layout,status);
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(NewConnectionsActivity.this,error_message);
                    updateChainVerifyMsgStatus(position,"40",layout,status);
                }
            });

            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }

        @Override
        public void RefuseRecommend(final int position, final LinearLayout layout, final TextView status) {
            loadingDialog.show();
            // Refusing a recommendation mirrors RefuseInvite, with the recommend endpoint and its
            // own success text.
            VolleyResult volleyResult = new VolleyResult(NewConnectionsActivity.this, Urls.Url + Urls.acceptOrRefuseRecommend, Params.acceptOrRefuseRecommend(
                    mData.get(position).getAccount(),
                    "30",
                    mData.get(position).getGroupId()
            ), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    Result response = JSON.parseObject(result,Result.class);
                    if(200 == response.getCode()){
                        WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作成功，您已拒绝成为其人脉");
                        updateChainVerifyMsgStatus(position,"30",layout,status);
                    }else{
                        if(TextUtils.isEmpty(response.getMsg())){
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,"操作失败");
                        }else {
                            WarnMessage.ShowMessage(NewConnectionsActivity.this,response.getMsg());
                        }
                        updateChainVerifyMsgStatus(position,"40",layout,status);
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(NewConnectionsActivity.this,error_message);
                    updateChainVerifyMsgStatus(position,"40",layout,status);
                }
            });

            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    };


    /*更新通知状态*/
    private void updateChainVerifyMsgStatus(int position , String code, LinearLayout layout, TextView status){
        // The notice is found by list position, so mData must still be in the same order as when
        // the adapter reported the position.
        CustomNotice customNotice = mData.get(position);
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        // The row is fetched again by id and changed there, rather than writing the object held in
        // mData.
        builder.where(CustomNoticeDao.Properties.Id.eq(customNotice.getId()));
        List<CustomNotice> list = builder.list();
        // If the row is no longer in the table, neither the list nor the row views change.
        if(!list.isEmpty()){
            CustomNotice n = list.get(0);
            n.setStatus(code);
            n.setIsView("yes");
            customNoticeDao.update(n);
            // Each branch hides the action buttons and shows a fixed label in their place.
            if("20".equals(code)){//已同意
                layout.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText("已同意");

                /*更新人脉手机号绑定用户状态*/
                NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(mData.get(position).getAccount());
                if(userInfo != null){
                    if(!TextUtils.isEmpty(userInfo.getMobile())){
                        notifyUserStatus(userInfo.getMobile());
                    }
                }

            }else if("30".equals(code)){//已拒绝
                layout.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText("已拒绝");
            }else{//已过期
                // Any code other than "20" or "30", including the "40" written on failure, lands
                // here and shows the expired label. Like the accepted branch, it also re-uploads
                // the contact's mobile.
                layout.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText("已过期");
                /*更新人脉手机号绑定用户状态*/
                NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(mData.get(position).getAccount());
                if(userInfo != null){
                    if(!TextUtils.isEmpty(userInfo.getMobile())){
                        notifyUserStatus(userInfo.getMobile());
                    }
                }
            }

            // Copies the new status into the in-memory notice so that the adapter's redraw agrees
            // with the database.
            mData.get(position).setStatus(code);
            mAdapter.notifyDataSetChanged();
        }
    }




    /*更新用户状态*/
    private void notifyUserStatus(final String mobile){
        // Every call starts its own thread just to build and start the request, so rapid repeated
        // decisions start one thread each.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadOneMobile(mobile);
            }
        }).start();
    }

    /*上传一个手机号*/
    private void UploadOneMobile(String mobile){
        // Sends a single mobile through the same parameter builder used for mobile lists; a reply
        // with code 200 carries a JSON array of mobile records.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.uploadOneMobile, Params.uploadMobileList(mobile), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result,Result.class);
                // An empty data field, or any code other than 200, leaves the local Mobile table
                // unchanged.
                if(200 == response.getCode() && !TextUtils.isEmpty(response.getData())){
                    JSONArray array = JSON.parseArray(response.getData());
                    for(int i = 0 ; i < array.size() ; i++){
                        JSONObject object = array.getJSONObject(i);
                        updateOrInsert(object);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Failures are only logged; nothing is retried and no message is shown.
                Log.d("-----轮询电话关系错误-------",error_message);
            }
        });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }


    /*更新手机*/
    private void updateOrInsert(JSONObject object){
        // Despite the name, this only updates an existing Mobile row. A mobile not yet stored
        // locally is ignored and nothing is inserted.
        if(!TextUtils.isEmpty(object.toString())){
            // Each array element is turned back into text and parsed into a Mobile bean to read
            // its uid, mobile and status.
            Mobile mo = JSON.parseObject(object.toString(),Mobile.class);
            String uid = mo.getUid();
            String mobile = mo.getMobile();
            String status = mo.getStatus();
            // Also rejects the literal text "null", which a serialized null field can yield;
            // status is not checked and may be stored as null.
            if(mobile != null && !TextUtils.isEmpty(mobile) && !"null".equals(mobile)
                    && uid != null && !TextUtils.isEmpty(uid) && !"null".equals(uid) ){
                MobileDao mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
                QueryBuilder<Mobile> builder = mobileDao.queryBuilder();
                // The match is by mobile. Only the first matching row is updated,
                // with the server's status, uid and the current time.
                builder.where(MobileDao.Properties.Mobile.eq(mobile));

                List<Mobile> list = builder.list();
                if(!list.isEmpty()){
                    Mobile m = list.get(0);
                    m.setStatus(status);
                    m.setUid(uid);
                    m.setUpdateTime(TimeUtil.GetNowTime());
                    mobileDao.update(m);
                }
            }
        }
    }




    @Override
    public void onClick(View v) {
        // Both back paths finish with result code 1117 and an empty intent, so the caller receives
        // that code with no extras.
        switch (v.getId()){
            case R.id.back:
                Intent intent = new Intent();
                setResult(1117,intent);
                finish();
                break;

            case R.id.layout_actionbar_add_connections:
                // Opens the add-connections screen without waiting for a result, so this list is
                // not reloaded on return.
                startActivity(new Intent(this, AddConnectionsActivity.class));
                break;
        }
    }

    /*监听手机返回按钮*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same 1117 result before finishing; super.onKeyDown still runs and
        // decides the return value.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            setResult(1117,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /*处理返回值*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen with a data intent are applied; a result with no
        // intent changes nothing.
        if(requestCode == REQUEST_CODE && data != null){
            // A missing "position" extra falls back to 0, which updates the first notice in the
            // list.
            int position = data.getIntExtra("position",0);
            String status = data.getStringExtra("status");
            if(!mData.isEmpty()){
                // A non-empty mData means initData created mAdapter, so the redraw below has an
                // adapter to notify.
                CustomNotice customNotice = mData.get(position);
                QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
                builder.where(CustomNoticeDao.Properties.Id.eq(customNotice.getId()));
                List<CustomNotice> list = builder.list();
                if(!list.isEmpty()){
                    CustomNotice n = list.get(0);
                    // A missing "status" extra makes getStringExtra return null, and that null is
                    // written to both the row and the list.
                    n.setStatus(status);
                    n.setIsView("yes");
                    customNoticeDao.update(n);
                    mData.get(position).setStatus(status);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
