// Stand-in for the NetEase IM SDK's BlackListChangedNotify (the IM service can't be had here): accounts
// that StandInImServer put into or took out of the logged-in account's black list.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlackListChangedNotify implements Serializable {
    private final List<String> addedAccounts;
    private final List<String> removedAccounts;

    public BlackListChangedNotify(List<String> addedAccounts, List<String> removedAccounts) {
        this.addedAccounts = new ArrayList<>(addedAccounts);
        this.removedAccounts = new ArrayList<>(removedAccounts);
    }

    public List<String> getAddedAccounts() {
        return addedAccounts;
    }

    public List<String> getRemovedAccounts() {
        return removedAccounts;
    }
}
