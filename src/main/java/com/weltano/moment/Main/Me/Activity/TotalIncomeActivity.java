/*
 * Loads an income ranking from the server once, on creation, and shows each entry as a formatted
 * line in a simple list. loadRanking posts the request under a loading dialog and rebuilds mData
 * from the returned JSON array. It then notifies the ArrayAdapter, which is backed by that same
 * list.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益排行：按总收益从高到低列出用户（昵称和总收益）
 */
public class TotalIncomeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvEmpty;
    private ListView mListView;
    /**
     * Shared with the adapter built in onCreate, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<String> mData = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_income);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("收益排行");
        mTvEmpty = (TextView) findViewById(R.id.total_income_empty);
        mListView = (ListView) findViewById(R.id.total_income_list_view);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mData);
        mListView.setAdapter(mAdapter);
        loadRanking();
    }

    private void loadRanking() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, "加载中");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getGainRanking, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Cleared before parsing, so each reply replaces the list rather than adding to
                // it; any reply without rows ends with the empty text shown.
                mData.clear();
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    JSONArray array = JSON.parseArray(response.getData());
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        // The rank is the array position plus one, in the order the server
                        // returns. For example, a first row with nickname "A" and totalMoney
                        // "12.5" becomes "1.  A    12.5元".
                        mData.add((i + 1) + ".  " + row.getString("nickname") + "    " + row.getString("totalMoney") + "元");
                    }
                } else if (200 != response.getCode()) {
                    WarnMessage.ShowMessage(TotalIncomeActivity.this, response.getMsg());
                }
                mAdapter.notifyDataSetChanged();
                mTvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void Fail(String error_message) {
                // On network failure the list keeps its previous rows and the empty text is not
                // updated.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(TotalIncomeActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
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
