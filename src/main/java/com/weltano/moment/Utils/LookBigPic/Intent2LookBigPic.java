/*
 * Pairs small and large image URLs into PicUrlBean objects and opens the large-image viewer
 * through ViewLargerImageUtil at the given index. One overload takes semicolon-separated strings
 * and the other takes two lists.
 */
package com.weltano.moment.Utils.LookBigPic;

import android.app.Activity;
import android.view.View;

import com.weltano.moment.Utils.LookBigPic.bean.PicUrlBean;

import java.util.ArrayList;
import java.util.List;

public class Intent2LookBigPic {
	/**
	 *  查看大图（split用;分割图片）
	 *  @param currentItem	查看图片的下标
	 *  @param smallPath	小图片地址split用;分割地址
	 *  @param bigPath	大图片地址split用;分割地址
	 */
	public static void toLookBigPic(Activity activity,View view,int currentItem,String smallPath,String bigPath){
		// 小图
		List<String> mListSmall = new ArrayList<String>();
		// 大图
		List<String> mListBig = new ArrayList<String>();
		// Both strings must list their entries in matching order, for example "a;b" and "A;B" give
		// the pairs (A,a) and (B,b). The loop below counts small entries, so having fewer big
		// entries makes mListBig.get throw IndexOutOfBoundsException. Trailing empty entries are
		// dropped by split.
		String[] smallStr = smallPath.split("\\;");
		String[] bigStr = bigPath.split("\\;");

		for(int k = 0;k < smallStr.length;k++){
			mListSmall.add(smallStr[k]);
		}
		for(int k = 0;k < bigStr.length;k++){
			mListBig.add(bigStr[k]);
		}

		ArrayList<PicUrlBean> mUrls = new ArrayList<PicUrlBean>();
		PicUrlBean mPicUrlBean = null;

		for(int i = 0 ; i < smallStr.length ; i++){
			mPicUrlBean = new PicUrlBean();
			mPicUrlBean.imageBigUrl = mListBig.get(i);
			mPicUrlBean.smallImageUrl = mListSmall.get(i);
			mUrls.add(mPicUrlBean);
		}

		ViewLargerImageUtil.lookBigPic(activity, view, mUrls, currentItem, 4, 4, 3, true);
	}

	/**
	 *  查看大图
	 *  @param currentItem	查看图片的下标
	 *  @param mListSmall	小图片地址
	 *  @param mListBig		大图片地址
	 */
	public static void toLookBigPic(Activity activity,View view,int currentItem,List<String> mListSmall,List<String> mListBig){
		ArrayList<PicUrlBean> mUrls = new ArrayList<PicUrlBean>();
		PicUrlBean mPicUrlBean = null;

		// Here the big list sets the count, so mListSmall needs at least as many entries as
		// mListBig.
		for(int i = 0 ; i < mListBig.size() ; i++){
			mPicUrlBean = new PicUrlBean();
			mPicUrlBean.imageBigUrl = mListBig.get(i);
			mPicUrlBean.smallImageUrl = mListSmall.get(i);
			mUrls.add(mPicUrlBean);
		}

		ViewLargerImageUtil.lookBigPic(activity, view, mUrls, currentItem, 4, 4, 3, true);
	}
}
