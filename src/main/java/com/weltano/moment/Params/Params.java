/*
 * Builds the request parameter maps for the app's server calls. Each static method takes caller
 * values, puts them into a fresh HashMap under the field names the server reads, and returns that
 * map. The methods share no state and can be called in any order. A few read values at call time
 * instead of taking them as arguments: the user id from UserMessage, a device id, a check code
 * read through the application instance, and the device IP address. Optional fields are left out
 * rather than sent empty, and values written as "" + x become the text "null" when x is null.
 */
package com.weltano.moment.Params;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Utils.GetMobileUUID;
import com.weltano.moment.Utils.RequestUnicodeFromServer;
import com.weltano.moment.Utils.UserMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static builders and no fields, so every returned map is new and belongs to the caller,
 * who may add keys or change it before sending.
 */
public class Params {
    //获取最新版本信息
    public static Map<String, String> getVersionInfo(int vCode,String vName) {
        // The version code is turned into text by concatenation, so 37 is sent as "37". The device
        // field is a fixed literal set here, not taken from the caller; builders in this class
        // send different literals under that key ("1", "2", "android").
        Map<String, String> map = new HashMap<>();
        map.put("device", "1");
        map.put("version",""+vCode);
        map.put("vname",vName);
        return map;
    }

    //提交当前手机信息
    public static Map<String, String> submitDeviceInfo(String appVersion,String mobileDpi,String  mobileFirm,
                                                       String mobileModel,String mobileNum,String mobileVersion) {
        // appVersion and mobileVersion are put as given, so a null stays null in the map. The
        // other four go through "" +, so a null one is sent as the text "null".
        Map<String, String> map = new HashMap<>();
        map.put("appVersion", appVersion);
        map.put("mobileDpi", ""+mobileDpi);
        map.put("mobileFirm", ""+mobileFirm);
        map.put("mobileModel", ""+mobileModel);
        map.put("mobileNum", ""+mobileNum);
        map.put("mobileVersion",mobileVersion);
        return map;
    }

    //提交崩溃日志到服务器
    public static Map<String, String> submitCrash2Server(String deviceInfo,String crashInfo) {
        // The crash text goes under msg, and the deviceInfo argument goes under deviceNum.
        Map<String, String> map = new HashMap<>();
        map.put("device", "android");
        map.put("deviceNum",deviceInfo);
        map.put("msg",""+crashInfo);
        // exception is always sent as an empty string, whatever the crash text holds.
        map.put("exception","");
        // The uid is read from the UserMessage singleton when this map is built, so it is whatever
        // that singleton holds at that moment, not when the crash happened.
        map.put("uid", UserMessage.getInstance().GetId());
        return map;
    }

    /*登录*/
    public static Map<String, String> LoginParams(String userName, String password) {
        // mobile holds the userName argument. device and the two lines after it are filled here,
        // not by the caller.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", userName);
        map.put("password", password);
        map.put("device", "2");
        // deviceNum is computed on each call by GetMobileUUID, unlike ReSettingPasswordParams,
        // which sends a fixed literal under the same key.
        map.put("deviceNum",GetMobileUUID.getUniquePsuedoID());
        // checkCode is read on every call through RequestUnicodeFromServer, bound to the
        // application instance from AppApplication.getInstances(). A map built earlier keeps the
        // value read at that time.
        map.put("checkCode", RequestUnicodeFromServer.getInstance(AppApplication.getInstances()).redUnicodeFromFile());
        return map;
    }

    /*获取验证码*/
    public static Map<String, String> GetCodeParams(String tel) {
        // Only the phone number is sent, and it is put as given, so a null number stays null.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        return map;
    }

    /*注册*/
    public static Map<String, String> RegisterParams(String tel, String code, String password, String recommendCode) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        map.put("vcode", code);
        map.put("password", password);
        // Same checkCode source as LoginParams, read again on this call.
        map.put("checkCode", RequestUnicodeFromServer.getInstance(AppApplication.getInstances()).redUnicodeFromFile());
        // recommendCode is optional. For null or "" the key is left out entirely, so the server
        // gets no field rather than an empty one.
        if (!TextUtils.isEmpty(recommendCode)) {
            map.put("recommendCode", recommendCode);
        }
        return map;
    }


    /*重置密码*/
    public static Map<String, String> ReSettingPasswordParams(String tel, String code, String password) {
        // Sends the same mobile, vcode and password keys as RegisterParams, but with no checkCode
        // and with fixed device values.
        Map<String, String> map = new HashMap<>();

        map.put("mobile", tel);
        map.put("vcode", code);
        map.put("password", password);
        map.put("device","2");
        // deviceNum here is a fixed literal, not the computed id used by LoginParams, so changing
        // how devices are identified touches both places separately.
        map.put("deviceNum", "fff111fff222");
        return map;
    }

    /*修改详细地址*/
    public static Map<String, String> changeAddress(String address, String cityCode, String adCode,String lat,String lon) {
        // Every value is put as given, so nulls stay null.
        Map<String, String> map = new HashMap<>();
        map.put("addressCn", address);
        map.put("cityCode", cityCode);
        // The adCode argument is sent under the key areaId. lat and lon are text formatted by the
        // caller, so their precision is whatever the caller chose.
        map.put("areaId", adCode);
        map.put("lat",lat);
        map.put("lon",lon);

        return map;
    }

    /*修改用户身份*/
    public static Map<String, String> changeAgencyType(String AgencyType) {
        Map<String, String> map = new HashMap<>();
        // The AgencyType value goes out under the key id, not a key matching the parameter name.
        map.put("id", AgencyType);

        return map;
    }

    /*修改用户性别*/
    public static Map<String, String> changeGender(String Gender) {
        Map<String, String> map = new HashMap<>();
        // One-field builder; the value is put without any empty check, so null is kept as null.
        map.put("gender", Gender);

        return map;
    }

    /*修改用户昵称*/
    public static Map<String, String> changeNickName(String Name) {
        Map<String, String> map = new HashMap<>();
        map.put("nickName", Name);

        return map;
    }

    /*修改用户签名*/
    public static Map<String, String> changeSignature(String Signature) {
        Map<String, String> map = new HashMap<>();
        map.put("signature", Signature);

        return map;
    }

    /*修改用户生日*/
    public static Map<String, String> changeBirth(String Birth) {
        Map<String, String> map = new HashMap<>();
        map.put("birth", Birth);

        return map;
    }

    /*搜索会员*/
    public static Map<String, String> searchFriend(String mobile) {
        // The phone number is the only search key sent. No type field is added, unlike the
        // two-argument searchUserInfo.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);

        return map;
    }

    /*请求添加好友*/
    public static Map<String, String> addFriend(String uid,String msg) {
        // uid and msg are both always present, even when null.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("msg",msg);
        return map;
    }

    /*删除好友*/
    public static Map<String, String> deleteFriend(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        return map;
    }

    /*同意拒绝*/
    public static Map<String, String> acceptFriend(String from,String type) {
        Map<String, String> map = new HashMap<>();
        // The from argument is sent as uid, and type carries the accept or refuse choice in
        // whatever form the caller encodes it.
        map.put("uid", from);
        map.put("type",type);
        // msg is always an empty string here, unlike addFriend, where the caller supplies it.
        map.put("msg","");
        return map;
    }

    /*上传用户通讯录*/
    public static Map<String, String> uploadMobileList(String mobiles) {
        Map<String, String> map = new HashMap<>();
        // The whole list travels as one string under listmobile, so any joining or formatting of
        // numbers is done by the caller.
        map.put("listmobile", mobiles);
        return map;
    }

    /*上传用户单独的一个手机*/
    public static Map<String, String> uploadOneMobile(String mobile){
        Map<String,String>map=new HashMap<>();
        map.put("mobile",mobile);
        return  map;
    }

    /**
     * Sets one relation setting toward targetAcc. relationType picks which setting and value gives
     * its new state, both passed through unchanged, so one builder serves several settings.
     */
    public static Map<String,String> blackListOrMsgNotice(String targetAcc,String relationType,String value){
        Map<String,String>map=new HashMap<>();
        map.put("uid",targetAcc);
        map.put("relationType",relationType);
        map.put("value",value);
        return map;
    }


    //根据用户id查询用户信息
    public static Map<String,String>searchUserInfo(String uid){
        // Sends only uid. Compare the two-argument overload, which also adds type.
        Map<String,String>map=new HashMap<>();
        map.put("uid",uid);
        return  map;
    }

    //根据用户id或者手机号查询用户信息
    public static Map<String,String>searchUserInfo(String target,String type){
        // target is always sent under uid whatever type says, so the server tells the two kinds of
        // target apart by type alone.
        Map<String,String>map=new HashMap<>();
        map.put("type",type);
        map.put("uid",target);
        return  map;
    }

    //获取好友信息
    public static Map<String,String>searchUserInfo2(String uid){
        // Produces the same content as searchUserInfo(String), a single uid key; only the request
        // it is sent with differs.
        Map<String,String>map=new HashMap<>();
        map.put("uid",uid);
        return  map;
    }

    //根据手机号码获取用户信息
    public static Map<String,String>getUserInfoByMobile(String mobile){
        Map<String,String>map=new HashMap<>();
        map.put("mobile",mobile);
        return  map;
    }

    //获取用户推荐的集团信息
    public static Map<String, String> loadingRecommenderInfo(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        return map;
    }

    //获取大家谱
    public static Map<String, String> loadingFirstChain(String uid, int page,int size) {
        // page and size are sent as current and rowCount. For example, page 2 with size 20 gives
        // current "2" and rowCount "20".
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("current", ""+page);
        map.put("rowCount", ""+size);
        return map;
    }

    //获取我的好友列表
    public static Map<String, String> getNewConnections(int page,int size) {
        // Same current and rowCount paging keys as loadingFirstChain, without a uid.
        Map<String, String> map = new HashMap<>();
        map.put("current", "" + page);
        map.put("rowCount", "" + size);
        return map;
    }

    //发送申请加入集团的邀约
    public static Map<String, String> AddRecommender( String uid,String msg,String groupId ) {
        Map<String, String> map = new HashMap<>();
        // groupId names the target group and msg is the invitation text. All three are always
        // present.
        map.put("uid", uid);
        map.put("groupId", groupId);
        map.put("msg", msg);
        return map;
    }

    //推荐好友
    public static Map<String, String> AddConnections( String uid,String msg,String draw) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // draw is left out when it is null, empty or the text "0", so "0" counts as no value. For
        // example, draw "5" is sent, but draw "0" gives a map with only uid and msg.
        if (!TextUtils.isEmpty(draw)&&!"0".equals(draw)){
            map.put("draw", draw);
        }
        map.put("msg", msg);
        return map;
    }

    //接受或拒绝被邀请
    public static Map<String, String> acceptOrRefuseInvite( String uid,String type,String groupId) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("groupId", groupId);
        map.put("type", type);
        return map;
    }

    //老板接受或拒绝推荐人的邀请
    public static Map<String, String> acceptOrRefuseRecommend( String uid,String type,String groupId) {
        Map<String, String> map = new HashMap<>();
        // The uid argument is sent as recommenderId here, not under uid as in
        // acceptOrRefuseInvite, which otherwise takes the same three arguments.
        map.put("recommenderId", uid);
        map.put("groupId", groupId);
        map.put("type", type);
        return map;
    }

    //老板接受或拒绝推荐人的邀请
    public static Map<String, String> acceptOrRefuseRecommend2( String uid,String type,String draw) {
        Map<String, String> map = new HashMap<>();
        map.put("recommenderId", uid);
        map.put("type", type);
        // Unlike AddConnections, a draw of "0" is still sent here; only null or empty draw is left
        // out.
        if (!TextUtils.isEmpty(draw)){
            map.put("draw",draw);
        }

        return map;
    }

    //推荐后给未注册手机号发推荐链接
    public static Map<String, String> recommendOffLine(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        return map;
    }

    //添加或移除关注
    public static Map<String, String> AddOrRemoveFollow( String operate,String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("operate", operate);
        map.put("uid", uid);
        return map;
    }

    //获取莫蔓列表评论
    public static Map<String, String> getCommentListChain(String lastUid, int size, String isFirstRound) {
        Map<String, String> map = new HashMap<>();
        // All three values pass through "" +, so a null lastUid is sent as the text "null" rather
        // than being left out.
        map.put("lastUid", ""+lastUid);
        map.put("size", ""+size);
        map.put("isFirstRound", ""+isFirstRound);
        return map;
    }

    //获取莫蔓分享列表
    public static Map<String, String> GetShareListByUser(int page, int size, String userId) {
        // Page-number paging: page and size are turned into text, and userId picks whose shares
        // are listed.
        Map<String, String> map = new HashMap<>();
        map.put("page", ""+page);
        map.put("size", ""+size);
        map.put("userId", ""+userId);
        return map;
    }

    //获取朋友圈列表(根据集团分享)
    public static Map<String, String> GetCircleShareList(int level, int size, int start) {
        // Paging here uses a start offset plus a level, not a page number as in
        // GetShareListByUser.
        Map<String, String> map = new HashMap<>();
        map.put("level", ""+level);
        map.put("size", ""+size);
        map.put("start", ""+start);
        return map;
    }

    //获取朋友圈列表(大家谱)
    public static Map<String, String> GetCircleShareList2(int size, String mid) {
        Map<String, String> map = new HashMap<>();
        // Paging is by position: mid marks where the list continues, and size sets how many items
        // are asked for.
        map.put("size", "" + size);
        map.put("mid", ""+mid);
        return map;
    }

    //获取朋友圈列表(大家谱)nybox分类
    public static Map<String, String> GetCircleShareList3(int size, String mid,String type) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + size);
        map.put("mid", ""+mid);
        map.put("type",type);
        return map;
    }

    //获取朋友圈列表(大家谱/同城)区分pc端和发现
    public static Map<String, String> GetCircleShareList4(int size, String mid,String type,String redPacket) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + size);
        // mid is left out when it is null, empty or "0", so a request with no position can pass
        // any of the three. For example, mid "0" and size 10 send only size, redPacket and type.
        if (!TextUtils.isEmpty(mid)&&!"0".equals(mid)){
            map.put("mid", ""+mid);
        }
        // redPacket is always sent, and becomes the text "null" if null. type is put as given.
        map.put("redPacket",""+redPacket);
        map.put("type",type);
        return map;
    }

    //对莫文进行评论
    public static Map<String,String>CommentCircleShare(String id,String comment){
        Map<String, String> map = new HashMap<>();
        // The id is sent under id here. CommentCircleShare2 sends its id under mid instead.
        map.put("id", ""+id);
        map.put("comment",""+comment);
        return map;
    }

    //对莫文进行评论
    public static Map<String,String>CommentCircleShare2(String id, String comment,String pid){
        Map<String, String> map = new HashMap<>();
        // The id argument goes out as mid.
        map.put("mid", ""+id);
        map.put("comment",""+comment);
        // parentCommentId is added only for a non-empty pid other than "0", so a pid of "0" builds
        // the same map as no pid.
        if (!TextUtils.isEmpty(pid)&&!"0".equals(pid)){
            map.put("parentCommentId", ""+pid);
        }
        return map;
    }

    //删除莫文评论
    public static Map<String,String>deleteComment(String cid){
        Map<String, String> map = new HashMap<>();
        map.put("cid", ""+cid);
        return map;
    }

    //转发莫文
    public static Map<String,String>RepostCircleShare(String id,String content){
        Map<String, String> map = new HashMap<>();
        // id is sent as sourceId and the content text as title.
        map.put("sourceId", ""+id);
        map.put("title",""+content);
        return map;
    }

    //举报朋友圈
    public static Map<String,String>reportMoment(String id,String reportReason){
        Map<String, String> map = new HashMap<>();
        // id goes out as momentId. A null reason is sent as the text "null".
        map.put("momentId", ""+id);
        map.put("reportReason",""+reportReason);
        return map;
    }

    //获取发现页详情评论
    public static Map<String,String>GetCircleListComments(String mid,int page,int size){
        Map<String, String> map = new HashMap<>();
        map.put("mid", ""+mid);
        map.put("page",""+page);
        map.put("size",""+size);
        return map;
    }

    //获取分享的红包
    public static Map<String,String>getRedEnvelope(String mid,String type){
        Map<String, String> map = new HashMap<>();
        // Both values are always sent, with null turned into "null".
        map.put("mid", ""+mid);
        map.put("type",""+type);
        return map;
    }

    /**
     * cid and size are always present, and a null cid is sent as the text "null" rather than being
     * left out.
     */
    public static Map<String,String>getCircleNewMessage(String cid,int size){
        Map<String, String> map = new HashMap<>();
        map.put("cid", ""+cid);
        map.put("size",""+size);
        return map;
    }

    //商城商品列表
    public static Map<String,String>getProductList( String status, int page,int size){
        // status, page and size are all turned into text and always sent.
        Map<String, String> map = new HashMap<>();
        map.put("status", ""+status);
        map.put("page",""+page);
        map.put("size",""+size);
        return map;
    }

    //修改用户信息
    public static Map<String,String>ChangeUserInfo(UserBean userInfo){
        // userInfo must not be null, since each getter is called on it. Only fields the bean holds
        // as non-empty are sent, so a null field is absent from the request, and this builder
        // cannot send an empty value to clear a field.
        Map<String, String> map = new HashMap<>();
        // The trailing + "" leaves a non-empty String unchanged; the check above already rules out
        // null.
        if (!TextUtils.isEmpty(userInfo.getAvater()))
            map.put("avater", userInfo.getAvater()+"");
        if (!TextUtils.isEmpty(userInfo.getNickname()))
            map.put("nickname", userInfo.getNickname()+"");
        if (!TextUtils.isEmpty(userInfo.getSex()))
            map.put("sex", userInfo.getSex()+"");
        if (!TextUtils.isEmpty(userInfo.getAutograph()))
            map.put("autograph", userInfo.getAutograph()+"");
        if (!TextUtils.isEmpty(userInfo.getLon()))
            map.put("lon", userInfo.getLon()+"");
        if (!TextUtils.isEmpty(userInfo.getLat()))
            map.put("lat", userInfo.getLat()+"");
        if (!TextUtils.isEmpty(userInfo.getWechat()))
            map.put("wechat", userInfo.getWechat()+"");
        return map;
    }

    //修改用户密码
    public static  Map<String,String> ModifyUserPwd(String newPwd){
        Map<String, String> map = new HashMap<>();
        // The new password is the only field sent. There is no field for the old password.
        map.put("password", newPwd);
        return map;
    }

    //获取提现记录
    public static  Map<String,String> GetRecordList(int page ,int size){
        Map<String, String> map = new HashMap<>();
        map.put("page", ""+page);
        map.put("size", ""+size);
        return map;
    }

    //获取现金账单
    public static Map<String, String> getProfitList(String type, int page, int size) {
        Map<String, String> map = new HashMap<>();
        // The type argument goes out as earnType. All three values are sent as text.
        map.put("earnType", "" + type);
        map.put("page", "" + page);
        map.put("size", "" + size);
        return map;
    }

    //设置用户提现帐号
    public static Map<String, String> ChangePayAccount(String name, String account) {
        Map<String, String> map = new HashMap<>();
        // name and account are put as given and may be null in the map.
        map.put("alipayName", name);
        map.put("alipayAccount",account);
        return map;
    }

    //用户申请提现
    public static Map<String, String> ApplyWithdraw(String presentPrice, String presentFromType, String presentToType) {
        Map<String, String> map = new HashMap<>();
        // presentPrice is sent under draw, the same key name AddConnections and
        // acceptOrRefuseRecommend2 use.
        map.put("draw", "" + presentPrice);
        map.put("presentFromType", "" + presentFromType);
        map.put("presentToType", "" + presentToType);
        return map;
    }

    //获取加密签名
    public static Map<String, String> getEncryptedSign(String amont, String buyCount, String payDesc,String payType,String tradeType) {
        Map<String, String> map = new HashMap<>();
        // amont is put as given, keeping the key spelling used here.
        map.put("amont", amont);
        // buyCount is sent under the key day.
        map.put("day", ""+buyCount);
        map.put("payDesc", ""+payDesc);
        map.put("payType", ""+payType);
        map.put("tradeType", ""+tradeType);
        // Filled from NetworkUtils.getIPAddress(true), which asks for an IPv4 address of the
        // device at call time, so the map depends on the network state when it is built.
        map.put("spbillCreateIp",NetworkUtils.getIPAddress(true));
        return map;
    }

    //事业合伙人实名认证
    public static Map<String, String> loadIdCard(String cardNo, String name, String cardImgFront, String cardImgOpposite) {
        Map<String, String> map = new HashMap<>();
        map.put("idcard", cardNo);
        map.put("username", ""+name);
        map.put("idcardFront", ""+cardImgFront);
        map.put("idcardWp", ""+cardImgOpposite);
        return map;
    }

    //获取会员标签
    public static Map<String, String> getUserTags(String type) {
        Map<String, String> map = new HashMap<>();
        // The type argument is sent under the key again.
        map.put("again", type);
        return map;
    }

    //获取单条朋友圈
    public static Map<String, String> getH5Moment(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        return map;
    }

    //获取单条朋友圈分享链接
    public static Map<String, String> getCircleShareUrl(String ucsDetailId, String type) {
        Map<String, String> map = new HashMap<>();
        // ucsDetailId is sent as mid, beside type. Both become "null" if null.
        map.put("mid", ""+ucsDetailId);
        map.put("type", ""+type);
        return map;
    }

    //获取发福袋分享链接
    public static Map<String, String> getRedPackageShareUrl(String ucsDetailId) {
        Map<String, String> map = new HashMap<>();
        // The id argument goes out as redPacketNo, the same key obtaineRedPackage uses.
        map.put("redPacketNo", ""+ucsDetailId);
        return map;
    }

    //按代数查层级
    public static Map<String, String> getReferencesByDepth(String depth,String uid) {
        Map<String, String> map = new HashMap<>();
        // Both are Strings passed through "" +, so only a null changes, becoming "null".
        map.put("depth", ""+depth);
        map.put("uid", ""+uid);
        return map;
    }

    //获取发福袋列表
    public static Map<String, String> getListRedPacket(String id, int size,String postType) {
        Map<String, String> map = new HashMap<>();
        // redPacketId is sent only when id is non-empty, so a null or empty id asks for the list
        // with no position. size and type always go.
        if (!TextUtils.isEmpty(id))
            map.put("redPacketId", "" + id);
        map.put("size", "" + size);
        map.put("type", "" + postType);
        return map;
    }

    //发布福袋
    public static Map<String, String> publishRedPacket(double money, int redNum,String redWords) {
        Map<String, String> map = new HashMap<>();
        // money is a double turned into text by concatenation, so 10 becomes "10.0" and 0.1
        // becomes "0.1". No rounding is done here, so any fixed number of decimals has to be
        // applied before the call.
        map.put("amount", "" + money);
        map.put("count", "" + redNum);
        map.put("content",""+redWords);
        return map;
    }

    //获取我的发红包/使命的投票见代
    public static Map<String, String> listObtained(String rpDetailId, int size) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(rpDetailId))
            map.put("itemId", "" + rpDetailId);
        map.put("size", "" + size);
        return map;
    }

    //领取红包
    public static Map<String, String> obtaineRedPackage(String redPackageNo) {
        Map<String, String> map = new HashMap<>();
        map.put("redPacketNo", "" + redPackageNo);
        return map;
    }

    //获取上线上上线
    public static Map<String, String> getMyIntrosList(int size,String createDate) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + size);
        // createDate acts as the position marker and is added only when non-empty.
        if (!TextUtils.isEmpty(createDate))
            map.put("createDate", createDate);
        return map;
    }

    //获取钻石变化记录列表
    public static Map<String, String> listDiamondLog(String id,int size) {
        Map<String, String> map = new HashMap<>();
        // id is always sent as dlId, so a null id goes out as "null" rather than being left out.
        map.put("dlId", "" + id);
        map.put("size", "" + size);
        return map;
    }

    //获取任务
    public static Map<String, String> getMissionList(int pageSize,String createDate) {
        Map<String, String> map = new HashMap<>();
        // With an empty createDate the map holds only size.
        map.put("size", "" + pageSize);
        if(!TextUtils.isEmpty(createDate))
            map.put("createDate",createDate);
        return map;
    }

    //首页任务
    public static Map<String, String> getMissionList(String tagId, int pageSize, String createDate) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + pageSize);
        if(!TextUtils.isEmpty(createDate))
            map.put("createDate",createDate);

        // catgId is added only for a non-empty tagId, so passing null builds the same map as the
        // two-argument getMissionList.
        if (!TextUtils.isEmpty(tagId))
            map.put("catgId",tagId);

        return map;
    }

    //获取任务详情
    public static Map<String, String> searchMissionInfo(String missionNo) {
        Map<String, String> map = new HashMap<>();
        map.put("missionNo", missionNo);
        return map;
    }

    //获取已经完成/已经发布
    public static Map<String, String> getAlreadyPublishMissionList(int pageSize, String missionNo) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + pageSize);
        // missionNo is optional here, and for null or empty the map holds size alone.
        if(!TextUtils.isEmpty(missionNo))
            map.put("missionNo",missionNo);
        return map;
    }

    //获取任务处理记录
    public static Map<String, String> getMissionDealDetails(String missionNo, String lastMissionAccNo, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + pageSize);
        map.put("missionNo", missionNo);
        // missionAccNo is sent only for a non-empty lastMissionAccNo, while missionNo and size are
        // always present.
        if(!TextUtils.isEmpty(lastMissionAccNo))
            map.put("missionAccNo",lastMissionAccNo);
        return map;
    }

    //领取任务
    public static Map<String, String> getToJoinNow(String missionNo, String pubUid, String title) {
        // All three are always put, even when null.
        Map<String, String> map = new HashMap<>();
        map.put("missionNo", missionNo);
        map.put("pubUid", pubUid);
        map.put("title", title);
        return map;
    }

    //审批任务  加入黑名单 status 代表状态
    public static Map<String, String> missionReview(String missionId, String missionAccId, String msg,String status,boolean isBlack) {
        Map<String, String> map = new HashMap<>();
        map.put("missionNo", missionId);
        map.put("missionAccNo", missionAccId);
        // reason is added only for a non-empty msg.
        if (!TextUtils.isEmpty(msg))
            map.put("reason",  msg);
        // isForbid is added with the value "0" only when isBlack is true. When isBlack is false
        // the key is absent rather than set to another value.
        if (isBlack)
            map.put("isForbid",  "0");
        // status is always sent, whatever the other flags are.
        map.put("status" , status);
        return map;
    }

    //举报任务
    public static Map<String, String> missionInform(String missionNo, String missionAccNo) {
        Map<String, String> map = new HashMap<>();
        map.put("missionNo", missionNo);
        map.put("missionAccNo", missionAccNo);
        return map;
    }

    //关闭任务
    public static Map<String, String> closeMission(String missionNo, String status) {
        Map<String, String> map = new HashMap<>();
        map.put("missionNo", missionNo);
        // The status argument goes out under operate.
        map.put("operate", status);
        return map;
    }

    //添加任务剩余数量
    public static Map<String, String> addMissionNum(String missionNo, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("missionNo", missionNo);
        // num is sent as text under addNum exactly as given.
        map.put("addNum", num);
        return map;
    }

    //放弃任务
    public static Map<String, String> cancelMission(String missionAccNo, String missionNo) {
        Map<String, String> map = new HashMap<>();
        map.put("missionAccNo", missionAccNo);
        map.put("missionNo", missionNo);
        return map;
    }

    //获取任务分享链接
    public static Map<String, String> getShareToOthers(String missionNo) {
        Map<String, String> map = new HashMap<>();
        map.put("missionNo", missionNo);
        return map;
    }

    //任务列表/搜索
    public static Map<String, String> getSearchMission(int pageSize, String missionNo, String searchKey) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + pageSize);
        // missionNo and searchCondition are always put, even when null, unlike the list builders
        // above, which skip an empty position.
        map.put("missionNo", missionNo);
        map.put("searchCondition", searchKey);
        return map;
    }

    //获取推广/钱包记录
    public static Map<String, String> getExtensionOrWalletList(String source,String createDate, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // source is sent under type.
        map.put("type", source);
        // The createDate argument is sent under id, with no empty check.
        map.put("id", createDate);
        map.put("size", "" + pageSize);
        return map;
    }

    //获取海报
    public static Map<String, String> getPosterList(String postId, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + pageSize);
        // posterId is optional, and size is always sent.
        if (!TextUtils.isEmpty(postId))
            map.put("posterId", postId);
        return map;
    }

    //众筹任务
    public static Map<String, String> getCrowdContentList(String crowdId, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" + pageSize);
        // crowdId goes out as crId only when non-empty.
        if (!TextUtils.isEmpty(crowdId))
            map.put("crId",crowdId);
        return map;
    }

    //查询历史签到
    public static Map<String, String> getSignCalenderHistory(String startTime, String endTime) {
        Map<String, String> map = new HashMap<>();
        // The start and end values go out as beginDate and endDate, formatted by the caller.
        map.put("beginDate", startTime);
        map.put("endDate", endTime);
        return map;
    }

    //查询历史投资记录
    public static Map<String, String> getInvestHistoryRecord(String currentDate,int pageSize) {
        Map<String, String> map = new HashMap<>();
        // currentDate is sent under investNo, and only when non-empty.
        if (!TextUtils.isEmpty(currentDate))
            map.put("investNo", ""+currentDate);
        map.put("size", ""+pageSize);
        return map;
    }

    //查询历史收益记录
    public static Map<String, String> getReturnHistoryRecord(String currentDate,int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Same pattern as getInvestHistoryRecord, with the key investRetNo.
        if (!TextUtils.isEmpty(currentDate))
            map.put("investRetNo", ""+currentDate);
        map.put("size", ""+pageSize);
        return map;
    }

    //投资申请
    public static Map<String, String> buyToInvest(String openid, String crId) {
        Map<String, String> map = new HashMap<>();
        // openid is sent as channel and crId as invest.
        map.put("channel", openid);
        map.put("invest", crId);
        return map;
    }

    //获取任务投诉类型
    public static Map<String, String> getMissionTipOffType(String tipOffType) {
        Map<String, String> map = new HashMap<>();
        // The tipOffType argument is sent under type.
        map.put("type", tipOffType);
        return map;
    }

    //任务投诉
    public static Map<String, String> tipOffMission(String bereportUid, String reportType, String reportCatgId,
                                                    String reportCatgName, String reportDescr,String missionNo,String missionAccNo) {
        Map<String, String> map = new HashMap<>();
        // The six fields put here are always present, even when null.
        map.put("bereportUid", bereportUid);
        map.put("reportType", reportType);
        map.put("reportCatgId", reportCatgId);
        map.put("reportCatgName", reportCatgName);
        map.put("reportDescr", reportDescr);
        map.put("missionNo", missionNo);
        // missionAccNo is the only optional field and is left out for null or empty.
        if (!TextUtils.isEmpty(missionAccNo))
            map.put("missionAccNo", missionAccNo);
        return map;
    }

    //移除黑名单
    public static Map<String, String> removeMissionBlackList(String blackUid, String operate) {
        Map<String, String> map = new HashMap<>();
        // operate goes out under status.
        map.put("blackUid", blackUid);
        map.put("status", operate);
        return map;
    }

    //取投资详情列表
    public static Map<String, String> investmentInfoList(String investType, String lastId, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // investType is sent under uid, and crId is added only when lastId is non-empty.
        map.put("uid", investType);
        map.put("size", "" +pageSize);
        if (!TextUtils.isEmpty(lastId))
            map.put("crId", lastId);
        return map;
    }

    //获取黑名单列表
    public static Map<String, String> getMissionBlackList(String lastId, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "" +pageSize);
        // lastId keeps its own name as the key and is added only when non-empty.
        if (!TextUtils.isEmpty(lastId))
            map.put("lastId", lastId);
        return map;
    }

    //当前用户所有资金细节
    public static Map<String, String> getListAllCrowdRet(int page, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Page-number paging: page and pageSize are sent as text under page and size.
        map.put("page", ""+page);
        map.put("size", ""+pageSize);
        return map;
    }


}
