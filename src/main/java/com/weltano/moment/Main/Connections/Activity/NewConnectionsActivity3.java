/*
 * Shows a paged, pull-to-refresh list of ChainBean rows fetched from the validateRecord endpoint
 * and lets the user accept invites or recommendations from those rows. onCreate marks the matching
 * local CustomNotice records as viewed, builds the views, then loads page 1. Pull-down and pull-up
 * gestures go through a Handler that either reloads page 1 or appends the next page. mData is the
 * list shared with the adapter, and the accept callbacks, the detail screen's result and an
 * EventBus event that reloads when unviewed notices of the same types exist all change rows in it.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Connections.Adapter.NewConnectionsAdapter3;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;
import com.weltano.moment.gen.CustomNoticeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * onClick finishes the activity for the back view id and ignores every other id.
 */
public class NewConnectionsActivity3 extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;

    private NewConnectionsAdapter3 mAdapter;

    private PullToRefreshSwipeListView mListView;

    /**
     * Rows bound to the adapter; the accept callbacks and onActivityResult index into it by
     * position, so it must keep the same order the adapter shows.
     */
    private List<ChainBean> mData = new ArrayList<>();
    /**
     * Scratch buffer holding only the rows parsed from the latest response; its size decides
     * whether pull-up stays enabled.
     */
    private List<ChainBean> tempList = new ArrayList<>();

    private CustomNoticeDao customNoticeDao;

    /**
     * 1-based page number sent to the server: a full reload resets it to 1 and each load-more
     * increments it.
     */
    private int page = 1;
    /**
     * Page size sent with each request and compared with the number of rows returned, so a page of
     * exactly 20 rows is taken to mean more may exist.
     */
    private int size = 20;

    /**
     * Matched in onActivityResult to pick out results from the detail screen.
     */
    private int REQUEST_CODE = 9999;

    /**
     * Replaced by each accept action; the request callbacks dismiss whatever dialog the field
     * holds when they run.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connections3);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // Notices are marked viewed before any views are built; initViews must precede
        // initListener and the first request because both use mListView and loadingDialog.
        initData();

        initViews();

        initListener();

        getNewConnectionsList();

        // Registered last and unregistered in onDestroy, so events are only received while the
        // activity exists.
        EventManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        // Shown once here and dismissed by the first response of getNewConnectionsList; later
        // reloads call dismiss on this same dialog.
        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("新的粉丝");

        mListView = (PullToRefreshSwipeListView) findViewById(R.id.new_connections_list_view);
        // Only pull-down is enabled at first; pull-up (BOTH) is turned on only after a full page
        // arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // What 1 means is decided in the handler below: it reloads page 1, while 2 loads
                // the next page.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(2);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewConnectionsActivity3.this, NewChainContentActivity3.class);
                Bundle bundle = new Bundle();
                // The list position is shifted by one before indexing mData, so position 1 maps to
                // mData[0]; the same shifted index goes out as a string extra so the detail screen
                // can send it back to onActivityResult.
                bundle.putSerializable("chain_bean", (Serializable) mData.get(position - 1));
                bundle.putString("position", "" + (position - 1));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

    }

    private void initData() {
        // DAO taken from the application's shared DaoSession and kept in a field for reuse by the
        // event handler.
        customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();

        // Mark all follower-related notices as viewed
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        // Four equality conditions ORed together with no IsView filter, so every notice of these
        // types is rewritten, including ones already marked "yes".
        builder.where(builder.or(CustomNoticeDao.Properties.NoticeType.eq("4"),
                CustomNoticeDao.Properties.NoticeType.eq("5"),
                CustomNoticeDao.Properties.NoticeType.eq("2"),
                CustomNoticeDao.Properties.NoticeType.eq("3")));
        List<CustomNotice> list = builder.list();
        for (int i = 0; i < list.size(); i++) {
            CustomNotice n = list.get(i);
            n.setIsView("yes");
            // Each record is written back one at a time after its flag changes.
            customNoticeDao.update(n);
        }
    }

    private void getNewConnectionsList() {
        // Resets paging so the next pull-up asks for page 2.
        page = 1;
        size = 20;

        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.validateRecord, Params.getNewConnections(page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // The response is parsed in three layers: the Result envelope, its data string as
                // a ChainBean, and that bean's rows string as a JSON array.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "暂无新的粉丝消息");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        ChainBean chainBean = JSON.parseObject(response.getData(), ChainBean.class);
                        if (chainBean != null && !TextUtils.isEmpty(chainBean.getRows())) {
                            JSONArray array;
                            try {
                                // A rows string that fails to parse is handled the same as an
                                // empty list.
                                array = JSON.parseArray(chainBean.getRows());
                            } catch (Exception e) {
                                WarnMessage.ShowMessage(getApplicationContext(), "暂无新的粉丝消息");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                return;
                            }
                            if (array.isEmpty()) {
                                WarnMessage.ShowMessage(getApplicationContext(), "暂无新的粉丝消息");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                // Both lists are cleared only once a non-empty page has arrived,
                                // so an empty or unparsable reload leaves the old rows on screen.
                                tempList.clear();
                                mData.clear();
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    ChainBean cb = JSON.parseObject(obj.toString(), ChainBean.class);
                                    // When a row carries a nested notice object, its groupId, msg,
                                    // isRedEnvelopes and draw are copied onto the row;
                                    // acceptInvite reads groupId and acceptRecommend reads
                                    // isRedEnvelopes and draw.
                                    if (cb.getNotice() != null) {
                                        ChainBean c = JSON.parseObject(cb.getNotice().toString(), ChainBean.class);
                                        cb.setGroupId(c.getGroupId());
                                        cb.setMsg(c.getMsg());
                                        cb.setIsRedEnvelopes(c.getIsRedEnvelopes());
                                        cb.setDraw(c.getDraw());
                                    }
                                    tempList.add(cb);
                                }
                                // Example: 20 rows returned gives BOTH so pull-up can fetch page
                                // 2, while 7 rows leaves only pull-down.
                                if (tempList.size() < size) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                mData.addAll(tempList);
                                // Each reload builds a new adapter over the same mData list and
                                // the shared callback.
                                mAdapter = new NewConnectionsAdapter3(NewConnectionsActivity3.this, mData, callBack);
                                mListView.setAdapter(mAdapter);
                            }
                        } else {
                            WarnMessage.ShowMessage(getApplicationContext(), "暂无新的粉丝消息");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    // For a non-200 code the server's msg is shown if present, otherwise a generic
                    // failure text; the list mode was already reset above.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void getMoreNewConnectionsList() {
        // page advances before the request is sent and moves back only when the request fails,
        // so the next pull-up asks for the page after the last one loaded.
        page++;

        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.validateRecord, Params.getNewConnections(page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Unlike the reload, no loading dialog is involved and the mode is not reset up
                // front, so a non-200 code keeps whatever mode was set before.
                mListView.onRefreshComplete();

                Result response = JSON.parseObject(result, Result.class);
                String msg = response.getMsg();
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        ChainBean chainBean = JSON.parseObject(response.getData(), ChainBean.class);
                        if (chainBean != null && !TextUtils.isEmpty(chainBean.getRows())) {
                            JSONArray array;
                            try {
                                array = JSON.parseArray(chainBean.getRows());
                            } catch (Exception e) {
                                WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                return;
                            }

                            if (array.isEmpty()) {
                                WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                // Only tempList is cleared here; mData keeps the earlier pages and
                                // the new rows are appended after them.
                                tempList.clear();
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    ChainBean cb = JSON.parseObject(obj.toString(), ChainBean.class);
                                    if (cb.getNotice() != null) {
                                        ChainBean c = JSON.parseObject(cb.getNotice().toString(), ChainBean.class);
                                        cb.setGroupId(c.getGroupId());
                                        cb.setMsg(c.getMsg());
                                        cb.setIsRedEnvelopes(c.getIsRedEnvelopes());
                                        cb.setDraw(c.getDraw());
                                    }
                                    tempList.add(cb);
                                }
                                if (tempList.size() < size) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                mData.addAll(tempList);
                                // Pull-up is only enabled after a full page was bound in
                                // getNewConnectionsList, which is where mAdapter gets created.
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                mListView.onRefreshComplete();
                // Example: a failed request for page 3 moves page back to 2, so the next pull-up
                // asks for page 3 again; BOTH keeps pull-up available for that retry.
                page--;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Both methods receive an index into mData and post status "20" together with the row's sender
     * id.
     */
    private NewConnectionsAdapter3.NewConnectionsCallBack callBack = new NewConnectionsAdapter3.NewConnectionsCallBack() {
        @Override
        public void acceptInvite(final int position) {

            loadingDialog = new LoadingDialog(NewConnectionsActivity3.this, "正在提交");
            loadingDialog.show();

            // The row is captured when the request starts and updated directly when the reply
            // arrives. The row is marked "20" on success and "90" on an error code or a
            // failed request.
            final ChainBean bean = mData.get(position);
            // The invite request sends the sender id, status "20" and the groupId copied from the
            // row's nested notice.
            VolleyResult volleyResult = new VolleyResult(NewConnectionsActivity3.this, Urls.Url + Urls.acceptOrRefuseInvite, Params.acceptOrRefuseInvite(mData.get(position).getSenderId(), "20", mData.get(position).getGroupId()), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();

                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        WarnMessage.ShowMessage(NewConnectionsActivity3.this, "操作成功，您已成为其推荐人");

                        // The captured bean is the same object held in mData, so setting its
                        // status changes the row, and notifyDataSetChanged redraws it.
                        bean.setStatus("20");

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(NewConnectionsActivity3.this, "操作失败");
                        } else {
                            WarnMessage.ShowMessage(NewConnectionsActivity3.this, response.getMsg());
                        }

                        bean.setStatus("90");
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    bean.setStatus("90");
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    WarnMessage.ShowMessage(NewConnectionsActivity3.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();

        }

        @Override
        public void acceptRecommend(final int position) {

            loadingDialog = new LoadingDialog(NewConnectionsActivity3.this, "正在提交");
            loadingDialog.show();

            VolleyResult volleyResult;
            // This empty map is replaced on both branches below.
            Map<String, String> params = new HashMap<>();
            String url;
            final ChainBean bean = mData.get(position);

            // Red-envelope recommendations use a separate endpoint
            if ("1".equals(mData.get(position).getIsRedEnvelopes())) {
                url = Urls.acceptOrRefuseRecommend2;
                // The red-envelope endpoint takes the draw value copied from the nested notice,
                // while the plain endpoint gets the literal "1" as its third argument.
                params = Params.acceptOrRefuseRecommend2(mData.get(position).getSenderId(), "20", mData.get(position).getDraw());
            } else {
                url = Urls.acceptOrRefuseRecommend;
                params = Params.acceptOrRefuseRecommend(mData.get(position).getSenderId(), "20", "1");
            }
            // Both endpoint paths are appended to the same base Urls.Url.
            volleyResult = new VolleyResult(NewConnectionsActivity3.this, Urls.Url + url, params, new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();

                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        WarnMessage.ShowMessage(NewConnectionsActivity3.this, "操作成功，您已成为其人脉");

                        // Marks the row with the same "20" and "90" outcomes as acceptInvite.
                        bean.setStatus("20");

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(NewConnectionsActivity3.this, "操作失败");
                        } else {
                            WarnMessage.ShowMessage(NewConnectionsActivity3.this, response.getMsg());
                        }

                        // A non-200 code marks the row "90" just like a failed request, after the
                        // message is shown.
                        bean.setStatus("90");
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    bean.setStatus("90");
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    WarnMessage.ShowMessage(NewConnectionsActivity3.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    };

    /**
     * Created along with the activity, so it handles messages on the main thread and the list
     * requests start from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getNewConnectionsList();
                    break;
                case 2:
                    getMoreNewConnectionsList();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the detail screen that carries an Intent is applied, whatever its
        // resultCode.
        if (requestCode == REQUEST_CODE && data != null) {
            // A missing position extra falls back to row 0; for example "3" updates mData[3].
            int position = Integer.parseInt(data.hasExtra("position") ? data.getStringExtra("position") : "0");
            String status = data.getStringExtra("status");
            if (!mData.isEmpty()) {
                // The status string returned by the detail screen replaces the row's status, and
                // the adapter redraws.
                mData.get(position).setStatus(status);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            // Only event code 39 is handled; all other codes are ignored.
            case 39:
                customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();

                // Reload only if there are unviewed follower-related notices
                QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
                // Unlike initData, a second condition IsView == "no" is ANDed with the type
                // filter, so only unviewed notices count.
                builder.where(builder.or(CustomNoticeDao.Properties.NoticeType.eq("4"),
                        CustomNoticeDao.Properties.NoticeType.eq("5"),
                        CustomNoticeDao.Properties.NoticeType.eq("2"),
                        CustomNoticeDao.Properties.NoticeType.eq("3")),
                        CustomNoticeDao.Properties.IsView.eq("no"));
                List<CustomNotice> list = builder.list();
                if (list != null && !list.isEmpty()) {
                    // Reloads the list, then initData marks those notices viewed, so a repeat
                    // event with no new notices does not reload again.
                    getNewConnectionsList();
                    initData();
                }
                break;
            default:
                break;
        }
    }
}
