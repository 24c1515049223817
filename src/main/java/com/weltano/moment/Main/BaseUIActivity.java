/*
 * Base for screens built on the UIKit UI activity. It adds a typed findView and a check for
 * whether the screen has been destroyed.
 */
package com.weltano.moment.Main;

import android.view.View;

import com.netease.nim.uikit.common.activity.UI;

/**
 * 需要云信界面能力（添加 Fragment 等）的界面基类
 */
public class BaseUIActivity extends UI {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // The cast is unchecked; a wrong target type fails with ClassCastException at the call
        // site.
        return (T) findViewById(resId);
    }

    /** 界面是否已销毁 */
    public boolean isDestroyedCompatible() {
        return isDestroyed();
    }
}
