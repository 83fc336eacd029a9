/*
 * Sends user-profile operations to TDAnalytics, and holds them back until the service is marked
 * ready. While not ready, each call is wrapped in a task that repeats the same call. setReady
 * later runs those tasks, so calls made before readiness reach the SDK in their original order.
 */
package app.analytics;

import cn.thinkingdata.analytics.TDAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ThinkingUserEvents {

    private static boolean ready = false;
    private static final List<Runnable> pendingTasks = new ArrayList<>();


    public static void trackUserEvent(final String eventName, final JSONObject properties) {
        if (!ready) {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    trackUserEvent(eventName, properties);
                }
            });
            return;
        }

        // Event names outside these seven cases do nothing.
        switch (eventName) {
            case "user_add":
                TDAnalytics.userAdd(properties);
                break;
            case "user_set":
                TDAnalytics.userSet(properties);
                break;
            case "user_setOnce":
                TDAnalytics.userSetOnce(properties);
                break;
            case "user_append":
                TDAnalytics.userAppend(properties);
                break;
            case "user_uniqAppend":
                TDAnalytics.userUniqAppend(properties);
                break;
            case "user_unset":
                // For user_unset only the property names are used: each key is unset on its own
                // and its value is ignored.
                for (Iterator<String> i = properties.keys();i.hasNext();) {
                    TDAnalytics.userUnset(i.next());
                }
                break;
            case "user_delete":
                TDAnalytics.userDelete();
                break;
        }
    }


    /**
     * Set the ready state, executes any pending tasks that were requested when the
     * service was not ready yet.
     * @param ready if service ready
     */
    public static void setReady(boolean ready) {
        ThinkingUserEvents.ready = ready;
        // The tasks are copied and the queue cleared before any of them runs. A task that queues
        // itself again, because ready is false, then goes into the fresh queue instead of changing
        // the list being iterated.
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
