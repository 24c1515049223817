/*
 * Shows a paged list of promotion reward records, either platform or personal, as chosen by the
 * "profit_type" intent extra. onCreate reads the extra, builds the views, requests page 1 and
 * wires the pull gestures. Pull-down and pull-up go through handler messages 1 and 2 to either a
 * page-1 reload or a next-page append, and both share mData, tempList, page and size. onResume and
 * handler message 30 mark stored CustomNotice rows of certain types as viewed and post events. A
 * received 809 event triggers a reload when unread rows of those types remain.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Extension.Adapter.ExtensionRecordAdapter;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 我的推广奖励-推广明细
 */
public class RecommendRecordActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mTvTitle;
    private PullToRefreshSwipeListView mListView;
    private ExtensionRecordAdapter mAdapter;
    /**
     * page is the 1-based page number sent to the server and size is the page length.
     * LoadExtensionRecordList resets them to 1 and 20 before its request, so the initial size of 1
     * is never sent. LoadMoreRecordList relies on that reset, which onCreate performs before any
     * pull listener exists.
     */
    private int page = 1 , size = 1;
    /**
     * mData is the list the adapter shows and accumulates pages. tempList holds only the rows
     * parsed from the latest response, so its size can be compared with size.
     */
    private List<Extension> mData = new ArrayList<>();
    private List<Extension> tempList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * earnType is the value sent in every list request, and profit_type is the raw extra it is
     * derived from in initData.
     */
    private String earnType = "";//1.平台， 2.个人
    private String profit_type = "";//platform：平台奖励明细， personal：个人收益

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData must run before initViews (the title depends on profit_type)
        // and before the first request (its parameters use earnType). initViews must create
        // mListView and loadingDialog before the request callbacks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_record);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
        LoadExtensionRecordList();
        initListener();
        EventManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so notices that arrived while a profile page was
        // open are also marked viewed.
        updateLocalDataStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call at the end of onCreate.
        EventManager.unregister(this);
    }

    private void initData() {
        // Only the exact value "personal" selects "2". Null, empty or any other value falls back
        // to "1". The title in initViews and the extra in onClick follow the same rule.
        profit_type = getIntent().getStringExtra("profit_type");
        if( !TextUtils.isEmpty(profit_type) ){
            if( "personal".equals(profit_type) ){
                earnType = "2";
            }else{
                earnType = "1";
            }
        }else {
            earnType = "1";
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this,"正在加载");
        // The dialog stays up until the first reload's Success or Fail dismisses it.
        // LoadMoreRecordList never touches it.
        loadingDialog.show();
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        if( !TextUtils.isEmpty(profit_type) ) {
            if( "personal".equals(profit_type) ){
                mTvTitle.setText("个人收益明细");
            }else{
                mTvTitle.setText("平台奖励明细");
            }
        }else{
            mTvTitle.setText("平台奖励明细");
        }
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.recommend_record_list);
        // Starts with pull-down only. The load callbacks switch to BOTH once a full page arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initListener() {
        // Both gestures only post handler messages, so the loads run from handleMessage rather
        // than inside the listener callback.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(2);
            }
        });
    }
    /**
     * Opens a profile only when the row's getIsQun is not "1" and getRelUid is non-empty. The
     * current user's own id opens the own-information page; any other id is passed as "accid".
     * position indexes mData, the same list the adapter holds.
     */
    private ExtensionRecordAdapter.ExtensionRecordCallBack callBack = new ExtensionRecordAdapter.ExtensionRecordCallBack() {
        @Override
        public void lookInfo(int position) {
            if( !"1".equals(mData.get(position).getIsQun()) && !TextUtils.isEmpty(mData.get(position).getRelUid()) ){
                if( mData.get(position).getRelUid().equals(UserMessage.getInstance().GetId()) ){
                    Intent intent = new Intent(RecommendRecordActivity.this, MyInformationsActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(RecommendRecordActivity.this, OnesInformationActivity3.class);
                    intent.putExtra("accid",mData.get(position).getRelUid());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Message 30 both reloads page 1 and marks the newly arrived notices viewed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://下拉 刷新数据
                    LoadExtensionRecordList();
                    break;
                case 2://上拉加载更多数据
                    LoadMoreRecordList();
                    break;
                case 30://本地数据库的状态发生变化
                    LoadExtensionRecordList();
                    updateLocalDataStatus();
                    break;
            }
        }
    };

    /**
     * 获取我的推广的奖励明细
     */
    private void LoadExtensionRecordList() {
        // Every full reload restarts at page 1 with pages of 20, discarding any pages appended
        // earlier.
        page = 1;
        size = 20;
        VolleyResult volleyResult = new VolleyResult(RecommendRecordActivity.this, Urls.UserInfoUrl + Urls.getPromotionDetails, Params.getProfitList(earnType, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The dialog and pull indicator are stopped before the code is checked, so they
                // end whatever the response.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(RecommendRecordActivity.this, "暂无推广明细");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Both lists are cleared before parsing, so a parse failure or an empty
                        // array leaves an empty list once the adapter is notified.
                        mData.clear();
                        tempList.clear();
                        JSONArray array = null;
                        try {
                            array = JSON.parseArray(response.getData());
                        } catch (Exception e) {
                            // Unparseable data ends the callback with a failure message and an
                            // adapter update for the cleared list.
                            WarnMessage.ShowMessage(RecommendRecordActivity.this, "获取推广明细失败");
                            if( mAdapter != null ){
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        if (array.isEmpty()) {
                            WarnMessage.ShowMessage(RecommendRecordActivity.this, "暂无推广明细");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if( mAdapter != null ){
                                mAdapter.notifyDataSetChanged();
                            }
                        }else{
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Extension e = JSON.parseObject(obj.toString(), Extension.class);
                                tempList.add(e);
                            }
                            // With size 20, a response of 20 rows enables pull-up (BOTH). A
                            // response of 13 rows marks the last page and leaves pull-down only.
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mData.addAll(tempList);
                            // A new adapter is built over mData on each successful reload.
                            // LoadMoreRecordList appends to mData and notifies this same instance.
                            mAdapter = new ExtensionRecordAdapter(RecommendRecordActivity.this, mData, callBack);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(RecommendRecordActivity.this, "获取推广明细失败");
                    } else {
                        WarnMessage.ShowMessage(RecommendRecordActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(RecommendRecordActivity.this,  error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * 获取更多的推广的奖励明细
     */
    private void LoadMoreRecordList() {
        // page is advanced before the request so the parameters ask for the next page. After page
        // 1, for example, page 2 is requested. Fail and non-200 responses decrement it, so the
        // next pull-up asks for page 2 again.
        page++;
        VolleyResult volleyResult = new VolleyResult(RecommendRecordActivity.this, Urls.UserInfoUrl + Urls.getPromotionDetails, Params.getProfitList(earnType, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(RecommendRecordActivity.this, "暂无更多推广明细");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Only tempList is cleared here. mData keeps the earlier pages and the new
                        // rows are appended to it.
                        tempList.clear();
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array.isEmpty()) {
                            WarnMessage.ShowMessage(RecommendRecordActivity.this, "暂无更多推广明细");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Extension e = JSON.parseObject(obj.toString(), Extension.class);
                                tempList.add(e);
                            }
                            // This is the same full-page test as in the reload. A short page ends
                            // pull-up, so no further request follows the last page.
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mData.addAll(tempList);
                            if( mAdapter != null ){
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    page--;
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(RecommendRecordActivity.this, "获取推广明细失败");
                    } else {
                        WarnMessage.ShowMessage(RecommendRecordActivity.this, response.getMsg());
                    }
                }
            }
            @Override
            public void Fail(String error_message) {
                page--;
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(RecommendRecordActivity.this,  error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 更新本地的自定义消息列表中的拓展相关的消息的isView状态
     */
    private void updateLocalDataStatus() {
        //1.拓展收入相关的消息
        CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        // The query matches notice types "666", "730", "667" and "668" regardless of their current
        // IsView value.
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        builder.where(
                builder.or(
                CustomNoticeDao.Properties.NoticeType.eq("666"),
                CustomNoticeDao.Properties.NoticeType.eq("730"),
                CustomNoticeDao.Properties.NoticeType.eq("667"),
                CustomNoticeDao.Properties.NoticeType.eq("668")
                )
        );
        // Each matched row is set to "yes" and written back individually. Event 809 is posted only
        // if at least one row matched.
        List<CustomNotice> list = builder.list();
        if( list != null && !list.isEmpty() ){
            for( int i = 0 ; i < list.size() ; i++ ){
                CustomNotice n = list.get(i);
                n.setIsView("yes");
                customNoticeDao.update(n);
            }
            //通知拓展主页面更新数据状态
            EventManager.post(809, new PostEvent());
        }
        //2.类型为700的消息
        CustomNoticeDao customNoticeDao2 = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        // A second query handles type "700" on its own and posts 269043 only when such rows exist.
        QueryBuilder<CustomNotice> builder2 = customNoticeDao2.queryBuilder();
        builder2.where(
                CustomNoticeDao.Properties.NoticeType.eq("700")
        );
        List<CustomNotice> list2 = builder2.list();
        if( list2 != null && !list2.isEmpty() ){
            for( int i = 0 ; i < list2.size() ; i++ ){
                CustomNotice n = list2.get(i);
                n.setIsView("yes");
                customNoticeDao.update(n);
            }
            //通知拓展收入主页面更新数据状态
            EventManager.post(269043, new PostEvent());
        }

    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.back:
                // If MainActivity.instance is not in the application's mList, MainActivity is
                // started first, so finishing this screen still leaves it behind.
                if (!AppApplication.getInstances().mList.contains(MainActivity.instance)) {
                    startActivity(new Intent(RecommendRecordActivity.this, MainActivity.class));
                }
                finish();
                break;
            case R.id.extension_question:
                //拓展收入问题
                Intent in = new Intent(RecommendRecordActivity.this,QuestionActivity.class);
                // The question page gets "personal" or "platform" by the same rule that set
                // earnType and the title.
                if( !TextUtils.isEmpty(profit_type) ){
                    if( "personal".equals(profit_type) ){
                        in.putExtra("come_from","personal");
                    }else{
                        in.putExtra("come_from","platform");
                    }
                }else{
                    in.putExtra("come_from","platform");
                }
                startActivity(in);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the back-button logic before passing the event on.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            if (!AppApplication.getInstances().mList.contains(MainActivity.instance)) {
                startActivity(new Intent(RecommendRecordActivity.this, MainActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        // Reacts only when unread rows (IsView "no") of the four types exist. After
        // updateLocalDataStatus has set every matching row to "yes", this query finds none of
        // those rows, so that method's own 809 post does not start another reload. Message 30 then
        // reloads the list and marks the new rows.
        switch (event.what) {
            case 809://自定义消息发生变化
                CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
                QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
                builder.where(
                        builder.or(
                        CustomNoticeDao.Properties.NoticeType.eq("666"),
                        CustomNoticeDao.Properties.NoticeType.eq("730"),
                        CustomNoticeDao.Properties.NoticeType.eq("667"),
                        CustomNoticeDao.Properties.NoticeType.eq("668")
                        ),
                        CustomNoticeDao.Properties.IsView.eq("no")
                );
                List<CustomNotice> list = builder.list();
                if( list != null && !list.isEmpty() ){
                    handler.sendEmptyMessage(30);
                }
                break;
        }
    }
}
