/*
 * Shows the red packets the user has already obtained, as a list that reloads on pull-down and
 * pages on pull-up. onCreate builds the views, wires the pull listener and starts the first load,
 * with a loading dialog up until the first reply. Both loads POST the page size and a cursor,
 * parse the reply into RedPackage items with their nested obtain lists, and feed mData, which the
 * adapter shows. Pull gestures go through a Handler as message 0 (reload) or 1 (next page). Each
 * reply sets the list mode: pull-up stays on only while a page comes back full.
 */
package com.weltano.moment.Main.RedPackage.Activity;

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
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.RedPackage.Adapter.GrabAlreadyRedPackListAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class GrabAlreadyRedPackActivity extends AppCompatActivity implements View.OnClickListener{

    private PullToRefreshSwipeListView mListView;
    /**
     * Shared by reference with the adapter, so it is changed in place and then
     * notifyDataSetChanged is called; it is never replaced.
     */
    private List<RedPackage> mData = new ArrayList<>();
    private GrabAlreadyRedPackListAdapter mAdapter;
    /**
     * Scratch buffer for the page being parsed, cleared at the start of each successful reply,
     * then copied into mData.
     */
    private List<RedPackage> tempList = new ArrayList<>();
    private TextView mTvTitle;
    /**
     * Page size sent with each request, and also the threshold that decides whether another page
     * may exist.
     */
    private int size = 20;
    /**
     * Created and shown in initView; every callback dismisses it, so it must exist before any
     * request is sent.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_already_red_pack);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initView must run first because initListener and the load both use mListView and
        // loadingDialog.
        initView();
        initListener();
        LoadGrabAlreadyList();
    }

    /**
     * Loads the first page with an empty cursor and replaces the list, because the success path
     * clears mData before adding the new items.
     */
    private void LoadGrabAlreadyList (){
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.listObtained, Params.listObtained("", size),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        // The dialog is dismissed and the refresh spinner stopped before the code
                        // is checked, so this happens whether the reply succeeds or not.
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                        Result response = JSON.parseObject(result,Result.class);
                        if(200 == response.getCode()){
                            mData.clear();
                            tempList.clear();
                            // Empty data leaves the list cleared, shows a message and allows only
                            // pull-down; the adapter is null if no load has filled it yet, so it
                            // is notified only when it exists.
                            if(TextUtils.isEmpty(response.getData())){
                                WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , "暂无红包列表");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                if(mAdapter != null){
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else {
                                // Each element is parsed as a RedPackage, then its obtainInfoDtos
                                // array is turned item by item into a list of RedPackage and
                                // attached with setObtainList; items with a missing or empty array
                                // get no list.
                                JSONArray redPackageArray = JSON.parseArray(response.getData());
                                if(!redPackageArray.isEmpty()){
                                    for(int i = 0 ;i < redPackageArray.size() ;i ++){
                                        JSONObject object = redPackageArray.getJSONObject(i);
                                        RedPackage redPackage = JSON.parseObject(object.toString(), RedPackage.class);
                                        JSONArray array = redPackage.getObtainInfoDtos();
                                        if(redPackage.getObtainInfoDtos() != null && !array.isEmpty()){
                                            List<RedPackage> obtainRedPackList = new ArrayList<>();
                                            for(int j = 0 ; j < array.size() ; j ++){
                                                JSONObject obj = array.getJSONObject(j);
                                                RedPackage redPack = JSON.parseObject(obj.toString(),RedPackage.class);
                                                obtainRedPackList.add(redPack);
                                            }
                                            redPackage.setObtainList(obtainRedPackList);
                                        }
                                        tempList.add(redPackage);
                                    }

                                }else {
                                    WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , "暂无红包数据");
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                // An empty array still reaches this point, so tempList is empty
                                // and the mode check below drops pull-up.
                                mData.addAll(tempList);
                                // With size 20, a page of 20 items turns on BOTH, so pull-up can
                                // ask for more, while a page of 7 means the end was reached and
                                // leaves only pull-down.
                                if(tempList.size() < size ){
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // The adapter is built on the first reply that has data and is
                                // bound to mData; later replies only notify it.
                                if(mAdapter == null){
                                    mAdapter = new GrabAlreadyRedPackListAdapter(GrabAlreadyRedPackActivity.this , mData);
                                    mListView.setAdapter(mAdapter);
                                }else {
                                    mAdapter.notifyDataSetChanged();
                                }

                            }
                        }else {
                            // On a non-200 code the current list is kept and the server message is
                            // shown, or a fixed text when there is none.
                            if(TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , "获取红包数据失败");
                            }else {
                                WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                        WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Appends the next page, using the itemId of the last item in mData as the cursor; with an
     * empty list no request is sent.
     */
    private void LoadMoreList (){
        if(!mData.isEmpty()){
            VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl +Urls.listObtained,
                    Params.listObtained(mData.get(mData.size() - 1).getItemId(), size),
                    new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {
                            loadingDialog.dismiss();
                            mListView.onRefreshComplete();
                            Result response = JSON.parseObject(result,Result.class);
                            if(200 == response.getCode()){
                                // Only tempList is cleared, so items already shown stay and the
                                // new page is added after them.
                                tempList.clear();
                                // No data here means no more pages: pull-up is turned off and the
                                // existing items are kept.
                                if(TextUtils.isEmpty(response.getData())){
                                    WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , "暂无更多红包数据");
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    if(mAdapter != null){
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    JSONArray redPackageArray = JSON.parseArray(response.getData());
                                    // Unlike the first load, an empty array shows no message;
                                    // tempList stays empty and the size check below turns off
                                    // pull-up.
                                    if(!redPackageArray.isEmpty()){
                                        for(int i = 0 ;i < redPackageArray.size() ;i ++){
                                            JSONObject object = redPackageArray.getJSONObject(i);
                                            RedPackage redPackage = JSON.parseObject(object.toString(), RedPackage.class);
                                            JSONArray array = redPackage.getObtainInfoDtos();
                                            if(redPackage.getObtainInfoDtos() != null && !array.isEmpty()){
                                                List<RedPackage> obtainRedPackList = new ArrayList<>();
                                                for(int j = 0 ; j < array.size() ; j ++){
                                                    JSONObject obj = array.getJSONObject(j);
                                                    RedPackage redPack = JSON.parseObject(obj.toString(),RedPackage.class);
                                                    obtainRedPackList.add(redPack);
                                                }
                                                redPackage.setObtainList(obtainRedPackList);
                                            }
                                            tempList.add(redPackage);
                                        }

                                    }
                                    mData.addAll(tempList);
                                    if(tempList.size() < size ){
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }else {
                                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    // mData is only non-empty after a first load has created the
                                    // adapter, so the adapter normally exists here.
                                    if(mAdapter != null){
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                if(TextUtils.isEmpty(response.getMsg())){
                                    WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , "获取红包列表失败");
                                }else {
                                    WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void Fail(String error_message) {
                            loadingDialog.dismiss();
                            mListView.onRefreshComplete();
                            WarnMessage.ShowMessage(GrabAlreadyRedPackActivity.this , error_message);
                        }
                    });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    private void initListener() {
        // The pull callbacks do not load directly; they post message 0 or 1 to the handler, which
        // runs the load from its message loop.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 reloads from the start and 1 fetches the next page; any other value is
            // ignored.
            switch (msg.what){
                case 0:
                    LoadGrabAlreadyList();
                    break;
                case 1:
                    LoadMoreList();
                    break;
            }
        }
    };


    private void initView() {
        // The dialog shown here stays up until the first request answers.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.grab_already_red_package_list);
        // Pull-up starts off, and a reply turns it on only once a full page has arrived.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTvTitle.setText("已抢红包");
    }

    @Override
    public void onClick(View view) {
        // Only the view with id back is handled, and it closes the screen.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

        }
    }
}
