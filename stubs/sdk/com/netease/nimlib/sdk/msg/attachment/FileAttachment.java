// Stand-in for the NetEase IM SDK's FileAttachment (the IM service can't be had here): an attachment that
// names a file by local path, md5, url and size; subclasses read and write these fields.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {
    /** local path, kept only in the stored copy */
    protected String path;
    protected String md5;
    protected String url;
    protected long size;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && path != null) {
                json.put("path", path);
            }
            if (md5 != null) {
                json.put("md5", md5);
            }
            json.put("url", url);
            json.put("size", size);
        } catch (JSONException e) {
            // keys are plain strings; put does not fail here
        }
        return json.toString();
    }
}
