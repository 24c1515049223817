/*
 * Shows the signed-in user's own circle shares in a paged list with pull-to-refresh and load-more,
 * and lets the user delete a share or publish it again. onCreate reads the uid, finds the views,
 * wires an adapter over mData and loads page 1. Refresh and load-more callbacks post messages to
 * handler, which either reloads the first page or appends the next one. A resend starts in the
 * adapter callback's sendAgain and is gated by the nickname, the publish period and the
 * publish-count limits cached in UserMessage. It then passes through confirmation dialogs, an
 * optional VIP popup and the red-envelope panels, and ends in SubmitShareContent2Server, which
 * checks the wallet balance, posts the share, updates the cached counters and reloads the list.
 * Shared state is mData, tempList, page and the two red-envelope fields that are set before each
 * submit.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.netease.nim.uikit.team.ui.DividerItemDecoration;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Adapter.MyShareListAdapter2;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.InitXRefreshView;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CustomFooterView;
import com.weltano.moment.View.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * onClick only handles the R.id.back id, by finishing the activity; every other id falls through
 * and does nothing.
 */
public class MyCircleListActivity2 extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private MyShareListAdapter2 mAdapter;
    private RecyclerView.LayoutManager manager;
    /**
     * The adapter is built over this exact list and it is only changed in place (clear, addAll,
     * remove) before notifyDataSetChanged, so assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Holds only the page fetched most recently; its size compared with size decides whether more
     * pages exist, and load-more is refused while it is empty.
     */
    private List<CircleShare> tempList = new ArrayList<>();

    private LoadingDialog loadingDialog;

    /**
     * 1-based page number sent to the server. It is raised before a load-more request and lowered
     * again when that request fails or returns no data, so after each response it names the last
     * page actually appended.
     */
    private int page = 1;
    /**
     * Page size sent with every request; a page with fewer rows than this is taken as the last
     * one.
     */
    private int size = 10;

    private String uid;
    /**
     * Intent extra; when it equals "PublishCircleActivity4", a successful publish posts event 721
     * and closes this activity.
     */
    private String comeFrom;

    /**
     * Both panels are plain layout overlays switched with setVisibility rather than dialogs:
     * isRevise asks whether to change the red envelope, and reviseRedEvenlope holds the amount and
     * count inputs.
     */
    private RelativeLayout isRevise;
    private RelativeLayout reviseRedEvenlope;

    // Resend the red-envelope moment unchanged
    private TextView mTvSendNoRevise;
    // Resend after changing the red envelope
    private TextView mTvSendRevise;
    private TextView mTvOldRedEnvelopeMoney;
    private EditText mEtRedEvenlopeMoney;
    private EditText mEtRedEvenlopeNumber;
    private TextView mTvCancleRelease;
    private TextView mTvConfirmRelease;
    /**
     * Count and total amount of the red envelope for the publish in progress.
     * SubmitShareContent2Server adds redEnvelopeMoney to any publish fee for its balance check, so
     * a share without a red envelope must leave these at 0; sendAgain resets them at the start of
     * every attempt.
     */
    private int redEnvelopeCount = 0;
    private double redEnvelopeMoney = 0;

    private RelativeLayout mParentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle_list2);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run first because LoadShareList sends uid; initViews must precede
        // initListener, which uses recyclerView and xRefreshView; LoadShareList comes last because
        // its callbacks use the adapter and the loading dialog.
        initData();
        initViews();
        initListener();
        LoadShareList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here if it was ever created.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    private void initViews() {
        // Stays on screen until the first LoadShareList response, success or failure, dismisses
        // it.
        loadingDialog = new LoadingDialog(this, "\u6b63\u5728\u52a0\u8f7d");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("\u6211\u7684\u5708");
        xRefreshView = (XRefreshView) findViewById(R.id.my_circle_list_x_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.my_circle_list_recycle_view);
        isRevise = (RelativeLayout) findViewById(R.id.my_circle_isrevise);

        reviseRedEvenlope = (RelativeLayout) findViewById(R.id.my_circle_revise_red_envelope);
        mTvSendNoRevise = (TextView) findViewById(R.id.sendagain_to_norevise);
        mTvSendRevise = (TextView) findViewById(R.id.sendagain_to_revise);
        mTvCancleRelease = (TextView) findViewById(R.id.my_circle_cancle_release);
        mTvConfirmRelease = (TextView) findViewById(R.id.my_circle_confirm_release);

        mEtRedEvenlopeMoney = (EditText) findViewById(R.id.my_circle_red_encelope_money);
        mEtRedEvenlopeNumber = (EditText) findViewById(R.id.my_circle_red_encelope_number);
        mTvOldRedEnvelopeMoney = (TextView) findViewById(R.id.my_circle_old_red_envelope_money);

        mParentLayout = (RelativeLayout) findViewById(R.id.relate_parent_layout);
    }

    private void initData() {
        uid = UserMessage.getInstance().GetId();
        comeFrom = getIntent().getStringExtra("comeFrom");
    }

    private void initListener() {
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setHasFixedSize(true);
        // callBack is an instance field initializer, so it already exists when this runs; the
        // adapter reports delete and resend requests through it.
        mAdapter = new MyShareListAdapter2(this, mData, callBack);
        recyclerView.setAdapter(mAdapter);
        // The helper returns the configured view, which replaces the reference found in initViews.
        xRefreshView = InitXRefreshView.initXRefreshView(xRefreshView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Neither callback loads data itself; each posts what 1 (reload page 1) or what 2
                // (append next page) to handler, so the load runs on the handler's thread.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                handler.sendEmptyMessage(2);
            }
        });


        mAdapter.setOnItemClickListener(new MyShareListAdapter2.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent intent = new Intent(MyCircleListActivity2.this, CircleContentActivity2.class);
                // position indexes mData directly, so it must match the adapter's row order; the
                // share's mid is sent as "circle_id".
                intent.putExtra("circle_id", mData.get(position).getMid());
                MyCircleListActivity2.this.startActivity(intent);
            }
        });
    }

    // 1: reload the first page, 2: load the next page
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LoadShareList();
                    break;
                case 2:
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };

    private void LoadShareList() {
        // Reset before the request; the request itself sends the literal 1, not this field.
        page = 1;
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.GetShareListByUser5
                , Params.GetShareListByUser(1, size, uid)
                , new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                // Re-enables load-more, which an earlier short page may have switched off with
                // setLoadComplete(true).
                xRefreshView.setLoadComplete(false);
                Result result1 =
                        JSON.parseObject(result, Result.class);
                // Only code 200 counts as success. An empty data string and an empty JSON array
                // both show a fixed message and only notify the adapter; mData is not cleared in
                // these branches, so rows already shown stay.
                if (200 == result1.getCode()) {
                    if (TextUtils.isEmpty(result1.getData())) {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , "\u6682\u65e0\u6211\u7684\u5206\u4eab\u6570\u636e");
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    } else {
                        JSONArray array = JSON.parseArray(result1.getData());
                        if (array.isEmpty()) {
                            WarnMessage.ShowMessage(MyCircleListActivity2.this
                                    , "\u6682\u65e0\u6211\u7684\u5206\u4eab\u6570\u636e");
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        } else {
                            // Both lists are cleared only once a non-empty page has arrived; each
                            // element is turned back into a JSON string and parsed into a
                            // CircleShare.
                            tempList.clear();
                            mData.clear();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                CircleShare cs = JSON.parseObject(obj.toString()
                                        , CircleShare.class);
                                tempList.add(cs);
                            }
                            mData.addAll(tempList);
                            // The adapter already wraps mData, so it keeps its click listener
                            // and footer.
                            mAdapter.notifyDataSetChanged();
                            // With size 10, a first page of 7 rows ends load-more; a page of
                            // exactly 10 leaves it on and attaches a CustomFooterView to the
                            // adapter once, only if none is set yet.
                            if (tempList.size() < size) {
                                xRefreshView.setLoadComplete(true);
                            } else {
                                if (mAdapter != null) {
                                    if (mAdapter.getCustomLoadMoreView() == null) {
                                        mAdapter.setCustomLoadMoreView(new CustomFooterView(MyCircleListActivity2.this));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Shows the server's msg when it has one, otherwise a fixed fallback text.
                    if (TextUtils.isEmpty(result1.getMsg())) {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , "\u83b7\u53d6\u5206\u4eab\u5217\u8868\u5931\u8d25");
                    } else {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , result1.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // On a network failure the list and the load-complete state stay as they were;
                // only the spinner and the refresh animation stop.
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                WarnMessage.ShowMessage(MyCircleListActivity2.this
                        , error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void LoadingShareListToUpToRefresh() {
        // Nothing has loaded yet, or the last page came back empty: the load-more animation is
        // stopped and no request is sent, so page does not change.
        if (mData.isEmpty() || tempList.isEmpty()) {
            xRefreshView.stopLoadMore();
            return;
        }
        // Raised before the request, for example from 2 to 3; every failing path below lowers it
        // back to 2.
        page += 1;
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.GetShareListByUser5
                , Params.GetShareListByUser(page, size, uid)
                , new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();
                Result result1 =
                        JSON.parseObject(result, Result.class);
                if (200 == result1.getCode()) {
                    // An empty data string rolls page back. An empty JSON array instead reaches
                    // the else branch: tempList ends up empty, nothing is appended, 0 < size ends
                    // load-more, and the next load-more is refused by the guard at the top.
                    if (TextUtils.isEmpty(result1.getData())) {
                        page -= 1;
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , "\u65e0\u5708\u5206\u4eab\u6570\u636e");
                    } else {
                        tempList.clear();
                        JSONArray array = JSON.parseArray(result1.getData());
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            CircleShare cs = JSON.parseObject(json.toString()
                                    , CircleShare.class);
                            tempList.add(cs);
                        }
                        // Rows are appended to the end of mData; a short page marks the end, while
                        // a full page only stops the animation so the user can pull again.
                        mData.addAll(tempList);
                        if (tempList.size() < size) {
                            xRefreshView.setLoadComplete(true);
                        } else {
                            xRefreshView.stopLoadMore();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-200 response means the page was not appended, so the counter goes back
                    // to the last page loaded.
                    page -= 1;
                    if (TextUtils.isEmpty(result1.getMsg())) {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , "\u83b7\u53d6\u5708\u5206\u4eab\u5931\u8d25");
                    } else {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , result1.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Same rollback for a network failure.
                page -= 1;
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();
                WarnMessage.ShowMessage(MyCircleListActivity2.this
                        , error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Hooks the adapter calls for a row's delete and resend actions; both receive the row
     * position.
     */
    private MyShareListAdapter2.MyShareListCallBack callBack = new MyShareListAdapter2.MyShareListCallBack() {
        @Override
        public void delete(final int position) {
            // Only the positive button calls DeleteShare; the negative one just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(MyCircleListActivity2.this);
            builder.setTitle("\u63d0\u793a");
            builder.setMessage("\u662f\u5426\u5220\u9664\u8be5\u5206\u4eab");
            builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeleteShare(position);
                }
            });
            builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();
        }

        @Override
        public void sendAgain(final int position, final CircleShare cs) {
            // Cleared so that a red envelope from an earlier resend is not counted in this one's
            // balance check.
            redEnvelopeCount = 0;
            redEnvelopeMoney = 0;
            // A nickname containing "new_user" stops here and sends the user to rename first; none
            // of the limit checks run.
            if (UserMessage.getInstance().GetNickName().contains("new_user")) {
                isReviseName();
            } else {
                // Milliseconds since the last publish. The user has to wait only when it is both
                // positive and below the publish period; a negative value skips the wait.
                long interval = System.currentTimeMillis() - UserMessage.getInstance().getLastPublishTime();
                if (interval < UserMessage.getInstance().getPublishPeriod() && interval > 0) {
                    // Still inside the publish period: show the remaining wait time
                    interval = UserMessage.getInstance().getPublishPeriod() - interval;
                    Long day = 24 * 60 * 60 * 1000L;
                    String time;
                    if (interval / (60 * 60 * 1000L) > 0) {
                        time = interval / (60 * 60 * 1000L) + "\u5c0f\u65f6";
                    } else {
                        if (interval / (60 * 1000L) > 0) {
                            time = interval / (60 * 1000L) + "\u5206\u949f" + (interval % (60 * 1000L)) / (1000L) + "\u79d2";
                        } else {
                            time = interval / 1000L + "\u79d2";
                        }
                    }
                    WarnMessage.ShowMessage(MyCircleListActivity2.this,
                            "\u60a8\u9700\u518d\u7b49" + time + "\u624d\u80fd\u53d1\u5708");
                } else {
                    UpdateFriendChainCircleLimitTimes.getInstance();
                    UpdateFriendChainCircleLimitTimes.getUserLimitInfo(MyCircleListActivity2.this);
                    // Paid-publish window: a non-VIP with a non-zero limit who has used all free
                    // publishes but fewer than the limit plus the VIP extra count. With a limit of
                    // 3 and an extra of 2, counts 3 and 4 get the pay dialog.
                    if (!UserMessage.getInstance().isVIP() && UserMessage.getInstance().getPublishCircleMaxTimes() != 0 &&
                            UserMessage.getInstance().getAlreadyPublishCircleTimes()
                                    >= UserMessage.getInstance().getPublishCircleMaxTimes()
                            && UserMessage.getInstance().getAlreadyPublishCircleTimes() <
                            (UserMessage.getInstance().getPublishCircleMaxTimes() + UserMessage.getInstance().getVipPublishCircleNum())) {
                        popNoticePayPublishDialog(MyCircleListActivity2.this, cs, position);
                    } else {
                        // Reached by VIPs at or over the limit and by non-VIPs past the paid
                        // window (count 5 or more in the example above); a limit of 0 never blocks
                        // and falls through to the confirmation.
                        if (UserMessage.getInstance().getPublishCircleMaxTimes() != 0 &&
                                UserMessage.getInstance().getAlreadyPublishCircleTimes()
                                        >= UserMessage.getInstance().getPublishCircleMaxTimes()) {
                            UpdateFriendChainCircleLimitTimes.popNoticeDialog(MyCircleListActivity2.this, "circle");
                        } else {
                            alertDialogToSendAgain(cs, position);
                        }
                    }
                }
            }
        }
    };

    private void DeleteShare(final int position) {
        // The mid is read when the request is built, and on success that same share is removed
        // from mData.
        final CircleShare share = mData.get(position);
        VolleyResult volleyResult = new VolleyResult(this
                , Urls.CircleUrl + Urls.DeleteShare + share.getMid()
                , new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result result1 =
                        JSON.parseObject(result, Result.class);
                if (200 == result1.getCode()) {
                    WarnMessage.ShowMessage(MyCircleListActivity2.this
                            , "\u5220\u9664\u6210\u529f");
                    mData.remove(share);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(result1.getMsg())) {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , "\u5220\u9664\u5931\u8d25");
                    } else {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , result1.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(MyCircleListActivity2.this
                        , error_message);
            }
        });
        volleyResult.StartUseDeleteMethodToDeleteData();
    }

    /**
     * Asks whether a red-envelope moment is resent as it is or with a changed red envelope.
     */
    private void reviseRedEnvelope(final int position, final CircleShare circleShare) {
        // The amount string is shown in the prompt exactly as the share holds it.
        final String money = circleShare.getAmount();

        mTvOldRedEnvelopeMoney.setText("\u60a8\u9009\u62e9\u53d1\u5e03\u7684\u5708\u6d88\u606f\u4e2d\u542b\u6709" + money + "\u5143\u7ea2\u5305\uff0c\u662f\u5426\u4fee\u6539\u540e\u518d\u53d1\u5e03\uff1f");

        isRevise.setVisibility(View.VISIBLE);

        // setOnClickListener keeps one listener per view, so every call replaces the earlier
        // listeners and they capture the latest share and position.
        mTvSendNoRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRevise.setVisibility(View.GONE);
                // Resend unchanged: the share's count and amount are parsed for the balance check,
                // and a missing or non-numeric value counts as 0. The share's own fields are not
                // changed.
                try {
                    redEnvelopeCount = Integer.parseInt(circleShare.getCount());
                } catch (Exception e) {
                    redEnvelopeCount = 0;
                }

                try {
                    redEnvelopeMoney = Double.parseDouble(circleShare.getAmount());
                } catch (Exception e) {
                    redEnvelopeMoney = 0;
                }

                SubmitShareContent2Server(circleShare);
            }
        });

        mTvSendRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prefills the inputs with the current amount and count and swaps the overlays;
                // nothing is submitted until confirmToSubmit.
                String strMoney = circleShare.getAmount();
                String strCount = circleShare.getCount();

                mEtRedEvenlopeMoney.setText(strMoney);
                mEtRedEvenlopeNumber.setText(strCount);

                isRevise.setVisibility(View.GONE);
                reviseRedEvenlope.setVisibility(View.VISIBLE);

            }
        });

        mTvCancleRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the panel and the keyboard; the share and the red-envelope fields
                // stay unchanged.
                reviseRedEvenlope.setVisibility(View.GONE);

                // Hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mTvConfirmRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmToSubmit(position, circleShare);
            }
        });

        // A tap on the overlay itself closes it without any choice, the same as backing out.
        isRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRevise.setVisibility(View.GONE);
            }
        });


        reviseRedEvenlope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                reviseRedEvenlope.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Checks the changed red envelope and publishes the moment again.
     */
    private void confirmToSubmit(final int position, final CircleShare circleShare) {
        // Checks run in order: one field filled without the other, both empty, then numeric
        // parsing, the per-envelope minimum and the balance; the first failure shows a message and
        // returns with the panel still open.
        String strMoney = mEtRedEvenlopeMoney.getText().toString().trim();
        String strCount = mEtRedEvenlopeNumber.getText().toString().trim();

        // Amount and count must be given together or not at all
        if (TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount)) {
            WarnMessage.ShowMessage(MyCircleListActivity2.this, "\u8bf7\u8f93\u5165\u7ea2\u5305\u91d1\u989d");
            return;
        }

        if (!TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount)) {
            WarnMessage.ShowMessage(MyCircleListActivity2.this, "\u8bf7\u8f93\u5165\u7ea2\u5305\u4e2a\u6570");
            return;
        }

        // Both fields empty means the moment is published with no red envelope, that is amount 0
        // and count 0.
        if (TextUtils.isEmpty(strMoney) && TextUtils.isEmpty(strCount)) {
            redEnvelopeCount = 0;
            redEnvelopeMoney = 0;
        }

        if (!TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strCount)) {
            try {
                // Values are parsed only to validate them; a non-numeric count also shows the
                // amount message.
                Double.parseDouble(strMoney);
                Integer.parseInt(strCount);
            } catch (NumberFormatException e) {
                WarnMessage.ShowMessage(MyCircleListActivity2.this, "\u8bf7\u8f93\u5165\u7ea2\u5305\u91d1\u989d");
                return;
            }
            // Each red envelope must hold at least the minimum amount
            if (BigDecimal.valueOf(Double.parseDouble(strMoney)).compareTo(new BigDecimal(String.valueOf(UserMessage.getInstance().getPublishCircleMinRedEnvelopeMoney())).multiply(BigDecimal.valueOf(Integer.parseInt(strCount)))) < 0) {
                WarnMessage.ShowMessage(MyCircleListActivity2.this,
                        "\u6bcf\u4e2a\u7ea2\u5305\u91d1\u989d\u4e0d\u5f97\u4f4e\u4e8e"
                                + UserMessage.getInstance().getPublishCircleMinRedEnvelopeMoney() + "\u5143");
                return;
            }

            // A wallet balance that cannot be parsed stays 0, so any positive amount is then
            // rejected.
            double balance = 0;
            try {
                balance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
            } catch (Exception e) {

            }
            // Only the red-envelope amount is compared here; SubmitShareContent2Server later adds
            // any publish fee and checks again.
            if (Double.parseDouble(strMoney) > balance) {
                WarnMessage.ShowMessage(MyCircleListActivity2.this, "\u4f59\u989d\u4e0d\u8db3");
                return;
            }
            redEnvelopeCount = Integer.parseInt(strCount);
            redEnvelopeMoney = Double.parseDouble(strMoney);
        }
        if (TextUtils.isEmpty(strMoney) || TextUtils.isEmpty(strCount)) {
            redEnvelopeCount = 0;
            redEnvelopeMoney = 0;
        }
        // The CircleShare passed in is changed in place; the values are written as strings such as
        // "5.0" and "3".
        circleShare.setAmount("" + redEnvelopeMoney);
        circleShare.setCount("" + redEnvelopeCount);
        // The request is started before the panel and keyboard are hidden.
        SubmitShareContent2Server(circleShare);

        reviseRedEvenlope.setVisibility(View.GONE);
        // Hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void SubmitShareContent2Server(CircleShare circleShare) {
        // A new dialog replaces the field; it is dismissed on insufficient balance and in both
        // request callbacks.
        loadingDialog = new LoadingDialog(this, "\u6b63\u5728\u63d0\u4ea4");
        loadingDialog.show();
        // fastjson leaves null fields out by default, so the share is serialized without
        // redPacketDto.
        circleShare.setRedPacketDto(null);
        double pubAmount = 0.00;
        // Free publishes are used up but paid publishes are still allowed
        if (!UserMessage.getInstance().isVIP() && UserMessage.getInstance().getPublishCircleMaxTimes() != 0 && UserMessage.getInstance().getAlreadyPublishCircleTimes()
                >= UserMessage.getInstance().getPublishCircleMaxTimes()
                && UserMessage.getInstance().getAlreadyPublishCircleTimes() <
                (UserMessage.getInstance().getPublishCircleMaxTimes() + UserMessage.getInstance().getVipPublishCircleNum())) {
            // Only inside the paid-publish window is the fee put on the share and counted;
            // otherwise pubAmount stays 0.
            circleShare.setPubAmount(UserMessage.getInstance().getPubAmount());
            try {
                pubAmount = Double.parseDouble(UserMessage.getInstance().getPubAmount());
            } catch (Exception e) {

            }
        }
        double currentBalance = 0.00;
        try {
            currentBalance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
        } catch (Exception e) {

        }
        // With a red envelope of 5.0 and a fee of 1.0, the 6.0 total against a balance of 5.5
        // opens the recharge dialog and no request is sent.
        if (redEnvelopeMoney + pubAmount > currentBalance) {
            loadingDialog.dismiss();
            UpdateFriendChainCircleLimitTimes.alertDialogToRechargeWallet(this);
        } else {
            // The whole share, including the changed amount, count and fee, becomes the JSON
            // request body.
            String allData = JSON.toJSONString(circleShare);
            VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.publishMoment3, allData
                    , new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    Result result1 = JSON.parseObject(result, Result.class);
                    if (200 == result1.getCode()) {
                        WarnMessage.ShowMessage(MyCircleListActivity2.this
                                , "\u53d1\u5e03\u6210\u529f");
                        // The cached count and last-publish time are updated locally, so the next
                        // sendAgain already sees the new count and the publish period;
                        // getUserSomeInfo then refreshes the wallet balance and the list reloads
                        // from page 1.
                        int requestTimes = UserMessage.getInstance().getAlreadyPublishCircleTimes();
                        UserMessage.getInstance().setAlreadyPublishCircleTimes(++requestTimes);
                        UserMessage.getInstance().setPublishCircleLastTime(TimeUtil.GetNowTime());
                        UserMessage.getInstance().setLastPublishTime(System.currentTimeMillis());
                        getUserSomeInfo();
                        LoadShareList();
                        // When opened from "PublishCircleActivity4", event 721 is posted and this
                        // activity closes.
                        if (comeFrom.equals("PublishCircleActivity4")) {
                            EventManager.post(721, new PostEvent());
                            finish();
                        }
                    } else {
                        if (TextUtils.isEmpty(result1.getMsg())) {
                            WarnMessage.ShowMessage(MyCircleListActivity2.this, "\u53d1\u5e03\u5931\u8d25");
                        } else {
                            WarnMessage.ShowMessage(MyCircleListActivity2.this, result1.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(MyCircleListActivity2.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    // Refreshes the cached VIP, real-name, wallet and crowd VIP state
    private void getUserSomeInfo() {
        // This request sends no body parameters; a failure is ignored, so the cached values stay
        // as they were.
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserSomeInfo2
                , new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result result1 = JSON.parseObject(result, Result.class);
                if (200 == result1.getCode()) {
                    if (!TextUtils.isEmpty(result1.getData())) {
                        UserBean user = JSON.parseObject(result1.getData(), UserBean.class);
                        if (user != null) {
                            String isVIP;
                            String endDate;
                            String startDate;
                            // An empty isVip resets the VIP fields as for a non-VIP.
                            if (TextUtils.isEmpty(user.getIsVip())) {
                                isVIP = "0";
                                endDate = "0";
                                startDate = "0";
                                UserMessage.getInstance().setVIP(isVIP);
                                UserMessage.getInstance().setVIPEndDate(endDate);
                                UserMessage.getInstance().setVIPStartDate(startDate);
                            } else {
                                if ("1".equals(user.getIsVip())) {
                                    isVIP = "1";
                                    endDate = user.getEndDate();
                                    startDate = user.getStartDate();

                                    UserMessage.getInstance().setVIP(isVIP);
                                    UserMessage.getInstance().setVIPEndDate(endDate);
                                    UserMessage.getInstance().setVIPStartDate(startDate);
                                } else {
                                    isVIP = "0";
                                    endDate = "0";
                                    startDate = "0";
                                    UserMessage.getInstance().setVIP(isVIP);
                                    UserMessage.getInstance().setVIPEndDate(endDate);
                                    UserMessage.getInstance().setVIPStartDate(startDate);
                                }
                            }
                            // Status "2" marks the user as real-name verified ("1"); the raw
                            // status is stored as well.
                            String isRealName = "0";
                            String real_name_status = user.getStatus();
                            if ("2".equals(user.getStatus())) {
                                isRealName = "1";
                            }
                            UserMessage.getInstance().setRealName(isRealName);
                            UserMessage.getInstance().setRealNameStatus(real_name_status);
                            // An empty nowMoney is stored as "0", which the balance checks then
                            // parse as zero.
                            if (TextUtils.isEmpty(user.getNowMoney())) {
                                UserMessage.getInstance().setWalletBalance("0");
                            } else {
                                UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                            }
                            if (TextUtils.isEmpty(user.getCrowdEndDate())) {
                                UserMessage.getInstance().setCrowdVIPEndDate("0");
                            } else {
                                UserMessage.getInstance().setCrowdVIPEndDate(user.getCrowdEndDate());
                            }
                            if (TextUtils.isEmpty(user.getIsCrowdVip())) {
                                // An empty isCrowdVip is stored as "3".
                                UserMessage.getInstance().setIsCrowdVip("3");
                            } else {
                                UserMessage.getInstance().setIsCrowdVip(user.getIsCrowdVip());
                            }
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    // Offers non-VIP users to publish now or to become VIP
    private void ShowPopWindowToVIP(final CircleShare cs, final int position) {
        // Full-screen popup shown at the bottom of mParentLayout; it takes focus and ignores
        // outside touches, so it closes only through its own buttons.
        View contentView = LayoutInflater.from(this).inflate(R.layout.show_popwindow_to_vip,
                null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.point_out_cha);
        TextView tvSubmit = (TextView) contentView
                .findViewById(R.id.point_out_to_submit);
        TextView tvToVip = (TextView) contentView
                .findViewById(R.id.point_out_to_vip);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A red-packet moment ("1") goes through the revise panel first; any other share
                // is submitted directly with the red-envelope fields still at the 0 set by
                // sendAgain.
                if ("1".equals(cs.getIsRedPacketMoment())) {
                    reviseRedEnvelope(position, cs);
                } else {
                    SubmitShareContent2Server(cs);
                }
            }
        });
        tvToVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(MyCircleListActivity2.this, VipActivity.class));
            }
        });
    }

    // Users with the default nickname have to change it before publishing
    private void isReviseName() {
        // Uses the platform AlertDialog. The extras tell ModifyUserInfoActivity to edit the name
        // for the circle flow and pass the current nickname; the negative button does nothing.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyCircleListActivity2.this);
        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
        builder.setMessage("\u4f60\u9700\u8981\u4fee\u6539\u6635\u79f0\u540e\u624d\u80fd\u53d1\u5206\u4eab\u5708");
        builder.setPositiveButton("\u7acb\u5373\u4fee\u6539", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MyCircleListActivity2.this, ModifyUserInfoActivity.class);
                intent.putExtra("type", "name");
                intent.putExtra("info_type", "circle");
                intent.putExtra("name", UserMessage.getInstance().GetNickName());
                MyCircleListActivity2.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("\u7a0d\u540e\u518d\u53bb", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Tells the user that today's free publishes are used up and offers VIP or a paid publish.
     */
    public void popNoticePayPublishDialog(final Context context, final CircleShare cs, final int position) {
        // Reuses the layout_version_info layout: its list is hidden and its buttons are relabelled
        // for this notice.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_version_info, null);
        ListView listView = (ListView) contentView.findViewById(R.id.version_info_list);
        TextView tvVersionName = (TextView) contentView.findViewById(R.id.version_info_name);
        TextView tvVersionContent = (TextView) contentView.findViewById(R.id.version_info_content);
        TextView tvNow = (TextView) contentView.findViewById(R.id.version_info_now);
        TextView tvEditOrWait = (TextView) contentView.findViewById(R.id.version_info_edit);
        ImageView cha = (ImageView) contentView.findViewById(R.id.point_out_cha);
        TextView Iknow = (TextView) contentView.findViewById(R.id.i_know);
        tvVersionName.setText("\u6e29\u99a8\u63d0\u793a");
        tvVersionContent.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tvNow.setText("\u53bb\u5145\u503cVIP");
        tvEditOrWait.setText("\u4ed8\u8d39\u53d1\u5e03");
        Iknow.setText("\u660e\u65e5\u518d\u6765");
        alertDialog.setCanceledOnTouchOutside(false);
        // A fee that cannot be parsed counts as 0, which hides the paid option in the texts below.
        double pubAmount = 0.00;
        try {
            pubAmount = Double.parseDouble(UserMessage.getInstance().getPubAmount());
        } catch (Exception e) {

        }
        // VIPs only get the close icon and the Iknow button. Non-VIPs get one of four texts chosen
        // by whether the VIP extra count is 0 and whether the fee is above 0; with an extra of 2
        // and a fee of 1.0, the text names both numbers.
        if (UserMessage.getInstance().isVIP()) {
            tvVersionContent.setText("\u60a8\u4eca\u65e5\u53d1\u5708\u6b21\u6570\u5df2\u7528\u5b8c");
            cha.setVisibility(View.VISIBLE);
            Iknow.setVisibility(View.VISIBLE);
            tvNow.setVisibility(View.GONE);
            tvEditOrWait.setVisibility(View.GONE);
        } else {
            if (UserMessage.getInstance().getVipPublishCircleNum() == 0) {
                if (pubAmount <= 0) {
                    tvVersionContent.setText("\u60a8\u597d\uff0c\u60a8\u4eca\u65e5\u514d\u8d39\u53d1\u5e03\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u5f00\u901aVIP\u6bcf\u65e5\u53ef\u53d1\u5e03\u66f4\u591a\u4fe1\u606f");
                } else {
                    tvVersionContent.setText("\u60a8\u597d\uff0c\u60a8\u4eca\u65e5\u514d\u8d39\u53d1\u5e03\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u5f00\u901aVIP\u6bcf\u65e5\u53ef\u53d1\u5e03\u66f4\u591a\u4fe1\u606f\uff0c\u6216\u4ed8\u8d39\u53d1\u5e03\uff08\u6bcf\u6761 + " + pubAmount + "\u5143\uff09");
                }
            } else {
                if (pubAmount <= 0) {
                    tvVersionContent.setText("\u60a8\u597d\uff0c\u60a8\u4eca\u65e5\u514d\u8d39\u53d1\u5e03\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u5f00\u901aVIP\u6bcf\u65e5\u589e\u52a0" + UserMessage.getInstance().getVipPublishCircleNum() + "\u6b21\u53d1\u5e03\u673a\u4f1a");
                } else {
                    tvVersionContent.setText("\u60a8\u597d\uff0c\u60a8\u4eca\u65e5\u514d\u8d39\u53d1\u5e03\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u5f00\u901aVIP\u6bcf\u65e5\u589e\u52a0" + UserMessage.getInstance().getVipPublishCircleNum() + "\u6b21\u53d1\u5e03\u673a\u4f1a\uff0c\u6216\u4ed8\u8d39\u53d1\u5e03\uff08\u6bcf\u6761 + " + pubAmount + "\u5143\uff09");
                }
            }
            // Overrides the label set earlier: with no fee, the paid-publish button gets a
            // different label and its click only closes the dialog.
            if (pubAmount <= 0) {
                tvEditOrWait.setText("\u660e\u65e5\u518d\u6765");
            } else {
                tvEditOrWait.setText("\u4ed8\u8d39\u53d1\u5e03");
            }
            cha.setVisibility(View.VISIBLE);
            Iknow.setVisibility(View.GONE);
            tvNow.setVisibility(View.VISIBLE);
            tvEditOrWait.setVisibility(View.VISIBLE);
        }
        cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                context.startActivity(new Intent(context, VipActivity.class));
            }
        });
        tvEditOrWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The fee is read again at click time; only a positive fee continues to the resend
                // confirmation.
                double pubAmount = 0.00;
                try {
                    pubAmount = Double.parseDouble(UserMessage.getInstance().getPubAmount());
                } catch (Exception e) {

                }
                if (pubAmount > 0) {
                    alertDialogToSendAgain(cs, position);
                }
            }
        });
        Iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(contentView);
        alertDialog.show();
    }

    // Confirms publishing the moment again
    public void alertDialogToSendAgain(CircleShare cs, int position) {
        // A null share does nothing. After confirmation, non-VIPs pass through the VIP popup,
        // which can lead on to the revise panel; VIPs submit at once without the popup or the
        // revise panel.
        if (cs != null) {
            CircleShare finalCs = cs;
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("\u53cb\u60c5\u63d0\u793a\uff01");
            builder.setMessage("\u4eb2\uff0c\u662f\u5426\u786e\u5b9a\u518d\u6b21\u53d1\u5e03\uff1f");
            builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!UserMessage.getInstance().isVIP()) {
                        ShowPopWindowToVIP(finalCs, position);
                    } else {
                        SubmitShareContent2Server(finalCs);
                    }
                }
            });
            builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();
        }
    }
}
