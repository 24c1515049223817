/*
 * Shows the circle message list. On opening, it marks every local notice of types "13", "14" and
 * "15" as viewed and loads the first page from the server; after that, pull-down reloads from the
 * start and pull-up appends the next page. Both loaders parse the Result envelope's data as a JSON
 * array of MomentList. They keep the latest page in tempList and the shown rows in mData, which
 * the adapter reads. Pull-up is offered only while the last page came back full, with size items.
 * An event with what 100 triggers a reload when unviewed notices of those types remain, and that
 * reload marks them viewed again.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Adapter.CircleNewMessageAdapter;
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
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class CircleNewMessageActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mTvTitle;

    private PullToRefreshSwipeListView mListView;

    /**
     * Backing list shared with mAdapter. Refresh replaces its contents; load-more appends to it.
     */
    private List<MomentList> mData = new ArrayList<>();

    private CircleNewMessageAdapter mAdapter;

    /**
     * Holds only the most recent page. Its size decides whether another page is expected.
     */
    private List<MomentList> tempList = new ArrayList<>();

    private CustomNoticeDao customNoticeDao;

    private int page = 1;

    /**
     * Page size sent with each request and compared against the received count. Both loaders reset
     * it to 20.
     */
    private int size = 20;

    private LoadingDialog loadingDialog;

    /**
     * Created on the activity's thread, so both messages run the loaders on the main looper. What
     * 1 reloads from the start; what 2 loads the next page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    getCircleNewMessage();
                    break;

                case 2:
                    getMoreCircleNewMessage();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_new_message);

        getSupportActionBar().hide();

        AppApplication.getInstances().addActivity(this);

        initViews();
        initListener();

        updateSQLDataIsView();

        getCircleNewMessage();

        // Subscribes last, after the first marking pass in updateSQLDataIsView has already posted
        // its event.
        EventManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initViews(){

        // Shown here and dismissed by the first loader callback, whether Success or Fail.
        loadingDialog = new LoadingDialog(this,"正在加载");

        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);

        mTvTitle.setText("圈消息");

        mListView = (PullToRefreshSwipeListView) findViewById(R.id.circle_new_message_list);

    }







    private void initListener(){

        // Starts with pull-down only. A loader enables pull-up once a full page arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

                // Pull callbacks only post messages, so each request starts from a later
                // main-thread message.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

                handler.sendEmptyMessage(2);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(CircleNewMessageActivity.this, CircleContentActivity2.class);

                // Positions are shifted by one against mData, so the first data row is expected at
                // position 1. The row's mid is passed on as circle_id.
                intent.putExtra("circle_id",mData.get(position - 1).getMid());
                CircleNewMessageActivity.this.startActivity(intent);
            }
        });

    }






    /**
     * Marks matching notices whatever their current IsView value and writes each one back
     * separately. Event 100 is posted only when at least one notice matched, so an empty table
     * posts nothing.
     */
    private void updateSQLDataIsView(){
        //更改数据库IsView的值为yes，表示查看完该消息
        customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        // builder.or joins the three type filters, so a notice of any one of these types matches.
        builder.where(builder.or(CustomNoticeDao.Properties.NoticeType.eq("13"),
                CustomNoticeDao.Properties.NoticeType.eq("14"),
                CustomNoticeDao.Properties.NoticeType.eq("15")));

        List<CustomNotice> list = builder.list();

        if(list != null && !list.isEmpty()){
            for(int i = 0;i < list.size();i++){

                CustomNotice n = list.get(i);

                n.setIsView("yes");

                customNoticeDao.update(n);
            }

            EventManager.post(100,new PostEvent());
        }

    }







    //  获取新加入的圈消息
    private void getCircleNewMessage(){

        // The first-page request always sends mid "0"; load-more sends the last row's cid instead.
        final String mid = "0";

        size = 20;

        VolleyResult volleyResult = new VolleyResult(this,Urls.CircleUrl + Urls.getCircleNewMessage,
                Params.getCircleNewMessage(mid,size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                // The dialog and refresh indicator are released before the response is parsed, so
                // they close even when parsing fails.
                loadingDialog.dismiss();

                mListView.onRefreshComplete();

                Result response = JSON.parseObject(result,Result.class);

                if(200 == response.getCode()){

                    if(TextUtils.isEmpty(response.getData())){
                        WarnMessage.ShowMessage(getApplicationContext(),"暂无圈消息数据");
                    }else {

                        // A data string that is not a JSON array is logged and leaves array null,
                        // which is then reported like an empty list.
                        JSONArray array = null;
                        try {
                            array = JSON.parseArray(response.getData());
                        }catch(Exception e){
                            Log.i("CircleNewMessage",e.toString());
                        }

                        if(array != null && !array.isEmpty()){

                            // Old rows are cleared only when new ones arrived, so an empty reply
                            // keeps the previous list on screen.
                            mData.clear();
                            tempList.clear();

                            for(int i = 0;i < array.size();i++){

                                JSONObject obj = array.getJSONObject(i);

                                MomentList moment = JSON.parseObject(obj.toString(),MomentList.class);

                                tempList.add(moment);
                            }

                            mData.addAll(tempList);

                            // Example: 20 items fill the page and enable BOTH; 7 items mean no
                            // more pages, so only pull-down remains.
                            if(tempList.size() < size){
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // Refresh builds a fresh adapter over mData instead of notifying the
                            // old one.
                            mAdapter = new CircleNewMessageAdapter(CircleNewMessageActivity.this,mData);

                            mListView.setAdapter(mAdapter);

                        }else {
                            WarnMessage.ShowMessage(getApplicationContext(),"暂无圈消息数据");
                        }
                    }
                }else {

                    WarnMessage.ShowMessage(getApplicationContext(),"加载圈消息失败");
                }
            }

            @Override
            public void Fail(String error_message) {

                loadingDialog.dismiss();

                mListView.onRefreshComplete();

                WarnMessage.ShowMessage(getApplicationContext(),error_message);

            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }









    //获取到数据后，上拉加载更多，下一次圈列表请求参数为上一次列表最后一条数据的cid
    private void getMoreCircleNewMessage(){

        // There is nothing to page from until a first page has loaded. tempList is only refilled
        // with non-empty arrays, so it is empty only before the first successful load.
        if(mData.isEmpty()){
            return;
        }

        if(tempList.isEmpty()){
            return;
        }

        // The cursor is the cid of the last row in mData, so each call continues after what is
        // already shown.
        String mid = mData.get(mData.size() - 1).getCid();

        size = 20;

        VolleyResult volleyResult = new VolleyResult(this,Urls.CircleUrl + Urls.getCircleNewMessage,
                Params.getCircleNewMessage(mid,size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                loadingDialog.dismiss();

                mListView.onRefreshComplete();

                Result response = JSON.parseObject(result,Result.class);

                if(200 == response.getCode()){

                    if(TextUtils.isEmpty(response.getData())){
                        // An empty reply means the end was reached, so pull-up is turned off.
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        WarnMessage.ShowMessage(getApplicationContext(),"暂无更多圈消息数据");
                    }else {

                        JSONArray array = null;
                        try {
                            array = JSON.parseArray(response.getData());
                        }catch(Exception e){
                            Log.i("CircleNewMessage",e.toString());
                        }

                        if(array != null && !array.isEmpty()){

                            tempList.clear();

                            for(int i = 0;i < array.size();i++){

                                JSONObject obj = array.getJSONObject(i);

                                MomentList moment = JSON.parseObject(obj.toString(),MomentList.class);

                                tempList.add(moment);
                            }

                            // Appended after the existing rows. mAdapter exists at this point
                            // because mData was non-empty, and only a refresh can fill it first.
                            mData.addAll(tempList);

                            if(tempList.size() < size){
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // Notifies the existing adapter rather than replacing it, as refresh
                            // does.
                            mAdapter.notifyDataSetChanged();

                        }else {

                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(getApplicationContext(),"暂无更多圈消息数据");
                        }
                    }
                }else {
                    WarnMessage.ShowMessage(getApplicationContext(),"加载圈消息失败");
                }
            }

            @Override
            public void Fail(String error_message) {

                loadingDialog.dismiss();

                mListView.onRefreshComplete();

                WarnMessage.ShowMessage(getApplicationContext(),error_message);

            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }






    @Override
    public void onClick(View v) {

        // Every click routed here closes the screen, the back view or any other.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            default:
                finish();
                break;
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event){

        switch (event.what) {
            // The query adds IsView "no" to the type filter, so it only finds notices not yet
            // marked.
            case 100://查看完消息后，刷新更新圈消息状态页面

                customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();

                QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
                builder.where(builder.or(CustomNoticeDao.Properties.NoticeType.eq("13"),
                                CustomNoticeDao.Properties.NoticeType.eq("14"),
                                CustomNoticeDao.Properties.NoticeType.eq("15")),
                        CustomNoticeDao.Properties.IsView.eq("no"));

                List<CustomNotice> list = builder.list();

                if(list != null && !list.isEmpty()){

                    // Reloads and then marks. updateSQLDataIsView posts event 100 again, but that
                    // second pass finds no "no" notices and stops.
                    getCircleNewMessage();

                    updateSQLDataIsView();

                }
                break;

            default:
                break;
        }

    }

}
