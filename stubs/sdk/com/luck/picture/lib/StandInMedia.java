// Part of the stand-in for PictureSelector (this form of the library is not served): the files a
// picker stand-in hands back, and the compressed and cropped copies it makes of them. The files a
// "user picks" are the ones a test gives to PictureSelector.setStandInPicks; only files that exist
// on the device are handed back.
package com.luck.picture.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Canvas;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StandInMedia {

    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;
    private static final List<String> PICKS = new ArrayList<String>();
    private static int fileCounter = 0;

    private StandInMedia() {
    }

    static void setPicks(List<String> paths) {
        synchronized (PICKS) {
            PICKS.clear();
            if (paths != null) {
                PICKS.addAll(paths);
            }
        }
    }

    static List<String> getPicks() {
        synchronized (PICKS) {
            return new ArrayList<String>(PICKS);
        }
    }

    /**
     * The picks a picker hands back: existing files of the kind asked for (0 any, 1 image,
     * 2 video, 3 audio), at most max of them (no limit when max is 0 or less), one when single.
     */
    public static List<String> choose(int kind, int max, boolean single) {
        List<String> result = new ArrayList<String>();
        for (String path : getPicks()) {
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            int pathKind = PictureMimeType.pictureToVideo(PictureMimeType.fileToType(path));
            if (kind != PictureMimeType.ofAll() && pathKind != kind) {
                continue;
            }
            result.add(path);
            if (single && result.size() == 1) {
                break;
            }
            if (max > 0 && result.size() >= max) {
                break;
            }
        }
        return result;
    }

    /** Writes a JPEG copy of an image, its longer side at most 1280 px; null if it can't be read. */
    public static String compress(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / (sample * 2) >= COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > COMPRESS_MAX_SIDE) {
            float scale = COMPRESS_MAX_SIDE / (float) Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return write(context, bitmap, "compress");
    }

    /**
     * Writes a JPEG copy of the centre of an image with the aspect aspectX:aspectY (square when
     * either is 0 or less), scaled to outW x outH when both are above 0; null if it can't be read.
     */
    public static String crop(Context context, String path, int aspectX, int aspectY, int outW, int outH) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = 1;
            aspectY = 1;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectX / aspectY);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        int left = (w - cropW) / 2;
        int top = (h - cropH) / 2;
        int targetW = outW > 0 && outH > 0 ? outW : cropW;
        int targetH = outW > 0 && outH > 0 ? outH : cropH;
        Bitmap out = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, new Rect(left, top, left + cropW, top + cropH),
                new Rect(0, 0, targetW, targetH), null);
        bitmap.recycle();
        return write(context, out, "crop");
    }

    private static String write(Context context, Bitmap bitmap, String prefix) {
        File dir = new File(context.getCacheDir(), "picture_stand_in");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        File file;
        synchronized (PICKS) {
            fileCounter++;
            file = new File(dir, prefix + "_" + System.currentTimeMillis() + "_" + fileCounter + ".jpg");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
