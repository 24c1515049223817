/*
 * Gathers the app's shared constants in one holder: server response codes, status and type flags
 * exchanged as strings, Android permission names, scan and picture-picker settings, screen
 * request/result code pairs, broadcast actions and payment codes. Members holding literals are
 * compile-time constants, so classes that use them copy the values when compiled; a change here
 * takes effect in those classes only after they are rebuilt. The picker settings are plain static
 * fields, not constants, and act as process-wide shared state. Several string flags in different
 * groups share a value, so a value's meaning depends on which field it is compared with. String
 * codes must be compared with equals, not ==.
 */
package com.weltano.moment.Params;

import android.Manifest;

import com.luck.picture.lib.config.PictureMimeType;

/**
 * Has only static members and no instance state, so nothing here needs an object.
 */
public class Constant {


    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000. The product is computed in int
     * and then widened to long, and it fits well inside int range, so nothing overflows before
     * widening.
     */
    public static final long min_30 = 30 * 60 * 1000;

    /**
     * Recommend codes are texts, so a code read from a response matches only through equals on the
     * same characters. The int JPUSH_RECOMMEND_RECORD_CODE 666 is not equal to "666" under equals
     * without converting one side.
     */
    public static final String RECOMMEND_BACK_MONEY_CODE = "666";
    public static final String RECOMMEND_BACK_MONEY_CODE_667 = "667";
    public static final String RECOMMEND_BACK_MONEY_CODE_668 = "668";
    /**
     * Uid and mobile defaults hold the text "0" rather than null, so reading them never yields
     * null.
     */
    public static final String DEFAULT_UID = "0";
    public static final String DEFAULT_MOBILE = "0";
    //默认后台返回的状态值，为不在该if条件上返回
    public static final String DEFAULT_STATUS = "404";
    /**
     * Origin markers for the mission screens: 1 for mission info, 2 for a failed mission.
     */
    public static final int FROM_TYPE_MISSION_INFO = 1;
    public static final int FROM_TYPE_MISSION_FAILED = 2;

    //返回状态码
    public static final int TOKEN_IS_MISSING = 401;//其它地方登录，此次登录就会认证失败
    public static final int TOKEN_IS_OUT_OF_DATE = 900;//Token已经过期
    /**
     * Response codes are ints, so == and switch work on them. Every value here is distinct (0,
     * 108, 135, 146, 200, 214, 217, 218, 401, 602, 700, 702, 802, 805, 900, 1039, 1040), so a
     * switch over all of them has no duplicate cases.
     */
    public static final int SUCCESS_CODE = 200;
    public static final int FAIL_CODE = 0;
    public static final int CODE_108 = 108;//伪装我的方法
    public static final int CODE_602 = 602;//该二维码已失效
    public static final int CODE_135 = 135;//推荐码已被使用
    public static final int CODE_146 = 146;//推荐码已达到上限
    public static final int CODE_214 = 214;//搜索无结果
    public static final int CODE_217 = 217;//对方已经是你的好友
    public static final int CODE_218 = 218;//对方不是你的好友
    public static final int CODE_1039 = 1039;//您多次发布任务失败
    public static final int CODE_1040 = 1040;//需要等交始终才能发布下一条展圈
    public static final int CODE_700 = 700;
    public static final int CODE_702 = 702;
    public static final int NOT_HAVE_RECOMMENDER = 802;//没有推荐人
    public static final int NOT_HAVE_CONNECTIONS = 805;//没有下线

    //------------------实名认证状态--------------------------------
    public static final String REAL_NAME_ING = "1";
    /**
     * Real-name state is one of three texts: "1" in progress, "2" success, "9" failure. Any other
     * text, DEFAULT_STATUS for example, matches none of them.
     */
    public static final String REAL_NAME_SUCCESS = "2";
    public static final String REAL_NAME_FAIL = "9";

    //------------------用户级别--------------------------------
    public static final String USER_ROLE_NORMAL = "";//一般用户
    public static final String USER_ROLE_VIP = "VIP";//VIP用户
    //--------------------业务场景标记---------------------------
    public static final int CAN_ADD_FRIEND_BUT_NOT_RECOMMEND = 4;
    //匿名用户添加好友并推荐给自己的上线
    public static final int CAN_ADD_FRIEND_AND_RECOMMEND = 5;
    //发布展圈后才能添加好友并推荐
    public static final int LOWER_AND_CAN_ADD_FRIEND = 2;
    //好友但是不能在注册成功后才能推荐给自己的上线
    public static final int FRIEND_BUT_NOT_RECOMMEND = 3;
    //好友并且注册成功后可以推荐给自己的上线
    public static final int FRIEND_BUT_CAN_RECOMMEND = 1;
    //下线
    public static final int LOWER_FRIEND = 0;

    //性别
    public static final String SEX_BOY = "1";
    /**
     * Sex is sent as text, "1" for boy and "0" for girl, so any other value, including null,
     * matches neither.
     */
    public static final String SEX_GIRL = "0";


    //是否是VIP
    public static final String IS_VIP = "1";
    /**
     * This VIP flag pairs "1" with "0". CROWD_IS_VIP further down uses its own three-value set, so
     * the two flags are not interchangeable.
     */
    public static final String NO_VIP = "0";

    //是否是通讯录好友
    public static final String USER_IS_MY_FRIEND = "1";

    //手机端标志（0：android，1：ios）
    public static final String APP_TYPE = "0";

    /**
     * Compared as plain text; equals is case-sensitive, so "Admin" would not match.
     */
    public static final String ADMIN_ACCOUNT = "admin";

    //----------------------请求识别码------------------------------
    //获取相机权限
    public static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Each permission constant holds the platform's permission name string, the form that runtime
     * permission checks and requests take.
     */
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    /**
     * Asks for coarse, network-level location rather than precise location.
     */
    public static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    //读取写入本地文件
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    //THE REQUEST CODE OF PERMISSION
    public final static int PERMISSION_REQUEST_CODE = 0;

    //定义扫二维码的类型
    public static final String REQUEST_SCAN_TYPE = "type";
    /**
     * Values stored under the REQUEST_SCAN_TYPE key: 0 for a common scan, 1 for a registration
     * scan.
     */
    public static final int REQUEST_SCAN_TYPE_COMMON = 0;
    public static final int REQUEST_SCAN_TYPE_REGIST = 1;

    public static final String REQUEST_SCAN_MODE = "ScanMode";//定义扫描模式，包含一下三种
    /**
     * Scan modes are bit flags. Barcode 0x100 (256) and QR 0x200 (512) sit on separate bits, and
     * ALL is their union, 0x100 | 0x200 = 0x300 (768). So (mode & REQUEST_SCAN_MODE_QRCODE_MODE)
     * != 0 holds for both QR and ALL.
     */
    public static final int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;
    public static final int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;
    public static final int REQUEST_SCAN_MODE_ALL_MODE = 0x300;

    /**
     * The picker settings from here on are mutable statics, not final constants. Assigning one,
     * for example maxSelectNum = 1, changes it for every later reader in the process until it is
     * set again or the process restarts.
     */
    public static int selectMode = 2;//设置成单选或多选
    public static int maxSelectNum = 9;//设置最大张数
    /**
     * Evaluated once when the class is initialised, so it keeps whatever the picture library's
     * ofImage returns at that moment, even if the field is never reassigned.
     */
    public static int selectType = PictureMimeType.ofImage();//设置选择类型为图片或者视频
    public static int selectModeVideo = 1;//设置成单选或多选
    /**
     * Video picking allows one item, against nine images in maxSelectNum.
     */
    public static int maxSelectNumVideo = 1;//设置最大张数
    public static int selectTypeVideo = PictureMimeType.ofVideo();//设置选择类型为图片或者视频
    public static boolean isShow = true;
    public static int copyMode = 1;//设置裁剪类型
    public static boolean enablePreview = true;
    public static int cropW = 0;//设置裁剪宽度
    public static int cropH = 0;//设置裁剪高度
    public static int maxB = 101200;//压缩图片所达到最大的大小
    public static int compressW = 0;
    public static int compressH = 0;
    public static boolean isCompress = true;
    public static boolean isCheckNumMode = false;
    public static int compressFlag = 1;
    public static boolean mode = false;
    public static boolean clickVideo = false;

    /**
     * My-circle share status: under review "10", passed "20", not passed "30". The same "20" and
     * "30" also appear in the new-connections and friend groups below, so the field compared
     * against decides the meaning.
     */
    public static final String MY_CIRCLE_SHARE_STATUS_PASS = "20";
    public static final String MY_CIRCLE_SHARE_STATUS_NOT_PASS = "30";
    public static final String MY_CIRCLE_SHARE_STATUS_IS_EXAMINE = "10";

    //-------------------------------好友的请求标识-----------------------
    public static final String ADD_FRIEND_CODE = "0604";//添加好友
    public static final String NOT_STATUS = "0";//没有操作好友状态
    /**
     * Chain relation is one of three texts: "1" my chain, "2" the other side's chain, "3" anyone
     * else.
     */
    public static final String CHAIN_RELATION_MY_CHAIN = "1";//我的下线
    public static final String CHAIN_RELATION_OTHER_CHAIN = "2";//对方的下线
    public static final String CHAIN_RELATION_OTHERS = "3";//其他人

    /**
     * Each of these three holds its own field name in upper case, so the string value and the
     * field name match exactly.
     */
    public static final String CHAIN = "CHAIN";
    public static final String FRIEND = "FRIEND";
    public static final String RECOMMEND = "RECOMMEND";

    //-------------------------ID标识--------------------------------
    public final static int SESSION_MSG_TYPE_ID = 0;//聊天消息
    /**
     * Session and system message ids 0 and 1 are ints, unlike the string message-table types that
     * follow.
     */
    public final static int SYSTEM_MSG_TYPE_ID = 1;//系统消息

    //----------------------------消息表标识----------------------------
    public static final String SECOND_CONNECTIONS_INFO_TYPE_AND_AFTER = "5"; //二级及以上的下线 5

    /**
     * The new-version friend and connection types "1" and "2" sit alongside the
     * second-level-and-after type "5".
     */
    public static final String NEW_VERSION_FRIEND_INFO_TYPE = "1";
    public static final String NEW_VERSION_CONNECTIONS_INFO_TYPE = "2";

    //----------------------任务表标识--------------------------------
    public static final String MISSION_NO_ACCEPT = "0";//任务待接
    public static final String MISSION_ACCEPTED = "1";//接受该任务
    /**
     * Mission states reuse text across two readings. "2" is both MISSION_COMPLETED and
     * MISSION_ACCEPTED_TO_ADUITING, "3" is both MISSION_COMPLETING and
     * MISSION_ACCEPTED_TO_SUCCESS, and "6" is both MISSION_SUBMIT_MORE_THAN_TIMES and
     * MISSION_BE_CANCELED. A received "3" therefore matches either of its constants under equals.
     */
    public static final String MISSION_COMPLETED = "2";//任务提交
    public static final String MISSION_COMPLETING = "3";//任务接受
    public static final String MISSION_ACCEPTED_TO_ADUITING = "2";//接受任务到待审核
    public static final String MISSION_ACCEPTED_TO_SUCCESS = "3";//审核通过
    public static final String MISSION_ACCEPTED_TO_FAIL = "4";//审核不通过
    public static final String MISSION_ACCEPTED_TO_EXPIRE = "5";//任务时间过期
    public static final String MISSION_SUBMIT_MORE_THAN_TIMES = "6";//多次接受任务
    public static final String MISSION_BE_CANCELED = "6";//任务被取消
    /**
     * Audit states use the three-digit texts 700, 710, 720, 730 and 760, so none collides with the
     * one-digit mission states "0" to "6". The text "700" and the int CODE_700 are not equal under
     * equals.
     */
    public static final String MISSION_ADUIT_SUCCESS = "700";//任务审核成功
    public static final String MISSION_ADUIT_FAIL = "710";//任务审核失败
    public static final String MISSION_ADUITing = "720";//任务正在审核中
    public static final String MISSION_CLOSE_OR_COMPLETE = "730";//任务关闭或者完成任务
    public static final String MISSION_REPORTED = "760";//任务被举报

    //--------------------------新朋友表标识------------------------------------
    public static final String NEW_CONNECTIONS_TYPE_20 = "20"; //申请做为好友或推荐人 20
    public static final String NEW_CONNECTIONS_TYPE_30 = "30"; //提交任务成功通知或任务审核结果通知消息

    /**
     * New-friend review status is pending "10", agreed "20" or refused "90". ACCEPT_FRIEND further
     * down also holds "20".
     */
    public static final String NEW_CONNECTIONS_STATUS_10 = "10"; //新朋友待审核 10
    public static final String NEW_CONNECTIONS_STATUS_20 = "20"; //同意 20
    public static final String NEW_CONNECTIONS_STATUS_90 = "90"; //不同意 90

    public static final String NEW_CONNECTIONS_IS_RED_ENVELOPES = "1"; //是红包好友
    public static final String NEW_CONNECTIONS_IS_NOT_RED_ENVELOPES = "0"; //不是红包好友

    /**
     * One text pair serves two settings. "0" means off the blacklist or notices on, and "1" means
     * on the blacklist or notices off, so the caller's context decides which setting the value
     * applies to.
     */
    public static final String REMOVE_BLACK_LIST_OR_OPEN_MSG_NOTICE = "0"; //不加入黑名单或开启消息通知
    public static final String ADD_BLACK_LIST_OR_CLOSE_MSG_NOTICE = "1"; //加入黑名单或关闭消息通知

    public static final String ADD_FOLLOW = "1"; //添加关注
    public static final String REMOVE_FOLLOW = "2"; //取消关注

    /**
     * FOLLOW_STATUS and BLACK_LIST both hold "1", and MSG_NOTICE holds "2", the same text as
     * REMOVE_FOLLOW.
     */
    public static final String FOLLOW_STATUS = "1"; //已关注
    public static final String BLACK_LIST = "1"; //黑名单
    public static final String MSG_NOTICE = "2"; //消息通知

    public static final String EXTENSION_EARN_TYPE_1 = "1";
    public static final String EXTENSION_EARN_TYPE_2 = "2";

    public static final String EXTENSION_IN_MONEY_TYPE = "10";
    public static final String EXTENSION_OUT_MONEY_TYPE = "20";
    public static final String EXTENSION_PERSONAL_INVEST_MONEY_TYPE = "30";

    /**
     * Withdraw-from-extension codes "2", "21" and "22" are whole texts: "21" equals neither "2"
     * nor "22" under equals, though it does start with "2".
     */
    public static final String WITH_DRAW_MONEY_FROM_EXTENSION = "2";//提现收益到钱包
    public static final String WITH_DRAW_MONEY_FROM_EXTENSION_21 = "21";//提现到扩曝即时收益
    public static final String WITH_DRAW_MONEY_FROM_EXTENSION_22 = "22";//提现到扩曝累计收益

    /**
     * Wallet source and wallet destination both use "1". Destinations "1", "2" and "3" line up
     * with WALLET_PAY_TYPE, ALI_PAY_TYPE and WEI_XIN_PAY_TYPE below.
     */
    public static final String WITH_DRAW_MONEY_FROM_WALLET = "1";
    public static final String WITH_DRAW_MONEY_TO_WALLET = "1";
    public static final String WITH_DRAW_MONEY_TO_ALI_PAY = "2";
    public static final String WITH_DRAW_MONEY_TO_WX = "3";

    /**
     * Withdraw status follows the same 10/20/90 pattern as new-friend status: in progress,
     * success, fail.
     */
    public static final String WITH_DRAW_STATUS_ING = "10";
    public static final String WITH_DRAW_STATUS_FAIL = "90";
    public static final String WITH_DRAW_STATUS_SUCCESS = "20";

    public static final String IS_COMMON_TAG = "1";
    public static final String IS_NOT_COMMON_TAG = "0";

    //标签操作类型
    public static final String ADD_TAGS_TYPE = "1";
    /**
     * Tag operations: "1" adds, "2" deletes.
     */
    public static final String DELETE_TAGS_TYPE = "2";

    /**
     * Paired with IS_CLOSE_CIRCLE "1" further down, so "0" reads as the circle not being closed.
     */
    public static final String NO_CLOSE_CIRCLE = "0"; //是否关闭朋友圈

    public static final String BUG_TAGS_KEY = "YOUR_BUGTAGS_APP_KEY";

    // <editor-fold defaultstate="collapsed" desc="朋友圈">


    public static final String REFUSE_FRIEND = "30"; //拒绝添加好友
    /**
     * Friend request outcomes: REFUSE_FRIEND "30" and OUT_OF_DATE "40" sit beside ACCEPT_FRIEND
     * "20" below, giving 20, 30 and 40 for agreed, refused and expired.
     */
    public static final String OUT_OF_DATE = "40"; //过期


    //推荐码需求标识
    public static final String ACCEPT_FRIEND = "20"; //同意
    /**
     * Request limits come in normal/VIP pairs, and each VIP limit is at least double the normal
     * one: publishing 2 to 5, inviting chains 5 to 10, adding friends 5 to 10.
     */
    public static final int PUBLISH_CIRCLE_MAX_REQUEST_TIMES = 2; // 发布朋友圈默认次数
    public static final int PUBLISH_CIRCLE_VIP_MAX_REQUEST_TIMES = 5; // 发布朋友圈默认次数
    public static final int INVITE_CHAIN_MAX_REQUEST_TIMES = 5; // 发出添加自己为上线次数
    public static final int INVITE_CHAIN_VIP_MAX_REQUEST_TIMES = 10; // 发出添加自己为上线次数
    public static final int ADD_FRIEND_MAX_REQUEST_TIMES = 5; // 添加好友最大次数
    public static final int ADD_FRIEND_VIP_MAX_REQUEST_TIMES = 10; // 添加好友最大次数

    //朋友圈需求标识
    public static final String IS_CLOSE_CIRCLE = "1"; //是否关闭朋友圈

    /**
     * The public/private interface flag and the all/red-envelope feed flag both use "1" and "2".
     * So "1" means public or all, depending on the field it is compared with.
     */
    public static final String GET_PUBLIC_CIRCLE_SHARE = "1";//公开接口
    public static final String GET_PRIVATE_CIRCLE_SHARE = "2";//私人接口
    public static final String GET_ALL_CIRCLE_SHARE = "1";//全部展圈
    public static final String GET_RED_ENVELOPE_CIRCLE_SHARE = "2";//红包展圈
    public static final String CIRCLE_DEFAULT_IMG_URL = "DEFAULT_IMG_URL";
    /**
     * The default level equals level one (1), and the default page starts at 1, not 0.
     */
    public static final int CIRCLE_SHARE_DEFAULT_LEVEL = 1;
    public static final int CIRCLE_SHARE_LEVEL_ONE = 1;
    public static final int CIRCLE_SHARE_LEVEL_TWO = 2;
    public static final int CIRCLE_SHARE_DEFAULT_PAGE = 1;
    /**
     * With page 1 and size 20 the first page holds items 1 to 20. The 10 size halves that to items
     * 1 to 10.
     */
    public static final int CIRCLE_SHARE_DEFAULT_SIZE = 20; // 每页展圈数量
    public static final int CIRCLE_SHARE_DEFAULT_SIZE_10 = 10; // 每页展圈数量

    /**
     * Prise state is "-1" default, "0" no and "1" yes. The default differs from both, so an unset
     * state is never read as "no".
     */
    public static final String CIRCLE_SHARE_PRISE_DEFAULT_CODE = "-1";//朋友圈点赞状态默认值
    public static final String CIRCLE_SHARE_PRISE_NO_CODE = "0";//朋友圈点赞状态值否
    public static final String CIRCLE_SHARE_PRISE_YES_CODE = "1";//朋友圈点赞状态值是

    /**
     * Request and result codes run as consecutive pairs from 1106 to 1123, each result one above
     * its request. No two codes in that range repeat, so one result handler can tell every screen
     * apart by value.
     */
    public static final int CIRCLE_SHARE_PUBLISH_REQUEST_CODE = 1108;//发表展圈请求码
    public static final int CIRCLE_SHARE_PUBLISH_RESULT_CODE = 1109;//发表展圈结果码


    public static final int CIRCLE_SHARE_IS_VIEW_REQUEST_CODE = 1106;//发表展圈是否可见请求码
    public static final int CIRCLE_SHARE_IS_VIEW_RESULT_CODE = 1107;//发表展圈结果码


    public static final int CIRCLE_SHARE_COMMENT_REQUEST_CODE = 1110;//发表评论请求码
    public static final int CIRCLE_SHARE_COMMENT_RESULT_CODE = 1111;//发表评论结果码

    /**
     * These relation texts "-1", "-2", "1" and "2" hold the same values as the CIRCLE_RELATIONSHIP
     * constants below, so either set compares against the same field.
     */
    public static final String CIRCLE_SHARE_RELATION_MINUS_ONE = "-1";
    public static final String CIRCLE_SHARE_RELATION_MINUS_TWO = "-2";

    public static final String CIRCLE_SHARE_RELATION_ONE = "1";
    public static final String CIRCLE_SHARE_RELATION_TWO = "2";

    //展圈发布者与我的关系
    public static final String CIRCLE_RELATIONSHIP_RECOMMENDER = "-1";//我的推荐人
    public static final String CIRCLE_RELATIONSHIP_RECOMMENDER_RECOMMENDER = "-2";//推荐人的推荐人
    public static final String CIRCLE_RELATIONSHIP_FIRST_CHAIN = "1";//一级下线
    /**
     * "2" covers both a second-level chain and a friend, so the value alone cannot separate those
     * two cases.
     */
    public static final String CIRCLE_RELATIONSHIP_SECOND_CHAIN_OR_FRIEND = "2";//二级下线或好友

    //展圈是否招募代理
    public static final String CIRCLE_RECRUITMENT_AGENT_YES = "1";
    /**
     * Recruitment uses "1" for yes and "2" for no, unlike the VIP flags, which use "0" for no.
     */
    public static final String CIRCLE_RECRUITMENT_AGENT_NO = "2";

    public static final int CIRCLE_SHARE_REPOST_REQUEST_CODE = 1112;//转发请求码
    public static final int CIRCLE_SHARE_REPOST_RESULT_CODE = 1113;//转发结果码

    public static final int ME_USER_INFO_REQUEST_CODE = 1114;//个人资料请求码
    public static final int ME_USER_INFO_RESULT_CODE = 1115;//个人资料成功码

    public static final int NEW_CHAIN_REQUEST_CODE = 1116;
    public static final int NEW_CHAIN_RESULT_CODE = 1117;

    public static final int BIND_ACCOUNT_REQUEST_CODE = 1118;//绑定支付宝请求码
    public static final int BIND_ACCOUNT_RESULT_CODE = 1119;//绑定支付宝成功码

    public static final int ADD_GOODS_REQUEST_CODE = 1120;//添加商品请求码
    public static final int ADD_GOODS_RESULT_CODE = 1121;//添加商品成功码

    public static final int ADD_INDUSTRY_REQUEST_CODE = 1122;
    public static final int ADD_INDUSTRY_RESULT_CODE = 1123;

    //-----------------------------聊天-------------------------------
    public static final int JPUSH_RECOMMEND_RECORD_CODE = 666;//极光推荐码二维码

    //-----------------------------Action========--------------------------
    public static final String JPUSH_MESSGAE_BROADCAST_ACTION = "com.weltano.moment.jpush.message.broadcast";
    /**
     * Every action starts with the app package name and differs in the tail, so each names a
     * distinct intent action. Senders and receivers must use these exact strings.
     */
    public static final String NEW_CHAIN_CUSTOM_NOTICE_BROADCAST_ACTION = "com.weltano.moment.add.chain.broadcast";
    public static final String NEW_CIRCLE_SHARE_CUSTOM_NOTICE_BROADCAST_ACTION = "com.weltano.moment.circle.share.broadcast";
    public static final String SEND_NOTICES_TO_OTHERS_BROADCAST_ACTION = "com.weltano.moment.send_notice_to_others.broadcast";


    //-----------------------------type--------------------------------
    //通知是否已查看
    public static final String NOTICE_IS_VIEW_YES = "yes";
    /**
     * The viewed flag holds the lowercase words yes and no rather than digits.
     */
    public static final String NOTICE_IS_VIEW_NO = "no";
    //展圈消息
    public static final String IDENTIFY_FALSE_NOTICE_TYPE = "10"; //认证失败通知 10
    /**
     * Notice types in this group are all distinct: 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17 and 100.
     * The relation and invite types below reuse small digits, so those belong to a different
     * table.
     */
    public static final String IDENTIFY_SUCCESS_NOTICE_TYPE = "11"; //认证成功通知 11
    //举报
    public static final String CIRCLE_TIP_OFF_NOTICE_TYPE = "12";
    //评论
    public static final String CIRCLE_NEW_MESSAGE_NOTICE_TYPE = "13"; //新的评论或留言 13
    //点赞
    public static final String CIRCLE_PRISE_NOTICE_TYPE = "14"; //点赞 14
    //分享给好友
    public static final String CIRCLE_SHARE_TO_OTHERS_NOTICE_TYPE = "15";
    //新的好友展圈
    public static final String NEW_CIRCLE_SHARE_NOTICE_TYPE = "6"; //新的展圈 6
    //提交任务失败通知
    public static final String SUBMIT_CIRCLE_SHARE_FALSE_NOTICE_TYPE = "7"; //发布展圈失败 7
    //提现失败
    public static final String WITHDRAW_FALSE_NOTICE_TYPE = "8";
    public static final String WITHDRAW_SHOU_YI_SUCCESS_NOTICE_TYPE = "9";


    //关系表消息
    public static final String RECOMMENDER_INFO_TYPE = "1"; //我的推荐人 1
    public static final String RECOMMEND_RECOMMENDER_INFO_TYPE = "2"; //我的推荐人 2
    public static final String FRIEND_INFO_TYPE = "3"; //我的好友 3
    public static final String CONNECTIONS_INFO_TYPE = "4"; //我的下线 4


    //同意推荐人和同意下线的通知
    public static final String INVITE_RECOMMENDER_NOTICE_TYPE = "4"; //同意下线的通知 4
    /**
     * Notice types here overlap the relation types above. "3" is both
     * RECOMMEND_OTHERS_NOTICE_RECEIPT_TYPE and RECOMMEND_SHARE_TO_OTHERS_TYPE, and "4" is both
     * INVITE_RECOMMENDER_NOTICE_TYPE and CONNECTIONS_INFO_TYPE.
     */
    public static final String INVITE_RECOMMENDER_NOTICE_RECEIPT_TYPE = "5"; //同意下线的通知 5
    public static final String RECOMMEND_OTHERS_NOTICE_RECEIPT_TYPE = "3";
    public static final String RECOMMEND_OTHERS_NOTICE_TYPE = "2";
    public static final String RECOMMEND_SHARE_TO_OTHERS_TYPE = "3";


    //发送消息给应用以外的用户
    public static final String SEND_NOTICES_TO_OTHERS_NOTICE_TYPE = "100"; //邀请配置通知

    //绑定支付宝账号成功的通知
    public static final String WITHDRAW_WALLET_SUCCESS_NOTICE_TYPE = "17";

    //---------------只有下线才可以转发-----------------------------
    public static final String CIRCLE_SHARE_TO_OTHERS_TYPE = "2"; //转发朋友圈信息
    //---------------注册后分享-----------------------------
    public static final String REGISTER_SHARE_TO_OTHERS_TYPE = "1"; //注册后分享

    //---------------分享平台-----------------------------
    public static final String SHARE_TO_OTHERS_BY_QQ = "QQ";
    /**
     * Platform names are compared as exact, case-sensitive text, so a name with different casing
     * matches none of them.
     */
    public static final String SHARE_TO_OTHERS_BY_QZONE = "QZone";
    public static final String SHARE_TO_OTHERS_BY_SINAWEIBO = "SinaWeibo";
    public static final String SHARE_TO_OTHERS_BY_WECHAT = "Wechat";
    public static final String SHARE_TO_OTHERS_BY_WECHATMOMENTS = "WechatMoments";

    //---------------------------交易码tradeType-------------------------
    public static final String TRADE_TYPE_BUY_VIP = "100";//购买会员
    /**
     * Trade types are "100", "110", "200" and "400". TRADE_TYPE_BUY_VIP and
     * TRADE_TYPE__BUY_CROWD_VIP are separate codes even though both comments describe a membership
     * purchase.
     */
    public static final String TRADE_TYPE__RECHARGE_WALLET = "200";//充值钱包
    public static final String TRADE_TYPE_BUY_RED_DIAMOND = "110";//购买钻石
    public static final String TRADE_TYPE__BUY_CROWD_VIP = "400";//购买会员

    //---------------------------------交易描述-------------------------
    public static final String PAY_DESC_TYPE_BUY_VIP = "购买VIP";//购买会员
    /**
     * PAY_DESC_TYPE_BUY_CROWD_VIP holds the same text as this field, so a payment description
     * alone cannot tell those two trades apart; the trade type can.
     */
    public static final String PAY_DESC_TYPE_RECHARGE_WALLET = "充值钱包";//充值钱包
    public static final String PAY_DESC_TYPE_BUY_RED_DIAMOND = "购买红包钻";//购买钻石
    public static final String PAY_DESC_TYPE_BUY_CROWD_VIP = "充值钱包";//购买会员锁需的钱

    //---------------------------------交易支付方式-------------------------
    public static final String ALI_PAY_TYPE = "2";//支付宝支付
    /**
     * These pay-type numbers match the withdraw destinations: wallet 1, and the other two channels
     * 2 and 3.
     */
    public static final String WEI_XIN_PAY_TYPE = "3";//微信支付
    public static final String WALLET_PAY_TYPE = "1";//钱包支付

    //-----------钱包变更类型---------------
    public static final String WALLET_RECORD_STATUS_1 = "1";//(充值)
    /**
     * Wallet record statuses are the texts 0, 1, 2, 50, 100, 110, 113, 300 and 400. "100" and
     * "400" equal TRADE_TYPE_BUY_VIP and TRADE_TYPE__BUY_CROWD_VIP as strings, so the table a
     * value came from decides its meaning.
     */
    public static final String WALLET_RECORD_STATUS_0 = "0";//在审数据
    public static final String WALLET_RECORD_STATUS_2 = "2";//(购买金块)
    public static final String WALLET_RECORD_STATUS_50 = "50";//(转入余额宝)审核=支付成功
    public static final String WALLET_RECORD_STATUS_100 = "100";//(转入自己钱包，收益通道)
    public static final String WALLET_RECORD_STATUS_110 = "110";//(转入扩曝即时收益通道)
    public static final String WALLET_RECORD_STATUS_300 = "300";//(购买会员)
    public static final String WALLET_RECORD_STATUS_400 = "400";//(升级为CrownVIP)
    public static final String WALLET_RECORD_STATUS_113 = "113";//(钱包滋里)

    /**
     * Crowd VIP state has three values, 1 VIP, 2 expired and 3 not VIP, unlike IS_VIP and NO_VIP,
     * which use 1 and 0.
     */
    public static final String CROWD_IS_VIP = "1"; //X网是VIP用户
    public static final String CROWD_VIP_IS_END = "2"; //X网的VIP用户到期
    public static final String CROWD_NO_VIP = "3"; //不是X网的VIP用户

    // </editor-fold>


}
