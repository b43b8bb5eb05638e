// Stand-in for the modified android-query (com.androidquery) library the app was built with: only the
// members the app calls. View helpers act on the view with the given id under the root view or
// activity; ajax() fetches a URL over HttpURLConnection off the main thread and hands the parsed
// answer to the callback on the main thread.
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AQuery {

    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "aquery-ajax");
            t.setDaemon(true);
            return t;
        }
    });

    private final Activity activity;
    private final View root;
    private View view;

    public AQuery(Context context) {
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.root = null;
    }

    public AQuery(View root) {
        this.activity = null;
        this.root = root;
    }

    /** Requests started and not yet delivered to their callback. */
    public static int pending() {
        return PENDING.get();
    }

    public View findView(int id) {
        if (root != null) return root.findViewById(id);
        if (activity != null) return activity.findViewById(id);
        return null;
    }

    public AQuery id(int id) {
        view = findView(id);
        return this;
    }

    public View getView() { return view; }
    public TextView getTextView() { return (TextView) view; }
    public ImageView getImageView() { return (ImageView) view; }
    public ListView getListView() { return (ListView) view; }
    public ProgressBar getProgressBar() { return (ProgressBar) view; }
    public EditText getEditText() { return (EditText) view; }
    public WebView getWebView() { return (WebView) view; }

    public AQuery text(CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public AQuery text(int resId) {
        if (view instanceof TextView) ((TextView) view).setText(resId);
        return this;
    }

    public AQuery visibility(int visibility) {
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    public AQuery clicked(View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public <T> AQuery ajax(String url, Class<T> type, AjaxCallback<T> callback) {
        return ajax(url, type, 0L, callback, null);
    }

    public <T> AQuery ajax(String url, Class<T> type, AjaxCallback<T> callback, T handler) {
        return ajax(url, type, 0L, callback, handler);
    }

    /** expire (cache age) is taken for the real library's form; every call here fetches fresh. */
    public <T> AQuery ajax(final String url, final Class<T> type, long expire,
                           final AjaxCallback<T> callback, final T handler) {
        PENDING.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    URL u = new URL(url);
                    // A bare host ("http://host?a=b") is requested as path "/", as Android's client does.
                    if (u.getPath().isEmpty()) u = new URL(u, "/" + (u.getQuery() == null ? "" : "?" + u.getQuery()));
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(30000);
                    int code = c.getResponseCode();
                    if (code >= 200 && code < 300) body = read(c.getInputStream());
                    c.disconnect();
                } catch (Exception e) {
                    // no answer: the callback gets the handler, or null
                }
                final String text = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            deliver(url, type, callback, handler, text);
                        } finally {
                            PENDING.decrementAndGet();
                        }
                    }
                });
            }
        });
        return this;
    }

    private static <T> void deliver(String url, Class<T> type, AjaxCallback<T> callback, T handler, String text) {
        T object = handler; // the handler instance is handed back even when the request failed
        if (text != null) {
            try {
                object = transform(type, handler, text);
            } catch (Exception e) {
                // an answer that doesn't parse is handed on as a failed request
            }
        }
        if (callback != null) callback.callback(url, object, new AjaxStatus());
    }

    @SuppressWarnings("unchecked")
    private static <T> T transform(Class<T> type, T handler, String text) throws Exception {
        if (type == String.class) return (T) text;
        JSONObject json = new JSONObject(text);
        if (type == JSONObject.class) return (T) json;
        T target = handler != null ? handler : type.newInstance();
        ((BaseJsonRequest) target).parse(json);
        return target;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
