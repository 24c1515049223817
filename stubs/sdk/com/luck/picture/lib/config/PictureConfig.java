// Stand-in for PictureSelector's PictureConfig constants (this form of the library is not served).
package com.luck.picture.lib.config;

public final class PictureConfig {

    private PictureConfig() {
    }

    /** The usual request code of a pick. */
    public static final int CHOOSE_REQUEST = 188;

    /** selectionMode: one item. */
    public static final int SINGLE = 1;
    /** selectionMode: several items. */
    public static final int MULTIPLE = 2;

    /** Result extra: the picked items (an ArrayList of LocalMedia). */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    /** Request extras read by the stand-in picker and preview activities. */
    public static final String EXTRA_MIME_TYPE = "extra_mime_type";
    public static final String EXTRA_MAX_SELECT_NUM = "extra_max_select_num";
    public static final String EXTRA_SELECTION_MODE = "extra_selection_mode";
    public static final String EXTRA_COMPRESS = "extra_compress";
    public static final String EXTRA_ENABLE_CROP = "extra_enable_crop";
    public static final String EXTRA_CAMERA = "extra_camera";
    public static final String EXTRA_PREVIEW_PATHS = "extra_preview_paths";
    public static final String EXTRA_PREVIEW_POSITION = "extra_preview_position";
}
