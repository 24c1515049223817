/*
 * Shows the red-diamond membership page and keeps the user's stored membership state current.
 * onCreate builds the views, shows a loading dialog and posts one request whose reply fills the
 * remaining days, the end date, a numbered privilege list and a two-column price grid through
 * updateUI. The buy button reads the selected grid row from the adapter's isSelect flags, using
 * the same index in mData, and passes its price and duration to BuyRedDiamondActivity. The
 * activity is registered with EventBus while alive, and event 823 triggers two further requests
 * that refresh the dates on screen and write VIP, real-name, wallet and renewal flags into the
 * UserMessage singleton.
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
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Me.Adapter.RedDiamondPriceAdapter;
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

/**
 * The loadingDialog, mData and mAdapter fields are shared by the view setup, the network callbacks
 * and the click handler, so their setup order matters.
 */
public class RedDiamondActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Hidden by both callbacks of the first request, and shown again only when updateUI gets a
     * non-null RedPackage, so a failed load leaves the content area hidden.
     */
    private ScrollView scrollViewContainer;

    private TextView mTvTitle;
    private TextView mTvSpareTime;
    private TextView mTvEndTime;


    private LinearLayout vip_prerogative_layout;
    private LinearLayout vip_prerogative_info_layout;

    private RecyclerView mRecyclerView;

    /**
     * Stays null until updateUI finds at least one price row; onClick relies on this null to show
     * the no-price message.
     */
    private RedDiamondPriceAdapter mAdapter;

    //loading
    private LoadingDialog loadingDialog;

    //红包钻
    private List<RedPackage> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before getRedDiamondInfo, because the request callback uses
        // loadingDialog and scrollViewContainer. Registering before any request lets event 823
        // arrive as soon as the page exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_diamond);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        EventManager.register(this);
        initViews();
        getRedDiamondInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventManager.unregister(this);
    }

    private void initViews() {

        // The dialog is shown before the first request starts and is dismissed by that request's
        // Success or Fail callback.
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();

        scrollViewContainer=(ScrollView)findViewById(R.id.vip_scrollView);

        vip_prerogative_layout = (LinearLayout) findViewById(R.id.vip_prerogative_layout);
        vip_prerogative_info_layout = (LinearLayout) findViewById(R.id.vip_prerogative_info_layout);

        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("开通红包钻");

        mTvSpareTime = (TextView) findViewById(R.id.vip_spare_day);
        mTvEndTime = (TextView) findViewById(R.id.vip_end_time);

        mRecyclerView = (RecyclerView) findViewById(R.id.vip_price_grid_view);
        // Two columns, so for example four price plans fill two rows.
        GridLayoutManager manager = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(manager);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
    }


    /**
     * 获取红包钻信息
     */
    private void getRedDiamondInfo(){
        // The reply is parsed as a Result envelope; only code 200 with a non-empty data string is
        // parsed further into RedPackage. A non-200 reply shows the server message, or a fixed
        // failure text when that message is empty.
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getDiamondInfo, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                scrollViewContainer.setVisibility(View.GONE);
                Result result0 = JSON.parseObject(result,Result.class);
                if(200==result0.getCode()){
                    if(TextUtils.isEmpty(result0.getData())){
                        WarnMessage.ShowMessage(RedDiamondActivity.this,"获取红包钻信息失败");
                    }else{
                        RedPackage info = JSON.parseObject(result0.getData(),RedPackage.class);
                        if(info==null){
                            WarnMessage.ShowMessage(RedDiamondActivity.this,"获取红包钻信息失败");
                        }else{
                            updateUI(info);
                        }
                    }
                }else{
                    if(TextUtils.isEmpty(result0.getMsg())){
                        WarnMessage.ShowMessage(RedDiamondActivity.this,"获取红包钻信息失败");
                    }else{
                        WarnMessage.ShowMessage(RedDiamondActivity.this,result0.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                scrollViewContainer.setVisibility(View.GONE);
                WarnMessage.ShowMessage(RedDiamondActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * The expiry date is read as epoch milliseconds in text form. "0", an empty expiry or an empty
     * system date all fall back to "0天" with the end-date line hidden. Each block has its own try,
     * so a bad date does not stop the privilege list or the prices from loading.
     */
    private void updateUI(RedPackage info){
        if(info!=null){
            scrollViewContainer.setVisibility(View.VISIBLE);
            //剩余时间
            if(!"0".equals(info.getExpireDate())&&!TextUtils.isEmpty(info.getExpireDate())&&!TextUtils.isEmpty(info.getSysDate())){
                try{
                    mTvSpareTime.setText(TimeUtil.getDiffDay(info.getSysDate(),info.getExpireDate()));
                    mTvEndTime.setVisibility(View.VISIBLE);
                    SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
                    // For example an expiry of "1700000000000" is parsed as a long and formatted
                    // as a year-month-day date; a non-numeric value throws and takes the catch
                    // branch below.
                    mTvEndTime.setText("结束时间："+ TimeUtils.millis2String(Long.parseLong(info.getExpireDate()),format));
                }catch (Exception e){
                    mTvSpareTime.setText("0天");
                    mTvEndTime.setVisibility(View.GONE);
                    mTvEndTime.setText("0");
                }
            }else{
                mTvSpareTime.setText("0天");
                mTvEndTime.setVisibility(View.GONE);
                mTvEndTime.setText("0");
            }

            //显示特权
            try{
                // The msg field is expected to hold a JSON array of privilege strings. Each one
                // becomes an inflated row numbered from 1, such as "1. " and "2. ". If parsing
                // throws, the privilege section is hidden; an empty or null array leaves its
                // visibility as the layout sets it.
                JSONArray roleRight = JSON.parseArray(info.getMsg());
                if(roleRight!=null&&!roleRight.isEmpty()){
                    vip_prerogative_layout.setVisibility(View.VISIBLE);
                    for(int i =0;i<roleRight.size();i++){
                        View view = LayoutInflater.from(this).inflate(R.layout.item_vip_prerogative, null);
                        TextView tv0 = (TextView) view.findViewById(R.id.vip_prerogative_num_tv);
                        TextView tv1 = (TextView) view.findViewById(R.id.vip_prerogative_tv);
                        tv0.setText((i+1)+". ");
                        tv1.setText(roleRight.getString(i));
                        vip_prerogative_info_layout.addView(view);
                    }
                }
            }catch (Exception e){
                vip_prerogative_layout.setVisibility(View.GONE);
            }
            //显示价格
            try{
                // Each price entry is turned back into text and parsed as its own RedPackage, so
                // its price and duration can be read by index in onClick. An empty or missing
                // table leaves mAdapter null.
                JSONArray priceTab = info.getPriceTab();
                if(priceTab==null||priceTab.isEmpty()){

                }else{
                    for(int i = 0;i<priceTab.size();i++){
                        JSONObject obj = priceTab.getJSONObject(i);
                        RedPackage vip = JSON.parseObject(obj.toString(),RedPackage.class);
                        mData.add(vip);
                        mAdapter = new RedDiamondPriceAdapter(this,mData);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                }
            }catch (Exception e){

            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id: back closes the page, vip_content opens the detail page, buy_vip
        // starts a purchase, and any other id is ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vip_content:
                Intent intent = new Intent(RedDiamondActivity.this,RedDiamondContentActivity.class);
                startActivity(intent);
                break;
            case R.id.buy_vip:
                String amont = null;
                String day = null;
                if(mAdapter==null){
                    WarnMessage.ShowMessage(getApplicationContext(),"无红包钻价格信息");
                }else{
                    // Keeps the last selected index. If no flag is true, amont and day stay null
                    // and are still put into the intent.
                    for(int i = 0;i<mAdapter.isSelect.size();i++){
                        if(mAdapter.isSelect.get(i)){
                            amont = mData.get(i).getPrice();
                            day = mData.get(i).getDuration();
                        }
                    }
                    Intent intent2 = new Intent(RedDiamondActivity.this,BuyRedDiamondActivity.class);
                    intent2.putExtra("amont",amont);
                    intent2.putExtra("day",day);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {

        // Any event code other than 823 is ignored.
        switch (event.what){
            //红包钻开通或续费成功
            case 823:
                // Both requests are started together and their replies are handled independently,
                // in whatever order they arrive.
                getUserSomeInfo(false);
                getUserRedDiamondInfo(false);
                break;
            default:
                break;
        }
    }


    /**
     * Replaces loadingDialog with a new one and shows it; the boolean does not affect the dialog.
     * When called with false, any Success reply, even an empty or non-200 one, starts the same
     * request once more with true. That second call does not repeat, so each event leads to at
     * most two fetches.
     */
    private void getUserRedDiamondInfo(boolean isLoading){
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getMyDiamond, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result result0 = JSON.parseObject(result,Result.class);
                if(200==result0.getCode()){
                    if(TextUtils.isEmpty(result0.getData())){
                        return;
                    }else{
                        RedPackage info = JSON.parseObject(result0.getData(),RedPackage.class);
                            //剩余时间
                            if(!"0".equals(info.getExpireDate())&&!TextUtils.isEmpty(info.getExpireDate())&&!TextUtils.isEmpty(info.getSysDate())){
                                try{
                                    mTvSpareTime.setText(TimeUtil.getDiffDay(info.getSysDate(),info.getExpireDate()));
                                    mTvEndTime.setVisibility(View.VISIBLE);
                                    SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
                                    mTvEndTime.setText("结束时间："+ TimeUtils.millis2String(Long.parseLong(info.getExpireDate()),format));
                                }catch (Exception e){
                                    mTvSpareTime.setText("0天");
                                    mTvEndTime.setVisibility(View.GONE);
                                    mTvEndTime.setText("0");
                                }

                                //是否提示红包钻续费
                                try{
                                    // 30*60*1000 is 1,800,000 ms, or 30 minutes. With a system
                                    // date of 1,000,000 and an expiry of 2,000,000 the gap is
                                    // 1,000,000, which is below the limit, so the red-diamond flag
                                    // is set to false. A gap of 1,800,000 or more sets it to true,
                                    // and any parse failure sets it to false.
                                    if((Long.parseLong(info.getExpireDate())-Long.parseLong(info.getSysDate()))<30*60*1000){
                                        UserMessage.getInstance().setRedDiamond(false);
                                    }else{
                                        UserMessage.getInstance().setRedDiamond(true);
                                    }
                                }catch (Exception e){
                                    UserMessage.getInstance().setRedDiamond(false);
                                }
                            }else{
                                mTvSpareTime.setText("0天");
                                mTvEndTime.setVisibility(View.GONE);
                                mTvEndTime.setText("0");
                                UserMessage.getInstance().setRedDiamond(false);
                            }
                    }
                }
                if(!isLoading){
                    getUserRedDiamondInfo(true);
                }
            }

            @Override
            public void Fail(String error_message) {
                // A failure only closes the dialog. Neither the screen nor the stored flags are
                // touched, and no second request is made.
                loadingDialog.dismiss();
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Writes only to the UserMessage singleton and changes no views. Like getUserRedDiamondInfo, a
     * Success reply with false starts one more request with true.
     */
    private void getUserSomeInfo(boolean isLoading){
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserSomeInfo, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result result0 = JSON.parseObject(result,Result.class);
                if(200==result0.getCode()){
                    if(TextUtils.isEmpty(result0.getData())){
                        return;
                    }else{
                        UserBean user = JSON.parseObject(result0.getData(),UserBean.class);
                        if(user==null){
                            return;
                        }else{
                            // An empty isVip resets the VIP fields.
                            if(TextUtils.isEmpty(user.getIsVip())){
                                UserMessage.getInstance().setVIP("0");
                                UserMessage.getInstance().setVIPEndDate("0");
                                UserMessage.getInstance().setVIPStartDate("0");
                            }else{
                                // Only the exact value "1" keeps the server's start and end dates.
                                // Any other non-empty value is stored as non-VIP with both dates
                                // set to "0".
                                if("1".equals(user.getIsVip())){
                                    UserMessage.getInstance().setVIP("1");
                                    UserMessage.getInstance().setVIPEndDate(user.getEndDate());
                                    UserMessage.getInstance().setVIPStartDate(user.getStartDate());
                                }else{
                                    UserMessage.getInstance().setVIP("0");
                                    UserMessage.getInstance().setVIPEndDate("0");
                                    UserMessage.getInstance().setVIPStartDate("0");
                                }
                            }

                            // The raw status is stored unchanged as the real-name status, while
                            // the real-name flag becomes "1" only for status "2". A null or other
                            // status leaves the flag at "0".
                            String isRealName = "0";
                            String realNameReason = user.getStatus();
                            if("2".equals(user.getStatus())){ //审核通过
                                isRealName = "1";
                            }
                            UserMessage.getInstance().setRealName(isRealName);
                            UserMessage.getInstance().setRealNameStatus(realNameReason);

                            // An empty balance is stored as "0", so the stored wallet balance is
                            // never set from an empty server value.
                            if(TextUtils.isEmpty(user.getNowMoney())){
                                UserMessage.getInstance().setWalletBalance("0");
                            }else{
                                UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                            }
                        }
                    }
                }
                if(!isLoading){
                    getUserSomeInfo(true);
                }
            }

            @Override
            public void Fail(String error_message) {
                // Unlike the red-diamond request, a failure here shows the error text to the user,
                // and no second request is made.
                WarnMessage.ShowMessage(getApplicationContext(),error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

}
