// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the kind of a conversation (the stand-in has one-to-one chats only).
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P
}
