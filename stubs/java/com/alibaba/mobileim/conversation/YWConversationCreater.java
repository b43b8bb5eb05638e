// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): opens a one-to-one conversation of one account.
package com.alibaba.mobileim.conversation;

public class YWConversationCreater {
    private final YWConversationService service;

    YWConversationCreater(YWConversationService service) {
        this.service = service;
    }

    /** The conversation with the account userId, created empty when there is none yet. */
    public YWConversation createConversationIfNotExist(String userId) {
        return service.conversationWith(userId);
    }
}
