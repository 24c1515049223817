/*
 * Event payload that names a changed mission by list position and mission number. It also carries
 * an optional message and status used for review results.
 */
package com.weltano.moment.EventBus;

/**
 * 任务事件：列表中第几条（position）的任务（missionNo）有变化，审核时 message 为投稿编号，status 为审核结果
 */
public class MissionEvent {
    private int position;
    private String missionNo;
    private String message;
    private String status;

    /**
     * The empty constructor leaves position at 0 and the strings null; setters fill in only what a
     * given event needs.
     */
    public MissionEvent() {
    }

    /**
     * Used when only the position and mission number matter; message and status stay null.
     */
    public MissionEvent(int position, String missionNo) {
        this.position = position;
        this.missionNo = missionNo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMissionNo() {
        return missionNo;
    }

    public void setMissionNo(String missionNo) {
        this.missionNo = missionNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
