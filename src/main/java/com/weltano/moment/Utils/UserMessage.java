/*
 * Keeps the signed-in user's profile, account flags, counters and server-provided limits in a
 * private SharedPreferences file named "user", reached through one lazily created shared instance.
 * Each setter writes one key through the single shared editor and commits it at once, so the value
 * is on disk when the call returns. Each getter reads the same key back with a fixed default.
 * Several setters normalize their input before storing it: null or empty strings become defaults,
 * "1" codes become booleans, and minute counts become milliseconds. clear() removes every key in
 * the file, and loadMyHead shows the stored avatar URL through the image loader.
 */
package com.weltano.moment.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

/**
 * Every getter and setter works on the same "user" preferences file, so a value stored from one
 * screen is seen by all others that call getInstance().
 */
public class UserMessage {
    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static UserMessage userMessage;
    /**
     * Assigned in the constructor; every getter reads through it.
     */
    private static SharedPreferences sp;
    /**
     * One editor shared by all setters. Each commit() writes every change pending on it, not only
     * the key just set.
     */
    private static SharedPreferences.Editor editor;

    public static UserMessage getInstance() {
        // The check is repeated inside the lock so that two threads racing on the first call still
        // build only one instance.
        if (userMessage == null) {
            synchronized (UserMessage.class) {
                if (userMessage == null) {
                    userMessage = new UserMessage();
                }
            }
        }
        return userMessage;
    }

    private UserMessage(){
        // Uses the application context rather than a caller's context, so the preferences handle
        // does not hold on to any screen. MODE_PRIVATE limits the file to this app.
        sp = AppApplication.getInstances().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    //客户端向服务器端提交设备信息状态
    public void setAlreadySubmitDeviceInfo(boolean alreadySubmitDeviceInfo) {
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded; every setter here discards that result.
        editor.putBoolean("alreadySubmitDeviceInfo", alreadySubmitDeviceInfo);
        editor.commit();
    }

    public boolean getAlreadySubmitDeviceInfo() {
        // Defaults to false, so a fresh install or a cleared file reports that device info has not
        // yet been submitted.
        return sp.getBoolean("alreadySubmitDeviceInfo", false);
    }

    //JPush Alias
    public void setJPushAlias(String JPushAlias) {
        // A null alias is ignored and the previous alias stays stored; an empty string is still
        // written.
        if (JPushAlias != null) {
            editor.putString("JPushAlias", JPushAlias);
            editor.commit();
        }
    }

    public String getJPushAlias() {
        // An empty string means no alias has been stored.
        return sp.getString("JPushAlias", "");
    }

    //注册时间
    public void setCreateTime(String createTime) {
        // The time is kept as the caller's string, with no parsing or format check.
        if (createTime != null) {
            editor.putString("createTime", createTime);
            editor.commit();
        }
    }

    public String GetCreateTime() {
        return sp.getString("createTime", "");
    }

    //用户昵称
    public void setNickName(String nickname) {
        // The null check means a null nickname cannot clear the stored one; passing "" does
        // overwrite it.
        if (nickname != null) {
            editor.putString("nickname", nickname);
            editor.commit();
        }
    }

    public String GetNickName() {
        return sp.getString("nickname", "");
    }

    //微信号
    public void setWxNum(String wxNum) {
        // Both null and "" are skipped, so this setter can never blank out a stored value. Only a
        // non-empty string replaces it.
        if (!TextUtils.isEmpty(wxNum) && wxNum != null) {
            editor.putString("wxNum", wxNum);
            editor.commit();
        }
    }

    public String GetWxNum() {
        return sp.getString("wxNum", "");
    }

    //图像
    public void setImageUrl(String image) {
        // The URL stored here is the one loadMyHead later reads.
        if (image != null) {
            editor.putString("image", image);
            editor.commit();
        }
    }

    public String GetImageUrl() {
        return sp.getString("image", "");
    }

    /**
     * Shows the stored avatar URL in the given view, falling back to the default avatar drawable
     * while loading, on failure, or when the stored URL is empty. That includes the "" default
     * when no image was ever saved.
     */
    public void loadMyHead(Context context, ImageView mImgHead) {
        // Caching in both memory and disk means repeated calls with the same URL avoid a new
        // download once the image has been fetched.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))   //正在加载
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))  //设置图片加载或解码过程中发生错误显示的图片
                .build();
        // Reads the URL through the singleton at call time, so a setImageUrl made just before this
        // call is already reflected. The global ImageLoader must have been configured before this
        // runs.
        ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgHead, options);
    }

    //用户编号ID
    public void setId(String id) {
        // The id is stored as a string; the "" default from GetId() is what callers see when no
        // user id has been saved.
        if (id != null) {
            editor.putString("id", id);
            editor.commit();
        }
    }

    public String GetId() {
        return sp.getString("id", "");
    }

    //行业标签
    public void setIndustryTag(JSONArray array) {
        // Joins the array items with "、" into a single string. For example, ["A","B"] first builds
        // "A、B、", and the trailing separator is then removed to give "A、B".
        StringBuilder sb = new StringBuilder();
        // A null or empty array writes nothing, so the previously stored tag string is kept rather
        // than cleared.
        if (array != null && !array.isEmpty()) {
            for (int i = 0; i < array.size(); i++) {
                // getString(i) turns each element into text, so non-string items are stored by
                // their string form.
                sb.append(array.getString(i)).append("、");
            }
            // Always true once the loop has run over a non-empty array; it removes the one
            // trailing "、".
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            editor.putString("industrytag", sb.toString());
            editor.commit();
        }
    }

    public String getIndustryTag() {
        return sp.getString("industrytag", "");
    }

    //地区
    public void setAddress(String address) {
        // A null address leaves the stored value untouched.
        if (address != null) {
            editor.putString("address", address);
            editor.commit();
        }
    }

    public String GetAddress() {
        return sp.getString("address", "");
    }

    //性别
    public void setUserSex(String gender) {
        if (gender != null) {
            String tempGender;
            // Maps a code to display text before storing it: "1" becomes "男", "2" becomes "女", and
            // any other non-null code also becomes "男".
            if ("1".equals(gender)) {
                tempGender = "男";
            } else if ("2".equals(gender)) {
                tempGender = "女";
            } else {
                tempGender = "男";
            }
            // The stored value is the display text, not the numeric code, so readers never see "1"
            // or "2".
            editor.putString("gender", tempGender);
            editor.commit();
        }
    }

    public String GetUserSex() {
        // With no stored value the getter returns "男", which matches what an unknown code maps to.
        return sp.getString("gender", "男");
    }

    //手机号码
    public void setUserTel(String mobile) {
        // The number is stored as the caller's string, with no format check.
        if (mobile != null) {
            editor.putString("mobile", mobile);
            editor.commit();
        }
    }

    public String GetUserTel() {
        return sp.getString("mobile", "");
    }

    //密码
    public void setUserPWD(String UserPWD) {
        // Stored as the plain string passed in, with a null value ignored.
        if (UserPWD != null) {
            editor.putString("UserPWD", UserPWD);
            editor.commit();
        }
    }

    public String GetUserPWD() {
        return sp.getString("UserPWD", "");
    }

    //是否是VIP 0非VIP 1VIP
    public void setVIP(String isVIP) {
        // Only the exact string "1" marks the user as VIP. "0", null, or any other value stores
        // false, so every call overwrites the flag.
        if ("1".equals(isVIP)) {
            editor.putBoolean("isVIP", true);
        } else {
            editor.putBoolean("isVIP", false);
        }
        editor.commit();
    }

    //VIP 结束时间 时间戳
    public String getVIPEndDate() {
        // "0" is the default, the same value the setter stores for null or empty input, so callers
        // can treat "0" uniformly as no end date.
        return sp.getString("VIPEndDate", "0");
    }

    public void setVIPEndDate(String VIPEndDate) {
        // null and "" are both turned into "0" before storing, so this key never holds an empty
        // string.
        if (TextUtils.isEmpty(VIPEndDate)) {
            VIPEndDate = "0";
        }
        editor.putString("VIPEndDate", VIPEndDate);
        editor.commit();
    }

    //VIP 开始时间 时间时间戳
    public String getVIPStartDate() {
        return sp.getString("VIPStartDate", "0");
    }

    public void setVIPStartDate(String VIPStartDate) {
        // Uses the same rule as setVIPEndDate: null or empty is stored as "0".
        if (TextUtils.isEmpty(VIPStartDate)) {
            VIPStartDate = "0";
        }
        editor.putString("VIPStartDate", VIPStartDate);
        editor.commit();
    }

    public boolean isVIP() {
        // Reads the boolean written by setVIP; it is false until setVIP has been called with "1".
        return sp.getBoolean("isVIP", false);
    }

    //是否拥有Red Diamond
    public void setRedDiamond(boolean isRedDiamond) {
        // Unlike setVIP, this flag takes a boolean directly, with no code conversion.
        editor.putBoolean("isRedDiamond", isRedDiamond);
        editor.commit();
    }

    public boolean isRedDiamond() {
        return sp.getBoolean("isRedDiamond", false);
    }

    //签名
    public void setSignature(String signature) {
        if (signature != null) {
            editor.putString("signature", signature);
            editor.commit();
        }
    }

    public String GetSignature() {
        return sp.getString("signature", "");
    }

    //判断是否是第1次启动app
    public void setIsFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    public boolean GetIsFirst() {
        // Defaults to false, so on a fresh install this reports false until setIsFirst(true) has
        // been stored.
        return sp.getBoolean("isFirst", false);
    }

    //判断是否进入添加人脉列表界面 第1次进入显示引导页
    public void setIsFirstEnterAddConnections(boolean isFirstEnterAddConnections) {
        editor.putBoolean("IsFirstEnterAddConnections", isFirstEnterAddConnections);
        editor.commit();
    }

    public boolean getIsFirstEnterAddConnections() {
        // Defaults to true, so the guide is treated as not yet seen until the setter stores false.
        return sp.getBoolean("IsFirstEnterAddConnections", true);
    }

    //判断是否进入添加朋友列表界面 第1次进入显示引导页
    public void setIsFirstEnterAddFriend(boolean isFirstEnterAddFriend) {
        editor.putBoolean("IsFirstEnterAddFriend", isFirstEnterAddFriend);
        editor.commit();
    }

    public boolean getIsFirstEnterAddFriend() {
        // Uses the same default-true rule as the add-connections flag.
        return sp.getBoolean("IsFirstEnterAddFriend", true);
    }


    //token 用户登录标识 或者令牌
    public void setUserToken(String token) {
        // Null tokens are ignored, so logging out by passing null leaves the old token in place.
        // clear() or an empty string removes its value.
        if (token != null) {
            editor.putString("token", token);
            editor.commit();
        }
    }

    public String GetUserToken() {
        return sp.getString("token", "");
    }

    //token 有效时间
    public void setUserTokenTime(String tokenTime) {
        // Stored under "token_time", kept as the caller's string with no parsing.
        if (tokenTime != null) {
            editor.putString("token_time", tokenTime);
            editor.commit();
        }
    }

    public String GetUserTokenTime() {
        return sp.getString("token_time", "");
    }

    //recommendUserID推荐人ID
    public void setRecommendUserID(String recommendUserID) {
        // All three referrer setters share one rule: a null value is ignored and the previous
        // value stays.
        if (recommendUserID != null) {
            editor.putString("recommendUserID", recommendUserID);
            editor.commit();
        }
    }

    public String getRecommendUserID() {
        return sp.getString("recommendUserID", "");
    }

    //recommendUserName推荐人昵称
    public void setRecommendUserName(String recommendUserName) {
        if (recommendUserName != null) {
            editor.putString("recommendUserName", recommendUserName);
            editor.commit();
        }
    }

    public String getRecommendUserName() {
        return sp.getString("recommendUserName", "");
    }

    //recommendUserImage推荐人头像
    public void setRecommendUserImage(String recommendUserImage) {
        if (recommendUserImage != null) {
            editor.putString("recommendUserImage", recommendUserImage);
            editor.commit();
        }
    }

    public String getRecommendUserImage() {
        return sp.getString("recommendUserImage", "");
    }

    public void setLoginTime(String time) {
        // The time is kept under "login_time" as an opaque string.
        if (time != null) {
            editor.putString("login_time", time);
            editor.commit();
        }
    }

    public String getLoginTime(){
        return sp.getString("login_time", "");
    }

//    用户的支付宝账号
    public void setALiPayAccount(String ALiPayAccount){
        // No null check here. In SharedPreferences, putString with null removes the key, so the
        // getter then returns "".
        editor.putString("ALiPayAccount", ALiPayAccount);
        editor.commit();
    }

    public String getALiPayAccount(){
        return sp.getString("ALiPayAccount", "");
    }

//    用户的实名
    public void setALiPayName(String ALiPayName){
        // Has the same null behaviour as setALiPayAccount: null removes the key.
        editor.putString("ALiPayName", ALiPayName);
        editor.commit();
    }

    public String getALiPayName(){
        return sp.getString("ALiPayName", "");
    }

    // isRealName 0未实名  1已实名
    public void setRealName(String isRealName) {
        // Only "1" stores true. Any other value, including null, stores false, matching the 0/1
        // codes noted above.
        if ("1".equals(isRealName)) {
            editor.putBoolean("isRealName", true);
        } else {
            editor.putBoolean("isRealName", false);
        }
        editor.commit();
    }

    public boolean getRealName() {
        return sp.getBoolean("isRealName", false);
    }

    // 实名审核状态
    public void setRealNameStatus(String RealNameStatus) {
        // null and "" are skipped, so an empty status from a caller cannot wipe an earlier status.
        if (!TextUtils.isEmpty(RealNameStatus) && RealNameStatus != null) {
            editor.putString("RealNameStatus", RealNameStatus);
            editor.commit();
        }
    }

    public String getRealNameStatus() {
        return sp.getString("RealNameStatus", "");
    }

    //推荐码
    public void setRecommendCode(String recommendCode) {
        // Follows the same skip-empty rule as setRealNameStatus.
        if (!TextUtils.isEmpty(recommendCode) && recommendCode != null) {
            editor.putString("recommendCode", recommendCode);
            editor.commit();
        }
    }

    public String getRecommendCode() {
        return sp.getString("recommendCode", "");
    }


    //钱包余额
    public void setWalletBalance(String balance) {
        // null or "" is stored as "0.00", so the balance key always holds a non-empty string once
        // this is called.
        if (TextUtils.isEmpty(balance) || balance == null) {
            balance = "0.00";
        }
        editor.putString("balance", balance);
        editor.commit();
    }

    public String getWalletBalance() {
        // The "0.00" default matches what the setter stores for missing input.
        return sp.getString("balance", "0.00");
    }

    //VIP提现限额
    public void setCashLimit(int cashLimit) {
        // Stored as an int; no range check, so negative limits are kept as given.
        editor.putInt("cashLimit", cashLimit);
        editor.commit();
    }

    public int getCashLimit() {
        return sp.getInt("cashLimit", 0);
    }
    //进入发圈 第1次进入显示引导页
    public void setIstEnterSpeed(boolean isFirstEnterSpeed) {
        // Written under "isenterspeed", which is the key getIsEnterSpeed reads.
        editor.putBoolean("isenterspeed", isFirstEnterSpeed);
        editor.commit();
    }

    public boolean getIsEnterSpeed() {
        // Defaults to false, unlike the other guide flags above that default to true.
        return sp.getBoolean("isenterspeed", false);
    }

    public void clear() {
        // Removes every key in the "user" file, including tokens, flags and limits. After commit()
        // each getter returns its default until the value is set again.
        editor.clear();
        editor.commit();
    }

    //普通用户添加朋友时间
    public void setAddFriendLastTime(String str) {
        // No null check. A null string removes the key, and the getter then returns "0".
        editor.putString("AddFriendLastTime", str);
        editor.commit();
    }

    public String getAddFriendLastTime() {
        // Defaults to "0", while getAddChainLastTime and getPublishCircleLastTime default to "".
        return sp.getString("AddFriendLastTime", "0");
    }

    //已添加朋友次数
    public void setAddFriendAlreadySendTimes(int times) {
        // The already-sent count and the maximum are stored separately. Any comparison between
        // them is left to the caller.
        editor.putInt("AddFriendAlreadySendTimes", times);
        editor.commit();
    }

    public int getAddFriendAlreadySendTimes() {
        return sp.getInt("AddFriendAlreadySendTimes", 0);
    }

    //添加朋友最大次数
    public void setAddFriendMaxSendTimes(int maxTimes) {
        editor.putInt("AddFriendMaxSendTimes", maxTimes);
        editor.commit();
    }

    public int getAddFriendMaxSendTimes() {
        // Defaults to 0 when the server limit has never been stored.
        return sp.getInt("AddFriendMaxSendTimes", 0);
    }

    // 普通用户一次可添加朋友数量限制
    public void setAddFriendNum(int addFriendNum) {
        // The regular-user and VIP per-batch limits are separate keys, so both must be set for
        // either tier to see a non-zero value.
        editor.putInt("addFriendNum", addFriendNum);
        editor.commit();
    }

    public int getAddFriendNum() {
        return sp.getInt("addFriendNum", 0);
    }

    // VIP用户一次可添加朋友数量限制
    public void setVipAddFriendNum(int addFriendNum) {
        editor.putInt("VipAddFriendNum", addFriendNum);
        editor.commit();
    }

    public int getVipAddFriendNum() {
        return sp.getInt("VipAddFriendNum", 0);
    }

    //普通用户添加人脉时间
    public void setAddChainLastTime(String str) {
        // Like the friend timestamp, a null string removes this key, but the getter then returns
        // "" rather than "0".
        editor.putString("AddChainLastTime", str);
        editor.commit();
    }

    public String getAddChainLastTime() {
        return sp.getString("AddChainLastTime", "");
    }

    //已添加人脉次数
    public void setAddChainAlreadySendTimes(int times) {
        // Counts and maxima for connections mirror the friend counters but use their own keys, so
        // the two quotas never share a value.
        editor.putInt("AddChainAlreadySendTimes", times);
        editor.commit();
    }

    public int getAddChainAlreadySendTimes() {
        return sp.getInt("AddChainAlreadySendTimes", 0);
    }

    //添加人脉最大次数
    public void setAddChainMaxSendTimes(int maxTimes) {
        editor.putInt("AddChainMaxSendTimes", maxTimes);
        editor.commit();
    }

    public int getAddChainMaxSendTimes() {
        return sp.getInt("AddChainMaxSendTimes", 0);
    }

    // 普通用户一次可添加人脉数量限制
    public void setAddChainNum(int addChainNum) {
        // The regular-user limit, read back with a 0 default.
        editor.putInt("addChainNum", addChainNum);
        editor.commit();
    }

    public int getAddChainNum() {
        return sp.getInt("addChainNum", 0);
    }

    // VIP用户一次可添加人脉数量限制
    public void setVipAddChainNum(int addChainNum) {
        // The VIP limit, stored separately from the regular-user limit above.
        editor.putInt("VipAddChainNum", addChainNum);
        editor.commit();
    }

    public int getVipAddChainNum() {
        return sp.getInt("VipAddChainNum", 0);
    }

    //普通用户发圈时间
    public void setPublishCircleLastTime(String str) {
        // Stored as the caller's string, with a "" default on read.
        editor.putString("PublishCircleLastTime", str);
        editor.commit();
    }

    public String getPublishCircleLastTime() {
        return sp.getString("PublishCircleLastTime", "");
    }

    //已发圈次数
    public void setAlreadyPublishCircleTimes(int times) {
        // Together with the max below, this forms the posting quota pair; both default to 0.
        editor.putInt("AlreadyPublishCircleTimes", times);
        editor.commit();
    }

    public int getAlreadyPublishCircleTimes() {
        return sp.getInt("AlreadyPublishCircleTimes", 0);
    }

    //发圈最大次数
    public void setPublishCircleMaxTimes(int maxTimes) {
        editor.putInt("PublishCircleMaxTimes", maxTimes);
        editor.commit();
    }

    public int getPublishCircleMaxTimes() {
        return sp.getInt("PublishCircleMaxTimes", 0);
    }

    // 普通用户一次可发圈数量限制
    public void setPublishCircleNum(int publishCircleNum) {
        // Regular-user per-post limit; the VIP value uses the separate "vipPublishCircleNum" key.
        editor.putInt("publishCircleNum", publishCircleNum);
        editor.commit();
    }

    public int getPublishCircleNum() {
        return sp.getInt("publishCircleNum", 0);
    }

    // VIP用户一次可发圈数量限制
    public void setVipPublishCircleNum(int publishCircleNum) {
        editor.putInt("vipPublishCircleNum", publishCircleNum);
        editor.commit();
    }

    public int getVipPublishCircleNum() {
        return sp.getInt("vipPublishCircleNum", 0);
    }

    //可发红包圈最低金额限制
    public void setPublishCircleMinRedEnvelopeMoney(double money) {
        // money + "" is never empty, so in practice only a value equal to zero is replaced by
        // 0.01. Negative values are stored as given.
        if (TextUtils.isEmpty(money + "") || money == 0) {
            money = 0.01;
        }
        // The double is stored as its string form, for example 0.5 becomes "0.5". The getter
        // parses it back.
        editor.putString("PublishCircleMinRedEnvelopeMoney", money + "");
        editor.commit();
    }

    public double getPublishCircleMinRedEnvelopeMoney() {
        double min;
        try {
              // Parses the stored string. If no value was stored, the "0.01" default parses to
              // 0.01.
              min = Double.parseDouble(sp.getString("PublishCircleMinRedEnvelopeMoney","0.01"));
        } catch (Exception e) {
            // Any parse failure, such as a non-numeric string, also yields 0.01, so callers always
            // get a usable minimum.
            min = 0.01;
        }
        return min;
    }

    //用户每日收益能达到的次数上限
    public void setIncomeTimesLimit(int incomeTimesLimit) {
        // Both daily limits below are plain ints with a 0 default and no range check.
        editor.putInt("incomeTimesLimit", incomeTimesLimit);
        editor.commit();
    }

    public int getIncomeTimesLimit() {
        return sp.getInt("incomeTimesLimit", 0);
    }

    //用户当日可刷新次数
    public void setSurplusTimes(int surplusTimes) {
        editor.putInt("surplusTimes", surplusTimes);
        editor.commit();
    }

    public int getSurplusTimes() {
        return sp.getInt("surplusTimes", 0);
    }

    //是否显示分享得红包弹窗
    public void setShareToOthersPup(boolean isShow) {
        // The three pop-up flags default to false, so nothing is shown until a setter stores true.
        editor.putBoolean("shareToOthersPup", isShow);
        editor.commit();
    }

    public boolean getShareToOthersPup() {
        return sp.getBoolean("shareToOthersPup", false);
    }

    //是否显示发红包弹窗
    public void setPublishRedPage(boolean isShow) {
        editor.putBoolean("publishRedPage", isShow);
        editor.commit();
    }

    public boolean getPublishRedPage() {
        return sp.getBoolean("publishRedPage", false);
    }

    //分享给好友获得打赏
    public void setShareToOthersOnExtension(boolean isShow) {
        editor.putBoolean("shareToOthersOnExtension", isShow);
        editor.commit();
    }

        public boolean getShareToOthersOnExtension() {
        return sp.getBoolean("shareToOthersOnExtension", false);
    }

    //收益非VIP可提现最低值
    public void setProfitCashLimit(String profitCashLimit) {
        // Stored exactly as given. A null string removes the key, and the getter then returns
        // "0.00".
        editor.putString("profitCashLimit", profitCashLimit);
        editor.commit();
    }

    public String getProfitCashLimit() {
        return sp.getString("profitCashLimit", "0.00");
    }

    //NOVIP收益提现上限
    public void setProfitNoVIPCashLimit(String profitNoVIPCashLimit) {
        editor.putString("profitNoVIPCashLimit", profitNoVIPCashLimit);
        editor.commit();
    }

    public String getProfitNoVIPCashLimit() {
        return sp.getString("profitNoVIPCashLimit", "0.00");
    }

    //VIP收益提现上限
    public void setProfitVipLimit(String profitVipLimit) {
        editor.putString("profitVipLimit", profitVipLimit);
        editor.commit();
    }

    public String getProfitVipLimit() {
        // Defaults to "0", while the non-VIP limits in this group default to "0.00".
        return sp.getString("profitVipLimit", "0");
    }

    //个人中心非VIP可提现最低值
    public void setPersonalProfitCashLimit(String PersonalProfitCashLimit) {
        // The personal-center limits use their own keys, so they are independent of the profit
        // limits above even though they mirror them.
        editor.putString("PersonalProfitCashLimit", PersonalProfitCashLimit);
        editor.commit();
    }

    public String getPersonalProfitCashLimit() {
        return sp.getString("PersonalProfitCashLimit", "0.00");
    }

    //个人中心NOVIP收益提现上限
    public void setPersonalProfitNoVIPCashLimit(String PersonalProfitNoVIPCashLimit) {
        editor.putString("PersonalProfitNoVIPCashLimit", PersonalProfitNoVIPCashLimit);
        editor.commit();
    }

    public String getPersonalProfitNoVIPCashLimit() {
        return sp.getString("PersonalProfitNoVIPCashLimit", "0.00");
    }

    //个人中心VIP收益提现上限
    public void setPersonalProfitVipLimit(String PersonalProfitVipLimit) {
        editor.putString("PersonalProfitVipLimit", PersonalProfitVipLimit);
        editor.commit();
    }

    public String getPersonalProfitVipLimit() {
        // Uses the same "0" default as getProfitVipLimit.
        return sp.getString("PersonalProfitVipLimit", "0");
    }

    //钱包非VIP可提现最低值
    public void setWalletCashLimit(String walletCashLimit) {
        // The wallet limits are the third parallel set, again with separate keys and the same
        // "0.00" / "0" defaults.
        editor.putString("walletCashLimit", walletCashLimit);
        editor.commit();
    }

    public String getWalletCashLimit() {
        return sp.getString("walletCashLimit", "0.00");
    }

    //钱包NOVIP提现上限
    public void setWalletNoVipCashLimit(String walletNoVipCashLimit) {
        editor.putString("walletNoVipCashLimit", walletNoVipCashLimit);
        editor.commit();
    }

    public String getWalletNoVipCashLimit() {
        return sp.getString("walletNoVipCashLimit", "0.00");
    }

    //钱包VIP提现上限
    public void setWalletVipLimit(String walletVipLimit) {
        editor.putString("walletVipLimit", walletVipLimit);
        editor.commit();
    }

    public String getWalletVipLimit() {
        return sp.getString("walletVipLimit", "0");
    }
    //内部用户朋友圈扩展名额
    public void setPubAmount(String pubAmount) {
        // null and "" become "0", so the stored value is always non-empty.
        if (TextUtils.isEmpty(pubAmount)) {
            pubAmount = "0";
        }
        editor.putString("pubAmount", pubAmount);
        editor.commit();
    }

    public String getPubAmount() {
        return sp.getString("pubAmount", "0");
    }

    //内部用户每次发动态间隔时间（分钟，存为毫秒）
    public void setPublishPeriod(String publishPeriod) {
        // Empty or null input is first turned into "0", which then parses to 0 milliseconds.
        if (TextUtils.isEmpty(publishPeriod)) {
            publishPeriod = "0";
        }
        long publish = 0;
        try {
            // Converts minutes to milliseconds, so "5" becomes 5 × 1000 × 60 = 300000. Very large
            // minute counts wrap around, because long multiplication does not check overflow.
            publish = Long.parseLong(publishPeriod) * 1000 * 60;
        } catch (Exception e) {
            // A non-numeric value such as "abc" throws NumberFormatException, and 0 is stored
            // instead.
            publish = 0;
        }
        // Stored as a long in milliseconds, while the input was a string of minutes.
        editor.putLong("publishPeriod", publish);
        editor.commit();
    }

    public long getPublishPeriod() {
        // Returns milliseconds, ready to compare with a millisecond timestamp such as the one
        // stored by setLastPublishTime.
        return sp.getLong("publishPeriod", 0);
    }

    //内部用户上次发动态时间
    public void setLastPublishTime(long LastPublishTime) {
        // Zero and negative times are both stored as 0, so the getter never returns a negative
        // time.
        if (LastPublishTime <= 0) {
            LastPublishTime = 0;
        }
        editor.putLong("LastPublishTime", LastPublishTime);
        editor.commit();
    }

    public long getLastPublishTime() {
        return sp.getLong("LastPublishTime", 0);
    }

    //JPush扩展通知未读数量
    public void setJPushExtrasUnReadNum(int JPushExtrasUnReadNum) {
        // Negative counts are clamped to 0, so decrementing past zero leaves the count at 0.
        if (JPushExtrasUnReadNum < 0) {
            JPushExtrasUnReadNum = 0;
        }
        editor.putInt("JPushExtrasUnReadNum", JPushExtrasUnReadNum);
        editor.commit();
    }

    public int getJPushExtrasUnReadNum() {
        return sp.getInt("JPushExtrasUnReadNum", 0);
    }

    //今日更换头像获得G拇指金额
    public void setExAvaterGain(String exAvaterGain) {
        // null and "" are stored as "0". The other two gain setters below follow the same rule.
        if (TextUtils.isEmpty(exAvaterGain) || exAvaterGain == null) {
            exAvaterGain = "0";
        }
        editor.putString("exAvaterGain", exAvaterGain);
        editor.commit();
    }

    public String getExAvaterGain() {
        return sp.getString("exAvaterGain", "0");
    }

    //今日更换昵称获得G拇指金额
    public void setExNicknameGain(String exNicknameGain) {
        if (TextUtils.isEmpty(exNicknameGain) || exNicknameGain == null) {
            exNicknameGain = "0";
        }
        editor.putString("exNicknameGain", exNicknameGain);
        editor.commit();
    }

//    今日绑定微信获得G拇指金额
    public void setExWechatGain(String exWechatGain) {
        if (TextUtils.isEmpty(exWechatGain) || exWechatGain == null) {
            exWechatGain = "0";
        }
        editor.putString("exWechatGain", exWechatGain);
        editor.commit();
    }

    public String getExWechatGain() {
        return sp.getString("exWechatGain", "0");
    }

    /**
     * Pairs with setExNicknameGain above; it shares the "0" default.
     */
    public String getExNicknameGain() {
        return sp.getString("exNicknameGain", "0");
    }

    //内部用户上次收取金币时间
    public void setLastObtainPeriod(long LastObtainPeriod) {
        // Negative and zero values are stored as 0, so the getter returns 0 both when nothing was
        // stored and when a non-positive time was given.
        if (LastObtainPeriod <= 0) {
            LastObtainPeriod = 0;
        }
        editor.putLong("LastObtainPeriod", LastObtainPeriod);
        editor.commit();
    }

    public long getLastObtainPeriod() {
        return sp.getLong("LastObtainPeriod", 0);
    }

    //收取红包单位时间（分钟，存为毫秒）
    public void setObtainRedPackageUnitTime(String ObtainRedPackageUnitTime) {
        // Has no empty-string pre-check. null or "" make Long.parseLong throw, and 0 is stored.
        long obtain = 0;
        try {
            // Converts minutes to milliseconds: "2" becomes 2 × 1000 × 60 = 120000.
            obtain = Long.parseLong(ObtainRedPackageUnitTime) * 1000 * 60;
        } catch (Exception e) {
            obtain = 0;
        }
        editor.putLong("ObtainRedPackageUnitTime", obtain);
        editor.commit();
    }

    public long getObtainRedPackageUnitTime() {
        return sp.getLong("ObtainRedPackageUnitTime", 0);
    }

    //一次性有多少次领取红包名额
    public void setCanObtainRedPackageCountUnitTime(int CanObtainRedPackageCountUnitTime) {
        // The allowed count, the diamond count and the already-obtained count are three
        // independent ints, each defaulting to 0.
        editor.putInt("CanObtainRedPackageCountUnitTime", CanObtainRedPackageCountUnitTime);
        editor.commit();
    }

    public int getCanObtainRedPackageCountUnitTime() {
        return sp.getInt("CanObtainRedPackageCountUnitTime", 0);
    }
    //以钻石为单位的领取红包名额
    public void setDiamondCanObtainRedPackageCountUnitTime(int DiamondCanObtainRedPackageCountUnitTime) {
        editor.putInt("DiamondCanObtainRedPackageCountUnitTime", DiamondCanObtainRedPackageCountUnitTime);
        editor.commit();
    }

    public int getDiamondCanObtainRedPackageCountUnitTime() {
        return sp.getInt("DiamondCanObtainRedPackageCountUnitTime", 0);
    }
    //已领取红包名额
    public void setAlreadyObtainRedPackageCountUnitTime(int AlreadyObtainRedPackageCountUnitTime) {
        editor.putInt("AlreadyObtainRedPackageCountUnitTime", AlreadyObtainRedPackageCountUnitTime);
        editor.commit();
    }

    public int getAlreadyObtainRedPackageCountUnitTime() {
        return sp.getInt("AlreadyObtainRedPackageCountUnitTime", 0);
    }

    //发红包时收到的金额
    public void setPublishRedPackageAmount(String PublishRedPackageAmount) {
        // Stored as the raw string. A value that does not parse is still stored and is only dealt
        // with on read.
        editor.putString("PublishRedPackageAmount", PublishRedPackageAmount);
        editor.commit();
    }

    /**
     * Returns a boxed Double that is never null: an unparsable or missing value gives 0.0.
     */
    public Double getPublishRedPackageAmount() {
        double amount = 0.0;
        try {
            // The "0.00" default parses to 0.0 when the key was never written.
            amount = Double.parseDouble(sp.getString("PublishRedPackageAmount", "0.00"));
        } catch (Exception e) {
            amount = 0.0;
        }
        return amount;
    }

    //系统未读消息
    public void setUnreadSystemMsg(int unreadSystemMsg) {
        // Non-positive counts are stored as 0, so a value of -3 reads back as 0.
        if (unreadSystemMsg <= 0) {
            unreadSystemMsg = 0;
        }
        editor.putInt("unreadSystemMsg", unreadSystemMsg);
        editor.commit();
    }

    public int getUnreadSystemMsg() {
        return sp.getInt("unreadSystemMsg", 0);
    }

    //任务单间隔时间（分钟，存为毫秒）
    public void setPublishMissionLimitTime(String PublishMissionLimitTime) {
        // Uses the same minutes-to-milliseconds rule as setObtainRedPackageUnitTime: "10" becomes
        // 600000, and unparsable input becomes 0.
        long limitMillis = 0;
        try {
            limitMillis = Long.parseLong(PublishMissionLimitTime) * 1000 * 60;
        } catch (Exception e) {
            limitMillis = 0;
        }
        editor.putLong("PublishMissionLimitTime", limitMillis);
        editor.commit();
    }

    public long getPublishMissionLimitTime() {
        return sp.getLong("PublishMissionLimitTime", 0);
    }

    //任务单次数
    public void setPublishMissionLimitTimes(int PublishMissionLimitTimes) {
        // The mission count limit, stored as given with a 0 default.
        editor.putInt("PublishMissionLimitTimes", PublishMissionLimitTimes);
        editor.commit();
    }

    public int getPublishMissionLimitTimes() {
        return sp.getInt("PublishMissionLimitTimes", 0);
    }

    //用户上次发任务单时间
    public void setLastPublishMissionTime(long LastPublishMissionTime) {
        // Non-positive times are normalized to 0 before storing.
        if (LastPublishMissionTime <= 0) {
            LastPublishMissionTime = 0;
        }
        editor.putLong("LastPublishMissionTime", LastPublishMissionTime);
        editor.commit();
    }

    public long getLastPublishMissionTime() {
        return sp.getLong("LastPublishMissionTime", 0);
    }

    //用户已发任务单次数
    public void setAlreadyPublishMissionTimes(int AlreadyPublishMissionTimes) {
        // Pairs with getPublishMissionLimitTimes; any comparison of the two is left to the caller.
        editor.putInt("AlreadyPublishMissionTimes", AlreadyPublishMissionTimes);
        editor.commit();
    }

    public int getAlreadyPublishMissionTimes() {
        return sp.getInt("AlreadyPublishMissionTimes", 0);
    }

    // Crowd VIP 结束时间 时间戳
    public String getCrowdVIPEndDate() {
        // Defaults to "0", the same value the setter stores for empty input.
        return sp.getString("CrowdVIPEndDate", "0");
    }

    public void setCrowdVIPEndDate(String CrowdVIPEndDate) {
        // null and "" are stored as "0", matching the VIP end-date rule.
        if (TextUtils.isEmpty(CrowdVIPEndDate)) {
            CrowdVIPEndDate = "0";
        }
        editor.putString("CrowdVIPEndDate", CrowdVIPEndDate);
        editor.commit();
    }
    //下包用户分类
    public String getIsCrowdVip() {
        // Defaults to "3" when the category has never been stored.
        return sp.getString("IsCrowdVip", "3");
    }

    public void setIsCrowdVip(String IsCrowdVip) {
        // Stored as given with no check. A null string removes the key, so the getter then returns
        // "3".
        editor.putString("IsCrowdVip", IsCrowdVip);
        editor.commit();
    }
}
