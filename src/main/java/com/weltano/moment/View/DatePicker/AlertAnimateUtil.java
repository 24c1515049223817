/*
 * Maps a gravity value to an enter or exit animation resource: CENTER fades, BOTTOM slides, and
 * every other value returns -1.
 */
package com.weltano.moment.View.DatePicker;

import android.view.Gravity;

import com.weltano.moment.R;

public class AlertAnimateUtil {

	private static final int INVALID = -1;

	static int getAnimationResource(int g, boolean isInAnimation) {

		int id = INVALID;

		// Only exact values match, so a combined value such as BOTTOM|CENTER_HORIZONTAL falls
		// through to default.
		switch (g) {
		case Gravity.TOP:
			break;
		case Gravity.CENTER:
			id = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
			break;
		case Gravity.BOTTOM:
			id = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
			break;
		case Gravity.LEFT:
			break;
		case Gravity.RIGHT:
			break;
		default:
			break;
		}
		return id;
	}

}
