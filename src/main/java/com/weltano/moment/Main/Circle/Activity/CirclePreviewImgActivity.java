/*
 * Shows a swipeable preview of the image paths passed as "path_list", starting at "current_item",
 * a 1-based position given as a string; the title reads "position/total". One placeholder
 * ImageView per path is handed, together with the paths, to PreviewImagePagerAdapter. initData
 * must run before initViews, which reads both extras.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Adapter.PreviewImagePagerAdapter;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class CirclePreviewImgActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTvTitle;

    private List<String> pathList = new ArrayList<>();

    private ViewPager viewPager;

    private String currentItem;

    private List<ImageView> list = new ArrayList<>();

    private PreviewImagePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_preview_img);

        getSupportActionBar().hide();

        AppApplication.getInstances().addActivity(this);

        initData();

        initViews();

    }

    private void initViews(){

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);

        viewPager = (ViewPager) findViewById(R.id.preview_view_pager);

        // Example: current_item "3" with five paths shows "3/5" and selects page index 2 below. A
        // non-numeric current_item makes parseInt throw.
        mTvTitle.setText(currentItem + "/" + pathList.size());

        //设置预览图的数量并填充预览图
        for(int i = 0; i < pathList.size(); i++){

            // Each page starts with the loading image, and the view count always equals the path
            // count.
            ImageView img = new ImageView(this);
            img.setImageDrawable(getResources().getDrawable(R.mipmap.loading));
            list.add(img);
        }

        mAdapter = new PreviewImagePagerAdapter(this,list,pathList);

        viewPager.setAdapter(mAdapter);

        viewPager.setCurrentItem(Integer.parseInt(currentItem) - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pager positions are 0-based, so position 0 reads "1/5" for five images.
                mTvTitle.setText(position+1 + "/" + pathList.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initData(){

        // Replaces the empty list created in the field declaration with the list from the intent.
        pathList = getIntent().getStringArrayListExtra("path_list");
        currentItem = getIntent().getStringExtra("current_item");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.back:
                finish();
                break;

            default:
                break;

        }

    }

}
