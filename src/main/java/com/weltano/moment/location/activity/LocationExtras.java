/*
 * Shared constants for the location screens: a default map zoom of 15; intent extra keys for zoom,
 * longitude, latitude, address, image URL and callback mode; and the two halves of a static map
 * URL.
 */
package com.weltano.moment.location.activity;

public interface LocationExtras {

	/** 地图缩放级别 */
	final int DEFAULT_ZOOM_LEVEL = 15;

	/** 地图缩放级别KEY */
	final String ZOOM_LEVEL = "zoom_level";

	/** 经度 */
	final String LONGITUDE = "longitude";

	/** 纬度 */
	final String LATITUDE = "latitude";

	/** 地址 */
	final String ADDRESS = "address";

	/** 地图URL-1 */
	final String STATIC_MAP_URL_1 = "http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|";

	/** 地图URL-2 */
	final String STATIC_MAP_URL_2 = "&maptype=roadmap&sensor=false&format=jpg";

	/** 地址图片 */
	final String IMG_URL = "img_url";

	/** 地址回调模式 */
	final String CALLBACK = "callback";

}
