/*
 * Holds one user's profile, login credentials, quota counters and a range of platform limit and
 * poster settings as a mutable value object, with one private field and one plain getter/setter
 * pair per property. No method validates, converts or derives anything: each setter stores its
 * argument exactly as given, null included, and each getter hands back the stored reference or
 * primitive. Most flags, amounts and switches are Strings, while counters and quotas are int and
 * one timestamp is long, so parsing and numeric comparison are left to the callers. Every field is
 * an ordinary non-volatile instance field with no locking, so an instance shared between threads
 * needs outside synchronization.
 */
package com.weltano.moment.Bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * Declares Serializable but no serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping any field changes that value, and bytes written before the change
 * then fail to deserialize with InvalidClassException. No field is transient, so credentials and
 * the tags array are written along with everything else.
 */
public class UserBean implements Serializable {

    /**
     * The only user identifier here. Because equals and hashCode are inherited from Object, two
     * beans holding the same uid still compare unequal and hash apart in sets and maps.
     */
    private String uid;//用户编号
    private String wechat;//微信号
    /**
     * Kept as an opaque String. No method reads or checks it, so an expired or empty value is
     * returned unchanged.
     */
    private String token;//用户登录凭证
    private String alipayName;//用户支付宝姓名
    private String alipayAccount;//用户支付宝账户

    /**
     * This accessor and its neighbours appear before the fields they use. Java resolves instance
     * fields regardless of where they are declared, so moving the declarations has no effect on
     * behaviour.
     */
    public String getBlackId() {
        return blackId;
    }

    public void setBlackId(String blackId) {
        this.blackId = blackId;
    }

    /**
     * Independent of isVip: setting one flag never touches the other, so a caller that needs "any
     * VIP" must test both.
     */
    public String getIsCrowdVip() {
        return isCrowdVip;
    }

    public void setIsCrowdVip(String isCrowdVip) {
        this.isCrowdVip = isCrowdVip;
    }

    public String getCrowdEndDate() {
        return crowdEndDate;
    }

    public void setCrowdEndDate(String crowdEndDate) {
        this.crowdEndDate = crowdEndDate;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getCodeCoordinateY() {
        return codeCoordinateY;
    }

    public void setCodeCoordinateY(String codeCoordinateY) {
        this.codeCoordinateY = codeCoordinateY;
    }

    public String getCodeCoordinateX() {
        return codeCoordinateX;
    }

    public void setCodeCoordinateX(String codeCoordinateX) {
        this.codeCoordinateX = codeCoordinateX;
    }

    public String getCodeWidth() {
        return codeWidth;
    }

    public void setCodeWidth(String codeWidth) {
        this.codeWidth = codeWidth;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getPosterMinImg() {
        return posterMinImg;
    }

    public void setPosterMinImg(String posterMinImg) {
        this.posterMinImg = posterMinImg;
    }

    public String getPosterImg() {
        return posterImg;
    }

    public void setPosterImg(String posterImg) {
        this.posterImg = posterImg;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public String getPersonIsLimit() {
        return personIsLimit;
    }

    public void setPersonIsLimit(String personIsLimit) {
        this.personIsLimit = personIsLimit;
    }

    public String getWalletNoVipLimit() {
        return walletNoVipLimit;
    }

    public void setWalletNoVipLimit(String walletNoVipLimit) {
        this.walletNoVipLimit = walletNoVipLimit;
    }

    public String getWalletMultLimit() {
        return walletMultLimit;
    }

    public void setWalletMultLimit(String walletMultLimit) {
        this.walletMultLimit = walletMultLimit;
    }

    public String getWalletIsLimit() {
        return walletIsLimit;
    }

    public void setWalletIsLimit(String walletIsLimit) {
        this.walletIsLimit = walletIsLimit;
    }

    public String getPlatVipLimit() {
        return platVipLimit;
    }

    public void setPlatVipLimit(String platVipLimit) {
        this.platVipLimit = platVipLimit;
    }

    public String getPlatNoVipLimit() {
        return platNoVipLimit;
    }

    public void setPlatNoVipLimit(String platNoVipLimit) {
        this.platNoVipLimit = platNoVipLimit;
    }

    public String getPlatMultLimit() {
        return platMultLimit;
    }

    public void setPlatMultLimit(String platMultLimit) {
        this.platMultLimit = platMultLimit;
    }

    public String getPlatIsLimit() {
        return platIsLimit;
    }

    public void setPlatIsLimit(String platIsLimit) {
        this.platIsLimit = platIsLimit;
    }

    public String getPersonVipLimit() {
        return personVipLimit;
    }

    public void setPersonVipLimit(String personVipLimit) {
        this.personVipLimit = personVipLimit;
    }

    public String getPersonNoVipLimit() {
        return personNoVipLimit;
    }

    public void setPersonNoVipLimit(String personNoVipLimit) {
        this.personNoVipLimit = personNoVipLimit;
    }

    public String getPersonMultLimit() {
        return personMultLimit;
    }

    public void setPersonMultLimit(String personMultLimit) {
        this.personMultLimit = personMultLimit;
    }

    /**
     * The int quotas in this class default to 0 until a setter runs, so a returned 0 cannot be
     * told apart from a value that was never loaded.
     */
    public int getDiamondTimesPerPeriod() {
        return diamondTimesPerPeriod;
    }

    public void setDiamondTimesPerPeriod(int diamondTimesPerPeriod) {
        this.diamondTimesPerPeriod = diamondTimesPerPeriod;
    }

    public String getIsDiamond() {
        return isDiamond;
    }

    public void setIsDiamond(String isDiamond) {
        this.isDiamond = isDiamond;
    }

    public int getPeriodInCount() {
        return periodInCount;
    }

    public void setPeriodInCount(int periodInCount) {
        this.periodInCount = periodInCount;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Returns 0 before any set. The unit and epoch are not fixed by this class; they are whatever
     * the caller stored.
     */
    public long getLastObtainDateTime() {
        return lastObtainDateTime;
    }

    public void setLastObtainDateTime(long lastObtainDateTime) {
        this.lastObtainDateTime = lastObtainDateTime;
    }

    public String getObtainPeriod() {
        return obtainPeriod;
    }

    public void setObtainPeriod(String obtainPeriod) {
        this.obtainPeriod = obtainPeriod;
    }

    public int getTimesPerPeriod() {
        return timesPerPeriod;
    }

    public void setTimesPerPeriod(int timesPerPeriod) {
        this.timesPerPeriod = timesPerPeriod;
    }

    public String getExWechatGain() {
        return exWechatGain;
    }

    public void setExWechatGain(String exWechatGain) {
        this.exWechatGain = exWechatGain;
    }

    public String getExNicknameGain() {
        return exNicknameGain;
    }

    public void setExNicknameGain(String exNicknameGain) {
        this.exNicknameGain = exNicknameGain;
    }

    public String getExAvaterGain() {
        return exAvaterGain;
    }

    public void setExAvaterGain(String exAvaterGain) {
        this.exAvaterGain = exAvaterGain;
    }

    public String getPubAmount() {
        return pubAmount;
    }

    public void setPubAmount(String pubAmount) {
        this.pubAmount = pubAmount;
    }

    public String getPublishPeriod() {
        return publishPeriod;
    }

    public void setPublishPeriod(String publishPeriod) {
        this.publishPeriod = publishPeriod;
    }

    public String getProfitCashLimit() {
        return profitCashLimit;
    }

    public void setProfitCashLimit(String profitCashLimit) {
        this.profitCashLimit = profitCashLimit;
    }

    public String getWalletVipLimit() {
        return walletVipLimit;
    }

    public void setWalletVipLimit(String walletVipLimit) {
        this.walletVipLimit = walletVipLimit;
    }

    public String getWalletNoVipCashLimit() {
        return walletNoVipCashLimit;
    }

    public void setWalletNoVipCashLimit(String walletNoVipCashLimit) {
        this.walletNoVipCashLimit = walletNoVipCashLimit;
    }

    public String getWalletCashLimit() {
        return walletCashLimit;
    }

    public void setWalletCashLimit(String walletCashLimit) {
        this.walletCashLimit = walletCashLimit;
    }

    public String getProfitVipLimit() {
        return profitVipLimit;
    }

    public void setProfitVipLimit(String profitVipLimit) {
        this.profitVipLimit = profitVipLimit;
    }

    public String getProfitNoVipCashLimit() {
        return profitNoVipCashLimit;
    }

    public void setProfitNoVipCashLimit(String profitNoVipCashLimit) {
        this.profitNoVipCashLimit = profitNoVipCashLimit;
    }

    /**
     * Returns text, not a number. Compare amounts only after parsing, because String order
     * misranks them: "10".compareTo("9") is negative, so "10" would sort below "9".
     */
    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getVipPublishMomentNum() {
        return vipPublishMomentNum;
    }

    public void setVipPublishMomentNum(int vipPublishMomentNum) {
        this.vipPublishMomentNum = vipPublishMomentNum;
    }

    public int getVipAddPartnerNum() {
        return vipAddPartnerNum;
    }

    public void setVipAddPartnerNum(int vipAddPartnerNum) {
        this.vipAddPartnerNum = vipAddPartnerNum;
    }

    public int getVipAddFriendNum() {
        return vipAddFriendNum;
    }

    public void setVipAddFriendNum(int vipAddFriendNum) {
        this.vipAddFriendNum = vipAddFriendNum;
    }

    public int getAddFriendNum() {
        return addFriendNum;
    }

    public void setAddFriendNum(int addFriendNum) {
        this.addFriendNum = addFriendNum;
    }

    public int getAddPartnerNum() {
        return addPartnerNum;
    }

    public void setAddPartnerNum(int addPartnerNum) {
        this.addPartnerNum = addPartnerNum;
    }

    public int getPublishMomentNum() {
        return publishMomentNum;
    }

    public void setPublishMomentNum(int publishMomentNum) {
        this.publishMomentNum = publishMomentNum;
    }

    public int getFriendRecommended() {
        return friendRecommended;
    }

    public void setFriendRecommended(int friendRecommended) {
        this.friendRecommended = friendRecommended;
    }

    public int getPartnerRecommended() {
        return partnerRecommended;
    }

    public void setPartnerRecommended(int partnerRecommended) {
        this.partnerRecommended = partnerRecommended;
    }

    public int getMomentPublished() {
        return momentPublished;
    }

    public void setMomentPublished(int momentPublished) {
        this.momentPublished = momentPublished;
    }

    public int getMaxPartnerRecommend() {
        return maxPartnerRecommend;
    }

    public void setMaxPartnerRecommend(int maxPartnerRecommend) {
        this.maxPartnerRecommend = maxPartnerRecommend;
    }

    public int getMaxMomentPublish() {
        return maxMomentPublish;
    }

    public void setMaxMomentPublish(int maxMomentPublish) {
        this.maxMomentPublish = maxMomentPublish;
    }

    public int getMaxFriendRecommend() {
        return maxFriendRecommend;
    }

    public void setMaxFriendRecommend(int maxFriendRecommend) {
        this.maxFriendRecommend = maxFriendRecommend;
    }

    /**
     * This limit is an int, while the related wallet and profit cash limits are Strings.
     * Arithmetic that mixes them needs an explicit parse of the String side.
     */
    public int getCashLimit() {
        return cashLimit;
    }

    public void setCashLimit(int cashLimit) {
        this.cashLimit = cashLimit;
    }

    public String getIsFirstRound() {
        return isFirstRound;
    }

    public void setIsFirstRound(String isFirstRound) {
        this.isFirstRound = isFirstRound;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getNowMoney() {
        return nowMoney;
    }

    public void setNowMoney(String nowMoney) {
        this.nowMoney = nowMoney;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getChainRelation() {
        return chainRelation;
    }

    public void setChainRelation(String chainRelation) {
        this.chainRelation = chainRelation;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    /**
     * Returns the stored JSONArray itself, not a copy. Adding or removing an element through the
     * result changes this bean's tags too, and the result is null until setTags runs.
     */
    public JSONArray getTags() {
        return tags;
    }

    /**
     * Stores the caller's array reference. Later changes the caller makes to that array show up
     * here as well.
     */
    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public String getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(String isBlock) {
        this.isBlock = isBlock;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    /**
     * Returns null for a bean whose sex was never set, which is distinct from the explicit "0"
     * code. Callers that map codes need a null branch.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddressCn() {
        return addressCn;
    }

    public void setAddressCn(String addressCn) {
        this.addressCn = addressCn;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * The flag is a String that may be null, so test it as "1".equals(getIsVip()). Calling equals
     * on the result instead would throw a NullPointerException on an unloaded bean.
     */
    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getIsIdcardAuth() {
        return isIdcardAuth;
    }

    public void setIsIdcardAuth(String isIdcardAuth) {
        this.isIdcardAuth = isIdcardAuth;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the value exactly as stored. Nothing in this class hashes, trims or clears it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * All fields from here down are declared after the accessors. Strings start as null, int
     * fields as 0 and the long as 0L.
     */
    private String mobile;//手机号
    private String nickname;//昵称
    private String password;//登录密码
    private String autograph;//自我介绍
    private String avater;//头像地址
    /**
     * Holds the code as text. An ordinary numeric comparison with 1 will not match; compare with
     * the String "1".
     */
    private String sex;//性别 1男；2女；0未设置
    private String addressCn;//所在城市
    private String lon;
    private String lat;
    private String isVip;//是否VIP   1VIP；0普通
    private String isIdcardAuth;//是否实名 1已实名；0未实名
    private String cityCode;//城市编号
    private String userLevel;//用户等级

    private String nowMoney;//平台币
    private String isFriend;//是否好友
    private String chainRelation;

    private String recommendCode;//专属邀请码
    private String status;
    private String startDate;
    private String endDate;
    /**
     * The only structured field. It is fastjson's JSONArray, so its elements keep whatever JSON
     * types were put in, and no element type is enforced here.
     */
    private JSONArray tags;//标签列表
    private String isBlock;//是否是黑名单


    /**
     * These three are counts paired by name with the max values below. No setter checks that a
     * count stays at or under its max, so any such check belongs to the caller.
     */
    private int friendRecommended;
    private int partnerRecommended;
    private int momentPublished;
    private int maxPartnerRecommend;//普通用户最大同伴推荐数
    private int maxMomentPublish;//可发圈数
    private int maxFriendRecommend;//最大好友推荐数


    /**
     * Primitive int, so it can never be null. A bean built without this value reports 0.
     */
    private int cashLimit;//人装机限制

    /**
     * A String flag like the others, null until set. Compare it with the literal on the left.
     */
    private String isFirstRound;//是否是重开来的
    private int addPartnerNum;//可添加同伴数
    private int addFriendNum;//可添加好友数
    private int publishMomentNum;//可编辑心情数量


    /**
     * The VIP quotas are separate fields from the ordinary ones above. Choosing which quota
     * applies, for example by isVip, happens outside this class.
     */
    private int vipPublishMomentNum;//VIP 可发圈数
    private int vipAddPartnerNum;//VIP 可添加同伴数
    private int vipAddFriendNum;//VIP 可添加好友数


    /**
     * Text, so "5" and "5.00" are different Strings here. Normalise both by parsing before testing
     * them for equality.
     */
    private String amount;//到账金额（平台币）
    private String minAmount;//最低发布价格
    /**
     * These profit and wallet limits are all Strings, whether they hold an amount or an on/off
     * switch. Each needs its own parse or literal comparison.
     */
    private String profitCashLimit;//盈利后现金发放限制
    private String profitNoVipCashLimit;//盈利后普通用户现金发放限制
    private String profitVipLimit;//盈利后是否限制VIP领取
    private String walletCashLimit;//人装机现金发放限制
    private String walletNoVipCashLimit;//人装机普通用户现金发放限制
    private String walletVipLimit;//人装机是否限制VIP领取

    /**
     * Stored independently of minAmount. Nothing here enforces that the published amount is at
     * least the minimum, so that check happens outside this class.
     */
    private String pubAmount;//发布金额
    private String publishPeriod;//可发布期数


    private String exWechatGain;//拓展微信号提成
    private String exNicknameGain;//拓展昵称提成
    private String exAvaterGain;//拓展头像提成

    private int timesPerPeriod;//每期最低购买次数
    /**
     * Holds every time slot in one String. The class never splits it, so a value with two slots
     * stays one string until a caller splits on the separator and parses each hours:minutes pair.
     */
    private String obtainPeriod;//领取时段（小时：分钟） 以，连接
    /**
     * Primitive long defaulting to 0. A freshly built bean therefore reports the epoch origin
     * rather than "no record".
     */
    private long lastObtainDateTime;//最后领取时间
    private String checkCode;//验证码
    /**
     * Starts at 0 and is only changed through its setter. Nothing here increments it or resets it
     * when the period changes.
     */
    private int periodInCount;//时段领取次数

    private String isDiamond;//是否需要推广码


    /**
     * Primitive int like the other counters, so an unset value reads 0.
     */
    private int diamondTimesPerPeriod;//指定新人裂变人数
    /**
     * Multipliers are kept as text. For example, Integer.parseInt("3") gives 3 before multiplying,
     * while a fractional value such as "1.5" needs Double.parseDouble, because parseInt throws
     * NumberFormatException on it.
     */
    private String personMultLimit;//邀请好友限制 倍数
    private String personNoVipLimit;//邀请好友普通VIP限制 开关
    private String personVipLimit;//邀请好友VIP限制 开关
    private String personIsLimit;//邀请好友限制 开关
    /**
     * Same layout as the personal group above: a multiplier String plus switch Strings, none of
     * them parsed or linked by this class.
     */
    private String platMultLimit;//盈利推荐限制 倍数
    private String platNoVipLimit;//盈利推荐普通VIP限制 开关
    private String platVipLimit;//盈利推荐VIP限制 开关
    private String platIsLimit;//盈利推荐限制 开关
    /**
     * Shares its name prefix with the wallet cash fields higher up. The class keeps each one
     * separate, so setting one leaves the others unchanged.
     */
    private String walletMultLimit;//人装机限制 倍数
    private String walletNoVipLimit;
    private String walletIsLimit;//人装机限制 开关


    /**
     * Poster fields are plain Strings with no link between them. Setting posterImg, for instance,
     * does not update posterMinImg.
     */
    private String posterId;//海报Id
    private String posterImg;//海报地址
    private String posterMinImg;//海报缩略图地址
    private String posterName;//海报名称
    /**
     * Size and coordinates are text. Integer.parseInt("120") yields 120 for drawing, but "120.5"
     * throws NumberFormatException, so a decimal value needs Double.parseDouble instead.
     */
    private String codeWidth;//海报二维码尺寸
    private String codeCoordinateX;//海报二维码X坐标
    private String codeCoordinateY;//海报二维码Y坐标
    private String codeMsg;//海报二维码遮罩文件

    private String isCrowdVip;//是否是众筹VIP
    /**
     * Holds the date as text in no enforced format. Comparing two of these as Strings orders them
     * correctly only if both use the same fixed-width layout.
     */
    private String crowdEndDate;//众筹VIP到期时间
    /**
     * Its accessors sit at the top of the class, far from this declaration.
     */
    private String blackId;//最后操作的单据编号

}
