/*
 * Shows a list of work or education experience entries in a ListView and switches it between a
 * browse mode and a delete mode. onCreate must run initViews before initData, because initData
 * attaches the adapter to the ListView that initViews looks up. The title read in initViews later
 * decides which add or update type is sent. The isDelete flag is the shared state: the action-bar
 * edit button flips it together with every entry's show flag, and the bottom button reads it to
 * either delete checked entries or open AddExperienceActivity. The adapter calls back
 * EditExperienceCallBack to open that same screen in update mode.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltano.moment.Adapter.ExperienceAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Model.WorkAndExperience;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作经历和教育经历页面
 *
 */

public class WorkAndEducationActivity extends AppCompatActivity
        implements View.OnClickListener,ExperienceAdapter.EditExperienceCallBack {
    /**
     * 限定添加工作経历还是教育经历的一种标识
     */
    private String title;
    /**
     * 添加工作经历的类型标识
     */
    private final String ADD_WORK_EXPERIENCE = "添加工作经历";
    /**
     * 添加教育经历的类型标识
     */
    private final String ADD_EDUCATION_EXPERIENCE = "添加教育经历";
    /**
     * 修改工作经历
     */
    private final String UPDATE_WORK_EXPERIENCE = "修改工作经历";
    /**
     * 修改教育经历
     */
    private final String UPDATE_EDUCATION_EXPERIENCE = "修改教育经历";
    /**
     * 管理、取消标识判断
     */
    private TextView mTvEdit;
    /**
     * 标题控件
     */
    private TextView mTvTitle;

    /**
     * 添加或删除经历操作按钮
     */
    private TextView mBtnAddOrDeleteExp;

    /**
     * 布置复杂放在ListView上
     */
    private ListView mListView;
    /**
     * 通过修改此布尔值调整 mBtnAddOrDeleteExp、mTvEdit状态
     */
    private boolean isDelete = false;

    /**
     * Backing list handed to ExperienceAdapter in initData; deleteExperience removes entries from
     * this list by index and then asks the adapter to redraw.
     */
    private List<WorkAndExperience> mData = new ArrayList<>();

    /**
     * 复杂布局信息项放于ListView中
     */
    private ExperienceAdapter mAdapter;

    /**
     * 初始化控件
     */
    private void initViews(){
        // Expected to be 工作经历 or 教育经历; any other value, or a missing extra, makes both the add
        // button and the edit callback do nothing, and a null here leaves the title view empty.
        title = getIntent().getStringExtra("type");

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText(title);
        mTvEdit = (TextView) findViewById(R.id.layout_actionbar_edit);
        mBtnAddOrDeleteExp = (TextView) findViewById(R.id.user_info_add_or_delete_exp);
        mListView = (ListView) findViewById(R.id.user_info_work_edu_experience_list_view);
    }

    /**
     * 初始化数据等信息
     */
    private void initData() {
        // Fills ten identical sample entries, each unchecked and with show false, so the list
        // starts in browse mode to match isDelete being false.
        for (int i = 0; i < 10; i++){
            WorkAndExperience workAndExperience = new WorkAndExperience();
            workAndExperience.setSchool("电子科大");
            workAndExperience.setBeginTime("2012");
            workAndExperience.setEndTime("2016");
            workAndExperience.setMajor("计算机");
            workAndExperience.setContent("嵌入式");
            workAndExperience.setEducation("本科");
            workAndExperience.setChecked(false);
            workAndExperience.setShow(false);
            mData.add(workAndExperience);
        }

        mAdapter = new ExperienceAdapter(WorkAndEducationActivity.this,mData);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_and_education);
        // The screen uses its own title, back and edit views from the layout instead of the
        // support action bar.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        //初始化数据及其他
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_actionbar_edit:
                // Leaving delete mode restores both labels and clears every entry's show flag;
                // checked flags are left as they were.
                if (isDelete) {
                    mTvEdit.setText("管理");
                    mBtnAddOrDeleteExp.setText("添加经历");
                    isDelete = false;
                    for(int i = 0; i < mAdapter.mData.size(); i++){
                        mAdapter.mData.get(i).setShow(false);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Entering delete mode sets show on every entry and then redraws all rows with
                    // the new flag.
                    mTvEdit.setText("取消");
                    mBtnAddOrDeleteExp.setText("删除经历");
                    isDelete = true;
                    for(int i = 0; i < mAdapter.mData.size(); i++){
                        mAdapter.mData.get(i).setShow(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.user_info_add_or_delete_exp:
                // The same button deletes in delete mode and adds otherwise, so the label set
                // above must stay in step with isDelete.
                if (isDelete) {
                    //删除经历
                    deleteExperience();
                } else {
                    //添加经历
                    Intent intent = new Intent(WorkAndEducationActivity.this, AddExperienceActivity.class);
                    if ("工作经历".equals(title)){
                        intent.putExtra("type", ADD_WORK_EXPERIENCE);
                        // Request code 100 is shared by the add launch and both update launches.
                        startActivityForResult(intent, 100);
                    } else if ("教育经历".equals(title)) {
                        intent.putExtra("type", ADD_EDUCATION_EXPERIENCE);
                        startActivityForResult(intent, 100);
                    }
                }
                break;
        }
    }

    private void deleteExperience() {
        // 倒序遍历，删除时不会跳过后面的项
        for(int i = mAdapter.mData.size() - 1; i >= 0; i--){
            // Index i is the position before removal; with entries 2 and 5 checked, 5 is removed
            // first, and the messages read 删除了第5项 then 删除了第2项, both zero-based. Delete mode stays
            // on afterwards, because isDelete is not reset here.
            if(mAdapter.mData.get(i).isChecked()){
                mData.remove(i);
                WarnMessage.ShowMessage(WorkAndEducationActivity.this,"删除了第" + i + "项");
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void EditExperienceCallBack( int position) {
        // Opens AddExperienceActivity in update mode for the current type; the tapped position is
        // only written to the log, not put in the intent.
        Intent intent = new Intent(WorkAndEducationActivity.this, AddExperienceActivity.class);
        if ("工作经历".equals(title)){
            intent.putExtra("type", UPDATE_WORK_EXPERIENCE);
            startActivityForResult(intent, 100);
        } else if ("教育经历".equals(title)) {
            intent.putExtra("type", UPDATE_EDUCATION_EXPERIENCE);
            startActivityForResult(intent, 100);
        }
        Log.d("----------",position + "---");
    }
}
