// Stand-in for the Aliyun VOD player SDK's AuthResult (its native player can't run here): the download mode
// ("off", "on-normal", "on-encryption") that a key request answers.
package com.aliyun.vodplayer.core.download.model;

public class AuthResult {
    private final String downloadMode;

    public AuthResult(String downloadMode) {
        this.downloadMode = downloadMode;
    }

    public String getDownloadMode() {
        return downloadMode;
    }
}
