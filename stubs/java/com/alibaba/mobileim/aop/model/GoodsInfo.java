// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): goods shown for a url in a chat (the app only passes it on).
package com.alibaba.mobileim.aop.model;

public class GoodsInfo {
}
