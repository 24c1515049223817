// Stand-in for the Aliyun VOD player SDK's play-info list (its native player can't run here): the tracks of
// one video.
package com.aliyun.vodplayer.player.source.playinfo.model;

import java.util.List;

public class PlayInfoList {
    private final List<MediaTrackInfo> playInfos;

    public PlayInfoList(List<MediaTrackInfo> playInfos) {
        this.playInfos = playInfos;
    }

    public List<MediaTrackInfo> getPlayInfos() {
        return playInfos;
    }
}
