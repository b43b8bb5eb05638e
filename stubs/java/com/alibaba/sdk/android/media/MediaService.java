// Stand-in for the Alibaba media SDK's upload service. An upload POSTs the file's bytes to the app's media host,
// http://upload.media-host.example/media/upload.json?token=<token from the TokenGenerator>&name=<file name>
// (the stand-in server keeps the file under the key it issued with that token, and answers HTTP 200 once it is
// stored). The work runs off the main thread; the UploadListener is called on the main thread.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.TokenGenerator;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadPolicy;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaService {
    static final String UPLOAD_URL = "http://upload.media-host.example/media/upload.json";

    private static MediaService instance;
    private final AtomicInteger taskIds = new AtomicInteger();
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TokenGenerator tokenGenerator;

    public static synchronized MediaService getInstance() {
        if (instance == null) {
            instance = new MediaService();
        }
        return instance;
    }

    public void asyncInit(Context context, TokenGenerator generator) {
        tokenGenerator = generator;
    }

    public void upload(File file, UploadListener listener) {
        upload(file, null, listener);
    }

    /** Starts the upload and returns its task id (for cancelUpload). */
    public String upload(final File file, UploadOptions options, final UploadListener listener) {
        // options is never read in this stub, so nothing set in it affects the upload, while the
        // SDK applies it.
        final UploadTask task = new UploadTask("upload-" + taskIds.incrementAndGet(), file);
        final TokenGenerator generator = tokenGenerator;
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(task, listener, null);
                FailReason failure;
                try {
                    failure = send(file, generator == null ? null : generator.generateToken(new UploadPolicy()));
                } catch (Exception e) {
                    // Every failure gives an empty FailReason with no code or message, whether the
                    // cause is a missing token, an exception or a non-200 answer; the SDK fills
                    // those in.
                    failure = new FailReason();
                }
                report(task, listener, failure == null ? Boolean.TRUE : failure);
            }
        }, "media-upload").start();
        return task.getTaskId();
    }

    /**
     * Only records the id. The thread still sends the file and the server may keep it. report then
     * drops a later onUploading and turns the final result into onUploadCancelled, whereas the
     * SDK's cancel stops the transfer.
     */
    public void cancelUpload(String taskId) {
        cancelled.add(taskId);
    }

    /** null when stored, else why not. */
    private FailReason send(File file, String token) throws Exception {
        if (token == null || token.length() == 0) {
            return new FailReason();
        }
        URL url = new URL(UPLOAD_URL + "?token=" + URLEncoder.encode(token, "UTF-8")
                + "&name=" + URLEncoder.encode(file.getName(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? null : new FailReason();
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** result: null = uploading, TRUE = complete, a FailReason = failed; a cancelled task reports cancelled. */
    private void report(final UploadTask task, final UploadListener listener, final Object result) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled.contains(task.getTaskId())) {
                    if (result != null) {
                        cancelled.remove(task.getTaskId());
                        listener.onUploadCancelled(task);
                    }
                } else if (result == null) {
                    listener.onUploading(task);
                } else if (result instanceof FailReason) {
                    listener.onUploadFailed(task, (FailReason) result);
                } else {
                    listener.onUploadComplete(task);
                }
            }
        });
    }
}
