// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): a kit screen that bound advice customizes (the stand-in's
// conversation list and chat fragments).
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
