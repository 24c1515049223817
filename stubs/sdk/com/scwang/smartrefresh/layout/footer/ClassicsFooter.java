// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (the 1.x artifact is not served in this
// form): a plain centred text that tells the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A plain grey text only; the library's ClassicsFooter is a layout that also shows an arrow and a
 * progress image beside its title.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public static final String TEXT_PULL = "上拉加载更多";
    public static final String TEXT_RELEASE = "释放立即加载";
    public static final String TEXT_LOADING = "正在加载...";
    public static final String TEXT_FINISH = "加载完成";
    public static final String TEXT_ALL_LOADED = "全部加载完成";

    private boolean loadmoreFinished;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        setText(TEXT_PULL);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (loadmoreFinished) {
            setText(TEXT_ALL_LOADED);
            return;
        }
        switch (newState) {
            case ReleaseToLoad:
                setText(TEXT_RELEASE);
                break;
            case Loading:
                setText(TEXT_LOADING);
                break;
            case LoadFinish:
                setText(TEXT_FINISH);
                break;
            case None:
            case PullToUpLoad:
                setText(TEXT_PULL);
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        setText(finished ? TEXT_ALL_LOADED : TEXT_PULL);
    }
}
