package com.weltano.moment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Me.Activity.PosterCenterActivity;
import com.weltano.moment.Main.Me.Activity.PosterDetailsActivity;
import com.weltano.moment.Main.Me.Activity.RecommendNewManActivity;
import com.weltano.moment.Utils.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Me: VIP, crowd VIP and daily sign-in, red diamond, posters, invite new users */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTestBase {
    private static int next = 1;

    /** A new user, logged in on this device as the login screen leaves it */
    private static JSONObject login() {
        JSONObject u = server.store.addUser("1390000" + String.format("%04d", next++), "secret1");
        UserMessage m = UserMessage.getInstance();
        m.setUserToken(server.store.openSession(u.getString("uid")));
        m.setRecommendCode(u.getString("recommendCode"));
        return u;
    }

    /** Uploads a w x h template picture to the stand-in's file store, as the operator does */
    private static void uploadPicture(String url, int w, int h) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xF4, 0xD0, 0x3F));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String decodeQr(Bitmap b, int x, int y, int size) throws Exception {
        int[] px = new int[size * size];
        b.getPixels(px, 0, size, x, y, size, size);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, px)))).getText();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void posterCarriesMyQrCodeAndSaves() throws Exception {
        JSONObject me = login();
        PosterCenterActivity center = start(PosterCenterActivity.class);
        RecyclerView grid = center.findViewById(R.id.poster_center_recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() >= 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 960, 1400);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals("邀请好友", ((TextView) first.itemView.findViewById(R.id.item_poster_name)).getText().toString());

        first.itemView.findViewById(R.id.item_poster_layout).performClick();
        Intent open = nextStarted(center);
        assertEquals(PosterDetailsActivity.class.getName(), open.getComponent().getClassName());
        UserBean poster = (UserBean) open.getSerializableExtra("poster_info");
        uploadPicture(poster.getPosterImg(), 750, 1334);

        PosterDetailsActivity details = Robolectric.buildActivity(PosterDetailsActivity.class, open).setup().get();
        View save = details.findViewById(R.id.poster_details_save_layout);
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.poster_details_img)).getDrawable()).getBitmap();
        assertEquals(750, shown.getWidth());
        String code = decodeQr(shown, Integer.parseInt(poster.getCodeCoordinateX()), Integer.parseInt(poster.getCodeCoordinateY()),
                Integer.parseInt(poster.getCodeWidth()));
        assertTrue(code, code.endsWith("recommendCode=" + me.getString("recommendCode")));

        click(details, R.id.poster_details_save);
        assertEquals("已保存到相册", lastMessage());
    }

    @Test
    public void inviteShowsMyCodeAndLinkAndShares() throws Exception {
        JSONObject me = login();
        JShareInterface.clearStandInShares();
        RecommendNewManActivity activity = start(RecommendNewManActivity.class);
        assertEquals("您的邀请码【" + me.getString("recommendCode") + "】",
                ((TextView) activity.findViewById(R.id.new_man_recommend_code)).getText().toString());
        View copyUrl = activity.findViewById(R.id.click_copy_url);
        waitFor(() -> copyUrl.getVisibility() == View.VISIBLE);

        click(activity, R.id.click_copy_url);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains(me.getString("recommendCode")));

        click(activity, R.id.recommend_new_man_use_wei_xin);
        waitFor(() -> "分享成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        List<JShareInterface.StandInShare> shares = JShareInterface.getStandInShares();
        assertEquals("Wechat", shares.get(0).platform);
        assertEquals(link, shares.get(0).url);
    }
}
