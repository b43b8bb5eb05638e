// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the contact service of an IM kit.
package com.alibaba.mobileim.contact;

public interface IYWContactService {
    void setContactHeadClickCallback(IYWContactHeadClickCallback callback);
}
