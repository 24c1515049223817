package com.weltano.moment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsActivity;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsInfoActivity;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsVerificationActivity;
import com.weltano.moment.Main.Connections.Activity.NewConnectionsActivity3;
import com.weltano.moment.Main.Connections.Activity.RedEnvelopeInvitationActivity;
import com.weltano.moment.Main.Connections.Activity.SpeedSearchPartnersActivity;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import backend.CommonService;
import backend.PartnerService;

import static com.weltano.moment.ConnectionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Connections: searching and adding fans, friends and recommenders; profiles */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTestBase {

    /** Waits for the next screen the activity starts */
    private static Intent started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addAFanWithARedEnvelope() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject other = newUser(server, "小王");
        server.store.payWithRecord(me, new BigDecimal("10"), "充值", "");
        logIn(server, me);
        UserMessage.getInstance().setWalletBalance("10");

        SpeedSearchPartnersActivity search = start(SpeedSearchPartnersActivity.class);
        type(search, R.id.add_connections_search_content, other.getString("mobile"));
        click(search, R.id.search_layout);
        Intent toInfo = started(search);
        assertEquals(other.getString("uid"), toInfo.getStringExtra("accid"));

        final AddConnectionsInfoActivity info = open(AddConnectionsInfoActivity.class, toInfo);
        waitFor(() -> "小王".equals(shown(info, R.id.information_user_name)));
        click(info, R.id.add_recommend_info_submit);
        RedEnvelopeInvitationActivity invite = open(RedEnvelopeInvitationActivity.class, nextStarted(info));
        click(invite, R.id.red_enevlope2);
        click(invite, R.id.layout_actionbar_send);
        waitForMessage("验证请求发送成功");
        assertEquals(0, new BigDecimal("7").compareTo(server.store.balance(me)));

        // 对方在新的粉丝中看到这条红包邀请
        logIn(server, other);
        NewConnectionsActivity3 inbox = start(NewConnectionsActivity3.class);
        final ListView list = ((PullToRefreshSwipeListView) inbox.findViewById(R.id.new_connections_list_view)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 1);
        assertEquals("红包邀请我成为他的粉丝", text(rows(list).get(0), R.id.item_new_connections_desc));
    }

    @Test
    public void addAFanWithARelationLabelAndTheRefusals() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject other = newUser(server, "老李");
        JSONObject taken = newUser(server, "已有推荐人");
        PartnerService.setRecommender(server.store, taken.getString("uid"), other.getString("uid"), null);
        logIn(server, me);

        // 选一个关系分组再发送
        Intent intent = new Intent().putExtra("accid", other.getString("uid"));
        final AddConnectionsVerificationActivity verify = open(AddConnectionsVerificationActivity.class, intent);
        final ListView relations = (ListView) verify.findViewById(R.id.verify_relation_list);
        waitFor(() -> relations.getAdapter() != null);
        click(verify, R.id.verification_choose_relationship);
        List<View> rows = rows(relations);
        String label = ((TextView) rows.get(1)).getText().toString();
        relations.performItemClick(rows.get(1), 1, 1);
        assertEquals("当前选中关系：" + label, shown(verify, R.id.verification_relationship));
        click(verify, R.id.layout_actionbar_send);
        waitForMessage("验证请求发送成功");
        List<JSONObject> invites = PartnerService.invitesOf(server.store, other.getString("uid"));
        assertEquals(1, invites.size());
        assertEquals(me.getString("uid"), invites.get(0).getString("senderId"));
        assertEquals(label, CommonService.relationName(invites.get(0).getString("groupId")));

        // 对方已有推荐人：702
        logIn(server, me);
        AddConnectionsVerificationActivity again = open(AddConnectionsVerificationActivity.class,
                new Intent().putExtra("accid", taken.getString("uid")));
        click(again, R.id.layout_actionbar_send);
        waitForMessage("对方已有推荐人");

        // 号码格式不对
        AddConnectionsActivity add = start(AddConnectionsActivity.class);
        type(add, R.id.add_connections_search_content, "12345");
        click(add, R.id.search_layout);
        assertEquals("搜索内容只能为手机号", lastMessage());

        // 未注册的号码：提示短信邀请，点“是”打开短信
        SpeedSearchPartnersActivity search = start(SpeedSearchPartnersActivity.class);
        type(search, R.id.add_connections_search_content, "13700001111");
        click(search, R.id.search_layout);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent sms = nextStarted(search);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700001111", sms.getDataString());
    }
}
