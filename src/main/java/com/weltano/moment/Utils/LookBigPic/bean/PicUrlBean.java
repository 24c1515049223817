/*
 * Serializable pair of thumbnail and full-size URLs for one picture.
 */
package com.weltano.moment.Utils.LookBigPic.bean;

import java.io.Serializable;

/**
 * 查看大图的一张图片：小图和大图地址
 */
public class PicUrlBean implements Serializable {
    public String smallImageUrl;
    public String imageBigUrl;
}
