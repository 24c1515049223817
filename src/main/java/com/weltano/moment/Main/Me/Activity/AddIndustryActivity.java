/*
 * Collects one industry name from the user and sends it to the server as a new tag. On success it
 * hands the new tag back to the calling screen and closes. The loading dialog is built once in
 * initViews. onClick shows it before the request, and both request callbacks dismiss it. The
 * returned IndustryTag carries the tag ID the server assigned and the name the user typed.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.IndustryTag;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class AddIndustryActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mEditTextIndustry;
    private TextView mTvTitle;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_industry);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
    }

    private void initViews(){
        // Built once and reused, so repeated submits show and dismiss the same dialog.
        loadingDialog = new LoadingDialog(this,"正在提交");
        mEditTextIndustry = (EditText)findViewById(R.id.add_industry_content);
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("添加行业");
    }

    /**
     * Wraps the single name in a one-element JSONArray with type "1" and posts it to
     * Urls.UserInfoUrl + Urls.addTags.
     */
    private void AddIndustryTag(final String content){
        JSONArray array = new JSONArray();
        array.add(content);
        IndustryTag industryTag = new IndustryTag();
        industryTag.setParam(array);
        industryTag.setType("1");
        String json = JSON.toJSONString(industryTag);
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.addTags, json, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result result_model = JSON.parseObject(result, Result.class);
                if (200 == result_model.getCode()) {
                    // Success also needs data to be a non-empty JSON array; its first element is
                    // taken as the new tag's ID. For example, data ["42"] gives tagId "42".
                    if(TextUtils.isEmpty(result_model.getData())){
                        WarnMessage.ShowMessage(getApplicationContext(),"添加行业标签失败");
                    }else {
                        JSONArray dataArray = null;
                        try {
                            dataArray = JSON.parseArray(result_model.getData());
                        } catch (Exception e) {
                            WarnMessage.ShowMessage(getApplicationContext(),"添加行业标签失败");
                            return;
                        }
                        if(dataArray == null || dataArray.isEmpty()){
                            WarnMessage.ShowMessage(getApplicationContext(),"添加行业标签失败");
                        }else {
                            String tagId = dataArray.getString(0);
                            IndustryTag industryTag = new IndustryTag();
                            industryTag.setTagId(tagId);
                            // The caller receives the tag under the key "industry_tag" with
                            // ADD_INDUSTRY_RESULT_CODE, built from the server ID and the typed
                            // name.
                            industryTag.setIsCommon("0");
                            industryTag.setTagName(content);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("industry_tag",industryTag);
                            intent.putExtras(bundle);
                            setResult(Constant.ADD_INDUSTRY_RESULT_CODE,intent);
                            finish();
                        }
                    }
                }else if(108 == result_model.getCode()){
                    WarnMessage.ShowMessage(getApplicationContext(),"亲!最多只能添加三个标签哟");
                }else {
                    if(TextUtils.isEmpty(result_model.getMsg())){
                        WarnMessage.ShowMessage(getApplicationContext(),"添加行业标签失败");
                    }else {
                        WarnMessage.ShowMessage(getApplicationContext(),result_model.getMsg());
                    }
                }
            }
            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(getApplicationContext(),error_message);
            }
        });
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add_industry_submit:
                // The name is trimmed first, so input made only of spaces counts as empty and
                // sends no request.
                String content = mEditTextIndustry.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    WarnMessage.ShowMessage(getApplicationContext(),"请输入你想添加的行业");
                }else {
                    loadingDialog.show();
                    AddIndustryTag(content);
                }
                break;
        }
    }
}
