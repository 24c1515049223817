/*
 * Makes two independent server requests that share one listener. getVipInfo sends a POST with no
 * parameter object, turns the data array into a list of Extension price entries, and reports it or
 * an empty notice. getIsCanBuyCrowdVip sends a GET with the id in the query string, parses a
 * single Extension, and reports true only when its allow field is exactly the string "1". Both
 * report server or transport problems through onLoadFail, using the server msg when it is present
 * and a fixed text otherwise.
 */
package com.weltano.moment.Main.Me.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 人群包vip价格列表及购买资格Controller
 */
public class ChipsController {


    /**
     * 自定义监听器
     */
    public interface ChipsControllerListener {
        void onLoadVipPriceList(List<Extension> mData);        // 获取人群包价格列表数据成功

        void onLoadAllowBuyVipSuccess(boolean isAllow);     // 获取是否能购买人群包vip，true为能，false为不能

        /**
         * Called only by getVipInfo. It fires for blank data, for an empty array, and for any
         * exception thrown while parsing the list.
         */
        void onLoadDataIsEmpty(String msg);

        /**
         * Shared by both requests, so a caller running both at once cannot tell from this callback
         * which one failed.
         */
        void onLoadFail(String msg);
    }

    /**
     * The listener is read when a response arrives, so it must be set before the response comes
     * back, not just before the call.
     */
    private ChipsControllerListener listener;

    public void setChipsControllerListener(ChipsControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 获取人群包vip价格列表
     */
    public void getVipInfo(Context context) {

        // A new list is created for each request and handed over whole.
        final List<Extension> mData = new ArrayList<>();

        // This constructor takes no Params object, unlike the content-list requests, so the POST
        // carries no parameters built here.
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.getCrowdVipInfo2,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            if (TextUtils.isEmpty(response.getData())) {
                                if (listener != null) {
                                    listener.onLoadDataIsEmpty("暂无价格数据");
                                }
                            } else {
                                // The try block covers both the parse and the per-element loop.
                                // Malformed data, or an element that cannot become an Extension,
                                // is reported as empty data rather than as a failure.
                                try {
                                    JSONArray array = JSON.parseArray(response.getData());

                                    if (array.isEmpty()) {
                                        if (listener != null) {
                                            listener.onLoadDataIsEmpty("暂无价格数据");
                                        }
                                        // Returning here keeps an empty array from reaching
                                        // onLoadVipPriceList.
                                        return;
                                    }

                                    // Elements are converted one by one in server order. Two price
                                    // objects give a two-item list.
                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        Extension e = JSON.parseObject(obj.toString(), Extension.class);
                                        mData.add(e);
                                    }
                                    listener.onLoadVipPriceList(mData);
                                } catch (Exception e) {
                                    if (listener != null) {
                                        listener.onLoadDataIsEmpty("暂无价格数据");
                                    }
                                }
                            }
                        } else {
                            if(listener!=null){
                                if (TextUtils.isEmpty(response.getMsg())) {
                                    listener.onLoadFail("获取数据失败");
                                } else {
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
     * 判断是否能购买人群包vip
     */
    public void getIsCanBuyCrowdVip(Context context,String crowdId) {
        // The crowdId is appended as the vipId query value. For example, "12" produces the path
        // ending in "?vipId=12".
        VolleyResult volleyResult = new VolleyResult(context, Urls.UserInfoUrl + Urls.checkedAllowBuyVip+"?vipId="+crowdId,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {

                        Result response = JSON.parseObject(result, Result.class);

                        if (200 == response.getCode()) {
                            // In this request, blank data counts as a failure rather than as an
                            // empty result, unlike getVipInfo.
                            if (TextUtils.isEmpty(response.getData())) {
                                if(listener!=null){
                                    listener.onLoadFail("获取购买信息失败");
                                }
                            } else {

                                Extension extension = JSON.parseObject(response.getData(), Extension.class);

                                if(extension==null){
                                    if(listener!=null){
                                        listener.onLoadFail("获取购买信息失败");
                                    }
                                }else{
                                    // The comparison is made on the string constant, so a null
                                    // allow yields false without an exception. Any other value,
                                    // such as "0" or "true", also yields false.
                                    if("1".equals(extension.getAllow())){
                                        if(listener!=null){
                                            listener.onLoadAllowBuyVipSuccess(true);
                                        }
                                    }else{
                                        if(listener!=null){
                                            listener.onLoadAllowBuyVipSuccess(false);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Non-200 responses use the server msg when it is present and the
                            // fixed failure text when it is not.
                            if (TextUtils.isEmpty(response.getMsg())) {
                                if(listener!=null){
                                    listener.onLoadFail("获取购买信息失败");
                                }
                            } else {
                                if(listener!=null){
                                    listener.onLoadFail(response.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        if(listener!=null){
                            listener.onLoadFail(error_message);
                        }
                    }
                });
        // This request uses GET, and its parameter travels in the URL. getVipInfo uses POST.
        volleyResult.StartUseGetMethodToAchieveData();
    }

}
