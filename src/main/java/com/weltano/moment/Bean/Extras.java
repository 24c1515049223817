/*
 * Holds constant key strings; each field is implicitly public static final, so implementing
 * classes can use them unqualified.
 */
package com.weltano.moment.Bean;

public interface Extras {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FROM_NOTIFICATION =
            "from_notification";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_JUMP_P2P =
            "EXTRA_JUMP_P2P";//跳转到chat界面
}
