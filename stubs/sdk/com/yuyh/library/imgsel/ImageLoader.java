// Stand-in for the ImgSel image picker's ImageLoader (the library is not served): the app loads a
// path into an ImageView with it.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
