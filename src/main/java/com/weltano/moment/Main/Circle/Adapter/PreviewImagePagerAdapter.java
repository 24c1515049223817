/*
 * Pages through a full-screen image preview, pairing each prebuilt ImageView in viewList with the
 * path at the same index in mData. ViewPager calls instantiateItem to attach and load a page and
 * destroyItem to detach it, while viewList keeps every view for reuse. Tapping any page finishes
 * the hosting activity.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;

import java.util.List;

public class PreviewImagePagerAdapter extends PagerAdapter {
    private List<ImageView> viewList;
    private List<String> mData;
    private Activity activity;

    public PreviewImagePagerAdapter(Activity activity, List<ImageView> viewList, List<String> mData) {
        super();
        this.viewList = viewList;
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // Identity comparison works because instantiateItem returns the page's view itself as the
        // key.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // The page count comes from viewList, so mData must have at least as many entries.
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the same view that instantiateItem added; it stays in viewList and is
        // reattached if the page returns.
        container.removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(viewList.get(position));
        if (mData.get(position).contains(ALiYunOssConfig.bucketName)){
            ImageLoader.getInstance().displayImage(mData.get(position), viewList.get(position));
        }else {
            ImageLoader.getInstance().displayImage("file://" + mData.get(position), viewList.get(position));
        }
        viewList.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return viewList.get(position);
    }
}
