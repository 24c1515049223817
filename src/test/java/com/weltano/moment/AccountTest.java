package com.weltano.moment;

import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;
import com.weltano.moment.LoginAndRegister.ForgetPasswordActivity;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.LoginAndRegister.LookUserProtocolActivity;
import com.weltano.moment.LoginAndRegister.RegisterActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoActivity2;
import com.weltano.moment.Utils.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
    /**
     * Shared by every test in the class, so each call hands out a number not given before in this
     * run. The first is 13800000100, because 100 is padded to 0100.
     */
    private static int next = 100;

    private static String newPhone() {
        return "1380000" + String.format("%04d", next++);
    }

    private void requestCode(RegisterActivity activity, String phone) throws Exception {
        type(activity, R.id.register_tel, phone);
        click(activity, R.id.register_get_code);
        // Waiting for the success toast means the server has stored a code before the caller reads
        // it with smsCode.
        waitForMessage("发送验证码成功");
    }

    private RegisterActivity fillRegister(String phone, String code, String pwd) throws Exception {
        RegisterActivity activity = start(RegisterActivity.class);
        requestCode(activity, phone);
        // A null code means the correct one, read from the server's store for this phone.
        type(activity, R.id.register_code, code == null ? server.store.smsCode(phone) : code);
        type(activity, R.id.register_pwd, pwd);
        type(activity, R.id.register_once_pwd, pwd);
        ((CheckBox) activity.findViewById(R.id.user_protocol_cb)).setChecked(true);
        // Submitting needs the agreement box ticked on the line above; otherwise the screen
        // refuses, as registerFormChecksItsFields shows.
        click(activity, R.id.register_submit);
        return activity;
    }

    private IndexActivity login(String phone, String pwd) {
        IndexActivity activity = start(IndexActivity.class);
        type(activity, R.id.login_name, phone);
        type(activity, R.id.login_pwd, pwd);
        click(activity, R.id.login);
        return activity;
    }

    @Test
    public void registerThenFirstLoginOpensProfileForm() throws Exception {
        String phone = newPhone();
        RegisterActivity register = fillRegister(phone, null, "secret1");
        waitFor(register::isFinishing);
        assertEquals("注册成功", lastMessage());

        IndexActivity index = login(phone, "secret1");
        waitFor(index::isFinishing);
        // A first login of a fresh account with no nickname leads to the profile form, not to the
        // main screen.
        Intent next = nextStarted(index);
        assertEquals(UserInfoActivity2.class.getName(), next.getComponent().getClassName());
        assertNotNull(UserMessage.getInstance().GetUserToken());
        assertFalse(UserMessage.getInstance().GetUserToken().isEmpty());
    }

    @Test
    public void registerRefusesWrongCodeAndTakenNumber() throws Exception {
        String phone = newPhone();
        // The wrong code is whichever of 000000 and 111111 differs from the code the store holds
        // for the phone when this argument is evaluated, which is just before fillRegister runs.
        fillRegister(phone, "000000".equals(server.store.smsCode(phone)) ? "111111" : "000000", "secret1");
        waitForMessage("验证码错误");

        fillRegister(phone, null, "secret1");
        waitForMessage("注册成功");
        // The same number a second time is refused once the first registration has succeeded.
        fillRegister(phone, null, "secret1");
        waitForMessage("该手机号已注册");
    }

    @Test
    public void registerFormChecksItsFields() throws Exception {
        RegisterActivity activity = start(RegisterActivity.class);
        // Empty and malformed numbers are caught on the screen. lastMessage is read right after
        // the click's looper idle, with no waiting.
        click(activity, R.id.register_get_code);
        assertEquals("请输入手机号", lastMessage());
        type(activity, R.id.register_tel, "12345");
        click(activity, R.id.register_get_code);
        assertEquals("手机号不合法", lastMessage());
        click(activity, R.id.register_submit);
        // Only the start and end of the agreement warning are checked.
        assertTrue(lastMessage().startsWith("请先同意") && lastMessage().endsWith("使用协议"));

        click(activity, R.id.look_user_protocol);
        // The agreement link opens the protocol screen. nextStarted returns the intent Robolectric
        // recorded rather than a launched activity.
        assertEquals(LookUserProtocolActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void loginChecksPasswordAndOpensMain() throws Exception {
        String phone = newPhone();
        fillRegister(phone, null, "secret1");
        waitForMessage("注册成功");
        JSONObject user = server.store.userByMobile(phone);
        // Giving the account a nickname on the server's record makes the later successful login go
        // to MainActivity instead of the profile form.
        user.put("nickname", "张三");

        IndexActivity wrong = login(phone, "wrong12");
        waitForMessage("账号或密码错误");
        // A refused login keeps the login screen open.
        assertFalse(wrong.isFinishing());

        IndexActivity index = login(phone, "secret1");
        waitFor(index::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(index).getComponent().getClassName());
        // The id kept in UserMessage after login is the server's uid for this account.
        assertEquals(user.getString("uid"), UserMessage.getInstance().GetId());
        //云信登录随后完成
        waitFor(() -> user.getString("uid").equals(StandInImServer.getLoggedInAccount()));
    }

    @Test
    public void mainRegistersItselfAsTheMainScreen() {
        JSONObject user = server.store.addUser(newPhone(), "secret1");
        // Signs in without the login screen: a user and a session token are created directly in
        // the store, and the token is put where the app reads it.
        UserMessage.getInstance().setUserToken(server.store.openSession(user.getString("uid")));
        MainActivity main = start(MainActivity.class);
        assertEquals(main, MainActivity.instance);
        // After setup, MainActivity is in the static instance field and in the application's
        // activity list.
        assertTrue(AppApplication.getInstances().mList.contains(main));
    }

    @Test
    public void profileFormBackLeadsToMain() {
        // Opened with no signed-in user; only the back button's navigation and finishing are
        // checked.
        UserInfoActivity2 form = start(UserInfoActivity2.class);
        click(form, R.id.back);
        assertEquals(MainActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        String phone = newPhone();
        fillRegister(phone, null, "secret1");
        waitForMessage("注册成功");

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.forget_pwd_name, phone);
        click(forget, R.id.forget_pwd_get_code);
        waitForMessage("发送验证码成功");
        type(forget, R.id.forget_pwd_code, server.store.smsCode(phone));
        type(forget, R.id.forget_pwd_pwd, "newpass1");
        type(forget, R.id.forget_pwd_once_pwd, "newpass1");
        click(forget, R.id.forget_pwd_submit);
        waitFor(forget::isFinishing);

        // After the reset, the old password is refused and the new one lets the login screen
        // finish.
        login(phone, "secret1");
        waitForMessage("账号或密码错误");
        IndexActivity index = login(phone, "newpass1");
        waitFor(index::isFinishing);
        assertTrue(nextStarted(index) != null);
    }
}
