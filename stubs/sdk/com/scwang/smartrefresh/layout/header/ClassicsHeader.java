// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (the 1.x artifact is not served in this
// form): a plain centred text that tells the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A plain grey text only; the library's ClassicsHeader also shows an arrow, a progress image and
 * the time of the last update.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public static final String TEXT_PULL = "下拉可以刷新";
    public static final String TEXT_RELEASE = "释放立即刷新";
    public static final String TEXT_REFRESHING = "正在刷新...";
    public static final String TEXT_FINISH = "刷新完成";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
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
        switch (newState) {
            case ReleaseToRefresh:
                setText(TEXT_RELEASE);
                break;
            case Refreshing:
                setText(TEXT_REFRESHING);
                break;
            case RefreshFinish:
                setText(TEXT_FINISH);
                break;
            case None:
            case PullDownToRefresh:
                setText(TEXT_PULL);
                break;
            default:
                break;
        }
    }
}
