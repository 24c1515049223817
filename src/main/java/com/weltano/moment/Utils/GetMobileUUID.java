/*
 * Builds a UUID-formatted string from hardware build properties, computed afresh on each call.
 */
package com.weltano.moment.Utils;

import android.os.Build;

import java.util.UUID;

/**
 * 由设备信息得到的设备编号，同一设备每次相同
 */
public class GetMobileUUID {

    public static String getUniquePsuedoID() {
        // Each Build field adds only the last digit of its length; for example, a 7-letter brand
        // adds "7".
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // String.valueOf keeps a null serial from throwing by hashing the text "null" instead.
        return new UUID(devIDShort.hashCode(), String.valueOf(Build.SERIAL).hashCode()).toString();
    }
}
