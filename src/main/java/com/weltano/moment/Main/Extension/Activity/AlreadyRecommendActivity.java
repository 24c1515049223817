/*
 * Shows a user's recommended people in a pull-to-refresh list, with the total and VIP counts taken
 * from the launching intent's "already_no" and "vip_no" extras. onCreate loads a first batch of 20
 * rows. A pull from the top reloads that batch; once a full batch has arrived, a pull from the
 * bottom appends pages of rowCount rows. Both pulls go through the handler, which maps message 0
 * to GetFirstChain and message 1 to LoadingMoreFirstChain. The two loaders share mData (the rows
 * bound to the adapter), tempList (the last batch received) and current (the last page requested),
 * so a reload resets the paging that load-more continues.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Extension.Adapter.AlreadyRecommendAdapter;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class AlreadyRecommendActivity extends AppCompatActivity implements View.OnClickListener{

    private String UserID;
    private String vipNo;
    private String alreadyNo;
    private TextView mTvTitle;
    private TextView mTvVipNo;
    private TextView mTvAlreadyNo;
    private LoadingDialog loadingDialog;
    private PullToRefreshSwipeListView mListView;
    private AlreadyRecommendAdapter mAdapter;
    /**
     * Rows shown in the list; the adapter is built over this same list, so it is cleared and
     * appended in place rather than replaced.
     */
    private List<Extension> mData = new ArrayList<>();
    /**
     * Holds only the most recent batch parsed from the server; LoadingMoreFirstChain refuses to
     * page while it is empty.
     */
    private List<Extension> tempList = new ArrayList<>();
    /**
     * Last page number requested; GetFirstChain resets it, and LoadingMoreFirstChain raises it
     * before each request and lowers it back when the request fails.
     */
    private int current = 1;
    /**
     * Page size for load-more requests; the first load asks for 20 rows instead.
     */
    private int rowCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_recommend);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
        initListener();
        // Initial load; the loading dialog shown in initViews stays up until this request's
        // Success or Fail dismisses it.
        GetFirstChain();
    }

    private void initData() {
        UserID = UserMessage.getInstance().GetId();
        alreadyNo = getIntent().getStringExtra("already_no");
        vipNo = getIntent().getStringExtra("vip_no");
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvAlreadyNo = (TextView) findViewById(R.id.already_recommend_already_vo);
        mTvVipNo = (TextView) findViewById(R.id.already_recommend_vip_vo);
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.already_recommend_people);
        mTvTitle.setText("已推荐人数");
        // An absent extra gives null, which TextUtils.isEmpty treats like an empty string, so
        // either case shows "0人".
        if (TextUtils.isEmpty(alreadyNo)) {
            mTvAlreadyNo.setText("0人");
        } else {
            mTvAlreadyNo.setText(alreadyNo);
        }
        if (TextUtils.isEmpty(vipNo)) {
            mTvVipNo.setText("0人");
        } else {
            mTvVipNo.setText(vipNo);
        }
    }

    private void initListener() {
        // Starts with only pull-down enabled; a loader turns pull-up on only after it receives a
        // full batch.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Created on the main thread without a looper argument, so messages run on the main looper;
     * message codes other than 0 and 1 are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    GetFirstChain();
                    break;

                case 1:
                    LoadingMoreFirstChain();
                    break;
            }
        }
    };

    /**
     * Reloads from the first page by asking for page 1 with 20 rows, and on success replaces mData
     * and installs a new adapter. Empty data, unparsable data and an empty array all clear the
     * list and leave only pull-down enabled.
     */
    private void GetFirstChain() {
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.getAlreadyRecommend,
                Params.GetRecordList(1,20), new VolleyResultCallBack() {
            @Override
            public void Success(String result_) {
                // The refresh spinner and dialog are closed before parsing, so they close on every
                // success response, including error codes.
                mListView.onRefreshComplete();
                loadingDialog.dismiss();
                Result result = JSON.parseObject(result_, Result.class);
                if(200 == result.getCode()){
                    if(TextUtils.isEmpty(result.getData())){
                        WarnMessage.ShowMessage(AlreadyRecommendActivity.this,"暂无已推荐的人");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mData.clear();
                        if(mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // The first load fills 20 / rowCount pages, so the next load-more asks for
                        // the page after them.
                        current = 20 / rowCount;
                        JSONArray array;
                        try{
                            array = JSON.parseArray(result.getData());
                        }catch (Exception e){
                            WarnMessage.ShowMessage(AlreadyRecommendActivity.this,"暂无已推荐的人");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mData.clear();
                            if(mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        if(array.isEmpty()){
                            WarnMessage.ShowMessage(AlreadyRecommendActivity.this,"暂无已推荐的人");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mData.clear();
                            if(mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            if(!mData.isEmpty()){
                                mData.clear();
                            }
                            if(!tempList.isEmpty()){
                                tempList.clear();
                            }
                            for(int i = 0 ; i < array.size() ;i++){
                                JSONObject object = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            mData.addAll(tempList);
                            // A short first batch means there is nothing more to page, so pull-up
                            // stays off; for example, 14 rows keeps PULL_FROM_START, while exactly
                            // 20 switches to BOTH.
                            if (tempList.size() < 20) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // A fresh adapter is set on each reload, so later notifyDataSetChanged
                            // calls act on an adapter tied to mData.
                            mAdapter = new AlreadyRecommendAdapter(AlreadyRecommendActivity.this,mData);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                }else if(Constant.NOT_HAVE_CONNECTIONS == result.getCode()){
                    // This code clears both lists and the shown rows but leaves the pull mode as
                    // it was.
                    WarnMessage.ShowMessage(AlreadyRecommendActivity.this,"暂无已推荐的人");
                    if(!mData.isEmpty()){
                        mData.clear();
                    }
                    if(!tempList.isEmpty()){
                        tempList.clear();
                    }
                    if(mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Other codes only show a message and leave the current list untouched.
                    if(TextUtils.isEmpty(result.getMsg())){
                        WarnMessage.ShowMessage(getApplicationContext(),"暂无已推荐的人");
                    }else {
                        WarnMessage.ShowMessage(getApplicationContext(),result.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                mListView.onRefreshComplete();
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AlreadyRecommendActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Appends the next page to mData. With nothing loaded yet, or no last batch, it only closes
     * the pull spinner. Example: after a 20-row first load, current is 2, so this requests page 3
     * with rowCount 10 rows.
     */
    private void LoadingMoreFirstChain() {
        if(mData.isEmpty()){
            mListView.onRefreshComplete();
            return;
        }
        if(tempList.isEmpty()){
            mListView.onRefreshComplete();
            return;
        }
        // Raised before the request so the parameters carry the new page; the non-200 and Fail
        // branches lower it again, so the same page is asked for next time.
        current ++;
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.getAlreadyRecommend,
                Params.GetRecordList(current,rowCount), new VolleyResultCallBack() {
            @Override
            public void Success(String result_) {
                mListView.onRefreshComplete();
                Result result = JSON.parseObject(result_, Result.class);
                if(200 == result.getCode()){
                    if(TextUtils.isEmpty(result.getData())){
                        WarnMessage.ShowMessage(AlreadyRecommendActivity.this,"暂无更多已推荐的人");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        JSONArray array;
                        try{
                            array = JSON.parseArray(result.getData());
                        }catch (Exception e){
                            return;
                        }
                        if(array.isEmpty()){
                            WarnMessage.ShowMessage(AlreadyRecommendActivity.this,"暂无更多已推荐的人");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            if(!tempList.isEmpty()){
                                tempList.clear();
                            }
                            for(int i = 0 ; i < array.size() ;i++){
                                JSONObject object = array.getJSONObject(i);
                                Extension extension = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            mData.addAll(tempList);
                            // A batch shorter than rowCount, such as 7 of 10, marks the end and
                            // turns pull-up off; a full batch keeps BOTH.
                            if (tempList.size() < rowCount) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // mData was appended in place, so notifying the existing adapter is
                            // enough.
                            if(mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else{
                    current --;
                    if(TextUtils.isEmpty(result.getMsg())){
                        WarnMessage.ShowMessage(getApplicationContext(),"暂无已推荐的人");
                    }else {
                        WarnMessage.ShowMessage(getApplicationContext(),result.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                current --;
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(AlreadyRecommendActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Only the back control is handled; it closes this screen.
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
