/*
 * Lazily creates one Volley RequestQueue and hands every request given to addToRequest to it.
 */
package np.com.worldlink.worldlinkgo_merchant.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue that every screen sends its requests through.
 */
public class Mysingleton {
    private static Mysingleton mInstance;
    private final RequestQueue mRequestQueue;

    private Mysingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that two first callers cannot build two queues. The context is used only on
     * the first call, and the queue keeps its application context.
     */
    public static synchronized Mysingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Mysingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequest(Request<T> request) {
        mRequestQueue.add(request);
    }
}
