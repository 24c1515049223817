/*
 * Saves a bitmap as a JPEG under the shared Pictures directory, makes it visible to gallery apps,
 * and shows the outcome as a toast through WarnMessage. Every failure path shows a toast and
 * returns null. The media-store insert and the scan broadcast happen only after the file has been
 * fully written.
 */
package com.weltano.moment.Utils.LookBigPic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.weltano.moment.Utils.WarnMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 图片工具：保存图片到相册、提示
 */
public class CommonUtils {

    /** 相册中保存图片的文件夹 */
    private static final String ALBUM_DIR = "moment";

    /**
     * 把图片保存为相册中的一张JPEG（Pictures/moment/时间.jpg），登记到媒体库并通知图库扫描，
     * 然后提示保存成功或失败。返回保存的文件，失败时返回null。
     */
    public static File saveImageToGallery(Context context, Bitmap bitmap) {
        // A recycled bitmap can no longer be compressed, so it is refused up front.
        if (bitmap == null || bitmap.isRecycled()) {
            soonToast(context, "保存失败");
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_DIR);
        // mkdirs is tried only when the folder is missing; a false result then means the folder
        // could not be created.
        if (!dir.exists() && !dir.mkdirs()) {
            soonToast(context, "保存失败");
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 asks for the highest JPEG quality. A false return is turned into an
            // IOException so it goes through the same cleanup path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (IOException e) {
            // Removes the partial file, so a failed save leaves nothing behind in the album
            // folder.
            file.delete();
            soonToast(context, "保存失败");
            return null;
        } finally {
            // The stream is closed on both outcomes, and any error from close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // 登记到媒体库，图库中可见
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ignored) {
            // 媒体库不可用时文件仍已保存
        }
        // The scan broadcast is sent even when the insert failed, as a second way for the gallery
        // to pick up the file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        soonToast(context, "已保存到相册");
        return file;
    }

    /** 立即显示一条提示 */
    public static void soonToast(Context context, String message) {
        WarnMessage.ShowMessage(context, message);
    }
}
