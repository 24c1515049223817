/*
 * Shows the user's accepted missions in a paged list with pull-to-refresh and load-more, and opens
 * a detail screen for each row chosen by its isAccept value. Loading, cancelling, share-info
 * fetching and single-row updates go to AlreadyGetMissionController, which answers through the
 * listener methods here; those callbacks dismiss the loading dialog, end the refresh or load-more
 * gesture and rewrite mData before notifying the adapter. The adapter calls back into this
 * activity for the cancel, share, finish and report actions on a row. Sharing takes two steps: the
 * popup stores the chosen target in code, the controller returns share info, and the image-load
 * completion then dispatches on code. On creation it also marks locally stored notices of types
 * 700 and 710 as viewed, and a posted event with id 269044 triggers a single-row update.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.ShareInfoBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Mission.Adapter.MyGotMissionListAdapter;
import com.weltano.moment.Main.Mission.Controller.AlreadyGetMissionController;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JPush.JPushShareError;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The activity listens to both the controller and the adapter, so every network result and row
 * action lands on one of the override methods below and works on the same mData list.
 */
public class AlreadyGetMissionActivity extends AppCompatActivity implements View.OnClickListener, AlreadyGetMissionController.AlreadyGetMissionControllerListener, MyGotMissionListAdapter.MyGotMissionListAdapterCallBack {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * This list is passed to the adapter at construction and is only cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the current rows.
     */
    private List<MissionBean> mData = new ArrayList<>();
    private MyGotMissionListAdapter mAdapter;
    /**
     * Page size sent with every list request and also the threshold for ending load-more: a reply
     * shorter than size, such as 7 items when size is 10, marks that no further pages exist.
     */
    private int size = 10;
    /**
     * Created in initView and replaced by a new instance when a cancel is confirmed; each
     * controller callback dismisses whichever instance is current at that moment.
     */
    private LoadingDialog loadingDialog;
    private AlreadyGetMissionController controller = new AlreadyGetMissionController();
    private TextView mTvTitle;
    /**
     * The refresh and load-more listeners only post what codes 1 and 2 here, so the controller
     * requests run from this handler's message loop rather than inside the refresh layout's
     * listener call.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    // Code 1 reloads the first page; the reply arrives in onLoadGetMissionList,
                    // which replaces mData.
                    controller.loadAlreadyGetMissionList(AlreadyGetMissionActivity.this,size);
                    break;
                case 2:
                    // mData must hold at least one item here, because its last item is the anchor
                    // the controller pages from. An empty list just ends the load-more, since
                    // load-more is only meaningful after a first page has loaded.
                    if(mData.isEmpty()){
                        smartRefreshLayout.finishLoadmore();
                        break;
                    }
                    // The reply comes back through onLoadMoreAlreadyGetMissionList, which appends
                    // it after the current rows.
                    controller.loadMoreAlreadyGetMissionList(AlreadyGetMissionActivity.this,size,mData.get(mData.size()-1));
                    break;
            }
        }
    };
    private PopupWindow pop;
    private LinearLayout ll_parent;
    /**
     * Values stored in code to remember which share target was tapped; they are compared only in
     * onLoadingComplete, after the share info and image have been fetched.
     */
    private static final int FRIEND_CIRCLE_CODE=0x1;
    private static final int WX_CODE=0x2;
    private static final int QQ_CODE=0x3;
    private static final int SMS_CODE=0x4;
    private static final int COPY_URL_CODE=0x5;
    private static final int WEIBO_CODE=0x6;
    private static final int QZONE_CODE=0x7;
    /**
     * -1 means no target has been chosen yet; each popup tap overwrites it, and each completed
     * image load dispatches on the value current at that moment.
     */
    private int code=-1;
    /**
     * Rebuilt for each onShareToOthers reply and read again in the image callback to add the
     * bitmap.
     */
    private ShareParams shareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_get_mission);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Registered before any loading so onEventMainThread can receive events; the matching
        // unregister is in onDestroy.
        EventManager.register(this);
        initView();
        // initData uses the views that initView looks up, so these two calls must stay in this
        // order.
        initData();
        UpdateLocalDataStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    /**
     * Sets isView to yes on every stored notice of type 700 or 710, with one update call per row,
     * and posts event 269043 only when the query returned at least one row.
     */
    private void UpdateLocalDataStatus() {
        CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();

        QueryBuilder<CustomNotice> queryBuilder = customNoticeDao.queryBuilder();
        // or() joins the two equality conditions so that a single query returns both notice types.
        queryBuilder.where(queryBuilder.or(CustomNoticeDao.Properties.NoticeType.eq("700"), CustomNoticeDao.Properties.NoticeType.eq("710")));

        List<CustomNotice> customNoticeList = queryBuilder.list();

        if(customNoticeList!=null && !customNoticeList.isEmpty()){
            for(int r=0;r<customNoticeList.size();r++){
                CustomNotice cn = customNoticeList.get(r);
                cn.setIsView("yes");
                customNoticeDao.update(cn);
            }
            EventManager.post(269043,new PostEvent());
        }
    }

    /**
     * The loading dialog is shown before any request and stays up until the first controller
     * callback dismisses it.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(this,"正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        ll_parent=(LinearLayout)findViewById(R.id.ll_parent);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvTitle.setText("已接任务");
    }

    /**
     * Wires the refresh layout, the adapter and the controller listener, then starts the first
     * page load directly on the controller rather than through the handler.
     */
    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));//设置下拉刷新样式
        smartRefreshLayout.setHeaderHeight(60f);//设置下拉刷新头部高度
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setFooterHeight(60f);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(1);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(2);
            }
        });
        mAdapter = new MyGotMissionListAdapter(this,mData,this);
        mRecyclerView.setAdapter(mAdapter);
        // The listener has to be set before the first load below so that its reply can be
        // delivered.
        controller.setAlreadyGetMissionControllerListener(this);
        controller.loadAlreadyGetMissionList(this,size);

        mAdapter.setOnItemClickListener(new MyGotMissionListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                finishOnItemClickMethod(position);
            }
        });
    }

    /**
     * Routes on isAccept: 1 opens UntreatedMissionActivity, 2 or 3 open
     * AduitingOrSuccessMissionActivity, and 4 opens AduitMissionFailActivity, each with the bean
     * as missionInfo plus position. Any other value, including 5 and null, opens
     * AlreadyPublishMissionContentActivity with only missionNo and position. position must be a
     * valid index into mData.
     */
    private void finishOnItemClickMethod(int position) {
        MissionBean missionBean = mData.get(position);
        if (missionBean!=null){
            // equals is called on the literal, so a null isAccept falls through to the last branch
            // instead of throwing.
            if ("1".equals(missionBean.getIsAccept())){
                Intent intent = new Intent(AlreadyGetMissionActivity.this,UntreatedMissionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("missionInfo", missionBean);
                bundle.putInt("position",position);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if ("2".equals(missionBean.getIsAccept()) || "3".equals(missionBean.getIsAccept())){
                Intent intent = new Intent(AlreadyGetMissionActivity.this,AduitingOrSuccessMissionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("missionInfo", missionBean);
                bundle.putInt("position",position);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if ("4".equals(missionBean.getIsAccept())){
                Intent intent = new Intent(AlreadyGetMissionActivity.this,AduitMissionFailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("missionInfo", missionBean);
                bundle.putInt("position",position);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if ("5".equals(missionBean.getIsAccept())){
                Intent intent = new Intent(AlreadyGetMissionActivity.this,AlreadyPublishMissionContentActivity.class);
                intent.putExtra("missionNo",mData.get(position).getMissionNo());
                intent.putExtra("position",position);
                startActivity(intent);
            }else{
                Intent intent = new Intent(AlreadyGetMissionActivity.this,AlreadyPublishMissionContentActivity.class);
                intent.putExtra("missionNo",mData.get(position).getMissionNo());
                intent.putExtra("position",position);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onLoadGetMissionList(List<MissionBean> listData) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        smartRefreshLayout.finishRefresh();
        if (listData.size()<size){
            smartRefreshLayout.setLoadmoreFinished(true);
        }else{
            smartRefreshLayout.setLoadmoreFinished(false);
        }
        // Clearing first means a refresh drops the earlier pages instead of stacking them with the
        // new first page.
        mData.clear();
        mData.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreAlreadyGetMissionList(List<MissionBean> listData) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        smartRefreshLayout.finishLoadmore();
        if (listData.size()<size){
            smartRefreshLayout.setLoadmoreFinished(true);
        }else{
            smartRefreshLayout.setLoadmoreFinished(false);
        }
        mData.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        smartRefreshLayout.setLoadmoreFinished(true);
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    @Override
    public void onUpdateIndexData(int position,MissionBean mb) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // If position is past the end, for example 5 with three rows loaded, the whole merge and
        // the redraw are skipped.
        if(!mData.isEmpty() && mData.size()-1>=position){
            for(int r=0;r<mData.size();r++){
                // The loaded item with the same non-empty missionNo as mb is the one written.
                // If no item matches, nothing changes except the
                // redraw.
                if(!TextUtils.isEmpty(mb.getMissionNo()) && mb.getMissionNo().equals(mData.get(r).getMissionNo())){
                    position = r;
                    if(!TextUtils.isEmpty(mb.getSubNum())){
                        mData.get(position).setSubNum(mb.getSubNum());
                    }
                    if(!TextUtils.isEmpty(mb.getAccNum())){
                        mData.get(position).setAccNum(mb.getAccNum());
                    }
                    if(!TextUtils.isEmpty(mb.getLeft())){
                        mData.get(position).setLeft(mb.getLeft());
                    }
                    if(!TextUtils.isEmpty(mb.getEarned())){
                        mData.get(position).setEarned(mb.getEarned());
                    }
                    if(!TextUtils.isEmpty(mb.getSubContent())){
                        mData.get(position).setSubContent(mb.getSubContent());
                    }
                    if(!TextUtils.isEmpty(mb.getIsAccept())){
                        mData.get(position).setIsAccept(mb.getIsAccept());
                    }
                    if(!TextUtils.isEmpty(mb.getNeedReview())){
                        mData.get(position).setNeedReview(mb.getNeedReview());
                    }
                    if(!TextUtils.isEmpty(mb.getStatus())){
                        mData.get(position).setStatus(mb.getStatus());
                    }
                    if(!TextUtils.isEmpty(mb.getIsReport())){
                        mData.get(position).setIsReport(mb.getIsReport());
                    }
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelMission(int position,MissionBean mb) {
        controller.updateIndexData(this,position,mb);
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onShareToOthers(ShareInfoBean shareInfoBean) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        String imgUrl = shareInfoBean.getAvater();
        String introduce = shareInfoBean.getIntroduce();
        String title = shareInfoBean.getTitle();
        String url = shareInfoBean.getUrl();

        shareParams = new ShareParams();
        shareParams.setShareType(3);
        shareParams.setTitle(title);
        shareParams.setText(introduce);
        shareParams.setUrl(url);
        if(TextUtils.isEmpty(imgUrl)){
            imgUrl = Urls.logoUrl;
        }
        shareParams.setImageUrl(imgUrl);

        if(TextUtils.isEmpty(imgUrl)){
            imgUrl = Urls.logoUrl;
        }
        shareParams.setImageUrl(imgUrl);
        // ImageLoader calls back asynchronously; on failure or cancellation a message is shown and
        // nothing is shared.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(AlreadyGetMissionActivity.this,"获取数据失败");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                shareParams.setImageData(bitmap);
                // Only the moments target replaces the title, using the introduction text or a
                // fixed string when that text is empty; the other targets keep the title from
                // shareInfoBean.
                if(code==FRIEND_CIRCLE_CODE){
                    if(TextUtils.isEmpty(introduce)){
                        shareParams.setTitle("圈知道");
                    }else{
                        shareParams.setTitle(introduce);
                    }
                    JShareInterface.share("WechatMoments",shareParams,mPlatActionListener);
                }else if(code==WX_CODE){
                    JShareInterface.share("Wechat",shareParams,mPlatActionListener);
                }else if(code==QQ_CODE){
                    JShareInterface.share("QQ",shareParams,mPlatActionListener);
                }else if(code==SMS_CODE){
                    String body = shareParams.getText();
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", body);
                    startActivity(sendIntent);
                }else if(code==COPY_URL_CODE){
                    if(shareParams!=null){
                        ClipboardManager copy = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                        copy.setText(shareParams.getUrl());
                        WarnMessage.ShowMessage(AlreadyGetMissionActivity.this,"已复制到粘贴板");
                    }
                }else if(code== WEIBO_CODE) {
                    JShareInterface.share("SinaWeibo",shareParams,mPlatActionListener);
                }else if(code== QZONE_CODE) {
                    JShareInterface.share("QZone", shareParams, mPlatActionListener);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(AlreadyGetMissionActivity.this,"获取数据失败");
            }
        });
    }

    @Override
    public void cancel(final int position, final MissionBean missionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认取消报名？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog = new LoadingDialog(AlreadyGetMissionActivity.this,"正在提交");
                loadingDialog.show();
                controller.cancelMission(AlreadyGetMissionActivity.this,position,missionBean);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.create();//创建对话框
        builder.show();//显示对话框
    }

    @Override
    public void shareToOthers(int position, MissionBean missionBean) {
        showPopShareToOthers(missionBean);
    }

    @Override
    public void toFinishMission(int position, MissionBean missionBean) {
        finishOnItemClickMethod(position);
    }

    @Override
    public void toTipOffMission(int position, MissionBean missionBean) {
        Intent intent_to_tip_off = new Intent(this,TipOffMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mission",missionBean);
        bundle.putInt("position",position);
        bundle.putInt("FROM_TYPE",Constant.FROM_TYPE_MISSION_FAILED);
        intent_to_tip_off.putExtras(bundle);
        startActivity(intent_to_tip_off);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /*************JG分享回调***********************************************************/
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Toast.makeText(AlreadyGetMissionActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Log.i("分享失败-=-=-=-=-action","action:"+action+",platform.getName():"+platform.getName()+"，错误："+error.getMessage());
            JPushShareError.getInstance().doJPushShareError(AlreadyGetMissionActivity.this,platform,errorCode);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(AlreadyGetMissionActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows a full-screen focusable popup at the bottom of ll_parent. Each target row dismisses
     * it, records its code and calls getMessageInfo with the missionBean captured here; the cancel
     * text only dismisses it.
     */
    private void showPopShareToOthers(final MissionBean missionBean) {
        pop = new PopupWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_share_to_all_place, null);

        LinearLayout friend_circle_layout = (LinearLayout) view.findViewById(R.id.share_with_friend_circle);
        LinearLayout wx_layout = (LinearLayout) view.findViewById(R.id.share_with_wei_xin);
        LinearLayout QQ_layout = (LinearLayout) view.findViewById(R.id.share_with_QQ);
        LinearLayout sms_layout = (LinearLayout) view.findViewById(R.id.share_with_message);
        LinearLayout copy_url_layout = (LinearLayout) view.findViewById(R.id.share_with_click_copy_url);
        TextView cancel_tv = (TextView) view.findViewById(R.id.home_extension_share_delete);
        LinearLayout share_with_weibo = (LinearLayout) view.findViewById(R.id.share_with_weibo);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

        friend_circle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = FRIEND_CIRCLE_CODE;
                getMessageInfo(missionBean);
            }
        });
        wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = WX_CODE;
                getMessageInfo(missionBean);
            }
        });
        QQ_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = QQ_CODE;
                getMessageInfo(missionBean);
            }
        });
        sms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = SMS_CODE;
                getMessageInfo(missionBean);
            }
        });
        copy_url_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = COPY_URL_CODE;
                getMessageInfo(missionBean);
            }
        });
        share_with_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = WEIBO_CODE;
                getMessageInfo(missionBean);
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }

    /**
     * Shows the current loadingDialog instance again; onShareToOthers or the image callbacks
     * dismiss it once the reply or the image arrives.
     */
    private void getMessageInfo(MissionBean missionBean) {
        loadingDialog.show();
        controller.shareToOthers(this,missionBean);
    }

    /**
     * Runs on the main thread whatever thread posted the event. Only id 269044 is handled, and its
     * object is cast to MissionEvent, so a different object under that id would throw
     * ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event){
        switch(event.what){
            case 269044:
                MissionEvent missionEvent = (MissionEvent)event.object;
                controller.updateIndexData(AlreadyGetMissionActivity.this, missionEvent);
                break;
        }
    }
}
