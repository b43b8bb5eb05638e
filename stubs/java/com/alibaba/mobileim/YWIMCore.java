// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the non-UI core of one IM account.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWConversationService;

public class YWIMCore {
    private final String userId;

    YWIMCore(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public YWConversationService getConversationService() {
        return YWConversationService.of(userId);
    }
}
