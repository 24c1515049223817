/*
 * Holds the app's network addresses as public static strings. A few are absolute bases ending in a
 * slash, and most are relative endpoint paths with no leading slash, so a base and a path are
 * joined by plain string concatenation. Most paths carry a version segment such as v1, v1.1 or v2,
 * and several versions of one endpoint sit side by side as separate fields, so the field a caller
 * reads decides which server version it reaches. Every field but one is non-final, so any code can
 * reassign a value, and every later reader in the process sees the new one. The class has no
 * methods and no state beyond these fields.
 */
package com.weltano.moment.Params;

/**
 * All members are static, so callers read them through the class name and never need an instance.
 */
public class Urls {
    /**
     * This is the only final field. Because it is a static final String set from a literal, it is
     * a compile-time constant that Java inlines into the classes that read it. It cannot be
     * reassigned at runtime the way the other fields can.
     */
    public static final String GetRenmaiTree                                = "api/i/chain/listChain/v1";//获得用户的人脉树
    /**
     * This field already names a single file, not a base, so appending a relative path to it would
     * not form a valid endpoint.
     */
    public static       String logoUrl                                      = "http://assets.example/download/logo.png";
        /**
         * This base has the same shape as the bases below: a scheme, a host and a trailing slash.
         * Any of the relative paths can therefore be appended to it directly.
         */
        public static       String ip                                        = "http://192.168.1.200/";  //ip

        /**
         * These three addresses end in a question mark, so any text appended to them becomes the
         * query string. The caller supplies the key=value pairs, joined by ampersands. For
         * example, appending id=5 makes the whole address end in details.html?id=5.
         */
        public static       String Circle_share_to_others_url                   = "http://man.service.example/share/details.html?";//朋友圈分享到第三方时的跳转地址
        public static       String Extension_share_to_others_url                = "http://man.service.example/share/ShareResults.html?";//推荐分享到第三方时的跳转地址
        public static       String Recommend_share_to_others_url                = "http://man.service.example/d.html?";//高级推荐分享到第三方时的跳转地址

    /**
     * Each base ends in a slash and each path starts without one, so concatenation leaves exactly
     * one slash at the join. For example, CircleUrl followed by SubmitShare ends in the host root
     * plus share/publish/v1. A slash added on both sides would produce a double slash.
     */
    public static       String Url                                          = "http://partner.service.example/";
    /**
     * This is the only base using https; the others use plain http. The scheme of a request
     * therefore depends on which base a path is joined to.
     */
    public static       String UserInfoUrl                                  = "https://user.service.example/";//用户个人信息服务器Api
    public static       String CommonUrl                                    = "http://man.service.example/";//通用服务
    public static       String CircleUrl                                    = "http://moment.service.example/";//朋友圈服务器Api
    public static       String MissionUrl                                   = "http://mission.service.example/";//接任务

    //--------------------公用-------------------
    public static String submitCrashInfo = "api/log/exp/upload";//提交异常信息
    public static String submitDeviceInfo = "api/insertMobileInfo/v1";//提交app下载信息
    /**
     * This path differs from GetCodeUrl below. The two fields are separate endpoints, not aliases
     * of each other.
     */
    public static String getUnicode = "api/getCheckCode/v1";//获取验证码
    public static String getVersionInfo = "api/app/basic/v1";//获取apk版本信息

    //-------------------用户信息-------------------
    public static String LoginUrl = "api/i/userLogin/v1";//用户登录
    public static String RegisterUrl = "api/create/v1";//用户注册
    public static String GetCodeUrl = "api/sendCode/v1";//发送验证码
    public static String ReSettingPasswordUrl = "api/user/resetPassword/v1";//用户重置密码
    /**
     * The v1.1 and v1.2 fields here are independent strings. Reassigning one does not change the
     * other, so a caller keeps using whichever version it reads.
     */
    public static String getUserInfoByMobile = "api/i/chain/userInfoByMobile/v1.1";//根据手机号搜索用户
    public static String searchUserInfo = "api/i/chain/userInfo/v1.1";//根据用户ID搜索用户
    public static String searchUserInfo2 = "api/i/chain/userInfo/v1.2";//根据用户ID搜索用户

    public static String searchFriend = "api/i/friend/getUserIdByMobile/v1";//搜索好友
    public static String addFriend = "api/i/friend/addFriend/v1";//添加好友
    /**
     * The digit suffix on a field name only tells versions apart. Here addFriend2 resolves to the
     * v2 path, while addFriend stays on v1.
     */
    public static String addFriend2 = "api/i/friend/addFriend/v2";//添加好友
    public static String deleteFriend = "api/i/friend/deleteFriend/v1";//删除好友
    public static String passOrRefuseVerify = "api/i/friend/acceptFriend/v1";//通过,拒绝,忽略
    public static String uploadMobileList = "api/i/phoneBatchUpload/v1";//批量上传通讯录
    public static String uploadOneMobile = "api/i/phoneSync/v1";//上传一个手机号
    public static String blackListOrMsgNotice = "api/i/friend/specialRelation/v1";//加入黑名单或消息免打扰
    /**
     * This sibling of the field above differs only in its version segment, v1.1 instead of v1.
     */
    public static String blackListOrMsgNotice2 = "api/i/friend/specialRelation/v1.1";//加入黑名单或消息免打扰


    //-------------------关系链-------------------
    public static String GetRecommenderInfo = "api/i/chain/userRefferSummary/v1";//推荐人简介
    public static String GetFirstChain = "api/i/chain/listUserFirstChain/v1";//一级关系链
    public static String AddRecommender = "api/i/chain/inviteRecommender/v1";//邀请上级推荐人
    /**
     * Unlike most paths in this class, this one has no version segment. It ends at the resource
     * name, so anything appended lands directly after listRelation.
     */
    public static String GetRelationshipList = "api/i/common/listRelation";//获取关系列表
    public static String GetCommonChainList = "api/i/chain/listCommonChain/v1";//获取共同人脉
    public static String GetCommonFriendList = "api/i/friend/listCommonFriend/v1";//获取共同好友
    public static String GetRecommanderIntro = "api/intro/getRecommanderIntro/v1";//获取上级推荐人
    public static String GetMyIntros = "api/intro/getMyIntros/v1";//获取我的推荐

    public static String validateRecord = "api/i/chain/validateRecord/v2";//查询邀请记录

    /**
     * Three versions of one endpoint, v1 to v3, are kept as separate fields. Which push behaviour
     * a caller gets depends only on the field it reads.
     */
    public static String AddConnections = "api/i/chain/recommendOnline/v1";   //推送至副人脉（v1）
    public static String AddConnections2 = "api/i/chain/recommendOnline/v2";   //推送至副人脉（v2）
    public static String AddConnections3 = "api/i/chain/recommendOnline/v3";   //推送至副人脉（v3）

    public static String acceptOrRefuseInvite = "api/i/chain/acceptInvite/v1";//接受或拒绝邀请
    public static String acceptOrRefuseRecommend = "api/i/chain/acceptRecommendOnline/v1";//执行推荐
    public static String acceptOrRefuseRecommend2 = "api/i/chain/acceptRecommendOnline/v2";//执行推荐
    public static String recommendOffLine = "api/i/chain/recommendOffline/v1";//线下推荐

    public static String getFollowStatus = "api/i/chain/followStatus/v1";//查询关注状态
    public static String AddOrRemoveFollow = "api/i/friend/follow/v1";//增删粉丝

    /**
     * The path name and the existing comment both point to a depth-based query. Any depth value
     * has to be sent by the caller, since the path itself holds no parameter.
     */
    public static String getRecommendersByDepth = "api/i/chain/getRecommendersByDepth/v1";//根据深度获取推荐人列表（包括上级和上上级）

    //-------------------朋友圈-------------------
    public static String SubmitShare = "share/publish/v1";//提交分享
    public static String publishMoment = "share/publishMoment/v1.1";//发布朋友圈
    public static String publishMoment2 = "share/publishMoment/v2";//发布朋友圈
    public static String publishMoment3 = "share/publishMoment/v3";//发布朋友圈
    public static String GetShareListByUser = "share/listByUser/v1";//根据用户编码获取分享信息列表
    public static String GetShareListByUser2 = "share/listByUser/v1.1";//根据用户编码获取分享信息列表
    public static String GetShareListByUser3 = "share/listByUser/v2";//根据用户编码获取分享信息列表
    public static String GetShareListByUser4 = "share/listByUser/v3";//根据用户编码获取分享信息列表
    public static String GetShareListByUser5 = "share/listByUser/v4";//根据用户编码获取分享信息列表
    public static String GetCircleShareList = "share/listLast/v1";//获取新信息列表
    public static String GetCircleShare2 = "share/list/v1";//朋友圈列表
    public static String GetCircleShare3 = "share/list/v2";//朋友圈列表
    public static String GetCircleShare4 = "share/list/v4";//朋友圈列表
    public static String GetCircleShare5 = "share/list/v5";//朋友圈列表
    public static String GetCircleShare6 = "share/list/v6";//朋友圈列表

    /**
     * This path ends in a slash, so whatever the caller appends becomes one more path segment. For
     * example, appending 42 gives share/like/v1/42. Paths without a trailing slash would need the
     * caller to add one before such a segment.
     */
    public static String PriseCircleShare = "share/like/v1/";//朋友圈分享点赞
    public static String CommentCircleShare = "share/comment/v1";//评论
    public static String CommentCircleShare2 = "share/comment/v2";//评论
    public static String deleteComment = "share/delComment/v1";//删除评论
    public static String getCircleNewMessage = "share/listPartComment/v1";//朋友圈新消息
    /**
     * The getMoment family spans v1, v1.1, v2, v3 and v4 across several fields. Each ends in a
     * slash, ready for a trailing segment to be appended.
     */
    public static String getMoment2 = "share/getMoment/v2/";//获取一条朋友圈
    public static String getMoment3 = "share/getMoment/v3/";//获取一条朋友圈
    public static String getMoment4 = "share/getMoment/v4/";//获取一条朋友圈

    public static String RepostCircleShare = "share/repost/v1";//转发
    public static String GetCircleListComments = "share/listComments/v1";//获取评论,点赞列表
    /**
     * Like the other share paths that end in a slash, this one expects a segment appended after
     * it, not a query string.
     */
    public static String DeleteShare = "share/delete/v1/";   //删除分享
    public static String GetShareContent = "share/get/v1/";//获取分享内容
    public static String GetCircleShareContent = "share/getMoment/v1/";//通过单个朋友圈编码获取分享内容
    public static String getMomentCircle = "share/getMoment/v1.1/"; //通过单个自定义朋友圈编码获取分享内容

    /**
     * This path also ends in a slash, so a value appended to it becomes the last path segment.
     */
    public static String SubmitViewCircleShare = "share/view/v1/";//增加朋友圈浏览记录

    //--------------------商品----------------------
    public static String getProductList = "product/list/v1";//商品列表
    public static String getProductContent = "product/get/v1/";//获取商品内容
    public static String SubmitProduct = "product/save/v1";//提交商品
    public static String deleteProduct = "product/delete/v1";//删除商品


    //-------------------H5----------------------------
    public static String getH5Moment = "api/share/";//h5:分享到朋友圈成功后的分享详情

    //--------------------准入系统------------------------
    public static String reportMoment = "share/reportMoment/v1";//举报朋友圈
    /**
     * The admission-system paths share the share/ prefix with the moments endpoints, so the prefix
     * alone does not tell which group a path belongs to.
     */
    public static String getUserLimitInfo = "share/getLimitCount/v1";//准入系统获取准入参数
    public static String getUserLimitInfo2 = "share/getLimitCount/v2";//准入系统获取准入参数
    public static String addUserLimitMax = "share/shareSuccess/v1";//点击分享后增加准入参数
    public static String addUserLimitMax2 = "share/shareSuccess/v2";//点击分享后增加准入参数
    public static String addUserLimitMaxForMoment = "share/shareSuccessForMoment/v1";//点击分享后增加准入参数(只针对朋友圈的分享增加)
    public static String getShareUrl = "share/getShareUrl/v1";//获取分享链接
    /**
     * This field points at v1.2, not v2, so its suffix 2 does not match the version number.
     */
    public static String getShareUrl2 = "share/getShareUrl/v1.2";//获取分享链接

    public static String getRedPacket = "share/getRedPacket/v1";

    //---------------------个人信息--------------------------
    public static String getUserInfo = "api/getUserInfoById/";//个人信息
    /**
     * This path sits under api/i/, while getUserInfo just above sits directly under api/ with a
     * trailing slash. The two are built differently when a value is appended.
     */
    public static String ChangeUserInfo = "api/i/changeUserInfo/v1";//修改个人信息
    public static String GetMyAttentionList = "api/i/friend/listFollow/v1";//获取我的关注列表
    public static String ModifyUserPwd = "api/i/modifyPassword/v1";//修改密码
    public static String RecommendNewUser = "api/i/chain/getOutShareContent";//推荐新用户
    public static String loadIdCard = "api/i/loadIdcard/v1";//上传身份证

    public static String getVipInfo = "api/getVipInfor/v1";//获取Vip费用信息
    public static String getVipPrivilege = "api/getVipPrivilege/v1";//获取vip权限
    public static String getMyPayment = "api/getMyPayment/v1";//获取流水信息
    public static String getMyVipInfor = "api/getMyVipInfor/v1";//获取用户年费信息
    public static String getUserIdcardAuth = "api/getUserIdcardAuth/v1";//获取用户实名认证信息
    /**
     * This path and the next two have no version segment. They end at the resource name, unlike
     * the versioned paths around them.
     */
    public static String addTags = "api/user/addTags";//添加标签 广告图等信息详情
    public static String getUserTags = "api/user/getUserTags";//获取用户标签 广告图等信息列表
    public static String setUserIndustryTag = "api/user/tagCurrent";//设定某个子标签为当前用户所在行业

    public static String getWalletDetailsInfo = "api/getWalletDetailsInfo/v1";//钱包
    public static String getUserSomeInfo = "api/getUserSomeInfo/v1";//-----获取各种用户需要用到的信息
    /**
     * The second field reaches v1.1 of the same endpoint, and the first stays on v1.
     */
    public static String getUserSomeInfo2 = "api/getUserSomeInfo/v1.1";//-----获取各种用户需要用到的信息

    public static String getPromotionIncome = "api/promotionIncome/v1";//获取升级奖励
    public static String getPosterList = "api/posterList/v1";//获取海报列表

    //-----------------------认购------------------------
    public static String getCrowdVipInfo = "api/getCrowdVipInfo/v1";//获取认购vip信息
    /**
     * This field moves from v1 to v1.2, skipping v1.1.
     */
    public static String getCrowdVipInfo2 = "api/getCrowdVipInfo/v1.2";//获取认购vip信息
    public static String getCrowdContentList = "api/listCrowdItem/v1";//获取项目方内容列表
    public static String getBuyMyCrowdVip = "api/getMyCrowdVip/v1";//查询是否购买认购vip
    public static String getCrowdPrivilegeInfo = "api/crowdPrivilege/v1";//认购vip权限内容
    public static String getSignCalenderHistory = "api/crowd/listCrowdRet/v1";//获取签到列表
    public static String signCalender = "api/crowd/signin/v1";//签到
    public static String getCrowdShare = "api/crowd/getCrowdShare/v1";//获取签到分享信息
    public static String checkedAllowBuyVip = "api/crowd/checkAllowBuy/v1";//认购前检查是否允许购买Vip

    //------------------------------推荐赚钱------------------------------
    public static String getCashRegister       = "api/getCashRegister/v1";//推荐界面(获取今日收益信息,获取提现信息)
    /**
     * This path sits directly under api/. The similarly named getAlreadyRecommend further down
     * sits under api/i/chain/, so the two fields reach different endpoints.
     */
    public static String getPromotionDetails   = "api/getPromotionDetails/v1";//获取推荐返利详情信息
    public static String getPromotionRebate    = "api/getPromotionRebate/v1";//获取个人推荐记录
    public static String getPromotionRebate2    = "api/getPromotionRebate/v1.1";//获取个人推荐记录


    public static String getTodayGain = "api/getTodayGain/v1";//获取今日收益

    //--------------------------提现------------------------------
    public static String ChangePayAccount      = "api/ChangePayAccount/v1";//修改支付账号
    /**
     * The field suffixes do not follow the version numbers. ApplyForCash2 points at v1.2,
     * ApplyForCash3 at v1.3, ApplyForCash4 at v4 and ApplyForCash5 at v5, so the path string must
     * be checked before switching fields.
     */
    public static String ApplyForCash          = "api/applyForCash/v1";//提交提现
    public static String ApplyForCash2          = "api/applyForCash/v1.2";//提交提现
    public static String ApplyForCash3          = "api/applyForCash/v1.3";//提交提现
    public static String ApplyForCash4          = "api/applyForCash/v4";//提交提现
    public static String ApplyForCash5          = "api/applyForCash/v5";//提交提现
    public static String getRechargeRecord     = "api/getRechargeRecord/v1";//获取充值返利记录

    //---------------------------支付相关-----------------------------
    public static String getEncryptedSign = "api/getEncryptedSign/v1";//pay接口    获取支付秘钥
    /**
     * The suffix 2 maps to v1.1 here, another case where the field name and the version differ.
     */
    public static String getEncryptedSign2 = "api/getEncryptedSign/v1.1";//pay接口   获取支付秘钥

    //---------------------------抢红包---------------------------------
    public static String getLimitInfor = "api/getLimitInfor/v1";//获取调用接口次数
    /**
     * This path shares its last segment with getPromotionDetails above but sits under
     * api/i/chain/. Changing one field does not affect the other.
     */
    public static String getAlreadyRecommend = "api/i/chain/getPromotionDetails/v1";//获取已推经纪人人数

    //---------------------------banner图---------------------------------
    public static String getBannerImg = "api/getBannerImg/v1";
    /**
     * The fields in this group have no description. Apart from getListAllCrowdRet, which sits
     * under api/crowd/, all of them sit directly under api/ at v1.
     */
    public static String getGainBySelf = "api/getGainBySelf/v1";
    public static String getDrawLimit = "api/getDrawLimit/v1";
    public static String getGainRanking = "api/getGainRanking/v1";
    public static String getCashRanking = "api/getCashRanking/v1";

    public static String getGainDrawLimit = "api/getGainDrawLimit/v1";
    public static String getListAllCrowdRet = "api/crowd/listAllCrowdRet/v1";

    //---------------------------投资-----------------------------------
    public static String getInvestData = "api/invest/get/v1";//获取投资数据信息
    /**
     * The investment paths share the api/invest/ prefix. Each differs only in its final resource
     * name and version.
     */
    public static String getInvestHistoryRecordList = "api/invest/list/v1";//获取投资历史流水
    public static String getReturnHistoryRecordList = "api/invest/retList/v1";//获取本金返还信息
    public static String buyInvest = "api/invest/invest/v1";//购买投资产品
    public static String getLimitMinInvest = "api/invest/getConstant/v1";

    //---------------------------高级推荐------------------------------
    public static String getWalletListDraw = "api/listWalletDraw/v1";//获取高级推荐界面信息

    //--------------------------红包接口---------------------------------------
    public static String getListRedPacket      = "api/listPacket/v1";  //获取红包列表
    public static String obtainPacket          = "api/obtainPacket/v1";  //领取红包
    public static String publishPacket          = "api/publishPacket/v1";  //发红包
    public static String listObtained          = "api/listObtained/v1"; //获取红包领取列表
    /**
     * Although this field sits among the api/ red-packet paths, it uses the share/ prefix and ends
     * in a slash. Whatever is appended becomes a path segment.
     */
    public static String getRedPackageShareUrl = "share/getShareUrlForRed/v1/";  //获取红包分享url
    public static String getLimitData = "api/getLimitData/v1";  //获取各个接口的调用次数信息

    //----------------------------钻石接口-------------------------------------
    public static String getDiamondInfo       = "api/getDiamondInfo/v1";  //获取钻石相关信息
    public static String getMyDiamond         = "api/getMyDiamond/v1";  //获取钻石信息
    public static String listDiamondLog       = "api/listDiamondLog/v1";  //获取钻石支付返还流水

    //----------------------------接任务接口-----------------------------------
    public static String getMissionList           = "mission/list/v1";  //获取任务列表
    /**
     * Every path from here to the end of the class uses the mission/ prefix. Two versions of the
     * list endpoint, v1 and v2, are kept as separate fields.
     */
    public static String getMissionList2           = "mission/list/v2";  //获取任务列表
    public static String getAlreadyAcceptedMissionList = "mission/getAcceptedList/v1";  //获取已接受人任务列表
    public static String acceptMission            = "mission/accept/v1";  //接受任务
    public static String getMissionDetail         = "mission/getDetail/v1";  //获取任务详情
    public static String getAlreadyAcceptedMissionDetail = "mission/getAcceptedDetail/v1";  //获取已接受的任务信息
    public static String submitMission            = "mission/submit/v1";  //提交任务
    public static String publishMission           = "mission/publish/v1";  //发布任务
    public static String missionListBySelf        = "mission/listBySelf/v1";  //发布者查看自己的任务列表
    public static String missionReview            = "mission/review/v1";  //审核任务
    public static String missionDealDetail        = "mission/dealDetail/v1";  //任务处理详情
    public static String getMissionInfo           = "mission/getMissionInfo/v1";  //获取任务信息
    public static String missionInform            = "mission/missionInform/v1";  //通知对方
    public static String blockMission             = "mission/block/v1";  //屏蔽任务
    public static String cancelMission            = "mission/cancel/v1";  //取消任务
    public static String getMissionShare          = "mission/getMissionShare/v1";  //获取分享信息
    public static String getMissionTag            = "mission/getTag/v1";  //查看标签列表
    public static String getSearchMission         = "mission/search/v1";  //搜索任务
    /**
     * Like the other mission paths, this one has no trailing slash. Any parameters have to travel
     * outside the path string.
     */
    public static String addMissionNum            = "mission/addNum/v1";  //返回转发次数
    public static String getMissionLimitData      = "mission/getConstant/v1";  //返回各个接口次数
    public static String getMissionTipOffType     = "mission/getReportCatg/v1";  //获取举报类型
    public static String tipOffMission            = "mission/report/v1";  //举报发布者
    public static String getMissionBlackList      = "mission/getBlackList/v1";  //获取禁止作恶任务发布者列表
    /**
     * This is the last endpoint in the class. Like the other non-final fields, it can be
     * reassigned at runtime, and every later reader sees the change.
     */
    public static String forbidAcceptMission      = "mission/forbid/v1";  //任务禁止接手
}
