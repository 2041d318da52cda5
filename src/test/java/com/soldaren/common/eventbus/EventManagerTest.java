/*
 * Checks the delivery rules of the singleton EventManager. Observers registered for an event name
 * are notified later, through the main looper rather than inside sendEvent. They are called in
 * ascending priority order and receive the event name and Bundle in EventInfo. An unregistered
 * observer gets nothing, and an observer may unregister itself during its own callback without
 * breaking the rest of the pass. Each test uses its own event name, so observers registered by one
 * test cannot be reached by the other's sends.
 */
package com.soldaren.common.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    /**
     * Deliveries are posted to the main looper, so no observer runs until this drains that
     * looper's queue.
     */
    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversOnMainThreadByPriorityWithData() {
        String event = "test_deliver";
        List<String> calls = new ArrayList<>();
        // Priority 8 is registered before priority 2 but is expected second, so the lower number
        // runs first regardless of registration order.
        EventManager.getInstance().registerEvent(event, 8, (o, info) -> calls.add("late"));
        EventManager.getInstance().registerEvent(event, 2, (o, info) -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            calls.add("early:" + info.getEventName() + ":" + info.getBundle().getInt("n"));
        });
        Bundle data = new Bundle();
        data.putInt("n", 7);

        // sendEvent only queues the delivery, which the empty-list assertion right after it
        // proves.
        EventManager.getInstance().sendEvent(event, data);
        assertTrue("delivered later, through the main looper", calls.isEmpty());
        idleMain();

        assertEquals(List.of("early:test_deliver:7", "late"), calls);
    }

    @Test
    public void removedObserversAreNotNotified() {
        String event = "test_remove";
        List<String> calls = new ArrayList<>();
        Observer kept = (o, info) -> calls.add("kept");
        Observer removed = (o, info) -> calls.add("removed");
        // An observer that removes itself while being notified must not make the next one skipped.
        Observer once = new Observer() {
            @Override
            public void update(Observable observable, EventInfo info) {
                calls.add("once");
                EventManager.getInstance().unregisterEvent(event, this);
            }
        };
        EventManager.getInstance().registerEvent(event, kept);
        EventManager.getInstance().registerEvent(event, removed);
        EventManager.getInstance().registerEvent(event, once);
        // This observer is removed before any send, so "removed" must never appear in calls.
        EventManager.getInstance().unregisterEvent(event, removed);

        EventManager.getInstance().sendEvent(event);
        idleMain();
        EventManager.getInstance().sendEvent(event);
        idleMain();

        // On the first send `once` runs before `kept` even though it was registered after it, so
        // same-priority observers are not called in registration order. The second send reaches
        // only `kept`, because `once` unregistered itself.
        assertEquals(List.of("once", "kept", "kept"), calls);
    }
}
