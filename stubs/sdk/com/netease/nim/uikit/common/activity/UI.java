// Stand-in for the NetEase IM UI kit's UI activity base class (the IM service can't be had here): an
// AppCompatActivity with the helpers its subclasses and fragments call.
package com.netease.nim.uikit.common.activity;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.netease.nim.uikit.common.fragment.TFragment;

public abstract class UI extends AppCompatActivity {

    private boolean destroyed;

    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    /** Whether the activity is destroyed (isDestroyed where the platform has it). */
    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= 17) {
            return destroyed || isDestroyed();
        }
        return destroyed;
    }

    /**
     * Puts the fragment into its container (fragment.getContainerId()), tagged with its class
     * name; when a fragment with that tag is already there, returns that one instead.
     */
    public TFragment addFragment(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = fragment.getClass().getName();
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing instanceof TFragment) {
            return (TFragment) existing;
        }
        fm.beginTransaction().add(fragment.getContainerId(), fragment, tag).commitAllowingStateLoss();
        fm.executePendingTransactions();
        return fragment;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
