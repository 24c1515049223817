/*
 * Serializable event that pairs an integer code with an untyped payload object.
 */
package com.weltano.moment.EventBus;

import java.io.Serializable;

public class PostEvent implements Serializable {
	public int what=0;
	public Object object=null;

	public PostEvent() {

	}

}
