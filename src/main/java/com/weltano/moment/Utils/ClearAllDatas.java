/*
 * Wipes the signed-in user's local state on logout. Badge, push alias, stored user info, database
 * tables, token, IM login and cache files are cleared one after another, and the activities are
 * closed last.
 */
package com.weltano.moment.Utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Preferences;
import com.weltano.moment.Session.Util.LogoutHelper;
import com.weltano.moment.gen.ChainDao;
import com.weltano.moment.gen.CustomNoticeDao;
import com.weltano.moment.gen.MobileDao;
import com.weltano.moment.gen.UserDao;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 注销登陆时，清除本地数据
 */
public class ClearAllDatas {
    /**
     * Everything runs synchronously on the caller's thread, including the database deletes and
     * cache-file removal. AppApplication exit is called only after all data is gone, so a screen
     * never reappears on top of cleared state.
     */
    public static void DeleteAll(Context activity){
        //清零角标
        ShortcutBadger.applyCount(activity, 0);
        //清除极光推送
        JPushInterface.setAlias(activity, (int) System.currentTimeMillis(),"");
        //清空本地存储的使用信息
        UserMessage.getInstance().clear();

        //清空数据库会话缓存
        AppApplication.getInstances().getDaoSession().clear();
        //清空数据库内容
        final UserDao userDao = AppApplication.getInstances().getDaoSession().getUserDao();
        // All four DAOs come from the same DaoSession whose cache was just cleared. They are
        // emptied one after another with no enclosing transaction, so an exception midway skips
        // the remaining tables and every later step.
        final ChainDao chainDao = AppApplication.getInstances().getDaoSession().getChainDao();
        final MobileDao mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
        final CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        //删除所有内容
        userDao.deleteAll();
        chainDao.deleteAll();
        mobileDao.deleteAll();
        customNoticeDao.deleteAll();
        //清空保存的token值
        Preferences.saveUserToken("");
        //登出当前im登陆的用户
        NIMClient.getService(AuthService.class).logout();
        //清楚缓存文件
        DataCleanManager.clearAllCache(activity);
        //清理网易云信的api数据
        LogoutHelper.logout();

        //清除所有activity
        AppApplication.getInstances().exit();

    }
}
