// Stand-in for the NetEase IM UI kit's ContactProvider (the IM service can't be had here): what the kit
// knows about the logged-in account's contacts.
package com.netease.nim.uikit.contact;

public interface ContactProvider {
    /** The number of friends of the logged-in account. */
    int getMyFriendsCount();
}
