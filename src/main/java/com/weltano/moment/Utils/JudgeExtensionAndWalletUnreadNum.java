/*
 * Answers whether any unread promotion- or mission-related notices sit in the local CustomNotice
 * table. It uses two greenDAO queries on the shared DaoSession. The class is a lazily created
 * singleton with no state of its own, so every call queries the database afresh.
 */
package com.weltano.moment.Utils;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class JudgeExtensionAndWalletUnreadNum {
    private static JudgeExtensionAndWalletUnreadNum extensionAndWalletUnreadNum;
    /**
     * Double-checked lazy creation: the lock is taken only while the instance is still null.
     */
    public static JudgeExtensionAndWalletUnreadNum getInstance(){
        if (extensionAndWalletUnreadNum==null){
            synchronized (JudgeExtensionAndWalletUnreadNum.class){
                if (extensionAndWalletUnreadNum==null){
                    extensionAndWalletUnreadNum = new JudgeExtensionAndWalletUnreadNum();
                }
            }
        }
        return extensionAndWalletUnreadNum;
    }
    /*
    判断推广/钱包界面是否有未读消息(大于0)
     */

    public boolean unreadNumMoreThan0(){
        CustomNoticeDao customNoticeDaoExtension = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builderExtension = customNoticeDaoExtension.queryBuilder();
        // greenDAO ANDs the arguments of where, so a row matches only if its type is one of the
        // four in the or group and IsView is exactly the string "no". Rows with any other IsView
        // value, including null, are treated as read.
        builderExtension.where(builderExtension.or(CustomNoticeDao.Properties.NoticeType.eq("666")
                ,CustomNoticeDao.Properties.NoticeType.eq("730")
                ,CustomNoticeDao.Properties.NoticeType.eq("667")
                ,CustomNoticeDao.Properties.NoticeType.eq("668"))
                ,CustomNoticeDao.Properties.IsView.eq("no"));
        // Full entities are loaded just to take the list size, so the cost grows with the number
        // of unread rows.
        List<CustomNotice> customNoticeListExtension = builderExtension.list();
        int unreadExtensionNum = customNoticeListExtension.size();

        CustomNoticeDao customNoticeDaoMission = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builderMission = customNoticeDaoMission.queryBuilder();
        builderMission.where(CustomNoticeDao.Properties.NoticeType.eq("700")
                ,CustomNoticeDao.Properties.IsView.eq("no"));
        List<CustomNotice> customNoticeListMission = builderMission.list();
        int unreadMissionNum = customNoticeListMission.size();
        // Worked case: two unread rows of type 666 and none of type 700 give 2 + 0 > 0, so the
        // result is true. It is false only when both queries return empty lists.
        return unreadExtensionNum+unreadMissionNum>0;
    }
}
