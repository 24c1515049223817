/*
 * Drives the app's publishing features end to end under Robolectric against the inherited test
 * server. Each test signs a user in and seeds posts or products through server endpoints. It then
 * walks real activities by clicking views, and checks toasts, dialogs and the server's stored data
 * afterwards. Robolectric only records the intents a screen starts, so each next activity is built
 * by hand from that intent, and results flow back through returnResult. The private helpers locate
 * the feed fragment, open the publish form, goods bank and my-posts list, and read posts back.
 * Tests rely on waitFor polling until asynchronous loads or requests settle before asserting.
 */
package com.weltano.moment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Main.Circle.Activity.PublishCircleActivity4;
import com.weltano.moment.Main.Circle.Fragment.CommonCircleFragment;
import com.weltano.moment.Main.Circle.Fragment.HomeCircleFragment01;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.View.NineGridTestLayout;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.weltano.moment.Main.Circle.Activity.AduitCircleFailContentActivity;
import com.weltano.moment.Main.Circle.Activity.CircleProductsShopActivity;
import com.weltano.moment.Main.Circle.Activity.MyCircleListActivity2;
import com.weltano.moment.Main.Circle.Activity.PlayVideoActivity;
import com.weltano.moment.Main.Circle.Activity.ReeditCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.RepostCircleShareActivity;
import com.weltano.moment.Main.Circle.Adapter.MyShareListAdapter2;
import com.weltano.moment.Main.Me.Activity.AddGoodsActivity;
import com.weltano.moment.Main.Me.Activity.GoodsBankActivity;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.MomentService;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestBase {

    /**
     * Builds MainActivity through create, start and resume, and lets the requests it fires at
     * startup finish before switching to the circle tab; the feed helpers below assume this has
     * run.
     */
    private MainActivity openCircle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRequests();
        click(main, R.id.main_tab_circle);
        return main;
    }

    /**
     * Finds the feed two levels deep: first the HomeCircleFragment01 page among the activity's
     * fragments, then the first CommonCircleFragment among that page's child fragments. If no
     * match is found it throws AssertionError, failing the calling test rather than returning
     * null.
     */
    private static CommonCircleFragment feed(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeCircleFragment01) {
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (f instanceof CommonCircleFragment) {
                        return (CommonCircleFragment) f;
                    }
                }
            }
        }
        throw new AssertionError("no feed");
    }

    /**
     * The feed view is a pull-to-refresh wrapper; the rows themselves live in the ListView
     * returned by getRefreshableView, which is what the row helpers read.
     */
    private static ListView feedList(MainActivity main) {
        return ((PullToRefreshSwipeListView) feed(main).getView().findViewById(R.id.circle_share_list_view)).getRefreshableView();
    }

    /** From the circle page's "+" to the publish form */
    private PublishCircleActivity4 openPublish(MainActivity main) {
        click(main, R.id.circle_add_share);
        // The tap only records an intent; the form is built from that same intent so any extras
        // the circle page put on it reach the form.
        Intent next = nextStarted(main);
        assertEquals(PublishCircleActivity4.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PublishCircleActivity4.class, next).setup().get();
    }

    /** Picks pictures through the grid's "+" and the picker */
    private static void pickPictures(PublishCircleActivity4 form, String... paths) {
        // Storage and camera are granted before any tap so the pick path can run.
        PublishTestSupport.grantStorageAndCamera();
        RecyclerView grid = form.findViewById(R.id.recycler);
        // The add cell is the grid's last item: with no pictures yet the count is 1 and position 0
        // is tapped; after two picks the count would be 3 and the same cell sits at position 2.
        PublishTestSupport.tapCell(grid, grid.getAdapter().getItemCount() - 1);
        PublishTestSupport.clickInPopup(R.id.choose_pic);
        // Hands the given file paths back to the form as the picker's result.
        PublishTestSupport.answerPicker(form, paths);
    }

    @Test
    public void publishTextWithTwoPicturesShowsAtTheTopOfTheFeed() throws Exception {
        // The flag true marks a VIP and "0" is the wallet balance; a plain post needs no money.
        String me = PublishTestSupport.signedIn(server, "发布者", true, "0");
        MainActivity main = openCircle();
        PublishCircleActivity4 form = openPublish(main);
        type(form, R.id.circle_share_content, "今天的两张图");
        pickPictures(form, PublishTestSupport.devicePicture(0xffff0000), PublishTestSupport.devicePicture(0xff00ff00));
        RecyclerView grid = form.findViewById(R.id.recycler);
        // Two picked pictures plus the trailing add cell give 3 items.
        assertEquals(3, grid.getAdapter().getItemCount());

        click(form, R.id.publish_circle_submit);
        // Submitting uploads and posts asynchronously, and the form finishes once the post is
        // accepted, so waiting for isFinishing covers the whole upload and publish.
        waitFor(form::isFinishing);
        assertEquals("发布成功", lastMessage());

        // Reads the newest post back by id; pic and scalePic are semicolon-joined URL lists, so
        // two pictures split into two entries each.
        JSONObject post = CircleTestSupport.call(server, me, "moment/share/getMoment/v4/" + CircleTestSupport.latestMid(server, me), new JSONObject()).getJSONObject("data");
        String[] pics = post.getString("pic").split(";");
        String[] scaled = post.getString("scalePic").split(";");
        assertEquals(2, pics.length);
        assertEquals(2, scaled.length);
        for (String url : pics) {
            // Each picture URL must resolve to a file the server actually received, proving the
            // upload ran and not only the publish call.
            assertNotNull("uploaded " + url, server.file(url));
        }
        // the feed, refreshed, shows it first with both pictures
        final ListView list = feedList(main);
        PullToRefreshSwipeListView ptr = (PullToRefreshSwipeListView) feed(main).getView().findViewById(R.id.circle_share_list_view);
        // A pull-down is needed because the feed loaded before the post existed; the wait then
        // requires the new text on the first row, since the refresh is asynchronous.
        CircleTestSupport.pullDown(ptr);
        waitFor(() -> CircleTestSupport.dataCount(list) > 0
                && "今天的两张图".equals(CircleTestSupport.text(CircleTestSupport.rows(list).get(0), R.id.circle_share_content)));
        View top = CircleTestSupport.rows(list).get(0);
        NineGridTestLayout nine = top.findViewById(R.id.circle_share_nine_grid_layout);
        // The nine-grid layout holds one child per picture, so 2 confirms both pictures reached
        // the feed row.
        assertEquals(2, nine.getChildCount());
    }
    /** A product of uid in the goods bank, through the save endpoint */
    private static void seedProduct(String uid, String name, String url, String pic) throws Exception {
        // The same picture is stored as both full and scaled image. The assertion message is the
        // raw response, so a failed save shows the server's reply.
        JSONObject p = new JSONObject();
        p.put("productName", name);
        p.put("productUrl", url);
        p.put("productPic", pic);
        p.put("productScalePic", pic);
        JSONObject r = CircleTestSupport.call(server, uid, "moment/product/save/v1", p);
        assertEquals(r.toJSONString(), Constant.SUCCESS_CODE, r.getIntValue("code"));
    }

    private static JSONObject newestPost(String uid) throws Exception {
        // latestMid supplies the id of uid's latest post, which getMoment v4 expands; only its
        // data object is returned.
        return CircleTestSupport.call(server, uid, "moment/share/getMoment/v4/" + CircleTestSupport.latestMid(server, uid), new JSONObject()).getJSONObject("data");
    }

    /** From the publish form to the goods bank in "choose" mode, with its first page loaded */
    private static GoodsBankActivity openGoodsBank(PublishCircleActivity4 form) throws Exception {
        click(form, R.id.publish_circle_choose_goods);
        // The bank is started for a result, so its intent comes from
        // getNextStartedActivityForResult; returnResult later matches this recorded request to
        // route the chosen product back to the form.
        Intent toBank = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(GoodsBankActivity.class.getName(), toBank.getComponent().getClassName());
        return Robolectric.buildActivity(GoodsBankActivity.class, toBank).setup().get();
    }

    private static GridView goodsGrid(GoodsBankActivity bank) {
        return ((PullToRefreshGridView) bank.findViewById(R.id.goods_bank_list)).getRefreshableView();
    }

    private static View goodsCell(GoodsBankActivity bank, int position) {
        GridView grid = goodsGrid(bank);
        // Asks the adapter for a fresh cell at position instead of a laid-out child of the grid,
        // so the cell is available whatever the grid has rendered.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void publishWithAProductFromTheGoodsBankAndARedEnvelopeAfterTheWalletCheck() throws Exception {
        // The user starts with 5.00 in the wallet, loaded by the main page; the envelope amounts
        // below are chosen around it.
        String me = PublishTestSupport.signedIn(server, "带货人", true, "5.00");
        String pic = CircleTestSupport.picture(server, "cup.png");
        seedProduct(me, "保温杯", pic, pic);
        MainActivity main = openCircle();
        PublishCircleActivity4 form = openPublish(main);
        GoodsBankActivity bank = openGoodsBank(form);
        // One seeded product plus the bank's add cell make 2 items; waiting on that count means
        // the first page has loaded.
        waitFor(() -> goodsGrid(bank).getAdapter() != null && goodsGrid(bank).getAdapter().getCount() == 2);
        goodsCell(bank, 0).findViewById(R.id.item_goods_bank_img).performClick();
        // Tapping a product asks for confirmation; the positive button selects it and closes the
        // bank, as checked next.
        PublishTestSupport.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(bank.isFinishing());
        returnResult(form, bank);
        assertEquals("保温杯", ((TextView) form.findViewById(R.id.publish_circle_goods_name)).getText().toString());

        type(form, R.id.circle_share_content, "红包加商品");
        // 0.03 split over 4 envelopes is 0.0075 each, under the 0.01 minimum, so submission is
        // refused with that message.
        type(form, R.id.publish_circle_red_envelope_money, "0.03");
        type(form, R.id.publish_circle_red_envelope_count, "4");
        click(form, R.id.publish_circle_submit);
        assertEquals("每个红包金额不得低于0.01元", lastMessage());
        // 6.00 over 4 envelopes is 1.50 each, which passes the minimum but exceeds the 5.00
        // balance, so a recharge dialog appears and the form stays open.
        type(form, R.id.publish_circle_red_envelope_money, "6.00");
        type(form, R.id.publish_circle_red_envelope_count, "4");
        click(form, R.id.publish_circle_submit);
        // 6 元大于主页加载的余额 5 元：先去充值
        assertEquals("余额不足，是否去充值？", PublishTestSupport.dialogMessage());
        assertFalse(form.isFinishing());

        // 2.00 over the same 4 envelopes is 0.50 each and within the balance, so this submit goes
        // through.
        type(form, R.id.publish_circle_red_envelope_money, "2.00");
        click(form, R.id.publish_circle_submit);
        waitFor(form::isFinishing);
        assertEquals("发布成功", lastMessage());
        JSONObject post = newestPost(me);
        assertEquals("保温杯", post.getString("productName"));
        assertEquals("1", post.getString("isRedPacketMoment"));
        // The wallet drops from 5.00 by the 2.00 envelope to 3.00; compareTo ignores scale, so 3.0
        // and 3.00 count as equal.
        assertEquals(0, new java.math.BigDecimal("3.00").compareTo(server.store.balance(server.store.user(me))));
    }

    @Test
    public void publishAVideoThatPlaysInTheFeed() throws Exception {
        String me = PublishTestSupport.signedIn(server, "拍客", true, "0");
        MainActivity main = openCircle();
        PublishCircleActivity4 form = openPublish(main);
        type(form, R.id.circle_share_content, "一段小视频");
        String clip = PublishTestSupport.deviceVideo();
        // A 16 by 9 frame is registered for the clip at time 1, so the app's frame extraction gets
        // a bitmap for the cover.
        android.graphics.Bitmap still = android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip, 1L, still);
        PublishTestSupport.grantStorageAndCamera();
        RecyclerView grid = form.findViewById(R.id.recycler);
        // With no media chosen yet, position 0 is the grid's only cell, the add cell.
        PublishTestSupport.tapCell(grid, 0);
        PublishTestSupport.clickInPopup(R.id.choose_video);
        PublishTestSupport.answerPicker(form, clip);
        // “正在处理视频”：等处理完再发布
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Notes how many uploads the video upload client has already seen, so get(before) below
        // reads the one made by this submit and not an earlier one.
        int before = VODUploadClientImpl.getStandInUploads().size();
        click(form, R.id.publish_circle_submit);
        waitFor(form::isFinishing);
        assertEquals("发布成功", lastMessage());

        // 视频和封面都到了替身服务器
        UploadFileInfo up = VODUploadClientImpl.getStandInUploads().get(before);
        // The object named by endpoint, bucket and object key must exist on the test server, so
        // the video upload really reached it.
        assertNotNull(server.file("http://" + up.getEndpoint() + "/" + up.getBucket() + "/" + up.getObject()));
        JSONObject post = newestPost(me);
        assertNotNull(server.file(post.getString("videoFrame")));
        // The stored video URL must point at the video host and end with the same object key,
        // tying the post to the uploaded file; the message shows the actual URL on failure.
        assertTrue(post.getString("video"), post.getString("video").matches("http://moment-video\\.127\\.0\\.0\\.1:\\d+/" + up.getObject()));

        final ListView list = feedList(main);
        CircleTestSupport.pullDown((PullToRefreshSwipeListView) feed(main).getView().findViewById(R.id.circle_share_list_view));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0
                && "一段小视频".equals(CircleTestSupport.text(CircleTestSupport.rows(list).get(0), R.id.circle_share_content)));
        // Tapping the row's video frame starts the player, whose "video" extra must equal the
        // post's URL.
        CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_video_frame_layout).performClick();
        Intent toPlay = nextStarted(main);
        assertEquals(PlayVideoActivity.class.getName(), toPlay.getComponent().getClassName());
        assertEquals(post.getString("video"), toPlay.getStringExtra("video"));
    }

    @Test
    public void theQuotaChecksBlockAUserOverTheDailyLimit() throws Exception {
        // 非 VIP：3 条免费发完，再发要付费
        String plain = PublishTestSupport.signedIn(server, "普通用户", false, "0");
        // Three posts through the server use up a non-VIP's free daily quota before the app opens.
        for (int i = 0; i < 3; i++) {
            CircleTestSupport.publish(server, plain, "免费" + i, null);
        }
        MainActivity main = openCircle();
        // The first tap triggers loading the quota; the wait confirms the limit 3 reached
        // UserMessage, and the following nextStarted discards what that tap started so the second
        // tap is judged on its own.
        click(main, R.id.circle_add_share);
        waitFor(() -> UserMessage.getInstance().getPublishCircleMaxTimes() == 3);
        nextStarted(main);
        click(main, R.id.circle_add_share);
        // With the quota known, the second tap starts nothing and shows a dialog offering VIP or a
        // paid post.
        assertNull(nextStarted(main));
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.version_info_content);
        assertEquals("您好，您今日免费发布次数已用完，开通VIP每日增加5次发布机会，或付费发布（每条1.0元）", text.getText().toString());

        // VIP：8 条全部用完
        String vip = PublishTestSupport.signedIn(server, "会员用户", true, "0");
        // A VIP gets 3 free posts plus 5 more, 8 in all; eight posts exhaust it, and the dialog
        // text then only says the day's posts are used up.
        for (int i = 0; i < 8; i++) {
            CircleTestSupport.publish(server, vip, "会员" + i, null);
        }
        // A fresh MainActivity makes the circle page load for the newly signed-in VIP.
        MainActivity again = openCircle();
        click(again, R.id.circle_add_share);
        waitFor(() -> UserMessage.getInstance().getPublishCircleMaxTimes() == 8);
        nextStarted(again);
        click(again, R.id.circle_add_share);
        assertNull(nextStarted(again));
        text = ShadowDialog.getLatestDialog().findViewById(R.id.version_info_content);
        assertEquals("您今日发圈次数已用完", text.getText().toString());
    }

    @Test
    public void aUserPastTheFreePostsPaysForOneFromTheWallet() throws Exception {
        // The 2.00 balance covers the 1.0 fee per paid post named in the quota dialog.
        String me = PublishTestSupport.signedIn(server, "付费发布者", false, "2.00");
        for (int i = 0; i < 3; i++) {
            CircleTestSupport.publish(server, me, "免费" + i, null);
        }
        MainActivity main = openCircle();
        click(main, R.id.circle_add_share);
        waitFor(() -> UserMessage.getInstance().getPublishCircleMaxTimes() == 3);
        nextStarted(main);
        click(main, R.id.circle_add_share);
        // The dialog's edit view is the paid-post entry; clicking it starts the publish form
        // directly.
        TextView pay = ShadowDialog.getLatestDialog().findViewById(R.id.version_info_edit);
        assertEquals("付费发布", pay.getText().toString());
        pay.performClick();
        Intent next = nextStarted(main);
        assertEquals(PublishCircleActivity4.class.getName(), next.getComponent().getClassName());
        PublishCircleActivity4 form = Robolectric.buildActivity(PublishCircleActivity4.class, next).setup().get();
        type(form, R.id.circle_share_content, "付费的一条");
        click(form, R.id.publish_circle_submit);
        // 非 VIP 先看到开通 VIP 的提示，仍可直接提交
        PublishTestSupport.clickInPopup(R.id.point_out_to_submit);
        waitFor(form::isFinishing);
        assertEquals("发布成功", lastMessage());
        assertEquals("付费的一条", newestPost(me).getString("content"));
        // 2.00 minus the 1.00 fee leaves 1.00.
        assertEquals(0, new java.math.BigDecimal("1.00").compareTo(server.store.balance(server.store.user(me))));
    }

    /** From the publish form to my posts, loaded */
    private MyCircleListActivity2 openMyPosts(MainActivity main, int expected) throws Exception {
        // Reaches my posts through the publish form's button, builds the list from the recorded
        // intent, then waits until its adapter reports exactly expected items.
        PublishCircleActivity4 form = openPublish(main);
        click(form, R.id.choose_already_publishing_circle);
        Intent toMine = nextStarted(form);
        assertEquals(MyCircleListActivity2.class.getName(), toMine.getComponent().getClassName());
        MyCircleListActivity2 mine = Robolectric.buildActivity(MyCircleListActivity2.class, toMine).setup().get();
        RecyclerView list = mine.findViewById(R.id.my_circle_list_recycle_view);
        waitFor(() -> list.getAdapter() != null && ((MyShareListAdapter2) list.getAdapter()).getAdapterItemCount() == expected);
        return mine;
    }

    @Test
    public void myPostsListDeleteOneAndPublishOneAgain() throws Exception {
        String me = PublishTestSupport.signedIn(server, "我自己", true, "0");
        CircleTestSupport.publish(server, me, "旧的一条", null);
        CircleTestSupport.publish(server, me, "要删的一条", null);
        MyCircleListActivity2 mine = openMyPosts(openCircle(), 2);
        RecyclerView list = mine.findViewById(R.id.my_circle_list_recycle_view);
        // Newest first, so the post published second is row 0.
        assertEquals("要删的一条", CircleTestSupport.text(PublishTestSupport.bound(list, 0).itemView, R.id.my_circle_content));

        PublishTestSupport.bound(list, 0).itemView.findViewById(R.id.my_circle_delete).performClick();
        PublishTestSupport.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // The success message marks the server delete as done, after which one row remains.
        waitForMessage("删除成功");
        assertEquals(1, ((MyShareListAdapter2) list.getAdapter()).getAdapterItemCount());
        assertEquals("旧的一条", CircleTestSupport.text(PublishTestSupport.bound(list, 0).itemView, R.id.my_circle_content));

        PublishTestSupport.bound(list, 0).itemView.findViewById(R.id.my_circle_send_again).performClick();
        // Idling the main looper lets send-again show its confirmation dialog before the positive
        // button is looked up.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PublishTestSupport.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // Sending again from my posts closes the list once the post is published.
        waitFor(mine::isFinishing);
        assertEquals("发布成功", lastMessage());
        JSONObject q = new JSONObject();
        q.put("userId", me);
        q.put("page", "1");
        q.put("size", "10");
        com.alibaba.fastjson.JSONArray rows = CircleTestSupport.call(server, me, "moment/share/listByUser/v4", q).getJSONArray("data");
        // The deleted post stays gone, so the user's posts are the old one and its republished
        // copy; both carry the same text, so row 0 matches whichever comes first.
        assertEquals(2, rows.size());
        assertEquals("旧的一条", rows.getJSONObject(0).getString("content"));
    }

    @Test
    public void aRedEnvelopePostPublishedAgainCarriesTheChangedEnvelope() throws Exception {
        // A non-VIP with 50 in the wallet, enough for the envelopes below.
        String me = PublishTestSupport.signedIn(server, "发红包的", false, "50");
        JSONObject body = new JSONObject();
        body.put("content", "带红包的一条");
        body.put("proxy", "2");
        JSONObject red = new JSONObject();
        red.put("amount", "10");
        red.put("count", "2");
        body.put("redPacketDto", red);
        // The post with a 10 over 2 envelope is created directly through the publish endpoint.
        CircleTestSupport.call(server, me, "moment/share/publishMoment/v3", body);
        MyCircleListActivity2 mine = openMyPosts(openCircle(), 1);
        RecyclerView list = mine.findViewById(R.id.my_circle_list_recycle_view);

        PublishTestSupport.bound(list, 0).itemView.findViewById(R.id.my_circle_send_again).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PublishTestSupport.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // As a non-VIP the user first sees the VIP prompt; its submit button continues, and
        // sendagain_to_revise then opens the envelope fields for editing.
        PublishTestSupport.clickInPopup(R.id.point_out_to_submit);
        click(mine, R.id.sendagain_to_revise);
        type(mine, R.id.my_circle_red_encelope_money, "6");
        type(mine, R.id.my_circle_red_encelope_number, "3");
        // the user typed there, so the field holds the focus
        Shadows.shadowOf(mine).setCurrentFocus(mine.findViewById(R.id.my_circle_red_encelope_number));
        // The new envelope, 6 over 3 (2.00 each), replaces 10 over 2; the server reports the
        // amount with two decimals, hence "6.00".
        click(mine, R.id.my_circle_confirm_release);
        waitFor(mine::isFinishing);
        JSONObject post = newestPost(me);
        assertEquals("6.00", post.getString("amount"));
        assertEquals("3", post.getString("count"));
    }

    @Test
    public void tappingAPostInMyPostsOpensIt() throws Exception {
        String me = PublishTestSupport.signedIn(server, "看自己的", true, "0");
        String mid = CircleTestSupport.publish(server, me, "点开看看", null);
        MyCircleListActivity2 mine = openMyPosts(openCircle(), 1);
        RecyclerView list = mine.findViewById(R.id.my_circle_list_recycle_view);

        // Tapping the row's layout starts the detail page with the post id in circle_id.
        PublishTestSupport.bound(list, 0).itemView.findViewById(R.id.layout).performClick();
        Intent next = nextStarted(mine);
        assertNotNull(next);
        assertEquals(com.weltano.moment.Main.Circle.Activity.CircleContentActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(mid, next.getStringExtra("circle_id"));
    }

    @Test
    public void aPostsProductOpensItsShopPage() throws Exception {
        String me = PublishTestSupport.signedIn(server, "店主", true, "0");
        String pic = CircleTestSupport.picture(server, "shoe.png");
        // Here the product link is a shop URL, which the buy button must open later.
        seedProduct(me, "跑鞋", "http://shop.example/shoe", pic);
        JSONObject products = CircleTestSupport.call(server, me, "moment/product/list/v1", new JSONObject());
        JSONObject body = new JSONObject();
        body.put("content", "新到的鞋");
        body.put("proxy", "2");
        // The first listed product's id ties the new post to it, again through the publish
        // endpoint.
        body.put("productId", products.getJSONArray("data").getJSONObject(0).getString("id"));
        CircleTestSupport.call(server, me, "moment/share/publishMoment/v3", body);

        MyCircleListActivity2 mine = openMyPosts(openCircle(), 1);
        RecyclerView list = mine.findViewById(R.id.my_circle_list_recycle_view);
        PublishTestSupport.bound(list, 0).itemView.findViewById(R.id.my_circle_share_product_layout).performClick();
        Intent toShop = nextStarted(mine);
        assertEquals(CircleProductsShopActivity.class.getName(), toShop.getComponent().getClassName());
        CircleProductsShopActivity shop = Robolectric.buildActivity(CircleProductsShopActivity.class, toShop).setup().get();
        assertEquals("跑鞋", ((TextView) shop.findViewById(R.id.circle_products_name)).getText().toString());
        click(shop, R.id.circle_products_buy);
        // The buy button starts an intent whose data is the product URL saved above.
        Intent toBuy = nextStarted(shop);
        assertEquals("http://shop.example/shoe", toBuy.getDataString());
    }

    @Test
    public void repostAPostWithMyTextAndReeditAndRepublishOne() throws Exception {
        String author = CircleTestSupport.newUser(server, "原作者");
        // The author publishes before the feed opens, so its first load already has this post on
        // top and no pull-down is needed.
        CircleTestSupport.publish(server, author, "值得转发的分享", null);
        String me = PublishTestSupport.signedIn(server, "转发者", true, "0");
        MainActivity main = openCircle();
        final ListView list = feedList(main);
        waitFor(() -> CircleTestSupport.dataCount(list) > 0
                && "值得转发的分享".equals(CircleTestSupport.text(CircleTestSupport.rows(list).get(0), R.id.circle_share_content)));
        CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_repost).performClick();
        Intent toRepost = nextStarted(main);
        assertEquals(RepostCircleShareActivity.class.getName(), toRepost.getComponent().getClassName());
        RepostCircleShareActivity repost = Robolectric.buildActivity(RepostCircleShareActivity.class, toRepost).setup().get();
        type(repost, R.id.circle_share_repost_content, "说得好");
        click(repost, R.id.layout_actionbar_submit);
        waitFor(repost::isFinishing);
        assertEquals("转发分享成功", lastMessage());
        JSONObject mine = newestPost(me);
        // A repost keeps the original text in content and stores the reposter's words in
        // shareFeeling.
        assertEquals("说得好", mine.getString("shareFeeling"));
        assertEquals("值得转发的分享", mine.getString("content"));

        // 重新编辑我的一条分享后再发布
        CircleTestSupport.publish(server, me, "写错的分享", null);
        // The server JSON is mapped onto the CircleShare bean and passed in the circle_share
        // extra, so the edit page starts prefilled with the old text.
        com.weltano.moment.Bean.CircleShare cs = com.alibaba.fastjson.JSON.parseObject(newestPost(me).toJSONString(), com.weltano.moment.Bean.CircleShare.class);
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), ReeditCircleShareActivity.class);
        toEdit.putExtra("circle_share", cs);
        ReeditCircleShareActivity edit = Robolectric.buildActivity(ReeditCircleShareActivity.class, toEdit).setup().get();
        assertEquals("写错的分享", ((EditText) edit.findViewById(R.id.circle_share_content)).getText().toString());
        type(edit, R.id.circle_share_content, "改好的分享");
        click(edit, R.id.publish_circle_submit);
        waitFor(edit::isFinishing);
        assertEquals("发布成功", lastMessage());
        assertEquals("改好的分享", newestPost(me).getString("content"));
    }

    @Test
    public void aBlockedPostsPageShowsTheReason() throws Exception {
        String me = PublishTestSupport.signedIn(server, "被屏蔽的人", true, "0");
        String mid = CircleTestSupport.publish(server, me, "违规的分享", null);
        // MomentService.block marks the post blocked on the server with the given reason.
        MomentService.block(server.store, mid, "含有违规内容");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AduitCircleFailContentActivity.class);
        intent.putExtra("shareId", mid);
        intent.putExtra("reason", "含有违规内容");
        AduitCircleFailContentActivity page = Robolectric.buildActivity(AduitCircleFailContentActivity.class, intent).setup().get();
        // The reason comes straight from the intent extra, so it can be checked at once; the post
        // body loads asynchronously, hence the wait scanning all text on the page.
        assertEquals("含有违规内容", ((TextView) page.findViewById(R.id.aduit_circle_fail_reason)).getText().toString());
        waitFor(() -> CircleTestSupport.allText(page.findViewById(android.R.id.content)).contains("违规的分享"));
    }

    @Test
    public void goodsBankAddWithAPictureEditDeleteAndPickOne() throws Exception {
        String me = PublishTestSupport.signedIn(server, "库管", true, "0");
        MainActivity main = openCircle();
        PublishCircleActivity4 form = openPublish(main);
        GoodsBankActivity bank = openGoodsBank(form);
        // A new user has no products; the empty message shows the first load finished with only
        // the add cell in the grid.
        waitForMessage("暂无商品数据");

        String shopUrl = CircleTestSupport.picture(server, "shop-page.png");
        for (String name : new String[]{"茶叶", "茶杯"}) {
            // The add cell sits last, at count - 1; tapping it starts AddGoods for a result.
            goodsCell(bank, goodsGrid(bank).getAdapter().getCount() - 1).findViewById(R.id.item_goods_bank_img).performClick();
            Intent toAdd = Shadows.shadowOf(bank).getNextStartedActivityForResult().intent;
            assertEquals(AddGoodsActivity.class.getName(), toAdd.getComponent().getClassName());
            AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, toAdd).setup().get();
            PublishTestSupport.grantStorageAndCamera();
            click(add, R.id.add_goods_img);
            PublishTestSupport.answerPicker(add, PublishTestSupport.devicePicture(0xff3366cc));
            type(add, R.id.add_goods_name, name);
            type(add, R.id.add_goods_url, shopUrl);
            click(add, R.id.add_goods_submit);
            waitFor(add::isFinishing);
            assertEquals("添加商品成功", lastMessage());
            returnResult(bank, add);
            // After the first add the grid holds one product plus the add cell (2), after the
            // second two products plus it (3).
            final int count = name.equals("茶叶") ? 2 : 3;
            waitFor(() -> goodsGrid(bank).getAdapter().getCount() == count);
        }
        JSONObject products = CircleTestSupport.call(server, me, "moment/product/list/v1", new JSONObject());
        String picUrl = products.getJSONArray("data").getJSONObject(0).getString("productPic");
        // The first listed product's picture must exist on the server, showing AddGoods uploaded
        // it.
        assertNotNull("uploaded " + picUrl, server.file(picUrl));

        // 编辑：勾选“茶叶”（较早的，在第二格）后删除
        click(bank, R.id.edit_goods);
        assertEquals("删除", ((TextView) bank.findViewById(R.id.edit_goods)).getText().toString());
        // Newest first, so the older tea product is cell 1.
        goodsCell(bank, 1).findViewById(R.id.item_goods_bank_cb).performClick();
        click(bank, R.id.edit_goods);
        PublishTestSupport.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // Two products minus the deleted one, plus the add cell, give 2.
        waitFor(() -> goodsGrid(bank).getAdapter().getCount() == 2);

        // 选“茶杯”用于发布
        goodsCell(bank, 0).findViewById(R.id.item_goods_bank_img).performClick();
        PublishTestSupport.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        returnResult(form, bank);
        assertEquals("茶杯", ((TextView) form.findViewById(R.id.publish_circle_goods_name)).getText().toString());
    }

    @Test
    public void theBackKeyAsksBeforeLeavingTheForm() throws Exception {
        PublishTestSupport.signedIn(server, "按返回的", true, "0");
        PublishCircleActivity4 form = openPublish(openCircle());
        type(form, R.id.circle_share_content, "还没写完");
        // A full back press, down then up, goes through dispatchKeyEvent; idling afterwards lets
        // the confirmation dialog show while the form stays open.
        form.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("是否退出发布圈", PublishTestSupport.dialogMessage());
        assertFalse(form.isFinishing());
    }

    @Test
    public void publishingWithNoTextAndNoPictureIsRefused() throws Exception {
        PublishTestSupport.signedIn(server, "空发布", true, "0");
        PublishCircleActivity4 form = openPublish(openCircle());
        // With no text and no picture the submit is refused at once with the fill-in message, and
        // the form stays open.
        click(form, R.id.publish_circle_submit);
        assertEquals("请填写分享内容", lastMessage());
        assertFalse(form.isFinishing());
    }

    /** Hands the finished activity's result to the one that started it */
    private static void returnResult(android.app.Activity caller, android.app.Activity finished) {
        // Robolectric does not pass results between activities itself; receiveResult matches the
        // finished activity's intent to the caller's recorded start-for-result request and
        // delivers code and data to it, then idling runs any UI updates that posts.
        org.robolectric.shadows.ShadowActivity s = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
