package com.weltano.moment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Main.Circle.Activity.CircleContentActivity2;
import com.weltano.moment.Main.Circle.Activity.CirclePreviewImgActivity;
import com.weltano.moment.Main.Circle.Activity.PlayVideoActivity;
import com.weltano.moment.Main.Circle.Activity.CommentCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;
import com.weltano.moment.Main.Circle.Activity.TipOffCircleActivity;
import com.weltano.moment.Main.Circle.Activity.UserCircleShareListActivity2;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Circle.Fragment.CommonCircleFragment;
import com.weltano.moment.Main.Circle.Fragment.ConnectionCircleFragment;
import com.weltano.moment.Main.Circle.Fragment.HomeCircleFragment01;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.MomentService;
import cn.jiguang.share.android.api.JShareInterface;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CircleTest extends AppTestBase {

    /**
     * setup() takes MainActivity through create, start and resume. The click then idles the main
     * looper so the circle tab's fragments are attached before child() looks for them.
     */
    private MainActivity openCircle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_circle);
        return main;
    }

    /** The circle page's child fragment of that class (Common = type 1, Connection = type 2) */
    private static <F extends Fragment> F child(MainActivity main, Class<F> type) {
        // Searches the top-level fragments for the circle page, then that page's own child
        // fragments, and returns the first of the given class. An AssertionError means the page or
        // the child is not attached yet.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeCircleFragment01) {
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) {
                        return type.cast(f);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView feedList(Fragment f) {
        // The list inside the pull-to-refresh wrapper holds the adapter and row views that the
        // tests read.
        return ((PullToRefreshSwipeListView) f.getView().findViewById(R.id.circle_share_list_view)).getRefreshableView();
    }

    @Test
    public void feedShowsPublishedPostsNewestFirst() throws Exception {
        // Author and reader are fresh users, and only the reader signs in, so the feed is read as
        // another user's posts.
        String author = CircleTestSupport.newUser(server, "作者甲");
        String me = CircleTestSupport.newUser(server, "读者乙");
        CircleTestSupport.publish(server, author, "第一条分享", null);
        CircleTestSupport.publish(server, author, "第二条分享", "http://img/a.jpg;http://img/b.jpg");
        CircleTestSupport.signIn(server, me);

        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        // At least two rows, since only the top two are checked. Newest first puts the post with
        // pictures at row 0.
        waitFor(() -> CircleTestSupport.dataCount(list) >= 2);
        List<View> rows = CircleTestSupport.rows(list);
        assertEquals("第二条分享", CircleTestSupport.text(rows.get(0), R.id.circle_share_content));
        assertEquals("第一条分享", CircleTestSupport.text(rows.get(1), R.id.circle_share_content));
        assertEquals("作者甲", CircleTestSupport.text(rows.get(0), R.id.circle_share_name));
    }

    @Test
    public void connectionsListShowsMyCirclesPostsPagedByMid() throws Exception {
        String stranger = CircleTestSupport.newUser(server, "路人丁");
        String me = CircleTestSupport.newUser(server, "读者戊");
        // three free posts a day each: four friends post the eleven
        String[] friends = new String[4];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = CircleTestSupport.newUser(server, "好友" + i);
            // Makes each of the four users a friend of the reader. The stranger gets no relation,
            // so the stranger's post must stay out of this list.
            server.store.relate("friend", me, friends[i], true);
        }
        for (int i = 1; i <= 11; i++) {
            // i % 4 assigns the posts to friends 1, 2, 3, 0, 1, and so on. Friends 1 to 3 post
            // three each (i = 1,5,9; 2,6,10; 3,7,11), and friend 0 posts two (i = 4, 8).
            CircleTestSupport.publish(server, friends[i % 4], "好友分享" + i, null);
        }
        CircleTestSupport.publish(server, stranger, "路人分享", null);
        CircleTestSupport.signIn(server, me);

        MainActivity main = openCircle();
        // Switches the circle page to the connections child before it is looked up.
        click(main, R.id.circle_partake);
        ConnectionCircleFragment page = child(main, ConnectionCircleFragment.class);
        final ListView list = feedList(page);
        // The first page holds exactly ten of the eleven friends' posts, with the newest, 好友分享11,
        // on top.
        waitFor(() -> CircleTestSupport.dataCount(list) == 10);
        assertEquals("好友分享11", CircleTestSupport.text(CircleTestSupport.rows(list).get(0), R.id.circle_share_content));

        PullToRefreshSwipeListView ptr = (PullToRefreshSwipeListView) page.getView().findViewById(R.id.circle_share_list_view);
        CircleTestSupport.pullUp(ptr);
        // Pulling up loads the next page, which adds only the remaining oldest post. An exact
        // count of 11 also shows that the stranger's post never joined the list.
        waitFor(() -> CircleTestSupport.dataCount(list) == 11);
        // Scrolls to the end so the oldest post's row is built and can be read.
        list.setSelection(list.getCount() - 1);
        List<View> rows = CircleTestSupport.rows(list);
        assertEquals("好友分享1", CircleTestSupport.text(rows.get(rows.size() - 1), R.id.circle_share_content));
    }

    /** Opens the feed as the signed-in user and taps "see the post" on the newest row */
    private CircleContentActivity2 openNewestPost() throws Exception {
        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        // Taps the newest row's link to its detail. The detail is then built from the intent
        // MainActivity recorded.
        CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_to_see_content).performClick();
        Intent next = nextStarted(main);
        assertEquals(CircleContentActivity2.class.getName(), next.getComponent().getClassName());
        CircleContentActivity2 detail = Robolectric.buildActivity(CircleContentActivity2.class, next).setup().get();
        // Waits until the content text is non-empty, meaning the loaded post is on screen.
        waitFor(() -> !CircleTestSupport.text(detail.findViewById(android.R.id.content), R.id.circle_share_content).isEmpty());
        return detail;
    }

    private static ListView commentList(CircleContentActivity2 detail) {
        // The detail's comments sit in a separate pull-to-refresh list from the post header.
        return ((PullToRefreshSwipeListView) detail.findViewById(R.id.circle_content_comment_list)).getRefreshableView();
    }

    @Test
    public void postDetailShowsTextPicturesAndComments() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者己");
        String commenter = CircleTestSupport.newUser(server, "评论者庚");
        String me = CircleTestSupport.newUser(server, "读者辛");
        // Three picture URLs joined by semicolons. The detail's nine-grid is expected to get one
        // child per URL.
        String mid = CircleTestSupport.publish(server, author, "三张图的分享", "http://img/1.jpg;http://img/2.jpg;http://img/3.jpg");
        CircleTestSupport.comment(server, commenter, mid, "说得好");
        CircleTestSupport.signIn(server, me);

        CircleContentActivity2 detail = openNewestPost();
        assertEquals("三张图的分享", CircleTestSupport.text(detail.findViewById(android.R.id.content), R.id.circle_share_content));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.circle_share_nine_grid_layout)).getChildCount());
        String comments = CircleTestSupport.listText(commentList(detail));
        // A comment row shows the commenter's name with a trailing colon, then the text. The
        // joined list text serves as the assertion message.
        assertTrue(comments, comments.contains("评论者庚:") && comments.contains("说得好"));
    }

    @Test
    public void aPostsSharersShowInThePost() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者离");
        String sharer = CircleTestSupport.newUser(server, "分享者坎");
        String me = CircleTestSupport.newUser(server, "读者艮");
        String mid = CircleTestSupport.publish(server, author, "被分享的分享", null);
        // The sharer's share is recorded straight through the server's API, and the success code
        // is required before the reader looks.
        com.alibaba.fastjson.JSONObject shared = new com.alibaba.fastjson.JSONObject();
        shared.put("mid", mid);
        shared.put("type", "2");
        assertEquals(Constant.SUCCESS_CODE, CircleTestSupport.call(server, sharer, "moment/share/shareSuccessForMoment/v1", shared).getIntValue("code"));
        CircleTestSupport.signIn(server, me);

        CircleContentActivity2 detail = openNewestPost();
        View sharers = detail.findViewById(R.id.circle_share_to_others_layout);
        // With one recorded share, the sharers section is shown and names the sharer.
        assertEquals(View.VISIBLE, sharers.getVisibility());
        assertTrue(CircleTestSupport.allText(detail.findViewById(R.id.circle_share_to_others_list)).contains("分享者坎"));
    }

    private static String header(CircleContentActivity2 detail, int id) {
        // Reads a view inside the detail's whole content view, which holds the post header with
        // its like and comment counts.
        return CircleTestSupport.text(detail.findViewById(android.R.id.content), id);
    }

    @Test
    public void likeShowsInFeedAndDetailAndASecondTapIsRefused() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者壬");
        String me = CircleTestSupport.newUser(server, "点赞者癸");
        CircleTestSupport.publish(server, author, "请点赞", null);
        CircleTestSupport.signIn(server, me);

        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_prise).performClick();
        waitForMessage("点赞成功");
        // The feed's count text reads " 1" with one leading space, while the detail header below
        // uses two spaces ("  1"). Both mean one like.
        waitFor(() -> " 1".equals(CircleTestSupport.text(CircleTestSupport.rows(list).get(0), R.id.circle_share_prise)));
        // The liker's nickname also appears in the row's like list once the row is redrawn.
        waitFor(() -> CircleTestSupport.allText(CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_prise_list)).contains("点赞者癸"));
        CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_prise).performClick();
        // A second like from the same user, in the feed and again in the detail, gets the
        // already-liked toast.
        waitForMessage("已经点过赞啦");

        CircleContentActivity2 detail = openNewestPost();
        assertEquals("  1", header(detail, R.id.circle_share_prise));
        detail.findViewById(R.id.circle_share_prise).performClick();
        waitForMessage("已经点过赞啦");
    }

    @Test
    public void commentReplyAndDeleteMyCommentInThePost() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者子");
        String other = CircleTestSupport.newUser(server, "评论者丑");
        String me = CircleTestSupport.newUser(server, "读者寅");
        String mid = CircleTestSupport.publish(server, author, "欢迎评论", null);
        CircleTestSupport.comment(server, other, mid, "先评一句");
        CircleTestSupport.signIn(server, me);
        CircleContentActivity2 detail = openNewestPost();
        final ListView comments = commentList(detail);

        // the inline box: a comment of mine
        detail.findViewById(R.id.circle_share_comment).performClick();
        // The tap above opens the inline box that holds this content field and the send button.
        type(detail, R.id.circle_share_comment_content, "我的评论");
        click(detail, R.id.circle_share_comment_send);
        waitForMessage("评论成功");
        waitFor(() -> CircleTestSupport.listText(comments).contains("我的评论"));
        // Two comments now: the other user's and mine.
        assertEquals("  2", header(detail, R.id.circle_share_comment));

        // a reply to the other's comment: shown as "me  other: text"
        CircleTestSupport.rowWith(comments, "先评一句").findViewById(R.id.item_comment_content).performClick();
        // Tapping another user's comment opens the same inline box, this time as a reply to that
        // comment.
        type(detail, R.id.circle_share_comment_content, "回复你");
        click(detail, R.id.circle_share_comment_send);
        waitForMessage("回复成功");
        waitFor(() -> CircleTestSupport.listText(comments).contains("回复你"));
        // The reply row puts the replier in the first name view and the addressee, with a colon,
        // in the second.
        View reply = CircleTestSupport.rowWith(comments, "回复你");
        assertEquals("读者寅", CircleTestSupport.text(reply, R.id.item_comment_name));
        assertEquals("评论者丑:", CircleTestSupport.text(reply, R.id.item_comment_name2));

        // tapping my own comment deletes it after the confirmation
        CircleTestSupport.rowWith(comments, "我的评论").findViewById(R.id.item_comment_content).performClick();
        // The tap on my own comment only asks first; confirming the dialog sends the delete.
        CircleTestSupport.confirmDialog();
        waitForMessage("删除评论成功");
        assertFalse(CircleTestSupport.listText(comments).contains("我的评论"));
        // Still two: the reply raised the count to three, and the deletion brought it back to two.
        assertEquals("  2", header(detail, R.id.circle_share_comment));

        // the comment screen sends a comment and hands it back with result 1111
        Intent intent = new Intent(detail, CommentCircleShareActivity.class).putExtra("id", mid).putExtra("position", "0");
        // The comment screen is built with the post id and the row position, which is passed as a
        // string.
        CommentCircleShareActivity screen = Robolectric.buildActivity(CommentCircleShareActivity.class, intent).setup().get();
        type(screen, R.id.circle_share_comment_content, "评论页的评论");
        click(screen, R.id.layout_actionbar_submit);
        waitFor(screen::isFinishing);
        assertEquals("评论成功", lastMessage());
        // The finished screen carries the result code, and its result intent carries the sent
        // text.
        assertEquals(Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE, Shadows.shadowOf(screen).getResultCode());
        assertEquals("评论页的评论", Shadows.shadowOf(screen).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者卯");
        String me = CircleTestSupport.newUser(server, "读者辰");
        String mid = CircleTestSupport.publish(server, author, "空评论", null);
        CircleTestSupport.signIn(server, me);

        CircleContentActivity2 detail = openNewestPost();
        detail.findViewById(R.id.circle_share_comment).performClick();
        // Blanks alone count as no comment.
        type(detail, R.id.circle_share_comment_content, "   ");
        click(detail, R.id.circle_share_comment_send);
        assertEquals("请输入评论内容", lastMessage());

        Intent intent = new Intent(detail, CommentCircleShareActivity.class).putExtra("id", mid).putExtra("position", "0");
        CommentCircleShareActivity screen = Robolectric.buildActivity(CommentCircleShareActivity.class, intent).setup().get();
        // Submitting with nothing typed gives this screen's own message and keeps it open.
        click(screen, R.id.layout_actionbar_submit);
        assertEquals("请说点什么吧", lastMessage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void shareARedEnvelopePostThenTheRewardShows() throws Exception {
        String author = CircleTestSupport.newUser(server, "发红包的");
        String me = CircleTestSupport.newUser(server, "分享者巳");
        String pic = CircleTestSupport.picture(server, "red.png");
        // One envelope worth 1.00 in total, so the first reader to claim it gets the whole amount.
        String mid = CircleTestSupport.publishRed(server, author, "分享领红包", pic, "1.00", 1);
        CircleTestSupport.signIn(server, me);
        // False here lets the share tips show first. The taken-envelope test sets true and gets no
        // tips.
        UserMessage.getInstance().setShareToOthersPup(false);
        // Clears recorded shares from earlier tests, so get(0) below is this test's share.
        JShareInterface.clearStandInShares();

        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        CircleTestSupport.rows(list).get(0).findViewById(R.id.share_to_others).performClick();
        // a red-envelope post first shows the tips; going on opens the share screen
        PopupWindow tips = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        tips.getContentView().findViewById(R.id.point_out_share_to_others).performClick();
        Intent toShare = nextStarted(main);
        assertEquals(ShareToOthresActivity.class.getName(), toShare.getComponent().getClassName());

        // the share screen shares the post to WeChat Moments by itself once its picture has loaded
        ShareToOthresActivity share = Robolectric.buildActivity(ShareToOthresActivity.class, toShare).setup().get();
        waitFor(share::isFinishing);
        JShareInterface.StandInShare shared = JShareInterface.getStandInShares().get(0);
        assertEquals("WechatMoments", shared.platform);
        assertEquals("分享领红包", shared.title);
        // The shared link names the post as id= followed by its mid.
        assertTrue(shared.url, shared.url.contains("id=" + mid));

        // then it asks for the envelope: the whole 1.00 is mine, and the feed shows it
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView money = ShadowDialog.getLatestDialog().findViewById(R.id.layout_red_envelope_tv_money);
        // The dialog shows the amount with one decimal place, so 1.00 appears as 1.0元.
        assertEquals("1.0元", money.getText().toString());
        // compareTo ignores scale, so a balance of either 1.0 or 1.00 passes.
        assertEquals(0, new BigDecimal("1.00").compareTo(server.store.balance(server.store.user(me))));
        // The server also records that this reader has shared the post.
        assertTrue(MomentService.hasShared(server.store, mid, me));
    }

    @Test
    public void reportAPostWithAReason() throws Exception {
        String author = CircleTestSupport.newUser(server, "被举报的");
        String me = CircleTestSupport.newUser(server, "举报者午");
        String mid = CircleTestSupport.publish(server, author, "可疑的分享", null);
        CircleTestSupport.signIn(server, me);

        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_tip_off).performClick();
        // The report menu is the latest popup window attached in the app.
        PopupWindow menu = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tip_off).performClick();
        Intent toReport = nextStarted(main);
        TipOffCircleActivity report = Robolectric.buildActivity(TipOffCircleActivity.class, toReport).setup().get();
        // The report screen is filled from the intent with the author's nickname and the post
        // text.
        assertEquals("被举报的", ((TextView) report.findViewById(R.id.tip_off_name)).getText().toString());
        assertEquals("可疑的分享", ((TextView) report.findViewById(R.id.tip_off_circle_content)).getText().toString());

        // no reason picked: refused on the screen
        click(report, R.id.tip_off_submit);
        assertEquals("请填写举报内容", lastMessage());

        // Picking the sexual-content reason is enough to submit. That reason is stored as the
        // report's reason text.
        click(report, R.id.tip_off_sexy_layout);
        click(report, R.id.tip_off_submit);
        waitFor(report::isFinishing);
        assertEquals("举报成功,等待客服审核", lastMessage());
        assertEquals("淫秽色情", MomentService.reports(server.store, mid).get(0).getString("reportReason"));

        // a second report of the same post is refused by the server
        TipOffCircleActivity again = Robolectric.buildActivity(TipOffCircleActivity.class, toReport).setup().get();
        // The second screen reuses the first intent, so it reports the same post as the same user.
        click(again, R.id.tip_off_others_layout);
        type(again, R.id.tip_off_input_content, "还是有问题");
        click(again, R.id.tip_off_submit);
        waitFor(again::isFinishing);
        assertEquals("举报失败", lastMessage());
        // The refused second report adds nothing on the server.
        assertEquals(1, MomentService.reports(server.store, mid).size());
    }

    @Test
    public void aPostsAvatarLeadsToThatUsersPosts() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者未");
        String other = CircleTestSupport.newUser(server, "旁人申");
        String me = CircleTestSupport.newUser(server, "读者酉");
        CircleTestSupport.publish(server, author, "作者的旧分享", null);
        CircleTestSupport.publish(server, other, "旁人的分享", null);
        // The posts go author, other, author, so the newest post is the author's. The first feed
        // row therefore leads to the author, whose list should hold two posts.
        CircleTestSupport.publish(server, author, "作者的新分享", null);
        CircleTestSupport.signIn(server, me);

        // Waits for at least the three new posts in the feed before tapping the first avatar.
        UserCircleShareListActivity2 posts = openFirstAuthorsPosts(author, 3);
        final ListView list = ((PullToRefreshSwipeListView) posts.findViewById(R.id.user_circle_share_list)).getRefreshableView();
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        List<View> rows = CircleTestSupport.rows(list);
        // Only the author's two posts appear, newest first; the other user's post is left out.
        assertEquals(2, rows.size());
        assertEquals("作者的新分享", CircleTestSupport.text(rows.get(0), R.id.circle_share_content));
        assertEquals("作者的旧分享", CircleTestSupport.text(rows.get(1), R.id.circle_share_content));
    }

    @Test
    public void aUsersPostsLoadMoreBelowTheFirstTen() throws Exception {
        String author = CircleTestSupport.newUser(server, "多产者");
        String me = CircleTestSupport.newUser(server, "翻页者");
        // 会员每天可发 8 条，今天分享过 3 次再多 3 条：11 条，翻到第二页
        server.store.user(author).put("isVip", "1");
        // After the author is marked a member on the server's record, three shares are recorded
        // for the author, each with an empty body.
        for (int i = 0; i < 3; i++) {
            CircleTestSupport.call(server, author, "moment/share/shareSuccessForMoment/v1", new JSONObject());
        }
        for (int i = 1; i <= 11; i++) {
            CircleTestSupport.publish(server, author, "第" + i + "条分享", null);
        }
        CircleTestSupport.signIn(server, me);

        // At least ten feed rows, so the author's newest post is on top.
        UserCircleShareListActivity2 posts = openFirstAuthorsPosts(author, 10);
        PullToRefreshSwipeListView pull = posts.findViewById(R.id.user_circle_share_list);
        final ListView list = pull.getRefreshableView();
        // Exactly ten on the first page; pulling up then adds the eleventh.
        waitFor(() -> CircleTestSupport.dataCount(list) == 10);
        CircleTestSupport.pullUp(pull);
        waitFor(() -> CircleTestSupport.dataCount(list) == 11);
        list.setSelection(list.getCount() - 1);
        // After scrolling to the end, the oldest post must be found among the rows.
        CircleTestSupport.rowWith(list, "第1条分享");
    }

    /** From the circle feed, the first post's avatar leads to its author's profile, and from there to the author's posts */
    private UserCircleShareListActivity2 openFirstAuthorsPosts(String author, int feedRows) throws Exception {
        MainActivity main = openCircle();
        final ListView feed = feedList(child(main, CommonCircleFragment.class));
        // The feed must show as many rows as the caller asks for before the first row's avatar is
        // tapped.
        waitFor(() -> CircleTestSupport.dataCount(feed) >= feedRows);
        CircleTestSupport.rows(feed).get(0).findViewById(R.id.circle_share_head).performClick();
        Intent toProfile = nextStarted(main);
        // The profile intent carries the tapped post's author as accid, which shows the first row
        // was the author's.
        assertEquals(author, toProfile.getStringExtra("accid"));
        OnesInformationActivity3 profile = Robolectric.buildActivity(OnesInformationActivity3.class, toProfile).setup().get();
        // Waits for the profile to show the author's nickname from the server before opening the
        // posts list.
        waitFor(() -> CircleTestSupport.allText(profile.findViewById(android.R.id.content)).contains(
                server.store.user(author).getString("nickname")));
        click(profile, R.id.information_user_circle_layout);
        Intent toPosts = nextStarted(profile);
        assertEquals(UserCircleShareListActivity2.class.getName(), toPosts.getComponent().getClassName());
        return Robolectric.buildActivity(UserCircleShareListActivity2.class, toPosts).setup().get();
    }

    @Test
    public void aPostsPicturesOpenFullScreen() throws Exception {
        String author = CircleTestSupport.newUser(server, "摄影者");
        String me = CircleTestSupport.newUser(server, "看图者");
        String pics = CircleTestSupport.picture(server, "p1.png") + ";" + CircleTestSupport.picture(server, "p2.png")
                + ";" + CircleTestSupport.picture(server, "p3.png");
        CircleTestSupport.publish(server, author, "三张照片", pics);
        CircleTestSupport.signIn(server, me);

        CircleContentActivity2 detail = openNewestPost();
        ((ViewGroup) detail.findViewById(R.id.circle_share_nine_grid_layout)).getChildAt(1).performClick();
        Intent toPreview = nextStarted(detail);
        assertEquals(CirclePreviewImgActivity.class.getName(), toPreview.getComponent().getClassName());
        CirclePreviewImgActivity preview = Robolectric.buildActivity(CirclePreviewImgActivity.class, toPreview).setup().get();
        // The tap was on the grid's second child (index 1). The title counts from one, so index 1
        // of 3 reads 2/3, and moving to index 2 reads 3/3.
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.layout_actionbar_title)).getText().toString());
        ViewPager pager = preview.findViewById(R.id.preview_view_pager);
        // The pager holds every picture, not only the tapped one, and starts on the tapped one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.layout_actionbar_title)).getText().toString());
        // tapping the picture closes the preview
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aVideoPostPlaysInThePlayer() throws Exception {
        String author = CircleTestSupport.newUser(server, "拍视频的");
        String me = CircleTestSupport.newUser(server, "看视频的");
        String frame = CircleTestSupport.picture(server, "frame.png");
        String video = server.root() + "/moment-video/moment/video/v1.mp4";
        CircleTestSupport.publishVideo(server, author, "一段视频", video, frame);
        CircleTestSupport.signIn(server, me);

        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        View row = CircleTestSupport.rows(list).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.circle_share_video_frame_layout).getVisibility());
        row.findViewById(R.id.circle_share_video_frame_layout).performClick();
        Intent toPlay = nextStarted(main);
        assertEquals(PlayVideoActivity.class.getName(), toPlay.getComponent().getClassName());
        // The player intent carries the video URL unchanged.
        assertEquals(video, toPlay.getStringExtra("video"));

        // The phone-state permission is granted before the player is built.
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, toPlay).setup().get();
        // Waits for the player to hide its img view, then expects the URL in the video view's
        // text.
        waitFor(() -> player.findViewById(R.id.img).getVisibility() == View.GONE);
        assertTrue(CircleTestSupport.allText(player.findViewById(R.id.video_view)).contains(video));
    }

    @Test
    public void feedButtonFiltersRedEnvelopePostsAndBlockedPostsStayOut() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者乾");
        String me = CircleTestSupport.newUser(server, "读者坤");
        CircleTestSupport.publish(server, author, "普通分享", null);
        String blocked = CircleTestSupport.publish(server, author, "被屏蔽的分享", null);
        // Blocked on the server with a reason, so the feed must never list this post.
        MomentService.block(server.store, blocked, "违规");
        // Two envelopes sharing 0.50.
        CircleTestSupport.publishRed(server, author, "红包分享", CircleTestSupport.picture(server, "f.png"), "0.50", 2);
        CircleTestSupport.signIn(server, me);

        MainActivity main = openCircle();
        Fragment page = child(main, CommonCircleFragment.class);
        final ListView list = feedList(page);
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        String all = CircleTestSupport.listText(list);
        assertTrue(all, all.contains("红包分享") && all.contains("普通分享"));
        assertFalse(all.contains("被屏蔽的分享"));

        // The floating button narrows the feed to envelope posts, and a second press shows all
        // posts again.
        page.getView().findViewById(R.id.suspend_main_button).performClick();
        waitFor(() -> !CircleTestSupport.listText(list).contains("普通分享"));
        assertTrue(CircleTestSupport.listText(list).contains("红包分享"));
        page.getView().findViewById(R.id.suspend_main_button).performClick();
        waitFor(() -> CircleTestSupport.listText(list).contains("普通分享"));
    }

    @Test
    public void anEnvelopeTakenMeanwhileShowsTheEmptyEnvelope() throws Exception {
        String author = CircleTestSupport.newUser(server, "发红包乙");
        String quick = CircleTestSupport.newUser(server, "手快的");
        String me = CircleTestSupport.newUser(server, "手慢的");
        // A single envelope of 0.30, so one claim empties it.
        String mid = CircleTestSupport.publishRed(server, author, "只有一个红包", CircleTestSupport.picture(server, "one.png"), "0.30", 1);
        CircleTestSupport.signIn(server, me);
        // this user has turned the share tips off
        UserMessage.getInstance().setShareToOthersPup(true);

        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        // someone else takes the only envelope while my feed still shows it open
        com.alibaba.fastjson.JSONObject take = new com.alibaba.fastjson.JSONObject();
        take.put("mid", mid);
        take.put("type", "2");
        // The other user claims the only envelope through the API while the reader's feed still
        // shows it.
        assertEquals(Constant.SUCCESS_CODE, CircleTestSupport.call(server, quick, "moment/share/getRedPacket/v1", take).getIntValue("code"));

        // With tips turned off, the share tap starts the share screen directly, with no popup in
        // between.
        CircleTestSupport.rows(list).get(0).findViewById(R.id.share_to_others).performClick();
        ShareToOthresActivity share = Robolectric.buildActivity(ShareToOthresActivity.class, nextStarted(main)).setup().get();
        waitFor(share::isFinishing);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.layout_red_envelope_tv_money);
        // The dialog reports the envelope empty, and the reader's balance stays at zero.
        assertEquals("哎呀!手慢啦,红包已经被抢完啦!", text.getText().toString());
        assertEquals(0, BigDecimal.ZERO.compareTo(server.store.balance(server.store.user(me))));
    }

    @Test
    public void commentFromTheFeedsCommentBox() throws Exception {
        String author = CircleTestSupport.newUser(server, "作者震");
        String me = CircleTestSupport.newUser(server, "读者巽");
        String mid = CircleTestSupport.publish(server, author, "在列表里评论", null);
        CircleTestSupport.signIn(server, me);

        MainActivity main = openCircle();
        final ListView list = feedList(child(main, CommonCircleFragment.class));
        waitFor(() -> CircleTestSupport.dataCount(list) > 0);
        CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_comment).performClick();
        // The feed's comment button opens a popup comment box rather than a separate screen.
        View box = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.EditText) box.findViewById(R.id.circle_share_comment_content)).setText("列表评论");
        box.findViewById(R.id.circle_share_comment_send).performClick();
        waitForMessage("评论成功");
        waitFor(() -> CircleTestSupport.allText(CircleTestSupport.rows(list).get(0).findViewById(R.id.circle_share_comment_list)).contains("列表评论"));
        // The row's comment count reads " 1" with one leading space, the same format as the feed's
        // like count.
        assertEquals(" 1", CircleTestSupport.text(CircleTestSupport.rows(list).get(0), R.id.circle_share_comment));
        // stored on the server: the post read afresh carries it
        com.alibaba.fastjson.JSONObject post = CircleTestSupport.call(server, me, "moment/share/getMoment/v4/" + mid, new com.alibaba.fastjson.JSONObject());
        // The new comment is first in the post's comments as the server returns them.
        assertEquals("列表评论", post.getJSONObject("data").getJSONArray("comments").getJSONObject(0).getString("comment"));
    }
}
