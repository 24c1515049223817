/*
 * Screen shown when no payout account is bound yet. Its bind button opens BindAliPayActivity,
 * forwarding a "fromType" and the "balance" extra it received. It then finishes itself, so going
 * back skips it.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.R;

public class WithdrawBindAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private String from_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bind_account);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initView();
    }

    private void initData() {
        from_type = getIntent().getStringExtra("from_type");
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("绑定账号");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bind_account:
                Intent intent = new Intent(this, BindAliPayActivity.class);
                // A missing or empty from_type defaults to "withdraw"; any other value is
                // forwarded as is. The balance string is copied unchanged in both cases.
                if (TextUtils.isEmpty(from_type)) {
                    intent.putExtra("fromType", "withdraw");
                    intent.putExtra("balance", getIntent().getStringExtra("balance"));
                } else {
                    intent.putExtra("fromType", from_type);
                    intent.putExtra("balance", getIntent().getStringExtra("balance"));
                }

                // finish() right after starting means this screen is removed from the back stack
                // once the bind screen opens.
                startActivityForResult(intent, Constant.BIND_ACCOUNT_REQUEST_CODE);
                finish();
                break;
        }
    }

}
