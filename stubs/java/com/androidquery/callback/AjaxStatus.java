// Stand-in for android-query's AjaxStatus: the HTTP code of an answer, or a negative error code.
package com.androidquery.callback;

public class AjaxStatus {

    public static final int NETWORK_ERROR = -101;
    public static final int TRANSFORM_ERROR = -103;

    private final int code;

    public AjaxStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
