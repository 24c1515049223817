/*
 * Two-method callback receiving a response string or a failure message.
 */
package com.weltano.moment.Utils.volley;

public interface VolleyResultCallBack {
    void Success(String result);

    void Fail(String result);
}
