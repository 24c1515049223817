// Stand-in for the Aliyun VOD player SDK's MediaListInfo (its native player can't run here): the answer of a
// play-info request (track list, client rand, title and cover of the video).
package com.aliyun.vodplayer.core.player2.playinfo.model;

public class MediaListInfo {
    private final PlayInfoList playInfoList;
    private final String clientRand;
    private final String title;
    private final String coverUrl;

    public MediaListInfo(PlayInfoList playInfoList, String clientRand, String title, String coverUrl) {
        this.playInfoList = playInfoList;
        this.clientRand = clientRand;
        this.title = title;
        this.coverUrl = coverUrl;
    }

    public PlayInfoList getPlayInfoList() {
        return playInfoList;
    }

    public String getClientRand() {
        return clientRand;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
