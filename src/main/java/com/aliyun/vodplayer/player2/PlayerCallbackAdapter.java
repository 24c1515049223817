/*
 * Bridges source preparation to the play-info step: success sets the tracking biz id, then
 * requests play info; failure goes to the owner's listener when one is set.
 */
package com.aliyun.vodplayer.player2;

class PlayerCallbackAdapter implements PlayerController.PlayerListener {
    final BasePlayer owner;

    PlayerCallbackAdapter(BasePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.applyBizId();
        owner.startPlayInfoRequest();
    }

    @Override
    public void onFail(int code, String error) {
        if (owner.listener != null) {
            owner.listener.onFail(code, error);
        }
    }
}
