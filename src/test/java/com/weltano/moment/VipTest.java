/*
 * Drives the Me-area purchase, sign-in, poster and invite screens end to end against the test
 * server. Each test logs in a fresh user, may fund the wallet, clicks through list, buy and
 * confirm screens, and then checks what the screens show and what the server's store recorded. The
 * helpers keep one order of steps: login writes the session into the UserMessage singleton;
 * login(balance) credits the store and then opens MainActivity so the device loads the new
 * balance; confirm presses the newest dialog's positive button. The poster test compares pixels,
 * and the share tests read the shares JShareInterface records.
 */
package com.weltano.moment;

import com.uuzuche.lib_zxing.activity.CodeUtils;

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
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Me.Activity.AllTheChipsActivity;
import com.weltano.moment.Main.Me.Activity.BuyChipsVipActivity;
import com.weltano.moment.Main.Me.Activity.BuyRedDiamondActivity;
import com.weltano.moment.Main.Me.Activity.BuyVipActivity;
import com.weltano.moment.Main.Me.Activity.ChipsActivity;
import com.weltano.moment.Main.Me.Activity.ChipsContentListActivity;
import com.weltano.moment.Main.Me.Activity.PosterCenterActivity;
import com.weltano.moment.Main.Me.Activity.RedDiamondActivity;
import com.weltano.moment.Main.Me.Activity.RedDiamondContentActivity;
import com.weltano.moment.Main.Me.Activity.VIPContentActivity;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.SignView.ZWSignCalendarView;
import com.weltano.moment.Main.Me.Activity.PosterDetailsActivity;
import com.weltano.moment.Main.Me.Activity.RecommendNewManActivity;
import com.weltano.moment.Utils.UserMessage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;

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
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import backend.WalletService;

import cn.jiguang.share.android.api.JShareInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me: VIP, crowd VIP and daily sign-in, red diamond, posters, invite new users */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTestBase {
    /**
     * Counter appended zero-padded to four digits, so the first user's mobile is 13920000001 and
     * the twelfth 13920000012; from 10000 on the suffix grows to five digits.
     */
    private static int next = 1;

    /** A new user, logged in on this device as the login screen leaves it */
    private static JSONObject login() {
        // The store returns the new user's record; its uid opens a session and its recommendCode
        // becomes the device's invite code.
        JSONObject u = server.store.addUser("1392000" + String.format("%04d", next++), "secret1");
        UserMessage m = UserMessage.getInstance();
        // The token and invite code go into the UserMessage singleton before any screen is
        // started, so later screens run as this user without passing through the login screen.
        m.setUserToken(server.store.openSession(u.getString("uid")));
        m.setRecommendCode(u.getString("recommendCode"));
        return u;
    }

    /** A logged-in user whose wallet holds balance yuan; the main page the login opens loads the balance */
    private static JSONObject login(String balance) throws Exception {
        JSONObject u = login();
        // The wallet is credited on the server with a record; the device learns the new balance
        // only when loadFigures reloads it, so the credit must come first.
        server.store.payWithRecord(u, new BigDecimal(balance), "充值", "");
        loadFigures();
        return u;
    }

    /** Opens the main page, as a login does, and waits for the user's figures it loads (VIP, wallet balance...) */
    private static void loadFigures() throws Exception {
        start(MainActivity.class);
        // Starting the activity only issues its loads; waiting for the requests lets callers read
        // the balance and VIP figures right after this returns.
        waitForRequests();
    }

    private static String text(android.app.Activity a, int id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if the activity has no such view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog on screen */
    private static void confirm() {
        // Takes the most recent dialog Robolectric recorded; both the support-library and the
        // framework AlertDialog are handled, so the helper works whichever kind a screen builds,
        // and any other Dialog type fails the cast.
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Clicking can post work to the main looper; idling it runs the button's handler and what
        // it posts before the test goes on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        // Measures and lays out at a fixed 480x1600 px so a RecyclerView binds its holders; before
        // that findViewHolderForAdapterPosition returns null.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    /** The list inside a record screen's pull-to-refresh view */
    private static ListView recordList(android.app.Activity a, int id) {
        // getRefreshableView gives the inner ListView, which holds both the header rows and the
        // data rows.
        return ((PullToRefreshSwipeListView) a.findViewById(id)).getRefreshableView();
    }

    /** The texts of data row i (after the list's header rows), joined by | */
    private static String rowText(ListView list, int i) {
        // populateItems makes the ListView create child views from its adapter, without which
        // getChildAt returns null; adding the header count makes i = 0 the first data row.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        StringBuilder sb = new StringBuilder();
        collect(list.getChildAt(list.getHeaderViewsCount() + i), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Depth-first walk in child order that appends each TextView's text followed by '|'; a row
        // whose texts are A and B gives "A|B|". Views that are neither text nor a group add
        // nothing.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Buys the crowd VIP package at position from the wallet on the crowd VIP page; the buy screen then loads the new status */
    private static void buyCrowdVip(int position) throws Exception {
        ChipsActivity chips = start(ChipsActivity.class);
        android.widget.GridView grid = chips.findViewById(R.id.recyclerView);
        // The page has three packages; after populateItems, position indexes the grid's children,
        // so 0 picks the first package.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        org.robolectric.Shadows.shadowOf(grid).populateItems();
        // Tapping the package's layout selects it; go_buy_vip then starts the buy screen, which
        // the wait below detects by peeking at the next started activity without taking it.
        grid.getChildAt(position).findViewById(R.id.vip_month_layout).performClick();
        click(chips, R.id.go_buy_vip);
        waitFor(() -> org.robolectric.Shadows.shadowOf(chips).peekNextStartedActivity() != null);
        // nextStarted takes that intent, so the buy screen is built with the amount the chosen
        // package put in it.
        BuyChipsVipActivity buy = Robolectric.buildActivity(BuyChipsVipActivity.class, nextStarted(chips)).setup().get();
        // Wallet payment, submit, then the confirmation dialog; the buy screen finishing is taken
        // as the sign that the purchase went through.
        click(buy, R.id.buy_vip_wallet_layout);
        click(buy, R.id.buy_vip_submit);
        confirm();
        waitFor(buy::isFinishing);
        waitForRequests();
    }

    /** Uploads a w x h template picture to the stand-in's file store, as the operator does */
    private static void uploadPicture(String url, int w, int h) throws Exception {
        // Builds a solid-colour RGB image of w x h, encodes it as PNG in memory and sends it with
        // a PUT; any status other than 200 fails the test.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xF4, 0xD0, 0x3F));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        // setDoOutput(true) must come before getOutputStream, which otherwise throws a
        // ProtocolException.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // getResponseCode completes the request and reads the status, so the upload is finished
        // before the caller goes on.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the QR comparison below needs; xxhdpi
     * fixes the density the resources are decoded at.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void posterCarriesMyQrCodeAndSaves() throws Exception {
        JSONObject me = login();
        PosterCenterActivity center = start(PosterCenterActivity.class);
        RecyclerView grid = center.findViewById(R.id.poster_center_recyclerView);
        // Waits for at least three posters; the grid is then laid out at 960x1400 so the holder
        // for position 0 exists.
        waitFor(() -> grid.getAdapter().getItemCount() >= 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 960, 1400);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals("邀请好友", ((TextView) first.itemView.findViewById(R.id.item_poster_name)).getText().toString());

        first.itemView.findViewById(R.id.item_poster_layout).performClick();
        Intent open = nextStarted(center);
        assertEquals(PosterDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The poster record handed to the details screen carries the template URL, the QR content,
        // its side and its x and y position, all as strings.
        UserBean poster = (UserBean) open.getSerializableExtra("poster_info");
        // The template is uploaded before the details screen is built, so the screen can fetch it;
        // its width of 750 is what the check below expects from the shown bitmap.
        uploadPicture(poster.getPosterImg(), 750, 1334);

        PosterDetailsActivity details = Robolectric.buildActivity(PosterDetailsActivity.class, open).setup().get();
        View save = details.findViewById(R.id.poster_details_save_layout);
        // The save control turning visible is used as the sign that the composed poster is on
        // screen.
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.poster_details_img)).getDrawable()).getBitmap();
        assertEquals(750, shown.getWidth());
        //the code drawn at its place is the QR code of my invite link (a logo in its middle)
        assertTrue(poster.getCodeMsg(), poster.getCodeMsg().endsWith("recommendCode=" + me.getString("recommendCode")));
        // Renders the expected code with the same content, side and logo, then copies a side x
        // side block from the shown poster starting at the code's x and y; equal arrays mean the
        // code was drawn at exactly that place and size. For a side of 200, each array holds
        // 40,000 pixels read with a stride of 200.
        int side = Integer.parseInt(poster.getCodeWidth());
        Bitmap expected = CodeUtils.createImage(poster.getCodeMsg(), side, side,
                android.graphics.BitmapFactory.decodeResource(details.getResources(), R.mipmap.logo));
        int[] drawn = new int[side * side], code = new int[side * side];
        shown.getPixels(drawn, 0, side, Integer.parseInt(poster.getCodeCoordinateX()), Integer.parseInt(poster.getCodeCoordinateY()), side, side);
        expected.getPixels(code, 0, side, 0, 0, side, side);
        org.junit.Assert.assertArrayEquals(code, drawn);

        click(details, R.id.poster_details_save);
        assertEquals("已保存到相册", lastMessage());
    }

    @Test
    public void inviteShowsMyCodeAndLinkAndShares() throws Exception {
        JSONObject me = login();
        // Earlier recorded shares are cleared so that get(0) below is the share this test makes.
        JShareInterface.clearStandInShares();
        RecommendNewManActivity activity = start(RecommendNewManActivity.class);
        // The invite code is checked as soon as the screen starts, while the copy control is
        // waited for because it only becomes visible later.
        assertEquals("您的邀请码【" + me.getString("recommendCode") + "】",
                ((TextView) activity.findViewById(R.id.new_man_recommend_code)).getText().toString());
        View copyUrl = activity.findViewById(R.id.click_copy_url);
        waitFor(() -> copyUrl.getVisibility() == View.VISIBLE);

        click(activity, R.id.click_copy_url);
        // The copied link is read back from the system clipboard; it must contain the user's
        // invite code, and the WeChat share below must carry this same link.
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains(me.getString("recommendCode")));

        click(activity, R.id.recommend_new_man_use_wei_xin);
        // JShareInterface reports the result through a task posted to the main looper, so the
        // success toast is waited for rather than checked right after the click.
        waitFor(() -> "分享成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        List<JShareInterface.StandInShare> shares = JShareInterface.getStandInShares();
        assertEquals("Wechat", shares.get(0).platform);
        assertEquals(link, shares.get(0).url);
    }

    @Test
    public void vipBoughtFromWalletShowsAndIsRecorded() throws Exception {
        // The wallet starts at 100; the 80-yuan, 90-day package chosen below leaves 20.
        JSONObject me = login("100");
        VipActivity vip = start(VipActivity.class);
        RecyclerView grid = vip.findViewById(R.id.vip_price_grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        LinearLayout privileges = vip.findViewById(R.id.vip_prerogative_info_layout);
        // Both the three packages and the four privilege rows fill in after start, so both are
        // waited for before anything is read.
        waitFor(() -> privileges.getChildCount() == 4);
        assertEquals("0天", text(vip, R.id.vip_spare_day));
        layout(grid);
        // Position 1 is the second package; its label is checked before it is selected.
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        assertEquals("80元/90天", ((TextView) second.itemView.findViewById(R.id.vip_month_and_price)).getText().toString());
        second.itemView.findViewById(R.id.vip_month_layout).performClick();

        click(vip, R.id.buy_vip);
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class, nextStarted(vip)).setup().get();
        // The buy screen shows the amount the selected package passed in its intent.
        assertEquals("80元", text(buy, R.id.buy_vip_money));
        click(buy, R.id.buy_vip_wallet_layout);
        click(buy, R.id.buy_vip_submit);
        confirm();
        waitFor(buy::isFinishing);
        assertEquals("购买VIP成功", lastMessage());
        // the screen counts the days of the period inclusively
        waitFor(() -> "91天".equals(text(vip, R.id.vip_spare_day)));
        // The server side is checked too: the user is flagged VIP and 100 - 80 = 20 is left;
        // compareTo is used so that 20 and 20.00 count as equal.
        assertEquals("1", server.store.user(me.getString("uid")).getString("isVip"));
        assertEquals(0, new BigDecimal("20").compareTo(server.store.balance(me)));

        VIPContentActivity records = start(VIPContentActivity.class);
        ListView list = recordList(records, R.id.buy_vip_record_list);
        // Exactly one data row must remain once the header rows are subtracted; its texts must
        // start with the package name and the amount.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        String row = rowText(list, 0);
        assertTrue(row, row.startsWith("VIP90天|￥80.00|"));
    }

    @Test
    public void vipByAlipayStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        JSONObject me = login();
        // The buy screen is started directly with the amont and day extras, skipping the package
        // page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class).putExtra("amont", "30").putExtra("day", "30");
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        click(buy, R.id.buy_vip_ali_pay_layout);
        click(buy, R.id.buy_vip_submit);
        confirm();
        // With the Alipay payment not completed, the screen must stay open and the server must not
        // have flagged the user.
        waitFor(() -> "支付未完成".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
        assertEquals("0", server.store.user(me.getString("uid")).getString("isVip"));

        // The last order string handed to PayTask is this purchase; its order number finds the
        // server order, which stays unpaid (status 0) until markPaid succeeds and turns isVip to
        // 1.
        List<String> orders = PayTask.orders();
        String orderNo = WalletService.orderNoOf(orders.get(orders.size() - 1));
        assertEquals("0", WalletService.order(server.store, orderNo).getString("status"));
        assertTrue(WalletService.markPaid(server.store, orderNo));
        assertEquals("1", server.store.user(me.getString("uid")).getString("isVip"));
    }

    @Test
    public void crowdVipBoughtFromWalletIsRecorded() throws Exception {
        // The wallet starts at 600; the package at position 1 costs 500, which leaves 100.
        JSONObject me = login("600");
        ChipsActivity chips = start(ChipsActivity.class);
        android.widget.GridView grid = chips.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("尚未开通vip", text(chips, R.id.vip_end_time));
        org.robolectric.Shadows.shadowOf(grid).populateItems();
        grid.getChildAt(1).findViewById(R.id.vip_month_layout).performClick();
        click(chips, R.id.go_buy_vip);
        waitFor(() -> org.robolectric.Shadows.shadowOf(chips).peekNextStartedActivity() != null);
        Intent intent = nextStarted(chips);
        // The chosen package's price reaches the buy screen as the amont extra.
        assertEquals("500", intent.getStringExtra("amont"));

        BuyChipsVipActivity buy = Robolectric.buildActivity(BuyChipsVipActivity.class, intent).setup().get();
        click(buy, R.id.buy_vip_wallet_layout);
        click(buy, R.id.buy_vip_submit);
        confirm();
        waitFor(buy::isFinishing);
        // The crowd-VIP flag is read from the UserMessage singleton, so this checks that the
        // device took up the new status, not only the server.
        waitFor(() -> "1".equals(UserMessage.getInstance().getIsCrowdVip()));
        assertEquals(0, new BigDecimal("100").compareTo(server.store.balance(me)));

        ChipsContentListActivity items = start(ChipsContentListActivity.class);
        RecyclerView list = items.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The RecyclerView is laid out so the first holder exists; the money text only has to
        // contain 500.00, not match it exactly.
        layout(list);
        String money = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_buy_vip_record_money)).getText().toString();
        assertTrue(money, money.contains("500.00"));
    }

    @Test
    public void dailySignInMarksTheCalendarOnceADayAndShares() throws Exception {
        JSONObject me = login("100");
        buyCrowdVip(0); // 100 元 30 天
        uploadPicture(server.root() + "/assets/logo.png", 64, 64);
        JShareInterface.clearStandInShares();
        AllTheChipsActivity chips = start(AllTheChipsActivity.class);
        View sign = chips.findViewById(R.id.all_the_chips_sign);
        waitFor(() -> sign.getVisibility() == View.VISIBLE);
        // The principal shown is the 100 paid for the crowd VIP package bought above.
        assertEquals("￥100", text(chips, R.id.sign_principal));

        click(chips, R.id.all_the_chips_sign);
        View reward = chips.findViewById(R.id.sign_back_money_layout);
        waitFor(() -> reward.getVisibility() == View.VISIBLE);
        assertTrue(text(chips, R.id.sign_back_money).startsWith("恭喜您获得0.33元签到奖励"));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; the day cell is found by its dateKey tag and
        // must turn selected after the sign-in.
        String today = ZWSignCalendarView.dateKey(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        ZWSignCalendarView calendar = chips.findViewById(R.id.calendarView);
        waitFor(() -> calendar.findViewWithTag(today).isSelected());
        // After a sign-in the sign control is gone; performClick below still fires its handler, so
        // the refusal must come from the server and not from the screen.
        assertEquals(View.GONE, sign.getVisibility());

        // a second sign-in the same day: the server refuses it
        sign.performClick();
        waitForMessage("今天已经签到过了");

        click(chips, R.id.sign_back_money_to_share);
        // The share choices open in a PopupWindow; the latest one Robolectric tracked is taken and
        // its WeChat entry is clicked.
        PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.share_with_wei_xin).performClick();
        // A share is recorded as soon as share() is called, so a non-empty list is enough to wait
        // for; its URL must carry the invite code.
        waitFor(() -> !JShareInterface.getStandInShares().isEmpty());
        JShareInterface.StandInShare share = JShareInterface.getStandInShares().get(0);
        assertEquals("Wechat", share.platform);
        assertTrue(share.url, share.url.contains(me.getString("recommendCode")));
    }

    @Test
    public void redDiamondBoughtFromWalletShowsAndIsRecorded() throws Exception {
        // The wallet starts at 50; the purchase below costs 10 for 30 days and leaves 40.
        JSONObject me = login("50");
        RedDiamondActivity diamond = start(RedDiamondActivity.class);
        RecyclerView grid = diamond.findViewById(R.id.vip_price_grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals("0天", text(diamond, R.id.vip_spare_day));
        // No package is tapped before buy_vip, yet the intent must carry an amount of 10.
        click(diamond, R.id.buy_vip);
        Intent intent = nextStarted(diamond);
        assertEquals("10", intent.getStringExtra("amont"));

        BuyRedDiamondActivity buy = Robolectric.buildActivity(BuyRedDiamondActivity.class, intent).setup().get();
        click(buy, R.id.buy_vip_wallet_layout);
        click(buy, R.id.buy_vip_submit);
        confirm();
        waitFor(buy::isFinishing);
        assertEquals("购买红包钻成功", lastMessage());
        waitFor(() -> "30天".equals(text(diamond, R.id.vip_spare_day)));
        // isRedDiamond on the UserMessage singleton shows that the device side picked up the new
        // status.
        assertTrue(UserMessage.getInstance().isRedDiamond());
        assertEquals(0, new BigDecimal("40").compareTo(server.store.balance(me)));

        RedDiamondContentActivity records = start(RedDiamondContentActivity.class);
        ListView list = recordList(records, R.id.buy_vip_record_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        String row = rowText(list, 0);
        assertTrue(row, row.startsWith("红包钻30天|￥10.00|"));
    }

    @Test
    public void purchasesNeedTheMoneyAndSignInNeedsACrowdVip() throws Exception {
        // the device thinks the wallet is short: it offers a recharge instead
        JSONObject me = login("5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class).putExtra("amont", "30").putExtra("day", "30");
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        click(buy, R.id.buy_vip_wallet_layout);
        click(buy, R.id.buy_vip_submit);
        confirm();
        // With 5 in the wallet and a price of 30, submitting starts the recharge screen instead of
        // paying.
        assertEquals("com.weltano.moment.Main.Me.Activity.RechargeMoneyActivity", nextStarted(buy).getComponent().getClassName());

        // the device's balance is stale (a recharge came in and the main page loaded 100, then another device
        // spent 95): the server checks the wallet and refuses
        server.store.payWithRecord(me, new BigDecimal("95"), "充值", "");
        // Reloading between the two store changes leaves the device holding 5 + 95 = 100 while the
        // server is back at 100 - 95 = 5.
        loadFigures();
        server.store.payWithRecord(me, new BigDecimal("-95"), "发红包", "");
        // The same buy screen is submitted again; the device now sees enough money and sends the
        // purchase, and the server's refusal leaves the screen open, isVip at 0 and the balance at
        // 5.
        click(buy, R.id.buy_vip_submit);
        confirm();
        waitForMessage("余额不足，请先充值");
        assertFalse(buy.isFinishing());
        assertEquals("0", server.store.user(me.getString("uid")).getString("isVip"));
        assertEquals(0, new BigDecimal("5").compareTo(server.store.balance(me)));

        // no crowd VIP: signing in leads to the crowd VIP screen
        AllTheChipsActivity chips = start(AllTheChipsActivity.class);
        View sign = chips.findViewById(R.id.all_the_chips_sign);
        waitFor(() -> sign.getVisibility() == View.VISIBLE);
        click(chips, R.id.all_the_chips_sign);
        confirm();
        assertEquals(ChipsActivity.class.getName(), nextStarted(chips).getComponent().getClassName());
    }
}
