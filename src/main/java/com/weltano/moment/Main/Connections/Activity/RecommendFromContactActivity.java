/*
 * Hosts ContactListFragment in recommender mode. Tapping a registered contact then opens the
 * recommender profile screen instead of the connections screen.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Connections.fragment.ContactListFragment;
import com.weltano.moment.R;

/**
 * 从手机通讯录中选择推荐人：列出通讯录联系人，点已注册的联系人打开他的资料（AddRecommenderInfoActivity）
 */
public class RecommendFromContactActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_from_contact);
        // The layout has its own title view, so the support action bar is hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("从通讯录添加推荐人");

        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        // Without this argument, the fragment opens AddConnectionsInfoActivity instead.
        args.putString(ContactListFragment.KEY_TARGET, ContactListFragment.TARGET_RECOMMENDER);
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        // The tag check keeps a restored fragment from being added a second time after the
        // activity is recreated. In that case the new fragment built above is not used.
        if (fm.findFragmentByTag("contact_list") == null) {
            fm.beginTransaction().add(R.id.recommend_from_contact_layout, fragment, "contact_list").commit();
        }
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
