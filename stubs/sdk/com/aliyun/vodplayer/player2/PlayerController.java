// Stand-in for the Aliyun VOD player SDK's PlayerController (its native player can't run here): the base of
// a player that prepares a source and then offers its play info. create() gives the player for a
// video id source.
package com.aliyun.vodplayer.player2;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.quality.QualitySelector;

public abstract class PlayerController {

    /** Receives the outcome of prepare. */
    public interface PlayerListener {
        void onSuccess();

        void onFail(int code, String error);
    }

    protected PlayerListener listener;

    public static PlayerController create(AliyunDataSource dataSource) {
        return new DataSourcePlayer(dataSource);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public abstract void prepare();

    public abstract QualitySelector getPlayInfo();

    /** The video id, title and cover of the prepared video. */
    public abstract AliyunMediaInfo getMediaInfo();
}
