// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the result callback of its asynchronous calls.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
