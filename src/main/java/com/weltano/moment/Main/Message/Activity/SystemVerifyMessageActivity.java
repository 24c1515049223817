/*
 * Lists the notices that the admin account sent in its peer-to-peer session. onCreate binds a
 * RecyclerView to mData through CustomMsgAdapter, marks matching local notices as viewed in
 * greenDAO, and then asks the IM message service for up to LOAD_COUNT messages. The callback
 * refills mData in reverse order, refreshes the adapter and shows the empty text only when nothing
 * came back. mData is the same list object the adapter holds, so it is cleared and refilled in
 * place rather than replaced.
 */
package com.weltano.moment.Main.Message.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.CustomConstant;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Adapter.CustomMsgAdapter;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 系统消息：管理员帐号发来的通知（圈被屏蔽、提现、实名认证、举报等），最新的在前
 */
public class SystemVerifyMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Upper bound on messages fetched by the single query; nothing here pages further.
     */
    private static final int LOAD_COUNT = 100;

    private TextView mTvTitle;
    private TextView mTvEmpty;
    private RecyclerView mRecyclerView;
    private CustomMsgAdapter mAdapter;
    /**
     * Shared with the adapter by reference. Assigning a new list instead of editing this one would
     * leave the adapter showing the old data.
     */
    private List<IMMessage> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_verify_message);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("系统消息");
        mTvEmpty = (TextView) findViewById(R.id.system_verify_message_empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.system_verify_message_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CustomMsgAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);

        // Marking runs before loading and does not wait for it, so the notices count as viewed
        // even if the query later fails.
        setNoticesViewed();
        loadMessages();
    }

    /** 实名认证消息（0604）已查看，红点消失 */
    private void setNoticesViewed() {
        CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        // Only notices of type "0604" that are still unviewed match, so a repeat visit updates
        // nothing.
        builder.where(CustomNoticeDao.Properties.NoticeType.eq("0604"),
                CustomNoticeDao.Properties.IsView.eq(Constant.NOTICE_IS_VIEW_NO));
        for (CustomNotice notice : builder.list()) {
            notice.setIsView(Constant.NOTICE_IS_VIEW_YES);
            customNoticeDao.update(notice);
        }
    }

    private void loadMessages() {
        NIMClient.getService(MsgService.class).queryMessageList(CustomConstant.ADMIN_ACCOUNT, SessionTypeEnum.P2P, 0, LOAD_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A failed code or a null list shows a toast and leaves the current list
                        // and empty view as they were.
                        if (code != ResponseCode.RES_SUCCESS || result == null) {
                            WarnMessage.ShowMessage(SystemVerifyMessageActivity.this, "获取系统消息失败");
                            return;
                        }
                        mData.clear();
                        // Copies from last to first, so the last element returned becomes row 0;
                        // results A, B, C show as C, B, A.
                        for (int i = result.size() - 1; i >= 0; i--) {
                            mData.add(result.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                        // Set after every successful load, so an empty result shows the empty text
                        // and a later non-empty one hides it again.
                        mTvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
