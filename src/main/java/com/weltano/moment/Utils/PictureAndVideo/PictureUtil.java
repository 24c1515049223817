/*
 * Shrinks photos into JPEG copies in a cache subfolder and removes them later. bitmapToPath
 * decodes with power-of-two subsampling and hands the bitmap to saveFile, which names and writes
 * the file. Callers keep the returned paths and pass them to deleteImgTmp when done.
 */
package com.weltano.moment.Utils.PictureAndVideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.weltano.moment.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片工具：压缩图片到临时文件、保存位图、删除临时文件
 */
public class PictureUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * Creates the img_tmp folder under the app cache directory on any call where it is missing, so
     * later writes find it.
     */
    private static File tmpDir() {
        File dir = new File(AppApplication.getInstances().getCacheDir(), "img_tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 把图片缩到长边不超过 1280、以 JPEG 80 写到临时文件，返回其路径；读不出或写不了时抛 IOException（调用处改用原路径）
     */
    public static String bitmapToPath(String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Doubles the sample size until both sides fit within MAX_SIDE. Example: 4000x3000 becomes
        // 2000x1500 at 2 and 1000x750 at 4, so sample ends at 4.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("读不出图片：" + filePath);
        }
        String path = saveFile(bitmap);
        if (TextUtils.isEmpty(path)) {
            throw new IOException("写不了临时文件");
        }
        return path;
    }

    /**
     * 把位图以 JPEG 写到临时文件，返回路径；失败返回 null
     */
    public static String saveFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The timestamp plus the bitmap hash keeps names apart when several images are saved in
        // the same millisecond.
        File file = new File(tmpDir(), System.currentTimeMillis() + "_" + Math.abs(bitmap.hashCode()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 删除这些临时文件
     */
    public static void deleteImgTmp(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
