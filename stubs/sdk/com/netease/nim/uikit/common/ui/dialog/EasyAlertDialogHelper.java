// Stand-in for the NetEase IM UI kit's EasyAlertDialogHelper (the IM service can't be had here): builds
// the kit's ok/cancel and one-button dialogs on android.app.AlertDialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /**
     * A dialog with "确定" and "取消"; the listener hears which was pressed (a cancel by back key
     * counts as cancel). Not shown yet: the caller calls show(). A null or empty title shows none.
     */
    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                       boolean cancelable, final OnDialogActionListener listener) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (listener != null) {
                    listener.doOkAction();
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
        return dialog;
    }

    /** Shows a dialog with one button that closes it, then calls listener (may be null). */
    public static EasyAlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                                      CharSequence buttonText, boolean cancelable,
                                                      final DialogInterface.OnClickListener listener) {
        EasyAlertDialog dialog = new EasyAlertDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, TextUtils.isEmpty(buttonText) ? "确定" : buttonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onClick(d, which);
                        }
                    }
                });
        dialog.show();
        return dialog;
    }
}
