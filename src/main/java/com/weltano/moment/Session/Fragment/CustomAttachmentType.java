package com.weltano.moment.Session.Fragment;

/**
 * 自定义消息类型常量类
 * 用于区分不同的自定义消息类型
 */
public interface CustomAttachmentType {
    /**
     * Type codes packed with each custom attachment; values must stay distinct and stable.
     */
    int Guess = 1; // 猜拳
    int SnapChat = 2; // 阅后即焚
    int Sticker = 3; // 贴图
    int RTS = 4; // 白板
}
