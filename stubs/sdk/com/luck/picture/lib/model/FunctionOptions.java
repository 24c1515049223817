// Stand-in for the old PictureSelector's FunctionOptions (not served in this form): the settings
// of one pick through model.PictureConfig, built with FunctionOptions.Builder and stored as set.
// Type: 1 image, 2 video. Select mode: 1 single, 2 multiple.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one pick's settings, filled through the nested Builder, whose create() hands back the very
 * instance it has been setting, so later Builder calls still change options already passed on.
 * Only type, compress, maxSelectNum, selectMode, enableCrop, cropW and cropH have getters; the
 * other fields are stored but cannot be read back.
 */
public class FunctionOptions {
    private int type = 1;
    private int cropMode = 0;
    private boolean compress = false;
    private boolean enablePixelCompress = true;
    private boolean enableQualityCompress = true;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private int selectMode = 2;
    private boolean showCamera = true;
    private boolean enablePreview = true;
    private boolean enableCrop = false;
    private boolean circularCut = false;
    private boolean gif = false;
    private int cropW = 0;
    private int cropH = 0;
    private int maxB = 0;
    private int grade = 3;
    private boolean checkNumMode = false;
    private int compressQuality = 100;
    private int imageSpanCount = 4;
    private int compressFlag = 1;
    private int compressW = 0;
    private int compressH = 0;
    private boolean numComplete = false;
    private boolean clickVideo = false;
    private List<LocalMedia> selectMedia = new ArrayList<LocalMedia>();

    public int getType() {
        return type;
    }

    public boolean isCompress() {
        return compress;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public int getCropW() {
        return cropW;
    }

    public int getCropH() {
        return cropH;
    }

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        public Builder setCropMode(int cropMode) {
            options.cropMode = cropMode;
            return this;
        }

        public Builder setCompress(boolean compress) {
            options.compress = compress;
            return this;
        }

        public Builder setEnablePixelCompress(boolean enablePixelCompress) {
            options.enablePixelCompress = enablePixelCompress;
            return this;
        }

        public Builder setEnableQualityCompress(boolean enableQualityCompress) {
            options.enableQualityCompress = enableQualityCompress;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setMinSelectNum(int minSelectNum) {
            options.minSelectNum = minSelectNum;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            options.showCamera = showCamera;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            options.enablePreview = enablePreview;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            options.enableCrop = enableCrop;
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            options.circularCut = circularCut;
            return this;
        }

        public Builder setGif(boolean gif) {
            options.gif = gif;
            return this;
        }

        public Builder setCropW(int cropW) {
            options.cropW = cropW;
            return this;
        }

        public Builder setCropH(int cropH) {
            options.cropH = cropH;
            return this;
        }

        public Builder setMaxB(int maxB) {
            options.maxB = maxB;
            return this;
        }

        public Builder setGrade(int grade) {
            options.grade = grade;
            return this;
        }

        public Builder setCheckNumMode(boolean checkNumMode) {
            options.checkNumMode = checkNumMode;
            return this;
        }

        public Builder setCompressQuality(int compressQuality) {
            options.compressQuality = compressQuality;
            return this;
        }

        public Builder setImageSpanCount(int imageSpanCount) {
            options.imageSpanCount = imageSpanCount;
            return this;
        }

        public Builder setCompressFlag(int compressFlag) {
            options.compressFlag = compressFlag;
            return this;
        }

        public Builder setCompressW(int compressW) {
            options.compressW = compressW;
            return this;
        }

        public Builder setCompressH(int compressH) {
            options.compressH = compressH;
            return this;
        }

        public Builder setNumComplete(boolean numComplete) {
            options.numComplete = numComplete;
            return this;
        }

        public Builder setClickVideo(boolean clickVideo) {
            options.clickVideo = clickVideo;
            return this;
        }

        public Builder setSelectMedia(List<LocalMedia> selectMedia) {
            // A null list becomes a new empty one; any other list is kept as given, not copied.
            options.selectMedia = selectMedia == null ? new ArrayList<LocalMedia>() : selectMedia;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
