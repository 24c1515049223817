/*
 * Shows a short toast whose body is a custom layout, with the message placed in its text view. A
 * null context or an empty message shows nothing.
 */
package com.weltano.moment.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltano.moment.R;

public class WarnMessage {
	public static void ShowMessage(Context context,String message){
		if(context == null || TextUtils.isEmpty(message)){
			return;
		}
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast_message_view, null);
		TextView tv = (TextView) layout.findViewById(R.id.toast_message_content);
		tv.setText(message);
		Toast  toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
