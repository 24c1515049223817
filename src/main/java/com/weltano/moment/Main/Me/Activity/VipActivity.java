/*
 * Shows the VIP upgrade screen. It fetches a price table into a two-column grid and a list of
 * privilege texts, and shows the remaining VIP days and end date from dates cached in the
 * UserMessage singleton. onCreate builds the views and then starts both requests, and each
 * request's callbacks dismiss the shared loading dialog and reveal the scroll view. Tapping the
 * buy button reads the selected price entry through the adapter and opens BuyVipActivity with its
 * price and duration. An event bus message whose what is 2 reloads the cached VIP dates, real-name
 * state, wallet balance and usage limits from the server, and redraws the date labels.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Me.Adapter.VipPriceAdapter;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.DividerGridItemDecoration;
import com.weltano.moment.View.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends AppCompatActivity implements View.OnClickListener {
    private ScrollView scrollViewContainer;
    private LinearLayout vip_prerogative_layout;
    private LinearLayout vip_prerogative_info_layout;

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private VipPriceAdapter mAdapter;
    private TextView mTvSpareTime;
    private TextView mTvEndTime;
    /**
     * Backing list for the price grid, filled by getVipInfo. Position i here matches position i of
     * the adapter's isSelect list, which onClick relies on to turn a selection into a price and
     * duration.
     */
    private List<Extension> mData = new ArrayList<>();


    /**
     * Created and shown in initViews. The callbacks of both getVipInfo and getVipPrerogative
     * dismiss it, so it closes as soon as the first of the two requests answers.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        // The layout supplies its own title text view, so the support action bar is hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Registration lets onEventMainThread receive PostEvent messages. It is paired with
        // unregister in onDestroy.
        EventManager.register(this);

        // initViews must run before the requests start: it shows the dialog and binds the text
        // views that showVipTime and the callbacks write to.
        initViews();
        getVipInfo();
        getVipPrerogative();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the bus would keep delivering events to a destroyed activity and
        // its detached views.
        EventManager.unregister(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        // Shown before the scroll view content is made visible. It stays up until a success or
        // failure callback of either request dismisses it.
        loadingDialog.show();
        scrollViewContainer = (ScrollView) findViewById(R.id.vip_scrollView);
        vip_prerogative_layout = (LinearLayout) findViewById(R.id.vip_prerogative_layout);
        vip_prerogative_info_layout = (LinearLayout) findViewById(R.id.vip_prerogative_info_layout);
        //标题栏
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("升级VIP");
        //VIP剩余天数
        mTvSpareTime = (TextView) findViewById(R.id.vip_spare_day);
        mTvEndTime = (TextView) findViewById(R.id.vip_end_time);
        // First render uses whatever VIP dates are already cached, before any reply from the
        // server.
        showVipTime();
        //VIP价格表
        mRecyclerView = (RecyclerView) findViewById(R.id.vip_price_grid_view);
        // Two columns per row. No adapter is attached here, so the grid stays empty until
        // getVipInfo succeeds.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
    }


    /**
     * 获取vip价格配置表
     */
    private void getVipInfo() {
        VolleyResult volleyResult = new VolleyResult(VipActivity.this,
                Urls.UserInfoUrl + Urls.getVipInfo,
                new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        // Both requests repeat this dismiss-and-reveal step, so the screen appears
                        // as soon as either one answers, whatever its outcome.
                        loadingDialog.dismiss();
                        scrollViewContainer.setVisibility(View.VISIBLE);
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            // A 200 reply with no data is reported as a failure to get the price
                            // table.
                            if (TextUtils.isEmpty(response.getData())) {
                                WarnMessage.ShowMessage(VipActivity.this, "获取vip价格表失败");
                            } else {

                                try {
                                    //处理view
                                    JSONArray array = JSON.parseArray(response.getData());
                                    if (array.isEmpty()) {
                                        WarnMessage.ShowMessage(VipActivity.this, "暂无vip价格表");
                                    } else {
                                        // Each element is turned back into JSON text and mapped to
                                        // an Extension. Items are appended to mData in server
                                        // order, which fixes their grid positions.
                                        for (int i = 0; i < array.size(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            Extension e = JSON.parseObject(obj.toString(), Extension.class);
                                            mData.add(e);
                                        }
                                        // mAdapter stays null until this line runs. onClick checks
                                        // for that to tell whether any prices were loaded.
                                        mAdapter = new VipPriceAdapter(VipActivity.this, mData);
                                        mRecyclerView.setAdapter(mAdapter);
                                    }
                                } catch (Exception e) {
                                    WarnMessage.ShowMessage(VipActivity.this, "暂无vip价格表");
                                }
                            }

                        } else {
                            // On a non-200 code the server's msg is shown when present, otherwise
                            // a generic failure text.
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(VipActivity.this, "获取vip价格表失败");
                            } else {
                                WarnMessage.ShowMessage(VipActivity.this, response.getMsg());
                            }
                        }


                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        scrollViewContainer.setVisibility(View.VISIBLE);
                        WarnMessage.ShowMessage(VipActivity.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }


    /**
     * 获取vip特权列表
     */
    private void getVipPrerogative() {

        VolleyResult volleyResult = new VolleyResult(VipActivity.this,
                Urls.UserInfoUrl + Urls.getVipPrivilege,
                new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        scrollViewContainer.setVisibility(View.VISIBLE);
                        Result response = JSON.parseObject(result, Result.class);
                        // Any non-200 code, an empty data field or a parse error leave the
                        // privilege section unchanged and show no message.
                        if (200 == response.getCode()) {
                            if (!TextUtils.isEmpty(response.getData())) {
                                try {
                                    //处理view
                                    JSONArray array = JSON.parseArray(response.getData());

                                    // An empty array hides the whole privilege section. Otherwise
                                    // it is shown and filled by the loop below.
                                    if (array.isEmpty()) {
                                        vip_prerogative_layout.setVisibility(View.GONE);
                                    } else {
                                        vip_prerogative_layout.setVisibility(View.VISIBLE);
                                    }


                                    // One row is inflated per array string and appended to the
                                    // info layout. Existing rows are not removed first.
                                    for (int i = 0; i < array.size(); i++) {

                                        View view = LayoutInflater.from(VipActivity.this).inflate(R.layout.item_vip_prerogative, null);

                                        TextView tvNum = (TextView) view.findViewById(R.id.vip_prerogative_num_tv);
                                        TextView textView = (TextView) view.findViewById(R.id.vip_prerogative_tv);
                                        // Numbers are 1-based: the first row reads "1. " and the
                                        // third reads "3. ".
                                        tvNum.setText(i + 1 + ". ");
                                        textView.setText(array.getString(i));

                                        vip_prerogative_info_layout.addView(view);
                                    }
                                } catch (Exception e) {

                                }
                            }

                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        // A network failure shows the error text but keeps the screen visible, so
                        // the price grid can still appear if the other request succeeds.
                        loadingDialog.dismiss();
                        scrollViewContainer.setVisibility(View.VISIBLE);
                        WarnMessage.ShowMessage(VipActivity.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vip_content://VIP特权内容
                Intent intent = new Intent(VipActivity.this, VIPContentActivity.class);
                startActivity(intent);
                break;
            case R.id.buy_vip:
                String price = null;
                String time = null;
                // A null adapter means getVipInfo produced no usable price list, so the purchase
                // screen is not opened.
                if (mAdapter == null) {
                    WarnMessage.ShowMessage(getApplicationContext(), "无VIP价格信息");
                    return;
                }
                //获取选中信息，开通VIP
                for (int i = 0; i < mAdapter.isSelect.size(); i++) {
                    if (mAdapter.isSelect.get(i)) {
                        price = mData.get(i).getVipPrice();
                        time = mData.get(i).getVipDuration();
                    }
                }
                // The price and duration travel as string extras under the keys "amont" and "day".
                Intent intent2 = new Intent(VipActivity.this, BuyVipActivity.class);
                intent2.putExtra("amont", price);
                intent2.putExtra("day", time);
                startActivity(intent2);
                break;
            default:
                break;

        }

    }

    /**
     * Delivered on the main thread, so the handler may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        // Only what 2 is handled. Every other event value falls through without effect.
        switch (event.what) {
            // The labels are rebuilt from the VIP dates cached at this moment. getUserSomeInfo
            // then refetches them and redraws these labels from the fresh dates.
            case 2:
                showVipTime();
                getUserSomeInfo(false);
                getUserLimitInfo();// 获取用户的次数限制信息
                break;
        }
    }

    /**
     * 获取用户的次数限制信息
     */
    private void getUserLimitInfo() {
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.CircleUrl + Urls.getUserLimitInfo2,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                            UserBean myCircleLimitTiemsInfo = JSON.parseObject(response.getData(), UserBean.class);
                            if (myCircleLimitTiemsInfo != null) {
                                //添加人脉已发送次数
                                UserMessage.getInstance().setAddChainAlreadySendTimes(myCircleLimitTiemsInfo.getPartnerRecommended());
                                UserMessage.getInstance().setAddChainMaxSendTimes(myCircleLimitTiemsInfo.getMaxPartnerRecommend());
                                UserMessage.getInstance().setAddChainNum(myCircleLimitTiemsInfo.getAddPartnerNum());
                                UserMessage.getInstance().setVipAddChainNum(myCircleLimitTiemsInfo.getVipAddPartnerNum());
                                //添加好友
                                UserMessage.getInstance().setAddFriendAlreadySendTimes(myCircleLimitTiemsInfo.getFriendRecommended());
                                UserMessage.getInstance().setAddFriendMaxSendTimes(myCircleLimitTiemsInfo.getMaxFriendRecommend());
                                UserMessage.getInstance().setAddFriendNum(myCircleLimitTiemsInfo.getAddFriendNum());
                                UserMessage.getInstance().setVipAddFriendNum(myCircleLimitTiemsInfo.getVipAddFriendNum());
                                //发布圈子
                                UserMessage.getInstance().setAlreadyPublishCircleTimes(myCircleLimitTiemsInfo.getMomentPublished());
                                UserMessage.getInstance().setPublishCircleMaxTimes(myCircleLimitTiemsInfo.getMaxMomentPublish());
                                UserMessage.getInstance().setPublishCircleNum(myCircleLimitTiemsInfo.getPublishMomentNum());
                                UserMessage.getInstance().setVipPublishCircleNum(myCircleLimitTiemsInfo.getVipPublishMomentNum());
                                UserMessage.getInstance().setPublishPeriod(myCircleLimitTiemsInfo.getPublishPeriod());
                                UserMessage.getInstance().setPubAmount(myCircleLimitTiemsInfo.getPubAmount());
                                // A minAmount that is missing or not numeric makes parseDouble
                                // throw, and the minimum red-envelope amount then falls back to
                                // 0.01.
                                try {
                                    UserMessage.getInstance().setPublishCircleMinRedEnvelopeMoney(Double.parseDouble(myCircleLimitTiemsInfo.getMinAmount()));
                                } catch (Exception e) {
                                    UserMessage.getInstance().setPublishCircleMinRedEnvelopeMoney(0.01);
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

    /**
     * 获取用户数信息
     */
    private void getUserSomeInfo(final boolean isLoading) {
        // A local dialog, so the callbacks of this request dismiss the one shown here and leave
        // the shared loadingDialog field alone.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.UserInfoUrl + Urls.getUserSomeInfo,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            if (TextUtils.isEmpty(response.getData())) {
                                return;
                            } else {
                                UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                                if (user == null) {
                                    return;
                                }

                                // An empty isVip is stored as non-VIP with both dates "0".
                                if (TextUtils.isEmpty(user.getIsVip())) {
                                    UserMessage.getInstance().setVIP("0");
                                    UserMessage.getInstance().setVIPEndDate("0");
                                    UserMessage.getInstance().setVIPStartDate("0");
                                } else {
                                    // Only the exact string "1" counts as VIP and keeps the
                                    // server's start and end dates. Any other non-empty value is
                                    // stored like non-VIP, with both dates set to "0".
                                    if ("1".equals(user.getIsVip())) {
                                        //vip
                                        UserMessage.getInstance().setVIP("1");
                                        UserMessage.getInstance().setVIPEndDate(user.getEndDate());
                                        UserMessage.getInstance().setVIPStartDate(user.getStartDate());
                                    } else {
                                        //非vip
                                        UserMessage.getInstance().setVIP("0");
                                        UserMessage.getInstance().setVIPEndDate("0");
                                        UserMessage.getInstance().setVIPStartDate("0");
                                    }
                                }
                                // Redraws the labels from the values just cached. For a non-VIP
                                // user both dates are "0", so showVipTime falls to its "0天"
                                // branch.
                                showVipTime();
                                //是否实名
                                String isRealName = "0";
                                String status = user.getStatus();
                                // Only status "2" counts as real-name verified, so the flag
                                // becomes "1". The raw status is still stored alongside it,
                                // whatever its value.
                                if ("2".equals(user.getStatus())) {
                                    isRealName = "1";
                                }
                                UserMessage.getInstance().setRealName(isRealName);
                                UserMessage.getInstance().setRealNameStatus(status);

                                //钱包余额
                                if (TextUtils.isEmpty(user.getNowMoney())) {
                                    UserMessage.getInstance().setWalletBalance("0");
                                } else {
                                    UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                                }
                            }

                        }

                        // With isLoading false the request runs once more with true, and true ends
                        // the chain, so at most two requests go out per call. The early returns
                        // above skip this. A non-200 code still reaches it.
                        if (!isLoading) {
                            getUserSomeInfo(true);
                        }
                    }

                    @Override
                    public void Fail(String error_message) {

                        // On failure only this request's local dialog is dismissed and the error
                        // is shown. The chained second request is not attempted.
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(getApplicationContext(), error_message);


                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Fills the remaining-days and end-date labels from the cached VIP dates. Either label falls
     * back to "0天" with the end date hidden when the dates are absent or unusable.
     */
    private void showVipTime() {
        // The labels are filled only when the start date is neither "0" nor empty and the end date
        // is not empty. A non-VIP user stored with start "0" fails the first test.
        if (!"0".equals(UserMessage.getInstance().getVIPStartDate()) && !"".equals(UserMessage.getInstance().getVIPEndDate()) &&
                !TextUtils.isEmpty(UserMessage.getInstance().getVIPStartDate()) && !TextUtils.isEmpty(UserMessage.getInstance().getVIPEndDate())) {
            try {
                // The remaining-days text is whatever TimeUtil.getDiffDay returns for the cached
                // start and end strings.
                mTvSpareTime.setText(TimeUtil.getDiffDay(UserMessage.getInstance().getVIPStartDate(), UserMessage.getInstance().getVIPEndDate()));
                mTvEndTime.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The end date is read as epoch milliseconds and formatted as yyyy-MM-dd. A
                // non-numeric end date makes parseLong throw a NumberFormatException, which leads
                // to the catch below.
                mTvEndTime.setText("结束时间：" + TimeUtils.millis2String(Long.parseLong(UserMessage.getInstance().getVIPEndDate()), sdf));
            } catch (Exception e) {
                // A failure while formatting resets both labels to the same state as the
                // missing-date branch.
                mTvSpareTime.setText("0天");
                mTvEndTime.setVisibility(View.GONE);
                mTvEndTime.setText("0");
            }
        } else {
            mTvSpareTime.setText("0天");
            mTvEndTime.setVisibility(View.GONE);
            mTvEndTime.setText("0");
        }
    }


}
