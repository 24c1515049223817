/*
 * Shows the current user's circle shares in a pull-to-refresh swipe list, loaded from the server
 * 20 at a time for the uid passed in the launch intent. Pull-down and pull-up gestures post
 * messages 0 and 1 to a Handler, which start the first-page load and the next-page load. Both
 * loads parse the response array into CircleShare objects in tempList, copy them into mData, and
 * turn pull-up on or off depending on whether a full page arrived. The adapter shows mData and
 * reports delete requests through a callback that confirms, calls the server and removes the item.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Adapter.MyShareListAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MyCircleListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshSwipeListView mListView;
    private MyShareListAdapter mAdapter;
    /**
     * mData is the list the adapter displays; it is changed in place and the adapter notified,
     * except that each successful non-empty first-page load also builds a new adapter over it.
     */
    private List<CircleShare> mData = new ArrayList<>();

    private LoadingDialog loadingDialog;

    /**
     * tempList holds only the most recently fetched page; a non-empty tempList is one of the
     * conditions for loading the next page.
     */
    private List<CircleShare> tempList = new ArrayList<>();

    private String uid;

    private TextView mTvTitle;

    /**
     * page is the number of the last page appended to mData, and size is the page length sent with
     * every request; a page shorter than size is taken to mean there are no more pages.
     */
    private int page = 1;
    private int size = 20;

    /**
     * Both refresh callbacks go through this handler, so each load starts from a posted message
     * rather than inside the listener call.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    LoadShareList();
                    break;
                case 1:
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        initData();
        // The dialog is shown only for this first load; pull-to-refresh loads do not show it,
        // though their callbacks still call dismiss.
        loadingDialog.show();
        LoadShareList();
    }

    private void initViews(){
        loadingDialog = new LoadingDialog(this,"正在加载数据");
        mListView = (PullToRefreshSwipeListView)findViewById(R.id.my_circle_list_list_view);
        // At first only pull-down is enabled; pull-up is turned on later once a full page has been
        // received.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView l = mListView.getRefreshableView();
        l.setDivider(getResources().getDrawable(R.color.french_gray));
        l.setDividerHeight(DensityUtil.dip2px(this,3));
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
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("我的动态");
    }

    private void initData(){
        uid = getIntent().getStringExtra("uid");
    }

    private void LoadShareList(){
        // Always asks for page 1, whatever the current page value.
        VolleyResult volleyResult = new VolleyResult(MyCircleListActivity.this, Urls.CircleUrl + Urls.GetShareListByUser2, Params.GetShareListByUser(1, size, uid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // onRefreshComplete is called on every outcome so the refresh indicator stops,
                // whether the load came from a gesture or from onCreate.
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (Constant.SUCCESS_CODE == response.getCode()){
                    // An empty data string shows a no-data message but keeps the current list as
                    // it is; only an empty array clears it.
                    if (TextUtils.isEmpty(response.getData())){
                        WarnMessage.ShowMessage(MyCircleListActivity.this,"暂无我的分享数据");
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (!array.isEmpty()){
                            WarnMessage.ShowMessage(MyCircleListActivity.this,"加载我的分享数据成功");
                            tempList.clear();
                            mData.clear();
                            // The list now holds the first page again
                            page = 1;
                            if (mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                            for (int i = 0;i < array.size();i++){
                                JSONObject obj = array.getJSONObject(i);
                                CircleShare cs = JSON.parseObject(obj.toString(),CircleShare.class);
                                tempList.add(cs);
                            }
                            mData.addAll(tempList);
                            // Example with size 20: 20 items switch the list to BOTH, allowing
                            // pull-up for page 2; 7 items leave only pull-down, since a short page
                            // is treated as the last.
                            if (tempList.size() < size){
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // A fresh adapter is set on every successful non-empty load. callBack
                            // is a field initialised at construction, so it is already set here.
                            mAdapter = new MyShareListAdapter(MyCircleListActivity.this,mData,callBack);
                            mListView.setAdapter(mAdapter);
                        }else {
                            WarnMessage.ShowMessage(MyCircleListActivity.this,"暂无我的分享数据");
                            tempList.clear();
                            mData.clear();
                            if (mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else {
                    if (TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(MyCircleListActivity.this,"获取分享列表失败");
                    }else {
                        WarnMessage.ShowMessage(MyCircleListActivity.this,response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(MyCircleListActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void LoadingShareListToUpToRefresh(){
        // Loads the next page only when something is shown and the last fetch returned items;
        // otherwise it just ends the refresh so the pull-up indicator does not keep spinning.
        if (!mData.isEmpty() && !tempList.isEmpty()){
            // The next page number is requested, and page is raised once that page arrives. After
            // the first load the request asks for page 2.
            final int nextPage = page + 1;
            VolleyResult volleyResult = new VolleyResult(MyCircleListActivity.this, Urls.CircleUrl + Urls.GetShareListByUser2, Params.GetShareListByUser(nextPage, size, uid), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    Result response = JSON.parseObject(result, Result.class);
                    if (Constant.SUCCESS_CODE == response.getCode()) {
                        // page advances on any success code, even one with empty data; a network
                        // failure or an error code leaves it unchanged, so the same page is asked
                        // for next time.
                        page = nextPage;
                        if (TextUtils.isEmpty(response.getData())){
                            // With no data, the pull-up gesture is switched off, leaving only
                            // pull-down refresh.
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(MyCircleListActivity.this, "无圈分享数据");
                        }else {
                            // tempList is emptied first so that it, and the size check below,
                            // reflect only this page.
                            if(!tempList.isEmpty()){
                                tempList.clear();
                            }
                            JSONArray array = JSON.parseArray(response.getData());
                            for (int i = 0;i < array.size();i++){
                                JSONObject json = array.getJSONObject(i);
                                CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                tempList.add(cs);
                            }
                            mData.addAll(tempList);
                            if (tempList.size() < size){
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // mAdapter is not null here, because this path needs a non-empty
                            // mData, and only a successful first load fills mData, which always
                            // sets an adapter.
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMsg())){
                            WarnMessage.ShowMessage(MyCircleListActivity.this, "获取圈分享失败");
                        }else {
                            WarnMessage.ShowMessage(MyCircleListActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    WarnMessage.ShowMessage(MyCircleListActivity.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }else {
            mListView.onRefreshComplete();
        }
    }

    /**
     * Built as a field so it exists before the first adapter is created; each delete request shows
     * a confirmation, and only the positive button calls DeleteShare with the given position.
     */
    private MyShareListAdapter.MyShareListCallBack callBack = new MyShareListAdapter.MyShareListCallBack() {
        @Override
        public void delete(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyCircleListActivity.this);
            builder.setTitle("提示");
            builder.setMessage("是否删除该分享");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int arg1) {
                    DeleteShare(position);
                }});
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int arg1) {
                }

            });
            builder.create();
            builder.show();
        }
    };

    private void DeleteShare(final int position){
        // The item is taken by reference before the request and removed on success with
        // List.remove(Object), which matches by equals, rather than by the original position.
        final CircleShare share = mData.get(position);
        // The share id is appended to the URL path, no body parameters are passed, and the request
        // uses the DELETE method; no loading dialog is shown for it.
        VolleyResult volleyResult = new VolleyResult(MyCircleListActivity.this, Urls.CircleUrl + Urls.DeleteShare + share.getId(), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (Constant.SUCCESS_CODE == response.getCode()){
                    WarnMessage.ShowMessage(MyCircleListActivity.this,"删除成功");
                    mData.remove(share);
                    mAdapter.notifyDataSetChanged();
                }else {
                    if (TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(MyCircleListActivity.this,"删除失败");
                    }else {
                        WarnMessage.ShowMessage(MyCircleListActivity.this,response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(MyCircleListActivity.this,error_message);
            }
        });
        volleyResult.StartUseDeleteMethodToDeleteData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back finishes directly, with no confirmation dialog.
            case R.id.back:
                finish();
                break;
        }
    }
}
