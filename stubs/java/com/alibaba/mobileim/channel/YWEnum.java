// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): its enums, only the ones the app uses.
package com.alibaba.mobileim.channel;

public class YWEnum {
    public enum SendImageResolutionType {
        ORIGINAL_IMAGE
    }
}
