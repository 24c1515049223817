/*
 * Shows the missions the user has published as a paged list. From each row the user can open its
 * detail, close, pause or resume it, add to its count, open its audit screen, republish it or
 * share it. Pull-to-refresh and load-more post messages to a Handler, which asks
 * AlreadyPublishMissionController for a page. The controller's listener methods below then replace
 * or extend mData and notify the adapter. Sharing is a chain: the popup sets code, getMessageInfo
 * requests share info, onShareToOthers builds shareParams and loads the image, and the image
 * callback dispatches on code. EventBus events reload the list or patch one row.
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
import com.weltano.moment.Main.Mission.Adapter.AlreadyPublishMissionAdapter2;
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

/**
 * Plays three roles: click listener, listener for the controller's load and mission-action
 * results, and callback for the adapter's row buttons. All three share mData, refreshLayout and
 * loadingDialog.
 */
public class AlreadyPublishMissionActivity2 extends AppCompatActivity implements View.OnClickListener, AlreadyPublishMissionController.AlreadyPublishMissionControllerListener, AlreadyPublishMissionAdapter2.AlreadyPublishMissionCallBack2 {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private AlreadyPublishMissionAdapter2 mAdapter;
    private TextView mTvTitle;
    // 数据
    private AlreadyPublishMissionController controller = new AlreadyPublishMissionController();
    /**
     * Filled in place by clear, addAll and set, and never reassigned. Every change is followed by
     * notifyDataSetChanged.
     */
    private List<MissionBean> mData = new ArrayList<>();
    /**
     * Page size sent with each load. A page with fewer items than this, e.g. 7 of 10, marks
     * load-more as finished.
     */
    private int size = 10;
    // 分享
    private LinearLayout ll_parent;
    /**
     * A new popup is built on each showPopShareToOthers call, and the option listeners dismiss the
     * current one.
     */
    private PopupWindow pop;
    /**
     * Share targets picked in the popup. The choice is stored in code and read only after the
     * share image has loaded.
     */
    private static final int FRIEND_CIRCLE_CODE = 1;
    private static final int WX_CODE = 2;
    private static final int QQ_CODE = 3;
    private static final int SMS_CODE = 4;
    private static final int COPY_URL_CODE = 5;
    private static final int WEIBO_CODE = 6;
    private static final int QZONE_CODE = 7;
    /**
     * Stays -1 until a target is picked. If the image loads while code matches no constant, no
     * branch runs and nothing is shared.
     */
    private int code = -1;
    /**
     * Rebuilt in onShareToOthers and read by the image callback, including the SMS and copy-URL
     * branches.
     */
    private ShareParams shareParams;
    // 为 "to_share" 时，列表加载后直接弹出分享
    private String to_share;
    /**
     * Order matters. initData must read the to_share extra before initListener starts the first
     * load whose result consumes it. initViews must create loadingDialog and find the views before
     * initListener wires them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_publish_mission2);
        getSupportActionBar().hide();
        // Registers this screen in the activity list kept by AppApplication.
        AppApplication.getInstances().addActivity(AlreadyPublishMissionActivity2.this);
        // EventBus
        EventManager.register(this);
        initData();
        initViews();
        initListener();
        // 更新 通知状态
        UpdateLocalDataStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so PostEvents stop reaching this activity after it
        // is destroyed.
        EventManager.unregister(this);
    }

    private void initData() {
        // Null when the extra is absent; onLoadMissionList then skips the automatic share.
        to_share = getIntent().getStringExtra("to_share");
    }

    /**
     * Marks every locally stored notice of type "720" as viewed, with one greenDAO update per row.
     * Event 269043 is posted only when at least one notice matched; with no match nothing is
     * written or posted.
     */
    private void UpdateLocalDataStatus() {
        CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
        builder.where(CustomNoticeDao.Properties.NoticeType.eq("720"));
        List<CustomNotice> list = builder.list();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                CustomNotice n = list.get(i);
                n.setIsView("yes");
                customNoticeDao.update(n);
            }
            EventManager.post(269043, new PostEvent());
        }
    }

    private void initViews() {
        // Shown before the first request and dismissed by whichever listener callback the first
        // load reaches.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        // 标题
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

        mTvTitle.setText("已发任务");
    }

    private void initListener() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(AlreadyPublishMissionActivity2.this);
        recyclerView.setLayoutManager(layoutManager);
        // 下拉刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60F);
        // 上拉加载
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60F);

        // Refresh and load-more both go through the Handler (what 1 and what 2) rather than
        // calling the controller directly.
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

        // The activity is passed as the row-button callback, so showSendAgain, showAudit,
        // closeOrOpen, stopOrStart, shareToOthers and addMissionNum below receive the adapter's
        // clicks.
        mAdapter = new AlreadyPublishMissionAdapter2(this, mData, this);
        recyclerView.setAdapter(mAdapter);
        controller.setAlreadyPublishMissionControllerListener(AlreadyPublishMissionActivity2.this);
        // First page request. Its results are handled by the listener methods below, which also
        // dismiss the dialog shown in initViews.
        controller.loadAlreadyPublishMissionList(this, size);

        mAdapter.setOnItemClickListener(new AlreadyPublishMissionAdapter2.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Status "6" opens AlreadyCloseMissionContentActivity; any other status, including
                // null, opens AlreadyPublishMissionContentActivity. Both receive only the
                // missionNo. The constant-first equals keeps a null status from throwing.
                if ("6".equals(mData.get(position).getStatus())) {
                    // 进入任务详情
                    Intent intent = new Intent(AlreadyPublishMissionActivity2.this, AlreadyCloseMissionContentActivity.class);
                    intent.putExtra("missionNo", mData.get(position).getMissionNo());
                    startActivity(intent);
                } else {
                    // 进入任务详情
                    Intent intent = new Intent(AlreadyPublishMissionActivity2.this, AlreadyPublishMissionContentActivity.class);
                    intent.putExtra("missionNo", mData.get(position).getMissionNo());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Created with the activity, so it handles messages on the main thread and may touch the
     * views. Message 1 reloads the first page; message 2 loads the page that follows the last
     * loaded item.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // 下拉刷新 重新加载列表
                    controller.loadAlreadyPublishMissionList(AlreadyPublishMissionActivity2.this, size);
                }
                break;
                case 2: {
                    // With nothing loaded there is no last item to page from, so the footer is
                    // simply closed.
                    if (mData.isEmpty()) {
                        refreshLayout.finishLoadmore();
                        break;
                    }
                    // The last loaded mission is the cursor for the next page; with 10 items
                    // loaded, mData.get(9) is sent.
                    controller.loadMoreAlreadyPublishMissionList(AlreadyPublishMissionActivity2.this, size, mData.get(mData.size() - 1));
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the whole list for the first load, pull-to-refresh and event reloads. Clearing
     * before addAll keeps the pages from stacking up duplicates.
     */
    @Override
    public void onLoadMissionList(List<MissionBean> listData) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mData.clear();
        mData.addAll(listData);

        // A short page means there is no more data. With size 10, a page of 10 keeps load-more on
        // and a page of 4 turns it off.
        if (listData.size() < size) {
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }

        refreshLayout.finishRefresh();
        mAdapter.notifyDataSetChanged();

        // The automatic share runs at most once: to_share is cleared before the popup opens, so
        // later refreshes do not reopen it. It shares the first mission in the freshly loaded
        // list.
        if (!TextUtils.isEmpty(to_share)) {
            if ("to_share".equals(to_share) && to_share != null) {
                Log.i("-----------","进入分享界面");
                // 重置为null
                to_share = null;

                // 取出第一项
                MissionBean missionBean = mData.get(0);
                showPopShareToOthers(missionBean);
            }
        }
    }

    @Override
    public void onLoadMoreAlreadyPublishMissionList(List<MissionBean> listData) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        mData.addAll(listData);
        refreshLayout.finishLoadmore();

        if (listData.size()<size) {
            refreshLayout.setLoadmoreFinished(true);
        }else {
            refreshLayout.setLoadmoreFinished(false);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateIndexData(int position, MissionBean mb) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (mData.isEmpty()) {
            return;
        }

        if (mData.size() - 1 < position) {
            return;
        }

        for (int i = 0; i < mData.size(); i++) {
            if (!TextUtils.isEmpty(mb.getMissionNo())) {
                if (mb.getMissionNo().equals(mData.get(i).getMissionNo())) {
                    if (!TextUtils.isEmpty(mb.getSubNum())) {
                        mData.get(i).setSubNum(mb.getSubNum());
                    }

                    if (!TextUtils.isEmpty(mb.getAccNum())) {
                        mData.get(i).setAccNum(mb.getAccNum());
                    }


                    if (!TextUtils.isEmpty(mb.getLeft())) {
                        mData.get(i).setLeft(mb.getLeft());
                    }

                    if (!TextUtils.isEmpty(mb.getEarned())) {
                        mData.get(i).setEarned(mb.getEarned());
                    }

                    if (!TextUtils.isEmpty(mb.getSubContent())) {
                        mData.get(i).setSubContent(mb.getSubContent());
                    }

                    if (!TextUtils.isEmpty(mb.getIsAccept())) {
                        mData.get(i).setIsAccept(mb.getIsAccept());
                    }

                    if (!TextUtils.isEmpty(mb.getNeedReview())) {
                        mData.get(i).setNeedReview(mb.getNeedReview());
                    }

                    if (!TextUtils.isEmpty(mb.getStatus())) {
                        mData.get(i).setStatus(mb.getStatus());
                    }
                    break;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShareToOthers(ShareInfoBean shareInfoBean) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        String imgUrl = shareInfoBean.getAvater();
        final String introduce = shareInfoBean.getIntroduce();
        String title = shareInfoBean.getTitle();
        String url = shareInfoBean.getUrl();

        //内容
        shareParams = new ShareParams();
        shareParams.setShareType(3);
        shareParams.setTitle(title);
        shareParams.setText(introduce);
        shareParams.setUrl(url);
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = Urls.logoUrl;
        }
        shareParams.setImageUrl(imgUrl);

        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = Urls.logoUrl;
        }
        shareParams.setImageUrl(imgUrl);

        // The share goes out only after the bitmap arrives. On failure or cancellation a message
        // is shown and nothing is sent, even for the SMS and copy branches, which do not use the
        // image.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(AlreadyPublishMissionActivity2.this, "获取数据失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // The loaded bitmap is attached as image data alongside the image URL already set.
                shareParams.setImageData(loadedImage);

                // For the moments target the title is replaced by the introduce text, or by a
                // fixed string when introduce is empty; the other targets keep the server title.
                if (code == FRIEND_CIRCLE_CODE) {
                    // 分享到朋友圈
                    if (TextUtils.isEmpty(introduce)) {
                        shareParams.setTitle("圈知道");
                    } else {
                        shareParams.setTitle(introduce);
                    }

                    JShareInterface.share("WechatMoments", shareParams, mPlatActionListener);
                } else if (code == WX_CODE) {
                    // 分享到微信好友
                    JShareInterface.share("Wechat", shareParams, mPlatActionListener);
                } else if (code == QQ_CODE) {
                    // 分享到 QQ好友
                    JShareInterface.share("QQ", shareParams, mPlatActionListener);
                } else if (code == SMS_CODE) {
                    /**
                     * 分享短信
                     */
                    String body = shareParams.getText();
                    // ACTION_SENDTO with a bare smsto: URI opens an SMS composer with no recipient
                    // and the share text as the body.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", body);
                    startActivity(sendIntent);
                } else if (code == COPY_URL_CODE) {
                    // Only the share URL is copied, through the android.text ClipboardManager's
                    // setText.
                    if (shareParams != null) {
                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(shareParams.getUrl());
                        WarnMessage.ShowMessage(AlreadyPublishMissionActivity2.this, "已复制到粘贴板");
                    }
                } else if (code == WEIBO_CODE) {
                    // 微博
                    JShareInterface.share("SinaWeibo", shareParams, mPlatActionListener);
                } else if (code == QZONE_CODE) {
                    //空间
                    JShareInterface.share("QZone", shareParams, mPlatActionListener);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                WarnMessage.ShowMessage(AlreadyPublishMissionActivity2.this, "获取数据失败");
            }
        });
    }

    @Override
    public void onStopOrStartMission(int position, MissionBean missionBean) {
        // Runs after a pause or resume result. It asks the controller to update that row, and
        // dismisses the dialog opened when the action was confirmed.
        controller.updateIndexData(AlreadyPublishMissionActivity2.this, position, missionBean);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCloseMission(int position, MissionBean missionBean) {
        // Same handling as pause/resume, for the result of closing a mission.
        controller.updateIndexData(AlreadyPublishMissionActivity2.this, position, missionBean);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAddMissionNum(int position, MissionBean missionBean) {
        // Replaces the row at position directly. An out-of-range index throws; the exception is
        // only printed, and the adapter is still notified.
        try {
            mData.set(position, missionBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Closes both the header and the footer, whichever load triggered it, and turns off
        // further load-more.
        WarnMessage.ShowMessage(this, empty_msg);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Unlike the empty case, load-more is left as it was, so the user can pull again to retry.
        WarnMessage.ShowMessage(this, error_msg);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    // 接口回调
    @Override
    public void showSendAgain(final int position, final MissionBean missionBean) {
        // On confirmation, RePublishMissionInfoActivity opens with the mission's missionNo; "否"
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(AlreadyPublishMissionActivity2.this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认重新发布此任务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 重新发布
                Intent intent = new Intent(AlreadyPublishMissionActivity2.this, RePublishMissionInfoActivity.class);
                intent.putExtra("missionNo",missionBean.getMissionNo());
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
    public void showAudit(final int position, final MissionBean missionBean) {
        // The audit screen opens only when the row's needReview parses to a number above zero,
        // e.g. "3". An empty value or "0" shows a message instead. The row read from mData at
        // position, not the passed bean, is sent as the serializable extra.
        if (!TextUtils.isEmpty(mData.get(position).getNeedReview()) && (TextUtils.isEmpty(mData.get(position).getNeedReview()) || Integer.parseInt(mData.get(position).getNeedReview()) > 0)) {
            Intent intent = new Intent(AlreadyPublishMissionActivity2.this, AduitMissionActivity.class);
            Bundle bundle = new Bundle();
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
        // After confirmation a new "submitting" LoadingDialog replaces the field, so the later
        // onCloseMission call dismisses this one. Then the controller closes the mission.
        AlertDialog.Builder builder = new AlertDialog.Builder(AlreadyPublishMissionActivity2.this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否确认关闭任务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭任务
                loadingDialog = new LoadingDialog(AlreadyPublishMissionActivity2.this, "正在提交");
                loadingDialog.show();
                controller.closeMission(AlreadyPublishMissionActivity2.this, position, missionBean);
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
        // Status "5" is confirmed as a resume and any other status as a pause. Both choices then
        // make the same controller.stopMission call.
        if (!"5".equals(missionBean.getStatus())) {
            builder.setMessage("是否确认暂停任务？");
        } else {
            builder.setMessage("是否确认恢复任务？");
        }

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog = new LoadingDialog(AlreadyPublishMissionActivity2.this, "正在提交");
                loadingDialog.show();
                controller.stopMission(AlreadyPublishMissionActivity2.this, position, missionBean);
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
        // Shares from a row button through the same popup used for the automatic share.
        showPopShareToOthers(missionBean);
    }

    @Override
    public void addMissionNum(int position, MissionBean missionBean) {
        // The controller shows its own popup window anchored to ll_parent for this mission and its
        // position.
        controller.showAddMissionNumPopWindow(AlreadyPublishMissionActivity2.this, ll_parent, missionBean, position);
    }

    /**
     * Full-screen, focusable popup at the bottom of ll_parent. A background drawable is set
     * because PopupWindow needs one to react to back presses on older Android versions. Each
     * option dismisses the popup, records its target in code, then calls getMessageInfo; cancel
     * only dismisses.
     */
    private void showPopShareToOthers(final MissionBean missionBean) {
        pop = new PopupWindow();
        View view = ((LayoutInflater) AlreadyPublishMissionActivity2.this.getSystemService(AlreadyPublishMissionActivity2.this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_share_to_all_place, null);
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

        // 朋友圈
        friend_circle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = FRIEND_CIRCLE_CODE;
                getMessageInfo(missionBean);
            }
        });

        // 微信好友
        wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = WX_CODE;
                getMessageInfo(missionBean);

            }
        });

        // QQ好友
        QQ_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = QQ_CODE;
                getMessageInfo(missionBean);
            }
        });

        // 短信
        sms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = SMS_CODE;
                getMessageInfo(missionBean);
            }
        });

        // 复制url
        copy_url_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = COPY_URL_CODE;
                getMessageInfo(missionBean);
            }
        });

        // 微博
        share_with_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = WEIBO_CODE;
                getMessageInfo(missionBean);

            }
        });

        // 取消
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * One listener serves every JShare call. Success and cancel show a toast; errors are logged
     * and passed to JPushShareError with the platform and error code.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            Toast.makeText(AlreadyPublishMissionActivity2.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Log.i("分享失败-=-=-=-=-action", "action:" + action + ",platform.getName():" + platform.getName() + "，错误：" + error.getMessage());
            JPushShareError.getInstance().doJPushShareError(AlreadyPublishMissionActivity2.this, platform, errorCode);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(AlreadyPublishMissionActivity2.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reuses the current loadingDialog. onShareToOthers dismisses it when the share info arrives,
     * and the image callbacks dismiss it again.
     */
    private void getMessageInfo(MissionBean missionBean) {
        loadingDialog.show();
        controller.shareToOthers(AlreadyPublishMissionActivity2.this, missionBean);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; it finishes the activity.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
        }
    }


    /**
     * Event 80908 reloads the first page. Event 269044 carries a MissionEvent in event.object,
     * which the controller uses to update one row. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 80908:
                // 刷新数据
                controller.loadAlreadyPublishMissionList(this, size);
                break;
            case 269044: {
                MissionEvent missionEvent = (MissionEvent) event.object;
                controller.updateIndexData(this, missionEvent);
            }
            break;
        }
    }
}
