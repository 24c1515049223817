/*
 * Main screen with four bottom pages switched by hiding and showing fragments, a left drawer for
 * the user's own page and a right drawer with mission shortcuts and tags. The tab RadioGroup calls
 * onCheckedChanged, which maps the checked id to an index and calls showPage. showPage creates
 * each page on demand through newPage and keeps it in the pages array. Pages are tagged
 * "page"+index so that a recreated activity can find them and hide them again. The screen also
 * logs out on an IM kick-out and opens the left drawer on an EventBus event.
 */
package com.weltano.moment.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.alibaba.fastjson.JSON;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Fragment.HomeCircleFragment01;
import com.weltano.moment.Main.Connections.fragment.HomeConnectionsFragment;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.Extension.Fragment.HomeExtensionFragment;
import com.weltano.moment.Main.Me.Activity.UserInfoActivity2;
import com.weltano.moment.Main.Me.Fragment.HomeMeFragment2;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ClearAllDatas;
import com.weltano.moment.Main.Mission.Activity.AlreadyGetMissionActivity;
import com.weltano.moment.Main.Mission.Activity.AlreadyPublishMissionActivity2;
import com.weltano.moment.Main.Mission.Activity.PublishMissionInfoActivity;
import com.weltano.moment.Main.Mission.Activity.SearchMissionActivity;
import com.weltano.moment.Main.Mission.Adapter.AduitMissionViewPagerAdapter;
import com.weltano.moment.Main.Mission.Fragment.MissionBannerFragment;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Main.RedPackage.Fragment.HomeRedPackageFragment;
import com.weltano.moment.Utils.LimitMsgSpUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面：底部四个页面（红包、圈子、人脉、推广）用 hide()/show() 切换，左侧抽屉为“我的”
 */
public class MainActivity extends BaseUIActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
     * destroying an older instance does not wipe a newer one's reference.
     */
    public static MainActivity instance;

    /**
     * Radio button ids in page order; an id's position here is its index into pages and the
     * argument passed to newPage.
     */
    private static final int[] TABS = {R.id.main_tab_red_package, R.id.main_tab_circle, R.id.main_tab_connections, R.id.main_tab_extension};
    private final Fragment[] pages = new Fragment[TABS.length];
    /**
     * Index of the visible page; -1 means no page is shown yet, so the first showPage has nothing
     * to hide.
     */
    private int current = -1;
    private DrawerLayout mDrawerLayout;
    /**
     * Stays null until the tag request succeeds, so publishing before the tags have loaded passes
     * a null "tag_list".
     */
    private MissionBean mMissionTags;//任务标签，发布任务时选分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        instance = this;
        AppApplication.getInstances().addActivity(this);
        EventManager.register(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        //左侧抽屉：“我的”
        if (savedInstanceState == null) {
            // The drawer fragment is added only on first creation; after recreation the fragment
            // manager restores it by itself.
            getSupportFragmentManager().beginTransaction().add(R.id.main_left_drawer, new HomeMeFragment2()).commitAllowingStateLoss();
        } else {
            // Restored pages are found by the tag that showPage gave them and are all hidden. This
            // is needed because current is back to -1, so showPage would not hide them; the first
            // tab check then shows page 0.
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TABS.length; i++) {
                pages[i] = getSupportFragmentManager().findFragmentByTag("page" + i);
                if (pages[i] != null) {
                    restored.hide(pages[i]);
                }
            }
            restored.commitAllowingStateLoss();
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        // Checking the first tab goes through onCheckedChanged into showPage(0), which creates or
        // shows the first page.
        tabs.check(TABS[0]);
        // Registered with true here and unregistered with false in onDestroy; the same observer
        // instance must be passed both times.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        // The red dot flag is persisted, so once the mission menu has been opened the dot stays
        // hidden on later launches.
        findViewById(R.id.main_mission_menu_red_dot).setVisibility(LimitMsgSpUtil.getInstance().getShowMissionMenuRedDot() ? View.VISIBLE : View.GONE);
        loadUserFigures();
    }

    /** 登录后加载各页检查用的数据：VIP 与钱包余额、各个接口的调用次数信息、发圈次数限制 */
    private void loadUserFigures() {
        UpdateFriendChainCircleLimitTimes.getUserSomeInfo(this);
        UpdateFriendChainCircleLimitTimes.getUserLimitInfo(this);
        new VolleyResult(this, Urls.UserInfoUrl + Urls.getLimitData, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // Limit data is saved only when the code is 200 and the data is non-empty; other
                // replies and network failures are ignored without a message.
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    UserInfoActivity2.saveLimitData(JSON.parseObject(response.getData(), UserBean.class));
                }
            }

            @Override
            public void Fail(String error_message) {
            }
        }).StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /** 任务菜单：打开右侧任务抽屉（去掉红点，加载任务标签），或进入搜索、发布、已接、已发任务 */
    public void onMissionMenuClick(View v) {
        switch (v.getId()) {
            case R.id.main_mission_menu:
                // Both steps are needed: the preference keeps the dot hidden on later launches,
                // and the view change hides it right away.
                LimitMsgSpUtil.getInstance().setShowMissionMenuRedDot(false);
                findViewById(R.id.main_mission_menu_red_dot).setVisibility(View.GONE);
                mDrawerLayout.openDrawer(GravityCompat.END);
                loadMissionTags();
                break;
            case R.id.main_mission_search:
                startActivity(new Intent(this, SearchMissionActivity.class));
                break;
            case R.id.main_mission_publish:
                startActivity(new Intent(this, PublishMissionInfoActivity.class).putExtra("tag_list", mMissionTags));
                break;
            case R.id.main_mission_accepted:
                startActivity(new Intent(this, AlreadyGetMissionActivity.class));
                break;
            case R.id.main_mission_published:
                startActivity(new Intent(this, AlreadyPublishMissionActivity2.class));
                break;
        }
    }

    /** 任务标签每 6 个一页，每页一个 MissionBannerFragment */
    private void loadMissionTags() {
        final ViewPager pager = (ViewPager) findViewById(R.id.main_mission_tags);
        // If the pager already has an adapter, the tags loaded earlier and reopening the drawer
        // does not request them again. A failed request leaves the adapter null, so the next
        // opening tries again.
        if (pager.getAdapter() != null) {
            return;
        }
        new VolleyResult(this, Urls.MissionUrl + Urls.getMissionTag, new HashMap<String, String>(), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // A non-200 code or empty data shows the server message, or a default text when
                // the message is empty, and leaves the pager without an adapter.
                if (200 != response.getCode() || TextUtils.isEmpty(response.getData())) {
                    WarnMessage.ShowMessage(MainActivity.this, TextUtils.isEmpty(response.getMsg()) ? "获取任务标签失败" : response.getMsg());
                    return;
                }
                mMissionTags = JSON.parseObject(response.getData(), MissionBean.class);
                List<MissionBean> tags = mMissionTags.getTagList();
                List<Fragment> banners = new ArrayList<>();
                // Steps through the tags six at a time. For example, 14 tags give the ranges 0–5,
                // 6–11 and 12–13, so three banner fragments. A null tag list yields no pages and
                // an empty adapter.
                for (int i = 0; tags != null && i < tags.size(); i += 6) {
                    MissionBean page = new MissionBean();
                    // Copies the range into a new ArrayList so the bundled page holds its own list
                    // rather than a view onto the full tag list.
                    page.setTagList(new ArrayList<>(tags.subList(i, Math.min(i + 6, tags.size()))));
                    Bundle args = new Bundle();
                    args.putSerializable("mission_banner", page);
                    Fragment banner = new MissionBannerFragment();
                    banner.setArguments(args);
                    banners.add(banner);
                }
                pager.setAdapter(new AduitMissionViewPagerAdapter(getSupportFragmentManager(), banners));
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(MainActivity.this, error_message);
            }
        }).StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * 云信在线状态：帐号在别处登录（被踢下线）时清除本地数据，回到登录界面并提示
     */
    private final Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Only these two kick-out codes trigger a logout, and other status changes are
            // ignored. Local data is cleared before the login screen is opened.
            if (code == StatusCode.KICKOUT || code == StatusCode.KICK_BY_OTHER_CLIENT) {
                ClearAllDatas.DeleteAll(MainActivity.this);
                IndexActivity.start(MainActivity.this, true);
            }
        }
    };

    /** 底部的四个页面 */
    private Fragment newPage(int index) {
        // The cases are not in index order, but each index matches the TABS entry at the same
        // position. An unknown index returns null, which showPage skips.
        switch (index) {
            case 1:
                return new HomeCircleFragment01();
            case 0:
                return new HomeRedPackageFragment();
            case 2:
                return new HomeConnectionsFragment();
            case 3:
                return new HomeExtensionFragment();
            default:
                return null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that is not in TABS shows nothing; a match calls showPage with that tab's index.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId) {
                showPage(i);
            }
        }
    }

    /** 页面先隐藏加入再显示，使其 onHiddenChanged(false) 完成首次加载 */
    private void showPage(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The previous page is hidden in the same transaction that shows the new one, so at most
        // one page is visible after the commit.
        if (current >= 0 && pages[current] != null) {
            transaction.hide(pages[current]);
        }
        if (pages[index] == null) {
            pages[index] = newPage(index);
            if (pages[index] != null) {
                // The tag "page"+index must match the lookup in onCreate; otherwise recreated
                // pages would not be found and would be added again on top.
                transaction.add(R.id.main_container, pages[index], "page" + index).hide(pages[index]);
            }
        }
        if (pages[index] != null) {
            transaction.show(pages[index]);
        }
        transaction.commitAllowingStateLoss();
        current = index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 811:
                //点击头像打开“我的”抽屉
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate: the EventBus subscriber and the
        // online-status observer.
        EventManager.unregister(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        if (instance == this) {
            instance = null;
        }
    }
}
