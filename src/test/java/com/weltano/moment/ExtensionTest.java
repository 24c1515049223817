/*
 * Drives the app's promotion and wallet screens under Robolectric against the backend store held
 * in `server`. Each test seeds users, earnings and balances directly through the store and
 * WalletService. It then opens activities one after another, feeding the intent each screen
 * started into the next, and types and clicks as a user would. Finally it checks both what the
 * screens show and the amounts the store holds afterward. login() puts a session token into the
 * UserMessage singleton, so the most recently made user is the one the pages load. The private
 * helpers read list rows only after forcing a measure and layout.
 */
package com.weltano.moment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Main.Extension.Activity.BindAliPayActivity;
import com.weltano.moment.Main.Extension.Activity.AlreadyRecommendActivity;
import com.weltano.moment.Main.Extension.Activity.BuyTouZiActivity;
import com.weltano.moment.Main.Extension.Activity.PersonalInvestmentActivity;
import com.weltano.moment.Main.Extension.Activity.ExtensionProfitActivity2;
import com.weltano.moment.Main.Extension.Activity.RecommendRecordActivity;
import com.weltano.moment.Main.Extension.Activity.MyWithdrawalsListActivity;
import com.weltano.moment.Main.Extension.Activity.PlatformRewordWithDrawActivity;
import com.weltano.moment.Main.Extension.Activity.QuestionActivity;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Bean.CustomNotice;
import com.youth.banner.Banner;
import android.widget.RadioButton;
import com.weltano.moment.Main.Extension.Activity.WalletForSpreadActivity;
import com.weltano.moment.Main.Extension.Activity.WithdrawActivity;
import com.weltano.moment.Main.Extension.Activity.WithdrawBindAccountActivity;
import com.weltano.moment.Main.Extension.Activity.WithdrawChooseActivity;
import com.weltano.moment.Main.Extension.Activity.WithdrawResultActivity;
import com.weltano.moment.Main.Me.Activity.MyAccountActivity;
import com.weltano.moment.Main.Me.Activity.RechargeMoneyActivity;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Main.Me.Activity.WalletWithdrawActivity;
import com.weltano.moment.Main.Me.Activity.WalletWithdrawalRecordListActivity;
import org.robolectric.android.controller.ActivityController;
import com.weltano.moment.Main.Me.Activity.WalletRecordActivity;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.share.android.api.JShareInterface;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import backend.WalletService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Promotion and wallet: earnings, rankings, investments, withdraw, recharge */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest extends AppTestBase {
    /**
     * Counter that is zero-padded to four digits and appended to a fixed prefix, so each user made
     * in this class gets a distinct mobile number: 100 gives a number ending in 0100, the next one
     * ending in 0101. It is static, shared by every test and only ever increased.
     */
    private static int next = 100;

    /** A registered user whose session the app holds (the pages load his figures from the stand-in) */
    private static JSONObject login() {
        // The password given here is the one logInThroughTheLoginScreen types later, so the two
        // must stay equal.
        JSONObject u = server.store.addUser("1370000" + String.format("%04d", next++), "secret1");
        // Only the session token goes into UserMessage. Each later login() call opens a session
        // for its new user and overwrites this token, which is why a test that makes several users
        // has to reopen the session of the one it wants active.
        UserMessage.getInstance().setUserToken(server.store.openSession(u.getString("uid")));
        return u;
    }

    /** Logs a registered user in as he would, on the login screen */
    private static void logInThroughTheLoginScreen(JSONObject u) throws Exception {
        IndexActivity index = start(IndexActivity.class);
        type(index, R.id.login_name, u.getString("mobile"));
        type(index, R.id.login_pwd, "secret1");
        click(index, R.id.login);
        // The login screen finishing itself is taken as the sign that the login went through
        // before the test moves on.
        waitFor(index::isFinishing);
    }

    /** The main screen on its promotion tab */
    private static MainActivity promotionPage() {
        // setup() runs the activity through create, start and resume, so the tab buttons exist
        // before one is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_extension)).performClick();
        // No idle or wait follows the tab click, so callers wait with waitFor or waitForRequests
        // before they read any figure.
        return main;
    }

    /**
     * Takes any intent, including one returned by nextStarted, so the next screen opens with
     * exactly the extras its predecessor put in.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        // An explicit intent with no extras; screens opened this way get only what the caller adds
        // with putExtra.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static BigDecimal platformPot(JSONObject u) {
        // pots returns an array of amounts. Index 0 is treated here as the platform-reward pot
        // that type "1" gains fill, and the investment test reads index 1 after a type "2" gain.
        return WalletService.pots(server.store, u.getString("uid"))[0];
    }

    /** The data rows a list shows (its header rows left out) */
    private static int rowCount(ListView list) {
        // The adapter total includes header and footer views, so both are subtracted: a total of
        // 22 with one header and one footer gives 20 data rows. A list with no adapter yet counts
        // as 0, which lets waitFor poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of a view in the data row at position of a list */
    private static String rowText(ListView list, int position, int id) {
        // Turns a data-row index into an adapter position, so position 0 is the first row after
        // the headers.
        position += list.getHeaderViewsCount();
        // Gives the list a fixed 1080x1920 size before a row is built, since nothing else measures
        // it in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A null convertView makes the adapter build a fresh row, so no recycled view is reused.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bindAlipayThenWithdrawPlatformRewardLowersItAndShowsTheRecord() throws Exception {
        JSONObject u = login();
        // Credits 50.00 of type "1" with the user as the source; this is the pot platformPot reads
        // and the one the promotion page shows as withdrawable.
        WalletService.addGain(server.store, u.getString("uid"), "1", new BigDecimal("50.00"), u.getString("uid"), "分享推广链接奖励");

        // from the promotion page: withdraw, to Alipay, no account yet: bind one
        MainActivity main = promotionPage();
        // The withdrawable amount shows with a currency sign and two decimals, so the test waits
        // for the exact string to appear once the page has loaded.
        waitFor(() -> "￥50.00".equals(text(main, R.id.home_extension_withdraw_money)));
        click(main, R.id.home_extension_withdraw);
        WithdrawChooseActivity choose = open(WithdrawChooseActivity.class, nextStarted(main));
        click(choose, R.id.enter_alipay);
        // The user has no Alipay account yet, so choosing Alipay leads to the bind prompt rather
        // than straight to the withdraw form.
        WithdrawBindAccountActivity noAccount = open(WithdrawBindAccountActivity.class, nextStarted(choose));
        click(noAccount, R.id.bind_account);
        BindAliPayActivity bind = open(BindAliPayActivity.class, nextStarted(noAccount));
        type(bind, R.id.bind_ali_pay_name, "张三");
        type(bind, R.id.bind_ali_pay_account, "zhangsan@example.com");
        click(bind, R.id.bind_ali_pay_submit);
        waitFor(bind::isFinishing);
        // The store keeps the very JSONObject that login() returned, so the bound account is read
        // back from u itself.
        assertEquals("zhangsan@example.com", u.getString("alipayAccount"));
        // After binding, the bind screen starts the withdraw form as it finishes.
        Intent toWithdraw = nextStarted(bind);
        assertEquals(WithdrawActivity.class.getName(), toWithdraw.getComponent().getClassName());

        WithdrawActivity withdraw = open(WithdrawActivity.class, toWithdraw);
        assertEquals("zhangsan@example.com", ((TextView) withdraw.findViewById(R.id.with_draw_my_account)).getText().toString());
        type(withdraw, R.id.with_draw_money, "20");
        click(withdraw, R.id.apply_with_draw);
        waitFor(withdraw::isFinishing);
        assertEquals(WithdrawResultActivity.class.getName(), nextStarted(withdraw).getComponent().getClassName());
        // 50.00 minus the 20 withdrawn leaves 30.00. compareTo is used here because
        // BigDecimal.equals would also compare scale.
        assertEquals(0, new BigDecimal("30.00").compareTo(platformPot(u)));

        MyWithdrawalsListActivity records = open(MyWithdrawalsListActivity.class, intent(MyWithdrawalsListActivity.class));
        final ListView list = ((PullToRefreshSwipeListView) records.findViewById(R.id.my_withdrawals_list)).getRefreshableView();
        // The records load asynchronously, so the test waits for the single row before it reads
        // its money and state.
        waitFor(() -> rowCount(list) == 1);
        assertEquals("￥20.00", rowText(list, 0, R.id.money));
        assertEquals("提现审核中", rowText(list, 0, R.id.state));
    }

    @Test
    public void withdrawOverTheBalanceOrUnderTheMinimumIsRefused() throws Exception {
        JSONObject u = login();
        // Putting an Alipay account on the user beforehand lets the withdraw screens run without
        // the bind step.
        u.put("alipayName", "李四");
        u.put("alipayAccount", "lisi@example.com");
        WalletService.addGain(server.store, u.getString("uid"), "1", new BigDecimal("15.00"), u.getString("uid"), "分享推广链接奖励");
        // the promotion page loads the Alipay account
        promotionPage();
        // Lets the page's requests finish, so the account is loaded before any withdraw screen
        // opens.
        waitForRequests();

        // more than the screen's balance: refused before any request
        WithdrawActivity withdraw = open(WithdrawActivity.class, intent(WithdrawActivity.class).putExtra("balance", "15.00"));
        type(withdraw, R.id.with_draw_money, "16");
        click(withdraw, R.id.apply_with_draw);
        assertEquals("金额不足", lastMessage());

        // the screen's balance is stale (the earnings were spent meanwhile): the server refuses with its message
        WithdrawActivity stale = open(WithdrawActivity.class, intent(WithdrawActivity.class).putExtra("balance", "30.00"));
        type(stale, R.id.with_draw_money, "20");
        click(stale, R.id.apply_with_draw);
        waitForMessage("余额不足");
        // A refused withdrawal leaves the form open so the user can change the amount.
        assertTrue(!stale.isFinishing());

        // under the server's minimum for users who are not VIP
        WithdrawActivity small = open(WithdrawActivity.class, intent(WithdrawActivity.class).putExtra("balance", "15.00"));
        // 5 is within the screen's balance, so only the server's minimum can refuse it.
        type(small, R.id.with_draw_money, "5");
        click(small, R.id.apply_with_draw);
        waitForMessage("最低提现10元");
        // None of the three attempts changed the pot: it still holds 15.00.
        assertEquals(0, new BigDecimal("15.00").compareTo(platformPot(u)));
    }

    @Test
    public void anInvestmentPaidFromTheWalletIsCappedByTheWalletBalance() throws Exception {
        JSONObject u = login();
        String uid = u.getString("uid");
        // Puts 500.00 into the wallet as a recharge record.
        server.store.payWithRecord(u, new BigDecimal("500.00"), "充值", "");
        // A type "2" gain of 150.00; the final check shows that paying from the wallet leaves this
        // pot untouched.
        WalletService.addGain(server.store, uid, "2", new BigDecimal("150.00"), uid, "好友开通VIP返利");
        // the main screen loads the wallet balance
        promotionPage();
        waitForRequests();

        PersonalInvestmentActivity investment = open(PersonalInvestmentActivity.class, intent(PersonalInvestmentActivity.class));
        waitForRequests();
        click(investment, R.id.layout_to_investment);
        BuyTouZiActivity buy = open(BuyTouZiActivity.class, nextStarted(investment));
        // Chooses the wallet as the means of payment before the amount is entered.
        click(buy, R.id.buy_wallet);
        type(buy, R.id.recharge_money, "300");
        click(buy, R.id.recharge_money_submit);
        waitFor(buy::isFinishing);
        // 500.00 minus the 300 invested leaves 200.00 in the wallet.
        assertEquals(0, new BigDecimal("200.00").compareTo(server.store.balance(u)));
        assertEquals(0, new BigDecimal("150.00").compareTo(WalletService.pots(server.store, uid)[1]));
    }

    @Test
    public void morePeopleRecommendedLoadOnceEachBelowTheFirstPage() throws Exception {
        JSONObject me = login();
        for (int i = 1; i <= 25; i++) {
            // Each login() replaces the session token, so 25 sessions are opened here; each friend
            // gets a nickname and records the first user as its recommender.
            named(login(), "好友" + i).put("recommenderUid", me.getString("uid"));
        }
        // Reopens the first user's session, since the last friend's token is the active one after
        // the loop.
        UserMessage.getInstance().setUserToken(server.store.openSession(me.getString("uid")));

        AlreadyRecommendActivity recommended = open(AlreadyRecommendActivity.class, intent(AlreadyRecommendActivity.class));
        PullToRefreshSwipeListView view = (PullToRefreshSwipeListView) recommended.findViewById(R.id.already_recommend_people);
        final ListView list = view.getRefreshableView();
        // The first load shows 20 of the 25 people.
        waitFor(() -> rowCount(list) == 20);
        CircleTestSupport.pullUp(view);
        // At least 25 rows means the next page arrived. Waiting for the remaining requests and
        // then asserting exactly 25 catches a second load of the same page, which would add
        // duplicate rows.
        waitFor(() -> rowCount(list) >= 25);
        waitForRequests();
        assertEquals(25, rowCount(list));
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < 25; i++) {
            names.add(rowText(list, i, R.id.item_already_recommend_name));
        }
        // 25 distinct nicknames means no person appears twice across the two pages.
        assertEquals(25, names.size());
    }

    @Test
    public void aWithdrawalOfOnlyADotIsRefusedWithAMessage() throws Exception {
        JSONObject u = login();
        u.put("alipayName", "李四");
        u.put("alipayAccount", "lisi@example.com");
        WithdrawActivity withdraw = open(WithdrawActivity.class, intent(WithdrawActivity.class).putExtra("balance", "15.00"));
        type(withdraw, R.id.with_draw_money, ".");
        click(withdraw, R.id.apply_with_draw);
        // A lone dot is not a number, so the format message shows at once and the form stays open.
        assertEquals("输入的格式不正确", lastMessage());
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void platformRewardToTheWalletChargesTheFeeOfItsTier() throws Exception {
        JSONObject u = login();
        // 200.00 of type "1", matching the balance extra the screen is given below.
        WalletService.addGain(server.store, u.getString("uid"), "1", new BigDecimal("200.00"), u.getString("uid"), "分享推广链接奖励");

        PlatformRewordWithDrawActivity draw = open(PlatformRewordWithDrawActivity.class,
                intent(PlatformRewordWithDrawActivity.class).putExtra("balance", "200.00").putExtra("profit_type", "platform"));
        final TextView fee = (TextView) draw.findViewById(R.id.with_draw_servePercent);
        // The fee line stays hidden until the screen has loaded its rate, so the amount is typed
        // only after it shows.
        waitFor(() -> fee.getVisibility() == View.VISIBLE);
        type(draw, R.id.with_draw_money, "100");
        // At the rate shown, 3.0% of 100 is 3, so 97 is the amount that reaches the wallet.
        assertEquals("平台将收取3.0%的服务费\n实际到账金额97元", fee.getText().toString());
        click(draw, R.id.confirm);
        waitFor(draw::isFinishing);
        assertEquals(0, new BigDecimal("100.00").compareTo(platformPot(u)));
        // The pot loses the full 100, while the wallet gains only the 97 left after the fee.
        assertEquals(0, new BigDecimal("97.00").compareTo(server.store.balance(u)));
    }

    @Test
    public void rechargeOrdersStayUnpaidUntilPaidThenTheBalanceRises() throws Exception {
        JSONObject u = login();

        // Alipay: the order goes to the payment client, which answers unpaid
        final int alipayBefore = PayTask.orders().size();
        RechargeMoneyActivity alipay = open(RechargeMoneyActivity.class, intent(RechargeMoneyActivity.class));
        type(alipay, R.id.recharge_money, "25");
        click(alipay, R.id.buy_vip_ali_pay_layout);
        click(alipay, R.id.recharge_money_submit);
        // The payment client answers unpaid, so the screen shows a toast and stays open with the
        // balance unchanged.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(alipayBefore + 1, PayTask.orders().size());
        assertFalse(alipay.isFinishing());
        assertEquals(0, BigDecimal.ZERO.compareTo(server.store.balance(u)));

        // WeChat: the request goes to the client; no payment is made
        final int wxBefore = WXAPIFactory.sentRequests().size();
        RechargeMoneyActivity wx = open(RechargeMoneyActivity.class, intent(RechargeMoneyActivity.class));
        type(wx, R.id.recharge_money, "10");
        click(wx, R.id.buy_vip_wx_pay_layout);
        click(wx, R.id.recharge_money_submit);
        waitFor(() -> WXAPIFactory.sentRequests().size() == wxBefore + 1);
        assertEquals(0, BigDecimal.ZERO.compareTo(server.store.balance(u)));

        // the test pays both orders: the wallet shows the higher balance and the records show the recharges
        String alipayOrder = WalletService.orderNoOf(PayTask.orders().get(alipayBefore));
        String wxOrder = WXAPIFactory.sentRequests().get(wxBefore).prepayId;
        WalletService.markPaid(server.store, alipayOrder);
        WalletService.markPaid(server.store, wxOrder);
        WalletActivity wallet = open(WalletActivity.class, intent(WalletActivity.class));
        // 25 + 10 = 35.00 once both orders count as paid.
        waitFor(() -> "35.00".equals(text(wallet, R.id.with_draw_balance)));

        WalletRecordActivity records = open(WalletRecordActivity.class, intent(WalletRecordActivity.class));
        final ListView list = ((PullToRefreshSwipeListView) records.findViewById(R.id.wallet_record_list_view)).getRefreshableView();
        waitFor(() -> rowCount(list) == 2);
        // The newest record comes first, so the WeChat recharge made second is row 0 and the
        // Alipay one is row 1.
        assertEquals("充值（微信支付）", rowText(list, 0, R.id.item_wallet_type));
        assertEquals("10.00元", rowText(list, 0, R.id.item_wallet_money));
        assertEquals("充值（支付宝支付）", rowText(list, 1, R.id.item_wallet_type));
    }

    /** The text of a view in the row at position of a recycler view */
    private static String itemText(RecyclerView recycler, int position, int id) {
        // Creates and binds a holder directly through the adapter, so the text is read without the
        // RecyclerView laying anything out; the holder is never attached to the list.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, recycler.getAdapter().getItemViewType(position));
        recycler.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePromotionPageShowsTheGainsBannerRulesAndUnreadDot() throws Exception {
        JSONObject u = login();
        String uid = u.getString("uid");
        // 1.50 of type "1" and 20.00 of type "2": the page should show 21.50 in all, 1.50
        // withdrawable and 20.00 estimated.
        WalletService.addGain(server.store, uid, "1", new BigDecimal("1.50"), uid, "分享推广链接奖励");
        WalletService.addGain(server.store, uid, "2", new BigDecimal("20.00"), uid, "好友开通VIP返利");
        CustomNotice notice = new CustomNotice();
        notice.setNoticeType(Constant.RECOMMEND_BACK_MONEY_CODE);
        notice.setIsView(Constant.NOTICE_IS_VIEW_NO);
        notice.setContent("好友开通VIP，您获得返利20.00元");
        // An unviewed notice of the recommend-rebate type in the local database is what the red
        // dot and the record line on the page are expected to reflect.
        AppApplication.getInstances().getDaoSession().getCustomNoticeDao().insert(notice);

        MainActivity main = promotionPage();
        waitFor(() -> "21.50".equals(text(main, R.id.home_extension_all_money)));
        assertEquals("￥1.50", text(main, R.id.home_extension_withdraw_money));
        assertEquals("￥20.00", text(main, R.id.home_extension_estimate_money));
        // Both gains were added during this test, so today's figure also comes to 21.50.
        waitFor(() -> "21.50".equals(text(main, R.id.home_extension_today_money)));
        final Banner banner = (Banner) main.findViewById(R.id.banner);
        // The banner images arrive by request, so the test waits for a non-empty list.
        waitFor(() -> !banner.getImages().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_extension_record_red_dot).getVisibility());
        assertEquals("好友开通VIP，您获得返利20.00元", text(main, R.id.home_extension_record_tv));

        click(main, R.id.home_extension_question);
        Intent rules = nextStarted(main);
        assertEquals(QuestionActivity.class.getName(), rules.getComponent().getClassName());
        // The rules address carries the user's recommend code, which addUser gave him.
        assertTrue(rules.getStringExtra("bonus_rule_url").contains(u.getString("recommendCode")));
        QuestionActivity question = open(QuestionActivity.class, rules);
        assertEquals("推广规则", text(question, R.id.layout_actionbar_title));

        // "my promotion" from the drawer shows the same page
        ExtensionProfitActivity2 mine = open(ExtensionProfitActivity2.class, intent(ExtensionProfitActivity2.class));
        // The drawer's page is a separate activity, so it loads the same 21.50 on its own.
        waitFor(() -> "21.50".equals(text(mine, R.id.home_extension_all_money)));
    }

    @Test
    public void theWalletShowsTheBalanceOfAUserWithNoVipFieldAndLeavesTheScreenListWhenClosed() throws Exception {
        JSONObject u = login();
        server.store.payWithRecord(u, new BigDecimal("12.00"), "充值", "");
        // An empty isVip value, set after the recharge, is the case this test covers.
        u.put("isVip", "");

        // The controller is kept so the lifecycle can later be driven all the way to destroy.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        waitFor(() -> "12.00".equals(text(wallet, R.id.with_draw_balance)));
        controller.pause().stop().destroy();
        // Destroying the wallet has to remove it from the application's activity list, mList.
        assertFalse(AppApplication.getInstances().mList.contains(wallet));
    }

    @Test
    public void theWalletShowsTheBalanceAccountAndWithdrawsToAlipay() throws Exception {
        JSONObject u = login();
        server.store.payWithRecord(u, new BigDecimal("80.00"), "充值", "");
        u.put("alipayName", "王五");
        // 80.00 recharged plus an Alipay account already set, so the withdraw form needs no bind
        // step.
        u.put("alipayAccount", "wangwu@example.com");

        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        waitFor(() -> "80.00".equals(text(wallet, R.id.with_draw_balance)));

        click(wallet, R.id.wallet_with_drawal);
        MyAccountActivity account = open(MyAccountActivity.class, nextStarted(wallet));
        waitFor(() -> "wangwu@example.com".equals(text(account, R.id.my_account_account)));
        assertEquals("王五", text(account, R.id.my_account_name));
        // Pauses and resumes the wallet as happens on returning from the account screen, before
        // its other buttons are used.
        controller.pause().resume();

        click(wallet, R.id.wallet_withdraw_cash);
        Intent toWithdraw = nextStarted(wallet);
        assertEquals(WalletWithdrawActivity.class.getName(), toWithdraw.getComponent().getClassName());
        WalletWithdrawActivity withdraw = open(WalletWithdrawActivity.class, toWithdraw);
        type(withdraw, R.id.with_draw_money, "30");
        click(withdraw, R.id.apply_with_draw);
        waitFor(withdraw::isFinishing);
        // 80.00 minus the 30 withdrawn leaves 50.00.
        assertEquals(0, new BigDecimal("50.00").compareTo(server.store.balance(u)));

        click(wallet, R.id.withdrawal_record_list);
        WalletWithdrawalRecordListActivity draws = open(WalletWithdrawalRecordListActivity.class, nextStarted(wallet));
        final RecyclerView list = (RecyclerView) draws.findViewById(R.id.recyclerView);
        // The adapter is set only once the list loads, so both conditions are checked before
        // reading the item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("￥30.00", itemText(list, 0, R.id.money));

        click(wallet, R.id.wallet_record);
        WalletRecordActivity records = open(WalletRecordActivity.class, nextStarted(wallet));
        final ListView recordList = ((PullToRefreshSwipeListView) records.findViewById(R.id.wallet_record_list_view)).getRefreshableView();
        waitFor(() -> rowCount(recordList) == 2);
        assertEquals("钱包提现到支付宝", rowText(recordList, 0, R.id.item_wallet_type));
        // The withdrawal is newer than the recharge, so it is row 0 and shows as a negative
        // amount.
        assertEquals("-30.00元", rowText(recordList, 0, R.id.item_wallet_money));
    }

    private static JSONObject named(JSONObject u, String nickname) {
        // Changes the JSONObject the store holds and returns it, so a nickname can be set on
        // login()'s result in one expression.
        u.put("nickname", nickname);
        return u;
    }

    @Test
    public void earningsDetailsOfPlatformRewardsAndPersonalEarnings() throws Exception {
        JSONObject friend = named(login(), "好友甲");
        // The friend is made first so that this later login() leaves the session with me.
        JSONObject me = login();
        String uid = me.getString("uid");
        friend.put("recommenderUid", uid);
        WalletService.addGain(server.store, uid, "1", new BigDecimal("0.50"), uid, "分享推广链接奖励");
        // 6.00 of type "2" with the friend as the source, next to a 0.50 type "1" gain from me.
        WalletService.addGain(server.store, uid, "2", new BigDecimal("6.00"), friend.getString("uid"), "好友好友甲开通VIP返利");

        // platform reward details, from the promotion page
        MainActivity main = promotionPage();
        // 0.50 + 6.00 = 6.50 in all.
        waitFor(() -> "6.50".equals(text(main, R.id.home_extension_all_money)));
        click(main, R.id.home_extension_record_layout);
        RecommendRecordActivity platform = open(RecommendRecordActivity.class, nextStarted(main));
        final ListView platformRows = ((PullToRefreshSwipeListView) platform.findViewById(R.id.recommend_record_list)).getRefreshableView();
        // Only the 0.50 type "1" gain shows in the platform reward list; the friend's rebate does
        // not.
        waitFor(() -> rowCount(platformRows) == 1);
        assertEquals("平台奖励明细", text(platform, R.id.layout_actionbar_title));
        assertEquals("0.50元", rowText(platformRows, 0, R.id.extension_record_money));

        // personal earnings details: the rebate from the friend
        RecommendRecordActivity personal = open(RecommendRecordActivity.class, intent(RecommendRecordActivity.class).putExtra("profit_type", "personal"));
        final ListView personalRows = ((PullToRefreshSwipeListView) personal.findViewById(R.id.recommend_record_list)).getRefreshableView();
        waitFor(() -> rowCount(personalRows) == 1);
        // The personal row carries the friend's nickname as its name.
        assertEquals("好友甲", rowText(personalRows, 0, R.id.extension_record_name));
        assertEquals("6.00元", rowText(personalRows, 0, R.id.extension_record_money));
    }

    @Test
    public void thePromotionPagesUsableMoneyWithdrawsToTheWallet() throws Exception {
        JSONObject u = server.store.addUser("1370000" + String.format("%04d", next++), "secret1");
        u.put("nickname", "推广者");
        WalletService.addGain(server.store, u.getString("uid"), "1", new BigDecimal("60.00"), u.getString("uid"), "分享推广链接奖励");
        // Unlike login(), the session here comes from the login screen itself, as a real user
        // would get it.
        logInThroughTheLoginScreen(u);

        // the promotion page: withdraw its usable money, to the wallet
        MainActivity main = promotionPage();
        waitFor(() -> "￥60.00".equals(text(main, R.id.home_extension_withdraw_money)));
        click(main, R.id.home_extension_withdraw);
        WithdrawChooseActivity choose = open(WithdrawChooseActivity.class, nextStarted(main));
        // Chooses the wallet, not Alipay, as the place the money goes.
        click(choose, R.id.enter_wallet);
        WalletForSpreadActivity draw = open(WalletForSpreadActivity.class, nextStarted(choose));
        type(draw, R.id.with_draw_money, "30");
        click(draw, R.id.confirm);
        waitFor(draw::isFinishing);
        assertEquals(0, new BigDecimal("30.00").compareTo(platformPot(u)));
        assertEquals(0, new BigDecimal("30.00").compareTo(server.store.balance(u)));
        // No fee is taken on this path: 60.00 minus 30 leaves 30.00 in the pot, the wallet gains
        // the full 30, and the wallet balance cached in UserMessage is updated to match.
        assertEquals(30.0, Double.parseDouble(UserMessage.getInstance().getWalletBalance()), 0.001);
    }

    /** The red envelopes shown so far */
    private static java.util.List<android.app.Dialog> envelopes() {
        // Dialogs are told apart by the envelope's money view. The list of shown dialogs keeps
        // those already dismissed, so after the i-th share exactly i envelopes are expected.
        java.util.List<android.app.Dialog> found = new java.util.ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.layout_red_envelope_tv_money) != null) found.add(d);
        }
        return found;
    }

    @Test
    public void eachSharedPromotionLinkAddsItsRewardUntilTheDaysSharesAreUsed() throws Exception {
        JSONObject u = server.store.addUser("1370000" + String.format("%04d", next++), "secret1");
        logInThroughTheLoginScreen(u);
        // Clears the recorded shares so the counts below start from zero.
        JShareInterface.clearStandInShares();
        MainActivity main = promotionPage();
        // The user starts with no earnings, shown as ￥0.00.
        waitFor(() -> "￥0.00".equals(text(main, R.id.home_extension_withdraw_money)));
        waitForRequests();

        // the first time the explanation shows; going on (and not showing it again) opens the share screen,
        // which shares to WeChat Moments by itself while the day's shares last
        click(main, R.id.home_extension_share_to_others);
        // The first click shows an explanation in a popup window rather than opening the share
        // screen.
        View tips = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((CheckBox) tips.findViewById(R.id.user_protocol_cb)).setChecked(true);
        tips.findViewById(R.id.point_out_to_share).performClick();
        for (int i = 1; i <= 3; i++) {
            if (i > 1) click(main, R.id.home_extension_share_to_others);
            ShareToOthresActivity share = open(ShareToOthresActivity.class, nextStarted(main));
            waitFor(share::isFinishing);
            // Each share adds 0.50, so after share i the page shows 0.50 times i with two
            // decimals: ￥0.50, ￥1.00, ￥1.50.
            final String usable = "￥" + new BigDecimal("0.50").multiply(new BigDecimal(i)).setScale(2);
            waitFor(() -> usable.equals(text(main, R.id.home_extension_withdraw_money)));
            final int shown = i;
            waitFor(() -> envelopes().size() == shown);
            // The envelope shows its amount as 0.5, unlike the two decimals on the page.
            assertEquals("0.5元", ((TextView) envelopes().get(i - 1).findViewById(R.id.layout_red_envelope_tv_money)).getText().toString());
            // Dismissing the envelope clears the way for the next click, while the dialog stays in
            // the shown list counted by envelopes().
            envelopes().get(i - 1).dismiss();
            waitForRequests();
        }
        // Three shares were recorded, one for each loop pass.
        assertEquals(3, JShareInterface.getStandInShares().size());

        // the day's shares are used: the panel stays open, a share from it brings no envelope and no reward
        click(main, R.id.home_extension_share_to_others);
        ShareToOthresActivity share = open(ShareToOthresActivity.class, nextStarted(main));
        waitForRequests();
        // With the day's shares used, the panel stays visible instead of sharing by itself.
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_pop_window).getVisibility());
        assertFalse(share.isFinishing());
        click(share, R.id.share_with_friend_circle);
        waitFor(share::isFinishing);
        waitForRequests();
        // The manual share is recorded as the fourth, yet brings no fourth envelope, and the pot
        // stays at 1.50.
        assertEquals(4, JShareInterface.getStandInShares().size());
        assertEquals(3, envelopes().size());
        assertEquals(0, new BigDecimal("1.50").compareTo(platformPot(u)));
        assertEquals("￥1.50", text(main, R.id.home_extension_withdraw_money));
    }
}
