// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics), which the registry
// does not serve: there is no analytics service here, so logEvent logs and keeps each event as
// "name Bundle[...]".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String line = name + " " + (params == null ? "{}" : params.toString());
        events.add(line);
        Log.i("FirebaseAnalytics", "logEvent " + line);
    }

    /** The events logged so far, oldest first. */
    public List<String> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }
}
