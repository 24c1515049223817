// Stand-in for the Aliyun VOD player SDK's player for a video id source (its native player can't run here):
// answers BasePlayer's questions from the AliyunDataSource it was created with.
package com.aliyun.vodplayer.player2;

import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;

class DataSourcePlayer extends BasePlayer {
    /** The source lacks its video id or key pair. */
    static final int ERROR_INVALID_SOURCE = 4001;
    private static final String DEFAULT_REGION = "cn-shanghai";

    private final AliyunDataSource dataSource;

    DataSourcePlayer(AliyunDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void prepareSource(PlayerController.PlayerListener listener) {
        if (dataSource == null || TextUtils.isEmpty(dataSource.getVideoId())
                || TextUtils.isEmpty(dataSource.getAccessKeyId())
                || TextUtils.isEmpty(dataSource.getAccessKeySecret())) {
            listener.onFail(ERROR_INVALID_SOURCE, "视频源不完整");
        } else {
            listener.onSuccess();
        }
    }

    @Override
    protected String getAccessKeySecret() {
        return dataSource.getAccessKeySecret();
    }

    @Override
    protected String getBizId() {
        // A video id source carries no business id.
        return "";
    }

    @Override
    protected String getAccessKeyId() {
        return dataSource.getAccessKeyId();
    }

    @Override
    protected String getRegion() {
        return DEFAULT_REGION;
    }

    @Override
    protected String getPlayKey() {
        return dataSource.getPlayKey();
    }

    @Override
    protected String getVideoId() {
        return dataSource.getVideoId();
    }

    @Override
    protected String getQuality() {
        return dataSource.getQuality();
    }

    @Override
    protected String getFormat() {
        // The source names no format, so every format is asked for.
        return null;
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        String title = mediaListInfo != null ? mediaListInfo.getTitle() : null;
        String cover = mediaListInfo != null ? mediaListInfo.getCoverUrl() : null;
        return new AliyunMediaInfo(dataSource.getVideoId(), title, cover);
    }
}
