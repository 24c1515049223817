/*
 * Callback that receives the LoopView whose item became selected.
 */
package com.weltano.moment.View.DatePicker.LoopView;

public interface OnItemSelectedListener {
	void onItemSelected(LoopView loopView);
}
