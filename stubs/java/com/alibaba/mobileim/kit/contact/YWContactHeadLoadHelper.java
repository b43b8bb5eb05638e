// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the head loader handed to custom message views (the stand-in
// chat page loads no heads, so it hands null).
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}
