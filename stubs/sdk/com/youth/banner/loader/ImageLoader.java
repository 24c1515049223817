// Stand-in for the Banner 1.x library's ImageLoader (the 1.x artifact is not served in this
// form): the app supplies displayImage to load a path into an ImageView that createImageView made.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Makes the view one banner page shows its image in. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /** Loads path (a URL, file path, resource id, ...) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
