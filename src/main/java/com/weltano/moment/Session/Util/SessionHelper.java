/*
 * Configures and opens NIM chat screens. init registers the avatar-click listener, so it must run
 * before chats are opened for taps to reach the profile screen. One-to-one chats share a single
 * lazily built customization holding the chat-settings button. Team chats get no customization and
 * therefore no button.
 */
package com.weltano.moment.Session.Util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weltano.moment.Session.Activity.UserProfileActivity;
import com.weltano.moment.Session.Custom.Activity.CustomMessageInfoActivity;

import java.util.ArrayList;

/**
 * 会话入口：打开单聊、群聊；单聊界面右上角进入聊天设置，点击头像打开个人名片
 */
public class SessionHelper {

    /**
     * Built on the first getP2pCustomization call and then reused by every later one-to-one chat.
     */
    private static SessionCustomization p2pCustomization;

    /** 应用启动时调用：设置会话界面的头像点击事件 */
    public static void init() {
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // Opens the profile of whoever sent the tapped message, which is the current user
                // when they tap their own avatar.
                UserProfileActivity.start(context, message.getFromAccount());
            }
        });
    }

    /**
     * 打开与 account 的单聊
     *
     * @param nickName 对方昵称（会话界面自行读取资料）
     */
    public static void startP2PSession(Context context, String account, String nickName) {
        // The peer account doubles as the session id, which the settings button later receives as
        // sessionId.
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getP2pCustomization(), null);
    }

    /** 打开群聊 */
    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startChatting(context, teamId, SessionTypeEnum.Team, null, null);
    }

    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization();
            SessionCustomization.OptionsButton infoButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    // 聊天设置
                    Intent intent = new Intent(context, CustomMessageInfoActivity.class);
                    // For a one-to-one session the session id is the peer's account, so it goes
                    // out as accid together with the P2P type, an enum stored as a Serializable
                    // extra.
                    intent.putExtra("accid", sessionId);
                    intent.putExtra("sessionType", SessionTypeEnum.P2P);
                    context.startActivity(intent);
                }
            };
            infoButton.title = "聊天设置";
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            buttons.add(infoButton);
            p2pCustomization.buttons = buttons;
        }
        return p2pCustomization;
    }
}
