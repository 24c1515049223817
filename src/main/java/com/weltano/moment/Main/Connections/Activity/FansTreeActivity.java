/*
 * Hosts a FansTreeFragment inside the fans_container view, under the title "粉丝树". The activity
 * registers itself with AppApplication on creation. Its only click action, for the back view,
 * closes the screen.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.Connections.fragment.FansTreeFragment;
import com.weltano.moment.R;

public class FansTreeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private FansTreeFragment fansTreeFragment;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_tree);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(FansTreeActivity.this);

        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("粉丝树");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation, for example on rotation, the FragmentManager restores the earlier
        // fragment into fans_container. Looking it up here reuses that fragment instead of
        // stacking a second copy on top.
        fansTreeFragment = (FansTreeFragment) fragmentManager.findFragmentById(R.id.fans_container);
        if (fansTreeFragment == null) {
            fansTreeFragment = new FansTreeFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A new fragment is added only when none was restored. The commit is asynchronous, so the fragment
            // attaches after this method returns.
            transaction.add(R.id.fans_container, fansTreeFragment)
                    .show(fansTreeFragment).commit();
        }
    }

    @Override
    public void onClick( View v) {


        // Only the back view is handled; clicks from any other id fall through and do nothing.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

}
