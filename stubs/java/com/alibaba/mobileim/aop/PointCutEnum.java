// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the places of the kit's UI that advice can be bound to.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CONVERSATION_FRAGMENT_POINTCUT,
    CHATTING_FRAGMENT_POINTCUT,
    CHATTING_FRAGMENT_UI_POINTCUT
}
