// Stand-in for the Aliyun VOD player SDK's VolumeController (its native player can't run here): maps a
// volume of 0..1 onto the music stream of the AudioManager.
package com.aliyun.vodplayer.player;

import android.content.Context;
import android.media.AudioManager;

class VolumeController {
    private final AudioManager audioManager;
    private float volume = 1f;

    VolumeController(Context context) {
        audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max > 0) {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
            }
        }
    }

    void setVolume(float volume) {
        float v = Math.max(0f, Math.min(1f, volume));
        this.volume = v;
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(v * max), 0);
        }
    }

    float getVolume() {
        return volume;
    }
}
