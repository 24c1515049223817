/*
 * Lists the missions the user has published in a pull-to-refresh, paged list, and lets the user
 * pause, resume, close, re-publish, audit and share each one. Network work goes to
 * AlreadyPublishMissionController, whose results come back through the controller listener
 * callbacks. The adapter reports row button taps through AlreadyPublishMissionCallBack. mData is
 * the one list read by the adapter and changed by these callbacks, and each change that should
 * show is followed by notifyDataSetChanged. Sharing takes three steps: a popup button stores the
 * target in code, the controller fetches share info, and onShareToOthers loads the image and then
 * reads code to pick the target.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.weltano.moment.Main.Mission.Adapter.AlreadyPublishMissionAdapter;
import com.weltano.moment.Main.Mission.Controller.AlreadyPublishMissionController;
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

//已发布任务
public class AlreadyPublishMissionActivity extends AppCompatActivity implements View.OnClickListener, AlreadyPublishMissionController.AlreadyPublishMissionControllerListener, AlreadyPublishMissionAdapter.AlreadyPublishMissionCallBack {

    private TextView mTvTitle;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * setAlreadyPublishMissionControllerListener is called in initData just before the first load
     * request, so the results of that load reach this activity.
     */
    private AlreadyPublishMissionController controller = new AlreadyPublishMissionController();
    /**
     * A new dialog is put in this field each time a close or pause is confirmed. Every result
     * callback dismisses whichever instance the field holds at that moment.
     */
    private LoadingDialog loadingDialog;
    private AlreadyPublishMissionAdapter mAdapter;
    /**
     * The adapter gets this list by reference. It is only cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<MissionBean> mData = new ArrayList<>();
    /**
     * Page size. It is passed to every load request and compared with the length of each returned
     * page to decide whether more pages remain.
     */
    private int size = 10;
    private PopupWindow pop;
    /**
     * Built anew in each onShareToOthers call. The image listener, including its SMS and copy
     * branches, reads it later.
     */
    private ShareParams shareParams;
    /**
     * The popup buttons store these target codes in code, and onLoadingComplete matches against
     * them.
     */
    private static final int FRIEND_CIRCLE_CODE = 0X01;//朋友圈
    private static final int WX_CODE = 0X02;//微信
    private static final int QQ_CODE = 0X03;//QQ
    private static final int SMS_CODE = 0X04;//短信
    private static final int COPY_URL_CODE = 0X05;//复制链接
    private static final int WEIBO_CODE = 0X06;//微博
    private static final int QZONE_CODE = 0X07;//QZONE
    /**
     * Holds -1 until a popup button is tapped, then keeps the last chosen target. No branch in
     * onLoadingComplete matches -1, so a share result that arrives before any tap only attaches
     * the image.
     */
    private int code = -1;
    /**
     * The popup in showPopShareToOthers is shown at the bottom of this view.
     */
    private LinearLayout ll_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_publish_mission);
        // The built-in action bar is hidden because the layout has its own title view, which
        // initViews fills in.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventManager.register(this);
        // initViews must run before initData, because initData configures refreshLayout and
        // recyclerView, and initViews is what looks them up.
        initViews();
        initData();
        UpdateLocalDataStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    /**
     * Finds every stored CustomNotice whose NoticeType is "720", sets isView to "yes" and saves
     * each row with update. Event 269043 is posted only when at least one row matched, so nothing
     * is broadcast if there was nothing to mark.
     */
    private void UpdateLocalDataStatus() {
        CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        builder.where(CustomNoticeDao.Properties.NoticeType.eq("720"));
        List<CustomNotice> list = builder.list();
        if (null != list && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                CustomNotice n = list.get(i);
                n.setIsView("yes");
                customNoticeDao.update(n);
            }
            EventManager.post(269043, new PostEvent());
        }
    }

    /**
     * Sets up the layout manager, refresh header and footer, adapter and listeners, then requests
     * the first page.
     */
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60f);
        // Pull-to-refresh and load-more only post messages 1 and 2 to handler, which calls the
        // controller.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(2);
            }
        });
        // The activity is passed twice: once as the context and once as the
        // AlreadyPublishMissionCallBack that receives row button taps.
        mAdapter = new AlreadyPublishMissionAdapter(this, mData, this);
        recyclerView.setAdapter(mAdapter);
        controller.setAlreadyPublishMissionControllerListener(this);
        // First page request. The dialog shown in initViews stays up until a controller callback
        // dismisses it.
        controller.loadAlreadyPublishMissionList(this, size);
        mAdapter.setOnItemClickListener(new AlreadyPublishMissionAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // A row whose status is "6" opens AlreadyCloseMissionContentActivity, and any
                // other row opens AlreadyPublishMissionContentActivity. Both receive only the
                // missionNo extra.
                if ("6".equals(mData.get(position).getStatus())) {
                    Intent intent = new Intent(AlreadyPublishMissionActivity.this, AlreadyCloseMissionContentActivity.class);
                    intent.putExtra("missionNo", mData.get(position).getMissionNo());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AlreadyPublishMissionActivity.this, AlreadyPublishMissionContentActivity.class);
                    intent.putExtra("missionNo", mData.get(position).getMissionNo());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Message 1 reloads the first page of size items. Message 2 requests the page that follows the
     * last loaded mission. Any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    controller.loadAlreadyPublishMissionList(AlreadyPublishMissionActivity.this, size);
                    break;
                case 2:
                    // An empty list has no last item to page from, so the footer is just closed.
                    // Without this check mData.get(-1) would throw.
                    if (mData.isEmpty()) {
                        refreshLayout.finishLoadmore();
                        break;
                    }
                    // The last loaded bean is the paging anchor. For example, with 10 rows loaded,
                    // mData.get(9) is passed.
                    controller.loadMoreAlreadyPublishMissionList(AlreadyPublishMissionActivity.this, size, mData.get(mData.size() - 1));
                    break;
            }
        }
    };

    private void initViews() {
        // Created and shown before the views are looked up. It covers the first load until a
        // callback dismisses it.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        mTvTitle.setText("已发任务");
    }

    @Override
    public void onLoadMissionList(List<MissionBean> listData) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        // The list is cleared before addAll so that a refresh replaces the rows instead of
        // appending to them.
        mData.clear();
        mData.addAll(listData);
        if (listData.size() < size) {
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }
        refreshLayout.finishRefresh();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreAlreadyPublishMissionList(List<MissionBean> listData) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        mData.addAll(listData);
        refreshLayout.finishLoadmore();
        if (listData.size() < size) {
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateIndexData(int position, MissionBean mb) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        // If this guard passes, the adapter is refreshed even when no row matched. If mData is
        // empty, nothing happens at all.
        if (!mData.isEmpty() && mData.size() - 1 >= position) {
            for (int i = 0; i < mData.size(); i++) {
                if (!TextUtils.isEmpty(mb.getMissionNo()) && mb.getMissionNo().equals(mData.get(i).getMissionNo())) {
                    position = i;
                    if (!TextUtils.isEmpty(mb.getSubNum())) {
                        mData.get(position).setSubNum(mb.getSubNum());
                    }
                    if (!TextUtils.isEmpty(mb.getAccNum())) {
                        mData.get(position).setAccNum(mb.getAccNum());
                    }
                    if (!TextUtils.isEmpty(mb.getLeft())) {
                        mData.get(position).setLeft(mb.getLeft());
                    }
                    if (!TextUtils.isEmpty(mb.getEarned())) {
                        mData.get(position).setEarned(mb.getEarned());
                    }
                    if (!TextUtils.isEmpty(mb.getSubContent())) {
                        mData.get(position).setSubContent(mb.getSubContent());
                    }
                    if (!TextUtils.isEmpty(mb.getIsAccept())) {
                        mData.get(position).setIsAccept(mb.getIsAccept());
                    }
                    if (!TextUtils.isEmpty(mb.getNeedReview())) {
                        mData.get(position).setNeedReview(mb.getNeedReview());
                    }
                    if (!TextUtils.isEmpty(mb.getStatus())) {
                        mData.get(position).setStatus(mb.getStatus());
                    }
                    // The loop stops at the first match, so a later row with the same missionNo is
                    // left unchanged.
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShareToOthers(ShareInfoBean shareInfoBean) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        String imgUrl = shareInfoBean.getAvater();
        final String introduce = shareInfoBean.getIntroduce();
        String title = shareInfoBean.getTitle();
        String url = shareInfoBean.getUrl();
        shareParams = new ShareParams();
        shareParams.setShareType(3);
        shareParams.setTitle(title);
        shareParams.setText(introduce);
        shareParams.setUrl(url);
        // TextUtils.isEmpty also covers null, so a missing avatar falls back to Urls.logoUrl and
        // there is always a URL to load.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = Urls.logoUrl;
        }
        shareParams.setImageUrl(imgUrl);
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = Urls.logoUrl;
        }
        shareParams.setImageUrl(imgUrl);
        // Loading is asynchronous. Exactly one of complete, failed or cancelled finishes this
        // flow, and each of them dismisses the dialog.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On a failed load, nothing is shared; the dialog closes and a message is shown.
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(AlreadyPublishMissionActivity.this, "获取数据失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // The loaded bitmap is attached as image data, alongside the image URL already
                // set.
                shareParams.setImageData(loadedImage);
                if (code == FRIEND_CIRCLE_CODE) {//朋友圈
                    // For the moments target, the title is replaced by the introduction text, or
                    // by a fixed string when that text is empty.
                    if (TextUtils.isEmpty(introduce)) {
                        shareParams.setTitle("圈知道");
                    } else {
                        shareParams.setTitle(introduce);
                    }
                    JShareInterface.share("WechatMoments", shareParams, mPlatActionListener);
                } else if (code == WX_CODE) {//微信好友
                    JShareInterface.share("Wechat", shareParams, mPlatActionListener);
                } else if (code == QQ_CODE) {//QQ好友
                    JShareInterface.share("QQ", shareParams, mPlatActionListener);
                } else if (code == SMS_CODE) {//短信
                    // The SMS branch uses only the share text. It opens a composer through
                    // ACTION_SENDTO with an smsto: URI, puts the text in sms_body, and does not go
                    // through JShareInterface.
                    String content = shareParams.getText();
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", content);
                    startActivity(sendIntent);
                } else if (code == COPY_URL_CODE) {//复制链接
                    // The copy branch puts only the share URL on the clipboard and then confirms
                    // with a message.
                    if (shareParams != null) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareParams.getUrl());
                        WarnMessage.ShowMessage(AlreadyPublishMissionActivity.this, "已复制到粘贴板");
                    }
                } else if (code == WEIBO_CODE) {//微博
                    JShareInterface.share("SinaWeibo", shareParams, mPlatActionListener);
                } else if (code == QZONE_CODE) {//QZONE
                    JShareInterface.share("QZone", shareParams, mPlatActionListener);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(AlreadyPublishMissionActivity.this, "获取数据失败");
            }
        });
    }

    @Override
    public void onStopOrStartMission(int position, MissionBean missionBean) {
        controller.updateIndexData(this, position, missionBean);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCloseMission(int position, MissionBean missionBean) {
        controller.updateIndexData(this, position, missionBean);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAddMissionNum(int position, MissionBean missionBean) {
        try {
            mData.set(position, missionBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, empty_msg);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, error_msg);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void showSendAgain(int position, final MissionBean missionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认重新发布此任务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AlreadyPublishMissionActivity.this, RePublishMissionInfoActivity.class);
                intent.putExtra("missionNo", missionBean.getMissionNo());
                startActivity(intent);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void showAudit(int position, MissionBean missionBean) {
        if (!TextUtils.isEmpty(mData.get(position).getNeedReview()) && (TextUtils.isEmpty(mData.get(position).getNeedReview()) || Integer.parseInt(mData.get(position).getNeedReview()) > 0
                )) {
            Intent intent = new Intent(AlreadyPublishMissionActivity.this, AduitMissionActivity.class);
            Bundle bundle = new Bundle();
            // The whole row bean and its position go to the audit screen as extras.
            bundle.putSerializable("mission", mData.get(position));
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            WarnMessage.ShowMessage(this, "暂无需要审核的任务");
        }
    }

    @Override
    public void closeOrOpen(final int position, final MissionBean missionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认关闭任务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog = new LoadingDialog(AlreadyPublishMissionActivity.this, "正在提交");
                loadingDialog.show();
                controller.closeMission(AlreadyPublishMissionActivity.this, position, missionBean);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();

    }

    @Override
    public void stopOrStart(final int position, final MissionBean missionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        if (!"5".equals(missionBean.getStatus())) {//暂停
            builder.setMessage("是否确认暂停任务？");
        } else {//恢复
            builder.setMessage("是否确认恢复任务？");
        }
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog = new LoadingDialog(AlreadyPublishMissionActivity.this, "正在提交");
                loadingDialog.show();
                controller.stopMission(AlreadyPublishMissionActivity.this, position, missionBean);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void shareToOthers(int position, MissionBean missionBean) {
        showPopShareToOthers(missionBean);
    }

    /**
     * Shows a full-screen, focusable popup at the bottom of ll_parent. Each target button closes
     * the popup, records its code and fetches share info. The listeners capture missionBean, so
     * each fetch uses the mission whose share button was tapped.
     */
    private void showPopShareToOthers(final MissionBean missionBean) {
        pop = new PopupWindow();
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_share_to_all_place, null);
        LinearLayout friend_circle_layout = (LinearLayout) view.findViewById(R.id.share_with_friend_circle);
        LinearLayout wx_layout = (LinearLayout) view.findViewById(R.id.share_with_wei_xin);
        LinearLayout QQ_layout = (LinearLayout) view.findViewById(R.id.share_with_QQ);
        LinearLayout sms_layout = (LinearLayout) view.findViewById(R.id.share_with_message);
        LinearLayout copy_url_layout = (LinearLayout) view.findViewById(R.id.share_with_click_copy_url);
        TextView cancel_tv = (TextView) view.findViewById(R.id.home_extension_share_delete);
        LinearLayout share_with_weibo = (LinearLayout) view.findViewById(R.id.share_with_weibo);
        pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());//在dismiss时可以通过返回键
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在底部显示
        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        friend_circle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // code must be set before getMessageInfo, so that it is already in place when
                // onShareToOthers finishes loading the image.
                code = FRIEND_CIRCLE_CODE;
                getMessageInfo(missionBean);
            }
        });
        wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = WX_CODE;
                getMessageInfo(missionBean);
            }
        });
        QQ_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = QQ_CODE;
                getMessageInfo(missionBean);
            }
        });
        sms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = SMS_CODE;
                getMessageInfo(missionBean);
            }
        });
        copy_url_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = COPY_URL_CODE;
                getMessageInfo(missionBean);
            }
        });
        share_with_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = WEIBO_CODE;
                getMessageInfo(missionBean);
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }


    /**
     * Shows the dialog the field holds at that moment again: the initial one, or the last
     * submitting one. onShareToOthers dismisses it.
     */
    private void getMessageInfo(MissionBean missionBean) {
        loadingDialog.show();
        controller.shareToOthers(this, missionBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread. Event 80908 reloads the first page of size items. Any what value
     * other than the two handled is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 80908://刷新任务列表
                controller.loadAlreadyPublishMissionList(this, size);
                break;
            case 269044:
                // For event 269044, event.object must be a MissionEvent; the cast throws
                // otherwise. The controller uses it to update a single row.
                MissionEvent missionEvent = (MissionEvent) event.object;
                controller.updateIndexData(this, missionEvent);
                break;
        }
    }

    /**
     * Every JShareInterface.share call in this class reports here. Success and cancel each show a
     * short toast. On error, the action, platform name and message are logged, and the platform
     * and error code go to JPushShareError.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            Toast.makeText(AlreadyPublishMissionActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {

            Log.i("分享失败-=-=-=-=-action", "action:" + action + ",platform.getName():" + platform.getName() + "，错误：" + error.getMessage());
            JPushShareError.getInstance().doJPushShareError(AlreadyPublishMissionActivity.this, platform, errorCode);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(AlreadyPublishMissionActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };
}
