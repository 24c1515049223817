/*
 * Edits one field of a friend's card, chosen by an int key passed in the launch Intent with the
 * friend's account. onCreate reads both extras and, for the alias key, prefills the box from the
 * IM friend cache; save sends the trimmed text through FriendService and closes the screen only
 * once the update succeeds.
 */
package com.weltano.moment.Session.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人名片的一项，目前只有好友备注名（KEY_ALIAS）
 */
public class UserProfileEditItemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must match the key callers pass to startActivity; any other value makes save close the
     * screen without sending anything.
     */
    public static final int KEY_ALIAS = 7;

    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    private int key;
    private String account;

    private TextView mTvTitle;
    private EditText mEditText;

    /**
     * @param key  要编辑的项（7：备注名）
     * @param data 好友帐号
     */
    public static void startActivity(Context context, int key, String data) {
        Intent intent = new Intent(context, UserProfileEditItemActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_edit_item);
        // The title bar comes from the layout, so the system action bar is hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // A missing key extra yields -1, which matches no key, so the title and hint stay as the
        // layout sets them.
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        account = getIntent().getStringExtra(EXTRA_DATA);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mEditText = (EditText) findViewById(R.id.edit_item_text);
        if (key == KEY_ALIAS) {
            mTvTitle.setText("备注名");
            mEditText.setHint("请输入备注名");
            Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
            // Prefill only when a friend record exists with a non-empty alias; otherwise the box
            // stays empty and shows the hint.
            if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
                mEditText.setText(friend.getAlias());
                // Puts the cursor after the last character, e.g. position 3 for a three-letter
                // alias, so typing appends.
                mEditText.setSelection(friend.getAlias().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.edit_item_save) {
            save();
        }
    }

    private void save() {
        if (key != KEY_ALIAS) {
            finish();
            return;
        }
        Map<FriendFieldEnum, Object> map = new HashMap<>();
        // The text is trimmed, so spaces alone become an empty alias that is still sent.
        map.put(FriendFieldEnum.ALIAS, mEditText.getText().toString().trim());
        NIMClient.getService(FriendService.class).updateFriendFields(account, map)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS) {
                            WarnMessage.ShowMessage(UserProfileEditItemActivity.this, "设置成功");
                            // Closing only on success keeps the typed text on screen after a
                            // failure so the user can retry.
                            finish();
                        } else {
                            WarnMessage.ShowMessage(UserProfileEditItemActivity.this, "设置失败");
                        }
                    }
                });
    }
}
