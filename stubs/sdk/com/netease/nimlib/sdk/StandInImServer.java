// Stand-in for the NetEase IM service (it can't be
// had here): the IM "server" held in memory in this JVM. It keeps registered accounts (token and
// profile), the one logged-in account of this client and its StatusCode, friends with aliases,
// black lists, mute lists, chat messages per session, custom notifications, system messages and
// teams. NIMClient.getService(...) returns services backed by this state; the back-end stand-in
// and tests call the public static methods below (registerAccount, makeFriends, kickOut, ...).
// Observers registered through the services hear about changes that concern the logged-in
// account; they and all callbacks run on the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StandInImServer {

    private static final Object LOCK = new Object();

    // ---- accounts ----
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, NimUserInfo> users = new HashMap<>();

    // ---- this client's login ----
    private static String loggedInAccount;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static int kickedClientType;

    // ---- relations, per owner account ----
    private static final Map<String, LinkedHashMap<String, Friend>> friends = new HashMap<>();
    private static final Map<String, LinkedHashSet<String>> blackLists = new HashMap<>();
    private static final Map<String, LinkedHashSet<String>> muteLists = new HashMap<>();

    // ---- messages ----
    private static long seq;
    /** conversation key -> messages in send order */
    private static final Map<String, List<Stored>> conversations = new HashMap<>();
    /** reader + conversation key -> last seq the reader cleared */
    private static final Map<String, Long> clearedUpTo = new HashMap<>();
    private static final Map<String, List<SystemMessage>> systemMessages = new HashMap<>();
    /** receiver -> things kept while he was offline, handed out at his next login */
    private static final Map<String, List<Object>> offline = new HashMap<>();

    // ---- teams ----
    private static int teamSeq = 100000;
    private static final Map<String, Team> teams = new LinkedHashMap<>();

    // ---- observers of the logged-in account ----
    static final Observers<StatusCode> onlineStatusObservers = new Observers<>();
    static final Observers<MuteListChangedNotify> muteObservers = new Observers<>();
    static final Observers<FriendChangedNotify> friendObservers = new Observers<>();
    static final Observers<BlackListChangedNotify> blackListObservers = new Observers<>();
    static final Observers<List<IMMessage>> messageObservers = new Observers<>();
    static final Observers<CustomNotification> notificationObservers = new Observers<>();
    static final Observers<SystemMessage> systemMessageObservers = new Observers<>();

    private static Handler mainHandler;

    private StandInImServer() {
    }

    // =====================================================================================
    // accounts
    // =====================================================================================

    /**
     * Registers an IM account with its login token (the back end calls this when it creates a
     * user). Registering an existing account only replaces its token; the profile stays.
     */
    public static void registerAccount(String account, String token) {
        registerAccount(account, token, null, null);
    }

    /** As registerAccount(account, token), also setting the name and avatar when not null. */
    public static void registerAccount(String account, String token, String name, String avatar) {
        if (account == null || account.length() == 0) {
            throw new IllegalArgumentException("account is empty");
        }
        synchronized (LOCK) {
            tokens.put(account, token);
            NimUserInfo info = users.get(account);
            if (info == null) {
                info = new NimUserInfo(account);
                info.setName(account);
                users.put(account, info);
            }
            if (name != null) {
                info.setName(name);
            }
            if (avatar != null) {
                info.setAvatar(avatar);
            }
        }
    }

    public static boolean isRegistered(String account) {
        synchronized (LOCK) {
            return account != null && tokens.containsKey(account);
        }
    }

    /** The token registered for the account; null when unknown. */
    public static String getToken(String account) {
        synchronized (LOCK) {
            return tokens.get(account);
        }
    }

    /**
     * Changes a registered account's profile; a null argument leaves that field as it is. Returns
     * false for an unknown account.
     */
    public static boolean updateUserInfo(String account, String name, String avatar, GenderEnum gender,
                                         String signature, String birthday, String mobile, String email) {
        synchronized (LOCK) {
            NimUserInfo info = users.get(account);
            if (info == null) {
                return false;
            }
            if (name != null) {
                info.setName(name);
            }
            if (avatar != null) {
                info.setAvatar(avatar);
            }
            if (gender != null) {
                info.setGenderEnum(gender);
            }
            if (signature != null) {
                info.setSignature(signature);
            }
            if (birthday != null) {
                info.setBirthday(birthday);
            }
            if (mobile != null) {
                info.setMobile(mobile);
            }
            if (email != null) {
                info.setEmail(email);
            }
            return true;
        }
    }

    /** A copy of the account's profile; null when the account is not registered. */
    public static NimUserInfo getUserInfo(String account) {
        synchronized (LOCK) {
            NimUserInfo info = account == null ? null : users.get(account);
            return info == null ? null : info.copy();
        }
    }

    // =====================================================================================
    // login of this client
    // =====================================================================================

    /**
     * Logs this client in. Returns 200, or 302 when the account is not registered or the token is
     * not the registered one. A login replaces the previous one. On success, notices kept while
     * the account was offline are handed to the observers.
     */
    public static int login(String account, String token) {
        List<Object> pending;
        synchronized (LOCK) {
            String registered = account == null ? null : tokens.get(account);
            if (registered == null || !registered.equals(token)) {
                if (loggedInAccount == null) {
                    setStatus(StatusCode.PWD_ERROR);
                }
                return ResponseCode.RES_EUIDPASS;
            }
            loggedInAccount = account;
            kickedClientType = 0;
            setStatus(StatusCode.LOGINING);
            setStatus(StatusCode.LOGINED);
            pending = offline.remove(account);
        }
        if (pending != null) {
            List<IMMessage> messages = new ArrayList<>();
            for (Object o : pending) {
                if (o instanceof CustomNotification) {
                    notificationObservers.fire((CustomNotification) o);
                } else if (o instanceof SystemMessage) {
                    systemMessageObservers.fire((SystemMessage) o);
                } else if (o instanceof IMMessage) {
                    messages.add((IMMessage) o);
                }
            }
            if (!messages.isEmpty()) {
                messageObservers.fire(messages);
            }
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** Logs this client out (status UNLOGIN). */
    public static void logout() {
        synchronized (LOCK) {
            loggedInAccount = null;
            setStatus(StatusCode.UNLOGIN);
        }
    }

    /**
     * Kicks the current login out, as a login of the same account on another client does.
     * clientType is what AuthService.getKickedClientType reports afterwards (the app reads 4 as
     * PC, 16 as web, 32 as server, anything else as mobile). Online-status observers get
     * StatusCode.KICKOUT. Returns false when nobody is logged in.
     */
    public static boolean kickOut(int clientType) {
        synchronized (LOCK) {
            if (loggedInAccount == null) {
                return false;
            }
            loggedInAccount = null;
            kickedClientType = clientType;
            setStatus(StatusCode.KICKOUT);
            return true;
        }
    }

    /** The account logged in on this client; null when none. */
    public static String getLoggedInAccount() {
        synchronized (LOCK) {
            return loggedInAccount;
        }
    }

    public static StatusCode getStatus() {
        synchronized (LOCK) {
            return status;
        }
    }

    public static int getKickedClientType() {
        synchronized (LOCK) {
            return kickedClientType;
        }
    }

    private static void setStatus(StatusCode code) {
        status = code;
        onlineStatusObservers.fire(code);
    }

    // =====================================================================================
    // friends, black lists, mute lists
    // =====================================================================================

    /** Makes a and b friends of each other (no alias). Returns false if either is unregistered. */
    public static boolean makeFriends(String a, String b) {
        synchronized (LOCK) {
            if (!tokens.containsKey(a) || !tokens.containsKey(b) || a.equals(b)) {
                return false;
            }
            addFriend(a, b);
            addFriend(b, a);
            return true;
        }
    }

    private static void addFriend(String owner, String account) {
        LinkedHashMap<String, Friend> list = friendsOf(owner);
        if (list.containsKey(account)) {
            return;
        }
        Friend f = new Friend(account, null);
        list.put(account, f);
        if (owner.equals(loggedInAccount)) {
            friendObservers.fire(new FriendChangedNotify(Collections.singletonList(copy(f)),
                    Collections.<String>emptyList()));
        }
    }

    /** Ends the friendship of a and b on both sides. Returns false if they were not friends. */
    public static boolean removeFriends(String a, String b) {
        synchronized (LOCK) {
            boolean r1 = removeFriend(a, b);
            boolean r2 = removeFriend(b, a);
            return r1 || r2;
        }
    }

    private static boolean removeFriend(String owner, String account) {
        LinkedHashMap<String, Friend> list = friends.get(owner);
        if (list == null || list.remove(account) == null) {
            return false;
        }
        if (owner.equals(loggedInAccount)) {
            friendObservers.fire(new FriendChangedNotify(Collections.<Friend>emptyList(),
                    Collections.singletonList(account)));
        }
        return true;
    }

    /** Sets the alias owner gives his friend. Returns false if they are not friends. */
    public static boolean setFriendAlias(String owner, String friend, String alias) {
        synchronized (LOCK) {
            LinkedHashMap<String, Friend> list = friends.get(owner);
            Friend f = list == null ? null : list.get(friend);
            if (f == null) {
                return false;
            }
            f.setAlias(alias);
            if (owner.equals(loggedInAccount)) {
                friendObservers.fire(new FriendChangedNotify(Collections.singletonList(copy(f)),
                        Collections.<String>emptyList()));
            }
            return true;
        }
    }

    public static boolean isFriend(String owner, String account) {
        synchronized (LOCK) {
            LinkedHashMap<String, Friend> list = friends.get(owner);
            return list != null && account != null && list.containsKey(account);
        }
    }

    /** owner's friend accounts, in the order they became friends. */
    public static List<String> getFriendAccounts(String owner) {
        synchronized (LOCK) {
            LinkedHashMap<String, Friend> list = friends.get(owner);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list.keySet());
        }
    }

    /** A copy of owner's friend entry for account; null when they are not friends. */
    public static Friend getFriend(String owner, String account) {
        synchronized (LOCK) {
            LinkedHashMap<String, Friend> list = friends.get(owner);
            Friend f = list == null ? null : list.get(account);
            return f == null ? null : copy(f);
        }
    }

    /** Puts target into (black true) or takes him out of owner's black list. */
    public static void setInBlackList(String owner, String target, boolean black) {
        synchronized (LOCK) {
            LinkedHashSet<String> set = setOf(blackLists, owner);
            boolean changed = black ? set.add(target) : set.remove(target);
            if (changed && owner.equals(loggedInAccount)) {
                List<String> one = Collections.singletonList(target);
                List<String> none = Collections.emptyList();
                blackListObservers.fire(black ? new BlackListChangedNotify(one, none)
                        : new BlackListChangedNotify(none, one));
            }
        }
    }

    public static boolean isInBlackList(String owner, String target) {
        synchronized (LOCK) {
            LinkedHashSet<String> set = blackLists.get(owner);
            return set != null && set.contains(target);
        }
    }

    public static List<String> getBlackList(String owner) {
        synchronized (LOCK) {
            LinkedHashSet<String> set = blackLists.get(owner);
            return set == null ? new ArrayList<String>() : new ArrayList<>(set);
        }
    }

    /**
     * Sets whether messages from target notify owner (notify false puts target in owner's mute
     * list). Mute-list observers of a logged-in owner get a MuteListChangedNotify.
     */
    public static void setMessageNotify(String owner, String target, boolean notify) {
        synchronized (LOCK) {
            LinkedHashSet<String> set = setOf(muteLists, owner);
            boolean changed = notify ? set.remove(target) : set.add(target);
            if (changed && owner.equals(loggedInAccount)) {
                muteObservers.fire(new MuteListChangedNotify(target, !notify));
            }
        }
    }

    public static boolean isNeedMessageNotify(String owner, String target) {
        synchronized (LOCK) {
            LinkedHashSet<String> set = muteLists.get(owner);
            return set == null || !set.contains(target);
        }
    }

    // =====================================================================================
    // chat messages
    // =====================================================================================

    /**
     * Sends a text message from one account to a session: P2P (sessionId = the receiving account)
     * or Team (sessionId = the team id). remoteExtension may be null. Returns the message as the
     * sender sees it, or null when it is refused: unknown sender, receiver or team, the sender
     * not in the team, or the receiver has the sender in his black list. A logged-in receiver's
     * observers get it at once; an offline receiver gets it at his next login.
     */
    public static IMMessage sendMessage(String from, String sessionId, SessionTypeEnum sessionType, String text,
                                        Map<String, Object> remoteExtension) {
        synchronized (LOCK) {
            if (!tokens.containsKey(from) || sessionId == null) {
                return null;
            }
            List<String> receivers = new ArrayList<>();
            if (sessionType == SessionTypeEnum.Team) {
                Team team = teams.get(sessionId);
                if (team == null || !team.getMembers().contains(from)) {
                    return null;
                }
                for (String m : team.getMembers()) {
                    if (!m.equals(from)) {
                        receivers.add(m);
                    }
                }
            } else {
                if (!tokens.containsKey(sessionId)) {
                    return null;
                }
                if (isInBlackListLocked(sessionId, from)) {
                    return null;
                }
                if (!sessionId.equals(from)) {
                    receivers.add(sessionId);
                }
            }
            SessionTypeEnum type = sessionType == SessionTypeEnum.Team ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
            Stored s = new Stored(++seq, UUID.randomUUID().toString(), from, sessionId, type, text,
                    System.currentTimeMillis(), remoteExtension);
            listOf(conversations, conversationKey(from, sessionId, type)).add(s);
            for (String r : receivers) {
                IMMessage view = s.viewFor(r);
                if (r.equals(loggedInAccount)) {
                    messageObservers.fire(Collections.singletonList(view));
                } else {
                    listOf(offline, r).add(view);
                }
            }
            return s.viewFor(from);
        }
    }

    /**
     * The messages of a session as reader sees them, oldest first, without those the reader
     * cleared. sessionId is the other account (P2P) or the team id.
     */
    public static List<IMMessage> getMessages(String reader, String sessionId, SessionTypeEnum sessionType) {
        synchronized (LOCK) {
            List<IMMessage> out = new ArrayList<>();
            String key = conversationKey(reader, sessionId, sessionType);
            List<Stored> list = conversations.get(key);
            if (list == null) {
                return out;
            }
            Long cleared = clearedUpTo.get(reader + "\n" + key);
            for (Stored s : list) {
                if (cleared == null || s.seq > cleared) {
                    out.add(s.viewFor(reader));
                }
            }
            return out;
        }
    }

    /** Hides all present messages of the session from reader; the other side keeps them. */
    public static void clearMessages(String reader, String sessionId, SessionTypeEnum sessionType) {
        synchronized (LOCK) {
            clearedUpTo.put(reader + "\n" + conversationKey(reader, sessionId, sessionType), seq);
        }
    }

    // =====================================================================================
    // custom notifications and system messages
    // =====================================================================================

    /**
     * Delivers a custom notification from one account: P2P to the account sessionId, Team to all
     * other members of the team sessionId. A logged-in receiver's observers get it at once; an
     * offline one gets it at his next login unless onlineOnly. Returns false for an unknown
     * receiver or team.
     */
    public static boolean deliverCustomNotification(String from, String sessionId, SessionTypeEnum sessionType,
                                                    String content, boolean onlineOnly) {
        synchronized (LOCK) {
            List<String> receivers = new ArrayList<>();
            if (sessionType == SessionTypeEnum.Team) {
                Team team = teams.get(sessionId);
                if (team == null) {
                    return false;
                }
                for (String m : team.getMembers()) {
                    if (!m.equals(from)) {
                        receivers.add(m);
                    }
                }
            } else {
                if (sessionId == null || !tokens.containsKey(sessionId)) {
                    return false;
                }
                receivers.add(sessionId);
            }
            long now = System.currentTimeMillis();
            SessionTypeEnum type = sessionType == SessionTypeEnum.Team ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
            for (String r : receivers) {
                CustomNotification got = new CustomNotification();
                got.setFromAccount(from);
                got.setSessionId(type == SessionTypeEnum.Team ? sessionId : from);
                got.setSessionType(type);
                got.setContent(content);
                got.setTime(now);
                got.setSendToOnlineUserOnly(onlineOnly);
                if (r.equals(loggedInAccount)) {
                    notificationObservers.fire(got);
                } else if (!onlineOnly) {
                    listOf(offline, r).add(got);
                }
            }
            return true;
        }
    }

    /**
     * Delivers a system message (e.g. a friend request with its verify words in content) from one
     * account to another. A logged-in receiver's observers get it at once, an offline one at his
     * next login. Returns the stored message, or null for an unknown receiver.
     */
    public static SystemMessage deliverSystemMessage(String from, String to, String content, String attach) {
        synchronized (LOCK) {
            if (to == null || !tokens.containsKey(to)) {
                return null;
            }
            SystemMessage m = new SystemMessage();
            m.setMessageId(++seq);
            m.setFromAccount(from);
            m.setTargetId(to);
            m.setContent(content);
            m.setAttach(attach);
            m.setTime(System.currentTimeMillis());
            listOf(systemMessages, to).add(m);
            if (to.equals(loggedInAccount)) {
                systemMessageObservers.fire(m);
            } else {
                listOf(offline, to).add(m);
            }
            return m;
        }
    }

    public static List<SystemMessage> getSystemMessages(String account) {
        synchronized (LOCK) {
            List<SystemMessage> list = systemMessages.get(account);
            return list == null ? new ArrayList<SystemMessage>() : new ArrayList<>(list);
        }
    }

    // =====================================================================================
    // teams
    // =====================================================================================

    /**
     * Creates a team of creator and members (creator first, no repeats) and returns it with a new
     * id; null when the creator or a member is not registered.
     */
    public static Team createTeam(String creator, String name, TeamTypeEnum type, VerifyTypeEnum verifyType,
                                  String introduce, List<String> members) {
        synchronized (LOCK) {
            if (creator == null || !tokens.containsKey(creator)) {
                return null;
            }
            LinkedHashSet<String> all = new LinkedHashSet<>();
            all.add(creator);
            if (members != null) {
                for (String m : members) {
                    if (m == null || !tokens.containsKey(m)) {
                        return null;
                    }
                    all.add(m);
                }
            }
            String id = String.valueOf(++teamSeq);
            Team team = new Team(id, name, type == null ? TeamTypeEnum.Normal : type,
                    verifyType == null ? VerifyTypeEnum.Apply : verifyType, creator, introduce,
                    System.currentTimeMillis(), new ArrayList<>(all));
            teams.put(id, team);
            return team;
        }
    }

    /** The team with the id; null when none. */
    public static Team getTeam(String teamId) {
        synchronized (LOCK) {
            return teams.get(teamId);
        }
    }

    // =====================================================================================
    // whole state
    // =====================================================================================

    /** Forgets everything (accounts, login, relations, messages, teams); observers stay registered. */
    public static void reset() {
        synchronized (LOCK) {
            tokens.clear();
            users.clear();
            loggedInAccount = null;
            status = StatusCode.UNLOGIN;
            kickedClientType = 0;
            friends.clear();
            blackLists.clear();
            muteLists.clear();
            conversations.clear();
            clearedUpTo.clear();
            systemMessages.clear();
            offline.clear();
            teams.clear();
        }
    }

    /**
     * Runs r on the main looper, later (as the real service reports on the UI thread); runs it at
     * once when there is no main looper (a plain JVM).
     */
    public static void runOnMain(Runnable r) {
        Handler h;
        synchronized (LOCK) {
            if (mainHandler == null) {
                Looper main = Looper.getMainLooper();
                if (main == null) {
                    h = null;
                } else {
                    mainHandler = new Handler(main);
                    h = mainHandler;
                }
            } else {
                h = mainHandler;
            }
        }
        if (h == null) {
            r.run();
        } else {
            h.post(r);
        }
    }

    // =====================================================================================
    // helpers
    // =====================================================================================

    private static boolean isInBlackListLocked(String owner, String target) {
        LinkedHashSet<String> set = blackLists.get(owner);
        return set != null && set.contains(target);
    }

    private static Friend copy(Friend f) {
        return new Friend(f.getAccount(), f.getAlias());
    }

    private static LinkedHashMap<String, Friend> friendsOf(String owner) {
        LinkedHashMap<String, Friend> list = friends.get(owner);
        if (list == null) {
            list = new LinkedHashMap<>();
            friends.put(owner, list);
        }
        return list;
    }

    private static LinkedHashSet<String> setOf(Map<String, LinkedHashSet<String>> map, String owner) {
        LinkedHashSet<String> set = map.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(owner, set);
        }
        return set;
    }

    private static <V> List<V> listOf(Map<String, List<V>> map, String key) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static String conversationKey(String me, String sessionId, SessionTypeEnum type) {
        if (type == SessionTypeEnum.Team) {
            return "team\n" + sessionId;
        }
        String a = me == null ? "" : me;
        String b = sessionId == null ? "" : sessionId;
        return a.compareTo(b) <= 0 ? "p2p\n" + a + "\n" + b : "p2p\n" + b + "\n" + a;
    }

    /** One stored chat message. */
    private static final class Stored {
        final long seq;
        final String uuid;
        final String from;
        final String sessionId;
        final SessionTypeEnum type;
        final String text;
        final long time;
        final Map<String, Object> ext;

        Stored(long seq, String uuid, String from, String sessionId, SessionTypeEnum type, String text, long time,
               Map<String, Object> ext) {
            this.seq = seq;
            this.uuid = uuid;
            this.from = from;
            this.sessionId = sessionId;
            this.type = type;
            this.text = text;
            this.time = time;
            this.ext = ext == null ? null : new LinkedHashMap<>(ext);
        }

        /** P2P: the reader's session id is the other account. */
        IMMessage viewFor(String reader) {
            String sid = sessionId;
            if (type == SessionTypeEnum.P2P && sessionId.equals(reader)) {
                sid = from;
            }
            return new StandInImMessage(uuid, sid, type, from, text, time, ext);
        }
    }

    /** Observers registered through a service's observe...(observer, register). */
    static final class Observers<T> {
        private final Set<Observer<T>> observers = new LinkedHashSet<>();

        synchronized void register(Observer<T> observer, boolean register) {
            if (observer == null) {
                return;
            }
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }

        /** Calls each observer registered now with value, on the main looper. */
        void fire(final T value) {
            final List<Observer<T>> snapshot;
            synchronized (this) {
                if (observers.isEmpty()) {
                    return;
                }
                snapshot = new ArrayList<>(observers);
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (Observer<T> o : snapshot) {
                        synchronized (Observers.this) {
                            if (!observers.contains(o)) {
                                continue;
                            }
                        }
                        o.onEvent(value);
                    }
                }
            });
        }
    }
}
