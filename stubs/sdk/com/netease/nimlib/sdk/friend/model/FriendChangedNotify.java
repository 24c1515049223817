// Stand-in for the NetEase IM SDK's FriendChangedNotify (the IM service can't be had here): friends of
// the logged-in account that StandInImServer added, updated (alias) or removed.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendChangedNotify implements Serializable {
    private final List<Friend> addedOrUpdatedFriends;
    private final List<String> deletedFriends;

    public FriendChangedNotify(List<Friend> addedOrUpdatedFriends, List<String> deletedFriends) {
        this.addedOrUpdatedFriends = new ArrayList<>(addedOrUpdatedFriends);
        this.deletedFriends = new ArrayList<>(deletedFriends);
    }

    public List<Friend> getAddedOrUpdatedFriends() {
        return addedOrUpdatedFriends;
    }

    public List<String> getDeletedFriends() {
        return deletedFriends;
    }
}
