/*
 * Holds one work or education entry plus two list-state flags; text fields start null and both
 * flags start false, so a new entry is hidden and unchecked until set.
 */
package com.weltano.moment.Model;

/**
 * 一条工作或教育经历：学校（单位）、起止时间、专业、学历、内容，以及列表的显示勾选框（show）和勾选（checked）状态
 */
public class WorkAndExperience {
    private String school;
    /**
     * Begin and end times are free text in whatever format the caller stores, so ordering or
     * validating them needs parsing first.
     */
    private String beginTime;
    private String endTime;
    private String major;
    private String education;
    private String content;
    /**
     * show and checked are not part of the entry's content; they live on the item, so every holder
     * of the same instance sees the same state.
     */
    private boolean show;
    private boolean checked;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
