// Stand-in for the VCamera video recorder SDK (com.yixia.camera): keeps the video cache path; records nothing itself.
package com.yixia.camera;

import android.content.Context;

public class VCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void initialize(Context ctx) {
    }
}
