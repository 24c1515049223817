/*
 * Exercises the app's red-packet screens under Robolectric against the back-end server inherited
 * as `server`, checking both what the screens show and what the server's store ends up holding.
 * Each test seeds users and packets straight into the store or through RedPacketService, signs a
 * user in by filling the UserMessage singleton, and opens activities through `open`, which records
 * each controller so closeScreens can tear them down afterwards. Tests then act on views (menu
 * popup, list rows, share popup, dialogs) and assert on toasts, dialogs, list rows, balances and
 * the packet's remaining shares. Clicks are followed by idling the main looper, and network-driven
 * results are awaited with waitFor, so posted work has run before any assertion.
 */
package com.weltano.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Me.Activity.RedDiamondActivity;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Main.RedPackage.Activity.GrabAlreadyRedPackActivity;
import com.weltano.moment.Main.RedPackage.Activity.PublishRedPackageActivity;
import com.weltano.moment.Main.RedPackage.Activity.PublishedAlreadyRedPackageActivity;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.RedPacketService;
import cn.jiguang.share.android.api.JShareInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The red-packet page in MainActivity, publishing, grabbing, my packets, sharing, on the stand-in */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends AppTestBase {
    /**
     * Counter for the mobile numbers of new users; being static, it keeps counting across every
     * test of the class instead of restarting at 0 for each new test instance.
     */
    private static int next = 0;
    /**
     * Controllers of the activities this test opened, in opening order; JUnit builds a fresh
     * instance per test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The share card falls back to the app logo, which the share waits for: put it on the server */
    @BeforeClass
    public static void putLogo() throws Exception {
        // An 8x8 image with nothing drawn on it, encoded as PNG in memory; only a decodable image
        // is needed at the logo address.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // HTTP PUT of the PNG bytes to the server's /assets/logo.png; the body is written before
        // getResponseCode, which sends the request, and anything but 200 fails the class before
        // any test runs.
        HttpURLConnection put = (HttpURLConnection) new URL(server.root() + "/assets/logo.png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
    }

    @After
    public void closeScreens() {
        // Walks backwards, so a screen opened over another (for example the publish screen over
        // the main page) is destroyed first; a RuntimeException from one controller is swallowed
        // so the remaining screens are still closed.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    private static JSONObject newUser(String nickname, String money) throws Exception {
        // Mobile numbers are "1366000" plus the counter padded to four digits, e.g. next = 7 gives
        // "13660000007"; every user shares the password "secret1", which logInAgain types. A null
        // money leaves the wallet unpaid; otherwise the amount is credited through store.pay.
        JSONObject user = server.store.addUser("1366000" + String.format("%04d", next++), "secret1");
        user.put("nickname", nickname);
        if (money != null) {
            server.store.pay(user, new BigDecimal(money), "");
        }
        return user;
    }

    /** Signed in as the user (the main page loads his balance and red-packet limits), past the publish tip */
    private static void signIn(JSONObject user) {
        // Signs in without the login screen: opens a server session for the uid and stores its
        // token, the id and the nickname in the singleton. Setting the publish-page flag true
        // keeps the first-visit publish tip from appearing; the first test sets it back to false
        // to see the tip.
        UserMessage m = UserMessage.getInstance();
        m.setUserToken(server.store.openSession(user.getString("uid")));
        m.setId(user.getString("uid"));
        m.setNickName(user.getString("nickname"));
        m.setPublishRedPage(true);
    }

    private static String publish(JSONObject user, String amount, int count, String content) throws Exception {
        // Publishes on the server directly, bypassing the UI, and returns the packet number that
        // grabs and packet lookups take.
        return RedPacketService.publish(server.store, user, new BigDecimal(amount), count, content);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; registering the controller
        // is what lets closeScreens destroy it after the test.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T open(Class<T> type) {
        // The default intent carries only the activity class as its component, with no extras.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** MainActivity, as a login opens it, with its red-packet list and the user's figures loaded */
    private MainActivity openMain() throws Exception {
        final MainActivity main = open(MainActivity.class);
        // A non-null adapter on the lobby list means its first page has been delivered; the other
        // loads started by the page are then left to settle before the caller acts.
        waitFor(() -> list(main, R.id.my_red_package_list).getAdapter() != null);
        waitForRequests();
        return main;
    }

    /** Logs the user in again on the login screen (it loads his profile, e.g. the red diamond) and opens the main page it starts */
    private MainActivity logInAgain(JSONObject user) throws Exception {
        // Logs in through the real login screen, so the profile the login loads (such as the
        // red-diamond fields) reaches the app as it would for a user.
        IndexActivity index = open(IndexActivity.class);
        type(index, R.id.login_name, user.getString("mobile"));
        type(index, R.id.login_pwd, "secret1");
        click(index, R.id.login);
        waitFor(index::isFinishing);
        // Opens MainActivity with the very intent the login screen started, so whatever it passes
        // along arrives unchanged.
        final MainActivity main = open(MainActivity.class, nextStarted(index));
        waitFor(() -> list(main, R.id.my_red_package_list).getAdapter() != null);
        waitForRequests();
        return main;
    }

    private static ListView list(Activity activity, int id) {
        // The id names a PullToRefreshSwipeListView wrapper; rows live in its inner ListView, so
        // any other view type under that id throws ClassCastException.
        return ((PullToRefreshSwipeListView) activity.findViewById(id)).getRefreshableView();
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // With headers or footers the adapter's count includes them, so they are subtracted: 20
        // packets, one header and one footer give 22 - 1 - 1 = 20. Before the first load the
        // adapter is null and the count is 0.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row the list shows at position (headers not counted) */
    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, shifted past the headers, so
        // the result depends neither on layout nor on scroll position; the view is not attached to
        // the list.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the grab button of the lobby's row */
    private static void grab(MainActivity main, int position) {
        // The click reaches the grab button's listener on a freshly built row for that position;
        // idling runs what the click posted.
        row(list(main, R.id.my_red_package_list), position).findViewById(R.id.item_red_package_to_grab).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        // Returns the newest popup created in the app, even one already dismissed;
        // anEmptiedPacketShowsAsDone compares it by identity to prove no new popup appeared.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the page's menu and picks an entry; returns what it starts */
    private static Intent menu(MainActivity main, String label) {
        // The menu button opens a popup whose content is a ListView of plain label strings,
        // matched by equals; the returned intent is whatever the chosen entry started, and an
        // unknown label fails the test.
        click(main, R.id.show_more_about_red_package);
        ListView items = (ListView) latestPopup().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
                return nextStarted(main);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Taps a target in the share popup that the grab button opened */
    private static void shareTo(int target) {
        PopupWindow popup = latestPopup();
        // Asserting the popup is still showing stops a test from tapping a share target in a popup
        // that has already been dismissed.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(target).performClick();
    }

    private static List<String> messages() {
        List<String> out = new ArrayList<>();
        // Only toasts built on the app's own layout with a toast_message_content view are
        // collected, in the order shown; toasts with the default view are skipped.
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && toast.getView().findViewById(R.id.toast_message_content) != null) {
                out.add(((TextView) toast.getView().findViewById(R.id.toast_message_content)).getText().toString());
            }
        }
        return out;
    }

    /** Drags the list up from its end, as a user loading more does */
    private static void pullUp(PullToRefreshSwipeListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last row puts the list at its end; measuring and laying out at 480x800
        // places the drag's coordinates inside the view, and the drag goes from y = 600 up to y =
        // 100, 500 pixels upward.
        list.setSelection(list.getCount() - 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        drag(view, 600, 100);
    }

    /** Drags the list down from its top, as a user refreshing does, or along the given points */
    private static void pullDown(PullToRefreshSwipeListView view, float... ys) {
        // Same setup at the top of the list; without points the drag goes from y = 100 down to y =
        // 600.
        view.getRefreshableView().setSelection(0);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        drag(view, ys.length > 0 ? ys : new float[] {100, 600});
    }

    /** Presses at ys[0], moves through the other points in turn and lets go at the last */
    private static void drag(View view, float... ys) {
        // Each segment between two points is sent as ten moves on a straight line, 10 ms apart, at
        // x = 100. For ys = 400, 500, 100 that is a press at 400, moves 410 to 500, then 460, 420
        // down to 100, and the release at 100; a single point sends only the press and the
        // release.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int k = 1; k < ys.length; k++) {
            for (int i = 1; i <= 10; i++) {
                t += 10;
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[k - 1] + (ys[k] - ys[k - 1]) * i / 10, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    @Test
    public void pageListsLobbyNewestFirstAndPagesByRedPacketId() throws Exception {
        // Twenty-one packets are one more than the first page of 20 asserted below, so loading
        // more brings exactly the oldest.
        JSONObject a = newUser("页面发包人", "100");
        for (int i = 1; i <= 21; i++) {
            publish(a, "1.00", 1, "大厅红包" + i);
        }
        signIn(newUser("看红包的人", null));
        // Clears the flag signIn set, so the first-visit publish tip pops up when the main page
        // opens.
        UserMessage.getInstance().setPublishRedPage(false);

        MainActivity main = openMain();
        // 首次进入弹出发红包提示：勾选后点“我知道了”，以后不再提示
        PopupWindow tip = latestPopup();
        assertTrue(tip.isShowing());
        ((CheckBox) tip.getContentView().findViewById(R.id.user_protocol_cb)).setChecked(true);
        tip.getContentView().findViewById(R.id.point_out_publish_i_know).performClick();
        assertFalse(tip.isShowing());
        assertTrue(UserMessage.getInstance().getPublishRedPage());

        final ListView list = list(main, R.id.my_red_package_list);
        // Newest first: row 0 is packet 21 and row 19 is packet 2, leaving packet 1 for the next
        // page.
        assertEquals(20, count(list));
        assertEquals("大厅红包21", text(row(list, 0), R.id.item_red_package_content));
        assertEquals("页面发包人", text(row(list, 0), R.id.item_red_package_name));
        assertEquals("大厅红包2", text(row(list, 19), R.id.item_red_package_content));

        PullToRefreshSwipeListView lobby = (PullToRefreshSwipeListView) main.findViewById(R.id.my_red_package_list);
        pullUp(lobby);
        // Waits for the load-more page to be appended; row 20 is then the oldest packet.
        waitFor(() -> count(list) > 20);
        assertEquals("大厅红包1", text(row(list, 20), R.id.item_red_package_content));

        // 在顶部往下拉，又拉回到按下处上方才松手：不刷新，第二页还在
        int loaded = count(list);
        list.setSelection(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The path goes 100 pixels down from the press at 400 and then back up to 100, so the
        // count must not change.
        pullDown(lobby, 400, 500, 100);
        waitForRequests();
        assertEquals(loaded, count(list));
    }

    @Test
    public void publishFromTheMenuPaysFromTheWalletAndShowsInLobbyAndMine() throws Exception {
        JSONObject a = newUser("发红包的人", "50");
        signIn(a);
        MainActivity main = openMain();

        Intent intent = menu(main, "发红包");
        assertEquals(PublishRedPackageActivity.class.getName(), intent.getComponent().getClassName());
        PublishRedPackageActivity publish = open(PublishRedPackageActivity.class, intent);
        type(publish, R.id.publish_red_package_count, "5");
        type(publish, R.id.publish_red_package_amount, "10");
        type(publish, R.id.publish_red_package_content, "恭喜发财");
        click(publish, R.id.publish_red_package_submit);
        waitForMessage("发布成功");
        assertTrue(publish.isFinishing());
        // BigDecimal.compareTo ignores scale, so 50 - 10 matches 40.00 whatever scale the store
        // keeps.
        assertEquals(0, new BigDecimal("40.00").compareTo(server.store.balance(a)));

        // 发布后大厅重新加载（事件 814），新红包在最前
        final ListView lobby = list(main, R.id.my_red_package_list);
        waitFor(() -> count(lobby) > 0 && "恭喜发财".equals(text(row(lobby, 0), R.id.item_red_package_content)));

        // 已发红包：列出领取的人和金额
        String no = ((RedPackage) lobby.getAdapter().getItem(lobby.getHeaderViewsCount())).getRedPacketNo();
        // A second user grabs on the server; the amount returned is what the claimer's tag must
        // show, as "（amount元）".
        JSONObject got = RedPacketService.grab(server.store, newUser("领到的人", null), no);
        intent = menu(main, "已发红包");
        final PublishedAlreadyRedPackageActivity mine = open(PublishedAlreadyRedPackageActivity.class, intent);
        final ListView mineList = list(mine, R.id.published_already_red_package_list);
        waitFor(() -> count(mineList) > 0);
        assertEquals(1, count(mineList));
        View row = row(mineList, 0);
        assertEquals("恭喜发财", text(row, R.id.item_red_package_content));
        // In the list of the user's own packets the grab button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.item_red_package_to_grab).getVisibility());
        TagFlowLayout claimers = (TagFlowLayout) row.findViewById(R.id.item_red_package_share_others_list);
        assertEquals(1, claimers.getChildCount());
        assertEquals("领到的人", text(claimers.getChildAt(0), R.id.red_package_name));
        assertEquals("（" + got.getString("amount") + "元）", text(claimers.getChildAt(0), R.id.red_package_amount));
    }

    @Test
    public void publishWithoutTheBalanceOffersRechargeOrGetsTheServersAnswer() throws Exception {
        JSONObject a = newUser("钱不够的人", "5");
        signIn(a);
        openMain();
        PublishRedPackageActivity publish = open(PublishRedPackageActivity.class);
        type(publish, R.id.publish_red_package_count, "2");
        type(publish, R.id.publish_red_package_amount, "10");
        click(publish, R.id.publish_red_package_submit);
        // Five in the wallet against a ten-yuan packet is refused on the device before any
        // request, offering a recharge; its positive button starts WalletActivity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("余额不足，是否去充值？", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WalletActivity.class.getName(), nextStarted(publish).getComponent().getClassName());

        // 本地余额过时（比钱包多）：充值后主页加载了 100 元，随后在另一台设备上花掉了 95 元；服务器拒绝，余额不变
        server.store.payWithRecord(a, new BigDecimal("95"), "充值", "");
        openMain();
        publish(a, "95", 1, "另一台设备发的");
        click(publish, R.id.publish_red_package_submit);
        waitForMessage("余额不足，请先充值");
        assertEquals(0, new BigDecimal("5").compareTo(server.store.balance(a)));
    }

    @Test
    public void grabGetsAnAmountOnceAndShowsInGrabbedPackets() throws Exception {
        JSONObject a = newUser("大方的人", "20");
        String no = publish(a, "3.00", 2, "抢我");
        JSONObject b = newUser("抢红包的人", null);
        signIn(b);
        MainActivity main = openMain();
        final ListView lobby = list(main, R.id.my_red_package_list);
        assertEquals("抢我", text(row(lobby, 0), R.id.item_red_package_content));

        // 抢红包先分享，分享成功后领取
        grab(main, 0);
        shareTo(R.id.share_with_wei_xin);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layout_red_envelope_tv_money) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        BigDecimal got = server.store.balance(b);
        // The grab credits a positive amount to the grabber; the dialog prints it through Double,
        // so 1.50 shows as "1.5元".
        assertTrue(got.signum() > 0);
        assertEquals(Double.parseDouble(got.toPlainString()) + "元", ((TextView) result.findViewById(R.id.layout_red_envelope_tv_money)).getText().toString());
        BigDecimal left = BigDecimal.ZERO;
        // The packet's shares list holds what is left to grab; the grabbed amount plus the sum
        // left must equal the 3.00 published.
        for (Object share : (List<?>) RedPacketService.packet(server.store, no).get("shares")) {
            left = left.add((BigDecimal) share);
        }
        assertEquals(0, new BigDecimal("3.00").subtract(got).compareTo(left));

        // 第二次抢：代码的提示，不再分享
        int shares = JShareInterface.getStandInShares().size();
        grab(main, 0);
        assertEquals("你已经领取过红包了", lastMessage());
        // The number of shares JShareInterface recorded is unchanged, proving the second grab
        // started no share.
        assertEquals(shares, JShareInterface.getStandInShares().size());

        Intent intent = menu(main, "已抢红包");
        assertEquals(GrabAlreadyRedPackActivity.class.getName(), intent.getComponent().getClassName());
        GrabAlreadyRedPackActivity grabbed = open(GrabAlreadyRedPackActivity.class, intent);
        final ListView rows = list(grabbed, R.id.grab_already_red_package_list);
        waitFor(() -> count(rows) > 0);
        assertEquals("红包来自大方的人", text(row(rows, 0), R.id.item_grab_red_package_come_from));
        // The grabbed-packets row names the publisher and shows the amount with a plus sign in the
        // same Double form as the dialog.
        assertEquals("+" + Double.parseDouble(got.toPlainString()), text(row(rows, 0), R.id.item_grab_red_package_amount));
    }

    @Test
    public void anEmptiedPacketShowsAsDone() throws Exception {
        JSONObject a = newUser("只发一个", "5");
        String no = publish(a, "1.00", 1, "只有一个");
        // The single share is taken on the server, so the packet is empty before the signed-in
        // user sees it.
        RedPacketService.grab(server.store, newUser("手快的人", null), no);
        signIn(newUser("手慢的人", null));
        MainActivity main = openMain();
        assertEquals("只有一个", text(row(list(main, R.id.my_red_package_list), 0), R.id.item_red_package_content));
        PopupWindow before = latestPopup();
        grab(main, 0);
        assertEquals("红包已被抢完或已过期", lastMessage());
        // The same popup object as before the tap proves no share popup was opened for the empty
        // packet.
        assertTrue(before == latestPopup());
    }

    @Test
    public void shareSendsThePacketsCardAndCopiesItsLink() throws Exception {
        JSONObject a = newUser("分享的人", "10");
        String no = publish(a, "2.00", 2, "来分享");
        signIn(newUser("转发的人", null));
        MainActivity main = openMain();

        grab(main, 0);
        shareTo(R.id.share_with_click_copy_url);
        waitForMessage("已复制到粘贴板");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link must carry the packet's number as the redPacketNo parameter.
        assertTrue(url, url.contains("redPacketNo=" + no));

        // Clears the recorded shares so the QQ share is the first entry checked below.
        JShareInterface.clearStandInShares();
        grab(main, 0);
        shareTo(R.id.share_with_QQ);
        waitFor(() -> !JShareInterface.getStandInShares().isEmpty());
        JShareInterface.StandInShare share = JShareInterface.getStandInShares().get(0);
        assertEquals("QQ", share.platform);
        // The title is built from the publisher's nickname and the amount as published (2.00), the
        // text is the packet's content, and the link is the one copied above.
        assertEquals("分享的人发了2.00元红包，快来抢吧", share.title);
        assertEquals("来分享", share.text);
        assertEquals(url, share.url);
        // Image data is present; when the packet offers no picture the card uses the logo put on
        // the server before the class ran.
        assertNotNull(share.imageData);
        // 分享成功后照常领取
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layout_red_envelope_tv_money) != null);
    }

    @Test
    public void usersWithoutRedDiamondAtTheLimitAreOfferedIt() throws Exception {
        // the stand-in's limits: 5 packets an hour, 10 for red-diamond users
        JSONObject a = newUser("发很多", "5");
        List<String> earlier = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            earlier.add(publish(a, "0.10", 1, "早先的红包" + i));
        }
        // Published last, so this packet is row 0, the one every grab below taps.
        publish(a, "1.00", 2, "限额");
        JSONObject user = newUser("普通用户", null);
        // Five grabs within the hour bring the ordinary user exactly to the limit of 5.
        for (int i = 0; i < 5; i++) {
            RedPacketService.grab(server.store, user, earlier.get(i));
        }
        signIn(user);
        MainActivity main = openMain();

        grab(main, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("   普通用户每60分钟只能抢5个红包，开通红包钻每60分钟可以抢10个红包，是否立即开通红包钻",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RedDiamondActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // 红包钻用户到了自己的上限只得到提示：他开通了红包钻，这一小时抢满了 10 个；再次登录时加载
        user.put("isDiamond", "1");
        // Expiry 30 days ahead in milliseconds: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, past the
        // int range, hence the long literal 30L.
        user.put("diamondExpireDate", String.valueOf(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        // Five more grabs make 10 in the hour, the red-diamond user's limit, so only a toast is
        // expected.
        for (int i = 5; i < 10; i++) {
            RedPacketService.grab(server.store, user, earlier.get(i));
        }
        main = logInAgain(user);
        grab(main, 0);
        assertEquals("每60分钟只能抢10个红包", lastMessage());

        // 单位时间过去后照常抢，领取时重新计数
        RedPacketService.backdateGrabs(server.store, user.getString("uid"), 61 * 60 * 1000);
        main = openMain();
        UserMessage m = UserMessage.getInstance();
        long before = System.currentTimeMillis();
        grab(main, 0);
        shareTo(R.id.share_with_wei_xin);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layout_red_envelope_tv_money) != null);
        // The count restarts at 1 and the period's start is taken at this grab, no earlier than
        // the time read before tapping.
        assertEquals(1, m.getAlreadyObtainRedPackageCountUnitTime());
        assertTrue(m.getLastObtainPeriod() >= before);
    }

    @Test
    public void publishingWithAnEmptyAmountOrSharesBelowTheMinimumIsRefused() throws Exception {
        JSONObject a = newUser("没填金额", "50");
        signIn(a);
        openMain();
        PublishRedPackageActivity publish = open(PublishRedPackageActivity.class);
        type(publish, R.id.publish_red_package_count, "3");
        click(publish, R.id.publish_red_package_submit);
        List<String> shown = messages();
        // An empty amount yields two toasts in this order, so the last two shown are checked.
        assertEquals("请输入红包金额", shown.get(shown.size() - 2));
        assertEquals("红包数据不能为空", shown.get(shown.size() - 1));

        // 每个红包不得低于主页加载的最低金额 0.01 元：3 个至少 0.03 元
        type(publish, R.id.publish_red_package_amount, "0.02");
        click(publish, R.id.publish_red_package_submit);
        assertEquals("每个红包金额不得低于0.01元", lastMessage());
        assertFalse(publish.isFinishing());
        assertEquals(0, new BigDecimal("50").compareTo(server.store.balance(a)));
    }

    @Test
    public void publishingExactlyTheMinimumForEveryShareIsAccepted() throws Exception {
        JSONObject a = newUser("刚好够的人", "10");
        signIn(a);
        openMain();
        PublishRedPackageActivity publish = open(PublishRedPackageActivity.class);
        // 35 个红包，每个最低 0.01 元：0.35 元正好够
        type(publish, R.id.publish_red_package_count, "35");
        type(publish, R.id.publish_red_package_amount, "0.35");
        click(publish, R.id.publish_red_package_submit);
        waitForMessage("发布成功");
        // The 35 * 0.01 = 0.35 minimum passes, and 10 - 0.35 leaves 9.65.
        assertEquals(0, new BigDecimal("9.65").compareTo(server.store.balance(a)));
    }

    @Test
    public void grabTakesTheTappedPacketWhenTheListReloadsBeforeTheShare() throws Exception {
        JSONObject a = newUser("先发的人", "20");
        String no = publish(a, "3.00", 2, "先发的");
        signIn(newUser("抢先发的人", null));
        MainActivity main = openMain();
        final ListView lobby = list(main, R.id.my_red_package_list);
        // The tap sets up the share popup for row 0, the earlier packet.
        grab(main, 0);

        // 分享之前有人又发了红包，下拉刷新后它排在最前
        publish(newUser("后发的人", "20"), "3.00", 2, "后发的");
        pullDown((PullToRefreshSwipeListView) main.findViewById(R.id.my_red_package_list));
        waitFor(() -> "后发的".equals(text(row(lobby, 0), R.id.item_red_package_content)));

        shareTo(R.id.share_with_wei_xin);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layout_red_envelope_tv_money) != null);
        BigDecimal left = BigDecimal.ZERO;
        for (Object share : (List<?>) RedPacketService.packet(server.store, no).get("shares")) {
            left = left.add((BigDecimal) share);
        }
        // Less than 3.00 left in the earlier packet proves the grab went to the tapped packet, not
        // to the row now first in the reloaded list.
        assertTrue(left.compareTo(new BigDecimal("3.00")) < 0);
    }
}
