/*
 * Schedules trigger jobs on one shared daemon thread and keeps a name-to-trigger map of those not
 * yet run, which decides whether a fired task still runs its job.
 */
package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs each trigger's job once at its time on a background thread. A pending trigger can be
 * dropped by its name.
 */
public class ScheduledManager {

    private static ScheduledManager instance;
    private final Map<String, Trigger> pending = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ScheduledManager");
            // Daemon, so a waiting job does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ScheduledManager getInstance() {
        if (instance == null) {
            instance = new ScheduledManager();
        }
        return instance;
    }

    public synchronized void schedule(final Trigger trigger) {
        // Scheduling a name again replaces the earlier trigger, whose task then finds itself gone
        // and returns.
        pending.put(trigger.getName(), trigger);
        // Past start times run at once; a start 5000 ms from now gives a delay of 5000.
        long delay = Math.max(0, trigger.getStartTime().getTime() - System.currentTimeMillis());
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (ScheduledManager.this) {
                    if (pending.get(trigger.getName()) != trigger) {
                        return;
                    }
                    pending.remove(trigger.getName());
                }
                // Run outside the lock, so the job may schedule or cancel triggers.
                trigger.getJob().execute(trigger);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancel(String name) {
        // The executor task stays queued but does nothing when it fires.
        pending.remove(name);
    }
}
