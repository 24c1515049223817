/*
 * Callback with one method for a successful load and one that carries a failure reason.
 */
package com.weltano.moment.Utils.PictureAndVideo;

/**
 * 视频压缩器 Compressor 准备结果
 */
public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
