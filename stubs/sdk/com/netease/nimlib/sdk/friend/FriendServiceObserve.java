// Stand-in for the NetEase IM SDK's FriendServiceObserve (the IM service can't be had here): observers of
// the logged-in account's friend list, black list and mute list in StandInImServer.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;

public interface FriendServiceObserve {
    void observeMuteListChangedNotify(Observer<MuteListChangedNotify> observer, boolean register);

    void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register);

    void observeBlackListChangedNotify(Observer<BlackListChangedNotify> observer, boolean register);
}
