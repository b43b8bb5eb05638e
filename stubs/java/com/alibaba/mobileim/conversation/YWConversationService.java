// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the conversations of one IM account, all kept in memory in
// this process. Sending appends the message to the sender's conversation and, as unread, to the receiver's.
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWConversationService {
    private static final Map<String, YWConversationService> ACCOUNTS = new HashMap<String, YWConversationService>();
    private static final List<Runnable> LISTENERS = new ArrayList<Runnable>();

    private final String userId;
    private final Map<String, YWConversation> conversations = new LinkedHashMap<String, YWConversation>();
    private final YWConversationCreater creater = new YWConversationCreater(this);

    private YWConversationService(String userId) {
        this.userId = userId;
    }

    /** The service of the IM account userId. */
    public static synchronized YWConversationService of(String userId) {
        YWConversationService service = ACCOUNTS.get(userId);
        if (service == null) {
            service = new YWConversationService(userId);
            ACCOUNTS.put(userId, service);
        }
        return service;
    }

    /** listener runs on the main thread after every message sent through any account. */
    public static synchronized void addListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    public static synchronized void removeListener(Runnable listener) {
        LISTENERS.remove(listener);
    }

    public YWConversationCreater getConversationCreater() {
        return creater;
    }

    /** The conversations, most recently active first. */
    public synchronized List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<YWConversation>(conversations.values());
        java.util.Collections.reverse(list);
        return list;
    }

    public synchronized int getAllUnreadCount() {
        int count = 0;
        for (YWConversation c : conversations.values()) {
            count += c.getUnreadCount();
        }
        return count;
    }

    synchronized YWConversation conversationWith(String otherId) {
        YWConversation c = conversations.get(otherId);
        if (c == null) {
            c = new YWConversation(this, otherId);
            conversations.put(otherId, c);
        }
        return c;
    }

    private synchronized void touch(YWConversation c, YWMessage message, boolean unread) {
        conversations.remove(c.getConversationId());
        conversations.put(c.getConversationId(), c);
        c.add(message, unread);
    }

    /**
     * Delivery here happens at once, inside this call and within this process: the receiver's
     * service gets the message as unread before send returns, and there is no failure path. In the
     * kit, messages go through its IM server and reach the other account asynchronously.
     */
    void send(YWConversation conversation, YWMessage message) {
        message.setAuthorUserId(userId);
        touch(conversation, message, false);
        if (!userId.equals(conversation.getConversationId())) {
            YWConversationService receiver = of(conversation.getConversationId());
            receiver.touch(receiver.conversationWith(userId), message, true);
        }
        final List<Runnable> listeners;
        synchronized (YWConversationService.class) {
            listeners = new ArrayList<Runnable>(LISTENERS);
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (Runnable l : listeners) {
                    l.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
    }
}
