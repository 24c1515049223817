// Stand-in for the Aliyun VOD player SDK's PlayerPreparedListener (its native player can't run here): when
// the loader's player is prepared it stores the play info and media info on the loader and reports
// success; a failure goes to the loader's callback.
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.player2.PlayerController;

class PlayerPreparedListener implements PlayerController.PlayerListener {
    final DownloadMediaLoader loader;

    PlayerPreparedListener(DownloadMediaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess() {
        loader.playInfo = loader.player.getPlayInfo();
        loader.mediaInfo = loader.player.getMediaInfo();
        if (loader.callback != null) {
            loader.callback.onSuccess();
        }
    }

    @Override
    public void onFail(int code, String error) {
        if (loader.callback != null) {
            loader.callback.onFail(code, error);
        }
    }
}
