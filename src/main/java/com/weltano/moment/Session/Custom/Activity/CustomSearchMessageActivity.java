/*
 * Searches one IM session for a keyword. The session id and type arrive through the Intent built
 * by start; tapping the search button trims the keyword, rejects an empty one, loads up to 1000
 * messages and keeps those whose text contains the keyword. Rows are formatted by
 * CustomMessageHistoryActivity.messageLine and shown through an ArrayAdapter backed by items.
 */
package com.weltano.moment.Session.Custom.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找聊天记录：在一个会话的消息中按关键字查找
 */
public class CustomSearchMessageActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_ACCOUNT = "EXTRA_DATA_ACCOUNT";
    private static final String EXTRA_SESSION_TYPE = "EXTRA_DATA_SESSION_TYPE";
    /**
     * Messages beyond the first 1000 the query returns are never searched.
     */
    private static final int SEARCH_COUNT = 1000;

    private String sessionId;
    private SessionTypeEnum sessionType;

    private EditText mEditKeyword;
    private TextView mTvEmpty;
    private ListView mListView;
    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, CustomSearchMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_search_message);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        // Without the type extra the search runs as a one-to-one session.
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }

        ((TextView) findViewById(R.id.layout_actionbar_title)).setText("查找聊天记录");
        mEditKeyword = (EditText) findViewById(R.id.search_message_keyword);
        mTvEmpty = (TextView) findViewById(R.id.search_message_empty);
        mListView = (ListView) findViewById(R.id.search_message_list);
        adapter = new ArrayAdapter<>(this, R.layout.item_message_line, R.id.item_message_text, items);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.search_message_btn) {
            // Trimming means a keyword of only spaces counts as empty and is rejected.
            search(mEditKeyword.getText().toString().trim());
        }
    }

    /**
     * keyword is final so the anonymous callback can read it; each call runs a fresh query rather
     * than filtering earlier results.
     */
    private void search(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            WarnMessage.ShowMessage(this, "请输入关键字");
            return;
        }
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, SEARCH_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A failed query leaves the results of the previous search on screen.
                        if (code != ResponseCode.RES_SUCCESS || result == null) {
                            WarnMessage.ShowMessage(CustomSearchMessageActivity.this, "查找失败");
                            return;
                        }
                        items.clear();
                        // 最新的在前
                        for (int i = result.size() - 1; i >= 0; i--) {
                            IMMessage message = result.get(i);
                            // Case-sensitive substring match, so "Hi" does not find "hi"; messages
                            // without text content are skipped.
                            if (message.getContent() != null && message.getContent().contains(keyword)) {
                                items.add(CustomMessageHistoryActivity.messageLine(message));
                            }
                        }
                        // items was cleared and refilled in place, so notifying the adapter is
                        // enough to redraw.
                        adapter.notifyDataSetChanged();
                        // Shows the empty label when no message matched.
                        mTvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
