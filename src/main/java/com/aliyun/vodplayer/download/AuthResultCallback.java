/*
 * Receives the outcome of the key request started by DownloadMediaLoader.fetchKeys and turns the
 * reported download mode into either a failure on the loader's callback or an encryption mode
 * followed by loadPlayer.
 */
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.quality.QualitySelector;
import com.aliyun.vodplayer.core.download.model.AuthResult;
import com.aliyun.vodplayer.core.player2.callback.ResultListener;

class AuthResultCallback implements ResultListener<AuthResult> {
    final DownloadMediaLoader loader;

    AuthResultCallback(DownloadMediaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(AuthResult result) {
        String s = result.getDownloadMode();
        // A mode other than the three matched strings does nothing, so neither onFail nor
        // loadPlayer runs and the loader's callback is never told.
        if (s.equals("off")) {
            if (loader.callback != null) {
                loader.callback.onFail(8009, "无下载权限");
            }
        } else if (s.equals("on-normal")) {
            loader.encryptionMode = QualitySelector.EncryptMode.NormalOnly;
            loader.loadPlayer();
        } else if (s.equals("on-encryption")) {
            loader.encryptionMode = QualitySelector.EncryptMode.EncryptionOnly;
            loader.loadPlayer();
        }
    }

    @Override
    public void onError(int i, String s) {
        // Request errors reach the callback unchanged, code and message included.
        if (loader.callback != null) {
            loader.callback.onFail(i, s);
        }
    }
}
