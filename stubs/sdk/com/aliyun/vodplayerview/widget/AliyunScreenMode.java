// Stand-in for the Aliyun VOD player view's AliyunScreenMode (its native player can't run here).
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full
}
