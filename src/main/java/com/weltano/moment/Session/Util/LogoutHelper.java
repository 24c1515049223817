/*
 * Clears the IM-side caches in a fixed order (custom UIKit cache, NimUIKit cache, DemoCache) and
 * then resets the login sync observer.
 */
package com.weltano.moment.Session.Util;

import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;

public class LogoutHelper {
    public static void logout() {
        // 清理缓存&注销监听&清除状态
    	CustomNimUIKit.clearCache();
        NimUIKit.clearCache();
        DemoCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();

    }
}
