// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): what the chat page does when a sender's head is tapped.
package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

public interface IYWContactHeadClickCallback {
    Intent onShowProfileActivity(String userId, String oriTalkerId);

    Intent onDisposeProfileHeadClick(Context context, String userId, String oriTalkerId);
}
