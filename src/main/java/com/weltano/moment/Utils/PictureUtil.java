/*
 * Delegates to the PictureAndVideo PictureUtil, so both class names produce the same temp file and
 * throw the same IOException.
 */
package com.weltano.moment.Utils;

import java.io.IOException;

/**
 * 旧版发布页用的图片工具（旧名），做法同 PictureAndVideo.PictureUtil
 */
public class PictureUtil {

    /**
     * 把图片压缩到临时文件，返回其路径
     */
    public static String bitmapToPath(String filePath) throws IOException {
        return com.weltano.moment.Utils.PictureAndVideo.PictureUtil.bitmapToPath(filePath);
    }
}
