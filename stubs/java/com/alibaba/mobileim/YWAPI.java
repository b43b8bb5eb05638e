// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the entry point. Kits and cores are per account id and live in
// memory (conversations in YWConversationService); there is no IM server.
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> KITS = new HashMap<String, YWIMKit>();
    private static Application application;

    public static void init(Application app, String key) {
        application = app;
    }

    static Application getApplication() {
        return application;
    }

    /** The IM kit (UI and core) of the account userId; the same instance for the same id. */
    public static synchronized YWIMKit getIMKitInstance(String userId, String key) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId);
            KITS.put(userId, kit);
        }
        return kit;
    }

    public static YWIMCore createIMCore(String userId, String key) {
        return new YWIMCore(userId);
    }
}
