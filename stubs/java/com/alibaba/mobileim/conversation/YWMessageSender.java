// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): sends a message in one conversation (see YWConversationService).
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWMessageSender {
    private final YWConversation conversation;

    YWMessageSender(YWConversation conversation) {
        this.conversation = conversation;
    }

    /** Appends the message at once; the callback's onSuccess(message) follows on the main thread. */
    public void sendMessage(final YWMessage message, long timeout, final IWxCallback callback) {
        conversation.getService().send(conversation, message);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(message);
                }
            });
        }
    }
}
