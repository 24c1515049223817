/*
 * Callback that receives an untyped object when something is dismissed.
 */
package com.weltano.moment.View.DatePicker;

public interface OnDismissListener {
	void onDismiss(Object o);
}
