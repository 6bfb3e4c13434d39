/*
 * Holder of the name, start time and job that ScheduledManager reads.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * A named job and the time it fires at.
 */
public class Trigger {

    /**
     * ScheduledManager keys pending triggers by this name, so two triggers sharing a name replace
     * each other.
     */
    private String name;
    private Date startTime;
    private Job job;

    public Trigger(String name, Date startTime, Job job) {
        this.name = name;
        this.startTime = startTime;
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Job getJob() {
        return job;
    }
}
