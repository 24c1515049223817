// Stand-in for the NetEase IM UI kit's HeadImageView (the IM service can't be had here): a round avatar
// view. loadBuddyAvatar loads nothing remote: it shows a placeholder, a coloured disc with the
// first letter of the account's name.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.netease.nim.uikit.cache.NimUserInfoCache;

public class HeadImageView extends CircleImageView {

    private static final int PLACEHOLDER_SIZE = 96;

    private String account;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the placeholder avatar of the account (no download). */
    public void loadBuddyAvatar(String account) {
        this.account = account;
        setTag(account);
        String name = NimUserInfoCache.getInstance().getUserName(account);
        setImageBitmap(placeholder(account, name));
    }

    /** The account last passed to loadBuddyAvatar. */
    public String getAccount() {
        return account;
    }

    private static Bitmap placeholder(String account, String name) {
        Bitmap bitmap = Bitmap.createBitmap(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int hash = account == null ? 0 : account.hashCode();
        float[] hsv = {Math.abs(hash % 360), 0.35f, 0.85f};
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(hsv));
        canvas.drawRect(0, 0, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, paint);
        if (name != null && name.length() > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(PLACEHOLDER_SIZE * 0.45f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y = PLACEHOLDER_SIZE / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(name.substring(0, name.offsetByCodePoints(0, 1)), PLACEHOLDER_SIZE / 2f, y, paint);
        }
        return bitmap;
    }
}
