// Stand-in for the old PictureSelector's LocalMedia in com.yalantis.ucrop.entity (not served in
// this form): one picked file, with the paths of its cropped and compressed copies when made.
// The same record as the newer com.luck.picture.lib.entity.LocalMedia, so the app's one picture
// grid shows picks from either form of the picker.
package com.yalantis.ucrop.entity;

public class LocalMedia extends com.luck.picture.lib.entity.LocalMedia {
    private static final long serialVersionUID = 2L;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        super(path, duration, mimeType, pictureType);
    }
}
