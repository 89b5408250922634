/*
 * Holds one push message. Every field is set in the constructor and status is the only field with
 * a setter, so marking a message read is the only change an instance allows.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

/**
 * 推送消息，对应本地表 notification 的一行
 */
public class MsgInfo {
    /**
     * Boxed, but the one constructor takes an int, so getId never returns null for an instance
     * built here.
     */
    private Integer id;
    private long msgId;
    private String title;
    /** 消息状态，"2" 为已读 */
    private String status;
    private String content;
    private String activity;
    /** 点击动作：1 打开 Activity，2 打开网页，3 打开 Intent */
    private int notificationActionType;
    /** 消息到达时间，如 "2020-01-05 09:30:00" */
    private String updateTime;

    /**
     * The arguments follow the field order; the three strings between msgId and
     * notificationActionType share one type, so swapping any two of them still compiles.
     */
    public MsgInfo(int id, long msgId, String title, String status, String content, String activity,
            int notificationActionType, String updateTime) {
        this.id = id;
        this.msgId = msgId;
        this.title = title;
        this.status = status;
        this.content = content;
        this.activity = activity;
        this.notificationActionType = notificationActionType;
        this.updateTime = updateTime;
    }

    public Integer getId() {
        return id;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public String getActivity() {
        return activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
