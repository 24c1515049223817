/*
 * Maps a JiGuang share error code to a Chinese message and shows it through WarnMessage, using a
 * lazily created singleton obtained from getInstance.
 */
package com.weltano.moment.Utils.JPush;

import android.app.Activity;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.Platform;

import com.weltano.moment.Utils.WarnMessage;

public class JPushShareError {
	private static JPushShareError jPushShareError;
	 /**
	  * The outer null check skips locking once the instance exists. The inner check stops two
	  * threads that both passed the outer check from each creating an instance.
	  */
	 public static JPushShareError getInstance() {
			if (jPushShareError == null) {
				synchronized (JPushShareError.class) {
					if (jPushShareError == null) {
						jPushShareError = new JPushShareError();
					}
				}
			}
			return jPushShareError;
		}
	 
	public void doJPushShareError(Activity mainActivity,Platform platform,int errorCode){
		// A null platform gets the generic failure message, because the install check below needs
		// the platform name.
		if(platform == null){
			WarnMessage.ShowMessage(mainActivity, "分享失败");
		}else{
			if(ErrorCodeEnum.NOT_INSTALL_APP.getCode() == errorCode){
				// For NOT_INSTALL_APP, only the names Wechat, WechatMoments, QQ and QZone produce
				// a message; any other platform shows nothing.
				if("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())){
					WarnMessage.ShowMessage(mainActivity, "没有安装微信客户端");
				}else if("QQ".equals(platform.getName()) || "QZone".equals(platform.getName())){
					WarnMessage.ShowMessage(mainActivity, "没有安装QQ客户端");
				}
			}else if(ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT.getCode() == errorCode){
				WarnMessage.ShowMessage(mainActivity, "文本参数长度超过限制");
			}else if(ErrorCodeEnum.URL_SIZE_OUT_LIMIT.getCode() == errorCode){
				WarnMessage.ShowMessage(mainActivity, "分享链接长度超过限制");
			}else if(ErrorCodeEnum.PIC_SIZE_OUT_LIMIT.getCode() == errorCode || ErrorCodeEnum.THUMB_SIZE_OUT_LIMIT.getCode() == errorCode){
				WarnMessage.ShowMessage(mainActivity, "图片大小超过限制");
			}else if(ErrorCodeEnum.TITLE_EMPTY.getCode() == errorCode || ErrorCodeEnum.TEXT_EMPTY.getCode() == errorCode){
				WarnMessage.ShowMessage(mainActivity, "分享内容为空");
			}else{
				WarnMessage.ShowMessage(mainActivity, "分享失败");
			}
		}
	}
}
