package com.weltano.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.luck.picture.lib.PictureSelector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backend.BackendServer;

/** Users, device files and picker picks for the publish tests */
final class PublishTestSupport {
    private static int files = 0;

    private PublishTestSupport() {
    }

    /** A signed-in user; VIP when vip, with that wallet balance on the server (the main page loads them) */
    static String signedIn(BackendServer server, String nickname, boolean vip, String balance) {
        String uid = CircleTestSupport.newUser(server, nickname);
        server.store.user(uid).put("isVip", vip ? "1" : "0");
        server.store.user(uid).put("balance", new java.math.BigDecimal(balance));
        CircleTestSupport.signIn(server, uid);
        return uid;
    }

    /** A JPEG picture on the device (in the app's files) of one colour; returns its path */
    static String devicePicture(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick_" + (files++) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** A small "video" file on the device, with a space in its name; returns its path */
    static String deviceVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip " + (files++) + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return file.getAbsolutePath();
    }

    static void grantStorageAndCamera() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** Answers the picker the activity started with the files the user picks */
    static void answerPicker(Activity activity, String... paths) {
        PictureSelector.setStandInPicks(Arrays.asList(paths));
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, PictureSelector.buildStandInResult(activity, pick));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid cell at position (the "+" cell is after the picks) */
    static void tapCell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with that id in the latest popup window */
    static void clickInPopup(int id) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A holder of the recycler's adapter bound to position (its listeners are those of the row) */
    static RecyclerView.ViewHolder bound(RecyclerView recycler, int position) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Clicks the dialog's button (AlertDialog.BUTTON_POSITIVE ...) of the latest dialog, either kind */
    static void dialogButton(int which) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest AlertDialog, either kind */
    static String dialogMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
