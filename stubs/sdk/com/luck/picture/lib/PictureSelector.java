// Stand-in for PictureSelector (this form of the library is not served). The picker is a device
// UI; this stand-in hands back files that are on the device, as the library's result intent
// would. Test/stand-in hooks: setStandInPicks(paths) sets the files the "user" picks (only
// existing files are handed back, filtered by the kind and count asked for); forResult starts
// PictureSelectorActivity (declare it in the manifest), which at once sets RESULT_OK with the picks
// (RESULT_CANCELED when none fit) and finishes, so the caller gets onActivityResult(requestCode,
// ...). Under Robolectric, which does not run started activities, a test feeds the result itself:
// Intent req = shadowOf(activity).getNextStartedActivityForResult().intent;
// shadowOf(activity).receiveResult(req, RESULT_OK, PictureSelector.buildStandInResult(activity, req)).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    Activity getActivity() {
        return activity;
    }

    /** Opens the gallery for the kind of media given (PictureMimeType.ofImage() ...). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** Opens the camera; the stand-in's "shot" is the first pick of the kind given. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /** Shows the images of medias, starting at position, in PictureExternalPreviewActivity. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<String>();
        if (medias != null) {
            for (LocalMedia m : medias) {
                paths.add(m == null ? null : m.getPath());
            }
        }
        PictureExternalPreviewActivity.start(activity, paths, position);
    }

    /** Shows a video in PictureExternalPreviewActivity. */
    public void externalPictureVideo(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        PictureExternalPreviewActivity.start(activity, paths, 0);
    }

    /** Shows an audio file in PictureExternalPreviewActivity. */
    public void externalPictureAudio(String path) {
        externalPictureVideo(path);
    }

    /** The items in a pick's result intent; an empty list when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable s = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (s instanceof List) {
                return new ArrayList<LocalMedia>((List<LocalMedia>) s);
            }
        }
        return new ArrayList<LocalMedia>();
    }

    /** Test/stand-in hook: the files the "user" picks from now on (paths on the device). */
    public static void setStandInPicks(List<String> paths) {
        StandInMedia.setPicks(paths);
    }

    /** Test/stand-in hook: the files set by setStandInPicks. */
    public static List<String> getStandInPicks() {
        return StandInMedia.getPicks();
    }

    /**
     * Test/stand-in hook, also what PictureSelectorActivity returns: the result intent of the pick
     * that request asked for, or null when no pick fits (the user backed out). Compressed and
     * cropped copies are made in the app's cache when the request asked for them.
     */
    public static Intent buildStandInResult(Context context, Intent request) {
        int kind = request.getIntExtra(PictureConfig.EXTRA_MIME_TYPE, PictureMimeType.ofAll());
        int max = request.getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 9);
        int mode = request.getIntExtra(PictureConfig.EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE);
        boolean camera = request.getBooleanExtra(PictureConfig.EXTRA_CAMERA, false);
        boolean compress = request.getBooleanExtra(PictureConfig.EXTRA_COMPRESS, false);
        boolean crop = request.getBooleanExtra(PictureConfig.EXTRA_ENABLE_CROP, false);
        boolean single = camera || mode == PictureConfig.SINGLE;
        List<String> picks = StandInMedia.choose(kind, max, single);
        if (picks.isEmpty()) {
            return null;
        }
        ArrayList<LocalMedia> result = new ArrayList<LocalMedia>();
        for (String path : picks) {
            String type = PictureMimeType.fileToType(path);
            int mediaKind = PictureMimeType.pictureToVideo(type);
            LocalMedia media = new LocalMedia(path, 0, mediaKind, type);
            String source = path;
            if (mediaKind == PictureMimeType.ofImage()) {
                if (crop && single) {
                    String cut = StandInMedia.crop(context, path, 1, 1, 0, 0);
                    if (cut != null) {
                        media.setCut(true);
                        media.setCutPath(cut);
                        source = cut;
                    }
                }
                if (compress) {
                    String small = StandInMedia.compress(context, source);
                    if (small != null) {
                        media.setCompressed(true);
                        media.setCompressPath(small);
                    }
                }
            }
            result.add(media);
        }
        Intent data = new Intent();
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
        return data;
    }
}
