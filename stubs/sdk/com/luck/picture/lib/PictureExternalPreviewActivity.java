// Stand-in for PictureSelector's preview screen (this form of the library is not served): shows
// the file at the given position of a list of paths: an image is drawn, a video or audio file is
// named. A tap closes it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;

public class PictureExternalPreviewActivity extends Activity {

    /** Starts the preview of paths at position. */
    public static void start(Context context, ArrayList<String> paths, int position) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PictureExternalPreviewActivity.class);
        intent.putStringArrayListExtra(PictureConfig.EXTRA_PREVIEW_PATHS, paths);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_POSITION, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(PictureConfig.EXTRA_PREVIEW_PATHS);
        int position = getIntent().getIntExtra(PictureConfig.EXTRA_PREVIEW_POSITION, 0);
        String path = paths != null && position >= 0 && position < paths.size() ? paths.get(position) : null;

        // Only the one file at position is shown, with no swiping to the other paths, unlike
        // PictureSelector's own preview, which pages through every image in the list.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        TextView caption = new TextView(this);
        caption.setTextColor(Color.WHITE);
        caption.setGravity(Gravity.CENTER);
        int total = paths == null ? 0 : paths.size();
        caption.setText((position + 1) + "/" + total);
        root.addView(caption, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int kind = PictureMimeType.pictureToVideo(PictureMimeType.fileToType(path));
        Bitmap bitmap = null;
        if (path != null && kind == PictureMimeType.ofImage()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path, opts);
        }
        if (bitmap != null) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(bitmap);
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            TextView name = new TextView(this);
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            String label = kind == PictureMimeType.ofVideo() ? "视频" : kind == PictureMimeType.ofAudio() ? "音频" : "图片";
            name.setText(label + ": " + (path == null ? "" : path));
            root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
    }
}
