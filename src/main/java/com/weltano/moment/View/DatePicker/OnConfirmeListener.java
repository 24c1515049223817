/*
 * Callback that receives the confirmed item name as a string.
 */
package com.weltano.moment.View.DatePicker;

public interface OnConfirmeListener {
	void result(String itemName);
}
