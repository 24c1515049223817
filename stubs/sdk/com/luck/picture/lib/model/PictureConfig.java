// Stand-in for the old PictureSelector's model.PictureConfig (not served in this form): starts a
// pick with the FunctionOptions given to init and reports it to an OnSelectResultCallback. The
// picker is a device UI; this stand-in hands back the files a test set with
// PictureSelector.setStandInPicks (existing files of the kind asked for, at most maxSelectNum),
// with compressed copies when compress is on and a square cropped copy for a single cropped image.
// The callback runs on the main thread (posted; one idle of the main looper delivers it): the
// list callback in multiple mode, the single-item callback in single mode or for the camera. When
// no pick fits, nothing is reported (as when the user backs out).
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.StandInMedia;
import com.luck.picture.lib.config.PictureMimeType;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }

    /** Select modes. */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    private static PictureConfig instance;
    private FunctionOptions options = new FunctionOptions.Builder().create();

    public static synchronized PictureConfig getInstance() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    public PictureConfig init(FunctionOptions functionOptions) {
        options = functionOptions == null ? new FunctionOptions.Builder().create() : functionOptions;
        return this;
    }

    /** Opens the gallery. */
    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        deliver(activity, callback, false);
    }

    /** Opens the camera; the stand-in's "shot" is the first pick of the kind asked for. */
    public void startOpenCamera(Activity activity, OnSelectResultCallback callback) {
        deliver(activity, callback, true);
    }

    /** Shows the images of medias, starting at position. */
    public void externalPicturePreview(Context context, int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<String>();
        if (medias != null) {
            for (LocalMedia m : medias) {
                paths.add(m == null ? null : m.getPath());
            }
        }
        PictureExternalPreviewActivity.start(context, paths, position);
    }

    /** Shows a video. */
    public void externalPictureVideo(Context context, String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        PictureExternalPreviewActivity.start(context, paths, 0);
    }

    private void deliver(final Activity activity, final OnSelectResultCallback callback, final boolean camera) {
        final FunctionOptions opts = options;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null || activity == null) {
                    return;
                }
                boolean single = camera || opts.getSelectMode() == MODE_SINGLE;
                int kind = opts.getType() == PictureMimeType.ofVideo() ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
                List<String> picks = StandInMedia.choose(kind, opts.getMaxSelectNum(), single);
                if (picks.isEmpty()) {
                    return;
                }
                List<LocalMedia> result = new ArrayList<LocalMedia>();
                for (String path : picks) {
                    String type = PictureMimeType.fileToType(path);
                    int mediaKind = PictureMimeType.pictureToVideo(type);
                    LocalMedia media = new LocalMedia(path, 0, mediaKind, type);
                    String source = path;
                    if (mediaKind == PictureMimeType.ofImage()) {
                        if (single && opts.isEnableCrop()) {
                            String cut = StandInMedia.crop(activity, path, opts.getCropW(), opts.getCropH(), 0, 0);
                            if (cut != null) {
                                media.setCut(true);
                                media.setCutPath(cut);
                                source = cut;
                            }
                        }
                        if (opts.isCompress()) {
                            String small = StandInMedia.compress(activity, source);
                            if (small != null) {
                                media.setCompressed(true);
                                media.setCompressPath(small);
                            }
                        }
                    }
                    result.add(media);
                }
                if (single) {
                    callback.onSelectSuccess(result.get(0));
                } else {
                    callback.onSelectSuccess(result);
                }
            }
        });
    }
}
