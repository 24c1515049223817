/*
 * Builds object key strings for uploads to Aliyun OSS. Each static method joins a prefix, the
 * current time in milliseconds and a six-digit random number, then adds a file extension. Most
 * methods that take an index use it as the prefix, falling back to an ALiYunOssConfig constant
 * when it is null or empty. The two video methods always use fixed prefixes. No state is shared
 * between calls, so keys made in the same millisecond differ only by the random part.
 */
package com.weltano.moment.Utils.ALiYunOSS;

import android.text.TextUtils;

import java.util.Date;

public class GetOSSObjectKey {
	/** 分享上传图片的 objectKey **/
	public static String getShareObjectKey(String index){
		if(TextUtils.isEmpty(index)){
			index = ALiYunOssConfig.MOMENT_MAX_PIC;
		}
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		// Math.random() returns a value in [0,1), so num runs from 100000 to 999999 and always has
		// six digits; for example, 0.5 gives 100000 + 450000 = 550000.
		int num = 100000+(int)(Math.random() * 900000.0);
		// With prefix P, a time of 1000 and num 123456, the key is P1000123456.jpg, since the
		// parts are joined with no separator.
		return index+time+num+".jpg";
	}

	/** 分享上传视频 objectKey **/
	public static String getShareVideoObjectKey(){
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		int num = 100000+(int)(Math.random() * 900000.0);
		return ALiYunOssConfig.MOMENT_VIDEO+time+num+".mp4";
	}

	//分享上传视频缩略图 objectKey
	public static String getShareVideoFrameObjectKey(){
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		int num = 100000+(int)(Math.random() * 900000.0);
		return ALiYunOssConfig.MOMENT_VIDEO_FRAME+time+num+".jpg";
	}

	/** 商品图片 objectKey **/
	public static String getProductObjectKey(String index){
		if(TextUtils.isEmpty(index)){
			index = ALiYunOssConfig.PRODUCT_MAX_PIC;
		}
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		int num = 100000+(int)(Math.random() * 900000.0);
		return index+time+num+".jpg";
	}

	/** 用户头像 objectKey **/
	public static String getUserHeadObjectKey(String index){
		if(TextUtils.isEmpty(index)){
			index = ALiYunOssConfig.USER_HEAD_MAX_PIC;
		}
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		int num = 100000+(int)(Math.random() * 900000.0);
		return ALiYunOssConfig.USER_HEAD_MAX_PIC+time+num+".jpg";
	}

	/** 广告的 objectKey **/
	public static String getNoticeObjectKey(String index){
		if(TextUtils.isEmpty(index)){
			index = ALiYunOssConfig.NOTICE_MAX_PIC;
		}
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		int num = 100000+(int)(Math.random() * 900000.0);
		return index+time+num+".jpg";
	}

	/** 名片的 objectKey **/
	public static String getCardObjectKey(String index){
		if(TextUtils.isEmpty(index)){
			index = ALiYunOssConfig.CARD_PIC;
		}
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		int num = 100000+(int)(Math.random() * 900000.0);
		return index+time+num+".jpg";
	}

	/** 系统消息的 objectKey **/
	public static String getMissionObjectKey(String index){
		if(TextUtils.isEmpty(index)){
			index = ALiYunOssConfig.MISSION_MAX_PIC;
		}
		Date date = new Date();
		//将时间转化为时间戳
		Long time = date.getTime();
		int num = 100000+(int)(Math.random() * 900000.0);
		return index+time+num+".jpg";
	}
}
