package com.weltano.moment.View.PullToRefreshSwipLayout;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an Interface for interacting with the Loading Layout.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the Typeface to use for the text in the Loading Layouts.
	 * 
	 * @param font - Typeface.
	 */
	public void setTextTypeface(Typeface font);

	/**
	 * Change the label text displayed when the user is pulling on the Loading
	 * Layout.
	 * 
	 * @param pullLabel - CharSequence to display.
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the label text displayed when the user is refreshing the Loading
	 * Layout.
	 * 
	 * @param refreshingLabel - CharSequence to display.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Change the label text displayed when the user is ready for the Loading
	 * Layout to refresh.
	 * 
	 * @param releaseLabel - CharSequence to display.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the drawable used in the loading layout.
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the Last Update Label, to be displayed under the main label.
	 * 
	 * @param label - CharSequence to display under main label
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
