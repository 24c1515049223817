/*
 * Carries one share-circle post in both directions: responses fill the display fields, and the
 * publish and delete calls send the same class back with their request fields set. The comment,
 * like and share user arrays arrive as raw fastjson arrays and sit beside their parsed lists.
 * Those lists stay null until a caller converts the arrays and stores them with setList,
 * setPriseList and setShareList. Every scalar, including counts, flags and amounts, is a String,
 * and nothing here checks or derives any field.
 */
package com.weltano.moment.Bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 一条分享圈（动态）：列表与详情接口返回的字段，评论/点赞/分享用户列表在客户端解析后放入 list/priseList/shareList；
 * 发布接口也用它作请求体（redPacketDto、moment、product、ids 等）。
 */
public class CircleShare implements Serializable {

    /**
     * Nothing here copies between mid and id, so a reader takes whichever one the endpoint it
     * called fills.
     */
    private String mid;//分享编号
    private String id;//分享编号（旧接口）
    private String userId;//发布者编号
    private String nickname;//发布者昵称
    private String avater;//发布者头像
    /**
     * isVip and isIdcardAuth read "1" for yes; any other value, null included, fails an
     * equals("1") test.
     */
    private String isVip;//发布者是否VIP 1是
    private String isIdcardAuth;//发布者是否实名 1是
    /**
     * Negative values point up the referral chain and positive ones to myself, my referrals or
     * friends; compare as strings, for example "-1".
     */
    private String relation;//与我的关系 1自己或下级 -1推荐人 -2推荐人的推荐人 2好友
    private String createDate;//发布时间
    private String title;//标题
    private String content;//内容
    private String shareFeeling;//转发心得
    /**
     * Several paths in one string: "a.jpg;b.jpg" split on ";" gives two entries, but "" split the
     * same way still yields one empty entry, so test for empty first.
     */
    private String pic;//原图，分号分隔
    private String scalePic;//缩略图，分号分隔
    private String video;//视频地址
    private String videoFrame;//视频封面
    private String videoUrl;//发布时的视频地址
    private String videoFrameUrl;//发布时的视频封面
    private String proxy;//代理类型
    private String productId;//商品编号
    private String productName;//商品名称
    private String productDesc;//商品描述
    private String productSource;//商品来源
    private String productUrl;//商品链接
    private String productPic;//商品图片
    private String productScalePic;//商品缩略图
    /**
     * Test originality with equals("0"); a null value passes neither that test nor a repost check,
     * so handle it explicitly.
     */
    private String sourceMid;//转发来源分享编号，0为原创
    private String status;//审核状态 10审核中 20通过 30屏蔽
    /**
     * Counts are text: to add a like, parse, add one and store the result, so "5" becomes "6"; a
     * null or non-numeric value makes Integer.parseInt throw.
     */
    private String likeNum;//点赞数
    /**
     * liked and shared are flags compared with "1"; when toggling one, keep the matching count in
     * step.
     */
    private String liked;//我是否已点赞 1是
    private String commentNum;//评论数
    private String repostNum;//转发数
    private String viewNum;//浏览数
    private String shared;//我是否已分享 1是
    /**
     * isEnd is meaningful alongside isRedPacketMoment "1"; amount and count describe the packet as
     * the response reports it.
     */
    private String isRedPacketMoment;//是否红包圈 1是
    private String isEnd;//红包是否已领完 1是
    private String amount;//红包总金额
    private String count;//红包个数
    private String pubAmount;//付费发布金额
    /**
     * Raw arrays as received; converting them does not clear them, so a post may hold both forms
     * at once.
     */
    private JSONArray likeUserDtos;//点赞用户
    private JSONArray shareUserDtos;//分享用户
    private JSONArray comments;//评论
    /**
     * Null until a caller stores a parsed list; the list is held as given, so later changes to it
     * show here.
     */
    private List<MomentList> list;//解析后的评论列表
    private List<UserBean> priseList;//解析后的点赞用户
    private List<UserBean> shareList;//解析后的分享用户
    /**
     * Request-side packet; setting it leaves the amount and count strings untouched, and the
     * reverse holds too.
     */
    private JSONObject redPacketDto;//发布时的红包 {amount, count}
    /**
     * moment and product nest the old publish body as JSON objects instead of flat fields.
     */
    private JSONObject moment;//旧版发布：分享内容
    private JSONObject product;//旧版发布：商品
    private JSONArray ids;//删除商品时的编号列表

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareFeeling() {
        return shareFeeling;
    }

    public void setShareFeeling(String shareFeeling) {
        this.shareFeeling = shareFeeling;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getScalePic() {
        return scalePic;
    }

    public void setScalePic(String scalePic) {
        this.scalePic = scalePic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoFrame() {
        return videoFrame;
    }

    public void setVideoFrame(String videoFrame) {
        this.videoFrame = videoFrame;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoFrameUrl() {
        return videoFrameUrl;
    }

    public void setVideoFrameUrl(String videoFrameUrl) {
        this.videoFrameUrl = videoFrameUrl;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductSource() {
        return productSource;
    }

    public void setProductSource(String productSource) {
        this.productSource = productSource;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getProductScalePic() {
        return productScalePic;
    }

    public void setProductScalePic(String productScalePic) {
        this.productScalePic = productScalePic;
    }

    public String getSourceMid() {
        return sourceMid;
    }

    public void setSourceMid(String sourceMid) {
        this.sourceMid = sourceMid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getRepostNum() {
        return repostNum;
    }

    public void setRepostNum(String repostNum) {
        this.repostNum = repostNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getIsRedPacketMoment() {
        return isRedPacketMoment;
    }

    public void setIsRedPacketMoment(String isRedPacketMoment) {
        this.isRedPacketMoment = isRedPacketMoment;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns the packet count as text; it is not the size of any list in this class.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPubAmount() {
        return pubAmount;
    }

    public void setPubAmount(String pubAmount) {
        this.pubAmount = pubAmount;
    }

    public JSONArray getLikeUserDtos() {
        return likeUserDtos;
    }

    public void setLikeUserDtos(JSONArray likeUserDtos) {
        this.likeUserDtos = likeUserDtos;
    }

    public JSONArray getShareUserDtos() {
        return shareUserDtos;
    }

    public void setShareUserDtos(JSONArray shareUserDtos) {
        this.shareUserDtos = shareUserDtos;
    }

    public JSONArray getComments() {
        return comments;
    }

    public void setComments(JSONArray comments) {
        this.comments = comments;
    }

    public List<MomentList> getList() {
        return list;
    }

    /**
     * Stores the reference as given; pass an empty list rather than null if readers iterate
     * without checks.
     */
    public void setList(List<MomentList> list) {
        this.list = list;
    }

    public List<UserBean> getPriseList() {
        return priseList;
    }

    public void setPriseList(List<UserBean> priseList) {
        this.priseList = priseList;
    }

    public List<UserBean> getShareList() {
        return shareList;
    }

    public void setShareList(List<UserBean> shareList) {
        this.shareList = shareList;
    }

    public JSONObject getRedPacketDto() {
        return redPacketDto;
    }

    public void setRedPacketDto(JSONObject redPacketDto) {
        this.redPacketDto = redPacketDto;
    }

    public JSONObject getMoment() {
        return moment;
    }

    public void setMoment(JSONObject moment) {
        this.moment = moment;
    }

    public JSONObject getProduct() {
        return product;
    }

    public void setProduct(JSONObject product) {
        this.product = product;
    }

    public JSONArray getIds() {
        return ids;
    }

    public void setIds(JSONArray ids) {
        this.ids = ids;
    }
}
