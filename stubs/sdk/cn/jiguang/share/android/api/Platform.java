// Stand-in for the JShare social share SDK's Platform (the share service can't be had here): a share
// target named by its platform name ("Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo").
package cn.jiguang.share.android.api;

public class Platform {

    /** The action reported to PlatActionListener for a share. */
    public static final int ACTION_SHARE = 9;

    /** Share types for ShareParams.setShareType. */
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
