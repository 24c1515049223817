/*
 * Shows a static enterprise entry screen with a fixed title; its only handler closes it when the
 * back control is clicked.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

public class EnterPortalActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("企业入口");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_portal);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
    }

    /**
     * Finishes the activity for the back control and ignores any other view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
