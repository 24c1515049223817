/*
 * Builds the JSON string carried by a custom message attachment, wrapping an integer type and an
 * optional data object.
 */
package com.weltano.moment.Session.Fragment;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义消息附件的打包：{"type": 类型, "data": 内容}
 */
public class CustomAttachParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // A null data leaves the key out entirely, so packData(1, null) yields {"type":1}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
