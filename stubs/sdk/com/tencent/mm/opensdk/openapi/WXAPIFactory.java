// Stand-in for the WeChat open SDK's WXAPIFactory (WeChat payment can't be had here). The handle it makes
// stands for a WeChat client on this device: it keeps the app id it was registered with and the
// payment requests sent to it (for tests: sentRequests()). No payment is ever made here, so the
// client never answers a request: the back-end order stays unpaid until a test marks it paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final List<PayReq> SENT = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Client(appId);
    }

    /** Test hook: the payment requests sent to the client, oldest first */
    public static List<PayReq> sentRequests() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    private static class Client implements IWXAPI {
        private String appId;

        Client(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            if (req == null || !req.checkArgs() || appId == null || !appId.equals(req.appId)) {
                return false;
            }
            synchronized (SENT) {
                SENT.add(req);
            }
            return true;
        }
    }
}
