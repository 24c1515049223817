/*
 * Shows the signed-in user's VIP state. onCreate binds the title and three text views, then
 * loadMyVip posts one request and fills the views from the reply. A 200 reply with data counts as
 * VIP only when its endDate is non-empty. A 217 reply or an empty endDate shows the not-VIP text,
 * and any other reply shows the server message. The start and end date views are written only in
 * the VIP case, so otherwise they keep whatever the layout gave them.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

/**
 * 我的VIP：显示VIP的开通和到期日期；不是VIP（217）时提示
 */
public class TotalVipActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvStatus;
    private TextView mTvStartDate;
    private TextView mTvEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_vip);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("我的VIP");
        mTvStatus = (TextView) findViewById(R.id.total_vip_status);
        mTvStartDate = (TextView) findViewById(R.id.total_vip_start_date);
        mTvEndDate = (TextView) findViewById(R.id.total_vip_end_date);
        // Loading starts only after every view is bound, because the callback writes straight into
        // the text fields.
        loadMyVip();
    }

    private void loadMyVip() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, "加载中");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getMyVipInfor, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The dialog is dismissed before parsing in both Success and Fail, so it closes on
                // any reply.
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Both checks are needed. A 200 reply with an empty data string is not 217, so it
                // falls through to the last branch and shows the server message.
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    JSONObject vip = JSON.parseObject(response.getData());
                    // Only endDate decides VIP; startDate is not checked, and both dates are shown
                    // as the raw strings from the reply, with no formatting.
                    if (TextUtils.isEmpty(vip.getString("endDate"))) {
                        mTvStatus.setText("您还不是VIP");
                    } else {
                        mTvStatus.setText("VIP会员");
                        mTvStartDate.setText("开通日期：" + vip.getString("startDate"));
                        mTvEndDate.setText("到期日期：" + vip.getString("endDate"));
                    }
                } else if (217 == response.getCode()) {
                    mTvStatus.setText("您还不是VIP");
                } else {
                    WarnMessage.ShowMessage(TotalVipActivity.this, response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(TotalVipActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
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
