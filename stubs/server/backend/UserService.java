// Part of the back-end stand-in: accounts (SMS codes, register, log in, reset the password) and
// the user's own profile (user service).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;

public class UserService {
    static void register(BackendServer s) {
        s.route("user", "api/sendCode/v1", UserService::sendCode);
        s.route("user", "api/create/v1", UserService::create);
        s.route("user", "api/i/userLogin/v1", UserService::login);
        s.route("user", "api/user/resetPassword/v1", UserService::resetPassword);
    }

    static Object sendCode(Call c) throws ApiException {
        c.store.sendCode(c.need("mobile", "请输入手机号"));
        return null;
    }

    static Object create(Call c) throws ApiException {
        String mobile = c.need("mobile", "请输入手机号");
        if (!c.store.checkCode(mobile, c.str("vcode"))) throw new ApiException(400, "验证码错误");
        if (c.store.userByMobile(mobile) != null) throw new ApiException(400, "该手机号已注册");
        JSONObject user = c.store.addUser(mobile, c.need("password", "请输入密码"));
        if (c.has("recommendCode")) user.put("inviteCode", c.str("recommendCode"));
        //云信账号：uid 和登录返回的 token
        StandInImServer.registerAccount(user.getString("uid"), user.getString("token"), user.getString("nickname"), "");
        user.put("checkCode", c.store.newCheckCode());
        return profile(user);
    }

    static Object login(Call c) throws ApiException {
        JSONObject user = c.store.userByMobile(c.str("mobile"));
        if (user == null || !user.getString("password").equals(c.str("password"))) {
            throw new ApiException(401, "账号或密码错误");
        }
        if (!user.containsKey("checkCode")) user.put("checkCode", c.store.newCheckCode());
        c.setToken(c.store.openSession(user.getString("uid")));
        return profile(user);
    }

    static Object resetPassword(Call c) throws ApiException {
        String mobile = c.need("mobile", "请输入手机号");
        JSONObject user = c.store.userByMobile(mobile);
        if (user == null) throw new ApiException(400, "该手机号未注册");
        if (!c.store.checkCode(mobile, c.str("vcode"))) throw new ApiException(400, "验证码错误");
        user.put("password", c.need("password", "请输入密码"));
        return null;
    }

    /** The user as the app reads it (UserBean): every field but the password and the wallet */
    static JSONObject profile(JSONObject user) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(user));
        out.remove("password");
        out.remove("balance");
        return out;
    }
}
