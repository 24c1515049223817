/*
 * Fetches one page of list records from the server and turns the JSON reply into a list of
 * Extension objects, reporting the outcome through a single registered listener. Each load method
 * builds a VolleyResult with the request parameters and an anonymous callback, then starts the
 * request; the reply arrives later in Success or Fail. Success checks the response code, then the
 * data string, then the parsed array, and delivers either a list, an empty notice or a failure
 * message. The listener is the only state shared between calls, so it must be set before a request
 * is started.
 */
package com.weltano.moment.Main.Extension.Controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsListController {
    /**
     * Successful non-empty results are handed to this listener without a null check, so it has to
     * be registered before a reply with data can arrive.
     */
    private WithdrawalsListListControllerListener listener;
    public void setWithdrawalsListListControllererListener(WithdrawalsListListControllerListener listener){
        this.listener=listener;
    }
    /**
     * Loads the first page; type and id go unchanged into the request parameters, and the
     * fragments pass an empty id here.
     */
    public void LoadList(Context context, String type,String id, int size){
        // A fresh list per call, so a reply never mixes with rows from an earlier request.
        final List<Extension> tempList=new ArrayList<>();
        VolleyResult volleyResult=new VolleyResult(context, Urls.UserInfoUrl+Urls.getCashRanking, Params.getExtensionOrWalletList(type,id,size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response=JSON.parseObject(result,Result.class);
                // Only code 200 counts as success; any other code goes to onLoadFail with the
                // server's message, or a fixed fallback text when that message is empty.
                if (200==response.getCode()){
                    // A missing data string and an empty or unparsable-to-null array both end in
                    // onLoadDataIsEmpty with the same message.
                    if (TextUtils.isEmpty(response.getData())){
                        if (listener!=null){
                            listener.onLoadDataIsEmpty("暂无列表数据");
                        }
                    }else {
                        JSONArray array=JSON.parseArray(response.getData());
                        if (array==null||array.isEmpty()){
                            if (listener!=null){
                                listener.onLoadDataIsEmpty("暂无列表数据");
                            }
                        }else {
                            for (int i=0;i<array.size();i++){
                                JSONObject jsonObject=array.getJSONObject(i);
                                // Each array element is written back to a JSON string and parsed
                                // again to bind it to the Extension model.
                                Extension extension=JSON.parseObject(jsonObject.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            listener.onLoadList(tempList);
                        }
                    }
                }else {
                    if (listener!=null){
                        if (TextUtils.isEmpty(response.getMsg())){
                            listener.onLoadFail("列表加载失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener!=null){
                    if (TextUtils.isEmpty(error_message)){
                        listener.onLoadFail("列表加载失败");
                    }else {
                        listener.onLoadFail(error_message);
                    }
                }
            }
        });
        // The request is started only after the callback is attached, so every reply is routed
        // through Success or Fail above.
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * Same flow as LoadList, but id acts as the paging cursor, the empty message differs, and rows
     * are delivered through onLoadMoreList so the caller appends instead of replacing.
     */
    public void LoadMoreList(Context context, String type,String id, int size){
        final List<Extension> tempList=new ArrayList<>();
        VolleyResult volleyResult=new VolleyResult(context, Urls.UserInfoUrl+Urls.getCashRanking, Params.getExtensionOrWalletList(type,id,size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response=JSON.parseObject(result,Result.class);
                if (200==response.getCode()){
                    if (TextUtils.isEmpty(response.getData())){
                        if (listener!=null){
                            listener.onLoadDataIsEmpty("暂无更多数据");
                        }
                    }else {
                        JSONArray array=JSON.parseArray(response.getData());
                        if (array==null||array.isEmpty()){
                            if (listener!=null){
                                listener.onLoadDataIsEmpty("暂无更多数据");
                            }
                        }else {
                            for (int i=0;i<array.size();i++){
                                JSONObject jsonObject=array.getJSONObject(i);
                                Extension extension=JSON.parseObject(jsonObject.toString(), Extension.class);
                                tempList.add(extension);
                            }
                            listener.onLoadMoreList(tempList);
                        }
                    }
                }else {
                    if (listener!=null){
                        if (TextUtils.isEmpty(response.getMsg())){
                            listener.onLoadFail("列表加载失败");
                        }else {
                            listener.onLoadFail(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                if (listener!=null){
                    if (TextUtils.isEmpty(error_message)){
                        listener.onLoadFail("列表加载失败");
                    }else {
                        listener.onLoadFail(error_message);
                    }
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }
    /**
     * Each Success or Fail callback above ends in at most one of these calls.
     */
    public interface WithdrawalsListListControllerListener{
        void onLoadList(List<Extension> tempList);
        void onLoadMoreList(List<Extension> tempList);
        void onLoadDataIsEmpty(String empty_msg);
        void onLoadFail(String error_msg);
    }
}
