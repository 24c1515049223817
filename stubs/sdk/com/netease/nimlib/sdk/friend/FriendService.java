// Stand-in for the NetEase IM SDK's FriendService (the IM service can't be had here): reads the logged-in
// account's friends, black list and mute list from StandInImServer.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;
import java.util.Map;

public interface FriendService {
    boolean isMyFriend(String account);

    boolean isInBlackList(String account);

    /** false when the logged-in account has muted the given account. */
    boolean isNeedMessageNotify(String account);

    List<String> getFriendAccounts();

    /** The accounts in the logged-in account's black list, in the order they were added. */
    List<String> getBlackList();

    /** null when the account is not a friend. */
    Friend getFriendByAccount(String account);

    /**
     * Changes fields of the logged-in account's entry for his friend (ALIAS: a String, "" clears
     * it). Fails with 1000 when nobody is logged in, 404 when the account is not his friend.
     */
    InvocationFuture<Void> updateFriendFields(String friendAccount, Map<FriendFieldEnum, Object> fields);
}
