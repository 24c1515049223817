package com.weltano.moment.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.RadioGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.weltano.moment.AppApplication;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Connections.fragment.HomeConnectionsFragment;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.Extension.Fragment.HomeExtensionFragment;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ClearAllDatas;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部四个页面（红包、圈子、人脉、推广）用 hide()/show() 切换，左侧抽屉为“我的”
 */
public class MainActivity extends BaseUIActivity implements RadioGroup.OnCheckedChangeListener {
    public static MainActivity instance;

    private static final int[] TABS = {R.id.main_tab_red_package, R.id.main_tab_circle, R.id.main_tab_connections, R.id.main_tab_extension};
    private final Fragment[] pages = new Fragment[TABS.length];
    private int current = -1;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        instance = this;
        AppApplication.getInstances().addActivity(this);
        EventManager.register(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(TABS[0]);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }

    /**
     * 云信在线状态：帐号在别处登录（被踢下线）时清除本地数据，回到登录界面并提示
     */
    private final Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                ClearAllDatas.DeleteAll(MainActivity.this);
                IndexActivity.start(MainActivity.this, true);
            }
        }
    };

    /** 页面类加入后在此创建 */
    private Fragment newPage(int index) {
        switch (index) {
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
        if (current >= 0 && pages[current] != null) {
            transaction.hide(pages[current]);
        }
        if (pages[index] == null) {
            pages[index] = newPage(index);
            if (pages[index] != null) {
                transaction.add(R.id.main_container, pages[index]).hide(pages[index]);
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
        EventManager.unregister(this);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        if (instance == this) {
            instance = null;
        }
    }
}
