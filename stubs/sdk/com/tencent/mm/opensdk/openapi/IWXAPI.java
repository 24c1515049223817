// Stand-in for the WeChat open SDK's IWXAPI (WeChat payment can't be had here): the app's handle on the
// WeChat client, made by WXAPIFactory.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(PayReq req);
}
