/*
 * Builds its layout in code: a spinner followed by a message, with a loading text when none is
 * given.
 */
package com.weltano.moment.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, "正在加载");
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // Touching outside does not close the dialog; the back key still can, since setCancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
    }
}
