// Stand-in for the Alibaba media SDK: the upload policy a TokenGenerator signs (the stand-in server's token does not
// depend on it).
package com.alibaba.sdk.android.media.upload;

public class UploadPolicy {
}
