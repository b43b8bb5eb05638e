// Stand-in for the Alibaba media SDK: options of one upload (remote dir and block size); the stand-in sends the
// whole file in one request, so it takes them and uses neither.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {

    public static class Builder {

        public Builder dir(String dir) {
            return this;
        }

        public Builder blockSize(int blockSize) {
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions();
        }
    }
}
