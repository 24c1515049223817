/*
 * Receives Compressor.execCommand results; on success the message is the output path.
 */
package com.weltano.moment.Utils.PictureAndVideo;

/**
 * 视频压缩命令的执行结果
 */
public interface CompressListener {
    void onExecSuccess(String message);

    void onExecFail(String reason);

    void onExecProgress(String message);
}
