/*
 * Shows the static page that describes publishing missions. onCreate hides the action bar,
 * registers the activity with the application, sets the title and wires the back button. The back
 * click is the only action handled, and it closes the screen.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

/**
 * 任务发布说明
 */
public class PublishMissionDescActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission_desc);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        ((TextView) findViewById(R.id.layout_actionbar_title)).setText("任务发布说明");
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
