// Stand-in for the Alibaba media SDK: one upload of a file.
package com.alibaba.sdk.android.media.upload;

import java.io.File;

public class UploadTask {
    private final String taskId;
    private final File file;
    public UploadTask(String taskId, File file) {
        this.taskId = taskId;
        this.file = file;
    }

    public String getTaskId() {
        return taskId;
    }

    public File getFile() {
        return file;
    }
}
