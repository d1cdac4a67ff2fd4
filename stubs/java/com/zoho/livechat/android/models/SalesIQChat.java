// Stand-in for the live-chat SDK's conversation record (SalesIQChat): one chat kept locally by the stand-in.
package com.zoho.livechat.android.models;

public class SalesIQChat {
    // Status codes as the chat screen reads them: 1 waiting, 2 open, 3 queued, 4 ended, 5 waiting (triggered),
    // 6 form pending, 7 bot/question.
    private final String chid;
    private String convID;
    private String visitorid;
    private String rchatid;
    private String deptid;
    private String departmentName;
    private String attenderName;
    private String draft = "";
    private Object lastMessage;
    private int status;
    private int unreadCount;
    private int queuePosition;
    private int queueEndTime;
    private long queueStartTime;
    private long timerStartTime;
    private int timerEndTime;
    private int waitingTimerStartTime;

    public SalesIQChat(String chid, String convID, String visitorid, String rchatid, String deptid,
                       String departmentName, int status) {
        this.chid = chid;
        this.convID = convID;
        this.visitorid = visitorid;
        this.rchatid = rchatid;
        this.deptid = deptid;
        this.departmentName = departmentName;
        this.status = status;
    }

    public String getChid() { return chid; }
    public String getConvID() { return convID; }
    public void setConvID(String convID) { this.convID = convID; }
    public String getVisitorid() { return visitorid; }
    public String getRchatid() { return rchatid; }
    public String getDeptid() { return deptid; }
    public String getDepartmentName() { return departmentName; }
    public String getAttenderName() { return attenderName; }
    public void setAttenderName(String attenderName) { this.attenderName = attenderName; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft == null ? "" : draft; }
    public Object getLastMessage() { return lastMessage; }
    public void setLastMessage(Object lastMessage) { this.lastMessage = lastMessage; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public int getQueuePosition() { return queuePosition; }
    public int getQueueEndTime() { return queueEndTime; }
    public long getQueueStartTime() { return queueStartTime; }
    public long getTimerStartTime() { return timerStartTime; }
    public int getTimerEndTime() { return timerEndTime; }
    public void setTimer(long startTime, int endTime) { timerStartTime = startTime; timerEndTime = endTime; }
    public int getWaitingTimerStartTime() { return waitingTimerStartTime; }

    /** The queue is shown while the chat waits with a known position. */
    public boolean canShowQueue() {
        // No setter exists for queuePosition, so it stays 0 and this always returns false in the
        // stub, while the live SDK fills the position in from the server.
        return (status == 1 || status == 5) && queuePosition > 0;
    }
}
