/*
 * Collects one experience entry in a form and hands it back to the caller as a result intent.
 * save() trims every field and requires the school or unit plus both the begin and end times. On
 * success it returns RESULT_OK with six string extras and then finishes. Back finishes without
 * setting a result.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;

/**
 * 添加或修改一条工作/教育经历；标题取自 extra "type"（如“添加工作经历”）。
 * 保存时把填写的内容作为结果返回
 */
public class AddExperienceActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private EditText mEditSchool;
    private EditText mEditBeginTime;
    private EditText mEditEndTime;
    private EditText mEditMajor;
    private EditText mEditEducation;
    private EditText mEditContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_experience);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        // The title comes straight from the "type" extra, so without that extra the title is
        // empty.
        mTvTitle.setText(getIntent().getStringExtra("type"));
        mEditSchool = (EditText) findViewById(R.id.add_experience_school);
        mEditBeginTime = (EditText) findViewById(R.id.add_experience_begin_time);
        mEditEndTime = (EditText) findViewById(R.id.add_experience_end_time);
        mEditMajor = (EditText) findViewById(R.id.add_experience_major);
        mEditEducation = (EditText) findViewById(R.id.add_experience_education);
        mEditContent = (EditText) findViewById(R.id.add_experience_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_experience_save:
                save();
                break;
        }
    }

    private void save() {
        // Values are trimmed, so input made only of spaces counts as empty in the checks below.
        String school = mEditSchool.getText().toString().trim();
        String beginTime = mEditBeginTime.getText().toString().trim();
        String endTime = mEditEndTime.getText().toString().trim();
        // School is checked first, so with every field empty only the school message shows. Each
        // failed check returns and keeps the screen open.
        if (TextUtils.isEmpty(school)) {
            WarnMessage.ShowMessage(this, "请填写学校或单位");
            return;
        }
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            WarnMessage.ShowMessage(this, "请填写起止时间");
            return;
        }
        // Major, education and content are optional and may come back as empty strings. The caller
        // reads the keys school, beginTime, endTime, major, education and content.
        Intent intent = new Intent();
        intent.putExtra("school", school);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("major", mEditMajor.getText().toString().trim());
        intent.putExtra("education", mEditEducation.getText().toString().trim());
        intent.putExtra("content", mEditContent.getText().toString().trim());
        // RESULT_OK must be set before finish so that the caller's onActivityResult receives the
        // data.
        setResult(RESULT_OK, intent);
        finish();
    }
}
