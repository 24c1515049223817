/*
 * Wraps a PopupWindow around a ListView of strings. The constructor builds the list and window
 * once, and showLocation anchors the window under a view found in the activity. The list's click
 * handler closes the window, then passes the click to the listener set through
 * setOnItemClickListener.
 */
package com.weltano.moment.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉菜单：在页面的某个控件下方弹出一列文字选项，点中一项后关闭菜单并回调所点的位置
 */
public class CustomPopWindow {

    private Activity activity;
    private PopupWindow popupWindow;
    private ListView listView;
    private OnItemClickListener onItemClickListener;

    public CustomPopWindow(Activity activity, List<String> list) {
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first closes the window even when no listener is set.
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(parent, view, position, id);
                }
            }
        });
        // The menu is 140dp wide; at density 3.0 that is 420px.
        int width = (int) (140 * activity.getResources().getDisplayMetrics().density);
        // The last argument makes the window focusable, so it receives key events such as back.
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // 设置背景后点击外部和返回键才能关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 在页面中 id 为 viewId 的控件下方弹出
     */
    public void showLocation(int viewId) {
        // An id not found in the activity's content shows nothing and raises no error.
        View anchor = activity.findViewById(viewId);
        if (anchor != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(AdapterView<?> parent, View view, int position, long id);
    }
}
