// Stand-in for the NetEase IM SDK's SystemMessageObserver (the IM service can't be had here): system
// messages (e.g. friend requests) that StandInImServer delivers to the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);
}
