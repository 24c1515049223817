// Stand-in for the NetEase IM UI kit's NimUIKit (the IM service can't be had here): the kit's entry
// point: the app context, the logged-in account, login, caches and starting a chat screen
// (StandInChatActivity, a plain chat list on the in-process IM server stand-in).
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.StandInChatActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class NimUIKit {

    private static Context context;
    private static String account;
    private static SessionEventListener sessionListener;

    private static final ContactProvider CONTACT_PROVIDER = new ContactProvider() {
        @Override
        public int getMyFriendsCount() {
            return FriendDataCache.getInstance().getMyFriendCounts();
        }
    };

    private NimUIKit() {
    }

    public static void init(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String newAccount) {
        account = newAccount;
    }

    /** The account the kit works for; set by setAccount or a successful doLogin. */
    public static String getAccount() {
        return account;
    }

    /** Logs in through AuthService; on success the kit's account is set before callback.onSuccess. */
    public static AbortableFuture<LoginInfo> doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(param.getAccount());
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        return future;
    }

    public static ContactProvider getContactProvider() {
        return CONTACT_PROVIDER;
    }

    /** Opens the one-to-one chat with the account. */
    public static void startP2PSession(Context context, String account) {
        startChatting(context, account, SessionTypeEnum.P2P);
    }

    /** Opens the chat of the team with the id. */
    public static void startTeamSession(Context context, String teamId) {
        startChatting(context, teamId, SessionTypeEnum.Team);
    }

    private static void startChatting(Context context, String sessionId, SessionTypeEnum type) {
        startChatting(context, sessionId, type, null, null);
    }

    /**
     * Opens the chat of the session with the app's customization (title-bar buttons; may be null).
     * anchor (a message to scroll to) is not used by this plain screen.
     */
    public static void startChatting(Context context, String sessionId, SessionTypeEnum type,
                                     SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, StandInChatActivity.class);
        intent.putExtra(StandInChatActivity.EXTRA_SESSION_ID, sessionId);
        intent.putExtra(StandInChatActivity.EXTRA_SESSION_TYPE, type);
        if (customization != null) {
            intent.putExtra(StandInChatActivity.EXTRA_CUSTOMIZATION, customization);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sets the handler of chat screen events (avatar clicks). */
    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /** Forgets cached data and the account (logout). */
    public static void clearCache() {
        NimUserInfoCache.getInstance().clear();
        account = null;
    }
}
