/*
 * Describes one reply entry: the replier's name and unit, the reply text, its time, a picture URL
 * and a flag telling whether the entry is a reply. It can be built empty and filled through
 * setters, or filled at once by the six-argument constructor.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

public class ReplyBean implements Serializable{
    private String replyerName;    //回复人员姓名
    private String replyerUnit;   ///回复人员部门
    private String reply;// 回复内容
    private String replyTime;  //回复时间
    private String pictureUrl;
    private boolean isReply; //是否是回复

    public ReplyBean() {
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyerName() {
        return replyerName;
    }

    public String getReplyerUnit() {
        return replyerUnit;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setReplyerName(String replyerName) {
        this.replyerName = replyerName;
    }

    public void setReplyerUnit(String replyerUnit) {
        this.replyerUnit = replyerUnit;
    }

    /**
     * Copies each argument into the field of the same meaning, in declaration order; none of them
     * is checked, so null text is stored as given.
     */
    public ReplyBean(String replyerName, String replyerUnit, String reply, String replyTime, String pictureUrl, boolean isReply) {
        this.replyerName = replyerName;
        this.replyerUnit = replyerUnit;
        this.reply = reply;
        this.replyTime = replyTime;
        this.pictureUrl = pictureUrl;

        this.isReply = isReply;
    }

    /**
     * Overloads setReply(String): the String version replaces the reply text, while this boolean
     * version sets the flag read by isReply, so the argument type decides which field changes.
     */
    public void setReply(boolean reply) {
        isReply = reply;
    }
}
