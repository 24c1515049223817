/*
 * Shows the list of accounts the user follows and lets the user unfollow one after confirming.
 * onCreate builds the views and starts the first load; a pull-down posts message 0 to the handler,
 * and the handler runs the same load again. Each successful load fills mData from a JSON array in
 * the response's data field and binds a new adapter to it. The unfollow callback reads and edits
 * that same mData and then refreshes the current adapter, so the list, the adapter and both
 * network callbacks all share one backing list.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.weltano.moment.Adapter.AttentionAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class AttentionActivity extends AppCompatActivity implements View.OnClickListener {

    private PullToRefreshSwipeListView mListView;
    /**
     * Backing list shared with the adapter; each entry is one element of the response array, read
     * as a string, and that string is sent as the uid when unfollowing.
     */
    private List<String> mData = new ArrayList<>();
    private TextView mTvTitle;
    /**
     * Stays null until the first response whose data is non-empty, which is why the empty-data
     * branches check it before notifying.
     */
    private AttentionAdapter attentionAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        initViews();

        // Must run after initViews, because the load shows loadingDialog and completes the refresh
        // on mListView.
        LoadingMyAttentionList();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this,"正在加载数据");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("我关注的人");

        mListView = (PullToRefreshSwipeListView) findViewById(R.id.attention_list_view);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only the pull-down callback does any work, since the mode set above allows pulling from
        // the start only.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Instead of calling the loader here, posts message 0; the handler's case 0
                // performs the reload.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }
        });
    }

    /**
     * 加载关注列表
     */
    private void LoadingMyAttentionList() {

        loadingDialog.show();

        // Both Success and Fail dismiss the dialog and end the refresh, so the spinner stops
        // whatever the outcome.
        VolleyResult volleyResult = new VolleyResult(AttentionActivity.this, Urls.Url + Urls.GetMyAttentionList, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 counts as success; in that case the data field is expected to hold
                // a JSON array text.
                if (200 == response.getCode()) {

                    // When data is empty, old entries are cleared only if an adapter already shows
                    // them; on a first load there is nothing to clear.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(AttentionActivity.this, "您还没有关注任何人");
                        if (attentionAdapter != null) {
                            mData.clear();
                            attentionAdapter.notifyDataSetChanged();
                        }
                    } else {

                        JSONArray array = JSON.parseArray(response.getData());
                        // A non-empty array clears the old entries before refilling, so a refresh
                        // replaces the list: 3 old entries and 2 new ones leave 2 entries, not 5.
                        if (!array.isEmpty()) {
                            mData.clear();
                        } else {
                            if (attentionAdapter != null) {
                                mData.clear();
                                attentionAdapter.notifyDataSetChanged();
                            }
                            WarnMessage.ShowMessage(AttentionActivity.this, "您还没有关注任何人");
                        }

                        // Also runs for an empty array, adding nothing, so the new adapter below
                        // is then bound to an empty list.
                        for (int i = 0; i < array.size(); i++) {
                            mData.add(array.getString(i));
                        }
                        // A new adapter is created on every load with data and bound with
                        // callBack, which gives each row a way to trigger an unfollow.
                        attentionAdapter = new AttentionAdapter(AttentionActivity.this, mData,callBack);
                        mListView.setAdapter(attentionAdapter);
                    }
                } else {
                    // Uses the server's message when it has one; otherwise shows a generic
                    // load-failed text.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(AttentionActivity.this, "加载关注列表失败");
                    } else {
                        WarnMessage.ShowMessage(AttentionActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(AttentionActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Only message 0 does anything; it reloads the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingMyAttentionList();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The adapter calls this with a row position, which must be a valid index into mData at that
     * moment.
     */
    private AttentionAdapter.CancelFollowCallBack callBack = new AttentionAdapter.CancelFollowCallBack() {
        @Override
        public void CancelFollow(final int position) {
            // Reads the uid before the dialog opens, so the request sends the entry the user
            // tapped even if positions shift while the dialog is open.
            final String uid = mData.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(AttentionActivity.this);
            builder.setTitle("提示!");
            builder.setMessage("是否取消关注");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Sends the captured uid with the action value "2"; the list changes only if
                    // the server returns code 200.
                    VolleyResult volleyResult = new VolleyResult(AttentionActivity.this, Urls.Url + Urls.AddOrRemoveFollow, Params.AddOrRemoveFollow("2", uid), new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {
                            Result response = JSON.parseObject(result,Result.class);
                            if (200 == response.getCode()){
                                // Removes by value rather than by position, which drops the first
                                // entry equal to uid even if a reload has reordered mData in the
                                // meantime.
                                mData.remove(uid);
                                attentionAdapter.notifyDataSetChanged();
                                WarnMessage.ShowMessage(AttentionActivity.this,"取消关注成功");
                            }else {
                                WarnMessage.ShowMessage(AttentionActivity.this,"取消关注失败");
                            }
                        }

                        @Override
                        public void Fail(String error_message) {
                            WarnMessage.ShowMessage(AttentionActivity.this, error_message);
                        }
                    });
                    volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
                }
            });
            // Choosing the negative button only closes the dialog, so the list and the server
            // state stay as they were.
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.create();
            builder.show();
        }
    };
}
