// Stand-in for the Firebase realtime client's Firebase reference (com.firebase.client). The real
// client speaks Firebase's own protocol to Firebase's servers; this one reads the same tree over
// Firebase's REST form (GET <location>.json) and tells listeners of changes by polling it (see
// RestPoller), calling them back on the main thread as the real client does.
package com.firebase.client;

import android.content.Context;

public class Firebase {
    private final String url;

    public Firebase(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.url = url;
    }

    public static void setAndroidContext(Context context) {
        // The REST client keeps nothing on the device.
    }

    public static void goOnline() {
        // The poller never goes offline.
    }

    public Firebase child(String path) {
        return new Firebase(url + "/" + path);
    }

    private String key() {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        RestPoller.add(new RestPoller.Registration(url, key(), listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        RestPoller.add(new RestPoller.Registration(url, key(), listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        RestPoller.add(new RestPoller.Registration(url, key(), listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        RestPoller.remove(url, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        RestPoller.remove(url, listener);
    }
}
