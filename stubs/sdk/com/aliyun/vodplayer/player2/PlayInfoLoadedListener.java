// Stand-in for the Aliyun VOD player SDK's PlayInfoLoadedListener (its native player can't run here): passes
// the outcome of the play-info request on to the player's own listener.
package com.aliyun.vodplayer.player2;

class PlayInfoLoadedListener implements PlayerController.PlayerListener {
    final BasePlayer owner;

    PlayInfoLoadedListener(BasePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        if (owner.listener != null) {
            owner.listener.onSuccess();
        }
    }

    @Override
    public void onFail(int code, String error) {
        if (owner.listener != null) {
            owner.listener.onFail(code, error);
        }
    }
}
