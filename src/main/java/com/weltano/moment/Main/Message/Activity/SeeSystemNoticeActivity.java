/*
 * Shows a system notice taken entirely from the CustomNotice in the extra "custom_notice", with no
 * network request. The screen shows the sender's avatar and name from the NIM user-info cache, the
 * formatted time, the text, and a grid of notice images. onCreate calls initData before initViews,
 * because initViews fills every view from that notice. The back button finishes the activity.
 */
package com.weltano.moment.Main.Message.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

public class SeeSystemNoticeActivity extends BaseActivity implements View.OnClickListener{
    /**数据**/
    private CustomNotice customNotice;

    /**界面控件**/
    private TextView mTvTitle;
    private HeadImageView mImgHead;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvContent;
    private NineGridTestLayout layout;

    /*****************************************************************生命周期**********************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_system_notice);
        getSupportActionBar().hide();//隐藏默认标题
        AppApplication.getInstances().addActivity(this);
        // Must come before initViews, which reads customNotice without checking it.
        initData();
        initViews();
    }

    /*****************************************************************初始化开始**********************************************************************/
    //初始化控件
    private void initViews() {
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("通知详情");
        mImgHead = (HeadImageView) findViewById(R.id.custom_head);
        mTvName = (TextView) findViewById(R.id.custom_name);
        mTvTime = (TextView) findViewById(R.id.custom_time);
        mTvContent = (TextView) findViewById(R.id.custom_content);
        layout = (NineGridTestLayout) findViewById(R.id.custom_img_layout);
        
        // Requires the "custom_notice" extra, since its fields are read here directly to fill the
        // header.
        mImgHead.loadBuddyAvatar(customNotice.getAccount());
        mTvName.setText(NimUserInfoCache.getInstance().getUserName(customNotice.getAccount()));
        // The notice time is a string that TimeUtil.Millisecond2Date formats for display.
        mTvTime.setText(TimeUtil.Millisecond2Date(customNotice.getTime()));
        mTvContent.setText(customNotice.getContent());
        // The compressed path holds a semicolon-separated list of URLs, so "x.jpg;y.jpg" gives two
        // grid items. The grid is shown only when the list is non-empty.
        if(!TextUtils.isEmpty(customNotice.getNoticePicCompressPath())){
            layout.setVisibility(View.VISIBLE);
            String[] arr = customNotice.getNoticePicCompressPath().split("\\;");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            layout.setUrlList(list);
        }else {
            layout.setVisibility(View.GONE);
        }
        // pos is the index of the tapped cell. The viewer opens only when the notice and its
        // compressed path are present, and it receives the same path string for both image
        // arguments.
        layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos) {
                if(customNotice != null && !TextUtils.isEmpty(customNotice.getNoticePicCompressPath()) && !TextUtils.isEmpty(customNotice.getNoticePicCompressPath())){
                    Intent2LookBigPic.toLookBigPic(SeeSystemNoticeActivity.this,layout, pos,customNotice.getNoticePicCompressPath(),customNotice.getNoticePicCompressPath());
                }
            }
        });
    }
    //初始化数据
    private void initData() {
        customNotice = (CustomNotice) getIntent().getSerializableExtra("custom_notice");
    }
    /*****************************************************************初始化结束**********************************************************************/


    /*****************************************************************响应事件*************************************************************************/

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes the activity.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
