package com.weltano.moment.location.infra;

/**
 * Interface to indicate default task callback on {@link Task}
 * 
 * 
 */
public interface DefaultTaskCallback {

	/**
	 * Called on finish with a key, a size and a backup object.
	 */
	void onFinish(String key, int size, Object backup);

}
