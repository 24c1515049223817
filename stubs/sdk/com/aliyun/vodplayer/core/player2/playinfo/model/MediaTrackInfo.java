// Stand-in for the Aliyun VOD player SDK's core play-info track (not served by any registry). It
// extends the play-info track of com.aliyun.vodplayer.player.source, so a core track can be handed to
// QualitySelector; all members live in that base class.
package com.aliyun.vodplayer.core.player2.playinfo.model;

public class MediaTrackInfo extends com.aliyun.vodplayer.player.source.playinfo.model.MediaTrackInfo {
}
