/*
 * Checks listener order by priority and that stopping an event cuts off only that dispatch.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ULEventDispatcherTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list; the dispatcher
     * is shared, hence each test uses its own event type.
     */
    private final List<String> calls = new ArrayList<>();

    private void listen(String type, int priority, final String name, final boolean stop) {
        ULEventDispatcher.getInstance().addEventListener(type, priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                calls.add(name + ":" + event.data);
                if (stop) {
                    event.stopImmediatePropagation();
                }
            }
        });
    }

    @Test
    public void higherPriorityFirstThenInTheOrderAdded() {
        // Added out of order so the sorted insert is exercised: -1, 0, 5, 0 must run as 5, 0, 0,
        // -1.
        listen("order", -1, "low", false);
        listen("order", 0, "first", false);
        listen("order", 5, "high", false);
        listen("order", 0, "second", false);
        ULEventDispatcher.getInstance().dispatchEventWith("order", 1);
        assertEquals(Arrays.asList("high:1", "first:1", "second:1", "low:1"), calls);
    }

    @Test
    public void stopImmediatePropagationSkipsTheLaterListenersOfThatDispatch() {
        listen("stop", 1, "stopper", true);
        listen("stop", 0, "skipped", false);
        ULEventDispatcher.getInstance().dispatchEventWith("stop", "x");
        // The second dispatch reaches the stopper again, showing the stop did not outlast the
        // first.
        ULEventDispatcher.getInstance().dispatchEventWith("stop", "y");
        assertEquals(Arrays.asList("stopper:x", "stopper:y"), calls);
    }
}
