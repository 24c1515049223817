/*
 * Describes one industry tag and doubles as a request body, so one instance may carry either tag
 * fields or the param, ids and type values; all fields are optional and start null.
 */
package com.weltano.moment.Model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * 行业标签；提交时也用作请求体（param：选中的标签，ids + type：删除的标签）
 */
public class IndustryTag implements Serializable {
    private String tagId;
    private String tagName;
    private String isCommon;
    /**
     * isCommon and selected are text flags, not booleans, so test them with equals on the exact
     * value.
     */
    private String selected;
    private String type;
    /**
     * ids and param are fastjson JSONArray values, so they are written out as JSON arrays in a
     * request body.
     */
    private JSONArray ids;
    private JSONArray param;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONArray getIds() {
        return ids;
    }

    public void setIds(JSONArray ids) {
        this.ids = ids;
    }

    public JSONArray getParam() {
        return param;
    }

    public void setParam(JSONArray param) {
        this.param = param;
    }
}
