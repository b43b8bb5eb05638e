// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): builds messages to send.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

public class YWMessageChannel {

    public static YWMessage createTextMessage(String text) {
        return new YWMessage(YWMessage.SUB_TYPE_TEXT, text, text);
    }

    /** An image message; its content is the image's path. */
    public static YWMessage createImageMessage(String imagePath, String previewPath, int width, int height, int size,
            String mimeType, YWEnum.SendImageResolutionType resolution) {
        return new YWMessage(YWMessage.SUB_TYPE_IMAGE, imagePath, "[图片]");
    }

    /** A custom message: the chat page hands it to the advice bound to CHATTING_FRAGMENT_POINTCUT. */
    public static YWMessage createCustomMessage(YWMessageBody body) {
        return new YWMessage(body);
    }
}
