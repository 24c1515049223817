/*
 * Lists the signed-in user's IM friends without a layout file, building a vertical container with
 * an empty label above a ListView in code. Account ids come from FriendDataCache into mAccounts,
 * which the inner adapter reads by position; each row loads the avatar and shows the alias if set,
 * else the cached user name. The fragment observes friend changes from onCreateView until
 * onDestroyView and reloads on adds, updates or deletions, while tapping a row passes that account
 * to the callback set with setCallBack.
 */
package com.weltano.moment.Session.Custom.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录（云信好友列表）：每行头像和名字（备注优先），点击一行回调 ContactsCallBack；好友变化时刷新
 */
public class CustomContactsFragment extends TFragment implements FriendDataCache.FriendDataChangedObserver {

    /**
     * 点击某个好友
     */
    public interface ContactsCallBack {
        /**
         * Receives the account id of the tapped row, as held in the friend cache.
         */
        void callBack(String account);
    }

    /**
     * May stay null; taps are then ignored.
     */
    private ContactsCallBack callBack;
    private ListView mListView;
    private TextView mTvEmpty;
    private final List<String> mAccounts = new ArrayList<>();
    private ContactsAdapter mAdapter;

    public void setCallBack(ContactsCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTvEmpty = new TextView(context);
        mTvEmpty.setGravity(Gravity.CENTER);
        mTvEmpty.setText("暂无好友");
        // 16 dp converted to pixels by dp, e.g. 32 pixels at density 2.
        int padding = dp(16);
        mTvEmpty.setPadding(padding, padding, padding, padding);
        root.addView(mTvEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter = new ContactsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    // The position indexes mAccounts directly, which holds because the list has no
                    // header rows.
                    callBack.callBack(mAccounts.get(position));
                }
            }
        });
        // Registration here is paired with unregistration in onDestroyView; reload follows so the
        // list is filled once before the first change event.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(this, true);
        reload();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregister so friend changes no longer reach a fragment whose views are gone.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(this, false);
    }

    /**
     * 重新读取好友列表
     */
    private void reload() {
        mAccounts.clear();
        // Copies the cache's current account list, so later cache changes show only after the next
        // reload.
        mAccounts.addAll(FriendDataCache.getInstance().getMyFriendAccounts());
        mTvEmpty.setVisibility(mAccounts.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private String displayName(String account) {
        Friend friend = FriendDataCache.getInstance().getFriendByAccount(account);
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            return friend.getAlias();
        }
        // Without a friend record or with an empty alias, falls back to the user-info cache name
        // for the account.
        return NimUserInfoCache.getInstance().getUserName(account);
    }

    private int dp(int value) {
        // Scales by screen density and truncates, e.g. 12 at 2.75 gives 33 and 5 at 1.5 gives 7
        // after dropping the .5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onAddedOrUpdatedFriends(List<String> accounts) {
        // Skips the reload until onCreateView has built the list, since reload uses the label and
        // adapter.
        if (mListView != null) {
            reload();
        }
    }

    @Override
    public void onDeletedFriends(List<String> accounts) {
        if (mListView != null) {
            reload();
        }
    }

    /**
     * Blacklist changes leave the friend list as is.
     */
    @Override
    public void onAddUserToBlackList(List<String> account) {
    }

    @Override
    public void onRemoveUserFromBlackList(List<String> account) {
    }

    private class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are keyed by position, not by account.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row;
            // New rows get the avatar at child 0 and the name at child 1; reused rows are cast
            // back and read by those same indices, so both paths must keep that order.
            if (convertView == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(8), dp(12), dp(8));
                HeadImageView head = new HeadImageView(context);
                row.addView(head, new LinearLayout.LayoutParams(dp(40), dp(40)));
                TextView name = new TextView(context);
                name.setPadding(dp(12), 0, 0, 0);
                row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                row = (LinearLayout) convertView;
            }
            String account = mAccounts.get(position);
            ((HeadImageView) row.getChildAt(0)).loadBuddyAvatar(account);
            ((TextView) row.getChildAt(1)).setText(displayName(account));
            return row;
        }
    }
}
