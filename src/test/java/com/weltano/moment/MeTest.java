/*
 * Robolectric UI tests for the signed-in user's own area: profile editing, password change,
 * settings, real-name identification, industry tags, blacklist, referrals, drawer navigation and
 * withdrawal. Each test creates a user record in server.store, signs in, drives real activities
 * through click and type, then checks both the screen and the record the server changed. Child
 * screens follow one order: tap the row, open the activity it started, submit, wait until it
 * finishes, then hand its result back to the parent with returnResult. Picker flows need
 * permissions granted and the picked file queued before the tap.
 */
package com.weltano.moment;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Me.Activity.AboutUsActivity;
import com.weltano.moment.Main.Me.Activity.NewUserNeedReadActivity;
import com.weltano.moment.Main.Me.Activity.TotalIncomeActivity;
import com.weltano.moment.Main.Me.Activity.TotalVipActivity;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import com.weltano.moment.Main.Me.Activity.MyReferencesActivity2;
import backend.PartnerService;
import com.weltano.moment.Main.Me.Activity.BlackListActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import android.widget.ListView;
import com.weltano.moment.Main.Me.Activity.AddIndustryActivity;
import com.weltano.moment.Main.Me.Activity.IndustryListActivity;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.weltano.moment.Main.Me.Activity.AuditIdentifyFailActivity;
import com.weltano.moment.Main.Me.Activity.IdentifyActivity;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Main.Me.Activity.ModifyUserPwdActivity;
import com.weltano.moment.Main.Me.Activity.SettingActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoAddressActivity;
import com.weltano.moment.Main.Me.Activity.WalletWithdrawActivity;
import com.weltano.moment.Bean.UserPreferences;
import com.weltano.moment.Utils.UserMessage;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nimlib.sdk.StandInImServer;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import backend.UserService;
import java.util.Arrays;
import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.weltano.moment.MeTestSupport.newUser;
import static com.weltano.moment.MeTestSupport.open;
import static com.weltano.moment.MeTestSupport.returnResult;
import static com.weltano.moment.MeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Unqualified helpers such as start, click, type, waitFor, waitForMessage, lastMessage,
 * nextStarted and the server field are inherited from AppTestBase; newUser, signIn, open and
 * returnResult come from MeTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestBase {

    /**
     * Casts the view, so an id that is not a TextView throws ClassCastException, and an id missing
     * from the layout fails with a NullPointerException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Edits one text field of the profile through ModifyUserInfoActivity */
    private void modifyText(UserInfoActivity info, int row, String value) throws Exception {
        // The row must be tapped first so that open finds the ModifyUserInfoActivity it launched;
        // waiting for the child to finish before returnResult ensures its result exists when it is
        // delivered to info.
        click(info, row);
        ModifyUserInfoActivity modify = open(info, ModifyUserInfoActivity.class);
        type(modify, R.id.modify_user_info, value);
        click(modify, R.id.modify_user_info_submit);
        waitFor(modify::isFinishing);
        returnResult(info, modify);
    }

    /**
     * Writes an 8x8 PNG named head.png into the app cache and returns its absolute path; every
     * call overwrites the same file, so two picks in a row hand back the same path.
     */
    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Fills every pixel with one opaque colour so the picker and upload get a real, decodable
        // image.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void editMyProfileShowsNewValuesAfterReopening() throws Exception {
        // The assertions at the end read me directly, so this test relies on the returned object
        // being the record the server writes profile changes into.
        JSONObject me = newUser(server.store, "new_user_me");
        signIn(server.store, me);
        UserInfoActivity info = start(UserInfoActivity.class);

        // The name, WeChat and signature rows share one edit screen, so each goes through
        // modifyText, and each result is returned before the next row is tapped.
        modifyText(info, R.id.modify_user_info_name_layout, "王小明");
        modifyText(info, R.id.modify_user_info_wx_layout, "wx_wang");
        modifyText(info, R.id.modify_user_info_sign_layout, "做最好的自己");

        // The address has its own screen with its own field and submit ids, so it cannot reuse
        // modifyText but follows the same tap, submit, wait, return order.
        click(info, R.id.modify_user_info_address_layout);
        UserInfoAddressActivity address = open(info, UserInfoAddressActivity.class);
        type(address, R.id.user_info_address, "成都市高新区天府大道1号");
        click(address, R.id.user_info_address_submit);
        waitFor(address::isFinishing);
        returnResult(info, address);

        // Sex is picked inline on the same screen, with no child activity; the woman choice is
        // what later shows as 女 and is stored as "2".
        click(info, R.id.modify_user_info_sex_layout);
        click(info, R.id.user_info_sex_woman);
        waitForMessage("设置性别成功");

        //头像：选图后上传到 OSS，再提交地址
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The picked file must be queued before the tap, since the head row starts the picker
        // request as soon as it is clicked.
        PictureSelector.setStandInPicks(Collections.singletonList(picture()));
        click(info, R.id.modify_user_info_head_layout);
        // The picker request the tap started is taken from the shadow and answered with RESULT_OK
        // and a result built for that very intent, which brings control back to info to upload the
        // picture.
        android.content.Intent pick = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK,
                PictureSelector.buildStandInResult(info, pick));
        waitForMessage("设置头像成功");

        // A fresh UserInfoActivity proves the values are read back from storage rather than left
        // in the views edited above.
        UserInfoActivity reopened = start(UserInfoActivity.class);
        assertEquals("王小明", text(reopened, R.id.user_info_name));
        assertEquals("wx_wang", text(reopened, R.id.user_info_wx));
        assertEquals("做最好的自己", text(reopened, R.id.user_info_sign));
        assertEquals("成都市高新区天府大道1号", text(reopened, R.id.user_info_address));
        assertEquals("女", text(reopened, R.id.user_info_sex));
        //服务器上保存的资料
        assertEquals("王小明", me.getString("nickname"));
        assertEquals("wx_wang", me.getString("wechat"));
        assertEquals("做最好的自己", me.getString("autograph"));
        assertEquals("成都市高新区天府大道1号", me.getString("addressCn"));
        assertEquals("2", me.getString("sex"));
        // The avatar URL must lie under server.root(), showing the upload reached the test server,
        // and the locally cached image URL must be the same string.
        assertTrue(me.getString("avater").startsWith(server.root()));
        assertEquals(me.getString("avater"), UserMessage.getInstance().GetImageUrl());
    }

    /**
     * Returns without waiting, so each caller decides whether to wait for an error message or for
     * the page to finish.
     */
    private IndexActivity login(String phone, String pwd) {
        IndexActivity activity = start(IndexActivity.class);
        type(activity, R.id.login_name, phone);
        type(activity, R.id.login_pwd, pwd);
        click(activity, R.id.login);
        return activity;
    }

    @Test
    public void changePasswordLogsOutAndTheNewOneLogsIn() throws Exception {
        JSONObject me = newUser(server.store, "张三");
        signIn(server.store, me);
        // The later login with secret1 fails only after the change, so secret1 is the password
        // newUser gives; it is also stored locally here.
        UserMessage.getInstance().setUserPWD("secret1");
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.modify_user_password);
        ModifyUserPwdActivity pwd = open(setting, ModifyUserPwdActivity.class);

        // The mismatch message is read with lastMessage rather than waited for, so it must appear
        // as soon as submit is tapped.
        type(pwd, R.id.modify_user_old_pwd, "wrong11");
        type(pwd, R.id.modify_user_new_pwd, "newpass2");
        type(pwd, R.id.modify_user_once_pwd, "newpass2");
        click(pwd, R.id.modify_user_pwd_submit);
        assertEquals("原密码不正确", lastMessage());

        // Only the old-password field is retyped; the new and confirm fields still hold newpass2
        // from the failed try.
        type(pwd, R.id.modify_user_old_pwd, "secret1");
        click(pwd, R.id.modify_user_pwd_submit);
        waitForMessage("修改密码成功，请重新登录");
        assertTrue(pwd.isFinishing());
        assertEquals(IndexActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
        // A logged-out token may be either null or empty; both pass.
        assertTrue(UserMessage.getInstance().GetUserToken() == null || UserMessage.getInstance().GetUserToken().isEmpty());

        // After the change the old password is refused, and the new one finishes IndexActivity and
        // starts MainActivity.
        login(me.getString("mobile"), "secret1");
        waitForMessage("账号或密码错误");
        IndexActivity index = login(me.getString("mobile"), "newpass2");
        waitFor(index::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(index).getComponent().getClassName());
    }

    /** Answers "是" in the latest confirm dialog */
    private static void confirm() {
        // The cast requires the latest dialog to be a support AlertDialog; any other dialog type
        // throws ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the positive button posted, so callers can assert on
        // its effects straight away.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsClearCacheRingVersionAboutAndLogOut() throws Exception {
        JSONObject me = newUser(server.store, "李四");
        signIn(server.store, me);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 4096-byte file makes the cache size non-zero, so the display must start with
            // something other than 0 before clearing and read 0K after.
            out.write(new byte[4096]);
        }
        SettingActivity setting = start(SettingActivity.class);
        assertFalse(text(setting, R.id.setting_data_cache).startsWith("0"));
        click(setting, R.id.setting_clear_cache_layout);
        confirm();
        assertEquals("0K", text(setting, R.id.setting_data_cache));
        assertFalse(cached.exists());

        //消息铃声开关
        SwitchButton ring = (SwitchButton) setting.findViewById(R.id.setting_notice_switch);
        assertTrue(ring.isChoose());
        // The row, not the switch itself, is tapped; it must flip both the switch view and the
        // ring flag in the stored status config.
        click(setting, R.id.setting_new_message_notification);
        assertFalse(ring.isChoose());
        assertFalse(UserPreferences.getStatusConfig().ring);

        //检查更新：当前版本来自清单，发布的新版本弹出更新说明
        assertEquals("检查更新（v_1.0）", text(setting, R.id.version_info));
        // Publishing a newer release in the store gives the version check something to report.
        UserService.publishVersion(server.store, 1000, "9.9", server.root() + "/assets/app.apk", false, Arrays.asList("修复问题"));
        click(setting, R.id.check_new_version);
        // The latest dialog may still be the cache confirm from earlier, so the wait also requires
        // the version name view, which only the update dialog has.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_info_name) != null);
        assertEquals("版本更新：9.9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.version_info_name)).getText().toString());
        // The update dialog is closed so it does not cover the later steps on the settings screen.
        ShadowDialog.getLatestDialog().dismiss();

        // About opens on top of setting, which stays alive for the logout steps below.
        click(setting, R.id.setting_about_us);
        AboutUsActivity about = open(setting, AboutUsActivity.class);
        assertTrue(text(about, R.id.about_us_version).startsWith("当前版本"));

        //注销：回到登录页，本地数据清空
        click(setting, R.id.login_out);
        // Logout must finish the settings screen, start the login page, clear token and id
        // locally, and leave no account logged in to the IM server.
        confirm();
        assertTrue(setting.isFinishing());
        assertEquals(IndexActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        assertTrue(UserMessage.getInstance().GetUserToken() == null || UserMessage.getInstance().GetUserToken().isEmpty());
        assertTrue(UserMessage.getInstance().GetId() == null || UserMessage.getInstance().GetId().isEmpty());
        assertNull(StandInImServer.getLoggedInAccount());
    }

    /** Picks a picture for the screen: taps the add view, the picker hands back the file */
    private static void pick(android.app.Activity activity, int addView, String file) {
        // Same order as the avatar pick: permissions granted and file queued before the tap that
        // opens the picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PictureSelector.setStandInPicks(Collections.singletonList(file));
        click(activity, addView);
        android.content.Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK,
                PictureSelector.buildStandInResult(activity, request));
    }

    /**
     * Picks the card photo and the hand-held photo, fills name and card number and submits, but
     * does not wait, so callers can expect either success or refusal.
     */
    private IdentifyActivity fillIdentify(String name, String card) throws Exception {
        IdentifyActivity identify = start(IdentifyActivity.class);
        pick(identify, R.id.identify_add_user_card_pic, picture());
        pick(identify, R.id.identify_add_user_hand_card_pic, picture());
        type(identify, R.id.identity_user_name, name);
        type(identify, R.id.identify_user_card_num, card);
        click(identify, R.id.identify_submit);
        return identify;
    }

    @Test
    public void realNameSubmitRejectedResubmitAndAlreadySubmitted() throws Exception {
        JSONObject me = newUser(server.store, "赵六");
        signIn(server.store, me);
        IdentifyActivity identify = fillIdentify("赵六", "510104199001011234");
        waitForMessage("提交认证审核成功");
        assertTrue(identify.isFinishing());
        // The server and the local user cache must agree on the same status value once the
        // submission is accepted.
        assertEquals("1", UserService.idcardStatus(server.store, me.getString("uid")));
        assertEquals("1", UserMessage.getInstance().getRealNameStatus());

        // A second identical submission while the first is pending is refused with its own
        // message.
        fillIdentify("赵六", "510104199001011234");
        waitForMessage("已经提交过认证了");

        //审核未通过：失败页显示原因和上次的资料，直接重新提交
        UserService.reviewIdcard(server.store, me.getString("uid"), false, "照片模糊");
        AuditIdentifyFailActivity fail = start(AuditIdentifyFailActivity.class);
        waitFor(() -> "照片模糊".equals(text(fail, R.id.identity_fail_reason)));
        assertEquals("510104199001011234", text(fail, R.id.identify_user_card_num));
        type(fail, R.id.identity_user_name, "赵小六");
        click(fail, R.id.identify_submit);
        waitForMessage("提交认证审核成功");
        assertEquals("1", UserService.idcardStatus(server.store, me.getString("uid")));
    }

    private static TagFlowLayout tags(IndustryListActivity list) {
        // Casts the view, so the id must name a TagFlowLayout in the current layout.
        return (TagFlowLayout) list.findViewById(R.id.industry_flow_layout);
    }

    private static String tagName(IndustryListActivity list, int position) {
        // Looks up the label inside the tag view at position; a position past the last child gives
        // null and a NullPointerException.
        return ((TextView) tags(list).getChildAt(position).findViewById(R.id.industry_tv)).getText().toString();
    }

    /** Adds a custom tag through the "+" tag and AddIndustryActivity */
    private AddIndustryActivity addTag(IndustryListActivity list, String name) throws Exception {
        // The last child is the add tag, so tapping index childCount - 1 opens
        // AddIndustryActivity; the helper returns without waiting for the result.
        tags(list).performTagClick(tags(list).getChildCount() - 1);
        AddIndustryActivity add = open(list, AddIndustryActivity.class);
        type(add, R.id.add_industry_content, name);
        click(add, R.id.add_industry_submit);
        return add;
    }

    @Test
    public void industryTagsPickThreeAddAndDelete() throws Exception {
        JSONObject me = newUser(server.store, "钱七");
        signIn(server.store, me);
        IndustryListActivity list = start(IndustryListActivity.class);
        // Only the add tag is present until the common tags load, so the wait needs more than one
        // child.
        waitFor(() -> tags(list).getChildCount() > 1);
        // common counts the loaded tags without the add tag; for example, 10 children give common
        // = 9, with the add tag at index 9.
        int common = tags(list).getChildCount() - 1;

        AddIndustryActivity add = addTag(list, "区块链");
        waitFor(add::isFinishing);
        returnResult(list, add);
        // A custom tag goes after the common ones and before the add tag: with common = 9 there
        // are 11 children and the new tag sits at index 9.
        assertEquals(common + 2, tags(list).getChildCount());
        assertEquals("区块链", tagName(list, common));

        tags(list).performTagClick(0);
        tags(list).performTagClick(1);
        // Indexes 0, 1 and common make three picks, so the fourth tap at index 2 is refused with
        // the three-tag limit message.
        tags(list).performTagClick(common);
        tags(list).performTagClick(2);
        assertEquals("最多只能选择3个行业标签", lastMessage());
        click(list, R.id.industry_submit);
        waitFor(list::isFinishing);
        assertEquals("设置行业成功", lastMessage());
        // The result string joins the picked names with 、 in pick order, and the stored tags array
        // must hold the same names in that order.
        String chosen = tagName(list, 0) + "、" + tagName(list, 1) + "、区块链";
        assertEquals(chosen, Shadows.shadowOf(list).getResultIntent().getStringExtra("industry_tag"));
        assertEquals(Arrays.asList(chosen.split("、")), me.getJSONArray("tags"));

        //自定义标签最多三个：第四个得到 108 的提示
        IndustryListActivity again = start(IndustryListActivity.class);
        waitFor(() -> tags(again).getChildCount() == common + 2);
        // addTag runs once when the method reference is built, then waitFor polls that activity's
        // isFinishing; two more custom tags make three, so the fourth is refused.
        waitFor(addTag(again, "新能源")::isFinishing);
        waitFor(addTag(again, "人工智能")::isFinishing);
        addTag(again, "跨境电商");
        waitForMessage("亲!最多只能添加三个标签哟");

        //删除自定义标签
        tags(again).getChildAt(common).findViewById(R.id.industry_delete).performClick();
        confirm();
        waitForMessage("删除行业标签成功");
        // Removing the only custom tag on screen leaves the common tags plus the add tag: common +
        // 1 children.
        assertEquals(common + 1, tags(again).getChildCount());
        IndustryListActivity reopened = start(IndustryListActivity.class);
        waitFor(() -> tags(reopened).getChildCount() > 1);
        // Reloading shows the two remaining custom tags plus the add tag, common + 3 children,
        // with 新能源 first after the common ones.
        assertEquals(common + 3, tags(reopened).getChildCount());
        assertEquals("新能源", tagName(reopened, common));
    }

    @Test
    public void blackListShowsBlockedUsersAndRemovesOne() throws Exception {
        JSONObject me = newUser(server.store, "孙八");
        JSONObject a = newUser(server.store, "黑名单甲");
        JSONObject b = newUser(server.store, "黑名单乙");
        signIn(server.store, me);
        String uid = me.getString("uid");
        // Each block is recorded both in the store and on the IM server, since removal is checked
        // in both places.
        server.store.relate("black", uid, a.getString("uid"), true);
        StandInImServer.setInBlackList(uid, a.getString("uid"), true);
        server.store.relate("black", uid, b.getString("uid"), true);
        StandInImServer.setInBlackList(uid, b.getString("uid"), true);

        BlackListActivity black = start(BlackListActivity.class);
        ListView list = (ListView) black.findViewById(R.id.black_list_list_view);
        // Robolectric creates no list rows until populateItems runs, so getChildAt would return
        // null without it.
        Shadows.shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("黑名单甲", ((TextView) list.getChildAt(0).findViewById(R.id.black_list_user_name)).getText().toString());

        // Only the first user is removed: the store relation and IM blacklist lose that user,
        // while the second stays blocked.
        list.getChildAt(0).findViewById(R.id.black_list_remove).performClick();
        waitForMessage("已移出黑名单");
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(server.store.related("black", uid).contains(a.getString("uid")));
        assertFalse(NIMClient.getService(FriendService.class).isInBlackList(a.getString("uid")));
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList(b.getString("uid")));
    }

    @Test
    public void myRecommenderAndIntroducer() throws Exception {
        JSONObject me = newUser(server.store, "周九");
        signIn(server.store, me);
        MyReferencesActivity2 none = start(MyReferencesActivity2.class);
        // With no recommender the page shows a message and keeps the add-recommender button
        // visible.
        waitForMessage("暂无推荐人");
        assertEquals(android.view.View.VISIBLE, none.findViewById(R.id.add_recommender).getVisibility());

        JSONObject recommender = newUser(server.store, "推荐人吴");
        JSONObject introducer = newUser(server.store, "介绍人郑");
        // The chain runs me to recommender to introducer, so the page shows the recommender as
        // guide and the recommender's own recommender as introducer, and hides the add button.
        PartnerService.setRecommender(server.store, me.getString("uid"), recommender.getString("uid"), null);
        PartnerService.setRecommender(server.store, recommender.getString("uid"), introducer.getString("uid"), null);
        MyReferencesActivity2 refs = start(MyReferencesActivity2.class);
        waitFor(() -> "推荐人吴".equals(text(refs, R.id.my_guide_name)));
        assertEquals("介绍人郑", text(refs, R.id.my_recommend_name));
        assertEquals(android.view.View.GONE, refs.findViewById(R.id.add_recommender).getVisibility());
    }

    /** Taps a drawer row and returns the screen it started */
    private static String screenOpenedBy(MainActivity main, int id) {
        // Idling after the click runs any work the click posted before the next started activity
        // is read.
        main.findViewById(id).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent next = nextStarted(main);
        // Returns null when the tap started no screen, which lets a test check a row that only
        // shows a message.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void drawerShowsMeAndEachRowOpensItsPage() throws Exception {
        JSONObject me = newUser(server.store, "抽屉用户");
        // VIP flag and signature are set on the record before logging in, so the login page
        // receives them.
        me.put("isVip", "1");
        me.put("autograph", "天天向上");
        //登录页加载签名和 VIP，打开主页（手机已允许存储权限，登录页不再请求）
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        IndexActivity index = login(me.getString("mobile"), "secret1");
        waitFor(index::isFinishing);
        // MainActivity is built from the very intent the login page started, so it gets whatever
        // extras login passed along.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, nextStarted(index)).setup().get();
        waitForRequests();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // After event 811 is posted, the loop below waits for the drawer to be open.
        EventManager.post(811, new PostEvent());
        //抽屉滑出：每一帧画一次界面，滑动随之进行
        final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            main.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        assertEquals("抽屉用户", text(main, R.id.me_user_name));
        assertEquals("天天向上", text(main, R.id.me_user_sign));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.me_user_vip).getVisibility());

        assertEquals(UserInfoActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_user_info));
        assertEquals(SettingActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_setting));
        assertEquals(AboutUsActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_service_hot_phone));
        assertEquals(MyReferencesActivity2.class.getName(), screenOpenedBy(main, R.id.me_layout_my_references));
        assertEquals(BlackListActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_black_list));
        assertEquals(IdentifyActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_identify));
        assertEquals(NewUserNeedReadActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_new_user_read));
        assertEquals(TotalVipActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_total_vip));
        assertEquals(TotalIncomeActivity.class.getName(), screenOpenedBy(main, R.id.me_layout_total_income));
        //实名认证审核中（在另一台设备上提交，再次登录的主页加载）：不再打开认证页
        JSONObject idcard = new JSONObject();
        idcard.put("idcard", "510104199001011234");
        idcard.put("username", "抽屉用户");
        idcard.put("idcardFront", server.root() + "/oss/idcard/front.png");
        idcard.put("idcardWp", server.root() + "/oss/idcard/hand.png");
        // Submitting through the API with a session for this user puts the identification in
        // review without any screen of this device knowing.
        MeTestSupport.post(server.root(), server.store.openSession(me.getString("uid")), "user/api/i/loadIdcard/v1", idcard);
        MainActivity again = start(MainActivity.class);
        waitForRequests();
        // The fresh MainActivity has loaded the pending status, so the identify row starts no
        // screen and only shows the in-review message.
        assertNull(screenOpenedBy(again, R.id.me_layout_identify));
        assertEquals("实名认证审核中", lastMessage());

        //我的VIP和收益排行页
        TotalVipActivity vip = start(TotalVipActivity.class);
        // Each page loads asynchronously; the income page passes with either its empty view shown
        // or at least one row.
        waitFor(() -> !text(vip, R.id.total_vip_status).isEmpty());
        TotalIncomeActivity income = start(TotalIncomeActivity.class);
        waitFor(() -> income.findViewById(R.id.total_income_empty).getVisibility() == android.view.View.VISIBLE
                || ((ListView) income.findViewById(R.id.total_income_list_view)).getAdapter().getCount() > 0);
    }

    @Test
    public void drawerRowRecommendNewManOpensItsPage() throws Exception {
        // This row is checked alone, from a plain start of MainActivity with no login screen and
        // no opened drawer.
        signIn(server.store, newUser(server.store, "推荐新人用户"));
        MainActivity main = start(MainActivity.class);
        assertEquals(com.weltano.moment.Main.Me.Activity.RecommendNewManActivity.class.getName(),
                screenOpenedBy(main, R.id.me_layout_recommend_and_invite));
    }

    @Test
    public void withdrawalOfAMistypedAmountIsRefused() throws Exception {
        JSONObject me = newUser(server.store, "小王");
        // Gives the user a balance of 80.00 through a recorded payment, so the store has a real
        // amount the refusal must leave untouched.
        server.store.payWithRecord(me, new BigDecimal("80.00"), "充值", "");
        me.put("alipayAccount", "wangwu@example.com");
        signIn(server.store, me);
        // the wallet page opens the withdrawal with the balance it shows
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), WalletWithdrawActivity.class).putExtra("balance", "80.00");
        WalletWithdrawActivity withdraw = org.robolectric.Robolectric.buildActivity(WalletWithdrawActivity.class, intent).setup().get();
        waitForRequests();

        // A lone dot is not a number, so submit must show the format message and keep the page
        // open.
        type(withdraw, R.id.with_draw_money, ".");
        click(withdraw, R.id.apply_with_draw);
        assertEquals("输入的格式不正确", lastMessage());
        assertFalse(withdraw.isFinishing());
        // compareTo ignores scale, so 80.0 and 80.00 count as equal where BigDecimal.equals would
        // not.
        assertEquals(0, new BigDecimal("80.00").compareTo(server.store.balance(me)));
    }
}
