/*
 * Adds nothing to Trigger: ScheduledManager runs it once at its start time, as it does any
 * trigger.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * Fires once at startTime.
 */
public class SimpleTrigger extends Trigger {

    public SimpleTrigger(String name, Date startTime, Job job) {
        super(name, startTime, job);
    }
}
