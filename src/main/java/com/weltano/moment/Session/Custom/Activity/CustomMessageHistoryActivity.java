/*
 * Shows one IM session's messages as a plain text list. The session id and type come from the
 * Intent built by start; onCreate wires an ArrayAdapter over the items list and calls
 * loadMessages, whose callback rebuilds items from the query result and refreshes the adapter and
 * the empty label. messageLine formats each row and is also used by the keyword search screen.
 */
package com.weltano.moment.Session.Custom.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录：一个会话的全部消息，按时间先后
 */
public class CustomMessageHistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_ACCOUNT = "EXTRA_DATA_ACCOUNT";
    private static final String EXTRA_SESSION_TYPE = "EXTRA_DATA_SESSION_TYPE";
    /**
     * Upper bound on rows: the query asks for at most 100 messages starting at offset 0, so longer
     * sessions show only that many.
     */
    private static final int LOAD_COUNT = 100;

    private String sessionId;
    private SessionTypeEnum sessionType;

    private TextView mTvTitle;
    private TextView mTvEmpty;
    private ListView mListView;
    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, CustomMessageHistoryActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_message_history);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        // A launch without the type extra falls back to a one-to-one chat, so the query always has
        // a type.
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("聊天记录");
        mTvEmpty = (TextView) findViewById(R.id.message_history_empty);
        mListView = (ListView) findViewById(R.id.message_history_list);
        // The adapter is backed by items itself, so loadMessages changes items in place and then
        // calls notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, R.layout.item_message_line, R.id.item_message_text, items);
        mListView.setAdapter(adapter);

        loadMessages();
    }

    private void loadMessages() {
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, LOAD_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // On an error code or a null list the toast is shown and the previous rows
                        // stay as they were.
                        if (code != ResponseCode.RES_SUCCESS || result == null) {
                            WarnMessage.ShowMessage(CustomMessageHistoryActivity.this, "获取聊天记录失败");
                            return;
                        }
                        items.clear();
                        for (IMMessage message : result) {
                            items.add(messageLine(message));
                        }
                        adapter.notifyDataSetChanged();
                        // Shows the empty label only when the query returned no messages.
                        mTvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /** 一条消息的显示：发送人、时间、内容 */
    static String messageLine(IMMessage message) {
        // Builds the sender name, two spaces, the formatted time, a newline and the text, e.g. "我
        // <time>\n你好" for the signed-in account's own message; other senders are named from the
        // user-info cache by account.
        String from = message.getFromAccount();
        String name = from != null && from.equals(DemoCache.getAccount()) ? "我"
                : NimUserInfoCache.getInstance().getUserName(from);
        // getTime is a millisecond value, passed to TimeUtil as its decimal text.
        return name + "  " + TimeUtil.Millisecond2Date(String.valueOf(message.getTime())) + "\n" + message.getContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
