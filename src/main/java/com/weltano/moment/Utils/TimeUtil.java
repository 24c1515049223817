/*
 * Formats times built from millisecond strings: relative labels for past stamps, countdowns,
 * inclusive day spans and a five-day token age check. The parsing methods return null for empty
 * input. Millisecond2Date, VIPDay and getRemainingTime hand back non-numeric input unchanged.
 */
package com.weltano.moment.Utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/** 获取当前时间 */
	public static String GetNowTime() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH) + 1;// 获取月份
		int day = ca.get(Calendar.DATE);// 获取日

		// Month and day are not zero-padded, so single-digit values appear without a leading zero.
		return year + "-" + month + "-" + day;
	}
	/** 获取当前毫秒数 */
	public static String GetNowTimeMillisecond(){
		Date dt = new Date();
		// 将时间转化为时间戳
		Long currentTime = dt.getTime();
		return currentTime+"";
	}
	/** 根据时间戳计算时间差，得出相关天数或时间 */
	public static String Millisecond2Date(String Millisecond){
		if(TextUtils.isEmpty(Millisecond)){
			return null;
		}
		Long time;
		try{
			time = Long.parseLong(Millisecond);
		}catch(Exception ex){
			return Millisecond;
		}
		Date dt = new Date();
		// 将时间转化为时间戳
		Long currentTime = dt.getTime();

		String currentTimeStr = "";
		Long currentLongTime = currentTime - time;
		// 86400000 is one day in milliseconds. Ages from one to two days inclusive give 1天前 or
		// 2天前. Older ages show yyyy-MM-dd. Anything under a day, including future stamps with a
		// negative difference, shows only HH:mm.
		if (currentLongTime >= 86400000 && 86400000 * 2 >= currentLongTime) {
			long day = currentLongTime / 86400000;// 计算天
			currentTimeStr = day + "天前";

		} else if (currentLongTime > 86400000 * 2) {
			Date date = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			currentTimeStr = sdf.format(date);

		} else {
			Date date = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Splitting the yyyy-MM-dd HH:mm text on its space keeps only the clock part.
			currentTimeStr = sdf.format(date).split(" ")[1];
		}

		return currentTimeStr;
	}
	
	public static String VIPDay(String Millisecond){
		if(TextUtils.isEmpty(Millisecond)){
			return null;
		}
		Long time;
		try{
			time = Long.parseLong(Millisecond);
		}catch(Exception ex){
			return Millisecond;
		}
		Date dt = new Date();
		// 将时间转化为时间戳
		Long currentTime = dt.getTime();
		
		// Counts the time remaining until the stamp. For example, 90000000 ms gives 1天1小时. Under a
		// day it gives whole hours, then whole minutes. Under a minute, or a stamp already past,
		// gives 0天.
		Long currentLongTime = time-currentTime;
		if(currentLongTime < 0){
			return "0天";
		}else if(currentLongTime / 86400000 > 0){
			return currentLongTime / 86400000+"天"+(currentLongTime % 86400000)/3600000+"小时";
		}else if(currentLongTime / 3600000 > 0){
			return currentLongTime / 3600000+"小时";
		}else if(currentLongTime / 60000 > 0){
			return currentLongTime/60000+"分";
		}else{
			return "0天";
		}
	}
	
	/** 重要广告倒计时 */
	public static String getRemainingTime(String Millisecond) {
		if(TextUtils.isEmpty(Millisecond)){
			return null;
		}
		Long currentLongTime;
		try{
			currentLongTime= Long.parseLong(Millisecond);
		}catch(Exception ex){
			return Millisecond;
		}
		// The argument is already a remaining duration, not a timestamp. Lower units are rounded
		// up by adding one: 90000000 ms gives 1天2小时 and 3700000 ms gives 1小时2分. One second up to a
		// minute shows 1分.
		if (currentLongTime <= 0) {
			return "0";
		} else if (currentLongTime / 86400000 > 0) {
			return currentLongTime / 86400000 + "天"
					+ (((currentLongTime % 86400000) / 3600000) + 1) + "小时";
		} else if (currentLongTime / 3600000 > 0) {
			return currentLongTime / 3600000
					+ "小时"
					+ (((currentLongTime % 3600000) / 60000) + 1) + "分";
		} else if (currentLongTime / 60000 > 0) {
			return (currentLongTime / 60000) + 1 + "分";
		} else if (currentLongTime / 1000 > 0) {
			return "1分";
		} else {
			return "0";
		}
	}
	
	public static String getDiffDay(String startTime,String endTime){
		if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
			return null;
		}
		Long time1,time2;
		try{
			time1 = Long.parseLong(startTime);
			time2 = Long.parseLong(endTime);
		}catch(Exception ex){
			return "0天";
		}
		
		Long currentLongTime = time2-time1;
		// Unparseable input returns 0天 rather than the input.
		if(currentLongTime < 0){
			return "0天";
		}else if(currentLongTime / 86400000 >= 0){
			return currentLongTime / 86400000+1+"天";
		}else if(currentLongTime / 3600000 > 0){
			return "1天";
		}else if(currentLongTime / 60000 > 0){
			return "1天";
		}else if(currentLongTime / 1000 > 0){
			return "1天";
		}else{
			return "0天";
		}
	}
	
	public static boolean TokenIsOutOfDate(String tokenTime){
		if(TextUtils.isEmpty(tokenTime)){
			return true;
		}
		Long time;
		try{
			time = Long.parseLong(tokenTime);
		}catch(Exception ex){
			return true;
		}
		Date dt = new Date();
		// 将时间转化为时间戳
		Long currentTime = dt.getTime();
		Long currentLongTime = currentTime - time;
		// A token stays fresh for up to five days (432000000 ms, which still fits in an int) after
		// its stamp. Empty or unparseable stamps count as expired.
		if(currentLongTime <= 86400000*5){
			return false;
		}
		return true;
	}

}
