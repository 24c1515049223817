/*
 * Stamps a fixed text watermark on local images, saves each result as a compressed JPEG and
 * reports the saved paths through the listener. addWatermark walks the input paths in order and
 * passes the "NOTHING" placeholder through unchanged. For every other path it draws the text on a
 * mutable copy of the decoded image and calls saveBitmap. The first image that cannot be decoded
 * or saved ends the whole batch with OnFailed, and files already written stay on disk.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishMissionController {
    private PublishMissionControllerListener listener;

    //设置侦听器
    public void setPublishMissionControllerListener(PublishMissionControllerListener listener) {
        this.listener = listener;
    }

    //侦听器：
    public interface PublishMissionControllerListener {
        void OnAddWatermarkSuccess(List<String> path);

        void OnFailed();
    }

    public void addWatermark(List<String> localPicList) {
        // The output keeps the input's order and length, so index i of the result belongs to index
        // i of the input.
        List<String> pathList = new ArrayList<>();
        for (int i = 0; i < localPicList.size(); i++) {
            if ("NOTHING".equals(localPicList.get(i))) {
                pathList.add("NOTHING");
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(localPicList.get(i));
                // A path that does not decode stops the batch; no partial list is reported.
                if (bitmap == null) {
                    listener.OnFailed();
                    return;
                }
                // Decoded bitmaps can be immutable and a Canvas needs a mutable one, so the
                // drawing goes onto an ARGB_8888 copy.
                Bitmap newBitmap = Bitmap.createBitmap(bitmap)
                        .copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.TRANSPARENT);//设置画笔为透明色
                canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
                Paint paint1 = new Paint();
                paint1.setTextSize(50);// 设置文字大小
                paint1.setColor(Color.BLACK);
                // Alpha is set after the color because setColor also replaces alpha; 110 of 255
                // makes the black text partly see-through.
                paint1.setAlpha(110);
                // 设置画笔透明程度
                canvas.drawText("圈知道", bitmap.getWidth() / 10, bitmap.getHeight() / 10, paint1);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                try {
                    String path = saveBitmap(newBitmap);
                    pathList.add(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.OnFailed();
                    return;
                }
            }
        }
        listener.OnAddWatermarkSuccess(pathList);
    }

    private String saveBitmap(Bitmap bm) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩输出流
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        // The name is the current milliseconds plus the extension taken from a ".jpg" name, so it
        // ends in .jpg. The file is written at JPEG quality 40 into an ImgTmp folder on external
        // storage, and the returned path is that folder plus the name.
        String imgName = PublishMissionController.getfilepath(System.currentTimeMillis() + ".jpg");
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ImgTmp";
        File parent = new File(sdPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(parent, imgName);
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        baos.close();
        return sdPath + "/" + imgName;

    }

    // 获取拍照的文件名
    private static String getfilepath(String path) {
        // 自定义图片命名格式
        return System.currentTimeMillis() + getExtensionName(path);
    }

    /**
     * Returns the part from the last dot onward; for example, "a.b.jpg" gives ".jpg". A name with
     * no dot or ending in a dot, an empty string and null all come back unchanged.
     */
    private static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && dot < (filename.length() - 1)) {
                filename = filename.substring(dot, filename.length());
            }
        }
        return filename;
    }

}
