// Stand-in for the NetEase IM UI kit's FriendDataCache (the IM service can't be had here): the logged-in
// account's friends, read from FriendService, and observers told of friend and black list changes.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily made singleton whose first getInstance registers two service observers that forward
 * friend and black-list changes to the observers held here; lookups and counts go to FriendService
 * on each call, nothing being stored.
 */
public class FriendDataCache {

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> account);

        void onRemoveUserFromBlackList(List<String> account);
    }

    private static FriendDataCache instance;

    private final List<FriendDataChangedObserver> observers = new ArrayList<>();

    public static synchronized FriendDataCache getInstance() {
        if (instance == null) {
            instance = new FriendDataCache();
            instance.listen();
        }
        return instance;
    }

    private void listen() {
        FriendServiceObserve observe = NIMClient.getService(FriendServiceObserve.class);
        observe.observeFriendChangedNotify(new Observer<FriendChangedNotify>() {
            @Override
            public void onEvent(FriendChangedNotify notify) {
                List<String> changed = new ArrayList<>();
                for (Friend f : notify.getAddedOrUpdatedFriends()) {
                    changed.add(f.getAccount());
                }
                // Observers are walked over a copy, so one may register or unregister during its
                // callback; empty account lists trigger no call.
                for (FriendDataChangedObserver o : snapshot()) {
                    if (!changed.isEmpty()) {
                        o.onAddedOrUpdatedFriends(changed);
                    }
                    if (!notify.getDeletedFriends().isEmpty()) {
                        o.onDeletedFriends(notify.getDeletedFriends());
                    }
                }
            }
        }, true);
        observe.observeBlackListChangedNotify(new Observer<BlackListChangedNotify>() {
            @Override
            public void onEvent(BlackListChangedNotify notify) {
                for (FriendDataChangedObserver o : snapshot()) {
                    if (!notify.getAddedAccounts().isEmpty()) {
                        o.onAddUserToBlackList(notify.getAddedAccounts());
                    }
                    if (!notify.getRemovedAccounts().isEmpty()) {
                        o.onRemoveUserFromBlackList(notify.getRemovedAccounts());
                    }
                }
            }
        }, true);
    }

    private synchronized List<FriendDataChangedObserver> snapshot() {
        return new ArrayList<>(observers);
    }

    public synchronized void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
        if (o == null) {
            return;
        }
        if (register) {
            if (!observers.contains(o)) {
                observers.add(o);
            }
        } else {
            observers.remove(o);
        }
    }

    /** null when the account is not a friend of the logged-in account. */
    public Friend getFriendByAccount(String account) {
        return NIMClient.getService(FriendService.class).getFriendByAccount(account);
    }

    public List<String> getMyFriendAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    public int getMyFriendCounts() {
        return getMyFriendAccounts().size();
    }

    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }
}
