/*
 * Shows the app's version name, read from the package manager, and the fixed service hotline under
 * a fixed title.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

/**
 * 关于我们：显示当前版本和客服热线
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {
    /** 客服热线 */
    public static final String SERVICE_PHONE = "400-000-0000";

    private TextView mTvTitle;
    private TextView mTvVersion;
    private TextView mTvServicePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("关于我们");
        mTvVersion = (TextView) findViewById(R.id.about_us_version);
        mTvServicePhone = (TextView) findViewById(R.id.about_us_service_phone);

        // Falls back to "1.0" when the package lookup throws or reports a null version name. The
        // text shown is "当前版本：v_" followed by that name.
        String versionName = "1.0";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pi.versionName != null) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvVersion.setText("当前版本：v_" + versionName);
        // The public SERVICE_PHONE constant is the single source of the number shown here.
        mTvServicePhone.setText("客服热线：" + SERVICE_PHONE);
    }

    /**
     * Only the back view is handled, and it closes the screen.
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
