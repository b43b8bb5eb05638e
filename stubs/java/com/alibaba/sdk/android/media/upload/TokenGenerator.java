// Stand-in for the Alibaba media SDK: gives the upload token (the app hands the one its upload server issued).
package com.alibaba.sdk.android.media.upload;

public interface TokenGenerator {
    String generateToken(UploadPolicy policy);
}
