// Stand-in for android-query's AjaxCallback: the app subclasses it and overrides callback().
package com.androidquery.callback;

public class AjaxCallback<T> {

    /** Called on the main thread with the parsed answer; when the request failed, with the handler given to ajax(), or null. */
    public void callback(String url, T object, AjaxStatus status) {
    }
}
