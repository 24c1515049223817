/*
 * Base for players that prepare a source and then fetch play info. prepare hands a
 * PlayerCallbackAdapter to the subclass's prepareSource; when that succeeds the adapter calls
 * applyBizId and startPlayInfoRequest. requestPlayInfo makes a fresh client rand, keeps it in
 * clientRand and sends its encrypted form with the subclass's credentials and options. getPlayInfo
 * then builds a QualitySelector from mediaListInfo, which this class reads but never assigns.
 */
package com.aliyun.vodplayer.player2;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.quality.QualitySelector;
import com.aliyun.vodplayer.core.player2.playinfo.PlayInfoRequest;
import com.aliyun.vodplayer.core.player2.playinfo.model.MediaListInfo;
import com.aliyun.vodplayer.core.player2.playinfo.model.PlayInfoList;
import com.aliyun.vodplayer.track.TrackUrlBuilder;
import com.aliyun.vodplayer.utils.VcPlayerLog;

/**
 * 基础播放器
 */
public abstract class BasePlayer extends PlayerController {
    static final String TAG = BasePlayer.class.getSimpleName();

    String clientRand;
    MediaListInfo mediaListInfo;

    @Override
    public void prepare() {
        prepareSource(new PlayerCallbackAdapter(this));
    }

    protected abstract void prepareSource(PlayerController.PlayerListener listener);

    protected abstract String getAccessKeySecret();

    protected abstract String getBizId();

    void applyBizId() {
        TrackUrlBuilder.setBizId(getBizId());
    }

    void startPlayInfoRequest() {
        requestPlayInfo(new PlayInfoLoadedListener(this));
    }

    protected abstract String getAccessKeyId();

    protected abstract String getRegion();

    protected abstract String getPlayKey();

    protected abstract String getVideoId();

    protected abstract String getQuality();

    protected abstract String getFormat();

    @Override
    public QualitySelector getPlayInfo() {
        PlayInfoList playInfoList = getMediaListInfo();
        String clientRand = getClientRand();
        VcPlayerLog.w(TAG, "playInfoList = " + playInfoList + " , clientRand = " + clientRand);
        return new QualitySelector(playInfoList, clientRand);
    }

    private void requestPlayInfo(PlayerController.PlayerListener listener) {
        String accessKeyId = getAccessKeyId();
        String region = getRegion();
        String playKey = getPlayKey();
        String videoId = getVideoId();
        String quality = getQuality();
        String format = getFormat();
        String accessKeySecret = getAccessKeySecret();
        // A new rand is made on every request, overwriting the previous clientRand.
        String clientRand = TBMPlayer.getClientRand();
        this.clientRand = clientRand;
        String encryptRand = TBMPlayer.getEncryptRand(clientRand);
        // The callback gets both this player and the listener, so it can update state and report
        // back.
        new PlayInfoRequest(accessKeyId, accessKeySecret, videoId, region, playKey, quality, format, encryptRand, new PlayInfoCallback(this, listener)).request();
    }

    protected PlayInfoList getMediaListInfo() {
        VcPlayerLog.w(TAG, "mMediaListInfo = " + mediaListInfo);
        return mediaListInfo != null ? mediaListInfo.getPlayInfoList() : null;
    }

    /**
     * Reads the rand stored in mediaListInfo, not the clientRand field set in requestPlayInfo.
     */
    protected String getClientRand() {
        VcPlayerLog.w(TAG, "mMediaListInfo = " + mediaListInfo);
        return mediaListInfo != null ? mediaListInfo.getClientRand() : null;
    }
}
