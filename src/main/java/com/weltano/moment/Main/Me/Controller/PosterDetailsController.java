/*
 * Builds a poster by loading a background image, creating a QR code from the user's code data and
 * drawing the code onto a copy of the background at given coordinates. ComposePosterAndErCode
 * checks the input and stores it in fields, then the steps run as a chain: the image load, its
 * completion callback, QR creation and then drawing. The finished bitmap, or a failure message,
 * goes to the listener.
 */
package com.weltano.moment.Main.Me.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/*
*合成海报 + 二维码
* */

public class PosterDetailsController {

    /**
     * Receiver of the result, checked for null before each call.
     */
    private PosterDetailsControllerListener listener ;

    /**
     * Context and user are kept in fields because the asynchronous image callback needs them
     * later; a second call before the first image arrives replaces them.
     */
    private Context context;
    private UserBean user;

    public void setPosterDetailsControllerListener(PosterDetailsControllerListener listener) {
        this.listener = listener;
    }

    /*
    * 合成二维码和海报背景图
    * 首先加载海报背景图
    * */
    public void ComposePosterAndErCode(Context context,UserBean user){
        this.context = context;
        this.user = user;
        // Rejects the input up front if the image URL or the QR text is missing, so neither step
        // below runs without it.
        if(user == null || TextUtils.isEmpty(user.getPosterImg()) || TextUtils.isEmpty(user.getCodeMsg())){
            if(listener != null){
                listener.OnComposePosterFailed("海报数据异常");
            }
        }else{
            loadPosterPic();
        }
    }

    private void loadPosterPic(){
        // Loads the background asynchronously; composing continues only in onLoadingComplete.
        ImageLoader.getInstance().loadImage(user.getPosterImg(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed background download ends the chain with a failure message and no QR is
                // built.
                if(listener != null){
                    listener.OnComposePosterFailed("加载海报图片失败");
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The width and both coordinates are parsed as ints in the steps below; a
                // non-numeric or null value throws NumberFormatException, which ends here in a
                // failure callback.
                try {
                    createErCode(loadedImage);
                } catch (NumberFormatException e) {
                    if(listener != null){
                        listener.OnComposePosterFailed("海报数据异常");
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    //创建二维码
    private void createErCode(Bitmap bgBitmap){
        // The same width is passed for both sides, so the QR is square, with the app logo passed
        // in as well; codeWidth "300" gives a 300 by 300 code.
        Bitmap composedBitmap = CodeUtils.createImage(user.getCodeMsg(), Integer.parseInt(user.getCodeWidth()),
                Integer.parseInt(user.getCodeWidth()),
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        startCompose(bgBitmap,composedBitmap);
    }

    //合成图片
    private void startCompose(Bitmap bgBitmap,Bitmap composedBitmap){

        // Pixel position of the QR's top-left corner on the background; for example, X "100" and Y
        // "200" put the corner 100 px from the left and 200 px from the top.
        int x = Integer.parseInt(user.getCodeCoordinateX());
        int y = Integer.parseInt(user.getCodeCoordinateY());

        // Canvas needs a mutable bitmap, so the background is copied as a mutable ARGB_8888 bitmap
        // and the loaded image is not drawn on.
        Bitmap newBitmap = Bitmap.createBitmap(bgBitmap).copy(Bitmap.Config.ARGB_8888, true);

        // Everything drawn on this canvas goes into newBitmap, which is the bitmap returned.
        Canvas canvas = new Canvas(newBitmap);//在背景图的可变副本上绘制
        Paint photoPaint = new Paint(); //建立画笔
        photoPaint.setColor(Color.TRANSPARENT);//绘制透明的矩形

        canvas.drawRect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), photoPaint);
          /* 创建一个画笔*/
        Paint paint = new Paint();
        //将二维码绘制到指定坐标
        canvas.drawBitmap(composedBitmap, x, y, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Success is reported with the composed copy, at the background's size, with the QR drawn
        // on top.
        if(listener != null){
            listener.OnComposePosterSuccess(newBitmap);
        }
    }

    /*
    * 接口
    * */
    public interface PosterDetailsControllerListener{
        //合成海报成功
        void OnComposePosterSuccess(Bitmap bitmap);
        //合成海报失败
        void OnComposePosterFailed(String message);
    }

}
