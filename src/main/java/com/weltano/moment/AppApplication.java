/*
 * Sets up process-wide state at start-up and keeps it reachable through a static instance.
 * onCreate publishes the instance, optionally repoints server addresses, opens the database
 * session, ensures a notification config exists, and registers the push receiver, the
 * custom-notification observer and the activity-destruction tracker. Screens join mList through
 * addActivity and leave it when destroyed; exit finishes those still open. Messaging-SDK custom
 * notifications are parsed and passed to the same handler as push messages.
 */
package com.weltano.moment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.UserPreferences;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.JPush.JPushReceiver;
import com.weltano.moment.gen.DaoMaster;
import com.weltano.moment.gen.DaoSession;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存已打开的界面、数据库会话和图片加载配置。
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    /** 已打开的界面，exit() 逐个关闭 */
    public List<Activity> mList = new LinkedList<>();

    private DaoSession daoSession;

    public static AppApplication getInstances() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the static notification observer and getInstances callers depend on
        // it.
        instance = this;
        // Runs before anything reads Urls; when the property is unset, the built-in addresses
        // stay.
        useServer(System.getProperty("moment.server"));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Opens or creates the database file moment-db; the single session is shared through
        // getDaoSession.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, "moment-db").getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        loadStatusBarNotificationConfig();
        SessionHelper.init();
        registerJPushReceiver();
        // Passing true registers the observer; it lives as long as the process and is never
        // unregistered here.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        registerActivityLifecycleCallbacks(removeDestroyedActivity);
    }

    /** 界面销毁时从 mList 中移除 */
    private final ActivityLifecycleCallbacks removeDestroyedActivity = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            mList.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /** 极光推送的自定义消息 */
    private void registerJPushReceiver() {
        IntentFilter filter = new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The package-name category limits the filter to push broadcasts aimed at this app.
        filter.addCategory(getPackageName());
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new JPushReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new JPushReceiver(), filter);
        }
    }

    /** 云信自定义通知（如别人发来的通知）：同推送的自定义消息一样存下并提示 */
    private static final Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            CustomNotice notice = JPushReceiver.parseNotice(notification.getContent());
            // A notice that doesn't parse is ignored, as is any event that arrives before onCreate
            // has set the instance.
            if (notice == null || instance == null) {
                return;
            }
            // Falls back to the sender's account only when the payload named none.
            if (notice.getAccount() == null) {
                notice.setAccount(notification.getFromAccount());
            }
            // The SDK's long timestamp is stored as decimal text because CustomNotice keeps time
            // as a String.
            notice.setTime(String.valueOf(notification.getTime()));
            JPushReceiver.receiveNotice(instance, notice);
        }
    };

    /** 后台地址设置：moment.server（如 http://127.0.0.1:8080）指向本机的后台，各服务按路径区分 */
    private static void useServer(String server) {
        // A null or empty value leaves every address unchanged.
        if (server == null || server.isEmpty()) {
            return;
        }
        Urls.UserInfoUrl = server + "/user/";
        Urls.Url = server + "/partner/";
        Urls.CommonUrl = server + "/man/";
        Urls.CircleUrl = server + "/moment/";
        Urls.MissionUrl = server + "/mission/";
        Urls.ip = server + "/";
        Urls.logoUrl = server + "/assets/logo.png";
        // Share pages are built from CommonUrl, so these three lines must stay after it is set.
        Urls.Circle_share_to_others_url = Urls.CommonUrl + "share/details.html?";
        Urls.Extension_share_to_others_url = Urls.CommonUrl + "share/ShareResults.html?";
        Urls.Recommend_share_to_others_url = Urls.CommonUrl + "d.html?";
        ALiYunOssConfig.OSS_ENDPOINT = server.replaceFirst("^https?://", "");
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /** 关闭所有界面（进程不结束） */
    public void exit() {
        for (Activity activity : mList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once; later destroy callbacks call remove on an empty list, which does
        // nothing.
        mList.clear();
    }

    /** 状态栏通知设置（消息铃声） */
    public StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            //首次：默认设置（响铃）保存下来，设置页的开关读它
            config = new StatusBarNotificationConfig();
            UserPreferences.setStatusConfig(config);
        }
        return config;
    }
}
