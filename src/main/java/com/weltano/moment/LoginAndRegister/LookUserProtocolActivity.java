/*
 * Shows the user agreement screen. It hides the action bar, sets its own title text, and closes
 * when the back view is tapped.
 */
package com.weltano.moment.LoginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.R;

/**
 * 用户使用协议
 */
public class LookUserProtocolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_user_protocol);
        // The layout has its own title and back views, so the support action bar is hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        ((TextView) findViewById(R.id.layout_actionbar_title)).setText("用户使用协议");
        // Only the back view gets this listener, so onClick handles just that id.
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
