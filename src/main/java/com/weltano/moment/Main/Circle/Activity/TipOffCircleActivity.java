/*
 * Lets the user report a shared circle post: the post arrives as a serialized CircleShare extra,
 * its author nickname and text are shown, and the user picks one of four reasons before
 * submitting. onCreate must run initData before initViews, because the view setup reads the
 * circleShare that initData loads. onClick keeps the four check boxes mutually exclusive, builds
 * the reason text on submit, and passes it to SubmitTipOff. SubmitTipOff posts the post id and
 * reason, then closes the screen whatever the server answers.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class TipOffCircleActivity extends AppCompatActivity implements View.OnClickListener{

    private CircleShare circleShare;

    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvContent;
    private CheckBox mCbLitter;
    private CheckBox mCbBreakLaw;
    private CheckBox mCbSexy;
    private CheckBox mCbOthers;
    private LinearLayout mLayoutOthers;
    private EditText mEditTextTipOffContent;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_off_circle);

        // The screen shows its own title view, set in initViews, so the support action bar is
        // hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        initData();
        initViews();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // This is null when the circle_share extra was not supplied, and initViews then leaves the
        // name and content views at their layout defaults.
        circleShare = (CircleShare) getIntent().getSerializableExtra("circle_share");
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        // Created once here, then shown and dismissed around each submit request in SubmitTipOff.
        loadingDialog = new LoadingDialog(this,"正在提交");

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvName = (TextView) findViewById(R.id.tip_off_name);
        mTvContent = (TextView) findViewById(R.id.tip_off_circle_content);
        mCbLitter = (CheckBox) findViewById(R.id.tip_off_litter_cb);
        mCbBreakLaw = (CheckBox) findViewById(R.id.tip_off_break_law_cb);
        mCbSexy = (CheckBox) findViewById(R.id.tip_off_sexy_cb);
        mCbOthers = (CheckBox) findViewById(R.id.tip_off_others_cb);
        mLayoutOthers = (LinearLayout) findViewById(R.id.tip_off_input_content_layout);
        mEditTextTipOffContent = (EditText) findViewById(R.id.tip_off_input_content);

        mTvTitle.setText("举 报");

        // An empty nickname falls back to a generic pronoun and empty content to a placeholder
        // sentence, so a loaded post never leaves these labels blank.
        if(circleShare != null ){
            if(TextUtils.isEmpty(circleShare.getNickname())){
                mTvName.setText("他");
            }else{
                mTvName.setText(circleShare.getNickname());
            }

            if(TextUtils.isEmpty(circleShare.getContent())){
                mTvContent.setText("举报他的分享圈内容");
            }else{
                mTvContent.setText(circleShare.getContent());
            }
        }

    }

    /**
     * Sends the report to the circle base URL plus the report path, with a body built by
     * Params.reportMoment from the post's mid and the reason text. It needs circleShare to be
     * non-null, which holds only when the screen was opened with the circle_share extra.
     */
    private void SubmitTipOff(String content){
        loadingDialog.show();

        VolleyResult volleyResult=new VolleyResult(this, Urls.CircleUrl+ Urls.reportMoment, Params.reportMoment(circleShare.getMid(),content), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                // The dialog is dismissed first in both callbacks, so it never stays up after the
                // request ends.
                loadingDialog.dismiss();
                Result result1=JSON.parseObject(result, Result.class);

                // Only a code of 200 counts as accepted; a parsed code of 500, for example, shows
                // the failure message. Both branches finish the activity, so each opening of the
                // screen allows a single attempt.
                if(200==result1.getCode()){
                    WarnMessage.ShowMessage(getApplicationContext(),"举报成功,等待客服审核");
                    finish();
                }else{
                    WarnMessage.ShowMessage(getApplicationContext(),"举报失败");
                    finish();
                }
            }

            @Override
            public void Fail(String error_message) {

                loadingDialog.dismiss();
                // The error text from the network layer is shown unchanged before the screen
                // closes.
                WarnMessage.ShowMessage(getApplicationContext(),error_message);

                finish();
            }
        });
        // The request is only built above; nothing is sent until this call starts the POST.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        // Each reason has a row layout and its own check box, and both ids map to the same action,
        // so tapping either one behaves the same way.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tip_off_litter_layout:
                // Selecting a fixed reason unchecks the other three boxes, then hides and clears
                // the free-text area, so text typed earlier can never be sent with a preset
                // reason.
                mCbLitter.setChecked(true);
                mCbBreakLaw.setChecked(false);
                mCbSexy.setChecked(false);
                mCbOthers.setChecked(false);
                mLayoutOthers.setVisibility(View.GONE);
                mEditTextTipOffContent.setText("");
                break;
            case R.id.tip_off_litter_cb:
                mCbLitter.setChecked(true);
                mCbBreakLaw.setChecked(false);
                mCbSexy.setChecked(false);
                mCbOthers.setChecked(false);
                mLayoutOthers.setVisibility(View.GONE);
                mEditTextTipOffContent.setText("");
                break;
            case R.id.tip_off_break_law_layout:
                mCbLitter.setChecked(false);
                mCbBreakLaw.setChecked(true);
                mCbSexy.setChecked(false);
                mCbOthers.setChecked(false);
                mLayoutOthers.setVisibility(View.GONE);
                mEditTextTipOffContent.setText("");
                break;
            case R.id.tip_off_break_law_cb:
                mCbLitter.setChecked(false);
                mCbBreakLaw.setChecked(true);
                mCbSexy.setChecked(false);
                mCbOthers.setChecked(false);
                mLayoutOthers.setVisibility(View.GONE);
                mEditTextTipOffContent.setText("");
                break;
            case R.id.tip_off_sexy_layout:
                mCbLitter.setChecked(false);
                mCbBreakLaw.setChecked(false);
                mCbSexy.setChecked(true);
                mCbOthers.setChecked(false);
                mLayoutOthers.setVisibility(View.GONE);
                mEditTextTipOffContent.setText("");
                break;
            case R.id.tip_off_sexy_cb:
                mCbLitter.setChecked(false);
                mCbBreakLaw.setChecked(false);
                mCbSexy.setChecked(true);
                mCbOthers.setChecked(false);
                mLayoutOthers.setVisibility(View.GONE);
                mEditTextTipOffContent.setText("");
                break;
            case R.id.tip_off_others_layout:
                mCbLitter.setChecked(false);
                mCbBreakLaw.setChecked(false);
                mCbSexy.setChecked(false);
                // Choosing Others shows the input area but keeps any text already typed in it.
                mCbOthers.setChecked(true);
                mLayoutOthers.setVisibility(View.VISIBLE);
                break;
            case R.id.tip_off_others_cb:
                mCbLitter.setChecked(false);
                mCbBreakLaw.setChecked(false);
                mCbSexy.setChecked(false);
                mCbOthers.setChecked(true);
                mLayoutOthers.setVisibility(View.VISIBLE);
                break;
            case R.id.tip_off_submit:
                String tipOffContent = "";

                // The first checked box in this order decides the reason; the selection cases
                // above leave one box checked after each tap.
                if(mCbLitter.isChecked()){
                    tipOffContent = "垃圾营销";
                }else if(mCbBreakLaw.isChecked()){
                    tipOffContent = "违法信息";
                }else if(mCbSexy.isChecked()){
                    tipOffContent = "淫秽色情";
                }else if(mCbOthers.isChecked()){
                    tipOffContent = mEditTextTipOffContent.getText().toString().trim();
                }

                // Blocks submission when nothing is selected, or when Others is chosen with an
                // empty or whitespace-only entry, since trim turns "   " into "".
                if(TextUtils.isEmpty(tipOffContent)){
                    WarnMessage.ShowMessage(getApplicationContext(),"请填写举报内容");
                    return;
                }

                SubmitTipOff(tipOffContent);
        }
    }
}
