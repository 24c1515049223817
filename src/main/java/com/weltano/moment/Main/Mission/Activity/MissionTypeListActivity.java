/*
 * Shows a pull-to-refresh list of missions for the tag id passed in the launching intent, loading
 * them from the controller in pages of ten. onCreate reads the extras, builds the views, registers
 * itself as the controller's listener and then asks for the first page. The controller answers
 * through the listener callbacks, which replace or extend mData, the one list the adapter draws
 * from. Pull gestures go through the handler to the controller as either a fresh load or a load of
 * the next page after the last item. Event-bus messages forward changed missions to the
 * controller, and taps pick a detail screen from the mission's publisher, status and acceptance
 * fields.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Mission.Adapter.GetMissionListAdapter;
import com.weltano.moment.Main.Mission.Controller.MissionTypeListController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionTypeListActivity extends AppCompatActivity implements View.OnClickListener,MissionTypeListController.MissionTypeListControllerListener{
    private PullToRefreshSwipeListView mListView;
    /**
     * Backing list handed to the adapter in initListener; every callback changes it in place with
     * clear and addAll, so the adapter keeps seeing the same instance and notifyDataSetChanged is
     * enough to redraw it.
     */
    private List<MissionBean> mData = new ArrayList<>();
    private GetMissionListAdapter mAdapter;
    private TextView mTvTitle;
    private String tag_id;
    private String tagName;
    /**
     * Page size sent with every request and also compared with each returned page's length to
     * decide whether pulling up for more is allowed.
     */
    private final int size = 10;
    private MissionTypeListController controller = new MissionTypeListController();
    /**
     * Created and shown in initView, then dismissed by each controller callback and again in
     * onDestroy.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_type_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Registration is paired with the unregister call in onDestroy; without that pair the bus
        // would keep delivering events to a destroyed activity.
        EventManager.register(this);
        // The order matters: initData must run before initView because the title reads tagName,
        // and initView must run before initListener because that is where mListView is looked up.
        initData();
        initView();
        initListener();
        // The listener is set before the first load so the controller's answer has a receiver.
        controller.setMissionTypeListControllerListenerListener(this);
        controller.loadMissionList(this,size,tag_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // Dismissing here stops a dialog that is still showing, because no answer arrived, from
        // outliving its activity's window.
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    private void initData(){
        tag_id = getIntent().getStringExtra("tag_id");
        tagName = getIntent().getStringExtra("tag_name");
    }

    private void initView(){
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.mission_type_list_view);
        // Falls back to a fixed title when the intent carried no tag name or an empty one.
        if (TextUtils.isEmpty(tagName)){
            mTvTitle.setText("任务");
        }else{
            mTvTitle.setText(tagName);
        }

    }

    private void initListener(){
        mAdapter = new GetMissionListAdapter(this,mData);
        mListView.setAdapter(mAdapter);
        // Only pull-down is allowed at first; pull-up is turned on by the load callbacks once a
        // full page has arrived.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = mListView.getRefreshableView();
        // The divider is drawn from a colour resource at 1 dp, converted to pixels for the current
        // screen density.
        listView.setDivider(getResources().getDrawable(R.color.white));
        listView.setDividerHeight(DensityUtil.dip2px(this,1.0F));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Both gestures go through handler messages: 1 reloads the first page and 2 loads
                // the page after the last item.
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
                // Rows map to mData at position-1, so the row at position 1 reads mData.get(0);
                // every branch below sends the same shifted index as its "position" extra.
                MissionBean missionBean = mData.get(position-1);
                // Taps on missions with no publisher id do nothing.
                if (!TextUtils.isEmpty(missionBean.getPubUid())){
                    // The signed-in user's own missions go straight to the published-content
                    // screen, whatever their status.
                    if (UserMessage.getInstance().GetId().equals(missionBean.getPubUid())){
                        Intent intent = new Intent(MissionTypeListActivity.this,AlreadyPublishMissionContentActivity.class);
                        intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                        intent.putExtra("position",position-1);
                        startActivity(intent);
                    }else{
                        // For other users' missions, status "2" and any status other than "3" open
                        // the content screen; only status "3" branches further on the acceptance
                        // value.
                        if ("2".equals(missionBean.getStatus())){
                            Intent intent = new Intent(MissionTypeListActivity.this,AlreadyPublishMissionContentActivity.class);
                            intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                            intent.putExtra("position",position-1);
                            startActivity(intent);
                        }else if ("3".equals(missionBean.getStatus())){
                            // With acceptance "0", an unparsable or missing left count is treated
                            // as 0. For example, left "abc" gives 0 and opens the content screen.
                            // Left "3" with isForbid "1" opens MissionInfoActivity, isForbid "0"
                            // shows the forbidden warning, and any other isForbid value does
                            // nothing.
                            if ("0".equals(missionBean.getIsAccept())){
                                int left = 0;
                                try{
                                    left = Integer.parseInt(missionBean.getLeft());
                                }catch (Exception e){
                                    left = 0;
                                }
                                if (left<=0){
                                    Intent intent = new Intent(MissionTypeListActivity.this,AlreadyPublishMissionContentActivity.class);
                                    intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                                    intent.putExtra("position",position-1);
                                    startActivity(intent);
                                }else{
                                    if ("0".equals(mData.get(position-1).getIsForbid())){
                                        WarnMessage.ShowMessage(MissionTypeListActivity.this,"您已经被禁止接受此用户的任务");
                                    }else if ("1".equals(mData.get(position-1).getIsForbid())){
                                        Intent intent = new Intent(MissionTypeListActivity.this,MissionInfoActivity.class);
                                        intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                                        intent.putExtra("position",position-1);
                                        startActivity(intent);
                                    }
                                }
                            }else if ("1".equals(missionBean.getIsAccept())){
                                // These screens get the whole bean as a Serializable extra plus
                                // the position, not just the missionNo.
                                Intent intent = new Intent(MissionTypeListActivity.this,UntreatedMissionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("missionInfo",(Serializable) mData.get(position-1));
                                bundle.putInt("position",position-1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if ("2".equals(missionBean.getIsAccept()) || "3".equals(missionBean.getIsAccept())){
                                // Acceptance "2" and "3" share one screen.
                                Intent intent = new Intent(MissionTypeListActivity.this,AduitingOrSuccessMissionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("missionInfo",(Serializable) mData.get(position-1));
                                bundle.putInt("position",position-1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if ("4".equals(missionBean.getIsAccept())){
                                Intent intent = new Intent(MissionTypeListActivity.this,AduitMissionFailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("missionInfo",(Serializable) mData.get(position-1));
                                bundle.putInt("position",position-1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if ("5".equals(missionBean.getIsAccept())){
                                Intent intent = new Intent(MissionTypeListActivity.this,AlreadyPublishMissionContentActivity.class);
                                intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                                intent.putExtra("position",position-1);
                                startActivity(intent);
                            }else if ("6".equals(missionBean.getIsAccept())){
                                // Opens the same screen as "2"/"3", but passes only missionNo and
                                // position instead of the bean.
                                Intent intent = new Intent(MissionTypeListActivity.this,AduitingOrSuccessMissionActivity.class);
                                intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                                intent.putExtra("position",position-1);
                                startActivity(intent);
                            }else{
                                // Any unrecognised acceptance value falls back to the content
                                // screen.
                                Intent intent = new Intent(MissionTypeListActivity.this,AlreadyPublishMissionContentActivity.class);
                                intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                                intent.putExtra("position",position-1);
                                startActivity(intent);
                            }
                        }else{
                            Intent intent = new Intent(MissionTypeListActivity.this,AlreadyPublishMissionContentActivity.class);
                            intent.putExtra("missionNo",mData.get(position-1).getMissionNo());
                            intent.putExtra("position",position-1);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMissionList(List<MissionBean> missionList) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // A first-page load replaces everything already in the list.
        mData.clear();
        mData.addAll(missionList);
        mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
        // A short page means there is nothing more to fetch. For example, 7 items (fewer than 10)
        // leave only pull-down, while exactly 10 enable BOTH so a pull-up asks for the next page,
        // which may then come back short or empty.
        if (missionList.size() < size){
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onLoadMoreMissionList(List<MissionBean> missionList) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Appends to the list without clearing it, and then applies the same page-length rule to
        // the mode.
        mData.addAll(missionList);
        mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
        if (missionList.size() < size){
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onUpdateIndexData(int position,MissionBean mb) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Returns early when the list is empty or the position is past its end. For example, with
        // 5 items, position 5 fails because 4 < 5. After this check the entry is found by
        // missionNo, not by position.
        if (mData.isEmpty() || mData.size()-1<position){
            return;
        }
        for (int i=0;i<mData.size();i++){
            // A matching missionNo anywhere in the list gates the update. The fields are then
            // written to the matching entry.
            if (!TextUtils.isEmpty(mb.getMissionNo()) && mb.getMissionNo().equals(mData.get(i).getMissionNo())){
                mData.get(i).setLeft(mb.getLeft());
                mData.get(i).setEarned(mb.getEarned());
                mData.get(i).setSubContent(mb.getSubContent());
                mData.get(i).setIsAccept(mb.getIsAccept());
                mData.get(i).setNeedReview(mb.getNeedReview());
                break;
            }
        }
        // Called even when no entry matched, which just redraws the unchanged list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Shows the server's message when one is given, otherwise a fixed "no data" text.
        if (TextUtils.isEmpty(empty_msg)){
            WarnMessage.ShowMessage(this,"暂无数据");
        }else{
            WarnMessage.ShowMessage(this,empty_msg);
        }
        // Turning off pull-up stops further load-more requests after an empty answer, and
        // onRefreshComplete clears the spinner of whichever gesture started the request.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.onRefreshComplete();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        if (TextUtils.isEmpty(error_msg)){
            WarnMessage.ShowMessage(this,"加载数据失败");
        }else{
            WarnMessage.ShowMessage(this,error_msg);
        }
        // The mode is left as it was, so the user can retry with the same gesture.
        mListView.onRefreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent post){
        switch (post.what){
            // mission data changed elsewhere
            case 269044:
                // The event's payload is cast to MissionEvent for this code; events with any other
                // code fall through the switch and are ignored.
                MissionEvent missionEvent = (MissionEvent) post.object;
                controller.updateIndexData(this,missionEvent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled, and it closes the activity.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Created with the no-argument constructor while the activity is built, so messages run on
     * that thread's looper and the controller is called from there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    controller.loadMissionList(MissionTypeListActivity.this,size,tag_id);
                    break;
                case 2:
                    // The next page is requested relative to the last loaded bean, so when the
                    // list is empty there is no anchor and no request is made.
                    if (!mData.isEmpty()){
                        controller.loadMoreMissionList(MissionTypeListActivity.this,size,tag_id,mData.get(mData.size()-1));
                    }
                    break;
            }
        }
    };
}
