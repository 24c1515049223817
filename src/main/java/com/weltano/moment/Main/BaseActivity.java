/*
 * Base screen that manages one loading dialog per activity and shows short toasts.
 */
package com.weltano.moment.Main;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.weltano.moment.View.CustomProgressDialog;

/**
 * 普通界面的基类
 */
public class BaseActivity extends AppCompatActivity {

    private CustomProgressDialog mProgressDlg;

    /**
     * 显示加载框；已有加载框时沿用它
     */
    public void showProgressDlg(String message) {
        // Skipped while the activity is finishing, so no dialog is shown on a window that is going
        // away.
        if (!isFinishing()) {
            // An existing dialog is reused, so the message passed here only applies when a new
            // dialog is created.
            if (mProgressDlg == null) {
                mProgressDlg = new CustomProgressDialog(this, message);
            }
            if (!mProgressDlg.isShowing()) {
                mProgressDlg.show();
            }
        }
    }

    public void dismissProgressDlg() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show builds a new dialog with
        // the new message.
        mProgressDlg = null;
    }

    public void showToast(CharSequence str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
