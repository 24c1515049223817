/*
 * Plain data holder for one system notice: mission number, notice type, reason text, reason
 * extension, cash id and share id, all kept as strings.
 */
package com.weltano.moment.Session.Model;

/**
 * Holds no logic; each setter stores its argument as given, so null or empty values pass through
 * unchanged and callers must check them.
 */
public class SystemNotice {
    private String missionNo;
    /**
     * 消息类型
     */
    private String noticeType;
    /**
     * 认证信息详情
     */
    private String reason;
    /**
     * 认证信息拓展
     */
    private String reasonExt;

    public String getMissionNo() {
        return missionNo;
    }

    public void setMissionNo(String missionNo) {
        this.missionNo = missionNo;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }
    private String cashId;
    
    public String getCashId() {
		return cashId;
	}

	public void setCashId(String cashId) {
		this.cashId = cashId;
	}

	public String getReasonExt() {
        return reasonExt;
    }

    public void setReasonExt(String reasonExt) {
        this.reasonExt = reasonExt;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    
	private String shareId; //分享Id
	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	

}
