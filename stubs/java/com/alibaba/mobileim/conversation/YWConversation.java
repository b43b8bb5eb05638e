// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): a one-to-one conversation of one account, kept in memory.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    private final YWConversationService service;
    private final String conversationId;
    private final List<YWMessage> messages = new ArrayList<YWMessage>();
    private final YWMessageSender sender = new YWMessageSender(this);
    private int unreadCount;

    YWConversation(YWConversationService service, String conversationId) {
        this.service = service;
        this.conversationId = conversationId;
    }

    YWConversationService getService() {
        return service;
    }

    /** The IM account id of the other side. */
    public String getConversationId() {
        return conversationId;
    }

    public YWConversationType getConversationType() {
        return YWConversationType.P2P;
    }

    public YWMessageSender getMessageSender() {
        return sender;
    }

    /** The messages, oldest first. */
    public synchronized List<YWMessage> getMessages() {
        return new ArrayList<YWMessage>(messages);
    }

    /** Messages received since the chat page last showed this conversation. */
    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    public synchronized void markRead() {
        unreadCount = 0;
    }

    public synchronized String getLatestContent() {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getMessageBody().getSummary();
    }

    synchronized void add(YWMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }
}
