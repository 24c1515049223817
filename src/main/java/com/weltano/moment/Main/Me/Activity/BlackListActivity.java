/*
 * Lists the accounts on the IM blacklist and lets the user remove each one. onCreate copies the
 * blacklist into mData once, and the inner adapter binds each account to an avatar, a name and a
 * remove button. removeBlackList posts the removal to the app server. Only on a 200 reply is the
 * account dropped from mData and the list redrawn through refresh().
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的黑名单：列出云信黑名单中的用户，点“移除”将其移出黑名单
 */
public class BlackListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvEmpty;
    private ListView mListView;
    /**
     * Snapshot taken in onCreate; later changes to the IM blacklist are not reflected here until
     * the screen is reopened.
     */
    private List<String> mData = new ArrayList<>();
    private BlackListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("黑名单");
        mTvEmpty = (TextView) findViewById(R.id.black_list_empty);
        mListView = (ListView) findViewById(R.id.black_list_list_view);
        mAdapter = new BlackListAdapter();
        mListView.setAdapter(mAdapter);

        mData.addAll(NIMClient.getService(FriendService.class).getBlackList());
        refresh();
    }

    /**
     * Redraws the rows and shows the empty text whenever mData has no entries, so call it after
     * every change to mData.
     */
    private void refresh() {
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 移出黑名单
     */
    private void removeBlackList(final String account) {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds,
        // returns an error code or fails.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "正在移除");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.blackListOrMsgNotice2,
                Params.blackListOrMsgNotice(account, "1", "0"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // The local list changes only after a 200 reply; on any other code the row
                    // stays and the server message is shown.
                    mData.remove(account);
                    refresh();
                    WarnMessage.ShowMessage(BlackListActivity.this, "已移出黑名单");
                } else {
                    WarnMessage.ShowMessage(BlackListActivity.this, response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(BlackListActivity.this, error_message);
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
        }
    }

    private class BlackListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. Every field, including the click listener, is set again on each
            // bind, so a recycled row never keeps another account's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(BlackListActivity.this).inflate(R.layout.item_black_list, parent, false);
            }
            final String account = mData.get(position);
            HeadImageView head = (HeadImageView) convertView.findViewById(R.id.black_list_user_head);
            TextView name = (TextView) convertView.findViewById(R.id.black_list_user_name);
            TextView remove = (TextView) convertView.findViewById(R.id.black_list_remove);
            head.loadBuddyAvatar(account);
            String userName = NimUserInfoCache.getInstance().getUserName(account);
            // A missing cached name shows "未知" instead of an empty label.
            name.setText(TextUtils.isEmpty(userName) ? "未知" : userName);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account is captured on each bind, so the click removes the account
                    // currently shown in that row.
                    removeBlackList(account);
                }
            });
            return convertView;
        }
    }
}
