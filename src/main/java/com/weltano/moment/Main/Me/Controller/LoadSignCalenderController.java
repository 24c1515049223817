/*
 * Talks to the check-in endpoints: it loads the check-in history for a date range, performs
 * today's check-in and loads the two pieces of share content. Each method sends its own request
 * and reads the same Result envelope, where only code 200 counts as success. Payloads are JSON
 * strings that are parsed into Sign objects, sometimes in two levels, because fields such as the
 * summary and the share parts are themselves JSON strings. All outcomes go to the listener, except
 * the check-in summary, which is also posted as an event through EventManager.
 */
package com.weltano.moment.Main.Me.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.SignEvent;
import com.weltano.moment.Main.Me.model.Sign;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
* 1. 加载签到数据
* 2. 个人签到
* */

public class LoadSignCalenderController {

    /**
     * Shared by all methods, so check-in and history failures both arrive in OnLoadDataFail.
     */
    private LoadSignCalenderControllerListener listener;

    public void setLoadSignCalenderControllerListener(LoadSignCalenderControllerListener listener) {
        this.listener = listener;
    }

    /*
    * 加载签到数据
    * */
    public void loadSignData(Context context,String beginDate,String endTime){
        // The date range goes into the query string of a GET as the caller gives it, as beginDate
        // and endDate.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getSignCalenderHistory + "?beginDate=" + beginDate + "&endDate=" + endTime, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                // Any code other than 200, even one with data, takes the failure branch.
                if(200 == rs.getCode()){
                    // Missing data and an empty history both end in OnLoadDataIsEmpty.
                    if(TextUtils.isEmpty(rs.getData())){
                        if(listener != null){
                            listener.OnLoadDataIsEmpty("数据为空");
                        }
                    }else{
                        // The data object holds two parts: a summary held as a JSON string, and a
                        // JSON array of daily records.
                        Sign sign = JSON.parseObject(rs.getData(), Sign.class);
                        if(sign == null){
                            if(listener != null){
                                listener.OnLoadDataIsEmpty("数据为空");
                            }
                        }else{
                            // A fresh Sign is built to carry only the summary fields and the
                            // formatted list to the listener.
                            Sign signData = new Sign();
                            // Second parse, because the summary is stored as a JSON string inside
                            // the first object.
                            Sign signInfo = JSON.parseObject(sign.getCrowdSumDto(), Sign.class);

                            // A missing summary does not stop the load; the list is still
                            // delivered, just without these fields.
                            if(signInfo != null){
                                signData.setPrincipal(signInfo.getPrincipal());
                                signData.setRetTotal(signInfo.getRetTotal());
                                // The event below is posted before the list is checked, so it goes
                                // out even when the listener then receives OnLoadDataIsEmpty.
                                signData.setExpireDate(signInfo.getExpireDate());

                                // 发送签到汇总信息事件
                                EventManager.post(269223,new SignEvent(signInfo.getPrincipal(),
                                        signInfo.getRetTotal(),signInfo.getExpireDate()));
                            }

                            // Daily check-in records; without them nothing is delivered to
                            // OnLoadDataSuccess, even if the summary was found.
                            JSONArray array = sign.getCrowdRetDtoList();
                            if(array == null || array.isEmpty()){
                                if(listener != null){
                                    listener.OnLoadDataIsEmpty("数据为空");
                                }
                            }else{
                                // Each record's date is split into year, month and day strings for
                                // the calendar.
                                List<Sign> list = new ArrayList<>();
                                for(int i = 0;i < array.size();i ++){
                                    JSONObject jo = array.getJSONObject(i);
                                    Sign s = JSON.parseObject(jo.toString(), Sign.class);

                                    // The date is expected as epoch milliseconds in decimal form,
                                    // and Long.parseLong reads it that way.
                                    Date date = TimeUtils.millis2Date(Long.parseLong(s.getDate()));
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(date);
                                    int year = c.get(Calendar.YEAR);
                                    // Calendar.MONTH counts from zero, so 1 is added; a March date
                                    // gives 2 + 1 = 3.
                                    int month = c.get(Calendar.MONTH) + 1;
                                    int day = c.get(Calendar.DATE);

                                    s.setYear(year + "");
                                    // Month and day are padded to two digits, so 3 becomes "03"
                                    // and 5 becomes "05"; 12 stays "12".
                                    if(month < 10){
                                        s.setMonth("0" + month);
                                    }else{
                                        s.setMonth(month + "");
                                    }

                                    if(day < 10){
                                        s.setDay("0" + day);
                                    }else{
                                        s.setDay(day + "");
                                    }

                                    list.add(s);
                                }

                                // The list holds one entry per record, in the server's order.
                                signData.setSignList(list);

                                if(listener != null){
                                    listener.OnLoadDataSuccess(signData);
                                }
                            }

                        }
                    }
                }else{
                    // A server message takes priority over the default failure text.
                    if(TextUtils.isEmpty(rs.getMsg())){
                        if(listener != null){
                            listener.OnLoadDataFail("获取数据失败");
                        }
                    }else{
                        if(listener != null){
                            listener.OnLoadDataFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Network or request errors go to the same fail callback as server errors.
                if(listener != null){
                    listener.OnLoadDataFail(error_message);
                }
            }
        });
        // This is the only method here that uses GET; the others POST.
        volleyResult.StartUseGetMethodToAchieveData();
    }

    /*
    *
    * 个人签到
    * */
    public void signIn(Context context){
        // POST with no params, so which user checks in is not set by any argument of this method.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.signCalender, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result rs = JSON.parseObject(result, Result.class);
                if(200 == rs.getCode()){
                    // A 200 with no data still counts as a check-in; it is reported through the
                    // empty callback, not OnSignInSuccess.
                    if(TextUtils.isEmpty(rs.getData())){
                        if(listener != null){
                            listener.OnLoadDataIsEmpty("签到成功");
                        }
                    }else{
                        // Here the data is the check-in record itself, without the nested summary
                        // used by the history load.
                        Sign signInfo = JSON.parseObject(rs.getData(), Sign.class);
                        if(signInfo == null){
                            if(listener != null){
                                listener.OnLoadDataIsEmpty("签到成功");
                            }
                        }else{
                            // Only the amount and the split date are copied into the object sent
                            // to the listener.
                            Sign signData = new Sign();
                            signData.setAmount(signInfo.getAmount());

                            // Same epoch-milliseconds parsing as the history records.
                            Date date = TimeUtils.millis2Date(Long.parseLong(signInfo.getDate()));
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            int year = c.get(Calendar.YEAR);
                            int month = c.get(Calendar.MONTH) + 1;
                            int day = c.get(Calendar.DATE);

                            signData.setYear(year + "");
                            // Unlike the history list, month and day are not padded here: March 5
                            // gives "3" and "5", not "03" and "05".
                            signData.setMonth(month + "");
                            signData.setDay(day + "");

                            // The only path that reaches OnSignInSuccess.
                            if(listener != null){
                                listener.OnSignInSuccess(signData);
                            }
                        }
                    }
                }else{
                    // Check-in failures share OnLoadDataFail with the history load.
                    if(TextUtils.isEmpty(rs.getMsg())){
                        if(listener != null){
                            listener.OnLoadDataFail("签到失败");
                        }
                    }else{
                        if(listener != null){
                            listener.OnLoadDataFail(rs.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if(listener != null){
                    listener.OnLoadDataFail(error_message);
                }
            }
        });
        // Starts the check-in POST; the reply is handled in the callback above.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /*
    * 加载签到中心的分享信息
    * */
    public void loadShareContent(Context context){
        // One request returns both the VIP-purchase share content and the check-in share content.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getCrowdShare, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result res = JSON.parseObject(result, Result.class);
                if(200 == res.getCode()){
                    // Any failure that covers the whole response calls both share-fail callbacks,
                    // so each response produces one VIP callback and one check-in-share callback.
                    if(TextUtils.isEmpty(res.getData())){
                        if(listener != null){
                            listener.OnLoadBuyVipShareDataFail("加载分享数据失败");
                            listener.OnLoadSignShareDataFail("加载分享数据失败");
                        }
                    }else{
                        // The outer object holds the two share parts as separate JSON strings,
                        // each parsed again below.
                        Sign sign = JSON.parseObject(res.getData(), Sign.class);
                        if(sign == null){
                            if(listener != null){
                                listener.OnLoadBuyVipShareDataFail("加载分享数据失败");
                                listener.OnLoadSignShareDataFail("加载分享数据失败");
                            }
                        }else{
                            // 购买VIP分享内容
                            if(TextUtils.isEmpty(sign.getCrowdVipDto())){
                                // The VIP part is judged on its own, so it can fail while the
                                // check-in part below still succeeds.
                                if(listener != null){
                                    listener.OnLoadBuyVipShareDataFail("加载分享数据失败");
                                }
                            }else{
                                // Nested parse of the VIP share string into its own Sign.
                                Sign buyVipSign = JSON.parseObject(sign.getCrowdVipDto(), Sign.class);
                                if(buyVipSign == null){
                                    if(listener != null){
                                        listener.OnLoadBuyVipShareDataFail("加载分享数据失败");
                                    }
                                }else if(listener != null){
                                    listener.OnLoadBuyVipShareDataSuccess(buyVipSign);
                                }
                            }

                            // 个人签到分享内容
                            if(TextUtils.isEmpty(sign.getCrowdSignDto())){
                                // The check-in share part is handled just like the VIP part, and
                                // independently of it.
                                if(listener != null){
                                    listener.OnLoadSignShareDataFail("加载分享数据失败");
                                }
                            }else{
                                // Nested parse of the check-in share string.
                                Sign signShare = JSON.parseObject(sign.getCrowdSignDto(), Sign.class);
                                if(signShare == null){
                                    if(listener != null){
                                        listener.OnLoadSignShareDataFail("加载分享数据失败");
                                    }
                                }else if(listener != null){
                                    listener.OnLoadSignShareDataSuccess(signShare);
                                }
                            }
                        }
                    }
                }else {
                    // On a non-200 code, both callbacks get the same message, the server's or a
                    // default.
                    if(TextUtils.isEmpty(res.getMsg())){
                        if(listener != null){
                            listener.OnLoadBuyVipShareDataFail("加载分享数据失败");
                            listener.OnLoadSignShareDataFail("加载分享数据失败");
                        }
                    }else{
                        if(listener != null){
                            listener.OnLoadBuyVipShareDataFail(res.getMsg());
                            listener.OnLoadSignShareDataFail(res.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if(listener != null){
                    // Request errors are passed on to both share callbacks, VIP first.
                    listener.OnLoadBuyVipShareDataFail(error_message);
                    listener.OnLoadSignShareDataFail(error_message);
                }
            }
        });
        // Share content is requested by POST with no params.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /*
    * 接口
    * */
    public interface LoadSignCalenderControllerListener{
        //加载数据成功
        void OnLoadDataSuccess(Sign sign);
        //加载数据失败
        void OnLoadDataFail(String message);
        //数据为空
        void OnLoadDataIsEmpty(String message);
        //加载购买vip成功的分享数据成功
        void OnLoadBuyVipShareDataSuccess(Sign sign);
        //加载购买vip成功的分享数据失败
        void OnLoadBuyVipShareDataFail(String message);
        //加载个人签到的分享数据成功
        void OnLoadSignShareDataSuccess(Sign sign);
        //加载个人签到的分享数据失败
        void OnLoadSignShareDataFail(String message);
        //个人签到成功
        void OnSignInSuccess(Sign sign);
    }
}
