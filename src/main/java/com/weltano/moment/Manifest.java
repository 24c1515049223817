/*
 * Holds two permission name strings, each joined from two literals into one compile-time constant.
 */
package com.weltano.moment;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.weltano.moment.permission" +
                ".JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.weltano.moment.permission" +
                ".RECEIVE_MSG";
    }
}
