// Stand-in for the ImgSel image picker's ImgSelActivity (the library is not served). The picker
// is a device UI; this stand-in hands back image files that are on the device, as the library's
// result intent would: an ArrayList<String> of paths under INTENT_RESULT ("result").
// Test/stand-in hooks: setStandInPicks(paths) sets the files the "user" picks (existing image
// files only; one when not multiSelect, at most maxNum; with needCrop, a cropped copy of cropSize
// made in the app's cache). startActivity starts this activity (declare it in the manifest),
// which at once sets RESULT_OK with the picks (RESULT_CANCELED when none fit) and finishes. Under
// Robolectric, which does not run started activities, a test feeds the result itself:
// Intent req = shadowOf(activity).getNextStartedActivityForResult().intent;
// shadowOf(activity).receiveResult(req, RESULT_OK, ImgSelActivity.buildStandInResult(activity, req)).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImgSelActivity extends Activity {

    /** Result extra: the picked paths. */
    public static final String INTENT_RESULT = "result";

    private static final String EXTRA_MULTI = "imgsel_multi";
    private static final String EXTRA_MAX = "imgsel_max";
    private static final String EXTRA_CROP = "imgsel_crop";
    private static final String EXTRA_CROP_SIZE = "imgsel_crop_size";

    private static final List<String> PICKS = new ArrayList<String>();
    private static int fileCounter = 0;

    /** Starts a pick with config; the result comes to activity's onActivityResult with requestCode. */
    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        Intent intent = new Intent(activity, ImgSelActivity.class);
        intent.putExtra(EXTRA_MULTI, config.multiSelect);
        intent.putExtra(EXTRA_MAX, config.maxNum);
        intent.putExtra(EXTRA_CROP, config.needCrop);
        intent.putExtra(EXTRA_CROP_SIZE, new int[]{config.aspectX, config.aspectY, config.outputX, config.outputY});
        activity.startActivityForResult(intent, requestCode);
    }

    /** Test/stand-in hook: the files the "user" picks from now on (paths on the device). */
    public static void setStandInPicks(List<String> paths) {
        synchronized (PICKS) {
            PICKS.clear();
            if (paths != null) {
                PICKS.addAll(paths);
            }
        }
    }

    /** Test/stand-in hook: the files set by setStandInPicks. */
    public static List<String> getStandInPicks() {
        synchronized (PICKS) {
            return new ArrayList<String>(PICKS);
        }
    }

    /**
     * Test/stand-in hook, also what this activity returns: the result intent of the pick that
     * request asked for, or null when no pick fits (the user backed out).
     */
    public static Intent buildStandInResult(Context context, Intent request) {
        boolean multi = request.getBooleanExtra(EXTRA_MULTI, true);
        int max = request.getIntExtra(EXTRA_MAX, 9);
        boolean crop = request.getBooleanExtra(EXTRA_CROP, false);
        int[] cropSize = request.getIntArrayExtra(EXTRA_CROP_SIZE);
        ArrayList<String> result = new ArrayList<String>();
        for (String path : getStandInPicks()) {
            if (path == null || !new File(path).isFile() || !isImage(path)) {
                continue;
            }
            String picked = path;
            if (crop && !multi && cropSize != null && cropSize.length == 4) {
                String cut = crop(context, path, cropSize[0], cropSize[1], cropSize[2], cropSize[3]);
                if (cut != null) {
                    picked = cut;
                }
            }
            result.add(picked);
            if (!multi || (max > 0 && result.size() >= max)) {
                break;
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(INTENT_RESULT, result);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = buildStandInResult(this, getIntent());
        if (data != null) {
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean isImage(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    private static String crop(Context context, String path, int aspectX, int aspectY, int outW, int outH) {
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
        File dir = new File(context.getCacheDir(), "imgsel_stand_in");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            out.recycle();
            return null;
        }
        File file;
        synchronized (PICKS) {
            fileCounter++;
            file = new File(dir, "crop_" + System.currentTimeMillis() + "_" + fileCounter + ".jpg");
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            out.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
