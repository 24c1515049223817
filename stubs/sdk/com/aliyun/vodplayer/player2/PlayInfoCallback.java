// Stand-in for the Aliyun VOD player SDK's PlayInfoCallback (its native player can't run here): stores the
// answer of the play-info request on the player, then tells the listener.
package com.aliyun.vodplayer.player2;

import com.aliyun.vodplayer.core.player2.callback.ResultListener;
import com.aliyun.vodplayer.core.player2.playinfo.model.MediaListInfo;

class PlayInfoCallback implements ResultListener<MediaListInfo> {
    final BasePlayer owner;
    final PlayerController.PlayerListener listener;

    PlayInfoCallback(BasePlayer owner, PlayerController.PlayerListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(MediaListInfo result) {
        owner.mediaListInfo = result;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onFail(code, msg);
        }
    }
}
