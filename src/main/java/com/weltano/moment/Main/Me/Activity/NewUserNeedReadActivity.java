/*
 * Shows a fixed title and a fixed four-item newcomer guide; the back view closes the screen.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

/**
 * 新手必读：新用户须知
 */
public class NewUserNeedReadActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_need_read);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("新手必读");
        mTvContent = (TextView) findViewById(R.id.new_user_need_read_content);
        // The guide is built in code rather than taken from a string resource, and "\n" puts each
        // numbered item on its own line.
        mTvContent.setText("1.完善头像、昵称和微信号，让人脉更容易找到你；\n"
                + "2.实名认证后可获得认证标识；\n"
                + "3.添加推荐人和介绍人，建立你的人脉链；\n"
                + "4.发布圈子、任务和红包前请遵守平台规则。");
    }

    @Override
    public void onClick(View v) {
        // Only the back view id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
