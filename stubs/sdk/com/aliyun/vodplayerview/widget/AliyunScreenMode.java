// Stand-in for the Aliyun VOD player view's AliyunScreenMode (not served by any registry).
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full
}
