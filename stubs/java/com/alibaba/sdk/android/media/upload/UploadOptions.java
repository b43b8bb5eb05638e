// Stand-in for the Alibaba media SDK: options of one upload (remote dir and block size, kept; the stand-in sends
// the whole file in one request).
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    final String dir;
    final int blockSize;

    private UploadOptions(Builder builder) {
        dir = builder.dir;
        blockSize = builder.blockSize;
    }

    public static class Builder {
        private String dir;
        private int blockSize;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder blockSize(int blockSize) {
            this.blockSize = blockSize;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
