// Stand-in for the Banner 1.x library's depth page transformer (the 1.x artifact is not served in
// this form): the page leaving to the right fades and shrinks behind the page coming in.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position <= 0f || position >= 1f) {
            page.setAlpha(position < -1f || position > 1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            page.setTranslationX(width * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
