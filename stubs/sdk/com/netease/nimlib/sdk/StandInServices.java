// Stand-in for the NetEase IM SDK's service implementations (the IM service can't be had here): what
// NIMClient.getService returns; every call works on StandInImServer for the logged-in account.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each service here reads or changes the in-process StandInImServer state before the call returns,
 * while the NetEase IM SDK sends such requests to its server over the network.
 */
final class StandInServices {

    private StandInServices() {
    }

    private static String me() {
        return StandInImServer.getLoggedInAccount();
    }

    static final class Auth implements AuthService, AuthServiceObserver {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info == null) {
                return StandInFuture.failed(ResponseCode.RES_EUIDPASS);
            }
            int code = StandInImServer.login(info.getAccount(), info.getToken());
            return code == ResponseCode.RES_SUCCESS ? StandInFuture.succeeded(info)
                    : StandInFuture.<LoginInfo>failed(code);
        }

        @Override
        public void logout() {
            StandInImServer.logout();
        }

        @Override
        public int getKickedClientType() {
            return StandInImServer.getKickedClientType();
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            StandInImServer.onlineStatusObservers.register(observer, register);
        }
    }

    static final class Friends implements FriendService, FriendServiceObserve {
        @Override
        public boolean isMyFriend(String account) {
            String me = me();
            return me != null && StandInImServer.isFriend(me, account);
        }

        @Override
        public boolean isInBlackList(String account) {
            String me = me();
            return me != null && StandInImServer.isInBlackList(me, account);
        }

        @Override
        public List<String> getBlackList() {
            String me = me();
            return me == null ? new ArrayList<String>() : StandInImServer.getBlackList(me);
        }

        @Override
        public boolean isNeedMessageNotify(String account) {
            String me = me();
            return me == null || StandInImServer.isNeedMessageNotify(me, account);
        }

        @Override
        public List<String> getFriendAccounts() {
            String me = me();
            return me == null ? new ArrayList<String>() : StandInImServer.getFriendAccounts(me);
        }

        @Override
        public Friend getFriendByAccount(String account) {
            String me = me();
            return me == null ? null : StandInImServer.getFriend(me, account);
        }

        @Override
        public InvocationFuture<Void> updateFriendFields(String friendAccount, Map<FriendFieldEnum, Object> fields) {
            String me = me();
            if (me == null) {
                return StandInFuture.failed(ResponseCode.RES_UNLOGIN);
            }
            if (!StandInImServer.isFriend(me, friendAccount)) {
                return StandInFuture.failed(ResponseCode.RES_ENONEXIST);
            }
            if (fields != null && fields.containsKey(FriendFieldEnum.ALIAS)) {
                Object alias = fields.get(FriendFieldEnum.ALIAS);
                StandInImServer.setFriendAlias(me, friendAccount, alias == null ? "" : alias.toString());
            }
            return StandInFuture.succeeded(null);
        }

        @Override
        public void observeMuteListChangedNotify(Observer<MuteListChangedNotify> observer, boolean register) {
            StandInImServer.muteObservers.register(observer, register);
        }

        @Override
        public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
            StandInImServer.friendObservers.register(observer, register);
        }

        @Override
        public void observeBlackListChangedNotify(Observer<BlackListChangedNotify> observer, boolean register) {
            StandInImServer.blackListObservers.register(observer, register);
        }
    }

    static final class Msg implements MsgService, MsgServiceObserve, SystemMessageObserver {
        @Override
        public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
            String me = me();
            if (me != null) {
                StandInImServer.clearMessages(me, account, sessionType);
            }
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType,
                                                                  long offset, int limit) {
            String me = me();
            if (me == null) {
                return StandInFuture.failed(ResponseCode.RES_UNLOGIN);
            }
            List<IMMessage> all = StandInImServer.getMessages(me, account, sessionType);
            int end = (int) Math.max(0, all.size() - Math.max(0, offset));
            int start = Math.max(0, end - Math.max(0, limit));
            return StandInFuture.<List<IMMessage>>succeeded(new ArrayList<>(all.subList(start, end)));
        }

        @Override
        public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
            String me = me();
            if (me == null) {
                return StandInFuture.failed(ResponseCode.RES_UNLOGIN);
            }
            boolean ok = StandInImServer.deliverCustomNotification(me, notification.getSessionId(),
                    notification.getSessionType(), notification.getContent(), notification.isSendToOnlineUserOnly());
            return ok ? StandInFuture.<Void>succeeded(null) : StandInFuture.<Void>failed(ResponseCode.RES_ENONEXIST);
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            StandInImServer.messageObservers.register(observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            StandInImServer.notificationObservers.register(observer, register);
        }

        @Override
        public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
            StandInImServer.systemMessageObservers.register(observer, register);
        }
    }

    static final class Teams implements TeamService {
        @Override
        public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                 String postscript, List<String> members) {
            String me = me();
            if (me == null) {
                return StandInFuture.failed(ResponseCode.RES_UNLOGIN);
            }
            String name = null;
            String introduce = null;
            VerifyTypeEnum verify = null;
            if (fields != null) {
                Object n = fields.get(TeamFieldEnum.Name);
                if (n != null) {
                    name = n.toString();
                }
                Object i = fields.get(TeamFieldEnum.Introduce);
                if (i != null) {
                    introduce = i.toString();
                }
                Object v = fields.get(TeamFieldEnum.VerifyType);
                if (v instanceof VerifyTypeEnum) {
                    verify = (VerifyTypeEnum) v;
                }
            }
            Team team = StandInImServer.createTeam(me, name, type, verify, introduce, members);
            return team != null ? StandInFuture.succeeded(team) : StandInFuture.<Team>failed(ResponseCode.RES_ENONEXIST);
        }
    }
}
