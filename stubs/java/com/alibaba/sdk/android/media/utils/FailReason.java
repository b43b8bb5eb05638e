// Stand-in for the Alibaba media SDK: why an upload failed (the type the UploadListener is handed).
package com.alibaba.sdk.android.media.utils;

public class FailReason {
}
