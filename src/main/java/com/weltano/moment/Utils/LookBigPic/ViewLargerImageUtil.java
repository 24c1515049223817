/*
 * Opens the image preview screen over a list of pictures, passing it each picture's large URL and
 * a 1-based start position.
 */
package com.weltano.moment.Utils.LookBigPic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltano.moment.Main.Circle.Activity.CirclePreviewImgActivity;
import com.weltano.moment.Utils.LookBigPic.bean.PicUrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：打开图片预览界面，从第 currentItem 张开始左右翻看大图
 */
public class ViewLargerImageUtil {

    public static void lookBigPic(Activity activity, View view, List<PicUrlBean> urls, int currentItem,
                                  int spacing, int column, int row, boolean showIndicator) {
        ArrayList<String> pathList = new ArrayList<>();
        for (PicUrlBean url : urls) {
            // Small image URLs are dropped; a null imageBigUrl is passed on as a null entry.
            pathList.add(url.imageBigUrl);
        }
        Intent intent = new Intent(activity, CirclePreviewImgActivity.class);
        intent.putStringArrayListExtra("path_list", pathList);
        //预览界面的位置从 1 开始
        intent.putExtra("current_item", String.valueOf(currentItem + 1));
        activity.startActivity(intent);
    }
}
