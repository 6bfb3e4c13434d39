/*
 * Schedules one-shot triggers on the shared ScheduledManager and checks, by sleeping, that each
 * fires once and not early. It also checks that cancelling by name removes only that pending
 * trigger.
 */
package cn.norrovia.utils.timer.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScheduledManagerTest {

    /**
     * Synchronized because jobs add to it off the test thread, which is asleep while they fire.
     */
    private final List<String> fired = Collections.synchronizedList(new ArrayList<String>());

    private void schedule(String name, long delay) {
        ScheduledManager.getInstance().schedule(new SimpleTrigger(name, new Date(System.currentTimeMillis() + delay), new Job() {
            @Override
            public void execute(Trigger trigger) {
                // Records the name followed by whether the job ran no earlier than the trigger's
                // start time, so an on-time run reads as the name plus true.
                fired.add(trigger.getName() + (System.currentTimeMillis() >= trigger.getStartTime().getTime()));
            }
        }));
    }

    @Test
    public void triggerFiresOnceAtItsTime() throws InterruptedException {
        schedule("once", 300);
        Thread.sleep(100);
        assertTrue(fired.isEmpty());
        Thread.sleep(700);
        assertEquals(Collections.singletonList("oncetrue"), fired);
    }

    @Test
    public void cancelDropsOnlyThePendingTriggerOfThatName() throws InterruptedException {
        schedule("dropped", 200);
        schedule("kept", 200);
        ScheduledManager.getInstance().cancel("dropped");
        // Cancelling a name with nothing pending must neither throw nor touch the kept trigger.
        ScheduledManager.getInstance().cancel("none");
        Thread.sleep(700);
        assertEquals(Arrays.asList("kepttrue"), fired);
    }
}
