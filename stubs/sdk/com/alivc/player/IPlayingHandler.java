// Stand-in for the Aliyun player SDK's IPlayingHandler (its native player can't run here): the events a
// TBMPlayer reports to its owner.
package com.alivc.player;

import java.util.Map;

public interface IPlayingHandler {
    void onPrepared();

    void onError(int code, int extra, String msg);

    void onSeekCompleted();

    /** Statistics entries: "infoType", "videoTime" and, for a seek start, "seekTime". */
    void onStatisticData(Map<String, String> data);
}
