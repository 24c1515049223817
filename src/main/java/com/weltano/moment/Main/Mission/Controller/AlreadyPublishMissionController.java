/*
 * Fetches and changes the current user's published missions with Volley POST requests, and reports
 * each outcome to one registered listener, so a screen calls
 * setAlreadyPublishMissionControllerListener before any load or action. Responses are parsed with
 * fastjson into Result, and only code 200 counts as success. Otherwise the server message goes to
 * onLoadFail, or a fixed fallback text when that message is empty. Row positions passed in are
 * handed back unchanged so the caller can update the matching row. The add-count flow starts in a
 * popup that computes the cost and checks it against the wallet balance, then shows a loading
 * dialog that the request callbacks dismiss.
 */
package com.weltano.moment.Main.Mission.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.ShareInfoBean;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no list of its own. Each load builds a fresh list and hands it to the listener, so the
 * caller owns the data it displays.
 */
public class AlreadyPublishMissionController {

    /**
     * One receiver for all results. Callbacks read this field when the response arrives, so
     * replacing the listener mid-request sends that result to the new one.
     */
    private AlreadyPublishMissionControllerListener listener;
    public void setAlreadyPublishMissionControllerListener(AlreadyPublishMissionControllerListener listener){
        this.listener = listener;
    }
    /**
     * First-page request that sends the page size and an empty string as the mission cursor. It
     * ends in onLoadMissionList with the parsed beans, in onLoadDataIsEmpty when the data is blank
     * or an empty array, or in onLoadFail.
     */
    public void loadAlreadyPublishMissionList(Activity activity, int size){
        // Filled inside the callback, and final so the anonymous callback can reach it.
        final List<MissionBean> mData = new ArrayList<>();
        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.missionListBySelf, Params.getAlreadyPublishMissionList(size, ""), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // Any code other than 200 is a server-side failure, even though the HTTP request
                // itself succeeded.
                if(200 == response.getCode()){
                    if (TextUtils.isEmpty(response.getData())) {
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无已发布数据");
                        }
                    }else {
                        // Elements are parsed one by one into MissionBean, so list order matches
                        // the server's array order.
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array != null && !array.isEmpty()) {
                            for(int i = 0;i < array.size();i++){
                                JSONObject obj = array.getJSONObject(i);
                                MissionBean mb = JSON.parseObject(obj.toString(), MissionBean.class);
                                mData.add(mb);
                            }
                            if (listener != null) {
                                listener.onLoadMissionList(mData);
                            }
                        }else {
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无已发布数据");
                            }
                        }
                    }
                }else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("获取数据失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        // Uses the POST variant whose name ends in HttpBasic, unlike the single-mission requests
        // below, which use the plain variant.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Next-page request with the same flow as the first load, except that the cursor is the
     * mission number of mb and results go to onLoadMoreAlreadyPublishMissionList. Empty answers
     * and the failure fallback use different messages from the first load.
     */
    public void loadMoreAlreadyPublishMissionList(Activity activity, int size, MissionBean mb){
        final String missionNo = mb.getMissionNo();
        final List<MissionBean> mData = new ArrayList<>();
        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.missionListBySelf, Params.getAlreadyPublishMissionList(size, missionNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if(200 == response.getCode()){
                    if (TextUtils.isEmpty(response.getData())) {
                        if (listener != null) {
                            listener.onLoadDataIsEmpty("暂无更多数据");
                        }
                    }else {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array != null && !array.isEmpty()) {
                            for(int i = 0;i < array.size();i++){
                                JSONObject obj = array.getJSONObject(i);
                                MissionBean mb = JSON.parseObject(obj.toString(), MissionBean.class);
                                mData.add(mb);
                            }
                            if (listener != null) {
                                listener.onLoadMoreAlreadyPublishMissionList(mData);
                            }
                        }else {
                            if (listener != null) {
                                listener.onLoadDataIsEmpty("暂无更多数据");
                            }
                        }
                    }
                }else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("获取更多数据失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * Refreshes one row after a MissionEvent. A negative position or an empty mission number sends
     * no request at all.
     */
    public void updateIndexData(Context context, MissionEvent event){
        final int position = event.getPosition();
        if (position >= 0) {
            if (!TextUtils.isEmpty(event.getMissionNo())) {
                VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionInfo, Params.searchMissionInfo(event.getMissionNo()), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        // A non-200 code or empty data is ignored without a callback; only
                        // transport failures reach onLoadFail.
                        if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                            MissionBean mb = JSON.parseObject(response.getData(),MissionBean.class);
                            if (mb != null) {
                                listener.onUpdateIndexData(position, mb);
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        if (listener != null) {
                            listener.onLoadFail(error_message);
                        }
                    }
                });
                volleyResult.StartUsePostMethodToAchieveJsonObjectData();

            }
        }
    }
    /**
     * Same refresh as above, but it takes the row position and bean directly and has no guard on
     * either.
     */
    public void updateIndexData(Context context, final int position, MissionBean missionBean){
        final String missionNo = missionBean.getMissionNo();
        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.getMissionInfo, Params.searchMissionInfo(missionNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    MissionBean mb = JSON.parseObject(response.getData(),MissionBean.class);
                    if (mb != null) {
                        listener.onUpdateIndexData(position, mb);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Sends the mission number with the fixed status "6" to the block endpoint. On 200 the
     * original bean and position are returned unchanged, so the caller updates or removes the row
     * itself.
     */
    public void closeMission(Activity activity, final int position, final MissionBean missionBean){
        final String missionNo = missionBean.getMissionNo();
        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.blockMission, Params.closeMission(missionNo, "6"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if(200 == response.getCode()){
                    listener.onCloseMission(position, missionBean);
                }else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("操作失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }
    /**
     * Toggles between two statuses. A mission whose status is "5" is sent "3", and any other
     * status, including null, is sent "5".
     */
    public void stopMission(Activity activity, final int position, final MissionBean missionBean){
        final String missionNo = missionBean.getMissionNo();
        String status;
        if ("5".equals(missionBean.getStatus())) {
            status = "3";
        }else {
            status = "5";
        }
        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.blockMission, Params.closeMission(missionNo, status), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if(200 == response.getCode()){
                    // The bean passed back still holds its old status, so the listener must apply
                    // the change.
                    listener.onStopOrStartMission(position, missionBean);
                }else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("操作失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }
    /**
     * Requests share details for the mission and delivers a ShareInfoBean. A 200 response with
     * empty data calls no listener method.
     */
    public void shareToOthers(Activity activity, MissionBean missionBean){
        final String missionNo = missionBean.getMissionNo();
        VolleyResult volleyResult = new VolleyResult(activity, Urls.MissionUrl + Urls.getMissionShare, Params.getShareToOthers(missionNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if(200 == response.getCode()){
                    if (!TextUtils.isEmpty(response.getData())) {
                        ShareInfoBean share = JSON.parseObject(response.getData(), ShareInfoBean.class);
                        if (share == null) {
                            if (listener != null) {
                                listener.onLoadFail("获取数据失败");
                            }
                        } else {
                            listener.onShareToOthers(share);
                        }
                    }
                }else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("操作失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail(error_message);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }


    //-----------------------添加任务个数--------------------------
    private LoadingDialog loadingDialog;
    /**
     * Posts the mission number and the count string as typed; the response data is the updated
     * mission, delivered with the same position. Both callbacks dismiss the loadingDialog field
     * that showAddMissionNumPopWindow created. A transport failure reports a fixed message rather
     * than the error text.
     */
    public void addMissionNum(Context context, MissionBean missionBean, String number, final int position){
        VolleyResult volleyResult = new VolleyResult(context, Urls.MissionUrl + Urls.addMissionNum, Params.addMissionNum(missionBean.getMissionNo(), number), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The dialog is dismissed first, so it closes even if the parsing below throws.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Result response = JSON.parseObject(result, Result.class);
                if(200 == response.getCode()){
                    if (!TextUtils.isEmpty(response.getData())) {
                        MissionBean mission = JSON.parseObject(response.getData(), MissionBean.class);
                        if (mission != null) {
                            if (listener != null) {
                                listener.onAddMissionNum(position, mission);
                            }
                        }
                    }
                }else {
                    if (listener != null) {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            listener.onLoadFail("操作失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener != null) {
                    listener.onLoadFail("增加任务个数失败");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Builds a full-screen focusable popup anchored at the bottom of ll_parent, with a count
     * field, a live total and a submit button. The request is sent only after the input passes the
     * balance check.
     */
    public void showAddMissionNumPopWindow(final Context context, View ll_parent, final MissionBean missionBean, final int position){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_add_mission_num, null);
        final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A background drawable lets outside touches and the back key dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Resizes the popup when the keyboard opens, so the input stays visible.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

        ImageView close_layout = (ImageView) view.findViewById(R.id.add_mission_num_close_layout);
        final EditText mission_num_et = (EditText) view.findViewById(R.id.add_mission_num_et);
        final TextView mission_total_money_tv = (TextView) view.findViewById(R.id.add_mission_num_total_money_tv);
        TextView add_mission_num_submit_tv = (TextView) view.findViewById(R.id.add_mission_num_submit);

        close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field and total before closing. The cleared text also fires the
                // watcher, whose failed parse sets the total to ￥0.00 again.
                mission_num_et.setText("");
                mission_total_money_tv.setText("￥0.00");
                pop.dismiss();
            }
        });
        mission_num_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any parse failure shows ￥0.00 instead of a total. This covers empty input,
                // digits too long for an int, and an unparseable balance or unit price.
                try {
                    int num = Integer.parseInt(s + "");
                    double balance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
                    double unitPrice = Double.parseDouble(missionBean.getUnitPrice());
                    double money = num * unitPrice;
                    // Example: 3 at unit price "1.5" gives 4.5, shown as ￥4.5, because only the
                    // maximum fraction digits are capped. The format follows the default locale,
                    // so larger totals may include grouping separators.
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(2); //设置要保留的小数位
                    String moneyStr = nf.format(money);
                    mission_total_money_tv.setText("￥" + moneyStr);
                }catch (Exception e){
                    e.printStackTrace();
                    mission_total_money_tv.setText("￥0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        add_mission_num_submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked here and sent unchanged to addMissionNum.
                String number = mission_num_et.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    WarnMessage.ShowMessage(context, "输入增加的个数");
                }else {
                    try {
                        // Any parse failure in this block also opens the recharge prompt instead
                        // of a warning, for example input too long for an int.
                        double balance = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
                        int num = Integer.parseInt(number);
                        double unitPrice = Double.parseDouble(missionBean.getUnitPrice());
                        // Example: 4 at unit price "2.50" costs 10.0, which is above a balance of
                        // "9", so the recharge prompt opens and the popup stays open.
                        if (num * unitPrice > balance) {
                            //余额不足
                            alertToRecharge(context);
                            return;
                        }
                    }catch(Exception e){
                        //余额不足
                        alertToRecharge(context);
                        return;
                    }
                    // The loading dialog is stored in the field before the request starts, so the
                    // callbacks of addMissionNum can find and dismiss it.
                    pop.dismiss();
                    loadingDialog = new LoadingDialog(context, "正在提交");
                    loadingDialog.show();
                    addMissionNum(context, missionBean, number, position);
                }
            }
        });
    }
    /**
     * Asks whether to recharge. The positive button opens WalletActivity with the given context,
     * and the negative button only closes the dialog.
     */
    private void alertToRecharge(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("余额不足，是否去充值？");
        builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, WalletActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }
    /**
     * Receives every outcome from the Volley callbacks. Methods that carry a position echo the row
     * index passed into the request.
     */
    public interface AlreadyPublishMissionControllerListener{
        void onLoadMissionList(List<MissionBean> mData);
        /**
         * Receives transport errors, server messages and the fixed fallback texts alike, with
         * nothing to tell which request failed.
         */
        void onLoadFail(String fail_message);
        void onLoadMoreAlreadyPublishMissionList(List<MissionBean> mData);
        void onLoadDataIsEmpty(String message);
        void onUpdateIndexData(int position, MissionBean bean);
        void onCloseMission(int position, MissionBean bean);
        void onStopOrStartMission(int position, MissionBean bean);
        void onShareToOthers(ShareInfoBean share);
        void onAddMissionNum(int position, MissionBean mission);
    }
}
