// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): one chat message, kept in memory.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    public static final int SUB_TYPE_TEXT = 0;
    public static final int SUB_TYPE_IMAGE = 1;
    public static final int SUB_TYPE_CUSTOM = 66;

    private final int subType;
    private final YWMessageBody body;
    private String authorUserId;

    YWMessage(int subType, String content, String summary) {
        this.subType = subType;
        body = new YWMessageBody();
        body.setContent(content);
        body.setSummary(summary);
    }

    YWMessage(YWMessageBody body) {
        this.subType = SUB_TYPE_CUSTOM;
        this.body = body;
    }

    public YWMessageBody getMessageBody() {
        return body;
    }

    public int getSubType() {
        return subType;
    }

    /** The sender's IM account id, set when the message is sent. */
    public String getAuthorUserId() {
        return authorUserId;
    }

    void setAuthorUserId(String authorUserId) {
        this.authorUserId = authorUserId;
    }
}
