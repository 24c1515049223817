// Stand-in for the Aliyun VOD player SDK's core play-info list (its native player can't run here). It extends
// the play-info list of com.aliyun.vodplayer.player.source, which is the type QualitySelector takes.
package com.aliyun.vodplayer.core.player2.playinfo.model;

import java.util.List;

public class PlayInfoList extends com.aliyun.vodplayer.player.source.playinfo.model.PlayInfoList {

    public PlayInfoList(List<com.aliyun.vodplayer.player.source.playinfo.model.MediaTrackInfo> playInfos) {
        super(playInfos);
    }
}
