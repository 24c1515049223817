/*
 * Shows a centred, themed dialog built from the customprogressdialog layout, with the message in
 * its id_tv_loadingmsg text view. The back key cancels it, and cancelling dismisses it. A touch
 * outside does not close it, but losing window focus does.
 */
package com.weltano.moment.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.R;

public class CustomProgressDialog extends Dialog {


    public CustomProgressDialog(Context context, String strMessage) {
        this(context, R.style.CustomProgressDialog, strMessage);
        TextView tvMsg = (TextView) this
                .findViewById(R.id.id_tv_loadingmsg);

        if (tvMsg != null) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(strMessage);
        }
    }

    public CustomProgressDialog(Context context, int theme, String strMessage) {
        super(context, theme);
        // The content view must be set before findViewById runs; otherwise the lookup returns null
        // and the null check skips the message.
        this.setContentView(R.layout.customprogressdialog);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView tvMsg = (TextView) this
                .findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(strMessage);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CustomProgressDialog.this.dismiss();

            }
        });
    }


    @Override

    public void onWindowFocusChanged(boolean hasFocus) {

        // Any loss of focus closes the dialog, for example when another window comes to the front.
        if (!hasFocus)
            dismiss();
    }
}
