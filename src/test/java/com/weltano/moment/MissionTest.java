/*
 * Robolectric tests that drive the mission screens end to end against an in-process backend
 * server. Each test first seeds data directly: users with a starting balance, published missions,
 * accepts, submissions, reviews and forbids go through the MissionTestSupport helpers and
 * HTTP-style calls. Then it signs in the user whose view is under test, builds each activity with
 * the intent the previous screen started, and works the UI with the base class's click, type and
 * wait helpers. Results are checked in the UI and, where money or status is involved, in the
 * server's store through MissionService. The private helpers at the end are shared by the tests:
 * forbid, findByText, confirm and row.
 */
package com.weltano.moment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Main.MainActivity;
import com.luck.picture.lib.PictureSelector;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Main.Mission.Activity.AduitMissionActivity;
import com.weltano.moment.Main.Mission.Activity.AduitMissionFailActivity;
import com.weltano.moment.Main.Mission.Activity.AduitingOrSuccessMissionActivity;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Mission.Activity.AlreadyCloseMissionContentActivity;
import com.weltano.moment.Main.Mission.Activity.AlreadyGetMissionActivity;
import com.weltano.moment.Main.Mission.Activity.AlreadyPublishMissionContentActivity;
import com.weltano.moment.Main.Mission.Activity.PublishMissionDescActivity;
import com.weltano.moment.Main.Mission.Activity.AlreadyPublishMissionActivity2;
import com.weltano.moment.Main.Mission.Activity.RePublishMissionInfoActivity;
import com.weltano.moment.Main.Mission.Activity.RePublishMissionMoneyActivity;
import com.weltano.moment.Main.Mission.Activity.UntreatedMissionActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionFailedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionSuccessedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.NewMissionNeedAduitActivity;
import com.weltano.moment.Main.Mission.Activity.MissionBlackListActivity;
import com.weltano.moment.Main.Mission.Activity.MissionInfoActivity;
import com.weltano.moment.Main.Mission.Activity.TipOffMissionActivity;
import com.weltano.moment.Main.Mission.Activity.MissionTypeListActivity;
import com.weltano.moment.Main.Mission.Activity.SearchMissionActivity;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.weltano.moment.Main.Mission.Activity.PublishMissionInfoActivity;
import com.weltano.moment.Main.Mission.Activity.PublishMissionMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Collections;

import backend.MissionService;

import static com.weltano.moment.MissionTestSupport.publish;
import static com.weltano.moment.MissionTestSupport.signIn;
import static com.weltano.moment.MissionTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on the Robolectric runner, so activities, dialogs and popups are shadowed and the main
 * looper is idled by hand where queued work must run. The server, start, click, type, waitFor,
 * nextStarted and message helpers come from AppTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionTest extends AppTestBase {

    /**
     * Covers browsing the mission tags, opening one tag's paged list, paging to its end, and
     * searching by title with one hit and with none.
     */
    @Test
    public void browseTagsThenATagsMissionsThenSearch() throws Exception {
        // Two publishers are used because the twelve missions below exceed one user's hourly
        // publishing limit.
        JSONObject[] bosses = {user(server, "发布者甲", "100"), user(server, "发布者乙", "100")};
        for (int i = 1; i <= 12; i++) { // 每人每小时最多发布 10 个
            // The loop uses i % 2, so odd i goes to bosses[1] and even i to bosses[0]. That gives
            // six missions each, within the limit, with titles numbered 1 to 12 in publishing
            // order.
            publish(server, bosses[i % 2], "试玩任务" + i, "5", "1", 1);
        }
        // The browsing user starts with a balance of "0", since only publishing costs money.
        signIn(server, user(server, "接单者戊", "0"));

        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_mission_menu);
        final ViewPager tags = (ViewPager) main.findViewById(R.id.main_mission_tags);
        // The pager's first page is read only after its adapter is set and a child view exists,
        // because the tags arrive asynchronously.
        waitFor(() -> tags.getAdapter() != null && tags.getChildCount() > 0);
        GridView grid = (GridView) tags.getChildAt(0).findViewById(R.id.mission_banner_grid_view);
        // Position 4 of the first page's grid must be the tag these missions were published under;
        // the test checks the tag by name before clicking it.
        assertEquals("试玩体验", ((MissionBean) grid.getAdapter().getItem(4)).getName());
        // The click passes a null view with position and id both 4, which is enough for the grid's
        // item listener.
        grid.performItemClick(null, 4, 4);
        Intent open = nextStarted(main);
        assertEquals(MissionTypeListActivity.class.getName(), open.getComponent().getClassName());

        // The activity is built with the captured intent so that the chosen tag's extras reach it.
        MissionTypeListActivity list = Robolectric.buildActivity(MissionTypeListActivity.class, open).setup().get();
        final PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) list.findViewById(R.id.mission_type_list_view);
        final ListView rows = pull.getRefreshableView();
        // Header and footer views are subtracted so that only mission rows are counted. The first
        // page holds 10 of the 12 missions.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10);
        // The first row is the last one published, so the list is newest first.
        assertEquals("试玩任务12", ((MissionBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getTitle());
        // While more pages may exist, the list allows both pull directions.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        rows.setSelection(rows.getCount() - 1); // 滑到底（一次布局后生效），再上拉
        // The view is given a fixed 480x800 size so that the selection applies and the pull helper
        // has a laid-out view to drag.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        ConnectionsTestSupport.pullUp(pull, rows); // 下一页：createDate 早于最后一行的任务
        // The second page adds the remaining 2 rows, giving 10 + 2 = 12.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 12);
        // Row 11 is the oldest mission, which confirms ordering across the page boundary.
        assertEquals("试玩任务1", ((MissionBean) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 11)).getTitle());
        // Once the last page has arrived, pull-up is switched off and only pull-to-refresh from
        // the start remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        SearchMissionActivity search = start(SearchMissionActivity.class);
        // An exact title matches just one of the twelve missions, because no other title is equal
        // to or contains "试玩任务3".
        type(search, R.id.input_content, "试玩任务3");
        click(search, R.id.start_search);
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        type(search, R.id.input_content, "没有这种任务");
        click(search, R.id.start_search);
        // A query with no match shows a message and leaves the result list empty.
        waitForMessage("暂无符合的任务");
        assertEquals(0, found.getAdapter().getItemCount());
    }

    /**
     * A worker accepts a mission from its detail screen, lands in the accepted list, and cancels
     * the sign-up there.
     */
    @Test
    public void acceptFromDetailShowsInAcceptedThenCancel() throws Exception {
        JSONObject boss = user(server, "发布者丙", "100");
        String missionNo = publish(server, boss, "关注任务", "2", "0.5", 2);
        signIn(server, user(server, "接单者丁", "0"));

        // The detail screen loads the mission by the "missionNo" extra alone.
        Intent detail = new Intent().putExtra("missionNo", missionNo);
        MissionInfoActivity info = Robolectric.buildActivity(MissionInfoActivity.class, detail).setup().get();
        // Submitting before the title shows would act on a mission that has not loaded yet, so the
        // test waits for the title first.
        waitFor(() -> "关注任务".equals(((android.widget.TextView) info.findViewById(R.id.layout_mission_info_title)).getText().toString()));
        click(info, R.id.submit);
        // Accepting closes the detail screen, shows a success message, and starts the
        // accepted-missions list.
        waitFor(info::isFinishing);
        assertEquals("已成功接受此任务，快去完成吧~", lastMessage());
        Intent accepted = nextStarted(info);
        assertEquals(AlreadyGetMissionActivity.class.getName(), accepted.getComponent().getClassName());

        AlreadyGetMissionActivity mine = Robolectric.buildActivity(AlreadyGetMissionActivity.class, accepted).setup().get();
        final RecyclerView rows = (RecyclerView) mine.findViewById(R.id.recyclerView);
        // The row helper waits until row 0 is bound before its views are read.
        View first = row(rows, 0);
        assertEquals("关注任务", ((TextView) first.findViewById(R.id.item_content)).getText().toString());
        first.findViewById(R.id.item_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确认取消报名
        // Cancelling is confirmed once the row's state text changes after the server replies.
        waitFor(() -> "已取消报名".equals(((TextView) row(rows, 0).findViewById(R.id.item_state)).getText().toString()));
    }

    /**
     * Submits a step picture and a description for an accepted mission, then finds the mission
     * under review.
     */
    @Test
    public void submitStepPicturesGoesToReview() throws Exception {
        JSONObject boss = user(server, "发布者庚", "100");
        String missionNo = publish(server, boss, "下载注册任务", "1", "2", 3);
        JSONObject worker = user(server, "接单者辛", "0");
        JSONObject accept = new JSONObject();
        accept.put("missionNo", missionNo);
        accept.put("pubUid", boss.getString("uid"));
        accept.put("title", "下载注册任务");
        // The worker accepts through a direct server call before signing in, so the accepted list
        // already holds the mission when it opens.
        MissionTestSupport.call(server, worker, "mission/accept/v1", accept);
        signIn(server, worker);

        AlreadyGetMissionActivity mine = start(AlreadyGetMissionActivity.class);
        final RecyclerView rows = (RecyclerView) mine.findViewById(R.id.recyclerView);
        // The row's finish button opens the screen for an untreated mission.
        row(rows, 0).findViewById(R.id.item_to_finish_mission).performClick();
        Intent toDo = nextStarted(mine);
        assertEquals(UntreatedMissionActivity.class.getName(), toDo.getComponent().getClassName());

        // Storage and camera permissions are granted before the screen is built, so the
        // add-picture click below runs with both already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final UntreatedMissionActivity untreated = Robolectric.buildActivity(UntreatedMissionActivity.class, toDo).setup().get();
        // The step layout, with its add-picture button, appears only after the mission's steps
        // have loaded.
        waitFor(() -> untreated.findViewById(R.id.layout_mission_step_add_pic) != null);
        untreated.findViewById(R.id.layout_mission_step_add_pic).performClick();
        // The picture to return is set first. The intent the click started for a result is then
        // answered with RESULT_OK and a result built for that intent, as if a picture had been
        // chosen.
        PictureSelector.setStandInPicks(Collections.singletonList(MissionTestSupport.picture(untreated)));
        Intent pick = shadowOf(untreated).getNextStartedActivityForResult().intent;
        shadowOf(untreated).receiveResult(pick, Activity.RESULT_OK, PictureSelector.buildStandInResult(untreated, pick));
        type(untreated, R.id.add_mission_desc, "已下载并注册");
        click(untreated, R.id.submit);
        // Submitting needs the picture and the description, and it reports that the submission is
        // awaiting review.
        waitForMessage("提交任务成功,正在等待审核");

        // A fresh list is started, so the new state comes from the server rather than the earlier
        // screen.
        AlreadyGetMissionActivity again = start(AlreadyGetMissionActivity.class);
        final RecyclerView rows2 = (RecyclerView) again.findViewById(R.id.recyclerView);
        waitFor(() -> "审核中".equals(((TextView) row(rows2, 0).findViewById(R.id.item_state)).getText().toString()));
        row(rows2, 0).findViewById(R.id.item_layout).performClick();
        // Tapping an under-review row opens the screen shared by under-review and approved
        // missions.
        assertEquals(AduitingOrSuccessMissionActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /**
     * The publisher reviews two submissions, approving one and rejecting the other with a reason.
     * The approved worker is paid, and the rejected worker resubmits.
     */
    @Test
    public void reviewApprovesOneAndRejectsOneWhoMayResubmit() throws Exception {
        JSONObject boss = user(server, "发布者壬", "100");
        String missionNo = publish(server, boss, "问卷任务", "4", "1", 3);
        JSONObject done = user(server, "接单者癸", "0");
        JSONObject redo = user(server, "接单者子", "0");
        MissionTestSupport.acceptAndSubmit(server, done, boss, missionNo, "问卷已填好");
        MissionTestSupport.acceptAndSubmit(server, redo, boss, missionNo, "随便填的");
        signIn(server, boss);

        // The review screen gets a bean holding only the mission number, and position 0 as the
        // page to start on.
        MissionBean mission = new MissionBean();
        mission.setMissionNo(missionNo);
        Intent review = new Intent().putExtra("mission", mission).putExtra("position", 0);
        AduitMissionActivity aduit = Robolectric.buildActivity(AduitMissionActivity.class, review).setup().get();
        final ViewPager pages = (ViewPager) aduit.findViewById(R.id.aduit_mission_view_pager);
        // There is one pager page for each pending submission, so 2 here.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        click(aduit, R.id.aduit_mission_pass); // 先提交的排在前面
        waitForMessage("审核成功");
        // After an approval, the pager moves on to the next submission, at index 1.
        waitFor(() -> pages.getCurrentItem() == 1);
        click(aduit, R.id.aduit_mission_not_pass);
        // Rejecting opens a dialog in which a reason must be typed before the submit button is
        // pressed.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.aduit_mission_fail_reason)).setText("问卷没有填完");
        reason.findViewById(R.id.aduit_mission_submit).performClick();
        waitForMessage("任务已确认审核不通过");

        signIn(server, done);
        AlreadyGetMissionActivity doneList = start(AlreadyGetMissionActivity.class);
        final RecyclerView doneRows = (RecyclerView) doneList.findViewById(R.id.recyclerView);
        waitFor(() -> "已完成".equals(((TextView) row(doneRows, 0).findViewById(R.id.item_state)).getText().toString()));
        // The approved worker started at "0" and now holds 1.00 in the store. compareTo is used so
        // that the scale of the BigDecimal does not matter.
        assertEquals(0, new BigDecimal("1.00").compareTo(server.store.balance(done)));

        signIn(server, redo);
        AlreadyGetMissionActivity redoList = start(AlreadyGetMissionActivity.class);
        final RecyclerView redoRows = (RecyclerView) redoList.findViewById(R.id.recyclerView);
        // The rejected worker's row shows the failed state, and tapping it opens the screen for
        // failed submissions.
        waitFor(() -> "审核失败".equals(((TextView) row(redoRows, 0).findViewById(R.id.item_state)).getText().toString()));
        row(redoRows, 0).findViewById(R.id.item_layout).performClick();
        Intent failed = nextStarted(redoList);
        assertEquals(AduitMissionFailActivity.class.getName(), failed.getComponent().getClassName());
        // The same permission grant and picture result as in the submit test are repeated for the
        // resubmission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final AduitMissionFailActivity again = Robolectric.buildActivity(AduitMissionFailActivity.class, failed).setup().get();
        waitFor(() -> again.findViewById(R.id.layout_mission_step_add_pic) != null);
        again.findViewById(R.id.layout_mission_step_add_pic).performClick();
        PictureSelector.setStandInPicks(Collections.singletonList(MissionTestSupport.picture(again)));
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, PictureSelector.buildStandInResult(again, pick));
        type(again, R.id.add_mission_desc, "重新填完了");
        click(again, R.id.submit);
        waitForMessage("提交任务成功,正在等待审核");
    }

    /**
     * On the published list, the publisher pauses and resumes a mission, adds places, closes
     * another, and republishes it.
     */
    @Test
    public void publishedListPausesResumesAddsPlacesClosesAndRepublishes() throws Exception {
        JSONObject boss = user(server, "发布者丑", "100");
        // The boss starts with 100, and both publishes are paid from that balance before the app
        // opens.
        String first = publish(server, boss, "转发任务", "3", "1", 2);
        String second = publish(server, boss, "注册任务", "1", "2", 1);
        signIn(server, boss);
        MainActivity main = start(MainActivity.class);
        waitForRequests(); // 主页加载钱包余额
        click(main, R.id.main_mission_published);
        AlreadyPublishMissionActivity2 mine = Robolectric.buildActivity(AlreadyPublishMissionActivity2.class, nextStarted(main)).setup().get();
        final RecyclerView rows = (RecyclerView) mine.findViewById(R.id.recycler_view);
        // Row 0 is the mission published second, so this list is also newest first.
        assertEquals("注册任务", ((TextView) row(rows, 0).findViewById(R.id.item_title)).getText().toString());

        row(rows, 0).findViewById(R.id.item_to_stop_or_start).performClick();
        // Each toggle opens a confirm dialog, and the row's label flips only after the confirmed
        // request returns.
        confirm();
        waitFor(() -> "恢复".equals(((TextView) row(rows, 0).findViewById(R.id.item_to_stop_or_start)).getText().toString()));
        // The store records status "5" for the paused mission, and the label then offers resuming.
        assertEquals("5", MissionService.mission(server.store, second).getString("status"));
        row(rows, 0).findViewById(R.id.item_to_stop_or_start).performClick();
        confirm();
        waitFor(() -> "暂停".equals(((TextView) row(rows, 0).findViewById(R.id.item_to_stop_or_start)).getText().toString()));

        // Adding places opens a popup window, not a dialog, so its content view is taken from the
        // application's latest popup.
        row(rows, 0).findViewById(R.id.item_to_add_mission_num).performClick();
        View addNum = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) addNum.findViewById(R.id.add_mission_num_et)).setText("2");
        addNum.findViewById(R.id.add_mission_num_submit).performClick();
        // The remaining count rises by the 2 places added, and the cost of those places is taken
        // from the wallet, leaving the asserted 92.00.
        waitFor(() -> "剩3个".equals(((TextView) row(rows, 0).findViewById(R.id.item_remaining_num)).getText().toString()));
        assertEquals(0, new BigDecimal("92.00").compareTo(server.store.balance(boss)));

        // Row 1 is the mission published first. Closing it sets status "6" in the store, which is
        // checked there because the row text is not.
        row(rows, 1).findViewById(R.id.item_to_close_or_open).performClick();
        confirm();
        waitFor(() -> "6".equals(MissionService.mission(server.store, first).getString("status")));

        // Republishing starts the two-step publish flow pre-filled from the closed mission, whose
        // number is passed as the "missionNo" extra.
        row(rows, 1).findViewById(R.id.item_to_send_again).performClick();
        confirm();
        Intent again = nextStarted(mine);
        assertEquals(first, again.getStringExtra("missionNo"));
        RePublishMissionInfoActivity info = Robolectric.buildActivity(RePublishMissionInfoActivity.class, again).setup().get();
        waitFor(() -> "转发任务".equals(((TextView) info.findViewById(R.id.publish_mission_title)).getText().toString()));
        click(info, R.id.publish_mission_next);
        RePublishMissionMoneyActivity money = Robolectric.buildActivity(RePublishMissionMoneyActivity.class, nextStarted(info)).setup().get();
        type(money, R.id.mission_unit_money, "1");
        type(money, R.id.mission_total_people_num, "4");
        click(money, R.id.publish_mission);
        waitForMessage("发布任务成功");
        // Republishing creates a new mission rather than reopening the old one, so the publisher
        // now owns 3.
        assertEquals(3, MissionService.missionsBy(server.store, boss.getString("uid")).size());
    }

    /**
     * Reports a mission, checks that a second report is refused, then removes a forbidden worker
     * through the blacklist's swipe menu.
     */
    @Test
    public void reportAMissionThenRemoveAUserFromTheMissionBlacklist() throws Exception {
        JSONObject boss = user(server, "发布者寅", "100");
        String missionNo = publish(server, boss, "体验任务", "5", "3", 2);
        JSONObject worker = user(server, "接单者卯", "0");
        signIn(server, worker);
        MissionInfoActivity info = Robolectric.buildActivity(MissionInfoActivity.class, new Intent().putExtra("missionNo", missionNo)).setup().get();
        waitFor(() -> "体验任务".equals(((TextView) info.findViewById(R.id.layout_mission_info_title)).getText().toString()));
        click(info, R.id.tip_off_mission);
        TipOffMissionActivity tipOff = Robolectric.buildActivity(TipOffMissionActivity.class, nextStarted(info)).setup().get();
        final ListView kinds = (ListView) tipOff.findViewById(R.id.choose_tip_off_type_list);
        // The report kinds load asynchronously, and four are expected.
        waitFor(() -> kinds.getAdapter().getCount() == 4);
        // Submitting before a kind is chosen is refused with a prompt, and nothing is sent.
        click(tipOff, R.id.submit_mission_tip_off);
        assertEquals("请先选择举报类型", lastMessage());
        // The kind list is opened through its layout before item 0 is clicked.
        click(tipOff, R.id.choose_tip_off_type_layout);
        kinds.performItemClick(null, 0, 0); // 虚假任务
        type(tipOff, R.id.tip_off_content_et, "截图对不上");
        click(tipOff, R.id.submit_mission_tip_off);
        waitForMessage("举报成功");
        assertTrue(tipOff.isFinishing());
        // A new detail screen for the same mission refuses a second report from the same user.
        MissionInfoActivity again = Robolectric.buildActivity(MissionInfoActivity.class, new Intent().putExtra("missionNo", missionNo)).setup().get();
        waitFor(() -> "体验任务".equals(((TextView) again.findViewById(R.id.layout_mission_info_title)).getText().toString()));
        click(again, R.id.tip_off_mission);
        assertEquals("您已举报过此任务,不能重复举报", lastMessage());

        // The publisher forbids the worker on the server with status "0", so the blacklist opens
        // with one row.
        forbid(boss, worker, "0");
        signIn(server, boss);
        MissionBlackListActivity blacks = start(MissionBlackListActivity.class);
        final RecyclerView rows = (RecyclerView) blacks.findViewById(R.id.recyclerView);
        final SwipeMenuLayout first = (SwipeMenuLayout) row(rows, 0);
        // The remove button is found by its text, and its parent is used as the clickable view.
        View removeButton = (View) findByText(first, "移除黑名单").getParent();
        // The row is scrolled by the width of the menu container, which opens the right-side menu
        // as a swipe would.
        first.scrollTo(((View) removeButton.getParent()).getWidth(), 0); // 左滑出菜单
        assertTrue(first.isRightMenuOpen());
        removeButton.performClick();
        // The main looper is idled so that the confirm dialog is shown before it is fetched. That
        // dialog is the support library's AlertDialog, hence the cast.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // The store no longer lists the worker as forbidden for this publisher.
        assertFalse(MissionService.isForbidden(server.store, boss.getString("uid"), worker.getString("uid")));
    }

    /**
     * Opens the three screens reached from notices (approved, rejected and new submission) and
     * checks that each loads its mission.
     */
    @Test
    public void noticeScreensShowTheirMission() throws Exception {
        JSONObject boss = user(server, "发布者辰", "100");
        String missionNo = publish(server, boss, "分享任务", "3", "1", 3);
        JSONObject passed = user(server, "接单者巳", "0");
        JSONObject failed = user(server, "接单者午", "0");
        JSONObject waiting = user(server, "接单者未", "0");
        MissionTestSupport.acceptAndSubmit(server, passed, boss, missionNo, "已分享");
        MissionTestSupport.acceptAndSubmit(server, failed, boss, missionNo, "没分享");
        MissionTestSupport.acceptAndSubmit(server, waiting, boss, missionNo, "分享了");
        // Each acceptance number is looked up from the server, because the notice screens take it
        // as an extra along with the mission number.
        String passedNo = MissionTestSupport.missionAccNo(server, passed, missionNo);
        String failedNo = MissionTestSupport.missionAccNo(server, failed, missionNo);
        // One submission is reviewed with "3" and an empty reason, the other with "4" and a reason
        // that the rejected screen must show.
        MissionTestSupport.review(server, boss, missionNo, passedNo, "3", "");
        MissionTestSupport.review(server, boss, missionNo, failedNo, "4", "没有分享截图");

        signIn(server, passed);
        final MissionSuccessedActivity success = Robolectric.buildActivity(MissionSuccessedActivity.class,
                new Intent().putExtra("missionNo", missionNo).putExtra("missionAccNo", passedNo)).setup().get();
        waitFor(() -> "分享任务".equals(((TextView) success.findViewById(R.id.layout_mission_info_title)).getText().toString()));

        signIn(server, failed);
        final MissionFailedActivity failure = Robolectric.buildActivity(MissionFailedActivity.class,
                new Intent().putExtra("missionNo", missionNo).putExtra("missionAccNo", failedNo)).setup().get();
        waitFor(() -> "分享任务".equals(((TextView) failure.findViewById(R.id.layout_mission_info_title)).getText().toString()));
        assertEquals("失败理由：没有分享截图", ((TextView) failure.findViewById(R.id.layout_mission_info_fail_reason)).getText().toString());

        // Only the third worker's submission is still pending, so the publisher's notice review
        // screen has a single page.
        signIn(server, boss);
        NewMissionNeedAduitActivity review = Robolectric.buildActivity(NewMissionNeedAduitActivity.class,
                new Intent().putExtra("missionNo", missionNo).putExtra("missionAccNo", MissionTestSupport.missionAccNo(server, waiting, missionNo))).setup().get();
        final ViewPager pages = (ViewPager) review.findViewById(R.id.aduit_mission_view_pager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
    }

    /**
     * Opens the detail screens for an open published mission, a closed one, a mission under
     * review, and the publish description screen.
     */
    @Test
    public void detailScreensOfPublishedClosedAndSubmittedMissionsOpen() throws Exception {
        JSONObject boss = user(server, "发布者申", "100");
        String open = publish(server, boss, "点赞任务", "2", "0.5", 2);
        String closed = publish(server, boss, "旧任务", "6", "1", 1);
        JSONObject close = new JSONObject();
        close.put("missionNo", closed);
        // "6" is the same operate value that closed a mission through the UI in the published-list
        // test.
        close.put("operate", "6");
        MissionTestSupport.expectOk(MissionTestSupport.call(server, boss, "mission/block/v1", close));
        JSONObject worker = user(server, "接单者酉", "0");
        MissionTestSupport.acceptAndSubmit(server, worker, boss, open, "赞过了");

        signIn(server, boss);
        final AlreadyPublishMissionContentActivity content = Robolectric.buildActivity(AlreadyPublishMissionContentActivity.class, new Intent().putExtra("missionNo", open)).setup().get();
        waitFor(() -> "点赞任务".equals(((TextView) content.findViewById(R.id.layout_mission_info_title)).getText().toString()));
        // The publisher's avatar on his own mission opens his profile screen.
        click(content, R.id.layout_mission_info_head); // 自己的头像：我的资料
        Intent toMyInfo = nextStarted(content);
        assertEquals(MyInformationsActivity.class.getName(), toMyInfo.getComponent().getClassName());
        // The profile screen is built only to check that it opens from that intent.
        Robolectric.buildActivity(MyInformationsActivity.class, toMyInfo).setup();
        final AlreadyCloseMissionContentActivity closedContent = Robolectric.buildActivity(AlreadyCloseMissionContentActivity.class, new Intent().putExtra("missionNo", closed)).setup().get();
        waitFor(() -> "旧任务".equals(((TextView) closedContent.findViewById(R.id.layout_mission_info_title)).getText().toString()));
        // The description screen is started with no extras and only has to open.
        start(PublishMissionDescActivity.class);

        signIn(server, worker);
        MissionBean submitted = new MissionBean();
        submitted.setMissionNo(open);
        // The under-review screen takes a bean with only the mission number, under the
        // "missionInfo" extra.
        final AduitingOrSuccessMissionActivity auditing = Robolectric.buildActivity(AduitingOrSuccessMissionActivity.class, new Intent().putExtra("missionInfo", submitted)).setup().get();
        waitFor(() -> "点赞任务".equals(((TextView) auditing.findViewById(R.id.layout_mission_info_title)).getText().toString()));
    }

    /**
     * Paging the review pager right and back while the next batch is still loading must add that
     * batch once.
     */
    @Test
    public void reviewPagerLoadsTheNextBatchOnceWhenPagedBackAndForth() throws Exception {
        JSONObject boss = user(server, "发布者戌", "100");
        // Five places are published so that all five submissions below fit.
        String missionNo = publish(server, boss, "评论任务", "4", "1", 5);
        for (int i = 0; i < 5; i++) {
            MissionTestSupport.acceptAndSubmit(server, user(server, "接单者" + i, "0"), boss, missionNo, "评论好了");
        }
        signIn(server, boss);
        MissionBean mission = new MissionBean();
        mission.setMissionNo(missionNo);
        AduitMissionActivity aduit = Robolectric.buildActivity(AduitMissionActivity.class, new Intent().putExtra("mission", mission).putExtra("position", 0)).setup().get();
        final ViewPager pages = (ViewPager) aduit.findViewById(R.id.aduit_mission_view_pager);
        // The first batch shows 3 of the 5 pending submissions.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        aduit.findViewById(R.id.go_to_right).performClick(); // 倒数第二页：取下一批
        aduit.findViewById(R.id.go_to_right).performClick();
        aduit.findViewById(R.id.go_to_left).performClick(); // 下一批还没到，又回到倒数第二页
        // Once every request has returned, the count is 3 + 2 = 5. A second load of the same batch
        // would make it 7.
        waitForRequests();
        assertEquals(5, pages.getAdapter().getCount());
    }

    /**
     * Pulling up on the search results before any search has run must leave the screen open and
     * the list empty.
     */
    @Test
    public void searchPulledUpBeforeSearchingStaysOpen() throws Exception {
        signIn(server, user(server, "接单者亥", "0"));
        SearchMissionActivity search = start(SearchMissionActivity.class);
        type(search, R.id.input_content, "试玩");
        View pull = search.findViewById(R.id.refreshLayout);
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // The drag goes from y 700 to y 100, an upward pull on a view laid out at 480x800.
        ConnectionsTestSupport.drag(pull, 700, 100); // 还没点搜索就上拉
        assertFalse(search.isFinishing());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * A pull-to-refresh on the blacklist must drop a worker whom the server no longer lists as
     * forbidden.
     */
    @Test
    public void blacklistRefreshDropsAUserAllowedAgainElsewhere() throws Exception {
        JSONObject boss = user(server, "发布者亥", "100");
        JSONObject worker = user(server, "接单者午", "0");
        forbid(boss, worker, "0");
        signIn(server, boss);
        MissionBlackListActivity blacks = start(MissionBlackListActivity.class);
        final RecyclerView rows = (RecyclerView) blacks.findViewById(R.id.recyclerView);
        // The row is awaited so that the list has loaded its one entry before the server changes.
        row(rows, 0);
        // Status "1" allows the worker again, on the server only, so the screen is now out of
        // date.
        forbid(boss, worker, "1"); // 在另一台手机上解除了禁止
        View pull = blacks.findViewById(R.id.refreshLayout);
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // The drag goes from y 100 to y 700, a downward pull that refreshes from the start.
        ConnectionsTestSupport.drag(pull, 100, 700); // 下拉刷新
        waitForMessage("暂无黑名单数据");
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** The publisher forbids the worker from his missions ("0") or allows him again ("1") on the stand-in */
    private void forbid(JSONObject boss, JSONObject worker, String status) throws Exception {
        JSONObject forbid = new JSONObject();
        forbid.put("blackUid", worker.getString("uid"));
        forbid.put("status", status);
        MissionTestSupport.expectOk(MissionTestSupport.call(server, boss, "mission/forbid/v1", forbid));
    }

    /** The view in the tree whose text is the given one (a swipe menu button) */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the positive button of the latest confirm dialog */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at the adapter position, once the list has laid it out */
    private static View row(final RecyclerView rows, final int position) throws Exception {
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > position);
        // Scrolling matters for positions beyond the first screen, which would otherwise never get
        // a holder.
        rows.scrollToPosition(position);
        waitFor(() -> {
            if (rows.findViewHolderForAdapterPosition(position) == null) {
                //no frame may come while the list waits: lay it out as a frame would
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
            }
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Publishes through the two screens: a missing title is refused, a cost above the wallet is
     * refused, and a valid publish is paid from the wallet.
     */
    @Test
    public void publishInTwoStepsPaysFromTheWalletAndRefusesEmptyTitleAndShortBalance() throws Exception {
        // The wallet starts at 10 so that 20 places fail and 8 succeed.
        JSONObject boss = user(server, "发布者己", "10");
        signIn(server, boss);
        MainActivity main = start(MainActivity.class);
        waitForRequests(); // 主页加载钱包余额 10 元
        click(main, R.id.main_mission_menu);
        final ViewPager tags = (ViewPager) main.findViewById(R.id.main_mission_tags);
        // The publish button is pressed only after the tag pager's adapter is set.
        waitFor(() -> tags.getAdapter() != null);
        click(main, R.id.main_mission_publish);
        PublishMissionInfoActivity info = Robolectric.buildActivity(PublishMissionInfoActivity.class, nextStarted(main)).setup().get();
        GridView kinds = (GridView) info.findViewById(R.id.publish_mission_tag_list);
        kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.industry_tv).performClick(); // 关注点赞
        type(info, R.id.publish_mission_step_desc, "关注后截图");
        click(info, R.id.publish_mission_next);
        // Without a title, the next step is refused with a prompt.
        assertEquals("请填写任务标题", lastMessage());

        type(info, R.id.publish_mission_title, "关注公众号");
        type(info, R.id.publish_mission_content, "关注即可");
        click(info, R.id.publish_mission_next);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 没有示例图，继续发布
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMoney = nextStarted(info);
        assertEquals(PublishMissionMoneyActivity.class.getName(), toMoney.getComponent().getClassName());

        PublishMissionMoneyActivity money = Robolectric.buildActivity(PublishMissionMoneyActivity.class, toMoney).setup().get();
        type(money, R.id.mission_unit_money, "1");
        type(money, R.id.mission_total_people_num, "20");
        click(money, R.id.publish_mission);
        // Twenty places at 1 each cost 20, which is more than the 10 in the wallet, so a recharge
        // dialog is shown and nothing is published.
        assertEquals("余额不足，是否去充值？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(MissionService.missionsBy(server.store, boss.getString("uid")).isEmpty());

        type(money, R.id.mission_total_people_num, "8");
        click(money, R.id.publish_mission);
        waitForMessage("发布任务成功");
        JSONObject published = MissionService.missionsBy(server.store, boss.getString("uid")).get(0);
        assertEquals("关注公众号", published.getString("title"));
        // The tag clicked at grid position 1 is stored on the mission with catgId "2".
        assertEquals("2", published.getString("catgId"));
        // Eight places at 1 each leave 10 - 8 = 2.00.
        assertEquals(0, new BigDecimal("2.00").compareTo(server.store.balance(boss)));
    }
}
