/*
 * Hosts one HomeExtensionFragment on its own screen, so the home promotion page can be shown
 * outside the main tabs.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.Extension.Fragment.HomeExtensionFragment;
import com.weltano.moment.R;

/**
 * 我的推广（从“我的”抽屉进入）：显示与首页推广页相同的 HomeExtensionFragment
 */
public class ExtensionProfitActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_profit2);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate. commitNow
        // applies the hidden add before the separate show commit runs.
        if (savedInstanceState == null) {
            HomeExtensionFragment fragment = new HomeExtensionFragment();
            // 先隐藏加入再显示，使其 onHiddenChanged(false) 完成首次加载
            getSupportFragmentManager().beginTransaction().add(R.id.extension_profit_container, fragment).hide(fragment).commitNow();
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }
}
