// Stand-in for android-query's AjaxStatus: the status the callback is handed; the app reads nothing from it.
package com.androidquery.callback;

public class AjaxStatus {
}
