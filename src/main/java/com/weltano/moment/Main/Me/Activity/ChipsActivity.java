/*
 * Shows the crowdfunding VIP purchase screen: the user's VIP end date, a grid of price options
 * with a per-round sales limit, and a numbered list of VIP privileges fetched from the server.
 * ChipsController supplies the price list and the purchase-eligibility answer through listener
 * callbacks. LoadSignCalenderController supplies share content, which is kept in shareSign. A
 * purchase is a two-step flow. The buy button first records the selected option's price, duration,
 * stock and id, and asks whether the user may buy it; a positive answer opens BuyChipsVipActivity.
 * A main-thread event with code 80923 later refreshes the end date, reloads prices and, if share
 * content arrived, shows a follow-up popup.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.TimeUtils;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Me.Adapter.ChipsVipPriceAdapter;
import com.weltano.moment.Main.Me.Controller.ChipsController;
import com.weltano.moment.Main.Me.Controller.ChipsShareToOthersDialog;
import com.weltano.moment.Main.Me.Controller.LoadSignCalenderController;
import com.weltano.moment.Main.Me.model.Sign;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChipsActivity extends AppCompatActivity implements View.OnClickListener, LoadSignCalenderController.LoadSignCalenderControllerListener, ChipsController.ChipsControllerListener, ChipsVipPriceAdapter.ChipsVipAdapterCallBack {

    private TextView mTvTitle;
    private LinearLayout mLlVipContent;
    private TextView mTvVipSpareDay;
    private TextView mTvVipEndTime;
    private LinearLayout mLlVipPrerogative;
    private LinearLayout mLlVipPrerogativeInfo;
    /**
     * Grid of price options; its adapter is rebuilt on each price-list load.
     */
    private MyGridView recyclerView;
    private ChipsVipPriceAdapter mAdapter;
    /**
     * Backing list shared with the adapter by reference; onClick indexes it with the same
     * positions as the adapter's isSelect flags.
     */
    private List<Extension> mData;
    private TextView mTvGoBuyVip;
    private LoadingDialog loadingDialog;
    private ChipsController controller;
    private LoadSignCalenderController calenderController;
    private ScrollView scrollView;
    /**
     * Filled from the selected option only when the buy button is pressed, then read by
     * onLoadAllowBuyVipSuccess. It stays null until the first press and keeps the last value
     * afterwards.
     */
    private String price = null;
    private String time = null;
    private TextView mTvLimitNum;
    private TextView mTvRemainNum;
    /**
     * Remaining stock of the last option taken at a buy press; zero or less blocks the purchase
     * request.
     */
    private int leftNum = 0;
    private LinearLayout mLlLimitNum;
    private LinearLayout ll_parent;
    /**
     * Id of the option sent to the eligibility check.
     */
    private String crowdId = "";
    /**
     * Share content from the calendar controller; while it is null, the post-purchase popup is
     * never shown.
     */
    private Sign shareSign;

    /**
     * The controllers are created here, before onCreate, so their listeners can be attached there
     * before any request starts.
     */
    public ChipsActivity() {
        mData = new ArrayList<>();
        controller = new ChipsController();
        calenderController = new LoadSignCalenderController();
    }

    /**
     * Order matters here: views are bound before either controller is started because every
     * callback writes to them, and each listener is attached before its controller's request is
     * issued. The EventBus registration made here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chips);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        EventManager.register(this);
        initViews();
        initListener();
        controller.getVipInfo(ChipsActivity.this);
        getVipPrerogative();
        calenderController.setLoadSignCalenderControllerListener(this);
        calenderController.loadShareContent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mLlVipContent = (LinearLayout) findViewById(R.id.vip_content);
        mTvVipSpareDay = (TextView) findViewById(R.id.vip_spare_day);
        mTvVipEndTime = (TextView) findViewById(R.id.vip_end_time);
        mLlVipPrerogative = (LinearLayout) findViewById(R.id.vip_prerogative_layout);
        mLlVipPrerogativeInfo = (LinearLayout) findViewById(R.id.vip_prerogative_info_layout);
        recyclerView = (MyGridView) findViewById(R.id.recyclerView);
        mTvGoBuyVip = (TextView) findViewById(R.id.go_buy_vip);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mTvLimitNum = (TextView) findViewById(R.id.limit_num);
        mTvRemainNum = (TextView) findViewById(R.id.remain_num);
        mLlLimitNum = (LinearLayout) findViewById(R.id.layout_limit_num);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

        mTvTitle.setText("购买众筹vip");

        // The status codes "3" and "2" get fixed messages (not opened, expired). Any other value
        // assumes getCrowdVIPEndDate holds epoch milliseconds as a decimal string, formatted as
        // yyyy-MM-dd; a non-numeric value would make Long.parseLong throw.
        if ("3".equals(UserMessage.getInstance().getIsCrowdVip())) {
            mTvVipEndTime.setText("尚未开通vip");
        } else if ("2".equals(UserMessage.getInstance().getIsCrowdVip())) {
            mTvVipEndTime.setText("众筹vip已过期");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mTvVipEndTime.setText("结束时间：" + TimeUtils.millis2String(Long.parseLong(UserMessage.getInstance().getCrowdVIPEndDate()), sdf));
        }
    }

    /**
     * Only the price controller's listener is attached here; the calendar controller's listener is
     * set in onCreate.
     */
    private void initListener() {
        controller.setChipsControllerListener(this);
    }

    /**
     * Replaces the price list and builds a fresh adapter over it. The content and buy button stay
     * hidden until this first success. The limit row reflects the first entry until selected()
     * reports another, so tempList must not be empty.
     */
    @Override
    public void onLoadVipPriceList(List<Extension> tempList) {
        mData.clear();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mData.addAll(tempList);
        mAdapter = new ChipsVipPriceAdapter(this, mData, this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        scrollView.setVisibility(View.VISIBLE);
        mTvGoBuyVip.setVisibility(View.VISIBLE);

        // An empty max number means the option is unlimited and the limit row is hidden. Otherwise
        // a stock of zero or less shows the sold-out text and the darker button background;
        // positive stock sets the remaining text but keeps it hidden.
        if (!TextUtils.isEmpty(mData.get(0).getMaxNum())) {
            mLlLimitNum.setVisibility(View.VISIBLE);
            mTvLimitNum.setText("本轮限" + mData.get(0).getMaxNum() + "个");
            if (mData.get(0).getLeftNum() <= 0) {
                mTvRemainNum.setText("（售罄）");
                mTvRemainNum.setVisibility(View.VISIBLE);
                mTvGoBuyVip.setBackground(getResources().getDrawable(R.drawable.dark_blue_corners));
            } else {
                mTvRemainNum.setText("（剩" + mData.get(0).getLeftNum() + "）");
                mTvRemainNum.setVisibility(View.GONE);
                mTvGoBuyVip.setBackground(getResources().getDrawable(R.drawable.blue_corners));
            }
        } else {
            mLlLimitNum.setVisibility(View.GONE);
        }
    }

    /**
     * Answer to the eligibility check started by the buy button; price and time still hold the
     * option chosen at that press. The extra keys "amont" and "day" must stay in step with
     * whatever reads them in BuyChipsVipActivity.
     */
    @Override
    public void onLoadAllowBuyVipSuccess(boolean code) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (code) {
            Intent intent = new Intent(this, BuyChipsVipActivity.class);
            intent.putExtra("amont", price);
            intent.putExtra("day", time);
            startActivity(intent);
        } else {
            WarnMessage.ShowMessage(getApplicationContext(), "您不能再购买此价格的VIP了");
        }
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, empty_msg);
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, error_msg);
    }

    /**
     * Posts to the privilege endpoint and expects a Result whose data field is a JSON array of
     * strings. Each string becomes a row numbered from 1 ("1. ", "2. ", ...) and is appended to
     * the info container without clearing it. The section is hidden when the array is empty. A
     * non-200 code or empty data changes nothing, and any parse exception is caught, which leaves
     * the section as it was.
     */
    public void getVipPrerogative() {
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getCrowdPrivilegeInfo, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        try {
                            JSONArray jsonArray = JSON.parseArray(response.getData());
                            if (jsonArray.isEmpty()) {
                                mLlVipPrerogative.setVisibility(View.GONE);
                            } else {
                                mLlVipPrerogative.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < jsonArray.size(); i++) {
                                View inflate = LayoutInflater.from(ChipsActivity.this).inflate(R.layout.item_vip_prerogative, null);
                                TextView numTv = (TextView) inflate.findViewById(R.id.vip_prerogative_num_tv);
                                TextView contentTv = (TextView) inflate.findViewById(R.id.vip_prerogative_tv);
                                numTv.setText((i + 1) + ". ");
                                contentTv.setText(jsonArray.getString(i));
                                mLlVipPrerogativeInfo.addView(inflate);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(ChipsActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Adapter callback for a tapped option. It repeats the limit and stock display rules of
     * onLoadVipPriceList for that one option, so a change to those rules must be made in both
     * places.
     */
    @Override
    public void selected(int position, Extension extension) {
        if (!TextUtils.isEmpty(extension.getMaxNum())) {
            mLlLimitNum.setVisibility(View.VISIBLE);
            mTvLimitNum.setText("本轮限" + extension.getMaxNum() + "个");
            if (extension.getLeftNum() <= 0) {
                mTvRemainNum.setText("（售罄）");
                mTvRemainNum.setVisibility(View.VISIBLE);
                mTvGoBuyVip.setBackground(getResources().getDrawable(R.drawable.dark_blue_corners));
            } else {
                mTvRemainNum.setText("（剩" + extension.getLeftNum() + "）");
                mTvRemainNum.setVisibility(View.GONE);
                mTvGoBuyVip.setBackground(getResources().getDrawable(R.drawable.blue_corners));
            }
        } else {
            mLlLimitNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vip_content:
                Intent intent = new Intent(ChipsActivity.this, ChipsContentListActivity.class);
                startActivity(intent);
                break;
            // Without an adapter, no price list has loaded yet. Otherwise the loop scans every
            // selection flag, and the last selected index wins. If nothing is selected, the values
            // from an earlier press remain.
            case R.id.go_buy_vip:
                if (mAdapter == null) {
                    WarnMessage.ShowMessage(getApplicationContext(), "无VIP价格信息");
                } else {
                    for (int i = 0; i < mAdapter.isSelect.size(); i++) {
                        if (mAdapter.isSelect.get(i)) {
                            price = mData.get(i).getVipPrice();
                            time = mData.get(i).getVipDuration();
                            leftNum = mData.get(i).getLeftNum();
                            crowdId = mData.get(i).getVipId();
                        }
                    }
                    // Nothing happens when no price or duration has been captured.
                    if (TextUtils.isEmpty(price) || TextUtils.isEmpty(time) || price == null || time == null) {

                    } else {
                        if (leftNum <= 0) {
                            WarnMessage.ShowMessage(getApplicationContext(), "此众筹VIP已售罄");
                        } else {
                            // A new dialog replaces the reference so that the eligibility callback
                            // dismisses this one.
                            loadingDialog = new LoadingDialog(ChipsActivity.this, "正在获取购买信息");
                            loadingDialog.show();
                            controller.getIsCanBuyCrowdVip(getApplicationContext(), crowdId);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Delivered on the main thread because it updates views. For code 80923, it reapplies the same
     * end-date rules as initViews from the current UserMessage state. It shows the share popup
     * only once share content has loaded, then reloads the price list so that limits and stock are
     * current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 80923:
                if ("3".equals(UserMessage.getInstance().getIsCrowdVip())) {
                    mTvVipEndTime.setText("尚未开通vip");
                } else if ("2".equals(UserMessage.getInstance().getIsCrowdVip())) {
                    mTvVipEndTime.setText("众筹vip已过期");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    mTvVipEndTime.setText("结束时间：" + TimeUtils.millis2String(Long.parseLong(UserMessage.getInstance().getCrowdVIPEndDate()), sdf));
                }

                if (shareSign != null) {
                    showPop();
                }

                controller.getVipInfo(ChipsActivity.this);
                break;
        }
    }

    /**
     * Builds a full-screen popup only when the share content carries a non-empty alert list; each
     * alert becomes a numbered row, as in the privilege list. The close control only dismisses.
     * The second button dismisses, opens AllTheChipsActivity and finishes this screen. The share
     * button dismisses and opens the share dialog with the same shareSign.
     */
    private void showPop() {
        JSONArray alertCon = shareSign.getAlertCon();
        if (alertCon != null && !alertCon.isEmpty()) {
            final View view = LayoutInflater.from(this).inflate(R.layout.pop_finished_buy_chips_vip, null);
            ImageView point_out_cha = (ImageView) view.findViewById(R.id.point_out_cha);
            TextView point_out__to_know = (TextView) view.findViewById(R.id.point_out__to_know);
            TextView point_out_to_share = (TextView) view.findViewById(R.id.point_out_to_share);
            LinearLayout add_view_layout = (LinearLayout) view.findViewById(R.id.add_view_layout);

            for (int i = 0; i < alertCon.size(); i++) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.item_vip_prerogative, null);
                TextView numTv = (TextView) inflate.findViewById(R.id.vip_prerogative_num_tv);
                TextView contentTv = (TextView) inflate.findViewById(R.id.vip_prerogative_tv);
                numTv.setText((i + 1) + ". ");
                contentTv.setText(alertCon.getString(i));
                add_view_layout.addView(inflate);
            }
            final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pop.setFocusable(true);
            pop.setOutsideTouchable(false);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

            point_out_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();
                }
            });

            point_out__to_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();


                    Intent intent = new Intent(ChipsActivity.this, AllTheChipsActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            point_out_to_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();
                        ChipsShareToOthersDialog.getInstance()
                                .showShareToOthersDialog(ChipsActivity.this, ll_parent, shareSign);
                }
            });
        }
    }

    /**
     * The calendar controller's sign-in and sign-share callbacks have no use on this screen and
     * are left empty; only the buy-VIP share result is kept.
     */
    @Override
    public void OnLoadDataSuccess(Sign signData) {

    }

    @Override
    public void OnSignInSuccess(Sign signData) {

    }

    @Override
    public void OnLoadDataFail(String err_msg) {

    }

    @Override
    public void OnLoadDataIsEmpty(String empty_msg) {

    }

    /**
     * Stores the share content that gates showPop; a failed load leaves the field null, so no
     * popup appears.
     */
    @Override
    public void OnLoadBuyVipShareDataSuccess(Sign shareSign) {
        this.shareSign = shareSign;
    }

    @Override
    public void OnLoadBuyVipShareDataFail(String err_msg) {

    }

    @Override
    public void OnLoadSignShareDataSuccess(Sign shareSign) {

    }

    @Override
    public void OnLoadSignShareDataFail(String err_msg) {

    }
}
