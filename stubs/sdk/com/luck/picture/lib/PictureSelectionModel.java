// Stand-in for PictureSelector's PictureSelectionModel (this form of the library is not served):
// the settings of one pick, and forResult, which starts the stand-in PictureSelectorActivity for
// a result (see PictureSelector).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private int imageSpanCount = 4;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean previewImage = true;
    private boolean previewVideo = true;
    private boolean isCamera = true;
    private boolean enableCrop;
    private boolean compress;
    private boolean isGif;
    private List<LocalMedia> selectionMedia = new ArrayList<LocalMedia>();

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        minSelectNum = min;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        imageSpanCount = count;
        return this;
    }

    /** PictureConfig.SINGLE or PictureConfig.MULTIPLE. */
    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        previewImage = enable;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        previewVideo = enable;
        return this;
    }

    /** Whether the gallery offers the camera. */
    public PictureSelectionModel isCamera(boolean show) {
        isCamera = show;
        return this;
    }

    /** Crop a single picked image (to a square, in the stand-in). */
    public PictureSelectionModel enableCrop(boolean enable) {
        enableCrop = enable;
        return this;
    }

    /** Make compressed copies of picked images. */
    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        isGif = enable;
        return this;
    }

    /** The items already selected (shown checked in a real picker). */
    public PictureSelectionModel selectionMedia(List<LocalMedia> medias) {
        selectionMedia = medias == null ? new ArrayList<LocalMedia>() : medias;
        return this;
    }

    /** Starts the pick; the result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_MIME_TYPE, mimeType);
        intent.putExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(PictureConfig.EXTRA_SELECTION_MODE, selectionMode);
        intent.putExtra(PictureConfig.EXTRA_COMPRESS, compress);
        intent.putExtra(PictureConfig.EXTRA_ENABLE_CROP, enableCrop);
        intent.putExtra(PictureConfig.EXTRA_CAMERA, camera);
        activity.startActivityForResult(intent, requestCode);
    }
}
