/*
 * Opens the PictureSelector gallery for images or videos through a lazily created shared instance.
 * The selection comes back to the calling activity's onActivityResult under
 * PictureConfig.CHOOSE_REQUEST, not through a return value.
 */
package com.weltano.moment.Utils.PictureAndVideo;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.weltano.moment.Params.Constant;

import java.util.List;

/**
 * 打开相册选择图片或视频，结果在 onActivityResult(PictureConfig.CHOOSE_REQUEST) 中取得
 */
public class ChoosePictureOrVideo {
    private static ChoosePictureOrVideo instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; the object keeps
     * no per-call state.
     */
    public static synchronized ChoosePictureOrVideo getInstance() {
        if (instance == null) {
            instance = new ChoosePictureOrVideo();
        }
        return instance;
    }

    /**
     * @param type          PictureMimeType.ofImage() 或 ofVideo()
     * @param single        true 为单选（头像、视频），false 为多选图片
     * @param selectedMedia 已选的图片，再次打开时保持选中
     */
    public void ChoosePictureOrVideo(Activity activity, int type, boolean single, List<LocalMedia> selectedMedia) {
        // Videos get their own multi-select cap and are never compressed. Single mode always caps
        // at 1, so type only affects the cap when single is false.
        boolean video = type == PictureMimeType.ofVideo();
        PictureSelector.create(activity)
                .openGallery(type)
                .selectionMode(single ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .maxSelectNum(single ? 1 : (video ? Constant.maxSelectNumVideo : Constant.maxSelectNum))
                .previewImage(Constant.enablePreview)
                .compress(Constant.isCompress && !video)
                .selectionMedia(selectedMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
