// Stand-in for the ImgSel image picker's ImgSelActivity (the library is not served). The picker
// is a device UI; this stand-in hands back image files that are on the device, as the library's
// result intent would: an ArrayList<String> of paths under INTENT_RESULT ("result").
// Test/stand-in hooks: setStandInPicks(paths) sets the files the "user" picks (existing image
// files only; one when not multiSelect, at most maxNum; with needCrop, a cropped copy of cropSize
// made in the app's cache by the other picker's StandInMedia.crop). startActivity starts this activity (declare it in the manifest),
// which at once sets RESULT_OK with the picks (RESULT_CANCELED when none fit) and finishes. Under
// Robolectric, which does not run started activities, a test feeds the result itself:
// Intent req = shadowOf(activity).getNextStartedActivityForResult().intent;
// shadowOf(activity).receiveResult(req, RESULT_OK, ImgSelActivity.buildStandInResult(activity, req)).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.StandInMedia;

import java.io.File;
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
                String cut = StandInMedia.crop(context, path, cropSize[0], cropSize[1], cropSize[2], cropSize[3]);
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
}
