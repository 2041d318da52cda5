/* Stand-in for Umeng analytics: sends nothing; keeps each event it is given in memory, readable through getEvents(). */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<Event> events = new ArrayList<>();

    /** One recorded event: its id, and the label or the key/value map it came with (else null). */
    public static class Event {
        public final String id;
        public final String label;
        public final Map<String, String> map;

        Event(String id, String label, Map<String, String> map) {
            this.id = id;
            this.label = label;
            this.map = map == null ? null : Collections.unmodifiableMap(new HashMap<>(map));
        }
    }

    public static void onEvent(Context context, String eventId) {
        add(new Event(eventId, null, null));
    }

    public static void onEvent(Context context, String eventId, String label) {
        add(new Event(eventId, label, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        add(new Event(eventId, null, map));
    }

    /** Events live only in memory, so there is nothing to save before the process ends. */
    public static void onKillProcess(Context context) {
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void add(Event event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
