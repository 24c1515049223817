/*
 * Gives the SDK file attachment a JSON form tagged as the SnapChat custom type. toJson builds a
 * data object from the inherited path, md5, url and size fields and wraps it with
 * CustomAttachParser.packData. The JSONObject constructor reads the same keys back through load,
 * so the two must keep the same key names.
 */
package com.weltano.moment.Session.Fragment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {

    }

    public SnapChatAttachment(JSONObject json) {
        load(json);
    }

    @Override
    public String toJson(boolean send) {
        return toJsonObj(send);
    }

    private String toJsonObj(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path goes only into the stored form (send false), so a payload that is
            // sent carries just url, md5 and size.
            if (!send) { // 下载完成后存本地的路径
                if (!TextUtils.isEmpty(path)) {
                    data.put(KEY_PATH, path);
                }
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

    private void load(JSONObject json) {
        JSONObject data = json;
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A payload without a size key loads with size 0 instead of failing.
        if (data.containsKey(KEY_SIZE)) {
            size = data.getLong(KEY_SIZE);
        } else {
            size = 0L;
        }
    }
}
