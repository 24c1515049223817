/*
 * A response envelope: an int code (200 means success), a message, and the payload as unparsed
 * JSON text. Callers parse the payload again, for example with JSON.parseArray in the contact
 * list.
 */
package com.weltano.moment.Bean;

/**
 * 服务器返回的统一格式：code 为 200 时成功，data 为 JSON 文本
 */
public class Result {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
