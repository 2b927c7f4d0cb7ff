// Part of the stand-in for the Firebase realtime client (com.firebase.client): polls each
// listened location once a second over REST (GET <location>.json, which answers the JSON at that
// location or null), compares it with what each listener last heard, and calls the listeners back
// on the main thread: value listeners with the whole value, child listeners per child added,
// changed or removed. A new listener first hears the current data, as with the real client.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every registration in one shared list that a single daemon thread walks, fetching each
 * distinct URL once per pass; callbacks go to the main thread and are dropped if their
 * registration was removed first. Unlike the real client, whose server pushes each change, a
 * change is seen only on the next pass, so a listener can hear of it a second or more after it is
 * written.
 */
final class RestPoller {
    private static final long INTERVAL_MS = 1000;

    private static final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private static Thread thread;

    static final class Registration {
        final String url;
        final String key;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        String lastText;
        JSONObject lastChildren = new JSONObject();

        Registration(String url, String key, Object listener, boolean once) {
            this.url = url;
            this.key = key;
            this.listener = listener;
            this.once = once;
        }
    }

    private RestPoller() {
    }

    static synchronized void add(Registration registration) {
        registrations.add(registration);
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    pollLoop();
                }
            }, "firebase-rest-poller");
            thread.setDaemon(true);
            thread.start();
        }
    }

    static void remove(String url, Object listener) {
        for (Registration registration : registrations) {
            if (registration.url.equals(url) && registration.listener == listener) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private static void pollLoop() {
        Handler main = new Handler(Looper.getMainLooper());
        while (true) {
            try {
                Map<String, String> answers = new HashMap<>();
                for (Registration registration : registrations) {
                    if (!answers.containsKey(registration.url)) {
                        answers.put(registration.url, get(registration.url + ".json"));
                    }
                    String text = answers.get(registration.url);
                    if (text != null && !text.equals(registration.lastText)) {
                        registration.lastText = text;
                        deliver(main, registration, new JSONTokener(text).nextValue());
                    }
                }
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void deliver(Handler main, final Registration registration, final Object value) {
        if (registration.listener instanceof ValueEventListener) {
            if (registration.once) {
                registrations.remove(registration);
            }
            post(main, registration, new Runnable() {
                @Override
                public void run() {
                    if (registration.once) {
                        registration.active = false;
                    }
                    ((ValueEventListener) registration.listener)
                            .onDataChange(new DataSnapshot(registration.key, value));
                }
            });
            return;
        }

        final ChildEventListener listener = (ChildEventListener) registration.listener;
        JSONObject children = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
        JSONObject previous = registration.lastChildren;
        String previousName = null;
        Iterator<String> names = children.keys();
        while (names.hasNext()) {
            final String name = names.next();
            final Object child = children.opt(name);
            final String before = previousName;
            if (!previous.has(name)) {
                post(main, registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(new DataSnapshot(name, child), before);
                    }
                });
            } else if (!String.valueOf(previous.opt(name)).equals(String.valueOf(child))) {
                post(main, registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(new DataSnapshot(name, child), before);
                    }
                });
            }
            previousName = name;
        }
        Iterator<String> oldNames = previous.keys();
        while (oldNames.hasNext()) {
            final String name = oldNames.next();
            if (!children.has(name)) {
                final Object child = previous.opt(name);
                post(main, registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(new DataSnapshot(name, child));
                    }
                });
            }
        }
        registration.lastChildren = children;
    }

    private static void post(Handler main, final Registration registration, final Runnable call) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    call.run();
                }
            }
        });
    }

    private static String get(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                // A refused or failed read gives null, which the loop skips, so onCancelled is
                // never called here, unlike the real client, which cancels a listener denied
                // permission.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8").trim();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
