/*
 * Holds one message: its content, a status string, a creation time and a long id, each read and
 * written directly through getters and setters.
 */
package com.zentazo.fskzhb.model.me;

import java.io.Serializable;

public class Message implements Serializable {

    /**
     * createdAt and messageRemindId are primitive longs, so an instance whose setters never ran
     * reports 0 rather than null for both.
     */
    private long createdAt;
    private String messageContent;
    private long messageRemindId;
    private String messageStatus;

    public long getCreatedAt() {
        return createdAt;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public long getMessageRemindId() {
        return messageRemindId;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageRemindId(long messageRemindId) {
        this.messageRemindId = messageRemindId;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }
}
