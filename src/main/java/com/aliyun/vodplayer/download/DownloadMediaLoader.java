/*
 * Builds the list of downloadable tracks for one video in three asynchronous steps. fetchKeys
 * sends a key request whose AuthResultCallback either reports failure or sets encryptionMode and
 * calls loadPlayer. loadPlayer prepares a player whose listener is expected to fill playInfo and
 * mediaInfo and report through callback. buildDownloadList is valid only after that, because it
 * reads both fields and the chosen mode to derive a key and loop count per track.
 */
package com.aliyun.vodplayer.download;

import android.content.Context;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.quality.QualitySelector;
import com.aliyun.vodplayer.core.download.model.DownloadTrack;
import com.aliyun.vodplayer.core.download.request.KeyRequest;
import com.aliyun.vodplayer.player2.PlayerController;
import com.aliyun.vodplayer.player.source.playinfo.model.MediaTrackInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表获取类，通过{@link DownloadMediaLoader#buildDownloadList()}方法获取下载列表，
 * 通过{@link AliyunDataSource.AliyunDataSourceBuilder}构建{@link AliyunDataSource}。
 */
public class DownloadMediaLoader {
    private AliyunDataSource dataSource;
    /**
     * Stays EncryptionNormal unless the auth result selects "on-normal" or "on-encryption"; it
     * decides which tracks buildDownloadList keeps.
     */
    QualitySelector.EncryptMode encryptionMode = QualitySelector.EncryptMode.EncryptionNormal;
    /**
     * This class never assigns playInfo or mediaInfo, and buildDownloadList dereferences both, so
     * they must be set before it runs.
     */
    QualitySelector playInfo;
    AliyunMediaInfo mediaInfo;
    PlayerController player;
    LoadCallback callback;

    /**
     * Copies only quality, key id, secret, video id and play key from the given source, and forces
     * the quality.
     */
    public DownloadMediaLoader(Context context, AliyunDataSource dataSource) {
        AliyunDataSource.AliyunDataSourceBuilder builder = new AliyunDataSource.AliyunDataSourceBuilder(context);
        builder.setQuality(dataSource.getQuality());
        builder.setForceQuality(true);
        builder.setAccessKeyId(dataSource.getAccessKeyId());
        builder.setAccessKeySecret(dataSource.getAccessKeySecret());
        builder.setVideoId(dataSource.getVideoId());
        builder.setPlayKey(dataSource.getPlayKey());
        this.dataSource = builder.build();
    }

    /**
     * 获取key
     */
    public void fetchKeys() {
        // Starts the chain; the result goes to AuthResultCallback, which may call loadPlayer.
        new KeyRequest(
                dataSource.getAccessKeyId(),
                dataSource.getAccessKeySecret(),
                dataSource.getVideoId(),
                new AuthResultCallback(this)).request();
    }

    /**
     * 加载播放器
     */
    final void loadPlayer() {
        // Each call creates a new controller and replaces the previous one held in player.
        player = PlayerController.create(dataSource);
        player.setListener(new PlayerPreparedListener(this));
        player.prepare();
    }

    public interface LoadCallback {
        void onSuccess();
        void onFail(int code, String msg);
    }

    /**
     * 设置获取下载列表回调
     * @param callback
     */
    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * 构建下载列表
     * @return 下载列表
     */
    public List<DownloadTrack> buildDownloadList() {
        // Returns null, not an empty list, when no track matches the encryption mode.
        List<MediaTrackInfo> tracks = playInfo.filterPlayInfos(encryptionMode);
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        List<DownloadTrack> downloadTrackList = new ArrayList<>();
        for (MediaTrackInfo track : tracks) {
            String key1 = track.getRand();
            String key2 = track.getPlaintext();
            // The same play URL is used for every track, so only each track's rand, plaintext and
            // complexity differ between keys.
            String url = playInfo.getPlayUrl();
            String format = track.getComplexity();
            String cbcKey = TBMPlayer.getKey(url, key1, key2);
            int circleCount = TBMPlayer.getCircleCount(url, key1, format);

            DownloadTrack downloadTrack = new DownloadTrack();
            downloadTrack.setCircleCount(circleCount);
            downloadTrack.setKey(cbcKey);
            downloadTrack.setUrl(track.getUrl());

            // This local shadows the mediaInfo field; cover, title and vid below come from the
            // field through this.
            AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
            mediaInfo.setProgress(0);
            // Every entry starts at progress 0, with no save path and in the Prepare status.
            mediaInfo.setSavePath(null);
            mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
            mediaInfo.setQuality(QualitySelector.getQualityName(track));
            mediaInfo.setFormat(track.getFormat());
            mediaInfo.setDuration(track.getDuration());
            mediaInfo.setSize(track.getSize());
            mediaInfo.setCoverUrl(this.mediaInfo.getPostUrl());
            mediaInfo.setTitle(this.mediaInfo.getTitle());
            mediaInfo.setVid(this.mediaInfo.getVideoId());
            downloadTrack.setMediaInfo(mediaInfo);

            downloadTrackList.add(downloadTrack);
        }
        return downloadTrackList;
    }
}
