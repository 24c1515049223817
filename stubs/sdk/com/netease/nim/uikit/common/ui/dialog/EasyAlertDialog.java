// Stand-in for the NetEase IM UI kit's EasyAlertDialog (the IM service can't be had here): a plain
// android.app.AlertDialog with a title, a message and up to two buttons.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class EasyAlertDialog extends AlertDialog {

    public EasyAlertDialog(Context context) {
        super(context);
    }
}
