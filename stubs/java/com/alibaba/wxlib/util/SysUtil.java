// Stand-in for the Alibaba IM kit's process helper (com.alibaba.wxlib). The stand-in kit runs no separate TCMS
// service process, so the app only ever runs in its main process.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

    public static void setApplication(Application app) {
    }

    public static boolean isTCMSServiceProcess(Context context) {
        return false;
    }

    public static boolean isMainProcess(Context context) {
        return true;
    }
}
