/*
 * Holds one lazily created Volley RequestQueue per helper and adds requests to it, tagging each
 * with TAG so they can be cancelled together through cancelAll(TAG).
 */
package com.solravex.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
    public static final String TAG = VolleyHelper.class.getSimpleName();
    private RequestQueue queue;
    private Context context;

    public VolleyHelper(Context context) {
        this.context = context;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use, so constructing the helper does no network setup.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    public void addToRequestQueue(Request req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
