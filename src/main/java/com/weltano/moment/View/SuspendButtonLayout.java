/*
 * A FrameLayout that holds one image button in its bottom end corner. Each click flips mStatus
 * between STATUS_CLOSE and STATUS_OPEN and shows the image stored for the new status. If a
 * listener is set, the click also reports the new status to it. The image setters store a
 * resource, and they show it at once only when it belongs to the current status.
 */
package com.weltano.moment.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltano.moment.R;

/**
 * 悬浮按钮：点一下在 关(0) / 开(1) 之间切换，状态变化后回调 OnButtonClick(新状态)
 */
public class SuspendButtonLayout extends FrameLayout implements View.OnClickListener {

    public interface OnSuspendListener {
        void onButtonStatusChanged(int status);

        void OnButtonClick(int status);

        void onChildButtonClick(int index);
    }

    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_OPEN = 1;

    private final ImageView mMainButton;
    /**
     * Starts closed, which matches the image set in the constructor.
     */
    private int mStatus = STATUS_CLOSE;
    private int mCloseResId = R.mipmap.suspend_main_close;
    private int mOpenResId = R.mipmap.suspend_main_close;
    private OnSuspendListener mListener;

    public SuspendButtonLayout(Context context) {
        this(context, null);
    }

    public SuspendButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainButton = new ImageView(context);
        mMainButton.setId(R.id.suspend_main_button);
        mMainButton.setImageResource(R.mipmap.suspend_main_close);
        mMainButton.setOnClickListener(this);
        addView(mMainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public void setOnSuspendListener(OnSuspendListener listener) {
        mListener = listener;
    }

    public void setMainCloseImageResource(int resId) {
        mCloseResId = resId;
        // While the button is open, the new image does not show until the next click closes it.
        if (mStatus == STATUS_CLOSE) mMainButton.setImageResource(resId);
    }

    public void setMainOpenImageResource(int resId) {
        mOpenResId = resId;
        if (mStatus == STATUS_OPEN) mMainButton.setImageResource(resId);
    }


    @Override
    public void onClick(View v) {
        mStatus = mStatus == STATUS_CLOSE ? STATUS_OPEN : STATUS_CLOSE;
        mMainButton.setImageResource(mStatus == STATUS_OPEN ? mOpenResId : mCloseResId);
        if (mListener != null) {
            // Both callbacks receive the same new status, and onButtonStatusChanged is called
            // first.
            mListener.onButtonStatusChanged(mStatus);
            mListener.OnButtonClick(mStatus);
        }
    }
}
