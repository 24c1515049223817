/*
 * Callback that receives an untyped clicked object and its position.
 */
package com.weltano.moment.View.DatePicker;

public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
