// Stand-in for the JShare social share SDK's ErrorCodeEnum (the share service can't be had here): the
// error codes a share can fail with. The numbers are this stand-in's own.
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
    NOT_INSTALL_APP(40001, "the platform's app is not installed"),
    TEXT_SIZE_OUT_LIMIT(40002, "text too long"),
    URL_SIZE_OUT_LIMIT(40003, "link too long"),
    PIC_SIZE_OUT_LIMIT(40004, "image too large"),
    THUMB_SIZE_OUT_LIMIT(40005, "thumbnail too large"),
    TITLE_EMPTY(40006, "title is empty"),
    TEXT_EMPTY(40007, "text is empty");

    private final int code;
    private final String desc;

    ErrorCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
